/*
 * Declares the binding base for an item layout with a text view, an image view and a check box as
 * final fields. The constructor sets each field once from the views the subclass hands it.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CheckBox checkBox;

  protected ItemViewBinding(Object _bindingComponent, View _root, TextView textView,
      ImageView imageView, CheckBox checkBox) {
    super(_bindingComponent, _root, 0);
    this.textView = textView;
    this.imageView = imageView;
    this.checkBox = checkBox;
  }
}
