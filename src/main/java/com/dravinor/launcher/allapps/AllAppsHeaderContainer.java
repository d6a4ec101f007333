/*
 * Header bar for the all-apps view that looks up a title label and a container after inflation and
 * can put itself into its create-folder state. mMode records that state, and the two query methods
 * read it back. setMode dereferences both views, so onFinishInflate must have run before it is
 * called.
 */
package com.dravinor.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;

public class AllAppsHeaderContainer extends ConstraintLayout {


    /**
     * 0 means create folder and 1 means send to desktop; in this class only setMode writes it, and
     * always to 0.
     */
    private int mMode = 0;

    protected TextView mCreateFolderTv;
    View createFolderContainer;

    public AllAppsHeaderContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsHeaderContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setMode() {
        // The label colour follows the device profile only when one exists; the text, visibility
        // and mode are reset either way.
        DeviceProfile dp = ((Launcher) getContext()).mDeviceProfile;
        if (dp != null) {
            mCreateFolderTv.setTextColor(dp.allAppsIconLabelColor);
        }
        mCreateFolderTv.setText(2131886159);
        createFolderContainer.setVisibility(View.VISIBLE);
        mMode = 0;
    }

    public final boolean isCreateFolder() {
        return mMode == 0;
    }

    public final boolean isSendToDesktop() {
        return mMode == 1;
    }


    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();


        mCreateFolderTv = findViewById(R.id.tv_title);
        createFolderContainer = findViewById(R.id.createFolderContainer);
    }


}
