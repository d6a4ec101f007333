/*
 * Reacts to a tap on a sticker category. It rereads and parses the list file at
 * editor.stickerListPath, shows the wallpaper RecyclerView and loads the stickers under the tapped
 * tab's title.
 */
package com.renmeria;

import android.view.View;

import java.util.ArrayList;

import app.wallpaper.ui.ThemeAdapter;
import app.diy.RenmeRiaFiles;

// 贴纸分类项点击回调接口实现
final class CategoryClickListener implements ThemeAdapter.ItemClickListener {
    final RenmeRiaEdit editor;

    @Override
    public final void onItemClick(int index) {
        ArrayList AttachedStickerBeans = RenmeRiaFiles.parseStickers(RenmeRiaFiles.readFileToString(editor.stickerListPath));
        editor.wallpaperRecycler.setVisibility(View.VISIBLE);
        // index selects the title from tabTitles. The FALSE flag is the static counterpart of the
        // TRUE passed for dynamic stickers.
        RenmeRiaEdit.loadStickerList(editor, editor.tabTitles[index], AttachedStickerBeans, Boolean.FALSE);
    }

    CategoryClickListener(RenmeRiaEdit editor) {
        this.editor = editor;
    }
}
