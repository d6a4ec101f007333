/*
 * Chooses a screen to open on click from the mode fixed at construction. Mode 0 starts
 * AssistantActivityMain from the host; any other value opens FeedbackFAQActivity and requires the
 * host to be a MainActivity.
 */
package app.ui.click;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.feedback_client.FeedbackFAQActivity;
import com.example.feedback_client.MainActivity;
import com.welrovan.live2dndk.store.AssistantActivityMain;

public final class NavigateClickListener implements View.OnClickListener {

    public final AppCompatActivity hostActivity;
    public final int mode;

    public NavigateClickListener(AppCompatActivity host, int op) {
        this.mode = op;
        this.hostActivity = host;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AssistantActivityMain.start(hostActivity);
                return;
            }
            default: {
                // A host of any other type throws ClassCastException here.
                final MainActivity host = (MainActivity) hostActivity;
                host.startActivity(new Intent(host, FeedbackFAQActivity.class));
                return;
            }
        }
    }
}
