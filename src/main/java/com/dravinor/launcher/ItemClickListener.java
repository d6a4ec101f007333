/*
 * Passes only the tapped row's position to FunctionSelectActivity.showAddConfirmDialog; the view
 * and the row id are not used, so the position must index the activity's own function list.
 */
package com.dravinor.launcher;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a function of the list asks to confirm adding it.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

    final FunctionSelectActivity activity;

    ItemClickListener(FunctionSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FunctionSelectActivity.showAddConfirmDialog(activity, position);
    }
}
