/*
 * Shows a two-choice picker of local assistant characters during the welcome guide and records the
 * chosen one. onFinishInflate binds the views and loads the first two local assistant items. Every
 * tap on either side's image, text or checkbox goes through onClick, which sets mCheckedWhich and
 * restyles both cards through updateUI. When the confirm ripple finishes, makeViewInvisible
 * removes the view and notifies mOnCompleteListener with the picked item, and the item's JSON form
 * is saved as the current assistant preference. setLauncher must be called before confirming,
 * because makeViewInvisible reads mLauncher without a null check.
 */
package com.dravinor.launcher.welcomeguide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.util.UIUtils;
import com.welrovan.theme.store.RippleView;
import com.welrovan.live2dndk.setting.AssistantItem;
import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.setting.AssistantSetting;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AssistantChooseView extends RelativeLayout implements Insettable, View.OnClickListener {
    private RelativeLayout mIv1Container;
    private RelativeLayout mIv2Container;
    private RippleView mGo;
    private TextView mTitle;
    private TextView mSummary;
    private View mText1Container;
    private View mText2Container;
    private TextView mText1;
    private TextView mText2;
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private ImageView mIv1;
    private ImageView mIv2;
    private Context mContext;
    /**
     * Held weakly so this guide view does not keep the launcher activity alive; once it has been
     * collected, makeViewInvisible falls back to the view's own post.
     */
    private WeakReference<Launcher> mLauncher;
    /**
     * Layer hidden by setBrother while this guide shows; only the text_next branch of onClick
     * shows it again.
     */
    private View brother;
    private LinearLayout llBottom;
    /**
     * The two choices, taken from positions 0 and 1 of the local assistant list; mCheckedWhich 0
     * maps to the first and 1 to the second.
     */
    AssistantItem mAssistantItem1;
    AssistantItem mAssistantItem2;

    public interface OnCompleteListener {
        void onComplete(AssistantItem item);

    }

    /**
     * Receives the chosen item once the view has left its parent; the call sits inside a try, so
     * any exception it throws is printed rather than propagated.
     */
    public OnCompleteListener mOnCompleteListener;

    /**
     * Index of the selected choice, 0 or 1; it starts at 0, so the first assistant is preselected
     * when updateUI first runs.
     */
    int mCheckedWhich = 0;

    public void setLauncher(Launcher launcher) {
        mLauncher = new WeakReference<>(launcher);
    }


    public AssistantChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIv1 = findViewById(R.id.iv1);
        mIv2 = findViewById(R.id.iv2);
        mIv1Container = findViewById(R.id.iv_1_container);
        mIv2Container = findViewById(R.id.iv_2_container);
        mTitle = findViewById(R.id.title);
        mSummary = findViewById(R.id.summary);
        mText1 = findViewById(R.id.text1);
        mText2 = findViewById(R.id.text2);
        mText1Container = findViewById(R.id.text_1_Container);
        mText2Container = findViewById(R.id.text_2_container);

        mGo = findViewById(R.id.go);

        llBottom = findViewById(R.id.ll_bottom);

        mCheckBox1 = findViewById(R.id.checkbox_1);
        mCheckBox2 = findViewById(R.id.checkbox_2);
        mTitle.setText(R.string.guide_select_assistant);

        mSummary.setText(R.string.select_assistant_summary);

        // Needs at least two local items, because get(1) throws on a shorter list; only the first
        // two are ever offered.
        ArrayList<AssistantItem> localAssistantItems = AssistantItemHelper.getLocalAssistantItems(getContext());
        mAssistantItem1 = localAssistantItems.get(0);
        mAssistantItem2 = localAssistantItems.get(1);

        // If either preview cannot be resolved, the error is printed and the remaining image views
        // stay as inflated; the labels and selection setup still go ahead.
        try {
            mIv1.setImageResource(AssistantItemHelper.getLocalAssistantPreviewID(mAssistantItem1.getName()));
            mIv2.setImageResource(AssistantItemHelper.getLocalAssistantPreviewID(mAssistantItem2.getName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mText1.setText(mAssistantItem1.getName2());
        mText2.setText(mAssistantItem2.getName2());
        // Runs once here so the initial state, with the first choice selected, is drawn before any
        // tap.
        updateUI();

        mIv1Container.setOnClickListener(this);
        mIv2Container.setOnClickListener(this);


        // Confirmation happens when the ripple completes rather than on click, so the animation
        // finishes before the view goes away.
        mGo.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                AssistantItem finalItem = null;
                if (mCheckedWhich == 0) {
                    finalItem = mAssistantItem1;
                } else if (mCheckedWhich == 1) {
                    finalItem = mAssistantItem2;
                }
                if (finalItem != null) {
                    // With a live launcher and a call on the UI thread, runOnUiThread runs at
                    // once, so the removal and the listener callback happen before the preference
                    // below is written.
                    makeViewInvisible(finalItem, true);
                    JSONObject jsonObj = AssistantItemHelper.getAssistantItemJsonObject(finalItem);
                    AssistantSetting.setPrefAssistantCurrent(getContext(), jsonObj.toString());
                }

            }
        });

        mCheckBox1.setOnClickListener(this);
        mCheckBox2.setOnClickListener(this);

        mText1Container.setOnClickListener(this);
        mText2Container.setOnClickListener(this);
        mText1.setOnClickListener(this);
        mText2.setOnClickListener(this);
    }

    /**
     * Restyles both cards from mCheckedWhich. The selected container gets 152x321 dp, 1 dp side
     * padding and the selected background; the other gets 150x320 dp, 0.5 dp padding and the
     * unselected background. The selected side's text is fully opaque and the other's is at half
     * alpha, and the checkboxes mirror the choice. For example, mCheckedWhich 1 gives container 2
     * the larger size and checks only checkbox 2. Any other value changes nothing.
     */
    private void updateUI() {

        final LinearLayout.LayoutParams paramsSelect = new LinearLayout.LayoutParams(UIUtils.dip2px(getContext(), 152), UIUtils.dip2px(getContext(), 321));
        final LinearLayout.LayoutParams paramsUnSelect = new LinearLayout.LayoutParams(UIUtils.dip2px(getContext(), 150), UIUtils.dip2px(getContext(), 320));
        if (mCheckedWhich == 0) {

            mIv1Container.setLayoutParams(paramsSelect);

            // Only the left and right padding change; top and bottom are read back from the view
            // so they are kept.
            mIv1Container.setPadding(UIUtils.dip2px(getContext(), 1), mIv1Container.getPaddingTop(),
                    UIUtils.dip2px(getContext(), 1), mIv1Container.getPaddingBottom());

            mIv2Container.setLayoutParams(paramsUnSelect);

            mIv2Container.setPadding(UIUtils.dip2px(getContext(), 0.5f), mIv2Container.getPaddingTop(),
                    UIUtils.dip2px(getContext(), 0.5f), mIv2Container.getPaddingBottom());

            mIv1Container.setBackground(getResources().getDrawable(R.drawable.assistant_iv_selected_shape));
            mIv2Container.setBackground(getResources().getDrawable(R.drawable.assistant_iv_unselected_shape));

            mText2Container.setAlpha(0.5f);
            mText1Container.setAlpha(1.0f);

            mCheckBox1.setChecked(true);
            mCheckBox2.setChecked(false);
        } else if (mCheckedWhich == 1) {

            mIv1Container.setLayoutParams(paramsUnSelect);

            mIv1Container.setPadding(UIUtils.dip2px(getContext(), 0.5f), mIv1Container.getPaddingTop(),
                    UIUtils.dip2px(getContext(), 0.5f), mIv1Container.getPaddingBottom());


            mIv2Container.setLayoutParams(paramsSelect);
            mIv2Container.setPadding(UIUtils.dip2px(getContext(), 1), mIv2Container.getPaddingTop(),
                    UIUtils.dip2px(getContext(), 1), mIv2Container.getPaddingBottom());

            mIv1Container.setBackground(getResources().getDrawable(R.drawable.assistant_iv_unselected_shape));
            mIv2Container.setBackground(getResources().getDrawable(R.drawable.assistant_iv_selected_shape));

            mText2Container.setAlpha(1f);
            mText1Container.setAlpha(0.5f);

            mCheckBox1.setChecked(false);
            mCheckBox2.setChecked(true);
        }
    }

    /**
     * Hides this view, detaches it from its parent and hands assistantItem to mOnCompleteListener.
     * This runs on the launcher's UI thread while the launcher is alive, and otherwise through the
     * view's own message queue. If the view has no parent when the runnable runs, nothing happens
     * and the listener is not called.
     */
    public void makeViewInvisible(AssistantItem assistantItem, boolean bending) {
        final Launcher launcher = mLauncher.get();
        if (launcher != null) {
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        setVisibility(GONE);
                        try {
                            parent.removeView(AssistantChooseView.this);

                            // Called only after removeView returns; an exception from either step
                            // is printed.
                            mOnCompleteListener.onComplete(assistantItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        setVisibility(GONE);
                        try {
                            parent.removeView(AssistantChooseView.this);
                            mOnCompleteListener.onComplete(assistantItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setInsets(Rect insets) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Resources resources = getResources();
        // Lifts the bottom bar above the navigation bar by adding the bar's height to the existing
        // bottom margin; nothing changes when there is no navigation bar, its height is 0, or
        // ll_bottom was not found.
        int h = Utilities.getNavBarHeight(resources);
        if (Utilities.hasNavBar(resources) && h != 0 && llBottom != null) {
            ((MarginLayoutParams) llBottom.getLayoutParams()).bottomMargin += h;
        }
    }


    @Override
    public void onClick(View v) {

        // Each choice's text container, label, image container and checkbox all select the same
        // side, so a tap anywhere on a card picks it.
        switch (v.getId()) {
            case R.id.text_1_Container:
            case R.id.text1:
            case R.id.iv_1_container:
            case R.id.checkbox_1:
                mCheckedWhich = 0;
                updateUI();
                break;

            case R.id.text_2_container:
            case R.id.text2:
            case R.id.iv_2_container:
            case R.id.checkbox_2:
                mCheckedWhich = 1;
                updateUI();
                break;

            // Shows the hidden layer again and dismisses the view with the first assistant as the
            // item, without saving the preference.
            case R.id.text_next:
                brother.setVisibility(VISIBLE);
                makeViewInvisible(mAssistantItem1, false);
                break;
        }
    }

    /**
     * Keeps the layer to reveal later and hides it at once, so it stays hidden while this guide is
     * on screen.
     */
    public void setBrother(DragLayer dragLayer) {
        brother = dragLayer;
        dragLayer.setVisibility(GONE);
    }
}
