/*
 * Shows the locally stored wallpapers as a grid whose first cell opens an image picker and whose
 * other cells each show one stored thumbnail. Tapping a thumbnail, or picking an image, starts
 * WallpaperSetActivity with that image's URI. A long press offers to delete the wallpaper and its
 * thumbnail, then reloads the path list. onCreate wires the grid and registers a receiver that
 * reloads the list once; onDestroy unregisters it if it has not fired. Static helpers gather
 * installed launcher-theme packages into themeList and copy each theme's wallpaper drawable into
 * the cache directory.
 */
package com.welrovan.theme.store;

import com.dravinor.launcher.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import display.ScreenMetrics;
import app.theme.ThemeDataBeans;
import app.util.WallpaperUtils;
import app.wallpaper4.WallpaperStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WallpaperLocalView extends TabView {
    private Activity activity;
    /**
     * Raw list of ThemeDataBeans, filled by loadThemes and read by copyThemeWallpapers.
     */
    private ArrayList themeList;
    private GridView gridView;
    private WallpaperGridAdapter adapter;
    private ColorDrawable placeholder;
    /**
     * Thumbnail paths; grid position p shows the entry at index p-1, because position 0 is the add
     * cell.
     */
    private List<String> wallpaperPaths;
    /**
     * Fires at most once: after reloading the paths it unregisters itself and nulls the field, so
     * onDestroy knows not to unregister again.
     */
    private BroadcastReceiver installReceiver=new BroadcastReceiver() {
        @Override
        public final void onReceive(Context ctx,Intent it) {
            wallpaperPaths=WallpaperStorage.getThumbPaths();
            adapter.notifyDataSetChanged();
            activity.unregisterReceiver(installReceiver);
            installReceiver=null;
        }
    };
    private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent,View view,int pos,long id) {
            // getItemId returns the position, so id 0 is the add cell at position 0.
            if(id==0) {
                openWallpaperPicker(WallpaperLocalView.this);
                return;
            }
            Intent it = new Intent(getContext(),WallpaperSetActivity.class);
            it.setData(Uri.fromFile(new File(wallpaperPaths.get(pos-1))));
            // Uses request code 1, the same code as the picker, so results from both reach the
            // branch in onActivityResult.
            activity.startActivityForResult(it,1);
        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener =new AdapterView.OnItemLongClickListener() {
        @Override
        public final boolean onItemLongClick(final AdapterView<?> parent,final View view,int pos,long id) {
            // Returning true on the add cell consumes the long press without showing a dialog.
            if(id==0) return true;
            final AlertDialog dialog=new AlertDialog.Builder(activity).create();
            dialog.setTitle("deletewallpaper");
            dialog.setButton("delete",new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dlg,int which) {
                    // The tag is the thumbnail's file name without ".png", set by bindThumbnail;
                    // for "abc.png" the dialog deletes "abc.jpg" and "abc.png".
                    String name=view.getTag().toString();
                    WallpaperStorage.deleteFile(name+".jpg");
                    WallpaperStorage.deleteThumb(name+".png");
                    wallpaperPaths=WallpaperStorage.getThumbPaths();
                    adapter.notifyDataSetChanged();
                    dialog.cancel();
                }
            });
            dialog.show();
            return true;
        }
    };

    /**
     * The context must be an Activity, because of the cast below; any other context throws
     * ClassCastException.
     */
    public WallpaperLocalView(Context ctx,AttributeSet attr) {
        super(ctx,attr);
        activity=(Activity)ctx;
        LayoutInflater.from(activity).inflate(R.layout.view_wallpaper_local_store,this,true);
    }

    public WallpaperLocalView(Context ctx,AttributeSet attr,int style) {
        super(ctx,attr,style);
        activity=(Activity)ctx;
        LayoutInflater.from(activity).inflate(R.layout.view_wallpaper_local_store,this,true);
    }

    @Override
    public final void onCreate() {
        // Registered before the grid exists; the receiver reads adapter, so a broadcast is only
        // handled safely once this method has finished.
        activity.registerReceiver(installReceiver,new IntentFilter("action_theme_install_update"));
        new Thread(new WallpaperLocalRefreshTask(this)).start();
        wallpaperPaths=WallpaperStorage.getThumbPaths();
        // Translucent grey shown by Glide while a thumbnail loads.
        placeholder=new ColorDrawable(Color.parseColor("#55666666"));
        gridView=(GridView)findViewById(R.id.grid_view);
        adapter=new WallpaperGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
    }

    @Override
    protected final void onDestroy() {
        // A null field means the receiver already fired and unregistered itself; unregistering
        // twice would throw.
        if(installReceiver!=null) {
            activity.unregisterReceiver(installReceiver);
            installReceiver=null;
        }
    }

    /**
     * Adds one ThemeDataBeans per resolved activity whose package is not yet in themeList, so a
     * package matched by several theme queries appears only once.
     */
    private void collectThemes(PackageManager pm,List<ResolveInfo> infos) {
        for(int i=0;i<infos.size();++i) {
            ResolveInfo info=infos.get(i);
            ArrayList list=themeList;
            String pkg=info.activityInfo.packageName;
            boolean loaded=false;
            Iterator iterator=list.iterator();
            while(true) {
                if(!iterator.hasNext()) break;
                if(TextUtils.equals(((ThemeDataBeans)iterator.next()).themePackageName,pkg)) {
                    loaded=true;
                    break;
                }
            }
            if(loaded) continue;
            ThemeDataBeans themeInfo=new ThemeDataBeans();
            themeInfo.themeName=(info.activityInfo.loadLabel(pm)).toString();
            themeInfo.themePackageName=info.activityInfo.packageName;
            // The file name comes from the app label, so isInsideDir later skips labels whose path
            // resolves outside Cache/.
            themeInfo.imgFilePath=WallpaperStorage.wallpaperDir+"Cache/"+themeInfo.themeName+".jpg";
            themeList.add(themeInfo);
        }
    }

    /**
     * Rebuilds themeList from five package-manager queries, three by action and two by ACTION_MAIN
     * with a category. Any exception or OutOfMemoryError stops the remaining queries and leaves
     * the list partly filled.
     */
    static void loadThemes(WallpaperLocalView view) {
        if(view.themeList!=null) {
            view.themeList.clear();
        }else {
            view.themeList=new ArrayList();
        }

        try {
            PackageManager pm=view.activity.getPackageManager();
            view.collectThemes(pm,pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"),0));
            view.collectThemes(pm,pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"),0));
            view.collectThemes(pm,pm.queryIntentActivities(new Intent("com.oplus.launcher.themes"),0));
            Intent intent=new Intent(Intent.ACTION_MAIN);
            intent.addCategory("com.fede.launcher.THEME_ICONPACK");
            view.collectThemes(pm,pm.queryIntentActivities(intent,0));
            Intent it=new Intent(Intent.ACTION_MAIN);
            it.addCategory("com.anddoes.launcher.THEME");
            view.collectThemes(pm,pm.queryIntentActivities(it,0));
        }catch(Exception|OutOfMemoryError ignored) { }
    }

    // Copies each installed theme's bundled wallpaper drawable to its cache file.
    static void copyThemeWallpapers(WallpaperLocalView view) {
        for(ThemeDataBeans theme:(ArrayList<ThemeDataBeans>)view.themeList) {
            InputStream in=null;
            BufferedOutputStream out=null;
            FileOutputStream fos=null;
            try {
                File target=new File(theme.imgFilePath);
                // isInsideDir throws IOException if canonicalising fails; the catch below logs it
                // and moves to the next theme.
                if(!isInsideDir(new File(WallpaperStorage.wallpaperDir+"Cache/"),target)) continue;
                Resources res=view.activity.createPackageContext(theme.themePackageName,Context.CONTEXT_IGNORE_SECURITY).getResources();
                // The theme publishes a string resource whose value is the name of its wallpaper
                // drawable, so the lookup takes two steps; an id of 0 means the resource is
                // missing.
                int wIdMark=res.getIdentifier("theme_wallpaper","string",theme.themePackageName);
                if(wIdMark<=0) continue;
                int imgId=res.getIdentifier(res.getString(wIdMark),"drawable",theme.themePackageName);
                if(imgId<=0) continue;
                in=res.openRawResource(imgId);
                fos=new FileOutputStream(target);
                out=new BufferedOutputStream(fos);
                while(in.available()>=1024) out.write(in.read());
                // Whatever was not copied above is drained byte by byte until read returns -1.
                int b;
                while((b=in.read())!=-1) out.write(b);
            }catch(Exception e) {
                e.printStackTrace();
            }finally {
                // Each stream is closed separately, in finally, so a theme that fails part way
                // still releases its handles before the next one.
                WallpaperUtils.closeInputQuietly(in);
                WallpaperUtils.closeOutputQuietly(out);
                WallpaperUtils.closeOutputQuietly(fos);
            }
        }
    }

    /**
     * The trailing separator stops a sibling such as "/x/CacheOld/a.jpg" from matching the base
     * "/x/Cache". Canonical paths resolve ".." segments before the comparison.
     */
    private static boolean isInsideDir(File dir,File file) throws IOException {
        String base=dir.getCanonicalPath();
        if(!base.endsWith(File.separator)) base=base+File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    static void openWallpaperPicker(WallpaperLocalView view) {
        Intent intent;
        ComponentName testCps;
        // On that brand, ACTION_GET_CONTENT is used; elsewhere ACTION_OPEN_DOCUMENT with
        // CATEGORY_OPENABLE is used. Both allow multiple selection.
        if(!TextUtils.equals("Xiaomi",Build.BRAND)) {
            intent=new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
            // If no activity resolves, a chooser wraps the intent; otherwise the resolved
            // component is set explicitly.
            if((testCps=intent.resolveActivity(view.activity.getPackageManager()))==null) {
                intent=Intent.createChooser(intent,"");
            }else {
                intent.setComponent(testCps);
            }
        }else {
            intent=new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
            if((testCps=intent.resolveActivity(view.activity.getPackageManager()))==null) {
                intent=Intent.createChooser(intent,"");
            }else {
                intent.setComponent(testCps);
            }
        }
        view.activity.startActivityForResult(intent,1);
    }

    @Override
    public final void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Request code 1 is shared with WallpaperSetActivity launches, so a RESULT_OK from that
        // activity also enters this branch.
        if(requestCode==1&&resultCode==Activity.RESULT_OK) {
            if(data==null) return;
            // A single pick arrives in getData. Picks that return only ClipData use the URI of
            // its first item instead.
            if(data.getData()!=null) {
                Intent it=new Intent(activity,WallpaperSetActivity.class);
                it.setData(data.getData());
                activity.startActivityForResult(it,1);
            }else if(data.getData()==null&&data.getClipData()!=null) {
                // take the URI of the first ClipData item
                Uri uri=data.getClipData().getItemAt(0).getUri();
                Intent it=new Intent(activity,WallpaperSetActivity.class);
                it.setData(uri);
                activity.startActivityForResult(it,1);
            }
        }
    }

    /**
     * Position 0 uses the add-item layout; every other position uses the thumbnail layout. Each
     * cell is itemHeight tall.
     */
    private final class WallpaperGridAdapter extends BaseAdapter {
        int itemWidth,itemHeight;
        WallpaperGridAdapter() {
            int col=getContext().getResources().getInteger(R.integer.config_wallpaper_num_columns);
            // Subtracts 10dp of spacing per gap, col+1 gaps, and splits the rest; at 1080px width,
            // density 3 and 3 columns: (1080-120)/3 = 320 wide, 320*0.8 = 256 high.
            itemWidth=(int)((ScreenMetrics.width-10*(col+1)*ScreenMetrics.density)/col);
            itemHeight=(int)(itemWidth*0.8F);
        }

        /**
         * Returns false for position 0, or when the view has no image child; getView then inflates
         * a fresh thumbnail view.
         */
        private boolean bindThumbnail(int pos,View view) {
            if(pos!=0) {
                ImageView img=(ImageView)view.findViewById(R.id.image);
                if(img!=null) {
                    Glide.with((Activity)activity).load(Uri.fromFile(new File(wallpaperPaths.get(pos-1))))
                            .override(itemWidth,itemHeight).centerCrop().placeholder(placeholder).into(img);
                    view.setTag(new File(wallpaperPaths.get(pos-1)).getName().replace(".png",""));
                    return true;
                }
            }
            return false;
        }

        @Override
        public final int getCount() {
            // One extra cell for the add entry at position 0.
            return wallpaperPaths.size()+1;
        }

        @Override
        public final Object getItem(int pos) {
            return pos;
        }

        @Override
        public final long getItemId(int pos) {
            return pos;
        }

        @Override
        public final View getView(int pos,View view,ViewGroup parent) {
            LayoutInflater inflater;
            if(view==null) {
                inflater=LayoutInflater.from(activity);
                if(pos!=0) {
                    view=inflater.inflate(R.layout.view_wallpaper_local_store_item,parent,false);
                }else {
                    view=inflater.inflate(R.layout.view_wallpaper_local_store_add_item,parent,false);
                }
                view.getLayoutParams().height=itemHeight;
            }else if(pos!=0) {
                if(view.getId()!=R.id.thumb_color_thief) {
                    inflater=LayoutInflater.from(activity);
                    view=inflater.inflate(R.layout.view_wallpaper_local_store_item,parent,false);
                    view.getLayoutParams().height=itemHeight;
                }
            }else if(view.getId()!=R.id.wallpaper_add_layout) {
                inflater=LayoutInflater.from(activity);
                view=inflater.inflate(R.layout.view_wallpaper_local_store_add_item,parent,false);
                view.getLayoutParams().height=itemHeight;
            }
            // Covers a reused thumbnail-layout view that lacks the image child: a fresh item view
            // is inflated and bound.
            if(!bindThumbnail(pos,view)&&pos!=0) {
                view=LayoutInflater.from(activity).inflate(R.layout.view_wallpaper_local_store_item,parent,false);
                view.getLayoutParams().height=itemHeight;
                bindThumbnail(pos,view);
            }
            return view;
        }
    }

}
