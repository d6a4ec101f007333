/*
 * Single-line, horizontally centred label that cuts long text with a trailing ellipsis. It
 * implements Checkable but never holds a checked state: isChecked always returns false, and toggle
 * and setChecked do nothing.
 */
package com.dravinor.launcher.hideapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

final class HideAppItemLayout extends AppCompatTextView implements Checkable {

    public HideAppItemLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public final boolean isChecked() {
        return false;
    }

    @Override
    public final void toggle() {

    }

    @Override
    public final void setChecked(boolean checked) {

    }
}
