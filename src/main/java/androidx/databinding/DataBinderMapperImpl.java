/*
 * Merges the app's generated binding mapper into the one data binding looks up, so the app's
 * layouts resolve to their binding classes.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: the app's layouts' bindings.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dravinor.launcher.DataBinderMapperImpl());
    }
}
