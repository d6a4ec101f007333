/*
 * Shows no screen of its own. On creation it opens the system document picker for images. On a
 * successful pick it starts CropPhotoActivity with the first chosen uri and the widget id it was
 * launched with. Every outcome ends with finish.
 */
package com.midelor.photoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SelectPhotoHideActivity extends Activity {
    public int requestCode = 1;

    private int widgetId;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, and cancelled picks, go to super and then still reach
        // finish below.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (data == null || (data.getData() == null
                && (data.getClipData() == null || data.getClipData().getItemCount() == 0))) {
            // An OK result with no uri in either place ends here without starting the crop screen.
            finish();
            return;
        } else {
            Intent intent = new Intent(this, CropPhotoActivity.class);
            // A single pick arrives as the data uri. A multiple pick arrives as clip data, so the
            // first clip item is used.
            intent.setData(data.getData() != null ? data.getData() : data.getClipData().getItemAt(0).getUri());
            intent.putExtra("widget_id", this.widgetId);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.widgetId = intent.getIntExtra("widget_id", 0);
        Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent2.addCategory("android.intent.category.OPENABLE");
        intent2.setType("image/*");
        // Allows multiple picks, but only the first uri is used.
        intent2.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        startActivityForResult(intent2, this.requestCode);
    }
}
