/*
 * Sorts the drawer's apps into launcher folder categories. analyzApps first lets unzipDB copy the
 * bundled classify.zip into the app's database directory. It then looks up each package in the
 * category database, maps numeric ids and store names onto a smaller set of folder names, and
 * records each package both in the returned name-to-packages map and on its AppInfo. Packages left
 * in Other are then matched against installed activities for home, browser, theme, app gallery,
 * mail and SMS intents, and any remaining system apps go to System. Each pass edits the map's
 * string lists and the AppInfo category keys together.
 */
package com.dravinor.launcher.appclassify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.util.AssetsDatabaseManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.net.IoUtils;

/**
 * Holds only static methods; analyzApps is the one public entry point and calls unzipDB itself.
 */
public final class ClassifyUtil {
    /**
     * Extracts the entries of the asset classify.zip into the directory that holds classify.db. A
     * preference flag plus the file's presence skip the work on later calls. A write error on one
     * entry is logged and the loop moves on to the next entry, while a failed path check ends the
     * whole extraction.
     */
    private static void unzipDB(Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        if (assetManager == null) {
            return;
        }
        File dbFile = context.getDatabasePath("classify.db");
        // The flag lives in a private preferences file named by the AssetsDatabaseManager class's
        // toString value, under the key classify.db.
        SharedPreferences sp = context.getSharedPreferences(AssetsDatabaseManager.class.toString(), Context.MODE_PRIVATE);
        // Both conditions are needed: if the flag is set but the database file was deleted,
        // extraction runs again.
        if (sp.getBoolean("classify.db", false) && dbFile.exists())
            return;
        // Opening the asset can throw IOException, which reaches the caller because it happens
        // before the try below.
        InputStream is = assetManager.open("classify.zip");
        ZipInputStream zis;
        // The trailing slash keeps the prefix test exact, so a sibling directory such as
        // databases2 cannot pass a check meant for databases.
        String bsPath = dbFile.getParentFile().getCanonicalPath() + "/";
        try {
            zis = new ZipInputStream(is);
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                try {
                    ze.toString();
                    byte[] buff = new byte[4096];
                    int count;
                    String filename = ze.getName();
                    // Entry names are joined to the base path as they are, so a name with ../
                    // parts could point outside it; the canonical-path check below rejects such
                    // names.
                    File fmd = new File(bsPath + filename);
                    File parent = new File(fmd.getParent());
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    //安全检测
                    try {
                        // getCanonicalPath resolves .. segments. For example, base .../databases/
                        // with entry ../x resolves to .../x, which fails the prefix test, so the
                        // method returns without writing that entry and leaves earlier entries on
                        // disk.
                        String filePath = fmd.getCanonicalPath();
                        if (!filePath.startsWith(bsPath)) {
                            throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", filePath));
                        }
                    } catch (SecurityException e ) {
                        return;
                    }
                    try {
                        // A second check through IoUtils; any exception it raises also ends the
                        // extraction at once.
                        IoUtils.checkZipPath(fmd, bsPath);
                    } catch (Exception e) {
                        return;
                    }
                    try {
                        FileOutputStream fout = new FileOutputStream(fmd);
                        BufferedOutputStream bos = new BufferedOutputStream(fout, 4096);
                        // Copies the current entry in 4096-byte chunks; read returns -1 at the end
                        // of this entry, not at the end of the whole zip.
                        while ((count = zis.read(buff, 0, 4096)) != -1) {
                            bos.write(buff, 0, count);
                        }
                        bos.flush();
                        bos.close();
                        // The flag is set as soon as one entry has been written, and commit stores
                        // it synchronously before the next entry is read.
                        sp.edit().putBoolean("classify.db", true).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a map from category name to package names and also tags each AppInfo through
     * addCategoryKey. Infos must not be null. If the database cannot be opened, only the
     * intent-based steps and empty lists remain. One call at a time: a second drawer load must
     * not rewrite classify.db while the first one reads it.
     */
    public static synchronized HashMap<String, ArrayList<String>> analyzApps(Context context, ArrayList<AppInfo> infos) {
        // Keys are final category names. Each value lists package names in the order the passes
        // added them, and a package can appear more than once when several AppInfos share it.
        HashMap<String, ArrayList<String>> results = new HashMap<String, ArrayList<String>>();
        // The manager is initialised before unzipDB and before getManager below. Extraction errors
        // are only logged, so classification continues with whatever database getDatabase returns.
        AssetsDatabaseManager.initManager(context);
        try {
            unzipDB(context);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Maps the numeric ids stored in the database to names. Several ids share a name (7, 8 and
        // 25 give Social; 16, 17, 28 and 30 give Life), and the chain after the query merges some
        // of these names again.
        HashMap<String, String> classify = new HashMap<String, String>();
        classify.put("1", "Art & Design");
        classify.put("2", "Auto & Vehicles");
        classify.put("3", "Beauty");
        classify.put("4", "Books & Reference");
        classify.put("5", "Business");
        classify.put("6", "Comics");
        classify.put("7", "Social");
        classify.put("8", "Social");
        classify.put("9", "Education");
        classify.put("10", "Entertainment");
        classify.put("11", "Finance");
        classify.put("12", "Food & Drink");
        classify.put("13", "Health");
        classify.put("14", "House & Home");
        classify.put("15", "Libraries & Demo");
        classify.put("16", "Life");
        classify.put("17", "Life");
        classify.put("18", "Health");
        classify.put("19", "Music & Video");
        classify.put("20", "Books & News");
        classify.put("21", "Personalization");
        classify.put("22", "Photography");
        classify.put("23", "Productivity");
        classify.put("24", "Shopping");
        classify.put("25", "Social");
        classify.put("26", "Sports");
        classify.put("27", "Tools");
        classify.put("28", "Life");
        classify.put("29", "Music & Video");
        classify.put("30", "Life");
        classify.put("31", "Game");

        // A null database skips the whole lookup loop, so no AppInfo is tagged there and the Other
        // info list stays empty for the intent passes.
        SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase();

        ArrayList<AppInfo> otherCategoryInfos = new ArrayList<AppInfo>();
        if (db != null) {
            String classifyName = null;
            String pkg = null;
            Cursor c = null;
            for (AppInfo info : infos) {
                // Infos without a component or with an empty package name get no category key and
                // appear in no list.
                if(info.componentName==null){
                    continue;
                }
                if(TextUtils.isEmpty(info.componentName.getPackageName())){
                    continue;
                }
                classifyName = null;
                pkg = info.componentName.getPackageName();
                // Looks up the package in table d. Only the first matching row's _classify value
                // is used, and a missing row gives Other.
                c = db.query("d", new String[]{"_classify"}, "_pkg = ? ", new String[]{pkg}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    // A null column value leaves classifyName null, which the check after the
                    // chain turns into Other.
                    classifyName = c.getString(0);
                    // map the numeric database id to its category name; unknown values are kept as they are
                    if (classify.containsKey(classifyName)) {
                        classifyName = classify.get(classifyName);
                    }
                } else {
                    classifyName = "Other";
                }

                // Folds store categories into the launcher's folders. For example, id 1 maps to
                // Art & Design, which this chain turns into Photography; id 24 maps to Shopping
                // and becomes Life; a stored name Video becomes Music & Video. Names that match no
                // branch, such as Game or Tools, pass through unchanged.
                if (TextUtils.equals(classifyName, "Music & Audio") || TextUtils.equals(classifyName, "Video")) {
                    classifyName = "Music & Video";
                } else if (TextUtils.equals(classifyName, "Life Style")
                        || TextUtils.equals(classifyName, "Weather")
                        || TextUtils.equals(classifyName, "Travel & Local")
                        || TextUtils.equals(classifyName, "Maps & Navigation")
                        || TextUtils.equals(classifyName, "Shopping")
                        || TextUtils.equals(classifyName, "Food & Drink")) {
                    classifyName = "Life";
                } else if (TextUtils.equals(classifyName, "Health & Fitness")
                        || TextUtils.equals(classifyName, "Medical")) {
                    classifyName = "Health";
                } else if (TextUtils.equals(classifyName, "Communication")
                        || TextUtils.equals(classifyName, "Dating")
                        || TextUtils.equals(classifyName, "Social")) {
                    classifyName = "Social";
                } else if (TextUtils.equals(classifyName, "Books & Reference")
                        || TextUtils.equals(classifyName, "News & Books")) {
                    classifyName = "Books & News";
                } else if (TextUtils.equals(classifyName, "Art & Design")
                        || TextUtils.equals(classifyName, "Productivity")
                        || TextUtils.equals(classifyName, "Beauty")) {
                    classifyName = "Photography";
                }

                if(classifyName == null){
                    classifyName = "Other";
                }

                // Creates a category's list on first use; the same name is also added to the
                // AppInfo's category keys, so the map and the infos agree after this loop.
                ArrayList<String> array = results.get(classifyName);
                if (array == null) {
                    array = new ArrayList<String>();
                    results.put(classifyName, array);
                }
                array.add(info.componentName.getPackageName());
                info.addCategoryKey(classifyName);

                // Other infos are collected here so the intent passes below can retag them without
                // scanning every info again.
                if (TextUtils.equals(classifyName, "Other")) {
                    otherCategoryInfos.add(info);
                }
                // The cursor is closed at the end of each iteration, before the next query reuses
                // c.
                if(c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        PackageManager pm = context.getPackageManager();
        // The Other and Personalization lists are created if absent, so the passes below can add
        // and remove without null checks and the returned map always holds both keys.
        ArrayList<String> othersCategoryPkgs = results.get("Other");
        if (othersCategoryPkgs == null) {
            othersCategoryPkgs = new ArrayList<String>();
            results.put("Other", othersCategoryPkgs);
        }

        ArrayList<String> personalizationCategoryPkgs = results.get("Personalization");
        if (personalizationCategoryPkgs == null) {
            personalizationCategoryPkgs = new ArrayList<String>();
            results.put("Personalization", personalizationCategoryPkgs);
        }
        // 第一次检测桌面应用
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // Pass 1: packages whose activities answer the HOME intent, that is launchers, move from
        // Other to Personalization.
        List<ResolveInfo> homes = pm.queryIntentActivities(homeIntent, 0);
        for (int i = 0; i < homes.size(); i++) {
            ResolveInfo ri = homes.get(i);
            // Only the first matching string is moved. Removing by index inside the loop is sound
            // only because break follows at once.
            for(int j=0;j<othersCategoryPkgs.size();j++) {
                if (TextUtils.equals(othersCategoryPkgs.get(j), ri.activityInfo.packageName)) {
                    personalizationCategoryPkgs.add(othersCategoryPkgs.get(j));
                    othersCategoryPkgs.remove(othersCategoryPkgs.get(j));
                    break;
                }
            }
            // The matching AppInfo leaves the Other info list, so a later pass cannot move it
            // again; the first pass to match a package wins.
            for (int a = 0; a < otherCategoryInfos.size(); a++) {
                if (TextUtils.equals(otherCategoryInfos.get(a).componentName.getPackageName(), ri.activityInfo.packageName)) {
                    AppInfo info = otherCategoryInfos.get(a);
                    personalizationCategoryPkgs.add(ri.activityInfo.packageName);
                    otherCategoryInfos.remove(info);
                    info.addCategoryKey("Personalization");
                    info.removeCategoryKey("Other");
                    break;
                }
            }
        }


        // SNS
        ArrayList<String> snsCategoryPkgs = results.get("Social");
        // The Social list is ensured here for the browser, mail and SMS passes below.
        if (snsCategoryPkgs == null) {
            snsCategoryPkgs = new ArrayList<String>();
            results.put("Social", snsCategoryPkgs);
        }
        // 第二次检测浏览器
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Pass 2: activities that can view an http URI from a browsable link, that is browsers,
        // move from Other to Social.
        Uri uri = Uri.parse("http://");
        intent.setDataAndType(uri, null);
        List<ResolveInfo> browsers = pm.queryIntentActivities(intent, 0);
        for (int i = 0; i < browsers.size(); i++) {
            ResolveInfo ri = browsers.get(i);
            for(int j=0;j<othersCategoryPkgs.size();j++) {
                if (TextUtils.equals(othersCategoryPkgs.get(j), ri.activityInfo.packageName)) {
                    snsCategoryPkgs.add(othersCategoryPkgs.get(j));
                    othersCategoryPkgs.remove(othersCategoryPkgs.get(j));
                    break;
                }
            }
            for (int a = 0; a < otherCategoryInfos.size(); a++) {
                if (TextUtils.equals(otherCategoryInfos.get(a).componentName.getPackageName(), ri.activityInfo.packageName)) {
                    AppInfo info = otherCategoryInfos.get(a);
                    snsCategoryPkgs.add(ri.activityInfo.packageName);
                    otherCategoryInfos.remove(info);
                    info.addCategoryKey("Social");
                    info.removeCategoryKey("Other");
                    break;
                }
            }
        }


        // 第三次主题应用
        List<ResolveInfo> themes = pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), 0);// go主题广播
        // Passes 3 to 5 query custom theme actions. In each of them the first loop moves the
        // package string to Personalization and the second swaps the AppInfo key from Other to
        // Personalization.
        for (int j = 0; j < themes.size(); j++) {
            ResolveInfo ri = themes.get(j);
            for(int j1=0;j1<othersCategoryPkgs.size();j1++) {
                if (TextUtils.equals(othersCategoryPkgs.get(j1), ri.activityInfo.packageName)) {
                    personalizationCategoryPkgs.add(othersCategoryPkgs.get(j1));
                    othersCategoryPkgs.remove(othersCategoryPkgs.get(j1));
                    break;
                }
            }
            for (int a = 0; a < otherCategoryInfos.size(); a++) {
                if (TextUtils.equals(otherCategoryInfos.get(a).componentName.getPackageName(), ri.activityInfo.packageName)) {
                    AppInfo info = otherCategoryInfos.get(a);
                    otherCategoryInfos.remove(info);
                    info.addCategoryKey("Personalization");
                    info.removeCategoryKey("Other");
                    break;
                }
            }
        }

        // 第四次主题应用
        List<ResolveInfo> adwThemes = pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0);// adw主题广播
        if (adwThemes != null && adwThemes.size() > 0) {
            for (int k = 0; k < adwThemes.size(); k++) {
                ResolveInfo ri = adwThemes.get(k);
                for(int k1=0;k1<othersCategoryPkgs.size();k1++) {
                    if (TextUtils.equals(othersCategoryPkgs.get(k1), ri.activityInfo.packageName)) {
                        personalizationCategoryPkgs.add(othersCategoryPkgs.get(k1));
                        othersCategoryPkgs.remove(othersCategoryPkgs.get(k1));
                        break;
                    }
                }
                for (int a = 0; a < otherCategoryInfos.size(); a++) {
                    if (TextUtils.equals(otherCategoryInfos.get(a).componentName.getPackageName(), ri.activityInfo.packageName)) {
                        AppInfo info = otherCategoryInfos.get(a);
                        otherCategoryInfos.remove(info);
                        info.addCategoryKey("Personalization");
                        info.removeCategoryKey("Other");
                        break;
                    }
                }
            }
        }

        // 第五次主题应用
        List<ResolveInfo> iLauncherThemes = pm.queryIntentActivities(new Intent("com.i.launcher.themes"), 0);
        // Fifth pass, same shape as the two before it, for a third theme action.
        for (int w = 0; w < iLauncherThemes.size(); w++) {
            ResolveInfo ri = iLauncherThemes.get(w);
            for(int w1=0;w1<othersCategoryPkgs.size();w1++) {
                if (TextUtils.equals(othersCategoryPkgs.get(w1), ri.activityInfo.packageName)) {
                    personalizationCategoryPkgs.add(othersCategoryPkgs.get(w1));
                    othersCategoryPkgs.remove(othersCategoryPkgs.get(w1));
                    break;
                }
            }
            for (int a = 0; a < otherCategoryInfos.size(); a++) {
                if (TextUtils.equals(otherCategoryInfos.get(a).componentName.getPackageName(), ri.activityInfo.packageName)) {
                    AppInfo info = otherCategoryInfos.get(a);
                    otherCategoryInfos.remove(info);
                    info.addCategoryKey("Personalization");
                    info.removeCategoryKey("Other");
                    break;
                }
            }
        }

        // 第6次检测应用市场
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory("android.intent.category.APP_GALLERY");
        List<ResolveInfo> app_market = pm.queryIntentActivities(mainIntent, 0);// 应用市场 广播
        // Pass 6: activities in the APP_GALLERY category, app stores, move from Other to
        // Personalization.
        for (int marketCount = 0; marketCount < app_market.size(); marketCount++) {
            ResolveInfo ri = app_market.get(marketCount);
            for(int marketCount1=0;marketCount1<othersCategoryPkgs.size();marketCount1++) {
                if (TextUtils.equals(othersCategoryPkgs.get(marketCount1), ri.activityInfo.packageName)) {
                    String marketPkg = othersCategoryPkgs.get(marketCount1);
                    personalizationCategoryPkgs.add(marketPkg);
                    othersCategoryPkgs.remove(marketPkg);
                    othersCategoryPkgs.remove(marketPkg);
                    break;
                }
            }
            for (int a = 0; a < otherCategoryInfos.size(); a++) {
                if (TextUtils.equals(otherCategoryInfos.get(a).componentName.getPackageName(), ri.activityInfo.packageName)) {
                    AppInfo info = otherCategoryInfos.get(a);
                    otherCategoryInfos.remove(info);
                    info.addCategoryKey("Personalization");
                    info.removeCategoryKey("Other");
                    break;
                }
            }
        }

        // 第7次检测mail客户端
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        Uri mailUri = Uri.parse("mailto:");
        mailIntent.setData(mailUri);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        mailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // Pass 7: mail clients found by ACTION_SEND with a mailto URI go to Social. The extras
        // play no part in intent-filter matching, so only the action and data decide which
        // activities match.
        List<ResolveInfo> emailResolves = pm.queryIntentActivities(mailIntent, 0);
        for (int i = 0; i < emailResolves.size(); i++) {
            ResolveInfo ri = emailResolves.get(i);
            for(int j=0;j<othersCategoryPkgs.size();j++) {
                if (TextUtils.equals(othersCategoryPkgs.get(j), ri.activityInfo.packageName)) {
                    snsCategoryPkgs.add(othersCategoryPkgs.get(j));
                    othersCategoryPkgs.remove(othersCategoryPkgs.get(j));
                    break;
                }
            }
            for (int a = 0; a < otherCategoryInfos.size(); a++) {
                if (TextUtils.equals(otherCategoryInfos.get(a).componentName.getPackageName(), ri.activityInfo.packageName)) {
                    AppInfo info = otherCategoryInfos.get(a);
                    otherCategoryInfos.remove(info);
                    info.addCategoryKey("Social");
                    info.removeCategoryKey("Other");
                    break;
                }
            }
        }

        // 第8次检测sms客户端
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        Uri smsUri = Uri.parse("smsto:");
        smsIntent.setData(smsUri);
        smsIntent.putExtra("", "");
        // Pass 8: activities that view smsto URIs, that is messaging apps, go to Social.
        List<ResolveInfo> smsResolves = pm.queryIntentActivities(smsIntent, 0);
        for (int i = 0; i < smsResolves.size(); i++) {
            ResolveInfo ri = smsResolves.get(i);
            for(int j=0;j<othersCategoryPkgs.size();j++) {
                if (TextUtils.equals(othersCategoryPkgs.get(j), ri.activityInfo.packageName)) {
                    snsCategoryPkgs.add(othersCategoryPkgs.get(j));
                    othersCategoryPkgs.remove(othersCategoryPkgs.get(j));
                    break;
                }
            }
            for (int a = 0; a < otherCategoryInfos.size(); a++) {
                if (TextUtils.equals(otherCategoryInfos.get(a).componentName.getPackageName(), ri.activityInfo.packageName)) {
                    AppInfo info = otherCategoryInfos.get(a);
                    otherCategoryInfos.remove(info);
                    info.addCategoryKey("Social");
                    info.removeCategoryKey("Other");
                    break;
                }
            }
        }

        // The Tools and System lists always exist in the result, and stay empty when nothing
        // matches here; the keyword pass in FolderAsyncTask can also add to Tools.
        ArrayList<String> toolsCategoryPkgs = results.get("Tools");
        if (toolsCategoryPkgs == null) {
            toolsCategoryPkgs = new ArrayList<String>();
            results.put("Tools", toolsCategoryPkgs);
        }

        ArrayList<String> systemCategoryPkgs = results.get("System");
        if (systemCategoryPkgs == null) {
            systemCategoryPkgs = new ArrayList<String>();
            results.put("System", systemCategoryPkgs);
        }

        Intent mainLauncher = new Intent(Intent.ACTION_MAIN);
        mainLauncher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Last pass: Other infos flagged isSystemApp == 1 go to System. They stay in the Other
        // info list, which nothing reads after this loop.
        for (int a = 0; a < otherCategoryInfos.size(); a++) {
            AppInfo info = otherCategoryInfos.get(a);
            if (info.isSystemApp == 1) {
                info.addCategoryKey("System");
                info.removeCategoryKey("Other");
                for (int b = 0; b < othersCategoryPkgs.size(); b++) {
                    if (TextUtils.equals(othersCategoryPkgs.get(b), info.componentName.getPackageName())) {
                        String systemPkg = othersCategoryPkgs.get(b);
                        systemCategoryPkgs.add(systemPkg);
                        othersCategoryPkgs.remove(systemPkg);
                        othersCategoryPkgs.remove(systemPkg);
                        break;
                    }
                }
            }
        }

        // Besides the database categories, the map always has Other, Personalization, Social,
        // Tools and System keys, some possibly with empty lists.
        return results;
    }
}
