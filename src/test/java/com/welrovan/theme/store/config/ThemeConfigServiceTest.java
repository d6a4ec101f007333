/*
 * Runs ThemeConfigService against a StandInServer that serves files from a temporary folder.
 * Before each test the static NetUtils.serverBase is pointed at that server and
 * IconShapeUtils.cachePath at a temporary folder; afterwards the server stops and serverBase is
 * put back. The test writes the server's index, a zipped catalogue and a tag file. It then takes
 * the intent that requestThemeConfig started, runs onHandleIntent on it directly, and checks what
 * the service stored.
 */
package com.welrovan.theme.store.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.iconshape.IconShapeUtils;
import app.net.NetUtils;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeConfigServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private File root;
    /**
     * The serverBase in force before the test. It is static, so restoring it keeps later tests
     * from using a server that has stopped.
     */
    private String serverBase;

    @Before
    public void startServer() throws Exception {
        root = tmp.newFolder("server");
        server = new StandInServer(root, 0);
        serverBase = NetUtils.serverBase;
        NetUtils.serverBase = server.base();
        // Points the static cache path into this test's temporary folder, with a trailing slash;
        // stopServer leaves it there.
        IconShapeUtils.cachePath = tmp.newFolder("cache").getPath() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
        NetUtils.serverBase = serverBase;
    }

    /**
     * Writes content at a path relative to the server folder, creating missing parent folders
     * first, so nested paths such as cfg/tags.json can be served.
     */
    private void write(String path, byte[] content) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    @Test
    public void themeTabRequestFetchesCatalogueAndTagsFromTheStoreServer() throws Exception {
        // config_version 3 is the value the service is expected to store in the default
        // preferences; the preview and zip URLs point at this server.
        String catalogue = "{\"config_version\":3,\"themes\":[{\"theme_name\":\"Blue\",\"category_name\":[\"Latest\"],"
                + "\"theme_preview\":[\"" + server.base() + "/p/blue.png\"],\"zip_url\":\"" + server.base() + "/t/Blue.zip\"}]}";
        String tags = "{\"config_version\":1,\"data\":{\"Style\":[\"Cute\"],\"Shape\":[\"Round\"],\"Color\":[],\"Life\":[]}}";
        // The index the service fetches first. It names the catalogue zip and the tag file by URL
        // and leaves wallpaper_cfg empty.
        write("get_themecfg_zip.php", ("{\"theme_cfg\":\"" + server.base() + "/cfg/Themes.zip\",\"wallpaper_cfg\":\"\","
                + "\"theme_tag_cfg\":\"" + server.base() + "/cfg/tags.json\"}").getBytes(StandardCharsets.UTF_8));
        File zip = new File(root, "cfg/Themes.zip");
        zip.getParentFile().mkdirs();
        // The zip holds a single entry, Themes_cfg_foreign.txt. readThemeConfig is expected to
        // return that text unchanged, so the service has to fetch the zip, unzip it and keep this
        // entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Themes_cfg_foreign.txt"));
            out.write(catalogue.getBytes(StandardCharsets.UTF_8));
        }
        write("cfg/tags.json", tags.getBytes(StandardCharsets.UTF_8));

        Application app = RuntimeEnvironment.getApplication();
        // requestThemeConfig only starts the service. Under Robolectric the start is recorded but
        // not run, so the intent is taken from the shadow application and handled here on the test
        // thread.
        ThemeConfigService.requestThemeConfig(app);
        Intent request = shadowOf(app).getNextStartedService();
        ThemeConfigService service = Robolectric.setupService(ThemeConfigService.class);
        service.onHandleIntent(request);

        assertEquals(catalogue, ThemeConfigService.readThemeConfig());
        assertEquals(tags, ThemeConfigService.readThemeLabelConfig());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt(ThemeConfigService.EXTRA_THEME_VERSION, 0));

        // A later run that finds the same config_version marks no new themes.
        app.getSharedPreferences("store_pref_file", 0).edit().putBoolean("THEME_NEW", false).commit();
        service.onHandleIntent(request);
        assertFalse(app.getSharedPreferences("store_pref_file", 0).getBoolean("THEME_NEW", true));
    }
}
