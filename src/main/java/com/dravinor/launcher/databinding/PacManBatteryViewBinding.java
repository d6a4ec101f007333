/*
 * Data binding base class that holds non-null references to the battery widget's views: a level
 * text, a status text, a progress image and four numbered images. The concrete subclass finds the
 * views and passes them to this constructor, which stores them in public final fields.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PacManBatteryViewBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE;
    @NonNull
    public final TextView batteryLevelTv;
    @NonNull
    public final ImageView batteryProgressIv;
    @NonNull
    public final TextView batteryStatus;
    @NonNull
    public final ImageView pacMan1;
    @NonNull
    public final ImageView pacMan2;
    @NonNull
    public final ImageView pacMan3;
    @NonNull
    public final ImageView pacMan4;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * The third argument to super is the number of observed local fields, 0 here, so nothing in
     * this binding is watched for changes.
     */
    public PacManBatteryViewBinding(Object obj, View view, TextView batteryLevel, ImageView batteryProgressIv, TextView status, ImageView pacMan1, ImageView pacMan2, ImageView pacMan3, ImageView pacMan4) {
        super(obj, view, 0);
        this.batteryLevelTv = batteryLevel;
        this.batteryProgressIv = batteryProgressIv;
        this.batteryStatus = status;
        this.pacMan1 = pacMan1;
        this.pacMan2 = pacMan2;
        this.pacMan3 = pacMan3;
        this.pacMan4 = pacMan4;
    }
}
