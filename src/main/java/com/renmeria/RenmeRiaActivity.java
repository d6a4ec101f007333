/*
 * Lists the saved static DIY wallpapers in a three-column grid and opens the editor from the
 * create button. The grid is rebuilt in every onResume, so a wallpaper saved or deleted on another
 * screen shows up on return. Tapping a picture opens RenmeRiaSaveActivity with that picture's
 * path.
 */
package com.renmeria;

import com.dravinor.launcher.R;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.diy.RenmeRiaFiles;
import app.wallpaper.ui.PhotoAdapter;
import app.wallpaper3.RenmeRiaBean;

/**
 * The DIY wallpapers made so far, newest first, and the way to make a new one.
 */
public class RenmeRiaActivity extends AppCompatActivity {
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renmeria_activity);
        list = findViewById(R.id.diy_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.diy_create).setOnClickListener(v -> startActivity(new Intent(this, RenmeRiaEdit.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<RenmeRiaBean> beans = new ArrayList<>();
        // Here the flag passed to listStaticWallpapers is false, while the save screen passes
        // true. Each returned element is cast to a String path.
        for (Object path : RenmeRiaFiles.listStaticWallpapers(false)) {
            RenmeRiaBean bean = new RenmeRiaBean();
            bean.uri = (String) path;
            beans.add(bean);
        }
        PhotoAdapter adapter = new PhotoAdapter(this, beans);
        // The listener captures this call's beans, so a tapped position always indexes the same
        // list the adapter was built from.
        adapter.setListener((position, view) -> startActivity(new Intent(this, RenmeRiaSaveActivity.class)
                .putExtra("path", beans.get(position).uri)));
        list.setAdapter(adapter);
    }
}
