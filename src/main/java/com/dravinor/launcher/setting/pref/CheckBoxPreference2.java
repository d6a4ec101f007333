/*
 * Adds nothing to CheckBoxPreference. It provides only the constructor that inflation from
 * preference XML calls with attributes.
 */
package com.dravinor.launcher.setting.pref;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

/** The settings screens' on/off preference, a two-state preference with a check box. */
public class CheckBoxPreference2 extends CheckBoxPreference {
    public CheckBoxPreference2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
