/*
 * Shows, as a view on the launcher, the photo saved for one widget id and lets the user change it.
 * The constructor, the broadcast receiver and the click handler share the widget id, the
 * PhotoStore and the inflated root view. Each of them looks the record up again by widget id, so
 * it sees the store's latest state. An update broadcast reruns showPhoto. The receiver is
 * registered from construction until detach and again on each re-attach, with receiverRegistered
 * tracking its state. A tap on the frame opens a menu for a record whose image can still be read,
 * and otherwise opens the frame picker.
 */
package app.photoframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppWidgetHostView;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Workspace;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.widget.PhotoFrameWrapView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.midelor.photoframe.CropPhotoActivity;
import com.midelor.photoframe.SelectRahmenActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import photodata.PhotoRecord;
import photodata.PhotoStore;
import app.net.DisplayUtils;

public final class PhotoFrameWidget extends FrameLayout {
    public static final int NO_ID;
    private PhotoFrameCallback callback;
    private BroadcastReceiver photoReceiver;
    /**
     * True while photoReceiver is registered; the attach hook checks it and the detach hook clears
     * it, so the same receiver is not registered twice.
     */
    private boolean receiverRegistered;
    private View rootView;
    private PhotoStore store;
    /**
     * Holds -1 until the constructor assigns the passed id; every store lookup is keyed on it.
     */
    private int widgetId;

    static {
        NO_ID = 0;
    }

