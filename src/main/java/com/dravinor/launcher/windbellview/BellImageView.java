/*
 * An ImageView whose built-in handler replaces the shown image when it receives a message with
 * what equal to 1 and a Bitmap in obj.
 */
package com.dravinor.launcher.windbellview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class BellImageView extends ImageView {
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the view, so
	 * setImageBitmap runs on that thread.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // obj must be a Bitmap, or the cast throws ClassCastException.
                Bitmap bimap = (Bitmap) msg.obj;
                setImageBitmap(bimap);
            }
        }
    };

	public BellImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public BellImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
