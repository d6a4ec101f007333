/*
 * Builds a searchable, in-memory list of launcher settings and jumps to the chosen one.
 * onViewCreated fills allSetting with one SettingBean per entry, each holding its title, its
 * parent screen's title, its preference key and a tag naming the screen that holds it. Typing in
 * the search field filters allSetting into result, which Adapter renders. Tapping a row replaces
 * the container with the matching preference screen and posts a follow-up with that screen and the
 * key. The static helpers flash a preference by scrolling to it and pressing its ripple, or by
 * swapping its icon when no ripple row can be found.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.databinding.SettingSearchLayoutBinding;
import com.dravinor.launcher.theme.ThemeColor;

import java.util.ArrayList;

/**
 * Both lists live on the fragment instance, so they outlast a destroyed view while the fragment
 * sits on the back stack.
 */
public class SearchFragment extends Fragment {

    /**
     * Set in onViewCreated from the activity; onCreateViewHolder reads it, so it must be set
     * before the adapter is attached.
     */
    LayoutInflater inflater;
    SettingSearchLayoutBinding binding;
    /**
     * Reads result directly, so every change to result must be followed by a notify call on this
     * adapter.
     */
    Adapter adapter = new Adapter();
    /**
     * The full catalogue, in the order entries appear in search results.
     */
    ArrayList<SettingBean> allSetting = new ArrayList<>();
    /**
     * Subset of allSetting that matches the current query; this is the list the adapter shows.
     */
    ArrayList<SettingBean> result = new ArrayList<>();


    public static final int DEFAULT_FLAGS = 0;

    /**
     * Works in two stages: it scrolls the list to the preference now, then 200 ms later tries the
     * ripple flash. Any step that cannot place the preference in the list drops to
     * highlightFallback and returns at once. If the key is not on this screen, it only logs an
     * error.
     */
    public static void highlightPreference(SearchFragment fragment, PreferenceFragmentCompat preference, String key) {
        
            int scrollPosition;

            Preference highlightPref = preference.findPreference(key);
            if (highlightPref == null) {
                Log.e("doHighlight", "Preference not found on given screen");
            } else {
                // The RecyclerView and its adapter belong to the preference screen, so this only
                // works once that screen has built its list view.
                final RecyclerView rv = preference.getListView();
                RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = rv.getAdapter();

                // Only an adapter that can map a Preference to a list position lets us scroll to a
                // position; any other adapter goes straight to the icon-swap fallback.
                if (adapter instanceof PreferenceGroup.PreferencePositionCallback) {
                    scrollPosition = ((PreferenceGroup.PreferencePositionCallback) adapter).getPreferenceAdapterPosition(highlightPref);
                    if (scrollPosition == -1) {
                        // the preference has no position in the list adapter
                        highlightFallback(preference, highlightPref);
                        return;
                    }
                } else {
                    highlightFallback(preference, highlightPref);
                    return;
                }

                // Scrolling only requests a layout, so the row's view holder may not exist yet on
                // this same pass.
                rv.scrollToPosition(scrollPosition);

                // The delay gives the list time to lay out the scrolled-to row before
                // highlightRipple looks up its holder.
                rv.postDelayed(() -> {
                    highlightRipple(fragment, rv, scrollPosition, preference, highlightPref);
                }, 200);
            }

    }

