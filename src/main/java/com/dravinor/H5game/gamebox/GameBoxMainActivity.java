/*
 * Hosts the game box: onCreate lays out a container, makes the status bar transparent with dark
 * icons on API 23 and later, and places a new GameBoxFragment into the container; onResume and
 * onPause forward to MobclickAgent.
 */
package com.dravinor.H5game.gamebox;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dravinor.launcher.R;
import com.umeng.analytics.MobclickAgent;

import app.gamebox.GameBoxFragment;

public class GameBoxMainActivity extends FragmentActivity {

    private GameBoxFragment fragment;

    public static final int DEFAULT_MODE = 0;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamebox_container);

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        Window window = getWindow();
        View v = window.getDecorView();

        // This call replaces every system UI flag with LAYOUT_STABLE alone, so it must come before
        // the light-status-bar flag is ORed in below, or that flag would be lost.
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not paint the status bar
        // itself, so the transparent colour set next would have no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if(currentApiVersion >= Build.VERSION_CODES.M){
            View decor = getWindow().getDecorView();
            if (decor != null) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        fragment = new GameBoxFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
