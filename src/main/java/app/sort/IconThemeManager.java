/*
 * Loads an icon-pack theme from the XML and drawables of a skin Context and serves them to icon
 * drawing. The loaded data is a component-to-drawable name map, calendar prefixes, and the shared
 * layers: backgrounds, overlays, a mask, layer images and a scale. initByAppfilter first tries the
 * pull-parser path in parseFromXML; if that throws, it falls back to a DOM parse of appfilter.xml.
 * mSkinContext, mPackageName and mContext must be set before parsing, because every lookup goes
 * through them. Getters then pick layers by the first letter of a component name, caching random
 * picks, or by the hue of an icon bitmap. Static helpers keep theme choice and like state in
 * default SharedPreferences and send vote requests.
 */
package app.sort;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.media.j_2;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.iconshape.IconShapeUtils;
import app.net.HttpTasks;
import app.theme.ThemeDataBeans;
import app.wallpaper4.DeviceUtils;
import ui.util.ImageColorUtils;

public class IconThemeManager {
    /**
     * Index used both for the first character of a component name and for the first entry of a
     * single-item layer list.
     */
    public static final int DEFAULT_INDEX = 0;
    protected String mAppFilter;
    /**
     * Sets the direction of mDrawableMap: true maps component to drawable name, false maps
     * drawable name to component; the constructor sets it to true.
     */
    protected boolean mApplyTheme;
    /**
     * Stays null if the factory cannot build a DocumentBuilder, and only the DOM fallback in
     * initByAppfilter uses it.
     */
    private DocumentBuilder mDocBuilder;
    protected Context mContext;
    /**
     * Filled by both parse paths and cleared only at the start of initByAppfilter; getDrawableName
     * and getmDrawableMap read it.
     */
    private final HashMap<String, String> mDrawableMap = new HashMap();
    protected ArrayList<String> mDrawableList;
    /**
     * Maps a calendar component to its drawable-name prefix; getCalendarDrawableName appends the
     * day of the month to it.
     */
    private final HashMap<String, String> mCalendarMap = new HashMap();
    protected String mPackageName;
    /**
     * Stays 1.0 unless a scale element holds a parseable float.
     */
    private float mScale = 1.0f;
    /**
     * Created lazily and shared by the three letter-keyed getters that pick among several layers.
     */
    private Random mRandom;
    /**
     * Null until the first iconback element is handled; once non-null, later iconback elements and
     * later parses leave it as it is.
     */
    private ArrayList<Drawable> mIconBg;
    protected boolean mIsZipTheme;
    /**
     * Keyed by the drawable name taken from each iconbackcolor attribute; getIconBgColorType scans
     * these keys for color words.
     */
    protected HashMap<String, Drawable> mIconColorBg;
    /**
     * Caches each random overlay pick under the first character of the component name, so all
     * components with the same first letter share one pick.
     */
    private HashMap<String, Drawable> mIconUponOrder;
    private ArrayList<Drawable> mUponImg;
    private HashMap<String, Drawable> mUponColorImg;
    private Drawable mMaskImg;
    private Drawable mLayerUponDrawable;
    private Drawable mLayerBackDrawable;
    /**
     * Same per-letter cache as mIconUponOrder, for the pick from mIconBg.
     */
    private HashMap<String, Drawable> mIconBgOrder;
    /**
     * Same per-letter cache, for the pick from mIconPureBg.
     */
    private HashMap<String, Drawable> mIconBgPureOrder;
    /**
     * Set only for zip themes, as a copy of mIconBg, when the dominant color of every background
     * is -1.
     */
    private ArrayList<Drawable> mIconPureBg;
    /**
     * Context of the theme package; all resource, asset and identifier lookups go through it
     * together with mPackageName.
     */
    protected Context mSkinContext;
    /**
     * Monitor that waitThemeInitFinish waits on.
     */
    private final Object lock = new Object();
    /**
     * Read without holding lock; waitThemeInitFinish skips waiting once it is true.
     */
    public boolean isThemeInitFinish;
    /**
     * Maps hue slots in degrees (0, 60, 120, 180, 240, 320) to color backgrounds; it is filled on
     * the first hue-based call and never refilled.
     */
    protected SparseArray<Drawable> mIconColorBgHub = new SparseArray();
    /**
     * Holds the same six hue slots, and each hue-based call re-sorts it for the current icon hue.
     */
    protected ArrayList<Integer> mIconColorBgIndex = new ArrayList();
    protected String mCurrentPkg;
    /**
     * Maps a color word such as "red" to the first matching key of mIconColorBg; it is built once,
     * on the first getIconBgColorType call.
     */
    private HashMap<String, String> mIconBackColorNameMap;
    /**
     * Hue-slot table for overlays, built the same way as mIconColorBgHub, from mUponColorImg.
     */
    private SparseArray<Drawable> mUponColorHub = new SparseArray();
    /**
     * Hue-slot order for overlays, re-sorted on each getIconUponColorType call.
     */
    private ArrayList<Integer> mUPonColorIndex = new ArrayList();
    /**
     * Maps color words to keys of mUponColorImg; it is built once, on the first
     * getIconUponColorType call.
     */
    private HashMap<String, String> mUponColorNameMap;

    /**
     * Prepares the DocumentBuilder for the DOM fallback. A configuration failure is swallowed,
     * which leaves mDocBuilder null, while mApplyTheme is still set.
     */
    public IconThemeManager() {
        try {
            this.mDocBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Theme files never get external entities resolved
            this.mDocBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        } catch (ParserConfigurationException ex) {
        }

        this.mApplyTheme = true;
    }

    /**
     * Returns the saved theme package name, or a default when none is saved. The default is the
     * ".s8" variant only when the host package is one of the two names tested on the next line.
     */
    public static String getThemePackageName(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        boolean isPprequest = DeviceUtils.isQOrLater;
        String defaultTheme = "com.oro.launcher.o";
        if (!(TextUtils.equals("com.welrovan.s20.galaxys.launcher", c.getPackageName())) && !(TextUtils.equals("launcher.launcher.note", c.getPackageName()))) {
            TextUtils.equals("com.welrovan.plauncher", c.getPackageName());
        } else {
            defaultTheme = "com.oro.launcher.o.s8";
        }

        try {
            // A ClassCastException means the stored value is not a String; the entry is removed
            // and the default is returned, so the next read starts clean.
            return prefs.getString("pref_theme_package_name", defaultTheme);
        } catch (ClassCastException ex) {
            prefs.edit().remove("pref_theme_package_name").commit();
            return defaultTheme;
        }
    }

