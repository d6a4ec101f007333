/*
 * Edits the dock background: an on/off switch, one of five shapes, a color, a transparency
 * percentage, and whether the background also covers the navigation bar. init reads the five saved
 * values into fields, builds one DockShapeDrawable from them, and sets it as the background of a
 * RecyclerView that shows the current dock icons over a strip cut from the wallpaper. Each
 * listener updates its field and that same drawable, so the preview changes as the user edits.
 * setEnable greys out and blocks the other controls while the background is off. The fields are
 * written back to SettingsProvider only in onStop.
 */
package com.dravinor.launcher.setting.dock;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.ToolBarActivity;
import com.dravinor.launcher.theme.ThemeColor;
import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.material.widget.Switch;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Map;

import com.extra.preferencelib.preferences.colorpicker.ColorCircleDrawable;
import app.wallpaper4.ToastUtils;

public class DockBgSettingActivity extends ToolBarActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

  /**
   * Used in init as the lower bound for the top edge of the wallpaper crop, so the crop never
   * starts above the bitmap.
   */
  public final static int ZERO = 0;
  /**
   * The only drawable the preview shows; every listener changes it in place. It must exist before
   * mShapeGroup.check and mSeekBar.setProgress run in init, because those calls fire listeners
   * that use it.
   */
  DockShapeDrawable mDrawable;
  private Switch mDockBgEnable;
  private FrameLayout mNavigationFl;
  private TextView mNavigationText;
  private View mDisableView;
  private TextView mShapeTitle;
  private RadioGroup mShapeGroup;
  private RadioButton mPlatform;
  private RadioButton mRect;
  private RadioButton mRound;
  private RadioButton mHalfRound;
  private RadioButton mArc;
  private TextView mColorTitle;
  ImageView mColorIcon;
  private TextView mSeekBatTitle;
  private SeekBar mSeekBar;
  private TextView mProgress;
  private FrameLayout mPreviewContent;
  private ImageView mPreviewBg;
  private RecyclerView mPreviewRecyclerView;
  private Switch mNavigationEnable;
  private int mNavBarHeight;
  private boolean mNavEnable;
  private PorterDuffColorFilter mColorFilter;
  /**
   * mShape holds 1 to 5, one value per radio button. mAlpha is the seek bar value, which the
   * formula (100 - mAlpha) / 100 * 255 treats as a transparency percentage: 0 gives 255, fully
   * opaque, and 100 gives 0.
   */
  private int mShape, mAlpha;
  int mColor;
  private boolean mDockEnable;

  /**
   * Turning the switch off sets the drawable's alpha to 0, so the background disappears while its
   * shape and color are kept. Turning it on recomputes the alpha from mAlpha, so the last
   * transparency comes back.
   */
  private Switch.OnCheckedChangeListener mDockBgSwitchChangeListener = new Switch.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(boolean isChecked) {
      mDockEnable = isChecked;
      if (mDockEnable) {
        // For example, mAlpha 80 gives 20 / 100 * 255 = 51.0, which truncates to 51.
        int alpha = (int) ((float) (100 - mAlpha) / 100 * 255);
        mDrawable.setAlpha(alpha);
      } else {
        mDrawable.setAlpha(0);
      }
      setEnable(isChecked);
    }
  };

  /**
   * The navigation option only records the flag and passes it to the drawable; setEnable decides
   * whether the switch can be used.
   */
  private Switch.OnCheckedChangeListener mNavigationSwitchChangeListener = new Switch.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(boolean isChecked) {
      mNavEnable = isChecked;
      mDrawable.setNavEnable(mNavEnable);
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dock_bg_setting);
    init();
  }

  private void init() {
    mDockBgEnable = findViewById(R.id.fragment_app_dock_bg_enable_button);
    mDockBgEnable.setThumbColor(ThemeColor.getSwitchThumbColor());
    mDockBgEnable.setTrackColor(ThemeColor.getSwitchTrackColor());
    mDockBgEnable.setOnCheckedChangeListener(mDockBgSwitchChangeListener);
    mNavigationFl = findViewById(R.id.fragment_app_dock_navigation_bar_bg_fl);
    mNavigationText = findViewById(R.id.fragment_app_dock_navigation_bar_bg_text);
    mDisableView = findViewById(R.id.dock_bg_disable_view);
    mDisableView.setOnClickListener(this);
    mShapeTitle = findViewById(R.id.fragment_app_dock_background_shape);
    mShapeGroup = findViewById(R.id.fragment_app_dock_bg_shape);
    mShapeGroup.setOnCheckedChangeListener(this);
    for (int i = 0; i < mShapeGroup.getChildCount(); i++) {
      View child = mShapeGroup.getChildAt(i);
      if (child instanceof RadioButton) {
        ((RadioButton) child).setTextColor(ThemeColor.getTitleEnableColor());
      }
    }
    mPlatform = findViewById(R.id.fragment_app_dock_bg_shape_platform);
    mRect = findViewById(R.id.fragment_app_dock_bg_shape_rect);
    mRound = findViewById(R.id.fragment_app_dock_bg_shape_round_rect);
    mHalfRound = findViewById(R.id.fragment_app_dock_bg_shape_half_round);
    mArc = findViewById(R.id.fragment_app_dock_bg_shape_arc);
    mColorTitle = findViewById(R.id.fragment_app_dock_background_color);
    mColorIcon = findViewById(R.id.fragment_app_dock_bg_color_icon);
    mSeekBatTitle = findViewById(R.id.fragment_app_dock_background_bar_title);
    mSeekBar = findViewById(R.id.fragment_app_dock_bg_seek_bar);
    mSeekBar.setOnSeekBarChangeListener(this);
    mSeekBar.setProgressDrawable(ThemeColor.getSeekBarDrawable(this));
    mProgress = findViewById(R.id.fragment_app_dock_bg_seek_bar_progress);
    mPreviewContent = findViewById(R.id.fragment_app_dock_bg_preview_fl);
    mPreviewBg = findViewById(R.id.fragment_app_dock_bg_preview_bg);
    mPreviewRecyclerView = findViewById(R.id.fragment_app_dock_bg_preview_recycler_view);
    // Icons are keyed by dock position. The grid has one column per icon, so every icon sits in
    // one row. An empty dock leaves the RecyclerView without a layout manager, so nothing is laid
    // out.
    Map<Integer, Drawable> icons = Launcher.getDockIcons();
    DockPreviewAdapter adapter = new DockPreviewAdapter(this, icons);
    adapter.setFolders(Launcher.getDockFolderIcons());
    int size = icons.size();
    if (size > 0) {
      mPreviewRecyclerView.setLayoutManager(new GridLayoutManager(this, size));
    }
    mPreviewRecyclerView.setAdapter(adapter);
    mNavigationEnable = findViewById(R.id.fragment_app_dock_bg_navigation_bar_enable_button);
    mNavigationEnable.setThumbColor(ThemeColor.getSwitchThumbColor());
    mNavigationEnable.setTrackColor(ThemeColor.getSwitchTrackColor());
    mNavigationEnable.setOnCheckedChangeListener(mNavigationSwitchChangeListener);

    // Without a navigation bar, its option is hidden. With one, the preview frame is made 120dp
    // taller than the bar's height, so the preview can extend into the bar area.
    if (!Utilities.hasNavBar(getResources())) {
      mNavigationFl.setVisibility(View.GONE);
    } else {
      mNavBarHeight = Utilities.getNavBarHeight(getResources());
      DisplayMetrics dm = getResources().getDisplayMetrics();
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPreviewContent.getLayoutParams();
      layoutParams.height = mNavBarHeight + Utilities.pxFromDp(120.0f, dm);
      mPreviewContent.setLayoutParams(layoutParams);
    }

    // Tints the compound drawables of the selected shape button with the theme color;
    // onCheckedChanged moves it from button to button.
    mColorFilter = new PorterDuffColorFilter(ThemeColor.getThemeColor(), PorterDuff.Mode.SRC_ATOP);

    mShape = SettingsProvider.getInt(this, R.integer.default_dock_background_shape, "ui_dock_background_shape");
    mColor = SettingsProvider.getInt(this, R.color.default_dock_background_color, "ui_dock_background_color");
    // If no transparency has been saved, 80 is used.
    mAlpha = SettingsProvider.getIntCustomDefault(this, 80, "ui_dock_background_alpha");
    mDockEnable = SettingsProvider.getBoolean(this, R.bool.default_dock_background_enable, "ui_dock_background_enable");
    mNavEnable = SettingsProvider.getBoolean(this, R.bool.default_dock_navigation_bar_bg_enable, "ui_dock_navigation_bar_bg_enable");
    int alpha = (int) ((float) (100 - mAlpha) / 100 * 255);
    mDrawable = new DockShapeDrawable(this, mShape, mColor, alpha, mNavEnable);
    mDockBgEnable.setChecked(mDockEnable);
    // Applies the enabled or disabled look for the saved switch state before the other controls
    // are set.
    setEnable(mDockEnable);
    // Any unknown shape falls back to the platform button
    int checkId = R.id.fragment_app_dock_bg_shape_platform;
    switch (mShape) {
      case 2:
        checkId = R.id.fragment_app_dock_bg_shape_rect;
        break;
      case 3:
        checkId = R.id.fragment_app_dock_bg_shape_round_rect;
        break;
      case 4:
        checkId = R.id.fragment_app_dock_bg_shape_half_round;
        break;
      case 5:
        checkId = R.id.fragment_app_dock_bg_shape_arc;
        break;
    }
    // This fires onCheckedChanged, which tints the button and writes mShape again. A saved value
    // outside 2 to 5 therefore selects the platform button, becomes 1, and is saved as 1 in
    // onStop.
    mShapeGroup.check(checkId);
    mColorIcon.setImageDrawable(new ColorCircleDrawable(getResources(), mColor));
    // When the value changes, onProgressChanged runs and gives the drawable a nonzero alpha even
    // while the dock background is off. The check below resets it to 0.
    mSeekBar.setProgress(mAlpha);
    mProgress.setText(String.format(getResources().getString(R.string.dock_bg_alpha_text), mAlpha));

    // Crop the bottom strip of the wallpaper to show behind the dock preview
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
    Bitmap bitmap = null;

    if (wallpaperManager != null) {
      // The full screen size is used to choose the part of the wallpaper that would sit behind the
      // dock.
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      if (wm != null) {
        wm.getDefaultDisplay().getMetrics(dm);
        Drawable drawable = null;
        try {
          drawable = wallpaperManager.getDrawable();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        if (drawable != null) {
          Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
          if (bmp != null) {
            // Width and height are each the smaller of the screen and the wallpaper bitmap, so the
            // crop stays inside the bitmap.
            int width = dm.widthPixels <= bmp.getWidth() ? dm.widthPixels : bmp.getWidth();
            int height = dm.heightPixels <= bmp.getHeight() ? dm.heightPixels : bmp.getHeight();
            // The strip is 60dp of dock plus the navigation bar height. It starts at max(0, height
            // - previewHeight) and is cut short if it would run past the bitmap. For example, a
            // 200px-tall bitmap with previewHeight 300 starts at 0 and is 200px tall; a 1920px
            // bitmap starts at 1620 and is 300px tall.
            int previewDockHeight = Utilities.pxFromDp(60.0f, dm);
            int previewHeight = previewDockHeight + Utilities.getNavBarHeight(getResources());
            if (!bmp.isRecycled() && width > 0 && previewHeight > 0) {
              bitmap = Bitmap.createBitmap(bmp, 0, Math.max(ZERO, height - previewHeight), width,
                  Math.max(ZERO, height - previewHeight) + previewHeight > bmp.getHeight() ?
                      bmp.getHeight() - Math.max(ZERO, height - previewHeight) : previewHeight);
            }
            try {
              // Drops the wallpaper manager's cached wallpaper once the strip has been cut. Any
              // failure here is ignored.
              wallpaperManager.forgetLoadedWallpaper();
            } catch (Exception e) {
            }
          }
        }
      }
    }
    // If the wallpaper could not be read or cropped, the preview shows a transparent background
    // instead.
    if (bitmap != null) {
      mPreviewBg.setImageBitmap(bitmap);
    } else {
      mPreviewBg.setImageDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
    }
    // Covers the case where setProgress above set an alpha although the dock background is off.
    if (!mDockEnable) {
      mDrawable.setAlpha(0);
    }
    mPreviewRecyclerView.setBackground(mDrawable);

    mNavigationEnable.setChecked(mNavEnable);
    // Runs last, after the drawable's shape, color, alpha and navigation flag are all set.
    mDrawable.setIsSetting(true);
  }

  /**
   * The disable view only shows a prompt while the background is off. The color icon opens a color
   * picker dialog seeded with the stored color, not with mColor.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.dock_bg_disable_view:
        if (!mDockEnable) {
          ToastUtils.makeText(getApplicationContext(), R.string.dock_background_setting_prompt, Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.fragment_app_dock_bg_color_icon:
        ColorPickerPreference preference = new ColorPickerPreference(this);
        preference.setKey("ui_dock_background_color");

        preference.setAlphaSliderEnabled(true);
        preference.setHexValueEnabled(false);
        preference.onColorChanged(SettingsProvider.getInt(this, R.color.default_dock_background_color, "ui_dock_background_color"));
        preference.showDialog();
        // The listener is attached after the dialog is shown. A pick equal to mColor changes
        // nothing; otherwise the field, the icon and the preview drawable are updated, and the
        // value is saved later in onStop.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            int old = mColor;
            // Picking the color that is already shown returns without changing mColor or the
            // preview.
            if (old == (int) newValue) {
              return true;
            }
            mColor = (int) newValue;
            mColorIcon.setImageDrawable(new ColorCircleDrawable(getResources(), mColor));
            mDrawable.setColor(mColor);
            return true;
          }
        });
        break;
    }
  }

  /**
   * Clears the tint from all shape buttons, tints the checked one, and maps its id to a shape
   * number from 1 to 5 for mShape and the drawable.
   */
  @Override
  public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    // The navigation switch is enabled first, then disabled again only when the platform shape is
    // chosen.
    mNavigationEnable.setEnabled(true);
    for (int i = 0; i < mShapeGroup.getChildCount(); i++) {
      View child = mShapeGroup.getChildAt(i);
      if (child instanceof TextView) {
        Drawable[] drawables = ((TextView) child).getCompoundDrawables();
        for (Drawable drawable : drawables) {
          if (drawable != null) {
            drawable.setColorFilter(null);
          }
        }
      }
    }

    RadioButton radioButton = findViewById(checkedId);
    Drawable[] drawables = radioButton.getCompoundDrawables();
    for (Drawable drawable : drawables) {
      if (drawable != null) {
        drawable.setColorFilter(mColorFilter);
      }
    }
    switch (checkedId) {
      case R.id.fragment_app_dock_bg_shape_platform:
        mShape = 1;
        mDrawable.setShape(1);
        mNavigationEnable.setEnabled(false);
        break;
      case R.id.fragment_app_dock_bg_shape_rect:
        mShape = 2;
        mDrawable.setShape(2);
        break;
      case R.id.fragment_app_dock_bg_shape_round_rect:
        mShape = 3;
        mDrawable.setShape(3);
        break;
      case R.id.fragment_app_dock_bg_shape_half_round:
        mShape = 4;
        mDrawable.setShape(4);
        break;
      case R.id.fragment_app_dock_bg_shape_arc:
        mShape = 5;
        mDrawable.setShape(5);
        break;
    }
  }

  /**
   * Called for user drags and for setProgress alike. For example, progress 30 gives 70 / 100 * 255
   * = 178.5, which truncates to alpha 178.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    mAlpha = progress;
    mProgress.setText(String.format(getResources().getString(R.string.dock_bg_alpha_text), mAlpha));
    int alpha = (int) ((float) (100 - mAlpha) / 100 * 255);
    mDrawable.setAlpha(alpha);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  /**
   * Sets the theme color or a disabled color on the titles and enables or disables the controls.
   * It also adds or removes click listeners, pressed-state backgrounds and clickability, so
   * disabled buttons give no feedback.
   */
  private void setEnable(boolean enable) {
    int enableColor;
    if (enable) {
      enableColor = ThemeColor.getThemeColor();
    } else {
      enableColor = ContextCompat.getColor(this, R.color.dock_background_enable_disabled);
    }
    mShapeTitle.setTextColor(enableColor);
    mColorTitle.setTextColor(enableColor);
    mSeekBatTitle.setTextColor(enableColor);
    mNavigationText.setTextColor(enableColor);

    mShapeGroup.setEnabled(enable);
    mColorIcon.setEnabled(enable);
    mSeekBar.setEnabled(enable);
    mNavigationEnable.setEnabled(enable);

    for (int i = 0; i < mShapeGroup.getChildCount(); i++) {
      View child = mShapeGroup.getChildAt(i);
      child.setEnabled(enable);
    }

    if (enable) {
      // setOnClickListener also makes the view clickable, which undoes the setClickable(false)
      // calls in the disabled branch for the color icon and the navigation switch.
      mColorIcon.setOnClickListener(this);
      mNavigationEnable.setOnClickListener(this);
      mPlatform.setBackgroundResource(R.drawable.dock_background_item_bg_selector);
      mRect.setBackgroundResource(R.drawable.dock_background_item_bg_selector);
      mRound.setBackgroundResource(R.drawable.dock_background_item_bg_selector);
      mHalfRound.setBackgroundResource(R.drawable.dock_background_item_bg_selector);
      mArc.setBackgroundResource(R.drawable.dock_background_item_bg_selector);
      mNavigationEnable.setBackgroundResource(R.drawable.dock_background_item_bg_selector);
      mPlatform.setClickable(true);
      mRect.setClickable(true);
      mRound.setClickable(true);
      mHalfRound.setClickable(true);
      mArc.setClickable(true);
    } else {
      mColorIcon.setOnClickListener(null);
      mNavigationEnable.setOnClickListener(null);
      mPlatform.setBackground(null);
      mRect.setBackground(null);
      mRound.setBackground(null);
      mHalfRound.setBackground(null);
      mArc.setBackground(null);
      mNavigationEnable.setBackground(null);
      mPlatform.setClickable(false);
      mRect.setClickable(false);
      mRound.setClickable(false);
      mHalfRound.setClickable(false);
      mArc.setClickable(false);
      mColorIcon.setClickable(false);
      mNavigationEnable.setClickable(false);
    }
  }

  /**
   * Shows the action bar with a back icon and title. The window flags and transparent navigation
   * bar color let the layout draw behind the navigation bar, where the taller preview frame
   * reaches.
   */
  @Override
  protected void initToolBar() {
    super.initToolBar();
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.show();
    }
    mToolbar.setNavigationIcon(R.drawable.ic_abc_back_dr);
    mToolbar.setTitle(R.string.app_dock_background_title);
    Window window = getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);
  }

  @Override
  protected void navigationOnClick() {
    finish();
  }

  /**
   * Home finishes the activity, but the item is still passed to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Saves all five values. This is the only place the settings are saved, so edits made through
   * the listeners are held only in the fields until the activity stops.
   */
  @Override
  protected void onStop() {
    SettingsProvider.putBoolean(this, "ui_dock_background_enable", mDockEnable);
    SettingsProvider.putInt(this, mShape, "ui_dock_background_shape");
    SettingsProvider.putInt(this, mColor, "ui_dock_background_color");
    SettingsProvider.putInt(this, mAlpha, "ui_dock_background_alpha");
    SettingsProvider.putBoolean(this, "ui_dock_navigation_bar_bg_enable", mNavEnable);
    super.onStop();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Analytics session tracking is paired with onPause below.
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
}
