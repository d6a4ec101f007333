/*
 * Runs a feedback screen: the user picks Issue or Suggestion, types text and submits. A worker
 * thread posts the entry as JSON and reports back through a Handler with message codes 100 (sent)
 * and 200 (failed). A loader thread reads CHATDATA.txt and reports with code 300. Sent entries,
 * saved history and server replies broadcast by GetFeedBackService (bound in onStart) all share
 * chatList, which ChatAdapter displays, and onStop writes that list back to the file. Text that
 * could not be sent is kept in the "cache" preferences so it reappears on the next launch.
 */
package com.example.feedback_client;

import com.dravinor.launcher.R;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import message.FeedbackInfo;
import app.message.ThemeRecord;

import app.feedback.FeedbackUtils;
import app.feedback.ToastCompat;
import app.feedback.LegacyCodec;

import app.iconshape.IconShapeUtils;
import app.util.WallpaperUtils;
import app.net.NetUtils;
import app.net.DisplayUtils;
import app.ui.click.NavigateClickListener;
import adapter.ChatAdapter;

import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created once in init. It is the only path back to the UI thread for the send and
     * history-loading threads, which post codes 100, 200 or 300.
     */
    private Handler handler;
    /**
     * Editor over the private "cache" preferences, holding "content_cache" (unsent text) and
     * "time" (newest server timestamp). Every write here is followed by commit, so it is saved
     * synchronously.
     */
    private SharedPreferences.Editor cacheEditor;

    private EditText feedbackInput;
    private TextView counterView;
    private ImageView clearButton;
    private ImageView statusIcon;
    private TextView submitButton;
    private RelativeLayout footerLayout;
    private TextView statusText;

    private RadioGroup typeGroup;
    /**
     * Static, so a name set by onCreate from the launching package outlives this instance; it also
     * selects the feedback folder that holds CHATDATA.txt.
     */
    public static String productName = "FeedBack";
    /**
     * Read from the launch intent extras in onCreate. init copies them into feedbackInfo, then
     * replaces them with the installed package's version name and code when the package lookup
     * succeeds.
     */
    public String productVersion;
    public String productVersionCode;

    /**
     * Backing list for chatAdapter, with index 0 shown first. Sent items and server replies are
     * inserted at the front, while saved history is appended at the end.
     */
    private ArrayList<ThemeRecord> chatList;
    /**
     * Holds the latest snapshot handed to the save thread in onStop.
     */
    private JSONArray chatData;

    /**
     * Raw list passed to toJson, which reads only element 0. It is cleared in the send thread's
     * finally block whatever the outcome.
     */
    private ArrayList pendingFeedback;
    /**
     * One object reused for every submission: device fields are filled once in init, and type and
     * content are overwritten on each send.
     */
    private FeedbackInfo feedbackInfo;

    private ChatAdapter chatAdapter;
    private ListView historyList;

    /**
     * Raw text of CHATDATA.txt, written by the loader thread and read on the UI thread only after
     * message 300 arrives.
     */
    private String chatCache;
    private ThemeRecord latestRecord;
    /**
     * Text of the submission in progress. On success it becomes the new record's title; on failure
     * it is saved back to the cache.
     */
    private String pendingContent;

    /**
     * The callbacks do nothing; the bind only keeps GetFeedBackService running while the activity
     * is started.
     */
    private ServiceConnection serviceConnection = new EmptyServiceConnection();
    private RadioButton issueButton;
    private RadioButton suggestionButton;

    /**
     * Registered in onStart and removed in onStop, so server replies are applied only while the
     * activity is started.
     */
    public BroadcastReceiver feedbackReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), GetFeedBackService.updateAction)) {
                String value = intent.getStringExtra("data");
                if (!TextUtils.isEmpty(value)) {
                    // Server messages go to the front of the list in the order the parser returns
                    // them. A missing or empty "data" extra changes nothing.
                    chatList.addAll(0, FeedbackUtils.parseServerMessages(value));
                    if (!chatList.isEmpty()) {
                        // Scans the whole list, including saved and local records, for the largest
                        // timestamp. For example, timestamps 5, 9 and 7 store 9 under "time".
                        long time = 0;
                        Iterator<ThemeRecord> it = chatList.iterator();
                        while (it.hasNext()) {
                            ThemeRecord chatInfo = it.next();
                            if (time < chatInfo.timestamp) {
                                time = chatInfo.timestamp;
                            }
                        }
                        cacheEditor.putLong("time", time).commit();
                    }
                    chatAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
        }
    };
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void afterTextChanged(Editable editable) {
            // Shows the live length against 1000, for example "37 / 1000".
            counterView.setText(String.format("%s / 1000", ""+editable.length()));
            // Red is applied from 1001 characters on; the length itself is not capped here.
            if (editable.length() >= 1001) {
                counterView.setTextColor(Color.RED);
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

    };
    private ProgressDialog progressDialog;

    @SuppressLint("HandlerLeak")
    public void  init(){
        TextView TextTextView = findViewById(R.id.online);
        if (TextTextView != null) {
            TextTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            TextTextView.getPaint().setAntiAlias(true);
            // The online link is optional: it is underlined and its clicks go to
            // NavigateClickListener with argument 1.
            TextTextView.setOnClickListener(new NavigateClickListener(this, 1));
        }
        feedbackInput = findViewById(R.id.edt);
        counterView =  findViewById(R.id.counter_tv);
        // Prompt text shown until the first text change replaces it with the count.
        counterView.setText(getResources().getString(R.string.input_alert));

        clearButton =  findViewById(R.id.clear_btn);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);

        statusIcon = findViewById(R.id.bottom_iv);
        submitButton = findViewById(R.id.send_button);
        footerLayout = findViewById(R.id.bottom_layout);
        footerLayout.setClickable(true);

        statusText = findViewById(R.id.status_notify_tv);
        historyList =  findViewById(R.id.list_history);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // The watcher is added before the cached text is restored below, so the counter reflects
        // that restored text.
        feedbackInput.addTextChangedListener(textWatcher);
        footerLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        this.typeGroup = (RadioGroup)findViewById(R.id.typeGroup);

        this.issueButton = findViewById(R.id.radioButton1);
        this.suggestionButton = findViewById(R.id.radioButton2);

        pendingFeedback = new ArrayList();
        feedbackInfo = new FeedbackInfo();

        chatList = new ArrayList();
        // Reloads text that a failed or offline send saved under "content_cache"; after a
        // successful send this key is empty.
        SharedPreferences appCache = this.getSharedPreferences("cache", Context.MODE_PRIVATE);
        cacheEditor = appCache.edit();
        String content = appCache.getString("content_cache", "");
        feedbackInput.setText(content);
        if(this.chatData == null) {
            this.chatData = new JSONArray();
        }

        // Device and product fields are set once here and reused for every submission from this
        // instance.
        feedbackInfo.uid = FeedbackUtils.getUid(this);
        feedbackInfo.phoneModel = Build.MODEL;
        feedbackInfo.androidVersion = Build.VERSION.RELEASE;
        feedbackInfo.country = WallpaperUtils.getCountryCode();
        feedbackInfo.operator = "";
        feedbackInfo.productName = productName;
        feedbackInfo.productVersion = productVersion;
        feedbackInfo.productVersionCode = productVersionCode;
        // If the package lookup fails, the intent-provided version values set just above remain.
        try {
            feedbackInfo.productVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            feedbackInfo.productVersionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The guard stops a second init call from replacing the handler that running threads post
        // to.
        if (handler == null) {
            this.handler = new Handler() {
                public final void handleMessage(Message message) {
                    switch (message.what) {
                        // Success: resets the type choice and puts a local record at the top,
                        // stamped with the current time as yyyy-MM-dd HH:mm:ss. It then clears the
                        // cached and typed text and restores the footer status.
                        case 100: // feedback sent
                            progressDialog.cancel();
                            typeGroup.clearCheck();
                            ToastCompat.makeToast(MainActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.submit_state_success)).show();
                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            latestRecord = new ThemeRecord();
                            latestRecord.path = format.format(new Date());

                            latestRecord.title = pendingContent;
                            latestRecord.position = 0;
                            latestRecord.selected = true;

                            chatList.add(0, latestRecord);

                            cacheEditor.putString("content_cache", "");
                            cacheEditor.commit();

                            // Clearing the field runs the watcher, so the counter then reads "0 /
                            // 1000".
                            feedbackInput.setText("");

                            statusText.setText(getResources().getString(R.string.status_alert));
                            clearButton.setVisibility(View.GONE);
                            statusIcon.setVisibility(View.VISIBLE);
                            footerLayout.setClickable(true);
                            chatAdapter.notifyDataSetChanged();
                            break;
                        // Failure keeps the typed text on screen and also stores it, so the next
                        // launch restores it.
                        case 200: // sending failed
                            progressDialog.cancel();
                            // 请求失败回复
                            ToastCompat.makeToast(MainActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.submit_state_faild)).show();
                            cacheEditor.putString("content_cache", pendingContent);
                            cacheEditor.commit();
                            break;
                        case 300: // history loaded from file
                            // Saved history is appended after anything already in the list, such
                            // as replies the receiver prepended while the file was being read.
                            if (!(chatCache == null || chatCache.equals(""))) {
                                chatList.addAll(FeedbackUtils.parseMessages(chatCache));
                            }
                            chatAdapter.notifyDataSetChanged();
                            break;
                    }
                    super.handleMessage(message);
                }
            };
        }

        // The file is read off the UI thread. ensureFile first makes sure CHATDATA.txt exists,
        // then the text is handed over through message 300.
        new Thread() {
            public synchronized void run() {
                IconShapeUtils.ensureFile(IconShapeUtils.getFeedbackFile(MainActivity.this, MainActivity.productName), "CHATDATA.txt");
                chatCache = IconShapeUtils.readFile(IconShapeUtils.getFeedbackFile(MainActivity.this, MainActivity.productName), "CHATDATA.txt");
                Message message = new Message();
                message.what = 300;
                handler.sendMessage(message);
            }
        }.start();

        // The adapter can be attached after the loader starts, because the 300 case runs on this
        // UI thread and so cannot run before init returns.
        this.chatAdapter = new ChatAdapter(this, this.chatList);
        this.historyList.setAdapter(this.chatAdapter);
        this.historyList.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list marks every record selected and redraws it. Returning
                // false leaves scrolling and item handling to the list itself.
                for (int i = 0; i < chatList.size(); i++) {
                    ((ThemeRecord) chatList.get(i)).selected = true;
                }
                chatAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }
    /**
     * Send checks run in order: a type must be chosen, then the text must be non-empty. Only after
     * both pass is the progress dialog shown.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.send_button) {

            if(!(this.issueButton.isChecked() || this.suggestionButton.isChecked())) {
                ToastCompat.makeToast(this, Toast.LENGTH_LONG, "Choose from Issue and Suggestion").show();
            }
            else {

                pendingContent = feedbackInput.getText().toString();
                if (TextUtils.isEmpty(pendingContent)) {
                    ToastCompat.makeToast(this, Toast.LENGTH_LONG, "Please input text").show();
                } else {
                    // Issue is tested first, so it wins if both buttons report checked.
                    if (this.issueButton.isChecked()) {
                        this.feedbackInfo.feedbackType = "issue";
                    }
                    else {
                        this.feedbackInfo.feedbackType = "suggestion";
                    }
                    // The dialog is closed by the 100 or 200 handler case, or right away below
                    // when there is no network.
                    progressDialog.show();
                    feedbackInfo.content = pendingContent;
                    if (NetUtils.hasNetwork()) {
                        // The shared feedbackInfo object is queued, so toJson reads the type and
                        // content set just above.
                        pendingFeedback.add(feedbackInfo);
                        new Thread() {
                            public final void run() {
                                Message message = new Message();
                                try {
                                    // Any exception from serializing or posting is handled the
                                    // same way as a non-200 HTTP status, giving message 200.
                                    if (postFeedback(toJson(pendingFeedback))) {
                                        message.what = 100;
                                    } else {
                                        message.what = 200;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    message.what = 200;
                                } finally {
                                    pendingFeedback.clear();
                                }
                                handler.sendMessage(message);
                            }
                        }.start();
                        statusIcon.setImageResource(R.drawable.feed_top_arrow);
                    } else {
                        // 无网络回复
                        ToastCompat.makeToast(MainActivity.this, Toast.LENGTH_SHORT, getResources().getString(R.string.submit_state_net_error)).show();
                        // Offline: the text stays in the field and is cached for the next launch,
                        // and nothing is queued.
                        cacheEditor.putString("content_cache", pendingContent);
                        cacheEditor.commit();
                        progressDialog.cancel();
                    }
                }
            }
        } else if (view.getId() == R.id.clear_btn) {
            // Restores the footer to its idle prompt and hides the clear button.
            statusText.setText(getResources().getString(R.string.status_alert));
            clearButton.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.feed_top_arrow);
            footerLayout.setClickable(true);
        }
    }
    /**
     * Serializes only the first FeedbackInfo into a flat JSON object with snake_case keys; a null
     * or empty list gives an empty string. Fields that are null are left out, because
     * JSONObject.put with a null value removes the key.
     */
    public static String toJson(ArrayList list) throws Exception {
        JSONObject jObject = new JSONObject();
        if (list != null && list.size() > 0) {
            jObject.put("uid", ((FeedbackInfo) list.get(0)).uid);
            jObject.put("feedback_type", ((FeedbackInfo) list.get(0)).feedbackType);
            jObject.put("content", ((FeedbackInfo) list.get(0)).content);
            jObject.put("phone_model", ((FeedbackInfo) list.get(0)).phoneModel);
            jObject.put("android_version", ((FeedbackInfo) list.get(0)).androidVersion);
            jObject.put("country", ((FeedbackInfo) list.get(0)).country);
            jObject.put("operator", ((FeedbackInfo) list.get(0)).operator);
            jObject.put("product_name", ((FeedbackInfo) list.get(0)).productName);
            jObject.put("product_version", ((FeedbackInfo) list.get(0)).productVersion);
            jObject.put("product_version_code", ((FeedbackInfo) list.get(0)).productVersionCode);
            return jObject.toString();
        } else {
            return "";
        }
    }

    /**
     * Sends the encoded JSON as a POST body and returns true only for HTTP 200. Any other status
     * returns false, while network and I/O errors are thrown to the caller. It blocks, so the
     * caller runs it on a worker thread.
     */
    public static boolean postFeedback(String  feedback) throws Exception{
        boolean returnData = false;
        HttpURLConnection httpUrlConn = null;

        // The endpoint is passed through NetUtils.serverUrl before the connection is opened.
        URL httpUrl = new URL(NetUtils.serverUrl("https://reports.example/feedback.php"));
        httpUrlConn = (HttpURLConnection) httpUrl.openConnection();
        // Only the connect timeout is set, at 5000 ms.
        httpUrlConn.setConnectTimeout(5000);
        httpUrlConn.setDoInput(true);
        httpUrlConn.setDoOutput(true);
        httpUrlConn.setUseCaches(false);
        httpUrlConn.setRequestMethod("POST");
        httpUrlConn.setRequestProperty("Connection", "Keep-Alive");
        httpUrlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        httpUrlConn.setRequestProperty("Charset", "utf-8");
        httpUrlConn.connect();
        OutputStream os = httpUrlConn.getOutputStream();
        // The body is LegacyCodec's encoding of the JSON, turned into bytes with the platform
        // default charset.
        os.write(LegacyCodec.encode(feedback).getBytes());
        os.flush();
        os.close();
        // Reading the status waits for the server's reply, and the connection is released before
        // the code is checked.
        int responseCode =  httpUrlConn.getResponseCode();
        httpUrlConn.disconnect();
        if (responseCode == 200) {
            returnData = true;
        }
        return returnData;
    }

    protected final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and toolbar are set before init, which looks up views in this layout.
        this.setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.feedback);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
            actionBar.setHomeButtonEnabled(true);
        }

        Intent intent = getIntent();
        String action = intent.getAction();

        // With this action, the product name comes from this package and the versions from the
        // extras. Other launches keep the current static name and null versions.
        if ("feedback.intent.openactivity".equals(action)) {

            productName = this.getPackageName();

            productVersion = intent.getStringExtra("product_version");
            productVersionCode = intent.getStringExtra("product_version_code");

            int statusBarColor = this.getResources().getColor(R.color.blue_end);

        }

        this.init();
        // The status bar and the decor background share one opaque color, and the decor fits
        // system windows so that content sits below the bar.
        final Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int statusbarColor = 0xFFF6F9FB;
        window.setStatusBarColor(statusbarColor);
        int color = 0xFFF6F9FB;
        ColorDrawable colorDrawable = new ColorDrawable(color);

        window.getDecorView().setBackgroundDrawable(colorDrawable);
        window.getDecorView().setFitsSystemWindows(true);

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
        DisplayUtils.setup(this);
    }

    protected final void onDestroy() {
        // The save thread started in onStop works on its own snapshot, so clearing the list here
        // does not change what is written.
        if (this.chatList != null) {
            this.chatList.clear();
        }
        if (this.pendingFeedback != null) {
            this.pendingFeedback.clear();
        }
        this.chatCache = null;
        super.onDestroy();
    }

    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Finishes the activity for the item with this id, then still passes the item to the
        // superclass.
        if (menuItem.getItemId() == 16908332) {
            this.finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected final void onStart() {
        // The bind and the receiver registration are undone in onStop. They must stay paired,
        // because unbinding or unregistering something not registered throws.
        super.onStart();
        bindService(new Intent(this, GetFeedBackService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GetFeedBackService.updateAction);
        this.registerReceiver(this.feedbackReceiver, intentFilter);
    }

    protected final void onStop() {
        super.onStop();
        // The list is converted on the UI thread, so the writer thread never reads chatList while
        // the UI changes it.
        final JSONArray snapshot = FeedbackUtils.toJsonArray(this.chatList);
        this.chatData = snapshot;
        new Thread(new Runnable() {
            public synchronized void run() {
                // Each thread writes its own snapshot; the field is reset to null after writing
                // only if a later onStop has not replaced it.
                IconShapeUtils.writeFile(snapshot.toString(), IconShapeUtils.getFeedbackFile(MainActivity.this, MainActivity.productName), "CHATDATA.txt");
                if (chatData == snapshot) {
                    chatData = null;
                }
            }
        }).start();
        unbindService(serviceConnection);
        unregisterReceiver(feedbackReceiver);
    }
}