    /**
     * Builds prefix plus day of month for a calendar component. With prefix "cal_" on the 7th this
     * gives "cal_7". The name is returned only when the skin package has a drawable of that name;
     * otherwise, and for non-calendar components, the result is null.
     */
    public final String getCalendarDrawableName(String className) {
        if (this.mCalendarMap != null) {
            String prefix = (String)this.mCalendarMap.get(className);
            if (prefix != null) {
                StringBuilder builder = j_2.g(prefix);
                // If Calendar throws, the day stays 31, so the name still resolves to the last-day
                // drawable.
                int day = 31;
                String result = "";

                try {
                    Calendar c = Calendar.getInstance();
                    // Field 5 is Calendar.DAY_OF_MONTH, which ranges from 1 to 31.
                    day = c.get(5);
                } catch (Exception ignored) {
                }

                result = builder.append(day).toString();
                // getIdentifier returns 0 for an unknown name, and the check below turns that into
                // a null result.
                int id = this.mSkinContext.getResources().getIdentifier(result, "drawable", this.mPackageName);
                return id > 0 ? result : null;
            }
        }

        return null;
    }

    /**
     * Clears both maps, then parses with parseFromXML. Any exception from that call, including a
     * missing XML resource, switches to a DOM parse of appfilter.xml. Entries that the pull parser
     * added before it failed are kept, and the DOM pass adds to them. Layer fields that are
     * already set are not reloaded by either path.
     */
    public final void initByAppfilter(String xmlName) throws PackageManager.NameNotFoundException, IOException, SAXException {
        this.mDrawableMap.clear();
        this.mCalendarMap.clear();

        try {
            this.parseFromXML(xmlName);
        } catch (Exception parseError) {
            // Fall back to reading appfilter.xml from the skin's assets or raw resources as a DOM
            Element rootElm = null;
            InputStream instream1 = null;

            try {
                // Opens appfilter.xml from the skin assets. An IOException leaves instream1 null,
                // and only exceptions of other types lead on to the raw-resource lookup.
                instream1 = this.mSkinContext.getAssets().open("appfilter.xml");
            } catch (IOException ignored) {
            } catch (Exception ex) {
                try {
                    int identifier = this.mSkinContext.getResources().getIdentifier("appfilter.xml", "raw", this.mPackageName);
                    instream1 = this.mSkinContext.getResources().openRawResource(identifier);
                } catch (Exception ignored) {
                }
            }

            // The parse exceptions declared by this method come from this call and the lookups
            // that follow; they are not caught here.
            Document doc = this.mDocBuilder.parse(instream1);
            rootElm = doc.getDocumentElement();
            NodeList list = rootElm.getElementsByTagName("item");

            int i;
            // Each item element adds one entry, in the direction set by mApplyTheme. A repeated
            // component overwrites its earlier drawable.
            for(i = 0; i < list.getLength(); ++i) {
                Element e = (Element)list.item(i);
                String component = e.getAttribute("component");
                String drawable = e.getAttribute("drawable");
                if (this.mApplyTheme) {
                    this.mDrawableMap.put(component, drawable);
                } else {
                    this.mDrawableMap.put(drawable, component);
                }
            }

            NodeList nodes = rootElm.getElementsByTagName("calendar");
            i = nodes.getLength();
            String className;
            String prefix;
            // Only the first calendar element is read on this path.
            if (i > 0) {
                Element calendarEle = (Element)nodes.item(0);
                className = calendarEle.getAttribute("component");
                prefix = calendarEle.getAttribute("prefix");
                this.mCalendarMap.put(className, prefix);

                // With mApplyTheme true, the same key is written 31 times, so it ends as prefix
                // plus "31". With it false, 31 reverse keys such as "cal_1" to "cal_31" all map
                // back to the component.
                for(int day = 1; day <= 31; ++day) {
                    if (this.mApplyTheme) {
                        this.mDrawableMap.put(className, prefix + day);
                    } else {
                        this.mDrawableMap.put(prefix + day, className);
                    }
                }
            }

            nodes = rootElm.getElementsByTagName("iconback");
            Element e;
            // Each attribute of the first iconback element names a drawable, and the attribute
            // names themselves are ignored. Names that resolve to no drawable are skipped, so the
            // list can end up shorter than the attribute count, or empty.
            if (nodes != null && nodes.getLength() > 0 && this.mIconBg == null) {
                this.mIconBg = new ArrayList(4);
                PackageManager pm = this.mSkinContext.getPackageManager();
                Resources skinRes = null;

                try {
                    skinRes = pm.getResourcesForApplication(this.mPackageName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                e = (Element)nodes.item(0);
                NamedNodeMap map = e.getAttributes();

                for(int j = 0; j < map.getLength(); ++j) {
                    className = map.item(j).getNodeName();
                    prefix = e.getAttribute(className);
                    // skinRes comes from getResourcesForApplication and stays null if that package
                    // lookup failed.
                    int backId = skinRes.getIdentifier(prefix, "drawable", this.mPackageName);
                    Drawable back = getDrawableFromId(skinRes, backId);
                    if (back != null) {
                        this.mIconBg.add(back);
                    }
                }
            }

            nodes = rootElm.getElementsByTagName("iconupon");
            // Loads overlay images the same way as iconback, from the first iconupon element, and
            // only while mUponImg is still null.
            if (nodes != null && nodes.getLength() > 0 && this.mUponImg == null) {
                this.mUponImg = new ArrayList(4);
                PackageManager pmup = this.mSkinContext.getPackageManager();
                Resources skinRes = null;

                try {
                    skinRes = pmup.getResourcesForApplication(this.mPackageName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                e = (Element)nodes.item(0);
                NamedNodeMap uponAttrs = e.getAttributes();

                for(int j = 0; j < uponAttrs.getLength(); ++j) {
                    prefix = uponAttrs.item(j).getNodeName();
                    String upon = e.getAttribute(prefix);
                    int uponId = skinRes.getIdentifier(upon, "drawable", this.mPackageName);
                    Drawable uponDrawable = getDrawableFromId(skinRes, uponId);
                    if (uponDrawable != null) {
                        this.mUponImg.add(uponDrawable);
                    }
                }
            }

            nodes = rootElm.getElementsByTagName("iconmask");
            // Only the first attribute of the first iconmask element is used; an unresolved name
            // leaves mMaskImg null.
            if (nodes != null && nodes.getLength() > 0 && this.mMaskImg == null) {
                PackageManager pm = this.mSkinContext.getPackageManager();
                Resources skinRes = null;

                try {
                    skinRes = pm.getResourcesForApplication(this.mPackageName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }

                e = (Element)nodes.item(0);
                className = e.getAttributes().item(0).getNodeName();
                prefix = e.getAttribute(className);
                int maskId = skinRes.getIdentifier(prefix, "drawable", this.mPackageName);
                this.mMaskImg = getDrawableFromId(skinRes, maskId);
            }

            NodeList scaleNodes = rootElm.getElementsByTagName("scale");
            // getElementsByTagName returns an empty list rather than null, so a missing scale
            // element gives a null item. The resulting exception is caught, and mScale keeps its
            // value.
            if (scaleNodes != null) {
                try {
                    e = (Element)scaleNodes.item(0);
                    String scaleAttr = e.getAttributes().item(0).getNodeName();
                    String scaleValue = e.getAttribute(scaleAttr);
                    this.mScale = Float.parseFloat(scaleValue);
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Runs only for zip themes. It reads icon_pack_cfg.xml from the folder of the current theme
     * file under IconShapeUtils.cachePath, and nothing happens if that file does not exist. Parse
     * errors propagate to the caller.
     */
    public final void parseIconCfgFromXML() throws Exception {
        if (this.mIsZipTheme) {
            String fileName = null;
            if (!TextUtils.isEmpty(fileName)) {
                fileName = fileName;
            } else {
                fileName = getThemeFileName(this.mContext);
            }

            fileName = androidx.appcompat.view.a_2.i(new StringBuilder().append(IconShapeUtils.cachePath).append(fileName), File.separator, "icon_pack_cfg.xml");
            if (IconShapeUtils.fileExists(fileName)) {
                File ret = new File(fileName);
                InputStream in = new FileInputStream(ret);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                parser.parse(in, new DefaultHandler() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        // Theme files never get external entities resolved
                        return new InputSource(new StringReader(""));
                    }

                    @Override
                    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                        super.startElement(uri, localName, qName, attributes);
                        // Attributes.getValue returns null when the element has no attributes, so
                        // those elements are skipped by the emptiness check.
                        String value = attributes.getValue(0);
                        if (!TextUtils.isEmpty(value)) {
                            if ("cut_as_base_icon_f".equals(qName)) {
                                // A non-numeric value throws NumberFormatException, which ends the
                                // whole parse.
                                Integer.parseInt(value);
                                IconThemeManager.this.getClass();
                            } else {
                                // Every other element has its last character dropped before
                                // parsing, so "85x" parses as 85. A one-character value gives an
                                // empty string, which throws.
                                Integer.parseInt(value.substring(0, value.length() - 1));
                                if ("add_base_icon_and_app_icon_zoom_down".equals(qName)) {
                                    IconThemeManager.this.getClass();
                                } else if ("add_mask_icon_and_special_app_icon_zoom".equals(qName)) {
                                    IconThemeManager.this.getClass();
                                } else if ("add_mask_icon_and_square_app_icon_zoom".equals(qName)) {
                                    IconThemeManager.this.getClass();
                                } else if ("add_mask_icon_and_circle_app_icon_zoom".equals(qName)) {
                                    IconThemeManager.this.getClass();
                                } else if ("cut_as_base_icon_and_circle_app_icon_need_zoom_up".equals(qName)) {
                                    IconThemeManager.this.getClass();
                                }

                            }
                        }
                    }

                    @Override
                    public final void characters(char[] ch, int start, int length) throws SAXException {
                        super.characters(ch, start, length);
                    }

                    @Override
                    public final void endDocument() throws SAXException {
                        super.endDocument();
                    }

                    @Override
                    public final void endElement(String uri, String localName, String qName) throws SAXException {
                        super.endElement(uri, localName, qName);
                    }

                    @Override
                    public final void startDocument() throws SAXException {
                        super.startDocument();
                    }
                });
            }

        }
    }

    /**
     * Percent-encodes the URL except for the listed characters. Because "%" is kept, existing
     * escapes pass through, and "a b/c" becomes "a%20b/c".
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "-![.:/,%?&=]");
    }

    /**
     * Returns the string saveDefaultDockCN stored under screenKey, or an empty string when nothing
     * is stored.
     */
    public static String getDefaultDockCN(Context context, String screenKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String className = prefs.getString(screenKey, "");
        return className;
    }

    /**
     * An unknown id, including 0 from a failed getIdentifier, throws NotFoundException, which is
     * turned into a null result.
     */
    public static Drawable getDrawableFromId(Resources skinRes, int backId) {
        Drawable back = null;

        try {
            back = skinRes.getDrawable(backId);
        } catch (Resources.NotFoundException ignored) {
        }

        return back;
    }

    /**
     * Returns an empty string when no theme file is saved. A stored value of the wrong type is
     * removed and also gives an empty string.
     */
    public static String getThemeFileName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            return prefs.getString("theme_file_name", "");
        } catch (ClassCastException ex) {
            prefs.edit().remove("theme_file_name").commit();
            return "";
        }
    }

    /**
     * The key is the package name plus "_is_like", and an unset key reads as false.
     */
    public static boolean getThemeIsLike(Context context, String packageName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(packageName + "_is_like", false);
    }

    /**
     * likeNum is only the fallback, returned when nothing is stored under the package name plus
     * "_like_num".
     */
    public static int getThemeLikeNum(Context context, int likeNum, String packageName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(packageName + "_like_num", likeNum);
    }

    /**
     * Pull-parses the named XML resource of the skin package into the map, calendar and layer
     * fields. Each layer field is filled from the first matching element whose field is still
     * null. For zip themes, images may also come from the unpacked theme file via
     * DeviceUtils.loadLocalDrawable.
     */
    private void parseFromXML(String xmlName) {
        String themeFileName = null;
        if (!TextUtils.isEmpty(themeFileName)) {
            themeFileName = themeFileName;
        } else {
            themeFileName = getThemeFileName(this.mContext);
        }

        Resources res = this.mSkinContext.getResources();
        // getIdentifier returns 0 when the skin has no XML resource with this name.
        int xmlId = res.getIdentifier(xmlName, "xml", this.mPackageName);
        XmlPullParser parser = null;
        // Only the name "appfilter" falls back to assets/appfilter.xml. A failure there is
        // printed, and parser stays null.
        if (xmlId == 0 && TextUtils.equals(xmlName, "appfilter")) {
            InputStream instream = null;

            try {
                instream = res.getAssets().open("appfilter.xml");
                parser = Xml.newPullParser();
                parser.setInput(instream, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (parser == null) {
            // With xmlId 0, getXml throws NotFoundException. That exception is not caught in this
            // method, so initByAppfilter receives it and takes its DOM fallback.
            parser = this.mSkinContext.getResources().getXml(xmlId);
        }

        try {
            // A failing element is skipped so that parsing always moves on
            for(parser.next(); parser.getEventType() != 1; parser.next()) {
                try {
                    String e = parser.getName();
                    // Event type 2 is START_TAG and the loop stops at 1, END_DOCUMENT, so only
                    // start tags are handled.
                    switch(parser.getEventType()) {
                        case 2:
                            if (e != null) {
                                if (e.equals("item")) {
                                    // A missing attribute reads as null, so an item without a
                                    // component can add a null key.
                                    String block = parser.getAttributeValue((String)null, "component");
                                    String backId = parser.getAttributeValue((String)null, "drawable");
                                    if (this.mApplyTheme) {
                                        this.mDrawableMap.put(block, backId);
                                    } else {
                                        this.mDrawableMap.put(backId, block);
                                    }
                                    break;
                                }

                                int backIdx;
                                String attrValue;
                                int idx;
                                int scaleId;
                                Drawable drawable;
                                if (e.equals("iconback")) {
                                    if (this.mIconBg != null) {
                                        break;
                                    }

                                    // Every attribute is read as a drawable name. For zip themes
                                    // the unpacked file is tried first, and the skin resource is
                                    // used only if that returns null and the name resolved.
                                    backIdx = parser.getAttributeCount();
                                    this.mIconBg = new ArrayList(backIdx);

                                    for(idx = 0; idx < backIdx; ++idx) {
                                        attrValue = parser.getAttributeValue(idx);
                                        scaleId = res.getIdentifier(attrValue, "drawable", this.mPackageName);
                                        if (this.mIsZipTheme) {
                                            drawable = DeviceUtils.loadLocalDrawable(attrValue, themeFileName);
                                        } else {
                                            drawable = null;
                                        }

                                        if (scaleId > 0 && drawable == null) {
                                            drawable = getDrawableFromId(res, scaleId);
                                        }

                                        if (drawable != null) {
                                            this.mIconBg.add(drawable);
                                        }
                                    }

                                    // For zip themes, each background is checked as a bitmap. A
                                    // background that is not a BitmapDrawable throws
                                    // ClassCastException; the catch below the switch takes it, and
                                    // mIconPureBg stays unset.
                                    if (this.mIsZipTheme) {
                                        boolean isPure = true;

                                        for(idx = 0; idx < this.mIconBg.size(); ++idx) {
                                            Drawable bg = (Drawable)this.mIconBg.get(idx);
                                            Bitmap bitmap = ((BitmapDrawable)bg).getBitmap();
                                            int color = ImageColorUtils.getDominantColor(bitmap);
                                            // Any background whose dominant color is not -1 stops
                                            // the check and leaves mIconPureBg unset.
                                            if (color != -1) {
                                                isPure = false;
                                                break;
                                            }
                                        }

                                        if (isPure) {
                                            this.mIconPureBg = new ArrayList(this.mIconBg);
                                        }
                                    }
                                } else {
                                    int uponIdx;
                                    if (e.equals("iconbackcolor")) {
                                        if (this.mIconColorBg != null) {
                                            break;
                                        }

                                        backIdx = parser.getAttributeCount();
                                        this.mIconColorBg = new HashMap();

                                        for(uponIdx = 0; uponIdx < backIdx; ++uponIdx) {
                                            attrValue = parser.getAttributeValue(uponIdx);
                                            // The lookup order is the reverse of iconback: the
                                            // skin resource comes first, and the unpacked file is
                                            // tried only when the name has no resource id.
                                            int maskId0 = res.getIdentifier(attrValue, "drawable", this.mPackageName);

                                            if (maskId0 == 0 && this.mIsZipTheme) {
                                                drawable = DeviceUtils.loadLocalDrawable(attrValue, themeFileName);
                                            } else {
                                                drawable = getDrawableFromId(res, maskId0);
                                            }

                                            if (drawable != null) {
                                                // Entries are keyed by the drawable name, which
                                                // getIconBgColorType later matches against color
                                                // words.
                                                this.mIconColorBg.put(attrValue, drawable);
                                            }
                                        }
                                    } else {
                                        int maskIdx;
                                        if (e.equals("iconupon")) {
                                            if (this.mUponImg != null) {
                                                break;
                                            }

                                            // Overlay images are loaded like iconbackcolor,
                                            // resource first, but into an ordered list, and
                                            // unresolved names are dropped.
                                            backIdx = parser.getAttributeCount();
                                            this.mUponImg = new ArrayList(backIdx);

                                            for(uponIdx = 0; uponIdx < backIdx; ++uponIdx) {
                                                attrValue = parser.getAttributeValue(uponIdx);
                                                maskIdx = res.getIdentifier(attrValue, "drawable", this.mPackageName);
                                                if (maskIdx == 0 && this.mIsZipTheme) {
                                                    drawable = DeviceUtils.loadLocalDrawable(attrValue, themeFileName);
                                                } else {
                                                    drawable = getDrawableFromId(res, maskIdx);
                                                }

                                                if (drawable != null) {
                                                    this.mUponImg.add(drawable);
                                                }
                                            }
                                        } else if (e.equals("iconuponcolor")) {
                                            if (this.mUponColorImg != null) {
                                                break;
                                            }

                                            backIdx = parser.getAttributeCount();
                                            // Color overlays are keyed by drawable name, for
                                            // getIconUponColorType to match against color words.
                                            this.mUponColorImg = new HashMap();

                                            for(uponIdx = 0; uponIdx < backIdx; ++uponIdx) {
                                                attrValue = parser.getAttributeValue(uponIdx);
                                                maskIdx = res.getIdentifier(attrValue, "drawable", this.mPackageName);
                                                if (maskIdx == 0 && this.mIsZipTheme) {
                                                    drawable = DeviceUtils.loadLocalDrawable(attrValue, themeFileName);
                                                } else {
                                                    drawable = getDrawableFromId(res, maskIdx);
                                                }

                                                if (drawable != null) {
                                                    this.mUponColorImg.put(attrValue, drawable);
                                                }
                                            }
                                        } else if (e.equals("iconmask")) {
                                            if (this.mMaskImg != null) {
                                                break;
                                            }

                                            // Only the first attribute is read. For zip themes the
                                            // unpacked file wins, and the skin resource is used
                                            // only if no file drawable was found.
                                            String maskName = parser.getAttributeValue(0);
                                            if (this.mIsZipTheme) {
                                                this.mMaskImg = DeviceUtils.loadLocalDrawable(maskName, themeFileName);
                                            }

                                            maskIdx = res.getIdentifier(maskName, "drawable", this.mPackageName);
                                            if (this.mMaskImg == null && maskIdx > 0) {
                                                this.mMaskImg = getDrawableFromId(res, maskIdx);
                                            }
                                        } else if (e.equals("layer_iconback")) {
                                            if (this.mLayerBackDrawable != null) {
                                                break;
                                            }

                                            // Only the first attribute names the layer back image;
                                            // the file fallback is used only when the resource
                                            // name does not resolve.
                                            backIdx = 0;
                                            attrValue = parser.getAttributeValue(backIdx);
                                            scaleId = res.getIdentifier(attrValue, "drawable", this.mPackageName);
                                            if (scaleId == 0 && this.mIsZipTheme) {
                                                this.mLayerBackDrawable = DeviceUtils.loadLocalDrawable(attrValue, themeFileName);
                                            } else {
                                                this.mLayerBackDrawable = getDrawableFromId(res, scaleId);
                                            }
                                        } else if (e.equals("layer_iconupon")) {
                                            if (this.mLayerUponDrawable != null) {
                                                break;
                                            }

                                            // Resolved like layer_iconback, resource first, into
                                            // the upper layer image.
                                            backIdx = 0;
                                            attrValue = parser.getAttributeValue(backIdx);
                                            scaleId = res.getIdentifier(attrValue, "drawable", this.mPackageName);
                                            if (scaleId == 0 && this.mIsZipTheme) {
                                                this.mLayerUponDrawable = DeviceUtils.loadLocalDrawable(attrValue, themeFileName);
                                            } else {
                                                this.mLayerUponDrawable = getDrawableFromId(res, scaleId);
                                            }
                                        } else if (e.equals("scale")) {
                                            // Unlike the layer tags, scale is read on every
                                            // occurrence, so the last parseable value wins; an
                                            // unparseable value keeps the previous one.
                                            String scaleValue = parser.getAttributeValue(0);

                                            try {
                                                this.mScale = Float.parseFloat(scaleValue);
                                            } catch (Exception ignored) {
                                            }
                                        } else if (e.equals("calendar")) {
                                            // Unlike the DOM fallback, every calendar element is
                                            // handled here. Each one writes the same 31 entries as
                                            // described in initByAppfilter.
                                            String className = parser.getAttributeValue((String)null, "component");
                                            String prefix = parser.getAttributeValue((String)null, "prefix");
                                            this.mCalendarMap.put(className, prefix);

                                            for(maskIdx = 1; maskIdx <= 31; ++maskIdx) {
                                                if (this.mApplyTheme) {
                                                    this.mDrawableMap.put(className, prefix + maskIdx);
                                                } else {
                                                    this.mDrawableMap.put(prefix + maskIdx, className);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends to mDrawableList in document order. Each item adds its drawable name, and each
     * category adds "<>" plus its title as a section marker, so a missing title gives "<>null".
     * mDrawableList must be non-null here, which initByDrawable ensures.
     */
    private void parseFromXMLForDrawableList() {
        Resources res = this.mSkinContext.getResources();
        int xmlId = res.getIdentifier("drawable", "xml", this.mPackageName);
        // If the skin has no "drawable" XML resource, the id is 0 and getXml throws;
        // initByDrawable swallows that.
        XmlPullParser parser = res.getXml(xmlId);

        try {
            for(parser.next(); parser.getEventType() != 1; parser.next()) {
                try {
                    String e = parser.getName();
                    switch(parser.getEventType()) {
                        case 2:
                            if (e != null) {
                                if (e.equals("item")) {
                                    String backId = parser.getAttributeValue((String)null, "drawable");
                                    this.mDrawableList.add(backId);
                                } else if (e.equals("category")) {
                                    String title = parser.getAttributeValue((String)null, "title");
                                    this.mDrawableList.add("<>" + title);
                                }
                            }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stores ComponentName.toString(), which is the value getDefaultDockCN returns later.
     */
    public static void saveDefaultDockCN(Context context, String screenKey, ComponentName cn) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String className = cn.toString();
        prefs.edit().putString(screenKey, className).commit();
    }

    /**
     * Sends an up-vote. Themes without imgZipUrl are sent as third-party themes named by package,
     * and the others by theme name. An empty gaid is always included.
     */
    public static void setLikeNumAdd(ThemeDataBeans themeData) {
        Bundle params = new Bundle();
        String imgZipUrl = themeData.imgZipUrl;
        params.putString("product", "Themes");
        params.putString("gaid", "");
        if (imgZipUrl == null) {
            params.putString("class", "third_party_themes");
            params.putString("name", themeData.themePackageName);
        } else {
            params.putString("class", "theme");
            params.putString("name", themeData.themeName);
        }

        params.putString("vote", "1");
        // The request goes through HttpTasks.fetch with the vote parameters and no third argument.
        HttpTasks.fetch(app.net.NetUtils.serverUrl("https://votes.example/vote.php"), params, null);
    }

    /**
     * Sends a down-vote with the same class and name choice as setLikeNumAdd, except that gaid is
     * added only for themes that have imgZipUrl.
     */
    public static void setLikeNumMin(ThemeDataBeans themeData) {
        Bundle params = new Bundle();
        String imgZipUrl = themeData.imgZipUrl;
        params.putString("product", "Themes");
        if (imgZipUrl == null) {
            params.putString("class", "third_party_themes");
            params.putString("name", themeData.themePackageName);
        } else {
            params.putString("gaid", "");
            params.putString("class", "theme");
            params.putString("name", themeData.themeName);
        }

        params.putString("vote", "-1");
        HttpTasks.fetch(app.net.NetUtils.serverUrl("https://votes.example/vote.php"), params, null);
    }

    /**
     * If the first write throws, the key is removed and the flag is written again in one edit.
     */
    public static void setPrefHadChangeTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            prefs.edit().putBoolean("pref_had_change_theme", true).commit();
        } catch (Exception ex) {
            prefs.edit().remove("pref_had_change_theme").putBoolean("pref_had_change_theme", true).commit();
        }

    }

    /**
     * Writes the theme file name to two preference files with the same name. One is in
     * device-protected storage, when the compat call returns a context, and the other is the
     * normal package-name plus "_preferences" file. The latter is the file default
     * SharedPreferences use, so getThemeFileName reads this value back.
     */
    public static void setThemeFileName(Context context, String filename) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefName = context.getPackageName() + "_preferences";
        Context deviceProtectedContext = ContextCompat.createDeviceProtectedStorageContext(context);
        if (deviceProtectedContext != null) {
            SharedPreferences devicePrefs = deviceProtectedContext.getSharedPreferences(prefName, 0);

            try {
                devicePrefs.edit().putString("theme_file_name", filename).commit();
            } catch (ClassCastException ex) {
                devicePrefs.edit().remove("theme_file_name").putString("theme_file_name", filename).commit();
            }
        }

        // MODE_MULTI_PROCESS asks Android to reload this file from disk when it is opened, instead
        // of relying only on its in-memory copy.
        SharedPreferences normalPrefs = context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);

        try {
            normalPrefs.edit().putString("theme_file_name", filename).commit();
        } catch (ClassCastException ex) {
            normalPrefs.edit().remove("theme_file_name").putString("theme_file_name", filename).commit();
        }

    }

    /**
     * Uses the same key scheme that getThemeIsLike reads.
     */
    public static void setThemeIsLike(Context context, String packageName, boolean isLike) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(packageName + "_is_like", isLike).commit();
    }

    /**
     * Uses the same key scheme that getThemeLikeNum reads.
     */
    public static void setThemeLikeNum(Context context, int likeNum, String packageName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(packageName + "_like_num", likeNum).commit();
    }

    /**
     * Writes the name that getThemePackageName reads back.
     */
    public static void setThemePackageName(Context c, String themePackageName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

        try {
            prefs.edit().putString("pref_theme_package_name", themePackageName).commit();
        } catch (ClassCastException ex) {
            prefs.edit().putString("pref_theme_package_name", themePackageName).commit();
        }

    }

    public final String getAppFilter() {
        return this.mAppFilter;
    }

    /**
     * The key depends on mApplyTheme: a component when it is true, or a drawable name otherwise.
     * An absent key gives null.
     */
    public final String getDrawableName(String componentName) {
        if (this.mDrawableMap == null) {
            return null;
        } else {
            return this.mDrawableMap.containsKey(componentName) ? (String)this.mDrawableMap.get(componentName) : null;
        }
    }

    /**
     * For zip themes, the unpacked file's folder_background_drawable is used when present.
     * Otherwise it gets the same background as a component whose name starts with 'a', because the
     * empty name maps to that key.
     */
    public Drawable getFolderIconBackground(Context context) {
        Drawable result = null;
        if (this.mIsZipTheme) {
            String fileName = null;
            if (!TextUtils.isEmpty(fileName)) {
                fileName = fileName;
            } else {
                fileName = getThemeFileName(this.mContext);
            }

            result = DeviceUtils.loadLocalDrawable("folder_background_drawable", fileName);
        }

        return result != null ? result : this.getIconBackgroundDrawable("");
    }

    /**
     * The key is the first character of the name, with 97 ('a') for an empty name. With one
     * background it is returned directly and not cached. With several, one is picked at random and
     * cached for that letter, so "com.foo" and "com.bar" share one pick, keyed by 'c'. The result
     * is null when no backgrounds were loaded.
     */
    public final Drawable getIconBackgroundDrawable(String componentName) {
        char id = 97;
        if (!TextUtils.isEmpty(componentName)) {
            id = componentName.charAt(DEFAULT_INDEX);
        }

        if (this.mIconBgOrder == null) {
            this.mIconBgOrder = new HashMap();
        }

        Drawable result = (Drawable)this.mIconBgOrder.get(String.valueOf(id));
        if (result != null) {
            return result;
        } else if (this.mIconBg == null) {
            return null;
        } else {
            int size = this.mIconBg.size();
            if (size == 0) {
                return null;
            } else if (size == 1) {
                result = (Drawable)this.mIconBg.get(DEFAULT_INDEX);
                return result;
            } else {
                if (this.mRandom == null) {
                    this.mRandom = new Random();
                }

                int index = this.mRandom.nextInt(size);
                result = (Drawable)this.mIconBg.get(index);
                this.mIconBgOrder.put(String.valueOf(id), result);
                return result;
            }
        }
    }

    /**
     * Same letter-keyed pick as getIconBackgroundDrawable, but from mIconPureBg, which is set only
     * for zip themes whose backgrounds all passed the dominant-color check.
     */
    public final Drawable getIconBackgroundPureDrawable(String componentName) {
        char id = 97;
        if (!TextUtils.isEmpty(componentName)) {
            id = componentName.charAt(DEFAULT_INDEX);
        }

        if (this.mIconBgPureOrder == null) {
            this.mIconBgPureOrder = new HashMap();
        }

        Drawable result = (Drawable)this.mIconBgPureOrder.get(String.valueOf(id));
        if (result != null) {
            return result;
        } else if (this.mIconPureBg == null) {
            return null;
        } else {
            int size = this.mIconPureBg.size();
            if (size == 0) {
                return null;
            } else if (size == 1) {
                result = (Drawable)this.mIconPureBg.get(DEFAULT_INDEX);
                return result;
            } else {
                if (this.mRandom == null) {
                    this.mRandom = new Random();
                }

                int index = this.mRandom.nextInt(size);
                result = (Drawable)this.mIconPureBg.get(index);
                this.mIconBgPureOrder.put(String.valueOf(id), result);
                return result;
            }
        }
    }

    public final HashMap<String, Drawable> getIconBgColorMulti() {
        return this.mIconColorBg;
    }

    /**
     * Picks a color background for an icon bitmap. The border color is taken first, or the
     * dominant color when the border color equals the tested value, and then converted to HSV.
     * mIconColorBg must be non-null on the first call, because its keys are read without a check.
     */
    public Drawable getIconBgColorType(Bitmap bitmap) {
        int dominantColor = ImageColorUtils.getBorderColor(bitmap);
        if (dominantColor == -15584170) {
            dominantColor = ImageColorUtils.getDominantColor(bitmap);
        }

        // The OR sets the top (alpha) byte to all ones, so Color.colorToHSV always gets an opaque
        // color.
        dominantColor |= -16777216;
        float[] hsva = new float[3];
        Color.colorToHSV(dominantColor, hsva);
        Drawable dra = null;
        if (this.mIconBackColorNameMap == null) {
            this.mIconBackColorNameMap = new HashMap();
            Set<String> keys = this.mIconColorBg.keySet();
            if (keys.size() > 0) {
                // The first color word in the check order below wins for each key, so "white_red"
                // counts only as white. When two keys share a word, the key that HashMap iteration
                // reaches last is the one kept.
                Iterator keyIterator = keys.iterator();

                keyLoop:
                while(true) {
                    String key;
                    do {
                        if (!keyIterator.hasNext()) {
                            break keyLoop;
                        }

                        key = (String)keyIterator.next();
                    } while(key == null);

                    if (key.contains("white")) {
                        this.mIconBackColorNameMap.put("white", key);
                    } else if (key.contains("black")) {
                        this.mIconBackColorNameMap.put("black", key);
                    } else if (key.contains("red")) {
                        this.mIconBackColorNameMap.put("red", key);
                    } else if (key.contains("yellow")) {
                        this.mIconBackColorNameMap.put("yellow", key);
                    } else if (key.contains("green")) {
                        this.mIconBackColorNameMap.put("green", key);
                    } else if (key.contains("cyan")) {
                        this.mIconBackColorNameMap.put("cyan", key);
                    } else if (key.contains("blue")) {
                        this.mIconBackColorNameMap.put("blue", key);
                    } else if (key.contains("purple")) {
                        this.mIconBackColorNameMap.put("purple", key);
                    }
                }
            }
        }

        // hsva[1] is saturation and hsva[2] is value, both in 0 to 1. Value up to 0.25 chooses
        // black, and saturation under 0.2 with value over 0.75 chooses white.
        if ((double)hsva[2] <= 0.25D) {
            dra = (Drawable)this.mIconColorBg.get(this.mIconBackColorNameMap.get("black"));
        } else if ((double)hsva[1] < 0.2D && (double)hsva[2] > 0.75D) {
            dra = (Drawable)this.mIconColorBg.get(this.mIconBackColorNameMap.get("white"));
        } else {
            // The hue is truncated to whole degrees in 0 to 359, so 212.8 gives 212.
            int index = (int)hsva[0];
            // Each slot holds the background for one color word. A word that no key matched leaves
            // a null slot, which the loop below passes over.
            if (this.mIconColorBgHub.size() == 0) {
                this.mIconColorBgHub.put(0, this.mIconColorBg.get(this.mIconBackColorNameMap.get("red")));
                this.mIconColorBgHub.put(60, this.mIconColorBg.get(this.mIconBackColorNameMap.get("yellow")));
                this.mIconColorBgHub.put(120, this.mIconColorBg.get(this.mIconBackColorNameMap.get("green")));
                this.mIconColorBgHub.put(180, this.mIconColorBg.get(this.mIconBackColorNameMap.get("cyan")));
                this.mIconColorBgHub.put(240, this.mIconColorBg.get(this.mIconBackColorNameMap.get("blue")));
                this.mIconColorBgHub.put(320, this.mIconColorBg.get(this.mIconBackColorNameMap.get("purple")));

                this.mIconColorBgIndex.add(0);
                this.mIconColorBgIndex.add(60);
                this.mIconColorBgIndex.add(120);
                this.mIconColorBgIndex.add(180);
                this.mIconColorBgIndex.add(240);
                this.mIconColorBgIndex.add(320);
            }

            // Try the hue slots nearest to the icon's hue first
            Collections.sort(this.mIconColorBgIndex, new HueDistanceComparator(index));

            // The first slot in the sorted order that has a drawable is used; when all six are
            // null, dra stays null.
            for(int i = 0; i < this.mIconColorBgIndex.size(); ++i) {
                Integer j = (Integer)this.mIconColorBgIndex.get(i);
                dra = (Drawable)this.mIconColorBgHub.get(j);
                if (dra != null) {
                    break;
                }
            }
        }

        // Fallback order: white, then black, then the plain letter-keyed background for 'a'. The
        // result can still be null if none of these exist.
        if (dra == null) {
            dra = (Drawable)this.mIconColorBg.get(this.mIconBackColorNameMap.get("white"));
        }

        if (dra == null) {
            dra = (Drawable)this.mIconColorBg.get(this.mIconBackColorNameMap.get("black"));
        }

        if (dra == null) {
            dra = this.getIconBackgroundDrawable("");
        }

        return dra;
    }

    /**
     * Same hue matching as getIconBgColorType, but over mUponColorImg. If that map is null, an
     * empty map is created first, and the overlay falls back to getUponDrawable.
     */
    public final Drawable getIconUponColorType(Bitmap bitmap) {
        int dominantColor = ImageColorUtils.getBorderColor(bitmap);
        if (dominantColor == -15584170) {
            dominantColor = ImageColorUtils.getDominantColor(bitmap);
        }

        dominantColor |= -16777216;
        float[] hsva = new float[3];
        Color.colorToHSV(dominantColor, hsva);
        Drawable dra = null;
        // The name map is built once, so keys added to mUponColorImg after the first call are
        // never matched.
        if (this.mUponColorNameMap == null) {
            this.mUponColorNameMap = new HashMap();
            if (this.mUponColorImg == null) {
                this.mUponColorImg = new HashMap();
            }

            Set<String> keys = this.mUponColorImg.keySet();
            if (keys.size() > 0) {
                Iterator keyIterator = keys.iterator();

                keyLoop:
                while(true) {
                    String key;
                    do {
                        if (!keyIterator.hasNext()) {
                            break keyLoop;
                        }

                        key = (String)keyIterator.next();
                    } while(key == null);

                    if (key.contains("white")) {
                        this.mUponColorNameMap.put("white", key);
                    } else if (key.contains("black")) {
                        this.mUponColorNameMap.put("black", key);
                    } else if (key.contains("red")) {
                        this.mUponColorNameMap.put("red", key);
                    } else if (key.contains("yellow")) {
                        this.mUponColorNameMap.put("yellow", key);
                    } else if (key.contains("green")) {
                        this.mUponColorNameMap.put("green", key);
                    } else if (key.contains("cyan")) {
                        this.mUponColorNameMap.put("cyan", key);
                    } else if (key.contains("blue")) {
                        this.mUponColorNameMap.put("blue", key);
                    } else if (key.contains("purple")) {
                        this.mUponColorNameMap.put("purple", key);
                    }
                }
            }
        }

        // The black and white thresholds are the same as in getIconBgColorType.
        if ((double)hsva[2] <= 0.25D) {
            dra = (Drawable)this.mUponColorImg.get(this.mUponColorNameMap.get("black"));
        } else if ((double)hsva[1] < 0.2D && (double)hsva[2] > 0.75D) {
            dra = (Drawable)this.mUponColorImg.get(this.mUponColorNameMap.get("white"));
        } else {
            int index = (int)hsva[0];
            if (this.mUponColorHub.size() == 0) {
                this.mUponColorHub.put(0, this.mUponColorImg.get(this.mUponColorNameMap.get("red")));
                this.mUponColorHub.put(60, this.mUponColorImg.get(this.mUponColorNameMap.get("yellow")));
                this.mUponColorHub.put(120, this.mUponColorImg.get(this.mUponColorNameMap.get("green")));
                this.mUponColorHub.put(180, this.mUponColorImg.get(this.mUponColorNameMap.get("cyan")));
                this.mUponColorHub.put(240, this.mUponColorImg.get(this.mUponColorNameMap.get("blue")));
                this.mUponColorHub.put(320, this.mUponColorImg.get(this.mUponColorNameMap.get("purple")));

                this.mUPonColorIndex.add(0);
                this.mUPonColorIndex.add(60);
                this.mUPonColorIndex.add(120);
                this.mUPonColorIndex.add(180);
                this.mUPonColorIndex.add(240);
                this.mUPonColorIndex.add(320);
            }

            // The overlay slots are sorted with HueDistanceComparatorAlt, constructed from the
            // truncated hue.
            Collections.sort(this.mUPonColorIndex, new HueDistanceComparatorAlt(index));

            for(int i = 0; i < this.mUPonColorIndex.size(); ++i) {
                Integer j = (Integer)this.mUPonColorIndex.get(i);
                dra = (Drawable)this.mUponColorHub.get(j);
                if (dra != null) {
                    break;
                }
            }
        }

        // When no colored slot matches, white is tried, then black, and then the letter-keyed
        // overlay for 'a'.
        if (dra == null) {
            dra = (Drawable)this.mUponColorImg.get(this.mUponColorNameMap.get("white"));
        }

        if (dra == null) {
            dra = (Drawable)this.mUponColorImg.get(this.mUponColorNameMap.get("black"));
        }

        if (dra == null) {
            dra = this.getUponDrawable("");
        }

        return dra;
    }

    public final Drawable getMaskDrawable() {
        return this.mMaskImg;
    }

    public final float getScale() {
        return this.mScale;
    }

    public final Context getSkinContext() {
        return this.mSkinContext;
    }

    public final String getThemePackageName() {
        return this.mPackageName;
    }

    public final HashMap<String, Drawable> getUponColorMulti() {
        return this.mUponColorImg;
    }

    /**
     * Picks an overlay with the same first-letter caching rules as getIconBackgroundDrawable, from
     * mUponImg.
     */
    public final Drawable getUponDrawable(String componentName) {
        char id = 97;
        if (!TextUtils.isEmpty(componentName)) {
            id = componentName.charAt(DEFAULT_INDEX);
        }

        if (this.mIconUponOrder == null) {
            this.mIconUponOrder = new HashMap();
        }

        Drawable result = (Drawable)this.mIconUponOrder.get(String.valueOf(id));
        if (result != null) {
            return result;
        } else if (this.mUponImg == null) {
            return null;
        } else {
            int size = this.mUponImg.size();
            if (size == 0) {
                return null;
            } else if (size == 1) {
                result = (Drawable)this.mUponImg.get(DEFAULT_INDEX);
                return result;
            } else {
                if (this.mRandom == null) {
                    this.mRandom = new Random();
                }

                int index = this.mRandom.nextInt(size);
                result = (Drawable)this.mUponImg.get(index);
                this.mIconUponOrder.put(String.valueOf(id), result);
                return result;
            }
        }
    }

    /**
     * Returns the live map, so callers see later parses and any change they make affects
     * getDrawableName.
     */
    public final HashMap<String, String> getmDrawableMap() {
        return this.mDrawableMap;
    }

    /**
     * Creates or empties mDrawableList before filling it, so repeated calls never duplicate
     * entries. Any parse failure is swallowed and can leave the list partly filled.
     */
    protected final void initByDrawable() {
        if (this.mDrawableList == null) {
            this.mDrawableList = new ArrayList();
        } else {
            this.mDrawableList.clear();
        }

        try {
            this.parseFromXMLForDrawableList();
        } catch (Exception ignored) {
        }

    }

    /**
     * True only when an iconmask image was resolved by one of the parse paths.
     */
    public final boolean supportIconMask() {
        return this.mMaskImg != null;
    }

    /**
     * Returns at once on the main thread or once isThemeInitFinish is true. Otherwise it waits up
     * to 1000 ms on lock, and a notify on lock ends the wait sooner. The flag is not checked
     * again, so it can return while initialisation is still running.
     */
    @WorkerThread
    public final void waitThemeInitFinish() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
        } else if (!this.isThemeInitFinish) {
            synchronized(this.lock) {
                try {
                    this.lock.wait(1000L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }

    static {
        // Creates a Canvas when the class loads, and the instance is not kept.
        new Canvas();
    }
}
