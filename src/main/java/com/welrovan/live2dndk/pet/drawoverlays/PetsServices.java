/*
 * Service that shows the pet as a floating window, and on API 26 and later runs in the foreground
 * with a notification. It creates a PetsMotionUpdateThread and a PetsOverlaysView added through
 * WindowManager. The worker reports each Motion through onMotionUpdate, which stores it and posts
 * updateRunnable, so the view update and the window move run on the handler's thread. Broadcasts
 * switch the pet, size or touch setting, and pause or resume the worker when the screen turns off
 * or on. onCreate reads the display size before initWindow, because the window size and the
 * worker's surface size depend on it.
 */
package com.welrovan.live2dndk.pet.drawoverlays;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dravinor.launcher.R;
import com.welrovan.live2dndk.pet.motion.Motion;
import com.welrovan.live2dndk.setting.AssistantItem;
import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.setting.AssistantSetting;

public class PetsServices extends Service implements PetsMotionUpdateThread.OnMotionUpdateListener{

    private static final String TAG = "PetsServices";

    public static final String ACTION_CHANGE_FLOAT_PET = "action_change_float_pet";
    public static final String ACTION_CHANGE_ASSISTANT_SIZE = "action_change_assistant_size";
    public static final String ACTION_CHANGE_ASSISTANT_TOUCH = "action_change_assistant_touch";

    private static final String NOTIFICATION_CHANNEL_ID = "notification";
    private static final String NOTIFICATION_CHANNEL_NAME = "normal";

    private WindowManager        windowManager;
    private PetsOverlaysView petsOverlaysView;
    private PetsMotionUpdateThread petsMotionUpdateThread;
    private BroadcastReceiver    broadcastReceiver;

    private WindowManager.LayoutParams layoutParams;
    private int                        size;

    private int width, height;

    /**
     * Created with the service, so it posts to the thread that built the service rather than to
     * the worker.
     */
    private Handler handler = new Handler();

    /**
     * Written on the worker thread and read by updateRunnable; each posted run uses whatever
     * motion is newest when it executes.
     */
    private Motion     mCurrentMotion;
    private Runnable   updateRunnable = new Runnable() {
        @Override
        public void run() {
            if(petsOverlaysView != null && mCurrentMotion != null && windowManager!= null){
                petsOverlaysView.setCurrentMotion(mCurrentMotion);
                // The window is centred on the motion's point. Example: size 200 and point (540,
                // 1800) give top-left (440, 1700).
                int newX = (int) mCurrentMotion.getX() - size / 2;
                int newY = (int) mCurrentMotion.getY() - size / 2;
                // updateViewLayout is called only when the position actually changes.
                if(layoutParams.x != newX || layoutParams.y != newY){
                    layoutParams.x = newX;
                    layoutParams.y = newY;
                    windowManager.updateViewLayout(petsOverlaysView, layoutParams);
                }
            }
        }
    };

