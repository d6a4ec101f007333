/*
 * Maps the two native-ad layout resources to their generated binding classes for Android data
 * binding. Both getDataBinder overloads look the layout id up in a sparse table. They then check
 * the root view's tag against the expected "layout/<name>_0" string before constructing the
 * binding. getLayoutId does the reverse lookup from tag to resource, and collectDependencies
 * chains in the base adapters mapper so its bindings are also found.
 */
package com.ads.config;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.R;
import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_NATIVEADLAYOUT = 1;
    private static final int LAYOUT_ROOTMEDIUMTEMPLATE = 2;

    /**
     * Keys are layout resource ids and values are the local constants; both constants are above
     * zero because SparseIntArray.get returns 0 for an unknown key.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(2);
    static {
        layoutIds.put(R.layout.gnt_ad_native_layout, LAYOUT_NATIVEADLAYOUT);
        layoutIds.put(R.layout.gnt_medium_template_view, LAYOUT_ROOTMEDIUMTEMPLATE);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout not in the table yields 0, skips the switch and ends in a null return, which
        // lets the framework try other mappers.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The root tag tells which layout variant was inflated, so an untagged view of a known
            // layout is an error rather than a miss.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_NATIVEADLAYOUT: {
                    // Only the "_0" variant tag is accepted; any other tag on this layout throws
                    // instead of returning a binding for the wrong view tree.
                    if ("layout/gnt_ad_native_layout_0".equals(tag)) {
                        return new app.databinding2.NativeAdLayoutBinding(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for gnt_ad_native_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ROOTMEDIUMTEMPLATE: {
                    if ("layout/gnt_medium_template_view_0".equals(tag)) {
                        return new app.databinding2.MediumTemplateBinding(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for gnt_medium_template_view is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // An empty array has no root view whose tag could be read, so it is treated as no match.
        if(views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // For merged or multi-root layouts the first view carries the identifying tag; the
            // whole array is passed to the binding.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_NATIVEADLAYOUT: {
                    if ("layout/gnt_ad_native_layout_0".equals(tag)) {
                        return new app.databinding2.NativeAdLayoutBinding(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for gnt_ad_native_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_ROOTMEDIUMTEMPLATE: {
                    if ("layout/gnt_medium_template_view_0".equals(tag)) {
                        return new app.databinding2.MediumTemplateBinding(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for gnt_medium_template_view is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        if ("layout/gnt_ad_native_layout_0".equals(tag)) {
            return R.layout.gnt_ad_native_layout;
        }
        return "layout/gnt_medium_template_view_0".equals(tag) ? R.layout.gnt_medium_template_view : 0;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
