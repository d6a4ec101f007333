/*
 * Switches the editor's bottom panel among three tabs: background, sticker and live. Every change
 * first resets the toggle icon and restores the sticker container to full opacity. The background
 * tab then shows the wallpaper list in a single horizontal row. The sticker and live tabs hide the
 * tab group and fill the tab RecyclerView with sticker or frame categories. They then load the
 * first category's items and start a fade animation.
 */
package com.renmeria;

import com.dravinor.launcher.R;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import app.diy.RenmeRiaFiles;

// RadioGroup 选项卡切换监听
final class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final RenmeRiaEdit editor;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        editor.toggleIcon.setImageResource(R.drawable.store_drawable_0191);
        editor.stickerContainer.setAlpha(1.0f);
        // background
        if (checkedId == R.id.rb_background_tab) {
            editor.wallpaperRecycler.setTabName("wallpaper_tab");
            editor.wallpaperRecycler.setVisibility(View.VISIBLE);
            editor.wallpaperRecycler.setTranslationY(0.0f);
            // A GridLayoutManager with span count 1 and orientation 0 (horizontal) lays the items
            // out as one scrolling row.
            editor.wallpaperRecycler.setLayoutManager(new GridLayoutManager(editor, 1, 0, false));
            editor.wallpaperRecycler.setAdapter(editor.wallpaperAdapter);

        } else if (checkedId == R.id.rb_sticker_tab) {
            editor.tabGroup.setVisibility(View.GONE);
            // clearCheck calls this listener again with -1, which only repeats the reset above.
            // Clearing the check lets the same tab fire again when it is picked later.
            editor.tabGroup.clearCheck();
            editor.bottomPanel.setVisibility(View.VISIBLE);
            editor.tabRecycler.setLayoutManager(new GridLayoutManager(editor, 1, 0, false));
            editor.tabRecycler.setAdapter(editor.stickerAdapter);
            ArrayList AttachedStickerBeans = RenmeRiaFiles.parseStickers(RenmeRiaFiles.readFileToString(editor.stickerListPath));
            // Index 0 preselects the first category, as if it had been tapped in
            // CategoryClickListener.
            RenmeRiaEdit.loadStickerList(editor, editor.tabTitles[0], AttachedStickerBeans, Boolean.FALSE);
            RenmeRiaEdit.createFadeAnimator(editor).start();

        } else if (checkedId == R.id.rb_live_tab) {
            editor.tabGroup.setVisibility(View.GONE);
            editor.tabGroup.clearCheck();
            editor.bottomPanel.setVisibility(View.VISIBLE);
            editor.tabRecycler.setLayoutManager(new GridLayoutManager(editor, 1, 0, false));
            editor.tabRecycler.setAdapter(editor.frameAdapter);
            ArrayList dynamicPics = RenmeRiaFiles.parseDynamicPics(RenmeRiaFiles.readFileToString(editor.gifListPath));
            RenmeRiaEdit.loadStickerList(editor, editor.categoryNames[0], dynamicPics, Boolean.TRUE);
            RenmeRiaEdit.createFadeAnimator(editor).start();
        }
    }

    TabCheckedListener(RenmeRiaEdit editor) {
        this.editor = editor;
    }
}
