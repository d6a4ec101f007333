/*
 * Keeps the last message in a field, so a message set before the dialog is created is applied in
 * onCreate, after the given layout replaces ProgressDialog's own content.
 */
package app.wallpaper4;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A progress dialog drawn from the given layout in the given theme; its message goes to the
 * layout's android:id/message text.
 */
public final class LoadingDialog extends ProgressDialog {
    private final int layout;
    private CharSequence message;

    public LoadingDialog(Context context, int theme, int layout) {
        super(context, theme);
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        setMessage(message);
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        // If no android:id/message view is found, the message is only stored.
        TextView text = findViewById(android.R.id.message);
        if (text != null) {
            text.setText(message);
        }
    }
}
