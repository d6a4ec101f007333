/*
 * Shows the finger-slide effect picker as pages of tappable previews, with a check mark on the
 * current choice, and applies and saves a choice when it is tapped. onFinishInflate takes the
 * shared list from MagicFingerItemHelper, builds pages of ten items, wires the pager and
 * indicator, and restores the saved choice by name. onClick then drives the launcher's
 * FingerSlideAnimView and stores the chosen name. The item index links list entries, preview views
 * (through their tags) and check-mark views.
 */
package com.dravinor.launcher.fingerslideanim;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import base.util.prefs.PreferenceHelper;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.asynchttp.MobclickAgentEvent;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.R;

import java.util.ArrayList;

public class MagicFingerView extends FrameLayout implements View.OnClickListener {
    private Launcher mLauncher;
    private MagicFingerPageIndicator indicator;
    private LinearLayout llClose;
    private ViewPager viewPager;
    private MagicFingerPageAdapter adapter;
    private ArrayList<MagicFingerItem> items;
    private ArrayList<ImageView> imageViews;
    private boolean mEnable;
    private int mPosition;

    public MagicFingerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicFingerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
    }

    @Override
    public void onClick(View v) {
        int resID = v.getId();
        if (resID == R.id.fl_item) {//点击相应的页面动画
            // The tag is the item's list index, set in onFinishInflate, and it also indexes
            // imageViews.
            int position = (int) v.getTag();
            MobclickAgentEvent.onEvent(LauncherApplication.getContext(), "magic_finger_select_an_item_p", items.get(position).getName());
            FingerSlideAnimView fingerSlideAnimView = mLauncher.getFingerAnimView();
            // The tapped item is applied with flag true and started at once, even when it is
            // "none".
            fingerSlideAnimView.setResourceIDsWithAnim(items.get(position), true);
            fingerSlideAnimView.start();

            for (int i = 0; i < imageViews.size(); i++) {
                imageViews.get(i).setVisibility(position == i ? VISIBLE : GONE);
            }
            // Index 0 is "none": its item is replaced with the getLoveAnimResource drawables,
            // passed with flag false, and started again, and then the view is disabled.
            if (position == 0) {//点击none时
                mEnable = false;
                fingerSlideAnimView.setResourceIDsWithAnim(MagicFingerItemHelper.getLoveAnimResource(), false);
                fingerSlideAnimView.start();
            } else {
                mEnable = true;
            }
            fingerSlideAnimView.setEnabled(mEnable);
            mPosition = position;
            Context context = getContext();
            // The name rather than the index is stored, and onFinishInflate restores the choice by
            // matching names.
            String name = items.get(mPosition).getName();
            //保存用户选择的位置
            PreferenceHelper.getInstance(context).putString(PreferenceHelper.getSharedPrefName(context), "pref_magic_finger_position_name", name);
        } else if (resID == R.id.iv_close) {//点击关闭页面
            setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageViews = new ArrayList<>();
        items = MagicFingerItemHelper.getItems();
        adapter = new MagicFingerPageAdapter();
        MagicFingerPage page = null;
        for (int i = 0; i < items.size(); i++) {
            // At i = 0 this check is true, so a page exists before the first addView. Ten items
            // fill one 5 by 2 page, so 23 items make 3 pages, the last holding 3.
            if (i % 10 == 0) {
                page = (MagicFingerPage) LayoutInflater.from(getContext()).inflate(R.layout.fl_magic_finger_page, null);
                page.setColumns(5);
                page.setRows(2);
                adapter.list.add(page);
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_magic_finger, null);
            view.setTag(i);

            ImageView image = (ImageView) view.findViewById(R.id.iv_item);
            image.setImageResource(items.get(i).getImageID());

            ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            // One check mark is appended per item, so imageViews indices match item indices.
            imageViews.add(ivCheck);

            view.setOnClickListener(this);

            page.addView(view);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_page);
        llClose = (LinearLayout) findViewById(R.id.iv_close);
        indicator = (MagicFingerPageIndicator) findViewById(R.id.indicator);
        llClose.setOnClickListener(this);
        viewPager.setAdapter(adapter);

        // The first entry whose name equals the saved name wins. A missing or unmatched name
        // leaves position 0, "none", with the effect off.
        String prefPosition = SettingData.getPrefMagicFingerPositionName(getContext());
        int pos = 0;
        ArrayList<MagicFingerItem> mList = MagicFingerItemHelper.getItems();
        for (int i = 0; i < mList.size(); i++) {
            if (TextUtils.equals(mList.get(i).getName(), prefPosition)) {
                pos = i;
                break;
            }
        }
        mPosition = pos;
        mEnable = pos != 0;
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(mPosition == i ? VISIBLE : GONE);
        }

        // Called after setAdapter, because the indicator reads the page count from the adapter
        // only once.
        indicator.setViewPager(viewPager);
    }
}
