/*
 * Builds a settings dialog whose body is assembled from PrefItem descriptions: category headers,
 * switch rows and nested lists driven by SettingItemAdapter3. Builder collects the items and
 * options, and build() passes itself to the constructor, which inflates every view up front.
 * Changes reach the OnPrefOnclickListener immediately or, when the Builder asked for buttons, are
 * buffered in saveMap until OK is pressed, while Cancel drops them. Switch bindings are kept by
 * key so that updateDependentItems can enable or disable drawer switches as other choices change,
 * and onCreate sizes the window from the shorter screen side.
 */
package com.dravinor.launcher.setting.pref;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dravinor.launcher.R;
import com.dravinor.launcher.databinding.PrefDialogBottomLayoutBinding;
import com.dravinor.launcher.databinding.PrefDialogLayoutBinding;
import com.dravinor.launcher.databinding.PrefDialogSubCategoryBinding;
import com.dravinor.launcher.databinding.PrefDialogSubContainerBinding;
import com.dravinor.launcher.databinding.PrefDialogSubSwitchBinding;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.theme.ThemeColor;

import app.icon.ShapeUtils;
import app.ui.click.ToggleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class PrefDialog extends Dialog {

    /**
     * Default used when reading ui_drawer_sort_mode; a sort mode of 0 is also the only one that
     * leaves the section switch enabled at build time.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Fraction of the shorter screen side used as the window width in onCreate.
     */
    private float widthPercent;
    private PrefDialogLayoutBinding binding;
    private OnPrefOnclickListener listener;
    /**
     * Buffered changes keyed by preference key, used only in button mode; a later change to the
     * same key overwrites the earlier one.
     */
    private HashMap<String, Object> saveMap = new HashMap<>();
    /**
     * Switch rows by preference key, filled in the constructor and looked up by
     * updateDependentItems; a repeated key keeps the last row.
     */
    private HashMap<String, PrefDialogSubSwitchBinding> bindingMaps = new HashMap<>();

    PrefDialog(Builder builder) {
        super(builder.context, builder.themeId);

        LayoutInflater inflater = LayoutInflater.from(builder.context);

        binding = DataBindingUtil.inflate(inflater, R.layout.pref_dialog_layout, null, false, null);
        setContentView(binding.getRoot());

        widthPercent = builder.widthPercent;
        // The title text is always cleared; only its visibility comes from the Builder.
        binding.title.setText(null);
        binding.title.setVisibility(builder.showTitle ? View.VISIBLE : View.GONE);

        if (ShapeUtils.isNotEmpty(builder.prefItems)) {
            for (PrefItem prefItem : builder.prefItems) {

                ViewDataBinding dataBinding = null;
                // itemType selects the row: 0 is a category header, 1 a switch, 2 a nested list;
                // any other type is skipped by continue, so dataBinding is never null when the
                // view is added.
                switch (prefItem.itemType) {
                    case 0: {
                        PrefDialogSubCategoryBinding subCategoryBinding = DataBindingUtil.inflate(inflater, R.layout.pref_dialog_sub_category, (ViewGroup) binding.getRoot(), false, null);
                        subCategoryBinding.title.setText(prefItem.title);
                        dataBinding = subCategoryBinding;
                        break;
                    }
                    case 1:
                        PrefDialogSubSwitchBinding subSwitchBinding = DataBindingUtil.inflate(inflater, R.layout.pref_dialog_sub_switch, (ViewGroup) binding.getRoot(), false, null);
                        // Registered before the disable checks so that updateDependentItems can
                        // still find and re-enable it later.
                        bindingMaps.put(prefItem.key, subSwitchBinding);
                        subSwitchBinding.title.setText(prefItem.title);

                        // disable switch preferences if we're in horizontal drawer mode
                        if (SettingsProvider.getPrefDrawerStyle(builder.context).equals("horizontal") || (TextUtils.equals("pref_drawer_vertical_with_section", prefItem.key) && SettingsProvider.getIntCustomDefault(builder.context, DEFAULT_VALUE, "ui_drawer_sort_mode") != 0)) {
                            // Also disabled for the vertical-with-section switch when the stored
                            // sort mode is not 0; the title view keeps its enabled state here.
                            subSwitchBinding.getRoot().setEnabled(false);
                            subSwitchBinding.checkbox.setEnabled(false);
                            subSwitchBinding.checkbox.setEnabled(false);
                        }
                        subSwitchBinding.checkbox.setThumbColor(ThemeColor.getSwitchThumbColor());
                        subSwitchBinding.checkbox.setTrackColor(ThemeColor.getSwitchTrackColor());
                        // defaultValue must hold a non-null Boolean; the checked state is set
                        // before the listener below is attached, so the initial value is neither
                        // buffered nor reported.
                        subSwitchBinding.checkbox.setChecked((Boolean) prefItem.defaultValue);

                        subSwitchBinding.getRoot().setOnClickListener(new ToggleClickListener(subSwitchBinding, 1));
                        subSwitchBinding.checkbox.setOnCheckedChangeListener(isCheck -> {
                            if (builder.showButton) { //弹窗里面如果有确定按钮，则保存用户选择到map里面
                                saveMap.put(prefItem.key, isCheck);
                            } else {//没有确定按钮则直接回调实时更新
                                if (null != listener) {
                                    listener.onPrefOnClick(isCheck, prefItem.key);
                                }
                            }
                        });
                        dataBinding = subSwitchBinding;
                        break;
                    case 2: {
                        PrefDialogSubContainerBinding containerBinding = DataBindingUtil.inflate(inflater, R.layout.pref_dialog_sub_container, (ViewGroup) binding.getRoot(), false, null);

                        // Nested list items report through PrefDialogClickListener, which receives
                        // this dialog, the Builder and the item.
                        SettingItemAdapter3 adapter = new SettingItemAdapter3(getContext(), prefItem);
                        adapter.setThemeColor(ThemeColor.getThemeColor());
                        adapter.setOnPrefOnclickListener(new PrefDialogClickListener(this, builder, prefItem));

                        containerBinding.recyclerView.setLayoutManager(new LinearLayoutManager(builder.context));
                        containerBinding.recyclerView.setAdapter(adapter);
                        dataBinding = containerBinding;
                        break;
                    }
                    default:
                        continue;
                }

                // Rows are appended in the order the items were added to the Builder.
                binding.prefContainer.addView(dataBinding.getRoot());
            }
        }
        if (builder.showButton) {
            PrefDialogBottomLayoutBinding bottomLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.pref_dialog_bottom_layout, (ViewGroup) binding.getRoot(), false, null);
            bottomLayoutBinding.cancel.setText(android.R.string.cancel);
            bottomLayoutBinding.ok.setText(android.R.string.ok);

            // Cancel only dismisses, so any choices buffered in saveMap are discarded.
            bottomLayoutBinding.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            bottomLayoutBinding.ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delivers each buffered change once, in HashMap order rather than click
                    // order; the listener's result is ignored, and the dialog closes even when no
                    // listener is set.
                    Set<String> strings = saveMap.keySet();
                    for (String settingName : strings) {
                        Object checked = saveMap.get(settingName);
                        if (null != listener) {
                            listener.onPrefOnClick(checked, settingName);
                        }
                    }
                    dismiss();
                }
            });
            // Added after the items, so the buttons sit at the bottom of the container.
            binding.prefContainer.addView(bottomLayoutBinding.getRoot());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width comes from the shorter screen side, so it is the same in both orientations: 1080
        // by 2400 pixels with the default 0.8 gives 864 pixels.
        int minWidth = Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels);
        layoutParams.width = (int) (minWidth * widthPercent);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * The listener is read at event time, so it can be set after build() as long as that happens
     * before any change.
     */
    public void setOnPrefOnclickListener(OnPrefOnclickListener onPrefOnclickListener) {
        this.listener = onPrefOnclickListener;
    }

    public interface OnPrefOnclickListener {
        /**
         * The boolean result is returned by updateDependentItems in immediate mode; the OK button
         * ignores it.
         */
        boolean onPrefOnClick(Object object, String key);
    }

    public static final class Builder {

        private float widthPercent;
        private final Context context;
        /**
         * A theme id of 0 lets Dialog use the context's default dialog theme; setTheme switches it
         * to PrefDialogTheme.
         */
        private int themeId = 0;
        private boolean showButton;
        private final ArrayList<PrefItem> prefItems = new ArrayList<>();
        private boolean showTitle = true;

        public Builder(Context context) {
            this.context = context;
            this.widthPercent = 0.8f;
        }

        public void addPrefItem(PrefItem prefItem) {
            this.prefItems.add(prefItem);
        }

        public void setTheme() {
            this.themeId = R.style.PrefDialogTheme;
        }

        /**
         * Turns on button mode, in which changes are buffered until OK; no Builder method turns it
         * back off.
         */
        public void setShowButton() {
            this.showButton = true;
        }

        /**
         * Hides the title by setting showTitle to false.
         */
        public void setShowTitle() {
            this.showTitle = false;
        }

        public void setWidthPercent(float widthPercent) {
            this.widthPercent = widthPercent;
        }

        public PrefDialog build() {
            return new PrefDialog(this);
        }
    }

    //判断和当前内容相关的设置如果都设置了，则禁用和当前内容无关的设置
    public static boolean updateDependentItems(PrefDialog prefDialog, Builder builder, PrefItem updateItem, String name, Object checked) {
        // Button mode: the item's defaultValue and saveMap take the new value, and the drawer
        // switches are re-evaluated only once ui_drawer_sort_mode has been buffered; this branch
        // always returns false.
        if (builder.showButton) {
            updateItem.defaultValue = checked;
            prefDialog.saveMap.put(name, checked);
            // The style is read from the buffered map, so it is null, which counts as not
            // horizontal, unless ui_drawer_style was changed in this dialog.
            String ui_drawer_style = (String) prefDialog.saveMap.get("ui_drawer_style");
            if (prefDialog.saveMap.containsKey("ui_drawer_sort_mode")) {
                PrefDialogSubSwitchBinding switchBinding;
                // The buffered sort mode must be a non-null Integer for the unboxing comparison
                // below.
                Integer current_sort_mode = (Integer) prefDialog.saveMap.get("ui_drawer_sort_mode");
                boolean isHorizontal = TextUtils.equals(ui_drawer_style, "horizontal");
                // Sort mode not 0: the section switch is disabled and the category switch follows
                // the style, off for horizontal and on otherwise. Sort mode 0: both switches are
                // off for horizontal and both on otherwise. For example, sort mode 2 with a
                // vertical style disables the section switch but enables the category switch.
                if (current_sort_mode != 0) {
                    switchBinding = prefDialog.bindingMaps.get("pref_drawer_vertical_with_section");
                    if (switchBinding != null) {
                        switchBinding.getRoot().setEnabled(false);
                        switchBinding.checkbox.setEnabled(false);
                        switchBinding.title.setEnabled(false);
                    }
                    if (isHorizontal) {
                        switchBinding = prefDialog.bindingMaps.get("pref_drawer_show_category");
                        if (switchBinding != null) {
                            switchBinding.getRoot().setEnabled(false);
                            switchBinding.title.setEnabled(false);
                            switchBinding.checkbox.setEnabled(false);
                        }
                    } else {
                        switchBinding = prefDialog.bindingMaps.get("pref_drawer_show_category");
                        if (switchBinding != null) {
                            switchBinding.getRoot().setEnabled(true);
                            switchBinding.title.setEnabled(true);
                            switchBinding.checkbox.setEnabled(true);
                        }
                    }
                } else {
                    if (isHorizontal) {
                        switchBinding = prefDialog.bindingMaps.get("pref_drawer_show_category");
                        if (switchBinding != null) {
                            switchBinding.getRoot().setEnabled(false);
                            switchBinding.checkbox.setEnabled(false);
                            switchBinding.title.setEnabled(false);
                        }
                        switchBinding = prefDialog.bindingMaps.get("pref_drawer_vertical_with_section");
                        if (switchBinding != null) {
                            switchBinding.getRoot().setEnabled(false);
                            switchBinding.title.setEnabled(false);
                            switchBinding.checkbox.setEnabled(false);
                        }
                    } else {
                        switchBinding = prefDialog.bindingMaps.get("pref_drawer_show_category");
                        if (switchBinding != null) {
                            switchBinding.getRoot().setEnabled(true);
                            switchBinding.checkbox.setEnabled(true);
                            switchBinding.title.setEnabled(true);
                        }
                        switchBinding = prefDialog.bindingMaps.get("pref_drawer_vertical_with_section");
                        if (switchBinding != null) {
                            switchBinding.getRoot().setEnabled(true);
                            switchBinding.checkbox.setEnabled(true);
                            switchBinding.title.setEnabled(true);
                        }
                    }
                }
            }
        } else {
            // Immediate mode sends the change straight to the listener and returns its result, or
            // false without a listener; saveMap and defaultValue are left untouched.
            boolean disableUiCheckedPreference = false;
            if (null != prefDialog.listener) {
                disableUiCheckedPreference = prefDialog.listener.onPrefOnClick(checked, name);
            }
            return disableUiCheckedPreference;
        }
        return false;
    }
}
