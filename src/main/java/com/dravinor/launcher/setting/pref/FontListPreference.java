/*
 * Lets the user pick a font from the list returned by UserFonts and saves the chosen entry's save
 * string as the preference value. showDialog loads the font list when needed, starts
 * ProgressBarAsyncTask to build typefaces in the background, and builds one dialog that is reused
 * on later calls. The adapter draws each row in its own font, using the cached typefaces once they
 * are ready and loading a typeface directly until then. A row click records its position and
 * closes the dialog, and the dismiss listener commits that entry through setValue, which also
 * writes the value to SettingsProvider.
 */
package com.dravinor.launcher.setting.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.fontdata.SelfFontBean;
import com.dravinor.launcher.fontdata.UserFonts;
import com.dravinor.launcher.setting.SettingsProvider;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Row positions, mArrayList indexes and mTypeInfoList indexes all refer to the same font, so the
 * three must stay in step.
 */
public class FontListPreference extends DialogPreference implements View.OnClickListener {
    /**
     * Loaded lazily in showDialog, so it is null until the dialog is first opened.
     */
    private ArrayList<SelfFontBean> mArrayList;
    private Context mContext;
    /**
     * Position of the checked row, or -1 when the current value is not in the list; the dismiss
     * listener commits only an index of 0 or more.
     */
    private int mClickedDialogEntryIndex;
    private String mValue;
    /**
     * showDialog resets this to BUTTON_NEGATIVE, and only a row click sets BUTTON_POSITIVE, so
     * closing the dialog any other way leaves the value unchanged.
     */
    private int mWhichButtonClicked;
    /**
     * Set by resetArrayList; the next showDialog then reloads both the font list and the typefaces
     * and clears the flag.
     */
    private boolean isReset = false;
    private List<TypeInfo> mTypeInfoList;
    /**
     * Created on the first showDialog and kept, so its title, view and dismiss listener are built
     * only once.
     */
    private AlertDialog dialog;

