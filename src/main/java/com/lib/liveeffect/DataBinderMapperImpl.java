/*
 * Data-binding mapper for a module that binds no layouts of its own. The layout lookup table is
 * empty, so neither getDataBinder overload ever throws, and both return null. Real bindings come
 * from the base adapters mapper, which collectDependencies hands to the framework.
 */
package com.lib.liveeffect;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Empty table: get returns 0 for every layout id, so the "> 0" tag checks below are never
     * true.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> deps = new ArrayList<DataBinderMapper>(1);
        // Lets the data-binding framework also consult the library's base adapters mapper for
        // layouts this module does not map.
        deps.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return deps;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /** The module binds no variables of its own; id 0 is data binding's catch-all "_all". */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    /** No layout of this module is bound, so no tag names one. */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }
}