    /**
     * Succeeds only when the row is bound at scrollPosition and its background is a
     * RippleDrawable. In every other case, including a null holder, it falls through to
     * highlightFallback, so the user still sees some highlight.
     */
    public static void highlightRipple(SearchFragment fragment, RecyclerView rv, int scrollPosition, PreferenceFragmentCompat preference, Preference highlightPref) {
        // Returns null if the row is not laid out yet, for example when the 200 ms wait was not
        // enough.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(scrollPosition);
            if (holder != null) {
                Drawable drawable = holder.itemView.getBackground();
                // do highlight if it has ripple effect
                if (drawable instanceof RippleDrawable) {
                    RippleDrawable rippleDrawable = (RippleDrawable) drawable;

                    // The no-argument Handler binds to the calling thread's looper; this runs from
                    // a posted callback on the UI thread.
                    Handler handler = new Handler();
                    // simulate the touched state to show highlight
                    rippleDrawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});

                    // remove the touched state. so the ripple can fade out
                    handler.postDelayed(new RippleStateRunnable(rippleDrawable), 1000);
                    return;
                }
            }

            // highlightRipple failed to do effect
            highlightFallback(preference, highlightPref);
    }

    /**
     * Swaps the preference's icon for a search marker tinted with the theme's primary text color.
     * It scrolls to the preference and, after 1000 ms, hands the saved original icon and
     * icon-space flag to PreferenceIconRunnable. It needs the preference screen to be attached,
     * because it reads the activity's theme.
     */
    private static void highlightFallback(PreferenceFragmentCompat preference, Preference highlightPref) {
        
            TypedValue typedValue = new TypedValue();

            // With resolveRefs true, a reference in the theme is followed before its value lands
            // in typedValue.data.
            preference.getActivity().getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);

            // typedValue.data is passed here as a style resource, and index 0 of the result is the
            // textColorPrimary value read from it.
            TypedArray arr = preference.getActivity().obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimary});

            // If index 0 holds no color, this fixed ARGB value is used instead.
            int primaryTextColor = arr.getColor(0, -12627531);
            // A TypedArray must be recycled once read; the color is already copied into
            // primaryTextColor.
            arr.recycle();

            // The icon and icon-space flag are captured before setIcon changes them, so the
            // runnable below gets the pre-highlight values.
            Drawable orgIconDrawable = highlightPref.getIcon();
            boolean orgIconSpaceReserved = highlightPref.isIconSpaceReserved();
            // SRC_IN keeps the icon's shape and paints it entirely in primaryTextColor.
            Drawable newIconDrawable = AppCompatResources.getDrawable(preference.getContext(), R.drawable.settings_ic_search_highlight);
            newIconDrawable.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_IN);

            // replace orginal icon and use our custom icon
            highlightPref.setIcon(newIconDrawable);

            // scroll to the preference and highlight it
            preference.scrollToPreference(highlightPref);

            // remove the highlight after a period of time
            Handler handler = new Handler();
            // The runnable receives the preference together with the original icon and flag
            // captured above.
            handler.postDelayed(new PreferenceIconRunnable(highlightPref, orgIconDrawable, orgIconSpaceReserved), 1000);
        
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The binding is kept in a field because onViewCreated reads its search field and list
        // from it.
        binding = SettingSearchLayoutBinding.inflate(inflater, container);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The watcher is registered before allSetting is filled, but text only changes on user
        // input, which comes after this method returns.
        binding.search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            /*
             * Lists the settings whose title or parent title holds the typed text, ignoring case
             * */
            @Override
            public void afterTextChanged(Editable editable) {
                // An empty query clears the list. Any non-empty query shows the matching entries
                // of allSetting, in insertion order.
                if (TextUtils.isEmpty(editable)) {
                    result.clear();
                } else {
                    result.clear();
                    // Both sides are lowercased, so the match ignores case. For example, "GRID"
                    // becomes "grid" and matches a title such as "Desktop grid layout".
                    String text = editable.toString().toLowerCase();
                    for (int i = 0; i < allSetting.size(); i++) {
                        SettingBean news = allSetting.get(i);
                        // summary holds the parent screen's title. Typing that title therefore
                        // lists every child of that screen, and the top-level rows too wherever
                        // their own title matches.
                        if (news.title.toLowerCase().contains(text) || news.summary.toLowerCase().contains(text)) {
                            result.add(news);
                        }
                    }
                }
                // Called on both branches, so clearing the query empties the visible list as well.
                adapter.notifyDataSetChanged();
            }
        });

        Context context = getActivity();
        inflater = LayoutInflater.from(context);
        // The view is rebuilt when the user returns from a settings screen on the back stack.
        // Clearing first keeps each entry from being added a second time to the lists the fragment
        // still holds.
        allSetting.clear();
        result.clear();
        // Top-level rows pass 0 as the summary resource, so their summary stays empty and the row
        // shows no parent label. They carry an icon and open the "launchersetting" screen.
        allSetting.add(new SettingBean(R.string.settings_title_pref_set_default_launcher, 0, "pref_set_default_launcher", R.drawable.settings_ic_pref_set_default_launcher, "launchersetting"));
        allSetting.add(new SettingBean(R.string.settings_title_counter, 0, "counter", R.drawable.settings_ic_counter, "launchersetting"));
        allSetting.add(new SettingBean(R.string.settings_title_ui_desktop_grid_layout, 0, "ui_desktop_grid_layout", R.drawable.settings_ic_ui_desktop_grid_layout, "launchersetting"));
        allSetting.add(new SettingBean(R.string.settings_title_desktop_icon_preference, 0, "desktop_icon_preference", R.drawable.settings_ic_desktop_icon_preference, "launchersetting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_hide_app, 0, "pref_hide_app", R.drawable.settings_ic_pref_hide_app, "launchersetting"));

        allSetting.add(new SettingBean(R.string.settings_title_theme, 0, "theme", R.drawable.settings_ic_theme, "launchersetting"));
        // Child rows use the four-argument constructor: no icon, the parent's title as summary,
        // and the tag of the screen that holds the key.
        allSetting.add(new SettingBean(R.string.settings_title_pref_icon_theme, R.string.settings_title_theme, "pref_icon_theme", "theme"));
        allSetting.add(new SettingBean(R.string.settings_title_accent_color, R.string.settings_title_theme, "accent_color", "theme"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_desktop_color, R.string.settings_title_theme, "pref_desktop_color", "theme"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_desktop_hide_notification_bar, R.string.settings_title_theme, "pref_desktop_hide_notification_bar", "theme"));//隐藏状态栏
        allSetting.add(new SettingBean(R.string.settings_title_pref_desktop_transparent_notification_bar, R.string.settings_title_theme, "pref_desktop_transparent_notification_bar", "theme"));//透明状态栏
        allSetting.add(new SettingBean(R.string.settings_title_pref_desktop_dark_icons, R.string.settings_title_theme, "pref_desktop_dark_icons", "theme"));//深色模式
        allSetting.add(new SettingBean(R.string.settings_title_pref_theme_scan_font, R.string.settings_title_theme, "pref_theme_scan_font", "theme"));//扫描安装的自定义字体
        allSetting.add(new SettingBean(R.string.settings_title_pref_theme_select_font, R.string.settings_title_theme, "pref_theme_select_font", "theme"));//选择应用字体
        allSetting.add(new SettingBean(R.string.settings_title_pref_allowRotation, R.string.settings_title_theme, "pref_allowRotation", "theme"));

        allSetting.add(new SettingBean(R.string.settings_title_pref_assistant_information, 0, "pref_assistant_information", R.drawable.settings_ic_pref_assistant_information, "launchersetting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_assistant_settings, 0, "pref_assistant_settings", R.drawable.settings_ic_pref_assistant_settings, "launchersetting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_enable_assistant, R.string.settings_title_pref_assistant_settings, "pref_enable_assistant", "assistant_setting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_enable_assistant_touch, R.string.settings_title_pref_assistant_settings, "pref_enable_assistant_touch", "assistant_setting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_lock_assistant, R.string.settings_title_pref_assistant_settings, "pref_lock_assistant", "assistant_setting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_enable_touch_finger_effect, R.string.settings_title_pref_assistant_settings, "pref_enable_touch_finger_effect", "assistant_setting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_assistant_size, R.string.settings_title_pref_assistant_settings, "pref_assistant_size", "assistant_setting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_assistant_draw_overlays, R.string.settings_title_pref_assistant_settings, "pref_assistant_draw_overlays", "assistant_setting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_enable_assistant_voice, R.string.settings_title_pref_assistant_settings, "pref_enable_assistant_voice", "assistant_setting"));


        //Home screen ui
        if (Utilities.IS_GALAXY_A || Utilities.IS_GALAXY_NOTE || Utilities.IS_4D_LAUNCHER) {
            // Added only when one of these Utilities flags is true, so the catalogue and its
            // result positions differ between builds.
            allSetting.add(new SettingBean(R.string.settings_title_pref_home_screen_style, 0, "pref_home_screen_style", R.drawable.settings_ic_pref_home_screen_style, "launchersetting"));
        }

        allSetting.add(new SettingBean(R.string.settings_title_desktop, 0, "desktop", R.drawable.settings_ic_desktop, "launchersetting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_desktop_enable_side_bar, R.string.settings_title_desktop, "pref_desktop_enable_side_bar", "desktop"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_add_icon_to_home, R.string.settings_title_desktop, "pref_add_icon_to_home", "desktop"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_transition_effect, R.string.settings_title_desktop, "pref_transition_effect", "desktop"));// 过渡效果
        allSetting.add(new SettingBean(R.string.settings_title_pref_search_bar_style, R.string.settings_title_desktop, "pref_search_bar_style", "desktop"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_desktop_lock_desktop, R.string.settings_title_desktop, "pref_desktop_lock_desktop", "desktop"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_desktop_infinite_scrolling, R.string.settings_title_desktop, "pref_desktop_infinite_scrolling", "desktop"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_wallpaper_scrolling, R.string.settings_title_desktop, "pref_wallpaper_scrolling", "desktop"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_wallpaper_blur, R.string.settings_title_desktop, "pref_wallpaper_blur", "desktop"));
        allSetting.add(new SettingBean(R.string.settings_title_ui_desktop_folder_style, R.string.settings_title_desktop, "ui_desktop_folder_style", "desktop"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_folder_preview, R.string.settings_title_theme, "pref_folder_preview", "theme"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_dock_bg, R.string.settings_title_desktop, "pref_dock_bg", "desktop"));

        allSetting.add(new SettingBean(R.string.settings_title_drawer, 0, "drawer", R.drawable.settings_ic_drawer, "launchersetting"));
        allSetting.add(new SettingBean(R.string.settings_title_ui_drawer_style, R.string.settings_title_drawer, "ui_drawer_style", "drawer"));
        // This entry is skipped when that Utilities flag is set.
        if (!Utilities.IS_ANIME_LAUNCHER) {
            allSetting.add(new SettingBean(R.string.settings_title_ui_drawer_search_category_position, R.string.settings_title_drawer, "ui_drawer_search_category_position", "drawer"));
        }
        allSetting.add(new SettingBean(R.string.settings_title_ui_drawer_portrait_grid, R.string.settings_title_drawer, "ui_drawer_portrait_grid", "drawer"));
        allSetting.add(new SettingBean(R.string.settings_title_drawer_icon_preference, R.string.settings_title_drawer, "drawer_icon_preference", "drawer"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_drawer_bg_color_style, R.string.settings_title_drawer, "pref_drawer_bg_color_style", "drawer"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_enable_recent_apps_section, R.string.settings_title_drawer, "pref_enable_recent_apps_section", "drawer"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_drawer_anim_type, R.string.settings_title_drawer, "pref_drawer_anim_type", "drawer"));


        allSetting.add(new SettingBean(R.string.settings_title_pref_icon_packs, 0, "pref_icon_packs", R.drawable.settings_ic_pref_icon_packs, "launchersetting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_icon_shape, 0, "pref_icon_shape", R.drawable.settings_ic_pref_icon_shape, "launchersetting"));

        allSetting.add(new SettingBean(R.string.settings_title_gesture, 0, "gesture", R.drawable.settings_ic_gesture, "launchersetting"));
        // Gesture children are the only child rows that also carry their own icon.
        allSetting.add(new SettingBean(R.string.settings_title_pref_gesture_swipe_down, R.string.settings_title_gesture, "pref_gesture_swipe_down", R.drawable.settings_ic_pref_gesture_swipe_down, "gesture"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_gesture_swipe_up, R.string.settings_title_gesture, "pref_gesture_swipe_up", R.drawable.settings_ic_pref_gesture_swipe_up, "gesture"));

        allSetting.add(new SettingBean(R.string.settings_title_pref_gesture_pinch_in, R.string.settings_title_gesture, "pref_gesture_pinch_in", R.drawable.settings_ic_pref_gesture_pinch_in, "gesture"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_gesture_pinch_out, R.string.settings_title_gesture, "pref_gesture_pinch_out", R.drawable.settings_ic_pref_gesture_pinch_out, "gesture"));

        allSetting.add(new SettingBean(R.string.settings_title_pref_gesture_desktop_double_tap, R.string.settings_title_gesture, "pref_gesture_desktop_double_tap", R.drawable.settings_ic_pref_gesture_desktop_double_tap, "gesture"));

        allSetting.add(new SettingBean(R.string.settings_title_pref_gesture_two_fingers_up, R.string.settings_title_gesture, "pref_gesture_two_fingers_up", R.drawable.settings_ic_pref_gesture_two_fingers_up, "gesture"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_gesture_two_fingers_down, R.string.settings_title_gesture, "pref_gesture_two_fingers_down", R.drawable.settings_ic_pref_gesture_two_fingers_down, "gesture"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_gesture_two_fingers_rotate_ccw, R.string.settings_title_gesture, "pref_gesture_two_fingers_rotate_ccw", R.drawable.settings_ic_pref_gesture_two_fingers_rotate_ccw, "gesture"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_gesture_two_fingers_rotate_cw, R.string.settings_title_gesture, "pref_gesture_two_fingers_rotate_cw", R.drawable.settings_ic_pref_gesture_two_fingers_rotate_cw, "gesture"));


        allSetting.add(new SettingBean(R.string.settings_title_pref_common_security_and_privacy, 0, "pref_common_security_and_privacy", R.drawable.settings_ic_pref_common_security_and_privacy, "launchersetting"));

        allSetting.add(new SettingBean(R.string.settings_title_about, 0, "about", R.drawable.settings_ic_about, "launchersetting"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_version, R.string.settings_title_about, "pref_version", "about"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_terms_of_service, R.string.settings_title_about, "pref_terms_of_service", "about"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_privacy_policy, R.string.settings_title_about, "pref_privacy_policy", "about"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_help, R.string.settings_title_about, "pref_help", "about"));
        allSetting.add(new SettingBean(R.string.settings_title_pref_restart_launcher, R.string.settings_title_about, "pref_restart_launcher", "about"));


        allSetting.add(new SettingBean(R.string.settings_title_pref_rate, 0, "pref_rate", R.drawable.settings_ic_pref_rate, "launchersetting"));

        // The adapter is attached after allSetting is filled and inflater is set, which
        // onCreateViewHolder depends on; result is still empty, so the list starts blank.
        binding.searchRv.setAdapter(adapter);
        binding.searchRv.setLayoutManager(new LinearLayoutManager(context));

        //edit_text获取焦点
        binding.search.requestFocus();
        // Focus is requested first, because showSoftInput targets the view that currently has
        // focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.search, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Raw-typed adapter whose holders are always SettingHolder, since onCreateViewHolder creates
     * only that type.
     */
    final class Adapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // The count follows result, so an empty query means no rows.
            return result.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a SettingHolder.
            SettingHolder titleHolder = (SettingHolder) holder;
            SettingBean bean = result.get(position);

            titleHolder.titleTv.setText(bean.title);

            // Holders are reused, so visibility is set on both branches; otherwise a reused row
            // could keep a previous row's state.
            if (TextUtils.isEmpty(bean.summary)) {
                titleHolder.summaryTv.setVisibility(View.GONE);
            } else {
                titleHolder.summaryTv.setVisibility(View.VISIBLE);
                // A child of the theme screen, for example, shows its parent's title followed by "
                // >".
                titleHolder.summaryTv.setText(bean.summary + " >");
            }

            // iconId 0 is the "no icon" value set by the four-argument constructor.
            if (bean.iconId > 0) {
                titleHolder.iconIv.setImageResource(bean.iconId);
                if (!Utilities.IS_GALAXY_A && !Utilities.IS_GALAXY_NOTE){
                    titleHolder.iconIv.setColorFilter(ThemeColor.getThemeColor());
                }
            }else {
                // Clears any icon a reused holder still shows from an earlier row.
                titleHolder.iconIv.setImageDrawable(null);
            }

            //点击事件
            titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换fragment
                    FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();

                    // The bean's fragment tag picks which preference screen to open; every entry
                    // added in onViewCreated uses one of these seven tags.
                    SettingPreFragment settingPreFragment;
                    switch (bean.fragment) {
                        case "launchersetting":
                            settingPreFragment = new LauncherSettingFragment();
                            break;
                        case "theme":
                            settingPreFragment = new ThemePreFragment();
                            break;
                        case "assistant_setting":
                            settingPreFragment = new AssistantFragment();
                            break;
                        case "desktop":
                            settingPreFragment = new DesktopPreFragment();
                            break;
                        case "drawer":
                            settingPreFragment = new DrawerPreFragment();
                            break;
                        case "gesture":
                            settingPreFragment = new GesturePreFragment();
                            break;
                        case "about":
                            settingPreFragment = new AboutPreFragment();
                            break;
                        // An unknown tag leaves settingPreFragment null, and the tap does nothing.
                        default:
                            settingPreFragment = null;
                            break;
                    }

                    if (settingPreFragment != null) {
                        // The screen replaces this search fragment in the shared container.
                        beginTransaction.replace(R.id.fragment_container, settingPreFragment, null);
                        // The back stack entry lets back return to search; this fragment's view is
                        // then rebuilt through onViewCreated.
                        beginTransaction.addToBackStack(null);
                        beginTransaction.commit();

                        //执行高亮search选中的那一个设置项
                        String key = bean.key;
                        // commit does not run the transaction at once, so the follow-up is queued
                        // on the main thread with the new screen and the tapped key rather than
                        // run inline.
                        new Handler().post(new ConfettiBounds(SearchFragment.this, settingPreFragment, key));
                    }

                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView adds the row itself.
            View view = inflater.inflate(R.layout.setting_search_item, parent, false);
            return new SettingHolder((ViewGroup) view);
        }
    }



    /**
     * Looks up the row's three views once, using the platform ids title, summary and icon that the
     * setting_search_item layout must provide.
     */
    final class SettingHolder extends RecyclerView.ViewHolder {

        TextView titleTv;
        TextView summaryTv;
        ImageView iconIv;

        public SettingHolder(@NonNull ViewGroup itemView) {
            super(itemView);
            titleTv = itemView.findViewById(android.R.id.title);
            summaryTv = itemView.findViewById(android.R.id.summary);
            iconIv = itemView.findViewById(android.R.id.icon);
        }
    }

    /**
     * The empty-string and zero defaults stand for "no summary" and "no icon", and the adapter
     * checks for exactly those values.
     */
    final class SettingBean {
        String title = "";
        String summary = "";
        String key = "";
        String fragment = "";
        int iconId = 0;

        /**
         * Resolves the strings eagerly through getActivity(), so beans can only be built while the
         * fragment is attached, as they are in onViewCreated.
         */
        public SettingBean(int titleRes, int summaryRes, String key, int iconId, String fragment) {
            Context context = getActivity();
            this.title = context.getResources().getString(titleRes);
            // A summaryRes of 0 (or less) keeps summary empty, which hides the summary line in the
            // list.
            if (summaryRes > 0) {
                this.summary = context.getResources().getString(summaryRes);
            }
            this.key = key;
            this.iconId = iconId;
            this.fragment = fragment;
        }
        /**
         * Passes iconId 0, so these rows are shown with their icon cleared.
         */
        public SettingBean(int titleRes, int summaryRes, String key ,String fragment) {
            this(titleRes,summaryRes,key,0,fragment);
        }
    }
}
