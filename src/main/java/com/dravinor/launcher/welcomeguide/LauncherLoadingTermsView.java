/*
 * Shows the first-run terms screen, with links to the user agreement and the privacy policy and a
 * choice to accept or leave. Accepting through the go ripple marks the welcome as done in
 * preferences and grants consent to the analytics SDK and initializes it on a background task. It
 * also reveals the brother layer, notifies mOnCompleteListener and removes the view. The exit link
 * finishes the launcher activity instead. setLauncher and the listener must be set before the user
 * can accept, since both are used without null checks.
 */
package com.dravinor.launcher.welcomeguide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.setting.HelpActivity;
import com.welrovan.theme.store.RippleView;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;

import prefs.PrefsHelper;
import app.net.TaskExecutor;

public class LauncherLoadingTermsView extends RelativeLayout implements Insettable {
    /**
     * Held weakly so the terms view does not keep the launcher alive; once it has been collected,
     * accepting does not reveal brother and exit does nothing.
     */
    WeakReference<Launcher> mLauncher;
    View brother;
    private View logo;
    private RippleView go;
    private TextView detail;
    private TextView exit;

    public interface OnCompleteListener {
        void complete();
    }

    public OnCompleteListener mOnCompleteListener;

    public LauncherLoadingTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = new WeakReference<Launcher>(launcher);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        logo = findViewById(R.id.logo);
        go = (RippleView) findViewById(R.id.go);
        TextView title = (TextView) findViewById(R.id.title);
        detail = (TextView) findViewById(R.id.detail);
        exit = (TextView) findViewById(R.id.exit);

        // Draws the exit text underlined by setting the paint's flags directly.
        exit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        go.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                Launcher launcher = mLauncher.get();
                if (launcher != null) {
                    brother.setVisibility(VISIBLE);
                }


                LauncherApplication context = LauncherApplication.getContext();
                PrefsHelper.getPrefs(context).putBoolean(PrefsHelper.getPrefsName(context), "pref_first_run_welcome", false);

                // SDK consent and initialization run off the UI thread through TaskExecutor, only
                // after the user has accepted; the view is removed without waiting for them.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UMConfigure.submitPolicyGrantResult(LauncherApplication.getContext(), true);
                        UMConfigure.init(LauncherApplication.getContext(),UMConfigure.DEVICE_TYPE_PHONE,null);
                    }
                });


                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    setVisibility(GONE);

                    // The listener runs before removeView, while the view is still in its parent
                    // but already GONE; a view without a parent skips both steps.
                    mOnCompleteListener.complete();
                    parent.removeView(LauncherLoadingTermsView.this);
                }
            }
        });

        String yongHu = getResources().getString(R.string.user_agreement_yong);
        String yingSi = getResources().getString(R.string.privacy_Policy_views);
        String detail = getContext().getResources().getString(R.string.guide_welcome_description_detail);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(detail);

        // Both link phrases must occur in the description text, because indexOf returns -1 for a
        // missing one and setSpan then throws; only the first occurrence of each becomes a link.
        int pathStart = detail.indexOf(yongHu);
        int pathEnd = pathStart + yongHu.length();

        // Both links open HelpActivity with the same title extra and differ only in
        // switch_webview_select, 206 here and 205 for the second link.
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                intent.putExtra("show_or_hide_title", 101);
                intent.putExtra("switch_webview_select", 206);
                getContext().startActivity(intent);
            }
        }, pathStart, pathEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each link is drawn in half-transparent white and underlined over the same range as its
        // click span.
        spanBuilder.setSpan(new ForegroundColorSpan(0x80ffffff), pathStart, pathEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new UnderlineSpan(), pathStart, pathEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int path2Start = detail.indexOf(yingSi);
        int path2End = path2Start + yingSi.length();
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), HelpActivity.class);
                intent.putExtra("show_or_hide_title", 101);
                intent.putExtra("switch_webview_select", 205);
                getContext().startActivity(intent);
            }
        }, path2Start, path2End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(0x80ffffff), path2Start, path2End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new UnderlineSpan(), path2Start, path2End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod passes taps on the text to the ClickableSpans; without it the links
        // would not respond.
        this.detail.setMovementMethod(LinkMovementMethod.getInstance());
        this.detail.setText(spanBuilder);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishLauncher(LauncherLoadingTermsView.this);
            }
        });

    }

    /**
     * Ends the launcher activity if it is still alive, and does nothing once the weak reference
     * has been cleared.
     */
    public static void finishLauncher(LauncherLoadingTermsView loadingTermsView) {
        Launcher launcher = loadingTermsView.mLauncher.get();
        if (launcher != null) {
            launcher.finish();
        }
    }

    @Override
    public void setInsets(Rect insets) {
    }

    /**
     * Keeps the layer to show on acceptance and hides it in the meantime.
     */
    public void setBrother(DragLayer dragLayer) {
        brother = dragLayer;
        dragLayer.setVisibility(GONE);
    }
}
