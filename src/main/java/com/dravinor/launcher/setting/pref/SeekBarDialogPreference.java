/*
 * Provides a dialog preference whose content is a percentage seek bar. When the dialog view is
 * bound, the current value is shown on the bar and its label. While the user drags, only the label
 * follows. On release, setValue stores and persists the value. When the preference is not
 * persistent, the value and maximum are carried across instance-state saving in the nested
 * SavedState parcel. Otherwise only the parent state is kept.
 */
package com.dravinor.launcher.setting.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.dravinor.launcher.R;
import com.extra.preferencelib.preferences.MaterialDialogMDPreference;

/**
 * A {@link com.extra.preferencelib.preferences.MaterialDialogMDPreference} showing a {@link android.widget.SeekBar}
 * with a percentage label. The value is persisted as soon as the user stops dragging the seek bar.
 */
@Deprecated
public class SeekBarDialogPreference extends MaterialDialogMDPreference {
    /**
     * Label beside the bar; set in onBindDialogView and updated from the seek bar listener.
     */
    private TextView mTextView;
    private SeekBar mSeekBar;

    /**
     * Saved and restored with instance state; no shown code applies it to the seek bar.
     */
    private int mMax = 100;
    private int mValue;

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public SeekBarDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both button labels are cleared; the value is committed from onStopTrackingTouch instead.
        mPositiveText = null;
        mNegativeText = null;
    }

    @Override
    public final void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // Either view may be absent from the inflated layout; the listener is only attached when
        // both are found, so the later callbacks can use mTextView without a null check.
        mSeekBar = (SeekBar) view.findViewById(R.id.pref_seekbar);
        mTextView = (TextView) view.findViewById(R.id.pref_seekbar_text);

        if (mSeekBar != null && mTextView != null) {
            mTextView.setText(mValue + "%");
            mSeekBar.setProgress(mValue);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Only the label tracks each step, so a drag from 10 to 60 does not persist 50
                    // intermediate values.
                    mTextView.setText(i + "%");
                }

                @Override
                public final void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public final void onStopTrackingTouch(SeekBar seekBar) {
                    // Persists once per gesture, with the final position.
                    setValue(seekBar.getProgress());
                }
            });
        }
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
        builder.setTitle(getTitle());
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState is unpacked; any other state, such as the plain parent state
        // returned when persistent, goes straight to the parent.
        if (!state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        mValue = savedState.progress;
        mMax = savedState.max;

        // Refreshes the preference so it reflects the restored value.
        notifyChanged();
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // No need to save instance state since it's persistent
        if (isPersistent()) {
            return superState;
        }
        final SavedState myState = new SavedState((AbsSavedState) superState);
        myState.progress = mValue;
        myState.max = mMax;
        return myState;
    }

    @Override
    protected final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored int is read with the current mValue as fallback. Otherwise
        // the default is unboxed, which throws NullPointerException if no default was declared.
        setValue(restoreValue ? getPersistedInt(mValue) : (Integer) defaultValue);
    }

    /**
     * Sets the value. When it has changed, it is persisted and the Preference is notified of the change.
     *
     * @param value The state value to set.
     */
    public final void setValue(int value) {
        // mValue starts at 0, so setValue(0) before any other value writes nothing. Calling
        // setValue(40) twice persists and notifies only once.
        if (mValue != value) {
            mValue = value;
            persistInt(value);
            notifyChanged();
        }
    }

    /**
     * SavedState, a subclass of {@link androidx.preference.Preference.BaseSavedState}, stores the progress and the maximum.
     */
    private static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public final SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        /**
         * Both fields are written and read in the same order, progress then max; changing one side
         * alone would swap them on restore.
         */
        int progress;
        int max;

        public SavedState(Parcel source) {
            super(source);

            progress = source.readInt();
            max = source.readInt();
        }

        public SavedState(AbsSavedState superState) {
            super(superState);
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(progress);
            dest.writeInt(max);
        }
    }
}
