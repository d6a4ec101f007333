/*
 * Fetches three wallpaper catalogues on a background thread and hands the combined list to a tab
 * view. doInBackground runs three sections in order. The first is a two-step fetch in which a
 * config JSON's "data" field holds the URL of the real list. The second is the same two-step fetch
 * for water ripple entries, done directly with HttpURLConnection. The third is a one-step video
 * list. Each section catches its own errors, so a failed section contributes only the entries it
 * added before failing. onPostExecute, on the main thread, passes the joined list to the listener
 * given through setListener.
 */
package com.welrovan.theme.store.livewallpaper;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import app.wallpaper.store.WallpaperPaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.NetUtils;

/**
 * 壁纸列表加载管理类
 *
 */
public final class WallpaperListLoader extends AsyncTask<Void, Void, ArrayList<WallpaperPaths>> {
    /** 加载列表回调函数接口 */
    public interface OnResultListener {
    }

    /**
     * Stays null until setListener is called, and onPostExecute then drops the result.
     */
    private OnResultListener listener = null;

    @Override
    protected final ArrayList<WallpaperPaths> doInBackground(Void... params) {
        // Filled only at the end, so the order of the sections below decides the display order.
        ArrayList<WallpaperPaths> totallist = new ArrayList<>();//返回列表

        ArrayList<WallpaperPaths> realzeallist = new ArrayList<>();//真实运动壁纸空间列表
        try {
            // The reply is a JSON object whose "data" string is itself the URL of the wallpaper
            // list, and the second request fetches that list.
            String getConfigJsonurl = app.net.NetUtils.serverUrl("https://wallpaper-server.example/wp/livewpcfg.php?p=livewp");
            String fpvjson = NetUtils.httpGet(getConfigJsonurl, new Bundle());
            JSONObject jsonObject = new JSONObject(fpvjson);
            String datacfgString = jsonObject.getString("data");

            String data = NetUtils.httpGet(datacfgString, new Bundle());
            JSONObject responseObject = new JSONObject(data);
            // The value is discarded, but the call still throws JSONException when config_version
            // is missing or not convertible to an int, which abandons the whole section.
            responseObject.getInt("config_version");
            JSONArray dataArray = responseObject.getJSONArray("data");

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject wallpaper = dataArray.getJSONObject(i);
                String name = wallpaper.getString("wallpaper_name");
                String type = wallpaper.getString("wallpaper_type");

                // Here wallpaper_type comes from the server, unlike the fixed types used in the
                // later sections; wallpaper_url goes into author and wallpaper_preview into
                // displayName.
                WallpaperPaths homeData = new WallpaperPaths(type, name);
                homeData.author =wallpaper.getString("wallpaper_url");
                homeData.displayName =wallpaper.getString("wallpaper_preview");

                realzeallist.add(homeData);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        //水纹壁纸
        ArrayList<WallpaperPaths> waterripplelist = new ArrayList<>();
        HttpURLConnection httpurlconn = null;
        try {
            String WATERRIPPLE_WP_URL = app.net.NetUtils.serverUrl("https://wallpaper-server.example/wp/get_waterripple_wp.php");
            httpurlconn = (HttpURLConnection) new URL(WATERRIPPLE_WP_URL).openConnection();//创建连接
            httpurlconn.setRequestMethod("GET");//设置请求方式
            // Timeouts are in milliseconds, so each wait is capped at 8 seconds.
            httpurlconn.setReadTimeout(8000);
            httpurlconn.setConnectTimeout(8000);

            InputStream inputStream = httpurlconn.getInputStream();
            //将输入流转换成字符串
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder response = new StringBuilder();
            String line;
            while (true){
                // readLine strips line breaks, so the body is rebuilt as one line, which JSON
                // parsing treats the same since line breaks between tokens are only whitespace.
                if ((line = reader.readLine()) == null)
                    break;
                response.append(line);
            }
            reader.close();

            inputStream.close();
            httpurlconn.disconnect();
            JSONObject jsonObject = new JSONObject(response.toString());
            String datacfgString = jsonObject.getString("data");
            // This follows the same two-step scheme as above, and the new connection replaces the
            // first in httpurlconn so the finally block disconnects whichever was opened last.
            httpurlconn = (HttpURLConnection) new URL(datacfgString).openConnection();//创建连接
            httpurlconn.setConnectTimeout(8000);
            httpurlconn.setReadTimeout(8000);
            httpurlconn.setRequestMethod("GET");//设置请求方式
            inputStream = httpurlconn.getInputStream();
            //将输入流转换成字符串
            reader = new BufferedReader(new InputStreamReader(inputStream));
            response = new StringBuilder();
            while (true){
                if ((line = reader.readLine()) == null)
                    break;
                response.append(line);
            }
            reader.close();

            inputStream.close();
            httpurlconn.disconnect();

            JSONObject responseObject = new JSONObject(response.toString());
            // Read only as a presence check: a missing config_version throws and ends this
            // section.
            responseObject.getString("config_version");

            JSONArray dataArray = responseObject.getJSONArray("data");

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject wallpaper = dataArray.getJSONObject(i);
                String name = wallpaper.getString("wallpaper_name");

                // Every entry gets the fixed water ripple type, whatever the server sends.
                WallpaperPaths homeData = new WallpaperPaths("type_water_ripple_wallpaper", name);
                homeData.author = wallpaper.getString("wallpaper_url");
                homeData.displayName = wallpaper.getString("wallpaper_preview");

                double fileSizeMB;
                String sizeStr = wallpaper.getString("wallpaper_size");
                try {
                    // 将sizeStr解析为double类型
                    double fileSizeBytes = Double.parseDouble(sizeStr);
                    // 字节转换为MB
                    fileSizeMB = fileSizeBytes / 1024.0 / 1024.0;
                    // 格式化为两位小数
                    String formattedFileSizeMB = String.format("%.2f", fileSizeMB);
                } catch (Exception e) {
                }
                waterripplelist.add(homeData);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // This covers the error paths, where the explicit disconnect calls were skipped; on
            // success disconnect runs a second time on the second connection.
            if (httpurlconn != null) {
                httpurlconn.disconnect();
            }
        }

        //获取视频壁纸列表
        ArrayList<WallpaperPaths> videowplist = new ArrayList<>();
        try {
            String videocfgJsonurl = app.net.NetUtils.serverUrl("https://wallpaper-server.example/videowp/getcfg.txt");
            String cfgJsonurl=videocfgJsonurl;
            // Single request: the entries sit directly under video_wallpapers, with no indirection
            // URL.
            String fpvjson = NetUtils.httpGet(cfgJsonurl, new Bundle());
            JSONObject jsonObject = new JSONObject(fpvjson);
            JSONArray videoWallpapers = jsonObject.getJSONArray("video_wallpapers");

            for (int i = 0; i < videoWallpapers.length(); i++) {
                JSONObject gardeLia = videoWallpapers.getJSONObject(i);
                String name = gardeLia.getString("video_name");

                WallpaperPaths homedata = new WallpaperPaths("type_video_wallpaper",name);
                // getInt makes video_views required, while the two URLs use optString and become
                // empty strings when absent.
                homedata.sortOrder = gardeLia.getInt("video_views");
                homedata.displayName = gardeLia.optString("thumbnail_url");
                homedata.version = gardeLia.optString("video_url");
                // Characters in the given set, plus letters, digits and the marks Uri.encode never
                // encodes, are kept and the rest are percent-encoded, so a space in "my clip.mp4"
                // gives "my%20clip.mp4".
                homedata.displayName = Uri.encode(homedata.displayName, "-![.:/,%?&=]");
                homedata.version = Uri.encode(homedata.version, "-![.:/,%?&=]");

                videowplist.add(homedata);
            }

            //倒序显示
            Collections.reverse(videowplist);

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        totallist.addAll(realzeallist);
        totallist.addAll(waterripplelist);
        totallist.addAll(videowplist);

        return totallist;
    }

    @Override
    protected final void onPostExecute(ArrayList<WallpaperPaths> result) {
        super.onPostExecute(result);

        OnResultListener listener = this.listener;
        if (listener != null) {
            // The listener is cast to LoadResultCallback, so setListener has to be given that
            // type; the list is stored in its tab view before showWallpapers draws it.
            LiveWallpaperTabView.LoadResultCallback l = (LiveWallpaperTabView.LoadResultCallback) listener;

            l.tabView.items = result;
            LiveWallpaperTabView.showWallpapers(l.tabView);
        }
    }

    /** 设置列表加载回调函数 */
    public final void setListener(OnResultListener listener) {
        this.listener = listener;
    }
}
