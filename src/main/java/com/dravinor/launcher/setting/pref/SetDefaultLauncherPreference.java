/*
 * A settings row that shows an attention marker until the app is the default launcher. The flag is
 * kept in a field, so setIsDefaultLauncher can be called before any view exists; onBindView then
 * finds the marker and reapplies the stored flag.
 */
package com.dravinor.launcher.setting.pref;

import android.content.Context;
import android.content.res.ColorStateList;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravinor.launcher.R;

public class SetDefaultLauncherPreference extends Preference {
    private View mAttentionView;
    private boolean mIsDefaultLauncher;

    public SetDefaultLauncherPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SetDefaultLauncherPreference(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    protected void onBindView(View view) {
        super.onBindView(view);
        this.mAttentionView = view.findViewById(R.id.set_default_launcher_attention);
        setIsDefaultLauncher(this.mIsDefaultLauncher);
    }

    protected View onCreateView(ViewGroup parent) {
        View v = super.onCreateView(parent);
        View iv = v.findViewById(R.id.preference_arrow);
        // A single empty state set matches every view state, so the arrow gets the same tint in
        // every state.
        if (iv instanceof ImageView) {
            ((ImageView) iv).setImageTintList(new ColorStateList(new int[][]{new int[0]}, new int[]{getContext().getResources().getColor(R.color.black_alpha_90)}));
        }
        return v;
    }

    public void setIsDefaultLauncher(boolean isDefaultLauncher) {
        this.mIsDefaultLauncher = isDefaultLauncher;
        if (this.mAttentionView != null) {
            // 8 is View.GONE and 0 is View.VISIBLE, so the marker hides once this is the default
            // launcher.
            this.mAttentionView.setVisibility(isDefaultLauncher ? 8 : 0);
        }
    }
}
