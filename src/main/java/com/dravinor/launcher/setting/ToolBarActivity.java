package com.dravinor.launcher.setting;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dravinor.launcher.R;
import com.dravinor.launcher.theme.ThemeColor;

/**
 * Base of the settings screens: after setContentView it takes the layout's toolbar (id toolbar)
 * as the action bar, sends its navigation click to navigationOnClick and colours it.
 */
public class ToolBarActivity extends AppCompatActivity {
    /**
     * mToolbar is null until setContentView runs, and stays null for layouts without a toolbar
     * view.
     */
    protected Toolbar mToolbar;
    protected int mThemeColor;

    /**
     * Both overloads call initToolBar after inflating, so subclasses can use mToolbar right after
     * setContentView in onCreate.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolBar();
    }

    protected void initToolBar() {
        mToolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar skip the setup, and no listener or colour is applied.
        if (mToolbar == null) {
            return;
        }
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(v -> navigationOnClick());
        updateToolbarBackgroundColor();
    }

    /**
     * Subclasses override this to change what the navigation icon does. By default it closes the
     * screen.
     */
    protected void navigationOnClick() {
        finish();
    }

    public void updateToolbarBackgroundColor() {
        // The colour is cached in mThemeColor even when there is no toolbar. The status bar is
        // only recoloured together with a toolbar.
        mThemeColor = ThemeColor.getThemeColor();
        if (mToolbar != null) {
            getWindow().setStatusBarColor(mThemeColor);
            mToolbar.setBackgroundColor(mThemeColor);
        }
    }
}
