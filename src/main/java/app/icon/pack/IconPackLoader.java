/*
 * Reads an installed icon pack's resources through a context created for that package: a map from
 * component names to drawable names from its appfilter XML, an ordered list of drawable names and
 * category headers from its drawable XML, and the back, upon and mask layer drawables. load is the
 * entry point: it records the pack, builds the context, parses drawable.xml, builds the appfilter
 * map only when that list comes out empty, and finally reads icon_pack_cfg. loadAppFilter reads
 * the compiled xml resource first and switches to a DOM parse of an appfilter.xml file only if
 * that throws. Results stay in fields and are reused until a different package name reaches load.
 */
package app.icon.pack;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.icon.ShapeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class IconPackLoader {

    static {
        new Canvas();
    }

    /**
     * Context for the icon pack package itself, so getResources and getIdentifier resolve the
     * pack's own resources; the caller's context is used only if none was produced.
     */
    private Context context;

    /** The package name of the icon pack. */
    private String packageName;

    /**
     * Last package name passed to load; a repeat call with the same name returns at once and keeps
     * the parsed data.
     */
    private String currentPackage;

    /** Maps intent with filename. */
    private HashMap<String, String> componentToDrawable;

    /** Maps intents of type calendar to hold the prefix of the resource. */
    private HashMap<String, String> calendarPrefixes;

    /**
     * Filled from the first iconback element seen; later iconback elements are skipped while this
     * list is non-null.
     */
    private ArrayList<Drawable> backIcons;
    /**
     * Filled from the first iconupon element seen; later ones are skipped while this list is
     * non-null.
     */
    private ArrayList<Drawable> uponIcons;
    /**
     * Set from the first iconmask element; later ones are skipped while it is non-null.
     */
    private Drawable maskIcon;

    /**
     * Names in document order from drawable.xml, with category titles stored behind a "<>" prefix
     * so headers and icons share one list.
     */
    private ArrayList<String> drawableNames;

    /**
     * Used only by the DOM fallback in loadAppFilter; stays null if the factory could not be
     * configured.
     */
    private DocumentBuilder xmlBuilder;

    private boolean loaded;

    public IconPackLoader() {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Icon pack XML comes from other packages; keep entity references unexpanded.
            factory.setExpandEntityReferences(false);
            xmlBuilder = factory.newDocumentBuilder();
        } catch (final ParserConfigurationException e) {
        }
        loaded = false;
    }

    /**
     * Returns null instead of throwing when the id is not found, e.g. the id 0 that a failed
     * getIdentifier lookup returns, so callers simply skip null results.
     */
    public static Drawable loadDrawable(final Resources res, final int id) {
        Drawable d = null;
        try {
            d = res.getDrawable(id);
        } catch (Resources.NotFoundException e) {
        }
        return d;
    }

    /**
     * Walks the pack's res/xml/appfilter with a pull parser. If the pack has no such resource,
     * getIdentifier returns 0 and getXml throws Resources.NotFoundException outside the try below;
     * that exception reaches loadAppFilter and starts its DOM fallback.
     */
    private void parseAppFilterXml() {
        final Resources res = context.getResources();
        final int theId = res.getIdentifier("appfilter", "xml", this.packageName);
        final XmlPullParser xml = context.getResources().getXml(theId);
        int eventType;
        try {
            // Steps onto the first event; a parse failure here logs and returns, leaving the
            // freshly cleared maps empty.
            xml.next();
            eventType = xml.getEventType();
        } catch (final XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (final IOException e) {
            e.printStackTrace();
            return;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                final String name = xml.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (name != null) {
                            if (name.equals("item")) {
                                final String componentName = xml.getAttributeValue(null, "component");
                                final String drawableName = xml.getAttributeValue(null, "drawable");
                                // A later item with the same component replaces the earlier one; a
                                // missing attribute puts a null key or value, which HashMap
                                // accepts.
                                componentToDrawable.put(componentName, drawableName);
                            } else if (name.equals("iconback") && this.backIcons == null) {
                                // Every attribute of iconback, whatever its name, is treated as a
                                // drawable name in the pack; values that do not resolve are
                                // dropped, so the list can be shorter than the attribute count.
                                final int attributeCount = xml.getAttributeCount();
                                this.backIcons = new ArrayList<>(attributeCount);
                                for (int i = 0; i < attributeCount; ++i) {
                                    final Drawable d = IconPackLoader.loadDrawable(res, res.getIdentifier(
                                            xml.getAttributeValue(i), "drawable", this.packageName));
                                    if (d != null) {
                                        this.backIcons.add(d);
                                    }
                                }
                            } else if (name.equals("iconupon") && this.uponIcons == null) {
                                final int attributeCount = xml.getAttributeCount();
                                this.uponIcons = new ArrayList<>(attributeCount);
                                for (int i = 0; i < attributeCount; ++i) {
                                    final Drawable d = IconPackLoader.loadDrawable(res, res.getIdentifier(
                                            xml.getAttributeValue(i), "drawable", this.packageName));
                                    if (d != null) {
                                        this.uponIcons.add(d);
                                    }
                                }
                            } else if (name.equals("iconmask") && this.maskIcon == null && xml.getAttributeCount() > 0) {
                                this.maskIcon = IconPackLoader.loadDrawable(res,
                                        res.getIdentifier(xml.getAttributeValue(0), "drawable", this.packageName));
                            } else if (name.equals("scale")) {
                                final String factor = xml.getAttributeValue(0);
                                try {
                                    final float f = Float.parseFloat(factor);
                                } catch (final Exception e) {
                                }
                            } else if (name.equals("calendar")) {
                                // Records the prefix, then maps the component to prefix+1 through
                                // prefix+31; each put replaces the one before, so the map ends
                                // with day 31, e.g. prefix "cal_" leaves "cal_31".
                                final String componentName = xml.getAttributeValue(null, "component");
                                final String prefix = xml.getAttributeValue(null, "prefix");
                                calendarPrefixes.put(componentName, prefix);
                                for (int i = 1; i <= 31; ++i) {
                                    componentToDrawable.put(componentName, prefix + i);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xml.next();
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Same pull-parser walk over the pack's res/xml/drawable. A missing resource makes getXml
     * throw; load catches that, leaving drawableNames empty so load goes on to loadAppFilter.
     */
    private void parseDrawableXml() {
        final int theId = context.getResources().getIdentifier("drawable", "xml", this.packageName);
        final XmlPullParser xml = context.getResources().getXml(theId);
        int eventType;
        try {
            xml.next();
            eventType = xml.getEventType();
        } catch (final XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (final IOException e) {
            e.printStackTrace();
            return;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                final String name = xml.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (name != null) {
                            if (name.equals("item")) {
                                final String drawableName = xml.getAttributeValue(null, "drawable");
                                this.drawableNames.add(drawableName);
                            } else if (name.equals("category")) {
                                final String title = xml.getAttributeValue(null, "title");
                                // A category titled "Tools" is stored as "<>Tools", so readers of
                                // getDrawableNames tell headers from drawable names by that
                                // prefix.
                                this.drawableNames.add("<>" + title);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xml.next();
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Returns the live map rather than a copy; it is null until loadAppFilter first runs, and
     * later runs clear and refill the same object.
     */
    public HashMap<String, String> getComponentMap() {
        return componentToDrawable;
    }

    /**
     * Returns the live list; it is null until load first parses drawable.xml and is cleared in
     * place on later loads.
     */
    public ArrayList<String> getDrawableNames() {
        return drawableNames;
    }

    /**
     * Two nulls count as equal under TextUtils.equals, so a repeated null name also returns early.
     */
    public void load(final Context mContext, final String packageName) throws PackageManager.NameNotFoundException,
            IOException, SAXException {
        if (TextUtils.equals(currentPackage, packageName)) {
            return;
        }
        currentPackage = packageName;

        this.packageName = packageName;
        // Throws NameNotFoundException to the caller when the pack is not installed;
        // CONTEXT_IGNORE_SECURITY is a standard createPackageContext flag.
        context = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        if (context == null) {
            context = mContext;
        }
        // While loaded is false, drawable.xml is read first and appfilter only when that yields no
        // names; otherwise appfilter is reloaded directly.
        if (!loaded) {
            if (drawableNames == null) {
                drawableNames = new ArrayList<>();
            } else {
                drawableNames.clear();
            }
            try {
                parseDrawableXml();
            } catch (final Exception e) {
            }
            // A pack with a non-empty drawable.xml skips appfilter here, so getComponentMap keeps
            // its earlier contents, or null.
            if (ShapeUtils.isNullOrEmpty(drawableNames)) {
                loadAppFilter();
            }
        } else {
            loadAppFilter();
        }
        try {
            // Config parsing failures are logged and do not fail load.
            parseIconPackConfig();
        } catch (final Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Clears or creates both maps before parsing so entries from a previously loaded pack never
     * mix in; the layer drawables, in contrast, are filled only while still null.
     */
    public void loadAppFilter() throws PackageManager.NameNotFoundException, IOException, SAXException {
        if (componentToDrawable == null) {
            componentToDrawable = new HashMap<>(20);
        } else {
            componentToDrawable.clear();
        }
        if (calendarPrefixes == null) {
            calendarPrefixes = new HashMap<>(20);
        } else {
            calendarPrefixes.clear();
        }

        try {
            parseAppFilterXml();
        } catch (final Exception e) {
            // Opens assets/appfilter.xml first; the raw resource is tried only when opening the
            // asset fails with something other than IOException.
            InputStream appfilterXml = null;
            try {
                appfilterXml = context.getAssets().open("appfilter.xml");
            } catch (final IOException e1) {
            } catch (final Exception e2) {
                try {
                    final int appfilterId = context
                            .getResources().getIdentifier("appfilter.xml", "raw", this.packageName);
                    appfilterXml = context.getResources().openRawResource(appfilterId);
                } catch (final Exception e3) {
                }
            }
            // The DOM path applies the same rules as the pull parser: all items, then only the
            // first calendar, iconback, iconupon and iconmask elements.
            final Document doc = xmlBuilder.parse(appfilterXml);
            final Element root = doc.getDocumentElement();
            final NodeList itemList = root.getElementsByTagName("item");

            // DOM getAttribute returns an empty string for a missing attribute, not null as the
            // pull parser does.
            for (int i = 0; i < itemList.getLength(); ++i) {
                final Element item = (Element) itemList.item(i);
                final String componentName = item.getAttribute("component");
                final String drawableName = item.getAttribute("drawable");
                componentToDrawable.put(componentName, drawableName);
            }

            final NodeList calendarList = root.getElementsByTagName("calendar");
            // Only the first calendar element is used here; as in parseAppFilterXml, the 31 puts
            // leave the component mapped to the prefix followed by 31.
            if (calendarList.getLength() > 0) {
                final Element item = (Element) calendarList.item(0);
                final String componentName = item.getAttribute("component");
                final String prefix = item.getAttribute("prefix");
                calendarPrefixes.put(componentName, prefix);

                for (int j = 1; j <= 31; j++) {
                    componentToDrawable.put(componentName, prefix + j);
                }
            }

            // get all icon back
            final NodeList iconbackList = root.getElementsByTagName("iconback");
            if (iconbackList.getLength() > 0 && this.backIcons == null) {
                this.backIcons = new ArrayList<Drawable>(4);

                // The pack's Resources come from PackageManager by package name; they are used to
                // resolve each attribute value to a drawable id.
                final PackageManager pm = this.context.getPackageManager();
                Resources appfilterResource = null;
                try {
                    appfilterResource = pm.getResourcesForApplication(this.packageName);
                } catch (final PackageManager.NameNotFoundException e2) {
                }

                final Element iconback = (Element) iconbackList.item(0);
                final NamedNodeMap iconbackAttribute = iconback.getAttributes();
                // Each attribute value, read back through its node name, is resolved as a drawable
                // in the pack; unresolved values are skipped.
                for (int k = 0; k < iconbackAttribute.getLength(); k++) {
                    final Node attr = iconbackAttribute.item(k);

                    final int resourceid = appfilterResource.getIdentifier(iconback.getAttribute(attr.getNodeName()),
                            "drawable", this.packageName);
                    final Drawable d = IconPackLoader.loadDrawable(appfilterResource, resourceid);
                    if (d != null) {
                        backIcons.add(d);
                    }
                }
            }

            final NodeList iconuponList = root.getElementsByTagName("iconupon");
            if (iconuponList.getLength() > 0 && this.uponIcons == null) {
                this.uponIcons = new ArrayList<Drawable>(4);

                final PackageManager pm = this.context.getPackageManager();
                Resources appfilterResource = null;
                try {
                    appfilterResource = pm.getResourcesForApplication(this.packageName);
                } catch (final PackageManager.NameNotFoundException e2) {
                }

                final Element iconupon = (Element) iconuponList.item(0);
                final NamedNodeMap iconuponAttribute = iconupon.getAttributes();
                for (int l = 0; l < iconuponAttribute.getLength(); l++) {
                    final Node attr = iconuponAttribute.item(l);

                    final int resourceid = appfilterResource.getIdentifier(iconupon.getAttribute(attr.getNodeName()),
                            "drawable", this.packageName);
                    final Drawable d = IconPackLoader.loadDrawable(appfilterResource, resourceid);
                    if (d != null) {
                        uponIcons.add(d);
                    }
                }
            }

            final NodeList iconmaskList = root.getElementsByTagName("iconmask");
            if (iconmaskList.getLength() > 0 && this.maskIcon == null) {

                final PackageManager pm = this.context.getPackageManager();
                Resources appfilterResource = null;
                try {
                    appfilterResource = pm.getResourcesForApplication(this.packageName);
                } catch (final PackageManager.NameNotFoundException e2) {
                }

                final Element iconmask = (Element) iconmaskList.item(0);
                final NamedNodeMap iconmaskAttribute = iconmask.getAttributes();
                // Only the first attribute of the first iconmask names the mask.
                final Node attr = iconmaskAttribute.item(0);

                final int resourceid = appfilterResource.getIdentifier(iconmask.getAttribute(attr.getNodeName()),
                        "drawable", this.packageName);
                this.maskIcon = IconPackLoader.loadDrawable(appfilterResource, resourceid);
            }

            final NodeList scaleList = root.getElementsByTagName("scale");
            if (scaleList != null) {
                try {
                    final Element scale = (Element) iconuponList.item(0);
                    final Node attr = scale.getAttributes().item(0);

                    final Float factor = Float.parseFloat(scale.getAttribute(attr.getNodeName()));
                } catch (final Exception e2) {
                }
            }

        }
    }

    /**
     * Reads the optional res/xml/icon_pack_cfg of the pack; an id of 0 means the pack has none,
     * and returning here avoids the exception getXml would throw for it.
     */
    public void parseIconPackConfig() throws Exception {
        final int theId = context.getResources().getIdentifier("icon_pack_cfg", "xml", this.packageName);
        if (theId == 0) {
            return;
        }

        final XmlPullParser xml = context.getResources().getXml(theId);

        int eventType;
        try {
            xml.next();
            eventType = xml.getEventType();
        } catch (final XmlPullParserException e) {
            e.printStackTrace();
            return;
        } catch (final IOException e) {
            e.printStackTrace();
            return;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                final String name = xml.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (name != null) {
                            // Factors are parsed but not applied.
                            if ("cut_as_base_icon_f".equals(name)) {
                                final String factor = xml.getAttributeValue(null, "factor");
                                if (!TextUtils.isEmpty(factor)) {
                                    final float zoomUp = Float.parseFloat(factor);
                                }
                            } else {
                                final String factor = xml.getAttributeValue(null, "factor");
                                if (!TextUtils.isEmpty(factor)) {
                                    // Drops the last character before parsing, e.g. a value of
                                    // "120%" parses as 120.0.
                                    final float factorValue = Float
                                            .parseFloat(factor.substring(0, factor.length() - 1));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xml.next();
            } catch (final Exception e) {
                // After any exception the parser still advances, so a bad element is skipped; if
                // this second next() throws, the exception leaves the method and load logs it.
                eventType = xml.next();
            }
        }
    }
}
