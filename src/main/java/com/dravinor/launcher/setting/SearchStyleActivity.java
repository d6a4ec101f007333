/*
 * Lets the user choose a search bar shape, logo and color, shows each choice in a live preview,
 * and writes the three values to SettingsProvider when the screen pauses. onCreate reads the
 * stored values, turns the logo and voice typed arrays into resource-id tables indexed by logo
 * code, and checks the matching radio buttons. Radio changes reach onCheckedChanged, which updates
 * mShape or mLogo and redraws through setPreviewLogo and setPreSearchBg. Shapes 3 and 4 use the
 * date-bearing preview, shape 5 the borderless one, and the rest the plain search bar. The color
 * picker dialog changes mColor and redraws the same way.
 */
package com.dravinor.launcher.setting;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.Preference;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.qsb.SearchDrawable;
import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Calendar;

import com.extra.preferencelib.preferences.colorpicker.ColorCircleDrawable;

public class SearchStyleActivity extends ToolBarActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Used both as the default logo code and as the radio id left in place when a stored code
     * matches no case.
     */
    public static final int ZERO_VALUE = 0;

    private SearchStyleActivity mContext;
    private RelativeLayout mPreSearchLayout;
    private FrameLayout mPreGLayout;
    private TextView mPreDay;
    private TextView mPreYear;
    private SearchDrawable mSearchDrawable;
    private FrameLayout mPreGColor;
    private RelativeLayout mPreNoBgLayout;
    /**
     * The live LayoutParams object of mPreGColor, so setPreviewLogo resizes that view by changing
     * it and setting it back.
     */
    private FrameLayout.LayoutParams mRectGParams;
    private ImageView mPreNoBgLogo;
    private ImageView mPreNoBgBox;
    private ImageView mPreNoBgVoice;
    /**
     * Logo code 0 to 4, used as an index into mLogoIds and mVoiceIds; setPreviewLogo ignores any
     * code past the end of mLogoIds.
     */
    private int mLogo;
    /**
     * Shape code 0 to 5, matching bg_style1 to bg_style6.
     */
    private int mShape;
    int mColor;
    private int[] mLogoIds;
    private int[] mVoiceIds;
    private FrameLayout mBgColorLayout;
    ImageView mBgColorIcon;
    /**
     * Drawn only in the date preview for shapes 3 and 4, while mSearchDrawable backs the plain
     * search bar preview.
     */
    private SearchDrawable mGDrawable;
    private ImageView mPreViewLogo;
    private ImageView mPreViewVoice;
    private RadioGroup mBgGroup;
    private RadioGroup mLogoGroup;

    @Override
    public void onCheckedChanged(RadioGroup group, int selectId) {
        // Both radio groups share this listener, so the group id decides whether the shape or the
        // logo changed.
        int viewId = group.getId();
        if (viewId == R.id.theme_group) {
            switch (selectId) {
                case R.id.bg_style1:
                    mShape = 0;
                    break;
                case R.id.bg_style2:
                    mShape = 1;
                    break;
                case R.id.bg_style3:
                    mShape = 2;
                    break;
                case R.id.bg_style4:
                    mShape = 3;
                    break;
                case R.id.bg_style5:
                    mShape = 4;
                    break;
                case R.id.bg_style6:
                    mShape = 5;
                    break;
            }

            // Exactly one of the three preview layouts stays visible, matching the three branches
            // of setPreSearchBg.
            if (mShape == 3 || mShape == 4) {
                mPreNoBgLayout.setVisibility(View.GONE);
                mPreSearchLayout.setVisibility(View.GONE);
                mPreGLayout.setVisibility(View.VISIBLE);
            } else if (mShape == 5) {
                mPreSearchLayout.setVisibility(View.GONE);
                mPreGLayout.setVisibility(View.GONE);
                mPreNoBgLayout.setVisibility(View.VISIBLE);
            } else {
                mPreSearchLayout.setVisibility(View.VISIBLE);
                mPreGLayout.setVisibility(View.GONE);
                mPreNoBgLayout.setVisibility(View.GONE);
            }
            // The logo runs again after a shape change because logo size and drawable choice
            // depend on the shape.
            setPreviewLogo(mLogo);
            setPreSearchBg();

        } else if (viewId == R.id.bg_logo_group) {
            switch (selectId) {
                case R.id.bg_logo_none:
                    mLogo = 0;
                    break;
                case R.id.bg_logo_letter:
                    mLogo = 1;
                    break;
                case R.id.bg_logo_google_search:
                    mLogo = 2;
                    break;
                case R.id.bg_logo_gl:
                    mLogo = 3;
                    break;
                case R.id.bg_logo_custom:
                    mLogo = 4;
                    break;
            }
            setPreviewLogo(mLogo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_style);
        mContext = this;

        mPreSearchLayout = (RelativeLayout) findViewById(R.id.pre_loyout);
        mPreViewLogo = (ImageView) findViewById(R.id.logo);
        mPreViewVoice = (ImageView) findViewById(R.id.speak);
        mPreGLayout = (FrameLayout) findViewById(R.id.pre_g_layout);
        ImageView shadowView = (ImageView) findViewById(R.id.g_click);
        mPreGColor = (FrameLayout) findViewById(R.id.pre_g_click);
        mPreDay = (TextView) findViewById(R.id.day);
        mPreYear = (TextView) findViewById(R.id.year);
        mPreNoBgLayout = (RelativeLayout) findViewById(R.id.pre_no_bg_layout);
        mPreNoBgLogo = (ImageView) findViewById(R.id.no_bg_logo);
        mPreNoBgVoice = (ImageView) findViewById(R.id.no_bg_voice);
        mPreNoBgBox = (ImageView) findViewById(R.id.no_bg_box);
        mBgGroup = (RadioGroup) findViewById(R.id.theme_group);
        // Listeners are set before the check calls further down, so those calls also run
        // onCheckedChanged and draw the first preview.
        mBgGroup.setOnCheckedChangeListener(this);
        mBgColorLayout = (FrameLayout) findViewById(R.id.bg_color_layout);
        mBgColorLayout.setOnClickListener(this);
        mBgColorIcon = (ImageView) findViewById(R.id.bg_color_icon);
        mLogoGroup = (RadioGroup) findViewById(R.id.bg_logo_group);
        mLogoGroup.setOnCheckedChangeListener(this);

        mRectGParams = (FrameLayout.LayoutParams) mPreGColor.getLayoutParams();

        TypedArray logoIds = getResources().obtainTypedArray(R.array.search_logo_res);
        int length = logoIds.length();
        int[] resIds = new int[length];
        for (int i = 0; i < length; i++) {
            resIds[i] = logoIds.getResourceId(i, 0);
        }
        mLogoIds = resIds;

        TypedArray voiceIds = getResources().obtainTypedArray(R.array.search_voice_res);
        length = voiceIds.length();
        resIds = new int[length];
        for (int i = 0; i < length; i++) {
            resIds[i] = voiceIds.getResourceId(i, 0);
        }
        mVoiceIds = resIds;

        // Default shape 1 is bg_style2; the default color comes from resources and the default
        // logo is 0.
        mShape = SettingsProvider.getIntCustomDefault(mContext, 1,
                "ui_desktop_search_bar_background");
        mColor = SettingsProvider.getIntCustomDefault(this,
                getResources().getColor(R.color.default_search_bar_color),
                "ui_desktop_search_bar_color");
        mLogo = SettingsProvider.getIntCustomDefault(this, ZERO_VALUE,
                "ui_desktop_search_bar_logo");
        // Codes above 4 have no radio button and become logo 2. Negative codes are not clamped
        // here.
        if (mLogo > 4) {
            mLogo = 2;
        }

        mSearchDrawable = new SearchDrawable(this, mShape, mColor, mLogo);
        mGDrawable = new SearchDrawable(this, mShape, mColor, mLogo);

        int viewId = ZERO_VALUE;
        switch (mLogo) {
            case ZERO_VALUE:
                viewId = R.id.bg_logo_none;
                break;
            case 1:
                viewId = R.id.bg_logo_letter;
                break;
            case 2:
                viewId = R.id.bg_logo_google_search;
                break;
            case 3:
                viewId = R.id.bg_logo_gl;
                break;
            case 4:
                viewId = R.id.bg_logo_custom;
                break;
        }
        // Checked before the shape group, so the logo preview drawn here uses the stored shape and
        // is drawn again when the shape group fires.
        mLogoGroup.check(viewId);

        viewId = ZERO_VALUE;
        switch (mShape) {
            case 0:
                viewId = R.id.bg_style1;
                break;
            case 1:
                viewId = R.id.bg_style2;
                break;
            case 2:
                viewId = R.id.bg_style3;
                break;
            case 3:
                viewId = R.id.bg_style4;
                break;
            case 4:
                viewId = R.id.bg_style5;
                break;
            case 5:
                viewId = R.id.bg_style6;
                break;
        }
        mBgGroup.check(viewId);

        mBgColorIcon.setImageDrawable(new ColorCircleDrawable(getResources(), mColor));

        setPreviewLogo(mLogo);
        setPreSearchBg();
        // Day and year text turns dark only when the stored color equals the white search bar
        // color, so the text stays readable on it. A color picked later does not change it.
        if (mColor == getResources().getColor(R.color.search_bar_white_bg)) {
            mPreDay.setTextColor(getResources().getColor(R.color.search_bar_black_text));
            mPreYear.setTextColor(getResources().getColor(R.color.search_bar_black_text));
        } else {
            mPreDay.setTextColor(Color.WHITE);
            mPreYear.setTextColor(Color.WHITE);
        }
        setDate();
    }

    /**
     * Logos 0 and 2 keep their own colors and are left untouched. Otherwise logo 4 uses search_g
     * outside shapes 3 and 4. Both drawables are tinted 0xffbdbdbd.
     */
    private void resetDrawable() {
        if (mLogo == 0 || mLogo == 2) {
            return;
        }
        Drawable logo;
        if (mLogo == 4 && mShape != 3 && mShape != 4) {
            logo = ContextCompat.getDrawable(mContext, R.drawable.search_g);
        } else {
            logo = ContextCompat.getDrawable(mContext, mLogoIds[mLogo]);
        }
        Drawable voice = ContextCompat.getDrawable(mContext, mVoiceIds[mLogo]);
        tintDrawable(logo, 0xffbdbdbd);
        tintDrawable(voice, 0xffbdbdbd);
    }

    private void setDate() {
        String preDay = "";
        String preYear = "";

        // Calendar.MONTH counts from 0, hence the +1, which the array index then takes away.
        // DAY_OF_WEEK is 1 for Sunday, so the weekday arrays must start with Sunday. On a Sunday
        // in March, week=1 and month=3 pick weeks[0] and months[2].
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int week = c.get(Calendar.DAY_OF_WEEK);

        // Shape 3 uses short names and its own day and year formats. Every other shape uses long
        // names, and the year string puts the year before the month.
        if (mShape == 3) {
            String[] weeks = getResources().getStringArray(R.array.weeks_short);
            String[] months = getResources().getStringArray(R.array.months_short);
            preDay = String.format(getResources().getString(R.string.day_string), months[month - 1], day);
            preYear = String.format(getResources().getString(R.string.year_string), weeks[week - 1], year);
        } else {
            String[] weeks = getResources().getStringArray(R.array.weeks_long);
            String[] months = getResources().getStringArray(R.array.months_long);
            preDay = String.format(getResources().getString(R.string.day_string_horizotional), weeks[week - 1], day);
            preYear = String.format(getResources().getString(R.string.year_string_horizotional),
                    year, months[month - 1]);
        }
        mPreDay.setText(preDay);
        mPreYear.setText(preYear);
    }

    private void setPreNobg(int logo) {
        Drawable logoDrawable;
        Drawable voiceDrawable;

        Drawable box;
        logoDrawable = ContextCompat.getDrawable(mContext, mLogoIds[logo]);
        voiceDrawable = ContextCompat.getDrawable(mContext, mVoiceIds[logo]);

        // Logos 0 and 2 keep their own colors and sit in a white-bordered box. Other logos, the
        // voice icon and a plain border box are all tinted with mColor, so the borderless preview
        // follows the chosen color.
        if (logo == 0 || logo == 2) {
            box = ContextCompat.getDrawable(mContext, R.drawable.search_white_border_new);
            mPreNoBgLogo.setBackgroundDrawable(logoDrawable);
            mPreNoBgVoice.setBackgroundDrawable(voiceDrawable);
            mPreNoBgBox.setBackgroundDrawable(box);
        } else {
            mPreNoBgLogo.setBackgroundDrawable(tintDrawable(logoDrawable, mColor));
            box = ContextCompat.getDrawable(mContext, R.drawable.search_border_new);
            mPreNoBgLogo.setBackgroundDrawable(tintDrawable(logoDrawable, mColor));
            mPreNoBgVoice.setBackgroundDrawable(tintDrawable(voiceDrawable, mColor));
            mPreNoBgBox.setBackgroundDrawable(tintDrawable(box, mColor));
        }
    }

    /**
     * Branches by shape like the visibility switch in onCheckedChanged. Shapes 3 and 4 also rerun
     * setDate because the date format depends on whether the shape is 3.
     */
    void setPreSearchBg() {
        if (mShape == 3 || mShape == 4) {
            mGDrawable.update(mShape, mColor);
            mPreGColor.setBackgroundDrawable(mGDrawable);
            setDate();
        } else if (mShape == 5) {
            setPreNobg(mLogo);
        } else {
            // The same SearchDrawable is updated in place and set again, so it keeps the logo
            // state it already holds.
            mSearchDrawable.update(mShape, mColor);
            mPreSearchLayout.setBackgroundDrawable(mSearchDrawable);
        }
    }

    private void setPreviewLogo(int logo) {
        if (logo >= mLogoIds.length) {
            return;
        }
        mLogo = logo;
        // For shape 3, logos 2 and 3 get a 100dp wide box and the rest 80dp, always 50dp tall. For
        // example, logo 3 gives 100x50 dp, converted to pixels for the current display.
        if (mShape == 3) {
            if (mLogo >= 2 && mLogo <= 3) {
                mRectGParams.width = Utilities.pxFromDp(100, getResources().getDisplayMetrics());
            } else {
                mRectGParams.width = Utilities.pxFromDp(80, getResources().getDisplayMetrics());
            }
            mRectGParams.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
            mPreGColor.setLayoutParams(mRectGParams);
            resetDrawable();
            mGDrawable.setLogo(mLogo);
        } else if (mShape == 4) {
            mRectGParams.height = Utilities.pxFromDp(50, getResources().getDisplayMetrics());
            mRectGParams.width = Utilities.pxFromDp(80, getResources().getDisplayMetrics());
            mPreGColor.setLayoutParams(mRectGParams);
            resetDrawable();
            // Shape 4 keeps a fixed 80x50 dp box, so logos 2 and 3 are drawn through setScaleLogo
            // and the others through setLogo.
            if (mLogo >= 2 && mLogo <= 3) {
                mGDrawable.setScaleLogo(mLogo);
            } else {
                mGDrawable.setLogo(mLogo);
            }
        } else if (mShape == 5) {
            setPreNobg(mLogo);
        } else {
            resetDrawable();
            // Logo 4 uses the search_g drawable here instead of its mLogoIds entry.
            if (mLogo == 4) {
                mPreViewLogo.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.search_g));
            } else {
                mPreViewLogo.setBackgroundDrawable(ContextCompat.getDrawable(mContext, mLogoIds[mLogo]));
            }
            mPreViewVoice.setBackgroundDrawable(ContextCompat.getDrawable(mContext, mVoiceIds[mLogo]));
        }
    }

    private static Drawable tintDrawable(Drawable drawable, int color) {
        // The tint goes on the wrapped drawable DrawableCompat returns, so callers must use the
        // return value and not the argument.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        getSupportActionBar().setTitle(R.string.desktop_search_bar);
    }

    @Override
    protected void navigationOnClick() {
        finish();
    }

    @Override
    public void updateToolbarBackgroundColor() {
        // mThemeColor is set to transparent even when no toolbar exists yet, so anything reading
        // it later sees transparent. The status bar and toolbar change only once the toolbar
        // exists.
        mThemeColor = Color.TRANSPARENT;
        if (mToolbar != null) {
            getWindow().setStatusBarColor(mThemeColor);
            mToolbar.setBackgroundColor(mThemeColor);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The three values are stored before super.onPause, so leaving the screen in any way keeps
        // the current preview choices, including ones made since the last pause.
        SettingsProvider.putInt(this, mShape, "ui_desktop_search_bar_background");
        SettingsProvider.putInt(this, mColor, "ui_desktop_search_bar_color");
        SettingsProvider.putInt(this, mLogo, "ui_desktop_search_bar_logo");
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // After finishing, the item is still passed to the superclass so its default handling runs
        // too.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_color_layout:
                // The picker starts from the stored color with -1 as default, not from mColor, so
                // a color picked but not yet saved is not shown as the start value.
                final ColorPickerPreference pickerPreference = new ColorPickerPreference(this);
                pickerPreference.setKey("ui_desktop_search_bar_color");
                pickerPreference.setAlphaSliderEnabled(false);
                pickerPreference.setHexValueEnabled(true);
                pickerPreference.onColorChanged(SettingsProvider.getIntCustomDefault(this, -1,
                        "ui_desktop_search_bar_color"));
                pickerPreference.showDialog();
                // The listener is attached after showDialog but before the user can confirm, so it
                // still receives the chosen color. Returning true accepts the change, and the new
                // mColor updates the swatch and the preview.
                pickerPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        mColor = (Integer) newValue;
                        mBgColorIcon.setImageDrawable(new ColorCircleDrawable(getResources(), mColor));
                        setPreSearchBg();
                        return true;
                    }
                });
                break;
        }
    }
}
