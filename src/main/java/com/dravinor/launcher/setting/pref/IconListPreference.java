/*
 * Shows a list preference as a Material dialog whose rows can carry an icon, a check mark and a
 * prime badge, and stores the chosen value as a persisted string. The constructor reads parallel
 * arrays of labels, values, icons and prime flags from styled attributes. showDialog builds the
 * list from them; a row click records the index and dismisses the dialog, and the dismiss listener
 * commits that choice through setValueIndex and setValue. setValue persists the string and copies
 * the matching label into the summary, while onBindViewHolder styles the settings row itself.
 */
package com.dravinor.launcher.setting.pref;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.e_2;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.AbsSavedState;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.billing.PrimeController;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.theme.ThemeColor;
import com.dravinor.launcher.util.AppUtil;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;

public class IconListPreference extends ListPreference {

    /**
     * Read from attribute 1, defaulting to true; when false, dialog rows hide the prime badge with
     * GONE whenever a prime flag array is present.
     */
    private boolean isEnablePrimes = true;
    /**
     * True only when AppUtil.isPrimeUser returns false and at least one element of mEntryPrimes
     * equals "isPrime"; it drives both the badge and the click gate in showDialog.
     */
    private boolean isShowPrime = false;
    /**
     * Parallel arrays read by the same index: a value's position in mEntryValues selects its label
     * in mEntries, and a dialog row position selects its label, icon and prime flag.
     */
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private CharSequence[] mEntryPrimes;
    private Drawable[] mEntryIcons;
    /**
     * Current value; null until onSetInitialValue, onRestoreInstanceState or setValue stores one.
     */
    private String mValue;
    private String mBottomSummary;
    private boolean showDividers;
    /**
     * Icon view of the bound settings row, looked up again on every bind.
     */
    private ImageView icon;
    /**
     * Set only when attribute 7 is present, so dialog icons are tinted with mIconTinColor only on
     * request.
     */
    private boolean hasIconTinColor;
    private int mIconTinColor;

    public IconListPreference(Context context) {
        this(context, null);
    }

    public IconListPreference(Context c, AttributeSet attrs) {
        super(c, attrs);
        TypedArray a = c.obtainStyledAttributes(attrs,
                R.styleable.IconListPreference, 0, 0);
        // Indices passed to the TypedArray getters are positions in
        // R.styleable.IconListPreference; index 2 holds the labels and index 6 the stored values.
        mEntries = a.getTextArray(2);
        a.getTextArray(5);
        mEntryValues = a.getTextArray(6);
        TypedValue myTypedValue = new TypedValue();

        // Icons come from a typed-array resource whose ids are resolved to drawables one by one;
        // when attribute 3 is absent, mEntryIcons stays null and dialog rows hide their icon.
        if (a.getValue(3, myTypedValue)) {
            Resources r = a.getResources();
            TypedArray array = r.obtainTypedArray(myTypedValue.resourceId);
            final int count = array.length();
            mEntryIcons = new Drawable[count];
            for (int i = 0; i < count; i++) {
                final int res = array.getResourceId(i, 0);
                if (res != 0) {
                    mEntryIcons[i] = r.getDrawable(res);
                } else {
                    mEntryIcons[i] = null; // value of 0 means really no icon
                }
            }
            // The nested icon array is recycled on its own, before the outer attribute array.
            array.recycle();
        }
        mEntryPrimes = a.getTextArray(4);

        isEnablePrimes = a.getBoolean(1, true);
        showDividers = a.getBoolean(0, true);
        mBottomSummary = a.getString(0);

        if (a.hasValue(7)) {
            hasIconTinColor = true;
            // Falls back to white when the attribute cannot be read as a color.
            mIconTinColor = a.getColor(7, Color.WHITE);
        }

        // Prime users never get badges or gating; others do only if some flag equals the exact
        // string "isPrime", so flags {null, "isPrime"} turn isShowPrime on while {"prime"} does
        // not.
        if (AppUtil.isPrimeUser(getContext())) {
            isShowPrime = false;
        } else {
            if (mEntryPrimes != null) {
                for (int i = 0; i < mEntryPrimes.length; i++) {
                    CharSequence cs = mEntryPrimes[i];
                    if (cs != null && cs.equals("isPrime")) {
                        isShowPrime = true;
                        break;
                    }
                }
            }
        }

        a.recycle();
        Resources r = c.getResources();
        float scale = r.getDisplayMetrics().density;
    }

