/*
 * Receives parse events from an XML parser and records one LottieItem per "item" element in the
 * map passed to the constructor. Each item is keyed by its "component" attribute, and its "json"
 * and "imageAssetsFolder" attributes go into the item. All other events only call the default
 * handler.
 */
package com.dravinor.launcher.theme;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ThemeItemHandler extends DefaultHandler {
    final HashMap hashMap;

    ThemeItemHandler(HashMap map) {
        this.hashMap = map;
    }

    @Override
    public final void characters(char[] cArr, int i, int i2) throws SAXException {
        super.characters(cArr, i, i2);
    }

    @Override
    public final void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public final void endElement(String str, String str2, String str3) throws SAXException {
        super.endElement(str, str2, str3);
    }

    @Override
    public final void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public final void startElement(String str, String str2, String str3, Attributes attributes) throws SAXException {
        super.startElement(str, str2, str3, attributes);
        // The qualified name (third argument) is compared, so matching does not depend on
        // namespace processing. A repeated component key replaces the earlier item, and a missing
        // attribute is stored as null.
        if ("item".equals(str3)) {
            LottieItem lottieItem = new LottieItem();
            String value = attributes.getValue("component");
            String value2 = attributes.getValue("json");
            String value3 = attributes.getValue("imageAssetsFolder");
            lottieItem.json = value2;
            lottieItem.imageAssetsFolder = value3;
            this.hashMap.put(value, lottieItem);
        }
    }
}
