/*
 * Fetches feedback replies from a server. postRequest posts the encoded JSON in requestJson (uid,
 * product_name, time), decodes the reply into replyData and then messages handler with a code: 1
 * from onStartCommand, 2 from the polling thread started by onBind. On code 1 a worker merges the
 * reply into CHATDATA.txt under the service lock, and the service stops itself. On code 2 the
 * reply is broadcast with updateAction to this package. replyData, chatList and chatArray are
 * shared between these threads and onDestroy.
 */
package com.example.feedback_client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import app.message.ThemeRecord;

import app.feedback.FeedbackUtils;
import app.feedback.LegacyCodec;

import app.iconshape.IconShapeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import java.net.HttpURLConnection;

import app.net.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedBackService extends Service {
    /**
     * The action includes the product name; the broadcast is also restricted to this package when
     * it is sent.
     */
    public static final String updateAction = "feedback.intent.action.UPDATE." + MainActivity.productName;

    public String replyData;
    public ArrayList chatList;
    public String chatData;
    public JSONObject requestJson;
    public JSONArray chatArray;
    private Thread pollThread;
    public Handler handler;//接收其他线程传过来的消息
    private SharedPreferences prefs;
    /**
     * 10 × 60 × 1000 = 600,000 ms, i.e. 10 minutes between polls.
     */
    public int pollInterval = 10 * 60 * 1000;
    /**
     * Cleared by onUnbind; the poll loop checks it only after each request and sleep.
     */
    private boolean polling = false;

    /**
     * A blocking network call, so it is only called from worker threads. Any failure up to reading
     * the reply returns without messaging handler.
     */
    public void postRequest(final int what, String temp) {
        URL url = null;
        HttpURLConnection connection = null;
        OutputStream os;
        try {
            url = new URL(NetUtils.serverUrl("https://support.example/feedback_reply.php"));

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);//忽略缓存
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            connection.connect();
            os = connection.getOutputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // A null result ends the request; an exception here is ignored and temp is sent as it
            // was.
            temp = LegacyCodec.encode(temp);
            if (temp == null) return;
        } catch (Exception e) {
        }
        InputStream is;
        byte[] decode;
        try {
            os.write(temp.getBytes());
            //获取服务器端返回的数据
            if (connection.getResponseCode() != 200) {
                return;
            }
            is = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1 (or 0).
            while ((len = is.read(buffer, 0, buffer.length)) > 0) {
                baos.write(buffer, 0, len);
            }
            byte[] encode = baos.toByteArray();
            // The body is Base64 text; the decoded bytes then go through LegacyCodec.decode.
            decode = Base64.decode(encode, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // If decoding fails, replyData keeps its earlier value and the handler is still
            // messaged.
            this.replyData = LegacyCodec.decode(decode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            is.close();
            os.close();
            connection.disconnect();

            // Sent only after the streams close; if closing throws, no message goes out.
            Message message = new Message();
            message.what = what;

            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // One poll thread per binding; onUnbind drops the reference so a new bind starts a fresh
        // one.
        if (pollThread == null) {
            this.polling = true;
            pollThread = new Thread() {//开子线程，在子线程中定时请求
                @Override
                public void run() {
                    while (polling) {
                        try {
                            // Refreshes time from the cache preferences each round, so the server
                            // sees the latest stored value.
                            prefs = getSharedPreferences("cache", Context.MODE_PRIVATE);
                            try {
                                requestJson.put("uid", FeedbackUtils.getUid(getApplicationContext()));
                                requestJson.put("product_name", MainActivity.productName);
                                requestJson.put("time", prefs.getLong("time", 0));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The request runs to completion before the sleep, so rounds are 10
                            // minutes apart plus request time; an interrupt only logs, and the
                            // loop goes on.
                            postRequest(2, requestJson.toString());
                            Thread.sleep(pollInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            pollThread.start();
        }
        // No binder is returned; binding serves only to start and stop polling.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        chatArray = new JSONArray();
        requestJson = new JSONObject();
        chatList = new ArrayList();
        ThemeRecord themes = new ThemeRecord();
        // Uses the same cache preferences and fields that each poll refreshes.
        prefs = getSharedPreferences("cache", Context.MODE_PRIVATE);
        try {
            requestJson.put("uid", FeedbackUtils.getUid(this));
            requestJson.put("product_name", MainActivity.productName);
            requestJson.put("time", prefs.getLong("time", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (handler == null) {
            // Created in onCreate on the main thread, so messages sent by worker threads are
            // handled there.
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case 1:
                            // A non-empty reply is merged off the main thread; an empty one stops
                            // the service at once.
                            if (!TextUtils.isEmpty(GetFeedBackService.this.replyData)) {
                                final String reply = GetFeedBackService.this.replyData;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shares the service lock with onDestroy, which nulls
                                        // chatList; the null check recreates it.
                                        synchronized (GetFeedBackService.this) {
                                        if (chatList == null) {
                                            chatList = new ArrayList();
                                        }
                                        IconShapeUtils.ensureFile(IconShapeUtils.getFeedbackFile(GetFeedBackService.this, MainActivity.productName), "CHATDATA.txt");
                                        chatData = IconShapeUtils.readFile(IconShapeUtils.getFeedbackFile(GetFeedBackService.this, MainActivity.productName), "CHATDATA.txt");
                                        if (chatData != null && !chatData.equals("")) {
                                            chatList.addAll(FeedbackUtils.parseMessages(chatData));
                                        }
                                        // Server messages go in at index 0, ahead of the stored
                                        // ones, and the whole list is written back as a JSON
                                        // array.
                                        chatList.addAll(0, FeedbackUtils.parseServerMessages(reply));

                                        chatArray = FeedbackUtils.toJsonArray(chatList);
                                        IconShapeUtils.writeFile(chatArray.toString(), IconShapeUtils.getFeedbackFile(GetFeedBackService.this, MainActivity.productName), "CHATDATA.txt");
                                        // Emptied so a later merge does not write stored messages
                                        // twice; the service then stops, ending the code-1 path.
                                        chatList.clear();

                                        stopSelf();
                                        }
                                    }
                                }).start();
                            } else {
                                stopSelf();
                            }
                            break;
                        case 2:
                            Intent intent = new Intent(GetFeedBackService.updateAction);

                            // An empty reply sends no broadcast.
                            if (replyData == null || replyData.equals("")) {
                                return;
                            }
                            // Receivers read the raw reply from the data extra.
                            intent.putExtra("data", GetFeedBackService.this.replyData);//返回值放回到Broadcast中
                            intent.setPackage(GetFeedBackService.this.getPackageName());
                            sendBroadcast(intent);
                            break;
                    }

                }
            };
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Waits for a running merge to leave its synchronized block before clearing the shared
        // state.
        synchronized (this) {
            this.chatArray = null;
            this.chatList = null;
            this.replyData = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Network work cannot run on the main thread, where onStartCommand is called, so each
        // start spawns a worker for one code-1 request.
        new Thread() {
            @Override
            public void run() {
                postRequest(1, requestJson.toString());
            }
        }.start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // A thread in its sleep keeps sleeping, for up to 10 minutes, before it sees the flag and
        // ends.
        this.polling = false;
        this.pollThread = null;
        return super.onUnbind(intent);
    }
}