    /**
     * Needs petsMotionUpdateThread and the display size set first. Example: 1080x2340 with ratio
     * 0.2 gives size 216, x 432 and y 2232, so the window starts centred horizontally with its
     * centre on the bottom edge. It is not focusable and not touch modal, so touches outside it
     * reach other windows.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        float sizeRatio = petsMotionUpdateThread.getSizeRatio();
        size = (int) (Math.min(width,height) * sizeRatio);
        layoutParams.x = width / 2 - size / 2;
        layoutParams.y = height - size / 2;
        layoutParams.width = size;
        layoutParams.height = size;
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        return layoutParams;
    }

    /**
     * Returning null means clients cannot bind; the service is used only through start and stop.
     */
    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the display size again and passes it to the worker; the overlay window keeps its
     * current size and layout here.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        windowManager = (WindowManager) this.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        petsMotionUpdateThread.surfaceChanged(width, height);
    }

    @Override public void onCreate() {
        super.onCreate();
        // startServices uses startForegroundService on API 26 and later, which is paired with this
        // startForeground call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = createNotification();
            startForeground(11111, notification);

        }
        windowManager = (WindowManager) this.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;

        // The receiver and the window with its worker are set up before updatePetData, which needs
        // the worker to load the pet.
        registerReceiver();
        initWindow();

        updatePetData();
    }

    /**
     * The channel is created first because the builder refers to it by id.
     */
    @RequiresApi(api = Build.VERSION_CODES.O) private Notification createNotification() {
        NotificationManager manager
                = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(manager);

        Notification.Builder builder = new Notification.Builder(this);
        Notification.Builder channelBuilder = builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        Notification notification = channelBuilder
                .setContentTitle(getResources().getString(R.string.assistant_draw_overlays_title))
                .setContentText(getResources().getString(R.string.assistant_draw_overlays_summary))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_small_icon)
                .build();
        return notification;
    }

    @RequiresApi(api = Build.VERSION_CODES.O) private void createNotificationChannel(
            NotificationManager manager) {
        NotificationChannel notificationChannel
                = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setShowBadge(true);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        manager.createNotificationChannel(notificationChannel);
    }

    /**
     * The worker starts parked and gets the display size before the window params are built, since
     * those read the size ratio through the worker; the view passes its touches to the worker.
     */
    private void initWindow() {
        petsMotionUpdateThread = new PetsMotionUpdateThread(this);
        petsMotionUpdateThread.setMotionUpdateListener(this);
        petsMotionUpdateThread.surfaceCreated();
        petsMotionUpdateThread.surfaceChanged(width, height);

        layoutParams = createLayoutParams();
        petsOverlaysView = new PetsOverlaysView(PetsServices.this);
        petsOverlaysView.setOnTouchListener(petsMotionUpdateThread);
        windowManager.addView(petsOverlaysView, layoutParams);
    }

    /**
     * One receiver is registered with a separate filter for each of five actions and sorts them by
     * action string. Screen on calls onResume, which restarts the loop only if pets are loaded.
     */
    private void registerReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.equals(action, ACTION_CHANGE_FLOAT_PET)) {
                    updatePetData();
                } else if (TextUtils.equals(action, ACTION_CHANGE_ASSISTANT_SIZE)) {
                    updateSize();
                } else if (TextUtils.equals(action, ACTION_CHANGE_ASSISTANT_TOUCH)) {
                    updateTouch();
                } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                    if (petsMotionUpdateThread != null) {
                        petsMotionUpdateThread.onPause();
                    }
                } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                    if (petsMotionUpdateThread != null) {
                        petsMotionUpdateThread.onResume();
                    }
                }
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter(ACTION_CHANGE_FLOAT_PET));
        registerReceiver(broadcastReceiver, new IntentFilter(ACTION_CHANGE_ASSISTANT_SIZE));
        registerReceiver(broadcastReceiver, new IntentFilter(ACTION_CHANGE_ASSISTANT_TOUCH));
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Any exception while starting is printed and swallowed.
     */
    public static void startServices(Context context) {
        try {
            Intent intent = new Intent(context, PetsServices.class);
            ComponentName componentName = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                componentName = context.startForegroundService(intent);
            } else {
                componentName = context.startService(intent);
            }
            if (componentName != null) {
                componentName.toShortString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopServices(Context context) {
        try {
            Intent intent = new Intent(context, PetsServices.class);
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: surfaceDestroyed lets the worker exit, destroy releases the programs, and
     * only then is the touch listener detached, the window removed and the receiver unregistered.
     */
    @Override public void onDestroy() {
        petsMotionUpdateThread.surfaceDestroyed();
        petsMotionUpdateThread.destroy();
        petsOverlaysView.setOnTouchListener(null);
        windowManager.removeView(petsOverlaysView);
        super.onDestroy();
        unRegisterReceiver();
        windowManager = null;
    }

    private void unRegisterReceiver() {
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * If the current item is missing or isGif is false, passing null clears all pets and leaves
     * the worker parked; otherwise the item's model is loaded as the single pet.
     */
    private void updatePetData() {
        String current = AssistantSetting.getPrefAssistantCurrent(this);
        AssistantItem assistantItem = AssistantItemHelper.getAssistantItem(current);
        if (assistantItem == null || !assistantItem.isGif()) {
            if (petsMotionUpdateThread != null) {
                petsMotionUpdateThread.setPetDataPath(null);
            }
            return;
        }

        if (petsMotionUpdateThread != null) {
            petsMotionUpdateThread.setPetDataPath(new String[]{assistantItem.getModel()});
        }
    }

    /**
     * The programs get the new ratio and the window the new size; the centring offset changes on
     * the next updateRunnable, which reads size again.
     */
    private void updateSize(){
        if (petsMotionUpdateThread != null) {
            petsMotionUpdateThread.updateSizeRatio();
            float sizeRatio = petsMotionUpdateThread.getSizeRatio();
            size = (int) (Math.min(width,height) * sizeRatio);
            if(petsOverlaysView != null){
                layoutParams.width = size;
                layoutParams.height = size;
                windowManager.updateViewLayout(petsOverlaysView, layoutParams);
            }
        }
    }

    private void updateTouch() {
        if (petsMotionUpdateThread != null) {
            boolean enableTouch = AssistantSetting.getPrefEnableAssistantTouch(this);
            petsMotionUpdateThread.setEnableTouch(enableTouch);
        }
    }

    /**
     * Called on the worker thread inside draw while mLock is held; pos is not used.
     */
    @Override
    public void onMotionUpdate(int pos, Motion motion) {
        mCurrentMotion = motion;
        handler.post(updateRunnable);
    }

    /**
     * switchState in TestLayout writes flags into this and applies it with updateViewLayout, so it
     * must hold the params of the window that the layout is attached to.
     */
    public static WindowManager.LayoutParams testLayoutParams;

}
