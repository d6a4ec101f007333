/*
 * A single tab cell that inflates view_simple_tab into itself and shows the title in its label.
 * ThemeTab uses the constructor that takes an id and a title; the two XML constructors leave the
 * title null and the id 0.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravinor.launcher.R;

/**
 * Description: Theme tab item
 */
public class ThemeTabItem extends FrameLayout {
    private TextView label;

    private String title;

    private Context context;
    private int tabId;

    public ThemeTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public ThemeTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ThemeTabItem(Context context, int id, String title) {
        super(context);
        this.context = context;
        this.tabId = id;
        this.title = title;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_simple_tab, this, true);
        label = this.findViewById(R.id.simple_text_view);
        label.setText(title);
    }

    /**
     * Returns the tab index passed to the constructor, so setId does not change what getId
     * reports.
     */
    @Override
    public final int getId() {
        return tabId;
    }

    /**
     * Does not call super, so the view's own selected state stays unchanged. Only the label
     * switches between the option_selected colour at 16dp and a fixed colour at 15dp.
     */
    @Override
    public final void setSelected(boolean ifSelected) {
        if (ifSelected) {
            int colour = getResources().getColor(R.color.option_selected);
            label.setTextColor(colour);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        } else {
            label.setTextColor(0xff6c6c6c);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        }
    }
}