    /**
     * Replaces the labels with a fixed resource array; icons, values and prime flags are left
     * untouched, so they must still line up with the new labels.
     */
    public void setEntries() {
        mEntries = getContext().getResources().getTextArray(R.array.settings_icon_list_entries);
    }

    public void setEntryValues() {
        mEntryValues = getContext().getResources().getTextArray(R.array.settings_icon_list_values);
    }

    /**
     * Scans from the last element backwards, so with duplicate values the highest index wins:
     * values {"a","b","a"} and "a" give 2. Returns -1 for a null value, a null array or no match.
     */
    public int findIndexOfValue(String value) {
        if (value != null && mEntryValues != null) {
            for (int i = mEntryValues.length - 1; i >= 0; i--) {
                if (mEntryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CharSequence[] getEntries() {
        return mEntries;
    }

    /**
     * Maps the current value to its label through findIndexOfValue; null when the value is unset
     * or unknown.
     */
    public CharSequence getEntry() {
        int index = findIndexOfValue(mValue);
        return index >= 0 && mEntries != null ? mEntries[index] : null;
    }

    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Persists first, then updates the summary only when the value is found, so an unknown value
     * is still stored but leaves the previous summary showing.
     */
    public void setValue(String value) {
        mValue = value;
        persistString(value);
        int index = findIndexOfValue(mValue);
        if (index >= 0) {
            setSummary(mEntries[index]);
        }
    }

    View mView;

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // super binds the standard title, summary and icon before the divider, bottom summary and
        // tint are applied.
        super.onBindViewHolder(holder);
        mView = holder.itemView;
        View divider = mView.findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(showDividers ? View.VISIBLE : View.GONE);
        }
        TextView bottomSummary = mView.findViewById(R.id.bottom_summary);
        // The bottom summary is only ever made visible here; when mBottomSummary is empty, its
        // visibility is left as the layout sets it.
        if (bottomSummary != null && !TextUtils.isEmpty(mBottomSummary)) {
            bottomSummary.setVisibility(View.VISIBLE);
            bottomSummary.setText(mBottomSummary);
        }

        icon = mView.findViewById(android.R.id.icon);

        /*---Setting Color Icon---*/
        int color = ThemeColor.getThemeColor();

        // The theme-color tint is skipped on devices flagged as Galaxy A or Galaxy Note, which
        // keeps the icon's own colors.
        if (!Utilities.IS_GALAXY_A && !Utilities.IS_GALAXY_NOTE) {

            if (icon != null)
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Carries the value across instance-state saves for a non-persistent preference; the string is
     * written after the superclass data and read back in the same order, as the Parcel format
     * requires.
     */
    private static class SavedState extends Preference.BaseSavedState {
        String value;

        public SavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

        public SavedState(AbsSavedState superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference reloads its value from storage, so only the superclass state is
        // returned.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState((AbsSavedState) superState);
        myState.value = getValue();
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Matches the exact class rather than using instanceof, so any other state object is
        // handed to the superclass unchanged.
        if (!state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring goes through setValue, which also persists the value and refreshes the
        // summary.
        setValue(myState.value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the persisted string falls back to the current mValue, which is null on
        // first load; otherwise the default from onGetDefaultValue is applied and persisted.
        setValue(restoreValue ? getPersistedString(mValue)
                : (String) defaultValue);
    }

    /**
     * Requires both entries and entryValues, else throws IllegalStateException; the bundle
     * argument is not read.
     */
    public void showDialog(Bundle state) {
        if (mEntries == null || mEntryValues == null) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }

        MaterialAlertDialogBuilder builder;
        // When the e_2.getThemeBoolean check on R.attr.isLightTheme returns true, the builder
        // keeps the context theme; otherwise it applies SettingsMaterialAlertDialog.
        if (e_2.getThemeBoolean(getContext().getTheme(), R.attr.isLightTheme, true)) {
            builder = new MaterialAlertDialogBuilder(getContext());
        } else {
            builder = new MaterialAlertDialogBuilder(getContext(), R.style.SettingsMaterialAlertDialog);
        }

        // Starts as NEGATIVE so that dismissing by back press or outside touch commits nothing;
        // only a row click switches it to POSITIVE.
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
        // Preselects the row of the current value, or -1 so that no row shows a check mark.
        mClickedDialogEntryIndex = findIndexOfValue(mValue);

        BaseAdapter adapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so a reused view is rebound in full, which is why every
                // branch below sets the prime icon's visibility explicitly.
                if (convertView == null)
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.icon_list_preference_item, parent, false);
                final ImageView icon = convertView.findViewById(R.id.icon_view);
                final TextView text = convertView.findViewById(R.id.text_view);
                final CheckedTextView checkBox = convertView.findViewById(R.id.check_box);
                final ImageView primeIcon = convertView.findViewById(R.id.icon_prime);

                if (text != null) {
                    if (mEntryIcons == null) {
                        icon.setVisibility(View.GONE);
                    } else {
                        // mEntryIcons must have an element for each row position; a null element
                        // clears the image.
                        icon.setImageDrawable(mEntryIcons[position] != null ? mEntryIcons[position] : null);
                    }

                    if (hasIconTinColor) {
                        icon.setColorFilter(mIconTinColor);
                    }

                    text.setText(mEntries[position]);

                    // Prime badge states: VISIBLE for a row flagged "isPrime" while primes are
                    // enabled, GONE when primes are disabled or isShowPrime is false, and
                    // INVISIBLE otherwise, which still reserves the badge's space.
                    if (isShowPrime) {
                        if (mEntryPrimes != null) {
                            if (mEntryPrimes[position] != null && mEntryPrimes[position].equals("isPrime") && isEnablePrimes) {
                                primeIcon.setVisibility(View.VISIBLE);
                            } else if (!isEnablePrimes) {
                                primeIcon.setVisibility(View.GONE);
                            } else {
                                primeIcon.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            primeIcon.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        primeIcon.setVisibility(View.GONE);
                    }

                    // The check mark follows mClickedDialogEntryIndex, which only changes on a
                    // click that immediately dismisses the dialog.
                    checkBox.setChecked(mClickedDialogEntryIndex == position);
                }
                return convertView;
            }

            @Override
            public final int getCount() {
                // The row count comes from the labels alone.
                return mEntries.length;
            }

            @Override
            public final Object getItem(int position) {
                return mEntries[position];
            }

            @Override
            public final long getItemId(int position) {
                return position;
            }
        };

        final ListView listView = new ListView(getContext());
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Commit point of the dialog: only a row click sets POSITIVE, and the index must
                // be non-negative; setValueIndex then consults the change listener.
                if (mWhichButtonClicked == DialogInterface.BUTTON_POSITIVE && mClickedDialogEntryIndex >= 0) {
                    setValueIndex(mClickedDialogEntryIndex);
                }
            }
        });

        builder.setTitle(getDialogTitle())
                .setMessage(getDialogMessage())
                .setView(listView);

        // When the builder's background is a MaterialShapeDrawable, its corners are set to
        // settings_dialog_corner_radius; other backgrounds keep their shape.
        Drawable background = builder.getBackground();
        if (background instanceof MaterialShapeDrawable) {

            ((MaterialShapeDrawable) background).setCornerSize(getContext().getResources().getDimension(R.dimen.settings_dialog_corner_radius));
        }

        // The click listener is attached after show() because it needs the returned dialog in
        // order to dismiss it.
        final AlertDialog dialog = builder.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // A flagged row is gated only while isShowPrime holds: in SettingsActivity the
                // click proceeds only when PrimeController.showPrimeDialog returns true, in
                // Launcher it is ignored, and in any other context it is selected like a normal
                // row.
                if (isShowPrime && mEntryPrimes != null && mEntryPrimes[which] != null && mEntryPrimes[which].equals("isPrime")) {

                    Context mContext = getContext();
                    if (mContext instanceof SettingsActivity) {
                        if (!PrimeController.showPrimeDialog((Activity) mContext))
                            return;
                    } else if (mContext instanceof Launcher) {
                        return;
                    }

                }
                // Recording the index and POSITIVE before dismiss lets the dismiss listener commit
                // this row.
                mClickedDialogEntryIndex = which;
                mWhichButtonClicked = DialogInterface.BUTTON_POSITIVE;
                dialog.dismiss();
            }
        });

    }

    /**
     * The index must lie within mEntryValues; a null array or a veto from the change listener
     * stores nothing.
     */
    public void setValueIndex(int index) {
        if (mEntryValues != null && callChangeListener(mEntryValues[index].toString())) {
            setValue(mEntryValues[index].toString());
        }
    }

    /**
     * Index of the row to commit, read by the adapter for the check mark and by the dismiss
     * listener.
     */
    private int mClickedDialogEntryIndex;
    int mWhichButtonClicked;
}
