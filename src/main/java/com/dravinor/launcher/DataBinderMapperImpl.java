/*
 * Turns inflated root views into the generated binding classes for seventeen layouts of this
 * module. A static table maps each layout resource id to a local index from 1 to 17. getDataBinder
 * looks up that index, checks the root view's tag against the layout's "layout/<name>_0" string
 * and constructs the matching binding. getLayoutId goes the other way: it resolves such a tag to a
 * resource id through the application context and keeps it only if the table holds it.
 * collectDependencies returns the mappers of three further modules for layouts this table does not
 * hold.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.databinding.ActivityIconshapeLayoutBindingImpl;
import com.dravinor.launcher.databinding.ActivityPrimeNewBindingImpl;
import com.dravinor.launcher.databinding.AllAppsCategorySettingBindingImpl;
import com.dravinor.launcher.databinding.AllAppsMenuBindingImpl;
import com.dravinor.launcher.databinding.AppSelectSearchLayoutBindingImpl;
import com.dravinor.launcher.databinding.AssistantInformationActivityBindingImpl;
import com.dravinor.launcher.databinding.AssistantSettingActivityBindingImpl;
import com.dravinor.launcher.databinding.DrawerSearchLayoutBindingImpl;
import com.dravinor.launcher.databinding.IconThemeApplyTipsBindingImpl;
import com.dravinor.launcher.databinding.PrefDialogBottomLayoutBindingImpl;
import com.dravinor.launcher.databinding.PrefDialogLayoutBindingImpl;
import com.dravinor.launcher.databinding.PrefDialogSubCategoryBindingImpl;
import com.dravinor.launcher.databinding.PrefDialogSubContainerBindingImpl;
import com.dravinor.launcher.databinding.PrefDialogSubSwitchBindingImpl;
import com.dravinor.launcher.databinding.RecyclerViewPrefItem3BindingImpl;
import com.dravinor.launcher.databinding.SearchContainerAllAppsBindingImpl;
import com.dravinor.launcher.databinding.SettingSearchLayoutBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are R.layout ids and values are the indexes the switch in getDataBinder uses.
   * SparseIntArray.get returns 0 for a missing key, so 0 means "not a layout of this module" in
   * every method here, and indexes must start at 1. The capacity of 17 equals the number of
   * entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    // The order of these puts only fixes the index numbers. Each index must match the case of the
    // same number in getDataBinder, so adding a layout takes both a new put and a new case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_iconshape_layout, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prime_new, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.all_apps_category_setting, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.all_apps_menu, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_select_search_layout, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.assistant_information_activity, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.assistant_setting_activity, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_search_layout, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icon_theme_apply_tips, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pref_dialog_bottom_layout, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pref_dialog_layout, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pref_dialog_sub_category, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pref_dialog_sub_container, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pref_dialog_sub_switch, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_view_pref_item3, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_container_all_apps, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_search_layout, 17);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, an id that was never put yields 0, the if is skipped and the method returns
    // null instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only layouts found in the table reach this point. For these, the root view must carry a
      // tag, and a missing one throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the "_0" tag string of its own layout. A view tagged for a
      // different layout, or with any other suffix, throws an IllegalArgumentException that names
      // the expected layout and the tag received.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_iconshape_layout_0".equals(tag)) {
            return new ActivityIconshapeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_iconshape_layout is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_prime_new_0".equals(tag)) {
            return new ActivityPrimeNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prime_new is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/all_apps_category_setting_0".equals(tag)) {
            return new AllAppsCategorySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for all_apps_category_setting is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/all_apps_menu_0".equals(tag)) {
            return new AllAppsMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for all_apps_menu is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/app_select_search_layout_0".equals(tag)) {
            return new AppSelectSearchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_select_search_layout is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/assistant_information_activity_0".equals(tag)) {
            return new AssistantInformationActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for assistant_information_activity is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/assistant_setting_activity_0".equals(tag)) {
            return new AssistantSettingActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for assistant_setting_activity is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/drawer_search_layout_0".equals(tag)) {
            return new DrawerSearchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for drawer_search_layout is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/icon_theme_apply_tips_0".equals(tag)) {
            return new IconThemeApplyTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for icon_theme_apply_tips is invalid. Received: " + tag);
        }
        case  10: {
          if("layout/pref_dialog_bottom_layout_0".equals(tag)) {
            return new PrefDialogBottomLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pref_dialog_bottom_layout is invalid. Received: " + tag);
        }
        case  11: {
          if("layout/pref_dialog_layout_0".equals(tag)) {
            return new PrefDialogLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pref_dialog_layout is invalid. Received: " + tag);
        }
        case  12: {
          if("layout/pref_dialog_sub_category_0".equals(tag)) {
            return new PrefDialogSubCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pref_dialog_sub_category is invalid. Received: " + tag);
        }
        case  13: {
          if("layout/pref_dialog_sub_container_0".equals(tag)) {
            return new PrefDialogSubContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pref_dialog_sub_container is invalid. Received: " + tag);
        }
        case  14: {
          if("layout/pref_dialog_sub_switch_0".equals(tag)) {
            return new PrefDialogSubSwitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pref_dialog_sub_switch is invalid. Received: " + tag);
        }
        case  15: {
          if("layout/recycler_view_pref_item3_0".equals(tag)) {
            return new RecyclerViewPrefItem3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_view_pref_item3 is invalid. Received: " + tag);
        }
        case  16: {
          if("layout/search_container_all_apps_0".equals(tag)) {
            return new SearchContainerAllAppsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_container_all_apps is invalid. Received: " + tag);
        }
        case  17: {
          if("layout/setting_search_layout_0".equals(tag)) {
            return new SettingSearchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for setting_search_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids outside the table. Every known id either returns a binding or throws
    // inside the switch.
    return null;
  }

  /** The layout whose root carries the tag "layout/<name>_0", or 0 when it is not one of these. */
  @Override
  public int getLayoutId(String tag) {
    // For example, "layout/all_apps_menu_0" passes these checks. The substring then drops the
    // seven characters of "layout/" and the two of "_0", leaving "all_apps_menu". A tag like
    // "layout/all_apps_menu_1" or "all_apps_menu_0" returns 0 here.
    if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
      return 0;
    }
    // The lookup is by name, so it needs the context from LauncherApplication at call time.
    // getIdentifier returns 0 when no layout of that name exists in the package.
    Context context = LauncherApplication.getContext();
    int id = context.getResources().getIdentifier(tag.substring(7, tag.length() - 2), "layout", context.getPackageName());
    // A layout that exists in resources but is not in the table also gives 0, so this method only
    // claims the seventeen layouts that getDataBinder can build.
    return INTERNAL_LAYOUT_ID_LOOKUP.get(id) > 0 ? id : 0;
  }

  /** The layouts bind no variables: only the "_all" id is known. */
  @Override
  public String convertBrIdToString(int localId) {
    // Any nonzero id gives null.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // A new list holding new mapper instances is built on each call. It lists the androidx base
    // adapters mapper first, then two other modules, and the capacity of 3 equals the number
    // added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ads.config.DataBinderMapperImpl());
    result.add(new com.lib.liveeffect.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns null before views[0] is read, which would otherwise throw
    // ArrayIndexOutOfBoundsException.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a layout in the table, the first view's tag is still checked, so a missing tag throws
    // here as it does in the single-view method. Every other path returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout of this module binds multiple root views.
    return null;
  }
}
