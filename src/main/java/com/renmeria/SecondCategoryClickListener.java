/*
 * Reacts to a tap on a dynamic sticker category. It parses the list file at editor.gifListPath,
 * shows the wallpaper RecyclerView and loads the items under the tapped category's name.
 */
package com.renmeria;

import android.view.View;

import java.util.ArrayList;

import app.wallpaper.ui.ResourceAdapter;
import app.diy.RenmeRiaFiles;

// 动态贴纸分类项点击回调接口实现
final class SecondCategoryClickListener implements ResourceAdapter.ItemClickListener {
    final RenmeRiaEdit editor;

    @Override
    public final void onItemClick(int index) {
        ArrayList dynamicPics = RenmeRiaFiles.parseDynamicPics(RenmeRiaFiles.readFileToString(editor.gifListPath));

        editor.wallpaperRecycler.setVisibility(View.VISIBLE);
        // Passes TRUE, unlike the FALSE used for static stickers.
        RenmeRiaEdit.loadStickerList(editor, editor.categoryNames[index], dynamicPics, Boolean.TRUE);
    }

    SecondCategoryClickListener(RenmeRiaEdit editor) {
        this.editor = editor;
    }
}
