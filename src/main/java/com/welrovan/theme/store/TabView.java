/*
 * Base tab page whose lifecycle hooks, result callback, setApply and update all do nothing by
 * default, so a subclass overrides only the ones it needs.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TabView extends FrameLayout {

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Lets a hosting screen pass an activity result on to the tab.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {};
    
    protected void onCreate() {};
    protected void onStart() {};
    protected void onResume() {};
    protected void onStop() {};
    protected void onDestroy() {};
    
    public void setApply(String title) {};    
    
    
    public void update() {}
}
