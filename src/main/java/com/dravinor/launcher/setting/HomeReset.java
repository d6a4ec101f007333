/*
 * Declares an empty activity that adds nothing to inherited Activity behaviour.
 */
package com.dravinor.launcher.setting;

import android.app.Activity;

public class HomeReset extends Activity {
}
