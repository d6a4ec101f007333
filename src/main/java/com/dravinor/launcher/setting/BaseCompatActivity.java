package com.dravinor.launcher.setting;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the plain (toolbar-less) settings pages such as HelpActivity. */
public class BaseCompatActivity extends AppCompatActivity {
}