    /**
     * Shows the first photo file of the record, or the frame image when it has none. An empty file
     * list throws IndexOutOfBoundsException, which is caught and leaves path null, so that record
     * falls to the frame branch. For example, a record with files ["a.png"] decodes a.png, while
     * one with [] shows the first id that findFrameIds returns for its frame type.
     */
    protected final void showPhoto(PhotoRecord record) {
        Bitmap bitmap = null;
        String path = null;
        try {
            path = (String) record.getPhotoFiles().get(0);
        } catch (IndexOutOfBoundsException ex) {}

        ImageView imageView = (ImageView) this.rootView.findViewById(R.id.store_id_0434);
        if (!(path == null || path.equals(""))) {
            Context context = getContext();
            try {
                // The name is opened in the app's private files directory. If the file is missing,
                // the exception is logged and bitmap stays null, so setImageBitmap(null) below
                // clears the image instead of keeping the old one.
                bitmap = BitmapFactory.decodeStream(context.openFileInput(path));

            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            imageView.setImageBitmap(bitmap);
        } else {
            String frameName = record.getFrameType();
            imageView.setImageResource(CropPhotoActivity.findFrameIds(getContext(), frameName)[0]);
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.receiverRegistered) {
            // Skipped while the flag is set, which avoids registering the same receiver a second
            // time.
            getContext().registerReceiver(this.photoReceiver, new IntentFilter("com.xmodel.rahmen.ACTION_SHOW_RAHMEN_UPDATE_EVENT"));
            this.receiverRegistered = true;
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // A detach that finds the receiver already unregistered throws; the exception is
            // swallowed for that case.
            this.receiverRegistered = false;
            // The flag was cleared just above, before this call, so the next attach registers
            // again even when this call throws.
            getContext().unregisterReceiver(this.photoReceiver);
        } catch (Exception e) {

        }
    }

    public PhotoFrameWidget(Context context, int mAppWidgetId) {
        super(context);
        // This -1 is overwritten a few lines down; the receiver reads widgetId only when a
        // broadcast arrives, so it uses the assigned id.
        this.widgetId = -1;
        this.photoReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Ignores a null intent and checks the action even though the filter already
                // limits it. A widget id with no stored record leaves the picture unchanged.
                if (intent != null && TextUtils.equals(intent.getAction(), "com.xmodel.rahmen.ACTION_SHOW_RAHMEN_UPDATE_EVENT")) {
                    PhotoRecord updated = PhotoFrameWidget.this.store.getRecord(PhotoFrameWidget.this.widgetId);
                    if (updated != null) {
                        PhotoFrameWidget.this.showPhoto(updated);
                    }
                }
            }
        };
        this.widgetId = mAppWidgetId;
        // Passing this as root attaches the layout to this FrameLayout, and rootView receives that
        // root, which showPhoto searches for the image view.
        this.rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.store_layout_01dc, this);
        View _rim_to_pic = this.rootView.findViewById(R.id.store_id_0228);
        this.store = new PhotoStore(context);
        // Fetched once here only for the first display at the end of the constructor; the click
        // handler fetches its own copy.
        final PhotoRecord initial = this.store.getRecord(this.widgetId);
        _rim_to_pic.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Looked up again on every tap, so changes saved since construction are seen.
                PhotoRecord current = PhotoFrameWidget.this.store.getRecord(PhotoFrameWidget.this.widgetId);
                boolean readable = true;
                // The menu is offered only for a record with a non-empty URI and path; a missing
                // record, URI or path skips this block and goes straight to the frame picker.
                if (!(current == null || current.getUri() == null || TextUtils.isEmpty(current.getUri().toString()) || TextUtils.isEmpty(current.getPath()))) {
                    try {
                        // Tries the content URI first and, on FileNotFoundException, a file URI
                        // built from the stored path. readable turns false only when both fail,
                        // and then the frame picker opens instead of the menu.
                        context.getContentResolver().openFileDescriptor(current.getUri(), "r");
                    } catch (FileNotFoundException e) {
                        try {
                            context.getContentResolver().openFileDescriptor(Uri.fromFile(new File(current.getPath())), "r");
                        } catch (FileNotFoundException e2) {
                            readable = false;
                        }
                    }
                    if (readable) {
                        MaterialAlertDialogBuilder materialAlertDialog = new MaterialAlertDialogBuilder(context, R.style.store_style_0259);
                        materialAlertDialog.setItems(R.array.store_array_0018, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int i) {
                                Intent intent;
                                // Item 0 reopens the frame picker with the current URI and path as
                                // one-element lists, plus this widget's id.
                                if (i == 0) {
                                    ArrayList arrayList = new ArrayList();
                                    arrayList.add(current.getUri());
                                    ArrayList arrayList2 = new ArrayList();
                                    arrayList2.add(current.getPath());
                                    intent = new Intent(context, SelectRahmenActivity.class);
                                    intent.putExtra("is_select_images_uri", arrayList);
                                    intent.putExtra("is_select_images", arrayList2);
                                    intent.putExtra("widget_id", PhotoFrameWidget.this.widgetId);
                                    PhotoFrameWidget.this.getContext().startActivity(intent);
                                } else if (i == 1) {
                                    // Item 1 opens cropping for the same image with
                                    // extra_change_photo set, using the record's own widget id
                                    // rather than the field.
                                    intent = new Intent(context, CropPhotoActivity.class);
                                    intent.putExtra("widget_id", current.getWidgetId());
                                    ArrayList arrayList3 = new ArrayList();
                                    arrayList3.add(current.getUri());
                                    ArrayList arrayList4 = new ArrayList();
                                    arrayList4.add(current.getPath());
                                    intent.putExtra("is_select_images", arrayList4);
                                    intent.putExtra("is_select_images_uri", arrayList3);
                                    intent.putExtra("extra_change_photo", true);
                                    PhotoFrameWidget.this.getContext().startActivity(intent);
                                } else if (PhotoFrameWidget.this.callback != null) {
                                    // any other item: show the resize frame for the widget on the launcher
                                    PhotoFrameWrapView rim = (PhotoFrameWrapView) PhotoFrameWidget.this.callback;
                                    // The callback must be a PhotoFrameWrapView for the cast
                                    // above. The resize frame is added only inside a Launcher with
                                    // both a drag layer and a workspace, and only when the wrap
                                    // view's third ancestor is a CellLayout; its direct parent is
                                    // taken as the widget host view.
                                    if (rim.getContext() instanceof Launcher) {
                                        DragLayer dragLayer = ((Launcher) rim.getContext()).getDragLayer();
                                        Workspace workspace = ((Launcher) rim.getContext()).getWorkspace();
                                        if (dragLayer != null && workspace != null
                                                && rim.getParent().getParent().getParent() instanceof CellLayout) {
                                            CellLayout cellLayout = (CellLayout) rim.getParent().getParent().getParent();
                                            dragLayer.addResizeFrame((LauncherAppWidgetHostView) rim.getParent(), cellLayout);
                                        }
                                    }
                                }
                            }
                        }).create();
                        Drawable bkg = materialAlertDialog.getBackground();
                        // Rounds the dialog's corners to 8 dp, converted to pixels with the
                        // screen's display metrics, when its background is a shape drawable.
                        if (bkg instanceof MaterialShapeDrawable) {
                            ((MaterialShapeDrawable) bkg).setCornerSize(DisplayUtils.dpToPx(8.0f, context.getResources().getDisplayMetrics()));
                        }
                        materialAlertDialog.show();
                        // Returning here skips the frame picker below.
                        return;
                    }
                }
                // Fallback for no record, an empty URI or path, or an unreadable image: opens the
                // frame picker for this widget with is_drop_widget false.
                Context context = PhotoFrameWidget.this.getContext();
                int widgetId = PhotoFrameWidget.this.widgetId;
                Intent intent = new Intent(context, SelectRahmenActivity.class);
                intent.putExtra("widget_id", widgetId);
                intent.putExtra("is_drop_widget", false);
                context.startActivity(intent);
            }
        });
        // Registered at construction and again on each attach that follows a detach.
        context.registerReceiver(this.photoReceiver, new IntentFilter("com.xmodel.rahmen.ACTION_SHOW_RAHMEN_UPDATE_EVENT"));
        // Set so that the first attach after construction does not register the receiver again.
        this.receiverRegistered = true;
        // With no stored record, the layout is left as inflated.
        if (initial != null) {
            showPhoto(initial);
        }
    }

    /**
     * Only the menu's resize choice uses the callback, and it casts it to PhotoFrameWrapView.
     */
    public final void setCallback(PhotoFrameCallback callback) {
        this.callback = callback;
    }

    /**
     * Declares no methods; the widget expects a PhotoFrameWrapView behind it.
     */
    public interface PhotoFrameCallback {
    }
}
