/*
 * onKeyPreIme catches the back key's release before the input method does and hands it to an
 * optional listener. dispatchBackKey runs the same listener from code, and showKeyboard focuses
 * the field before asking the input method service for the keyboard.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A text field that tells its listener when the back key closes it, and can show the keyboard.
 */
public class ExtendedEditText extends EditText {

    public interface OnBackKeyListener {
        boolean onBackKey();
    }

    private OnBackKeyListener mBackKeyListener;

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        mBackKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back is intercepted; the press goes to super. With no listener the
        // release returns false, so the input method still gets it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mBackKeyListener != null) {
                return mBackKeyListener.onBackKey();
            }
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /** Lets the listener handle a back press, then drops the focus. */
    public void dispatchBackKey() {
        if (mBackKeyListener != null) {
            // Its return value is ignored; focus is cleared either way.
            mBackKeyListener.onBackKey();
        }
        clearFocus();
    }

    public void showKeyboard() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
