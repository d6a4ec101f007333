/*
 * Builds the effects panel in code: a tab row on top and a 200dp ViewPager below it. The pager's
 * pages are one LiveEffectContainerView per ThemeRegistry list, followed by an inflated magic
 * finger page. Tab taps switch pages, page changes recolour the tabs, and a done button closes the
 * panel. Closing goes through CustomPageAdapter.resetPrimary so the shown page can undo a preview
 * before the view removes itself from its parent.
 */
package com.dravinor.launcher.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravinor.launcher.R;
import com.dravinor.launcher.liveEffect.LiveEffectContainerView;

import java.util.ArrayList;

import app.effect.ThemeRegistry;

/**
 * The effects panel over the home screen: a tab each for live, edge and photo effects, whose
 * items the launcher shows as soon as they are picked, and one for the magic finger.
 */
public class EffectContainerView extends LinearLayout {
    /** The item grids run in rows across the panel, not down it. */
    public static final boolean IS_VERTICAL_LAYOUT = false;

    private final ViewPager pager;
    private final CustomPageAdapter adapter;
    private final ArrayList<TextView> tabs = new ArrayList<>();

    public EffectContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xE0202020);
        // 8dp converted to pixels and truncated; used for the panel and for every tab.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        pager = new ViewPager(context);
        ArrayList<View> pages = new ArrayList<>();
        ArrayList<CharSequence> titles = new ArrayList<>();
        // titleRes and lists are parallel: index i gives page i both its title and its theme list,
        // so the two arrays must keep the same length and order.
        int[] titleRes = {R.string.live_effects_tab_live, R.string.live_effects_tab_edge, R.string.live_effects_tab_photo};
        ArrayList[] lists = {ThemeRegistry.getBaseThemes(), ThemeRegistry.getMarqueeThemes(), ThemeRegistry.getPictureThemes()};
        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < lists.length; i++) {
            LiveEffectContainerView page = new LiveEffectContainerView(context, null);
            // Passes the page its tab position along with its list: 0 live, 1 edge, 2 photo.
            page.setItems(i, lists[i]);
            pages.add(page);
            titles.add(getResources().getString(titleRes[i]));
            TextView tab = new TextView(context);
            tab.setText(titleRes[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            // Copied to a final local because the lambda cannot capture the changing loop
            // variable.
            final int index = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            // Zero width with weight 1 shares the row equally among the tabs, while the done
            // button added later keeps its own width.
            tabRow.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
        }
        // Inflated without attaching, since the adapter adds it to the pager when the page is
        // needed.
        View finger = android.view.LayoutInflater.from(context).inflate(R.layout.magic_finger_container, this, false);
        pages.add(finger);
        titles.add(getResources().getString(R.string.live_effects_tab_finger));
        TextView fingerTab = new TextView(context);
        fingerTab.setText(R.string.live_effects_tab_finger);
        fingerTab.setGravity(Gravity.CENTER);
        fingerTab.setPadding(pad, pad, pad, pad);
        // The finger page comes right after the theme pages, so its index is lists.length, which
        // is 3.
        fingerTab.setOnClickListener(v -> pager.setCurrentItem(lists.length));
        tabRow.addView(fingerTab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabs.add(fingerTab);
        TextView done = new TextView(context);
        done.setText(R.string.live_effects_done);
        done.setTextColor(Color.WHITE);
        done.setPadding(pad, pad, pad, pad);
        done.setOnClickListener(v -> close());
        tabRow.addView(done);
        addView(tabRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Pages and tabs share indices, and markTab relies on that.
        adapter = new CustomPageAdapter(pages, titles);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (200 * getResources().getDisplayMetrics().density)));
        // onPageSelected does not fire for the starting page, so the first tab is marked here.
        markTab(0);
    }

    public void showTab(int tab) {
        // Jumps without animation; markTab still runs through onPageSelected whenever the page
        // actually changes.
        pager.setCurrentItem(tab, false);
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    /** Leaves the panel; an item that was only previewed is put back first. */
    public void close() {
        // The result is ignored; the panel closes whether or not anything was put back.
        adapter.resetPrimary();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
