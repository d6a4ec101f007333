/*
 * Checks that a font saved through the theme settings' font list preference is the one UserFonts
 * reads back. Nothing is set at first; after the serif Bold entry's save string is stored, both
 * the style and the typeface come back bold.
 */
package com.dravinor.launcher.fontdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Typeface;

import com.dravinor.launcher.setting.pref.FontListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserFontsTest {
    @Test
    public void fontChosenInThemeSettingsIsTheOneTheLauncherReads() {
        Context context = RuntimeEnvironment.getApplication();
        // With no font preference stored yet, the reader returns null rather than a default
        // typeface.
        assertNull(UserFonts.getTypefaceFromPref(context));
        SelfFontBean bold = null;
        for (SelfFontBean bean : UserFonts.GetInstance().getFontList(context)) {
            if ("serif".equals(bean.mFontName) && "Bold".equals(bean.mStyle)) bold = bean;
        }
        // Stores the entry exactly as the preference writes it. If the list has no serif Bold
        // entry, `bold` stays null and this line throws.
        new FontListPreference(context).setValue(bold.getSavePrefStr());
        assertEquals(Typeface.BOLD, UserFonts.getTypefaceStyleFromPref(context));
        assertEquals(Typeface.BOLD, UserFonts.getTypefaceFromPref(context).getStyle());
    }
}
