/*
 * Builds the sidebar info card that shows free and total storage, used and total RAM, battery
 * level with charging state, and download speed. The constructor inflates the layout, sets a
 * rounded background and click handlers, and fills storage and RAM once through updateData, which
 * callers may run again. Battery text comes from an ACTION_BATTERY_CHANGED receiver registered on
 * attach and unregistered on detach. Download speed is sampled every second by a self-rescheduling
 * runnable that continues only while isStart is true, which onSlidMenuOpened sets and
 * onSlidMenuClosed clears; onPause stops the loop, and onResume restarts it only if the menu was
 * open.
 */
package com.dravinor.launcher.slidingmenu.custom;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.graphics.BezierRoundCornerDrawable;

import app.net.DisplayUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public final class SidebarBatteryAndStorage2 extends ConstraintLayout {

    /**
     * Gives one decimal place for the speed label, as in 2.0M/s.
     */
    private final DecimalFormat showFloatFormat = new DecimalFormat("0.0");
    /**
     * Headline style for the first part of each two-part label, while small styles the trailing
     * part; sizes come from dimens and colours are fixed.
     */
    TextAppearanceSpan medium;
    TextAppearanceSpan small;
    TextView battery;
    private long freeStorage;
    private TextView storageTotal, storage, ram, netWorkSpeed;
    private View batteryContainer;
    private View storageContainer;
    private BroadcastReceiver broadcastReceiver;
    /**
     * True while the menu is open; the speed runnable reschedules itself only while this holds.
     */
    private boolean isStart;

    /**
     * 网络数据接收速度
     **/
    private long lastTotalRx = 0;
    /**
     * Time of the previous speed sample in milliseconds; while it or lastTotalRx is 0, the next
     * run only records a baseline.
     */
    private long lastTime;

    /**
     * Created with the Looper of the thread that builds the view, so the speed runnable runs on
     * that thread.
     */
    private Handler handler = new Handler();

    /**
     * Each run samples once and posts itself again 1000 ms later; callers remove pending copies
     * before posting, so only one chain runs.
     */
    private Runnable updateSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            updateSpeed();
            if (isStart)
                handler.postDelayed(updateSpeedRunnable, 1000);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Releases the receiver and the speed loop together; the catch lets detaching still
            // reach super.
            getContext().unregisterReceiver(broadcastReceiver);
            isStart = false;
            handler.removeCallbacks(updateSpeedRunnable);
        } catch (Exception ignored) {
        }
        super.onDetachedFromWindow();
    }

    public SidebarBatteryAndStorage2(Context context) {
        super(context);
        medium = new TextAppearanceSpan(null, 0,
                (int) getContext().getResources().getDimension(R.dimen.info_item_title),
                ColorStateList.valueOf((0xff333333)), null);
        small = new TextAppearanceSpan(null, 0,
                (int) getContext().getResources().getDimension(R.dimen.info_item_content),
                ColorStateList.valueOf((0xff666666)), null);
        LayoutInflater.from(getContext()).inflate(R.layout.sidebar_square_item, this, true);
        batteryContainer = findViewById(R.id.square_container);
        battery = findViewById(R.id.power_precent);
        TextView title = findViewById(R.id.square_title);

        storageContainer = findViewById(R.id.storage_container);
        storageTotal = findViewById(R.id.storage_total);
        storage = findViewById(R.id.storage);

        ram = findViewById(R.id.ram);
        TextView ramTitle = findViewById(R.id.ram_title);

        netWorkSpeed = findViewById(R.id.network_speed);
        BezierRoundCornerDrawable drawable =
                new BezierRoundCornerDrawable();
        drawable.setColor();
        drawable.setRadius(getResources()
                .getDimension(R.dimen.info_item_rad));
        setBackground(drawable);

        batteryContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-task flag lets the start work from a context that is not an Activity.
                Intent intent = new Intent(Utilities.ATLEAST_P ?
                        Intent.ACTION_POWER_USAGE_SUMMARY
                        : Intent.ACTION_POWER_USAGE_SUMMARY);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DisplayUtils.startActivity(getContext(), intent);
            }
        });
        storageContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(DisplayUtils.enabled ?
                        Settings.ACTION_INTERNAL_STORAGE_SETTINGS
                        : Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A missing settings screen is ignored instead of failing the click.
                try {
                    getContext().startActivity(localIntent);
                } catch (Exception ignored) {

                }
            }
        });
        updateData();
    }

    public void updateData() {
        String SDPATH = Environment.getExternalStorageDirectory().getPath();
        try {
            StatFs statFs = new StatFs(SDPATH);
            //得到可以的block数量
            long blocks = statFs.getAvailableBlocks();
            long totalBlocks = statFs.getBlockCountLong();
            long blockSize = statFs.getBlockSizeLong();
            // For example, 15,000,000 available blocks of 4096 bytes is 61,440,000,000 bytes,
            // shown as 61.4GB; GB here means 10^9 bytes.
            freeStorage = blocks * blockSize;
            String total = String.format("%.0fGB", (float) (totalBlocks * blockSize)
                    / (1000 * 1000 * 1000));
            String free = String.format("%.1fGB", (float) (freeStorage)
                    / (1000 * 1000 * 1000));

            String freeStr = getContext().getResources().getString(R.string.storage_free, free)
                    + "  ";
            String totalStr = getContext().getResources().getString(R.string.storage_total, total);

            // The free part gets the medium span and the total part gets the small one; the two
            // spaces appended to the free string stay inside the medium span.
            SpannableString spannableString = new SpannableString(freeStr + totalStr);
            spannableString.setSpan(medium, 0, freeStr.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(small, freeStr.length(), spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            storage.setText(spannableString);
        } catch (Exception e) {
            // Any StatFs failure puts the error text in both storage labels.
            storage.setText(getContext().getResources().getString(R.string.storage_free, "error"));
            storageTotal.setText(
                    getContext().getResources().getString(R.string.storage_total, "error"));
        }
        ActivityManager am = (ActivityManager) getContext().
                getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        try {
            // If this fails, memoryInfo keeps its defaults and availMem stays 0.
            am.getMemoryInfo(memoryInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long totalMemory = 0L;
        long avai = memoryInfo.availMem;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // The first line of /proc/meminfo is MemTotal, such as "MemTotal: 3921344 kB";
            // splitting on whitespace puts the kB count at index 1.
            String[] arrayOfString = br.readLine().split("\\s+");
            for (String num : arrayOfString) {
            }
            // Converts kB to bytes: 3921344 × 1024 = 4,015,456,256, shown as 4.0GB; if the file
            // cannot be read, totalMemory stays 0.
            totalMemory = Integer.valueOf(arrayOfString[1]).intValue() * 1024l;
            br.close();
        } catch (IOException e) {
        }
        // With 4,015,456,256 bytes total and 1,500,000,000 available, this holds 2,515,456,256,
        // labelled 2.5GB.
        long availMemory = totalMemory - avai;

        String total = String.format("%.1fGB", (float) (totalMemory)
                / (1000 * 1000 * 1000));

        // The RAM label is built from used memory, the difference computed above.
        String free = String.format("%.1fGB", (float) (availMemory)
                / (1000 * 1000 * 1000));

        String freeStr = getContext().getResources().getString(R.string.ram_used, free) + "  ";
        String totalStr = getContext().getResources().getString(R.string.storage_total, total);

        SpannableString spannableString = new SpannableString(freeStr +
                totalStr);
        spannableString.setSpan(medium, 0, freeStr.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(small, freeStr.length(), spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ram.setText(spannableString);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // A new receiver is built on each attach; because ACTION_BATTERY_CHANGED is sticky,
            // registering delivers the current state at once, so the label fills without waiting
            // for a change.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
                        Bundle battery = intent.getExtras();
                        if (battery != null) {
                            int power = battery.getInt(BatteryManager.EXTRA_LEVEL);
                            int total = battery.getInt(BatteryManager.EXTRA_SCALE);
                            int temp = intent.getIntExtra("temperature", 0);
                            // For example, level 57 with scale 100 gives 57; integer division
                            // drops any fraction.
                            int percent = (power * 100) / total;
                            int status = battery.getInt(BatteryManager.EXTRA_STATUS,
                                    BatteryManager.BATTERY_STATUS_UNKNOWN);
                            String statuStr = "Unknown";
                            // Discharging and not-charging share one label, and statuses not
                            // listed keep the "Unknown" text.
                            switch (status) {
                                case BatteryManager.BATTERY_STATUS_CHARGING:
                                    statuStr = context.getResources().getString(R.string.Charging);
                                    break;
                                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                                    statuStr =
                                            context.getResources().getString(R.string.Discharging);
                                    break;
                                case BatteryManager.BATTERY_STATUS_FULL:
                                    statuStr = context.getResources().getString(R.string.Charged);
                                    break;
                                default:
                                    break;
                            }

                            // The percentage and two spaces get the medium span, and the status
                            // gets the small one.
                            String powerStr = getContext().getResources().getString(R.string.power,
                                    percent + "%") + "  ";
                            SpannableString spannableString = new SpannableString(powerStr
                                    + statuStr);
                            spannableString.setSpan(medium, 0, powerStr.length(),
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(small, powerStr.length(),
                                    spannableString.length(),
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            SidebarBatteryAndStorage2.this.battery.setText(spannableString);
                        }
                    }
                }
            };
            getContext().
                    registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {

        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Computes download speed from the growth of the device-wide received-byte counter since the
     * previous call, scaled to bytes per second. Samples are not reset when the loop stops, so the
     * first reading after a restart averages over the whole gap.
     */
    public void updateSpeed() {
        //获取当前总接收量
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        //获取当前毫秒数
        long mNowtime = System.currentTimeMillis();
        //如果lastTotalRx不等于0 、则计算差值
        if (lastTotalRx != 0 && lastTime != 0) {
            //获取速度
            long total = mNowtime - lastTime;
            // A non-positive interval, such as two calls in the same millisecond, skips the label
            // update but still records the new sample below.
            if (total > 0) {
                // For example, 2,097,152 bytes in 1000 ms is 2,097,152 B/s, which is at least
                // 1024×1024, so it shows 2.0M/s; 512,000 bytes in 1000 ms shows 500.0K/s.
                double speed = (totalRxBytes - lastTotalRx) * 1000.0 / (total);
                //转换单位
                String text;
                if (speed >= 1024 * 1024) {
                    text = showFloatFormat.format(speed / (1024 * 1024)) + "M/s";
                } else
                    text = showFloatFormat.format(speed / 1024) + "K/s";
                netWorkSpeed.setText(text);
            }
        }
        //更新 lastTotalRx 和 lastTime
        lastTotalRx = totalRxBytes;
        lastTime = mNowtime;
    }


    /**
     * Stops the loop but leaves isStart set, so onResume can restart it.
     */
    public void onPause() {
        handler.removeCallbacks(updateSpeedRunnable);
    }

    public void onResume() {
        if (isStart) {
            // Removing first keeps a single pending runnable when onResume follows another post.
            handler.removeCallbacks(updateSpeedRunnable);
            handler.post(updateSpeedRunnable);
        }
    }

    public void onSlidMenuClosed() {
        // Clearing isStart also stops a runnable that is already executing from posting itself
        // again.
        isStart = false;
        handler.removeCallbacks(updateSpeedRunnable);
    }

    public void onSlidMenuOpened() {
        // The guard makes repeated open events do nothing while the loop is already running.
        if (!isStart) {
            isStart = true;
            handler.removeCallbacks(updateSpeedRunnable);
            handler.post(updateSpeedRunnable);
        }
    }

}