    /**
     * Builds typefaces off the main thread so that opening the dialog does not wait for every font
     * to load. Entries whose typeface is null are stored as null, so mTypeInfoList stays aligned
     * with mArrayList.
     */
    private final class ProgressBarAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // With a null or empty font list nothing is loaded and the current mTypeInfoList,
            // possibly null, is returned.
            if(mArrayList!=null && !mArrayList.isEmpty()){
                if(mTypeInfoList==null){
                    mTypeInfoList = new ArrayList<>();
                }
                mTypeInfoList.clear();
                // The typefaces are collected in a local list and added in one step, so until then
                // mTypeInfoList stays empty and row binding loads each font itself.
                List<TypeInfo> typeInfoList =  new ArrayList<>();
                for (int i =0;i<mArrayList.size();i++){
                    Typeface typeface = UserFonts.getTypefaceFromSelect(getContext(), mArrayList.get(i).mFontName, mArrayList.get(i).mStyle, mArrayList.get(i).mPackageName, mArrayList.get(i).mPackagePath, mArrayList.get(i).mFontPath, null);
                    if(typeface!=null){
                        int fontStyle = UserFonts.getFontStyleInte(mArrayList.get(i).mStyle);
                        TypeInfo typeInfo = new TypeInfo(typeface,fontStyle);
                        typeInfoList.add(typeInfo);
                    } else {
                        typeInfoList.add(null);
                    }
                }
                mTypeInfoList.addAll(typeInfoList);
            }
            return mTypeInfoList;
        }

        @Override
        protected void onPostExecute(Object result) {
            List<TypeInfo> typeInfoList = (List<TypeInfo>) result;
            // Rebinding the visible rows makes them switch to the cached typefaces.
            if(mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }

            super.onPostExecute(typeInfoList);
        }
    }

    public FontListPreference(Context context) {
        this(context, null);
    }

    public FontListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        //根据已保存的字体设置值（名称;样式;...）生成摘要
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The value has semicolon-separated fields; for the default
        // "DEFAULT;NORMAL;system;null;null;" split gives five parts and the summary becomes
        // "DEFAULT NORMAL".
        String pref_home_select_font = sharedPrefs.getString("pref_theme_select_font", "DEFAULT;NORMAL;system;null;null;");
        if (pref_home_select_font!=null && !pref_home_select_font.isEmpty()) {
            String[] strArray = pref_home_select_font.split(";");
            // Shorter values leave the summary as set from the layout attributes.
            if (strArray != null && strArray.length >= 5)
            {
                StringBuffer buffer=new StringBuffer();
                if(strArray[0]!=null){
                    buffer.append(strArray[0]);
                }
                if(strArray[1]!=null){
                    buffer.append(" "+strArray[1]);
                }
                setSummary(buffer.toString());
            }
        }
    }

    /**
     * Only sets the flag; the reload happens on the next showDialog.
     */
    public void resetArrayList(){
        isReset = true;
    }


    private RecyclerView.Adapter<ViewHolder> mAdapter = new RecyclerView.Adapter() {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final String fontName = mArrayList.get(position).mShowStr;
            viewHolder.textTitle.setText(fontName);
            viewHolder.icon.setVisibility(View.GONE);
            boolean typefaceSet = false;
            // An index outside mTypeInfoList throws here and is caught, and the row then falls
            // through to the direct load below.
            if(mTypeInfoList!=null && !mTypeInfoList.isEmpty() && mTypeInfoList.size()!=0){
                try{
                    //mTypeInfoList就算有值，但是有概率字体信息不匹配，存在没有类型的现象，所以增加try
                    TypeInfo typeInfo = mTypeInfoList.get(position);
                    if (typeInfo != null) {
                        viewHolder.textTitle.setTypeface(typeInfo.typeface,typeInfo.typefaceStyle);
                        typefaceSet = true;
                    }
                }catch (Exception e){

                }
            }
            // Happens while the background task is still running or when the cached entry is null;
            // the typeface is then loaded on the calling thread.
            if (!typefaceSet) {
                final Typeface typeface = UserFonts.getTypefaceFromSelect(getContext(), mArrayList.get(position).mFontName, mArrayList.get(position).mStyle, mArrayList.get(position).mPackageName, mArrayList.get(position).mPackagePath, mArrayList.get(position).mFontPath, null);
                if (typeface != null) {
                    viewHolder.textTitle.setTypeface(typeface, UserFonts.getFontStyleInte(mArrayList.get(position).mStyle));
                }
            }

            // Only the row at mClickedDialogEntryIndex is checked; with -1 no row is.
            viewHolder.checkBox.setChecked(mClickedDialogEntryIndex == position);
            viewHolder.itemView.setOnClickListener(FontListPreference.this);
            // onClick reads this tag back to learn which row was tapped.
            viewHolder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mArrayList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            final View view = inflater.inflate(R.layout.search_font_list_layout_item, parent, false);
            return new ViewHolder(view);
        }
    };

    /**
     * Returns the index of the current value in the font list.
     *
     * @return The index of the value, or -1 if not found.
     */
    private int getValueIndex() {
        if (mValue != null && mArrayList != null && !mArrayList.isEmpty() && mArrayList.size()!=0) {
            // Searching from the end means that if several entries share the same save string, the
            // last one is matched.
            for (int i = mArrayList.size() - 1; i >= 0; i--) {
                if (mArrayList.get(i).getSavePrefStr().equals(mValue)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Sets the value to the given String.
     *
     * @param value The String to set as the value.
     */
    public void setValue(String value) {
        mValue = value;
        // The value is stored both under this preference's key and under "pref_theme_select_font"
        // through SettingsProvider, which is also the key the constructor reads for its summary.
        persistString(value);
        SettingsProvider.putString(getContext(), "pref_theme_select_font", value);
        final int index = getValueIndex();
        // Before the font list is loaded, for example during onSetInitialValue, the index is -1
        // and the summary is left as it was.
        if (index >= 0)
        {
            setSummary(mArrayList!=null && !mArrayList.isEmpty() && mArrayList.size()!=0 ? mArrayList.get(index).mShowStr : null);
        }
    }


    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        if (tag instanceof Integer) {
            // Only the position is recorded here; the dismiss listener does the actual commit.
            mClickedDialogEntryIndex = (int) tag;
            mWhichButtonClicked = DialogInterface.BUTTON_POSITIVE;
            dialog.dismiss();
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }


    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the current mValue is the fallback if nothing has been persisted.
        setValue(restoreValue ? getPersistedString(mValue) : (String) defaultValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persisted value can be read back from storage, so only a non-persistent preference
        // needs to carry its value in the saved state.
        if (isPersistent()) {
            return superState;
        }

        final FontListPreference.SavedState myState = new FontListPreference.SavedState((AbsSavedState) superState);
        myState.value = mValue;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other state class came from the superclass alone and holds no value to restore.
        if (!state.getClass().equals(FontListPreference.SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        FontListPreference.SavedState myState = (FontListPreference.SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setValue(myState.value);
    }


    public void showDialog(Bundle state) {
        // The list is fetched again only on reset or when it is missing or empty, so repeat
        // openings reuse it.
        if (isReset || mArrayList ==null || mArrayList.isEmpty()) {
           final UserFonts userFonts = UserFonts.GetInstance();
           mArrayList = userFonts.getFontList(mContext);
        }

        // The task runs while the dialog is shown, and its onPostExecute refreshes the rows.
        if(isReset || mTypeInfoList==null || mTypeInfoList.isEmpty() || mTypeInfoList.size()==0){
            new ProgressBarAsyncTask().execute();
        }

        isReset = false;
        mWhichButtonClicked = DialogInterface.BUTTON_NEGATIVE;

        /**
         * 显示的时候进行判断，处理，即
         * 如果出现异常，则不 showDialog ,并且进行异常抛出
         */

        if(mArrayList ==null || mArrayList.isEmpty()){
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }

        if(dialog==null){
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.MaterialAlertDialog_preference);
            // Computed only when the dialog is first built; after that the index is updated by row
            // clicks.
            mClickedDialogEntryIndex = getValueIndex();
            RecyclerView inflate = (RecyclerView)LayoutInflater.from(getContext()).inflate(R.layout.dialog_list_preference, null);
            inflate.setLayoutManager(new LinearLayoutManager(getContext()));
            inflate.setAdapter(mAdapter);
            builder.setTitle(getDialogTitle())
                    .setMessage(getDialogMessage())
                    .setView(inflate)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The entry is committed only after a row click, with a valid index
                            // and a loaded list, and only if the change listener accepts it.
                            if (mWhichButtonClicked == DialogInterface.BUTTON_POSITIVE && mClickedDialogEntryIndex >= 0 && mArrayList!=null && !mArrayList.isEmpty() && mArrayList.size()!=0) {
                                String value = mArrayList.get(mClickedDialogEntryIndex).getSavePrefStr();
                                if (callChangeListener(value)) {
                                    if (value != null) {
                                        setValue(value);
                                    }
                                }
                            }
                        }
                    });
            dialog = builder.create();
        }

        dialog.show();
    }

    /**
     * Carries the value for a non-persistent preference and writes it to the parcel after the
     * parent state.
     */
    private static class SavedState extends Preference.BaseSavedState {
        String value;

        public SavedState(AbsSavedState superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }
    }


    /**
     * checkBox shows whether the row is selected, and icon is hidden on every bind.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle;
        ImageView icon;
        CheckedTextView checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textTitle = (TextView) itemView.findViewById(R.id.fontTextView);
            icon = (ImageView) itemView.findViewById(R.id.previewImageView);
            checkBox = (CheckedTextView) itemView.findViewById(R.id.fontTypeTextView);
        }
    }

    /**
     * Holds a typeface together with the style from UserFonts.getFontStyleInte, the two arguments
     * setTypeface needs for a row.
     */
    private final class TypeInfo {
        private Typeface typeface;
        private int typefaceStyle;

        public TypeInfo(Typeface typeface,int typefaceStyle) {
            this.typeface = typeface;
            this.typefaceStyle = typefaceStyle;
        }
    }

}
