/*
 * Click listener bound to a DrawerSearchView that reaches into its search binding, focuses the
 * search field and asks the input method service to show the soft keyboard for that field.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A tap on the search bar's background puts the cursor in the search field, with the keyboard. */
final class DialogCancelListener implements View.OnClickListener {
    private final DrawerSearchView searchView;

    DialogCancelListener(DrawerSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view) {
        searchView.searchBinding.searchbar.requestFocus();
        ((InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(searchView.searchBinding.searchbar, InputMethodManager.SHOW_IMPLICIT);
    }
}
