/*
 * ProgressDialog restyled with app resources: onCreate swaps in a custom spinner drawable and
 * window background, and setView recolors the standard message TextView when the supplied view
 * contains one.
 */
package ui.graphics;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.dravinor.launcher.R;

public final class LoadingDialog extends ProgressDialog {
   public LoadingDialog(Context context) {
      super(context);
   }

   @Override
   protected final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setIndeterminateDrawable(this.getContext().getResources().getDrawable(R.drawable.loading_dialog_spinner));
      this.getWindow().setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.loading_dialog_background));
   }

   @Override
   public final void setView(View view) {
      super.setView(view);
      TextView messageView = (TextView) view.findViewById(android.R.id.message);
      // Views without an android.R.id.message child keep their colors instead of failing.
      if (messageView != null) {
         messageView.setTextColor(this.getContext().getResources().getColor(R.color.store_color_01c1));
      }
   }
}
