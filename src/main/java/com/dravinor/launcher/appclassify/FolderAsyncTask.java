/*
 * Runs the app classification off the main thread and hands the result to a single listener.
 * doInBackground calls ClassifyUtil.analyzApps on the model's all-apps list, then re-files
 * packages still under Other by keywords found in their package name and title. onPostExecute
 * passes the finished map to the listener on the main thread.
 */
package com.dravinor.launcher.appclassify;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.LauncherAppState;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public final class FolderAsyncTask extends AsyncTask<Void, Void, Void> {
    public static final int DEFAULT_TYPE = 0;

    private Context mContext;

    /**
     * The list object the model held when this task was built; the classification tags its
     * AppInfos in place.
     */
    private ArrayList<AppInfo> mDrawerShowApps;

    /**
     * Stays null if analyzApps throws, and the listener then receives null.
     */
    private HashMap<String, ArrayList<String>> infos;

    private OnClassifySuccessListener onClassifySuccessListener = null;

    @Override
    protected Void doInBackground(Void... params) {
        try {
            infos = ClassifyUtil.analyzApps(mContext, mDrawerShowApps);
            ArrayList<String> othersCategoryPkgs = infos.get("Other");

            for (AppInfo info : mDrawerShowApps) {
                // Built as the package, a space and the lowercased title. For example, package
                // com.example.snap with title Photo Editor gives com.example.snap photo editor,
                // which contains photo and becomes Photography.
                String className = "";
                if (info.intent != null && info.componentName != null) {
                    className = info.componentName.getPackageName();

                }

                if(!TextUtils.isEmpty(info.title)){
                    className += " "+info.title.toString().toLowerCase();
                }


                String categroyKey = null;
                // Groups are tested in order and the first hit wins, so a title containing both
                // game and music is filed under Game.
                if (className.contains("game")) {
                    categroyKey = "Game";
                } else if (className.contains("camera") || className.contains("photo")) {
                    categroyKey = "Photography";
                } else if (className.contains("theme")||className.contains("launcher")
                        ||className.contains("wallpaper")||className.contains("icon")) {
                    categroyKey = "Personalization";
                } else if (className.contains("music") || className.contains("video")
                        || className.contains("audio")||className.contains("pay")
                        ||className.contains("bank")||className.contains("mall")) {
                    categroyKey = "Life";
                } else if (className.contains("call")||className.contains("sms")
                        ||className.contains("message")||className.contains("chat")
                        ||className.contains("talk")||className.contains("browser")
                        ||className.contains("contact")||className.contains("dialer")) {
                    categroyKey = "Social";
                } else if(className.contains("clean")||className.contains("security")
                        ||className.contains("lock")){
                    categroyKey = "Tools";
                }
                if(!TextUtils.isEmpty(categroyKey)){
                    String packageName = null;
                    if (info.intent != null && info.intent.getComponent() != null) {
                        packageName = info.intent.getComponent().getPackageName();
                    }
                    // Only packages still listed under Other are moved, with the package taken
                    // from the intent's component. Infos whose package is missing or already
                    // categorised are skipped.
                    if(packageName!=null && (othersCategoryPkgs).contains(packageName)){
                        othersCategoryPkgs.remove(packageName);
                    }else{
                        continue;
                    }

                    ArrayList<String> arrayList = infos
                            .get(categroyKey);
                    if (arrayList == null) {
                        arrayList = new ArrayList<String>();
                        infos.put(categroyKey, arrayList);
                    }

                    arrayList.add(packageName);
                    // All earlier keys, Other among them, are dropped, so the info carries only
                    // the keyword category.
                    info.categoryInfos.clear();
                    info.addCategoryKey(categroyKey);
                }
            }
        } catch (Exception e) {
            // Any failure is reported through the analytics library and the task still completes,
            // so onPostExecute runs.
            MobclickAgent.reportError(mContext, e);
        }
        return null;
    }

    public FolderAsyncTask(Context mContext) {
        super();
        this.mContext = mContext;
        mDrawerShowApps = LauncherAppState.getInstance(mContext).getModel().mBgAllAppsList.data;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // With no listener set by the time the task finishes, the result is dropped.
        if (onClassifySuccessListener != null) {
            onClassifySuccessListener.classifySuccess(infos);
        }
    }

    public interface OnClassifySuccessListener {
        public void classifySuccess(HashMap<String, ArrayList<String>> infos);
    }

    public final void setOnClassifySuccessListener(OnClassifySuccessListener listener) {
        onClassifySuccessListener = listener;
    }

}
