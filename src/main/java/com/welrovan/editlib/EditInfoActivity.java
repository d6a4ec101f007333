/*
 * Lets the user edit one launcher icon's title and image, and sends the result back as a
 * broadcast. onCreate reads the icon, the original icon, the title and the component from the
 * launching intent. It then fills a four-column grid: the first three tiles reset the icon, pick a
 * theme icon or pick a gallery image, and the remaining tiles are shape masks. Tapping a tile runs
 * selectIconOption, which either starts one of those flows or cuts the working bitmap with the
 * mask. Gallery picks go through a crop activity and come back through onActivityResult. The
 * working bitmaps (baseBitmap, currentBitmap, backgroundBitmap) are shared across these paths, and
 * the OK button packs the shown image and the options into a broadcast sent only within this app.
 */
package com.welrovan.editlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.umeng.analytics.MobclickAgent;

import app.icon.IconConfig;
import app.icon.IconShape;
import app.icon.IconShaper;
import app.icon.MaskedIconRenderer;
import app.icon.pack.EditInfoOptionListener;
import app.icon.pack.EditInfoSwitchListener;
import app.icon.pack.IconCache;
import app.ui.click.ActionClickListener;
import app.net.DisplayUtils;
import app.net.StoragePermissions;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for the cancel and OK buttons, and as the editor-action and focus
 * listener for the title field.
 */
public class EditInfoActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    /**
     * Root storage path set by initIconDir from the app's external files directory; getIconDir
     * reads it, so initIconDir must run first.
     */
    public static String iconRootPath;
    /**
     * Subdirectory appended directly to the root path; no separator is added between them here.
     */
    private static String iconSubDir = "";
    private Toolbar toolbar;
    private RecyclerView iconList;
    private EditText titleEdit;
    private ImageView iconView;
    private Button cancelButton;
    private Button okButton;
    private CheckBox drawerCheckBox;
    private CheckBox backgroundCheckBox;
    private IconAdapter adapter;
    /**
     * Identifier from the launching intent, passed back unchanged in the result broadcast so the
     * receiver can match the edit to its item.
     */
    private long iconId;
    /**
     * Working bitmap: the image shapes are applied to, and the one read when the background option
     * is turned on.
     */
    private Bitmap currentBitmap;
    /**
     * Icon as first supplied; the reset tile restores it, and the OK button may return it when
     * nothing in the icon cache overrides the component.
     */
    private Bitmap originBitmap;
    ComponentName componentName;
    /**
     * File the crop activity is told to write into; loadCroppedIcon decodes it when the crop
     * result carries no URI.
     */
    private String cropPath;
    private boolean isShortcut;
    /**
     * Icon without the white backing; it is shown again when the background option is cleared, and
     * it is the shape source while useBackground is false.
     */
    private Bitmap baseBitmap;
    /**
     * Result of the last setBackgroundEnabled(true), used as the shape source while useBackground
     * is set.
     */
    Bitmap backgroundBitmap;
    private InputMethodManager inputMethodManager;
    private IconShaper iconShaper;
    private ArrayList<Integer> shapeResIds = new ArrayList<>();
    private boolean launcherState = false;
    private boolean applyInDrawer = false;
    /**
     * Set only by the reset tile and cleared at the start of every tile tap, so it reflects the
     * most recent tap.
     */
    private boolean isReset = false;
    boolean useBackground = false;
    private boolean regularColor = false;
    /**
     * Grid position of the applied shape mask, or -1 for none; the adapter draws the check mark
     * from this value.
     */
    private int selectedPosition = -1;
    private ActionMode.Callback selectionCallback = new EmptyActionModeCallback();
    /**
     * One tint per grid row (position / 4). The eleven entries cover the 42 tiles of the
     * non-regular list, whose last position, 41, maps to row 10.
     */
    int[] tintColors = {-8223502, -10968978, -5719222, -25342, -2664618, -2659506, -8953887, -12954431, -10968978, -8223502,
            -10968978};

    /**
     * Binds shapeResIds to grid cells and routes taps to selectIconOption. Each cell's position is
     * stored as its view tag, because the shared click handler has no other way to tell which cell
     * was tapped.
     */
    final class IconAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private IconClickListener clickListener = null;

        /**
         * Accepts only ActivityIconListener, so the cast in onClick succeeds whenever a listener
         * has been set.
         */
        public final void setItemClickListener(ActivityIconListener onClickListener) {
            this.clickListener = onClickListener;
        }

        @Override
        public final int getItemCount() {
            return EditInfoActivity.this.shapeResIds.size();
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int n) {
            // Every cell shares this adapter as its click listener.
            View v = LayoutInflater.from(EditInfoActivity.this).inflate(R.layout.store_layout_00cb, parent, false);
            v.setOnClickListener(this);
            return new IconViewHolder(v);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            IconViewHolder iconViewHolder = (IconViewHolder) viewHolder;
            Drawable drawable = EditInfoActivity.this.getResources().getDrawable(((Integer) EditInfoActivity.this.shapeResIds.get(position)).intValue());
            // Row index in the four-column grid, which picks the row's tint; positions 0 to 3
            // share tintColors[0].
            int i = position / 4;
            // With regular colors, the drawables keep their own colors and the captions keep the
            // layout's text color.
            if (!EditInfoActivity.this.regularColor) {
                // SRC_IN replaces the color of every visible pixel with the tint while keeping its
                // alpha, so the outline stays and only its color changes.
                drawable.setColorFilter(new PorterDuffColorFilter(EditInfoActivity.this.tintColors[i], PorterDuff.Mode.SRC_IN));
            }
            iconViewHolder.iconView.setImageDrawable(drawable);
            // Only the theme tile (1) and the gallery tile (2) carry a caption; the reset tile and
            // all shape tiles hide it.
            if (position == 2) {
                iconViewHolder.titleView.setText(EditInfoActivity.this.getResources().getString(R.string.store_string_0177));
                iconViewHolder.titleView.setVisibility(View.VISIBLE);
                if (!EditInfoActivity.this.regularColor) {
                    iconViewHolder.titleView.setTextColor(EditInfoActivity.this.tintColors[i]);
                }
            } else if (position == 1) {
                iconViewHolder.titleView.setText(EditInfoActivity.this.getResources().getString(R.string.store_string_0176));
                if (!EditInfoActivity.this.regularColor) {
                    iconViewHolder.titleView.setTextColor(EditInfoActivity.this.tintColors[i]);
                }
                iconViewHolder.titleView.setVisibility(View.VISIBLE);
            } else {
                iconViewHolder.titleView.setVisibility(View.GONE);
            }
            // The check mark follows selectedPosition, so a change of selection needs
            // notifyItemChanged on both the old and the new position.
            if (iconViewHolder.checkView != null) {
                iconViewHolder.checkView.setVisibility(EditInfoActivity.this.selectedPosition == position ? 0 : 8);
            }
            // Read back in onClick to recover the tapped position.
            iconViewHolder.itemView.setTag(Integer.valueOf(position));
        }

        @Override
        public final void onClick(View view) {
            // Taps that arrive before a listener is set are ignored.
            if (this.clickListener != null) {
                int position = (Integer) view.getTag();
                EditInfoActivity.selectIconOption(((ActivityIconListener) this.clickListener).activity, position);
            }
        }
    }

    /**
     * Marker type with no methods; ActivityIconListener is assignable to it, which is all that
     * setItemClickListener needs.
     */
    interface IconClickListener {
    }

    /**
     * Holds the image, caption and check-mark views of one grid cell; the check view may be
     * missing from the layout, so the adapter null-checks it.
     */
    static final class IconViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final ImageView checkView;

        public IconViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.store_id_059d);
            this.titleView = (TextView) itemView.findViewById(R.id.store_id_062e);
            this.checkView = (ImageView) itemView.findViewById(R.id.store_id_059e);
        }
    }

    /**
     * Turns the white-background option on or off. On enable it takes the bitmap currently shown,
     * which may already carry a shape mask, and draws it at 80% scale, centered, on an opaque
     * white canvas of the same size. It shows that result and keeps it in backgroundBitmap for
     * later shape taps. On disable it shows baseBitmap again, which drops any mask applied in the
     * meantime.
     */
    public static void setBackgroundEnabled(EditInfoActivity editInfoActivity, boolean enabled) {
        editInfoActivity.useBackground = enabled;
        ImageView iconView = editInfoActivity.iconView;
        if (enabled) {
            Drawable drawable = iconView.getDrawable();
            // A StateListDrawable is unwrapped to its current state, which is cast to
            // BitmapDrawable; any other drawable type leaves currentBitmap as it was.
            if (drawable instanceof BitmapDrawable) {
                editInfoActivity.currentBitmap = ((BitmapDrawable) editInfoActivity.iconView.getDrawable()).getBitmap();
            } else if (drawable instanceof StateListDrawable) {
                editInfoActivity.currentBitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
            }
            Bitmap bitmap = Bitmap.createBitmap(editInfoActivity.currentBitmap.getWidth(), editInfoActivity.currentBitmap.getHeight(), editInfoActivity.currentBitmap.getConfig());
            bitmap.eraseColor(-1);
            Paint paint = new Paint();
            paint.setColor(-12434878);
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            canvas.drawARGB(0, 0, 0, 0);
            canvas.save();
            // Draw the icon shrunk to 80% and centered on a white background
            float scaledWidth = editInfoActivity.currentBitmap.getWidth() * 0.8F;
            // The offset centers the shrunken copy: for a 100 px icon the copy is 80 px wide, so
            // (100 - 80) / 2 = 10 px on each side. Width is used for both axes, so the centering
            // is exact only for square icons.
            float offset = scaledWidth < bitmap.getWidth() ? (int) ((bitmap.getWidth() - scaledWidth) / 2.0F) : 1;
            // Translating before scaling keeps the offset in full-size pixels, while the bitmap
            // itself is drawn at 0.8 scale.
            canvas.translate(offset, offset);
            canvas.scale(0.8F, 0.8F);
            canvas.drawBitmap(editInfoActivity.currentBitmap, 0.0F, 0.0F, paint);
            canvas.restore();
            editInfoActivity.iconView.setImageBitmap(bitmap);
            editInfoActivity.backgroundBitmap = bitmap;
            // Detaches the canvas from the bitmap once drawing is done.
            canvas.setBitmap(null);
        } else {
            iconView.setImageBitmap(editInfoActivity.baseBitmap);
        }
    }

    /**
     * Handles a grid tap. Positions 0, 1 and 2 start the reset, theme-picker and gallery flows,
     * then clear any shape selection. Positions from 3 up cut the working bitmap with the mask at
     * that position and mark it as selected. The method is static and takes the activity as a
     * parameter, so the adapter reaches it through the listener's activity field.
     */
    public static void selectIconOption(EditInfoActivity editInfoActivity, int position) {
        editInfoActivity.isReset = false;
        int previous;
        // Reset restores originBitmap as the base and, when a component is known, restores the
        // app's label as the title with the cursor at its end. The background box is unchecked
        // first so its state matches the plain icon that is shown.
        if (position == 0) {
            editInfoActivity.isReset = true;
            if (editInfoActivity.backgroundCheckBox.isChecked()) {
                editInfoActivity.backgroundCheckBox.setChecked(false);
            }
            try {
                Bitmap origin = editInfoActivity.originBitmap;
                if (origin != null) {
                    editInfoActivity.iconView.setImageBitmap(origin);
                    editInfoActivity.baseBitmap = origin;
                    if (editInfoActivity.componentName != null) {
                        PackageManager packageManager = editInfoActivity.getPackageManager();
                        PackageInfo packageInfo = packageManager.getPackageInfo(editInfoActivity.componentName.getPackageName(), 0);
                        editInfoActivity.titleEdit.setText(packageInfo.applicationInfo.loadLabel(packageManager));
                        editInfoActivity.titleEdit.setSelection(packageInfo.applicationInfo.loadLabel(packageManager).length());
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            previous = editInfoActivity.selectedPosition;
            // With no shape selected there is nothing to uncheck, so the method returns before the
            // shared clearing step at the end.
            if (previous < 0) {
                return;
            }
        } else if (position == 1) {
            // The theme picker reports its choice through IconPickCallback; the grid selection is
            // cleared right away, not when the pick arrives.
            IconPicker iconPicker = new IconPicker();
            iconPicker.markThemesOnly();
            iconPicker.showThemePicker(editInfoActivity, new IconPickCallback(editInfoActivity));
            previous = editInfoActivity.selectedPosition;
            if (previous < 0) {
                return;
            }
        } else if (position == 2) {
            // Without media read access, the permission request is made with code 1, and
            // onRequestPermissionsResult opens the picker once access is granted.
            if (StoragePermissions.isReadMediaGranted(editInfoActivity)) {
                editInfoActivity.openImagePicker();
            } else {
                StoragePermissions.requestStoragePermission(editInfoActivity, 1);
            }
            previous = editInfoActivity.selectedPosition;
            if (previous < 0) {
                return;
            }
        } else {
            if (position >= 3 && position <= editInfoActivity.shapeResIds.size()) {
                // Picks the source for the mask: the white-backed copy when the background option
                // is on, otherwise the bare icon. Each tap starts again from one of these two, so
                // shapes never stack on each other.
                editInfoActivity.currentBitmap = editInfoActivity.useBackground ? editInfoActivity.backgroundBitmap : editInfoActivity.baseBitmap;
                int oldPosition = editInfoActivity.selectedPosition;
                editInfoActivity.selectedPosition = position;
                IconAdapter iconAdapter = editInfoActivity.adapter;
                // Both cells are refreshed so the check mark moves; a repeat tap on the same tile
                // skips the refresh but still reapplies the mask.
                if (iconAdapter != null && oldPosition != position) {
                    iconAdapter.notifyItemChanged(oldPosition);
                    editInfoActivity.adapter.notifyItemChanged(editInfoActivity.selectedPosition);
                }
                Bitmap mask = BitmapFactory.decodeResource(editInfoActivity.getResources(), editInfoActivity.shapeResIds.get(position).intValue());
                // When reshaping is enabled, MaskedIconRenderer may first redraw the icon to the
                // active shape's contour before the mask is applied.
                if (DisplayUtils.reshapeEnabled) {
                    Bitmap source = editInfoActivity.currentBitmap;
                    // Fills the array with the detected shape of the source icon
                    IconConfig[] iconConfigArr = new IconConfig[1];
                    IconShaper.computeShapeParams(source, iconConfigArr);
                    IconConfig iconConfig = iconConfigArr[0];
                    IconShape shape = IconShape.active;
                    // An alpha below 249 at the center pixel marks an icon whose middle is
                    // see-through.
                    boolean translucentCenter = Color.alpha(source.getPixel(source.getWidth() / 2, source.getHeight() / 2)) < 249;
                    boolean isRound = shape.isRound();
                    Bitmap reshaped = null;
                    // The third clause requires an opaque center, so the whole test reduces to
                    // three conditions: an opaque center, a detected shape that is neither full
                    // nor plain, and not both the active shape and the detected shape being round.
                    if ((!isRound || !MaskedIconRenderer.objectsEqual(iconConfig.getShape(), IconShape.roundShape))
                            && (translucentCenter || !MaskedIconRenderer.objectsEqual(iconConfig.getShape(), IconShape.fullShape))
                            && !translucentCenter
                            && !MaskedIconRenderer.objectsEqual(iconConfig.getShape(), IconShape.plainShape)) {
                        reshaped = MaskedIconRenderer.renderContour(shape, source, iconConfig);
                    }
                    // A null contour keeps the bitmap as it was before reshaping.
                    if (reshaped != null) {
                        editInfoActivity.currentBitmap = reshaped;
                    }
                }
                Bitmap bitmap = editInfoActivity.currentBitmap;
                // [0] square-like flag, [1] scale, [2] circle-like flag, [3] detected background color
                float[] shapeParams = new float[4];
                // Shape probe: walks the middle row, the middle column and the main diagonal
                // together, one pixel per step, for min(width, height) steps. A null or recycled
                // bitmap leaves all four values at zero, which selects the default 1.2 scale
                // below.
                if (bitmap != null && !bitmap.isRecycled()) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    double topInset = 0.0d;
                    double diagonalInset = 0.0d;
                    int rowOpaque = 0;
                    int columnOpaque = 0;
                    boolean topEdgeFound = false;
                    boolean diagonalEdgeFound = false;
                    int backgroundColor = -1;
                    for (int i = 0; i < width && i < height; i++) {
                        int rowPixel = bitmap.getPixel(i, height / 2);
                        // Counts strongly opaque pixels (alpha 200 or more) across the middle row;
                        // the column count below does the same down the middle column.
                        if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                            rowOpaque++;
                        }
                        int halfWidth = width / 2;
                        int columnPixel = bitmap.getPixel(halfWidth, i);
                        if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                            columnOpaque++;
                        }
                        // Only the top half of the middle column is scanned for the first visible
                        // pixel, so topInset becomes the distance from the top edge to that pixel.
                        if (i < halfWidth) {
                            if (!topEdgeFound && Color.alpha(columnPixel) == 0) {
                                topInset += 1.0d;
                            } else {
                                topEdgeFound = true;
                            }
                        }
                        int diagonalPixel = bitmap.getPixel(i, i);
                        if (diagonalPixel != 0) {
                            Color.alpha(diagonalPixel);
                        }
                        // Until the first visible pixel appears in the top-left half,
                        // diagonalInset holds the last transparent step times the square root of
                        // two, which is that step's distance from the corner along the diagonal.
                        if (i < halfWidth) {
                            if (!diagonalEdgeFound && Color.alpha(diagonalPixel) == 0) {
                                diagonalInset = i / Math.cos(0.7853981633974483d);
                            } else {
                                if (!diagonalEdgeFound) {
                                    // Sample the four corners just inside the edge; equal colors mean a solid background
                                    int inset = i + 4 >= width ? 0 : 4;
                                    int near = i + inset;
                                    try {
                                        int topLeft = bitmap.getPixel(near, near);
                                        int farX = width - i - inset;
                                        int topRight = bitmap.getPixel(farX, near);
                                        int farY = height - i - inset;
                                        int bottomLeft = bitmap.getPixel(near, farY);
                                        int bottomRight = bitmap.getPixel(farX, farY);
                                        int maxRed = Math.max(Math.max(Color.red(topLeft), Color.red(bottomLeft)), Math.max(Color.red(topRight), Color.red(bottomRight)));
                                        int minRed = Math.min(Math.min(Color.red(topLeft), Color.red(bottomLeft)), Math.min(Color.red(topRight), Color.red(bottomRight)));
                                        int maxBlue = Math.max(Math.max(Color.blue(topLeft), Color.blue(bottomLeft)), Math.max(Color.blue(topRight), Color.blue(bottomRight)));
                                        int minBlue = Math.min(Math.min(Color.blue(topLeft), Color.blue(bottomLeft)), Math.min(Color.blue(topRight), Color.blue(bottomRight)));
                                        int maxGreen = Math.max(Math.max(Color.green(topLeft), Color.green(bottomLeft)), Math.max(Color.green(topRight), Color.green(bottomRight)));
                                        int minGreen = Math.min(Math.min(Color.green(topLeft), Color.green(bottomLeft)), Math.min(Color.green(topRight), Color.green(bottomRight)));
                                        // Channels that stay within 5 of each other across all
                                        // four corners count as one solid backing color, recorded
                                        // from the top-left sample; otherwise the value stays -1.
                                        if (Math.abs(maxRed - minRed) <= 5 && Math.abs(maxBlue - minBlue) <= 5 && Math.abs(maxGreen - minGreen) <= 5) {
                                            backgroundColor = topLeft;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Marks the edge as found, so the corner check runs only once, at
                                // the first visible diagonal pixel.
                                diagonalEdgeFound = true;
                            }
                        }
                    }
                    // Full diagonal length, the width divided by cos(pi/4); half of it is the
                    // distance from the center to a corner.
                    double diagonal = width / Math.cos(0.7853981633974483d);
                    // Circle test: compares the radius measured straight up with the radius
                    // measured along the diagonal. For a 100 px icon holding a radius-48 circle,
                    // topInset is 2, which gives 48. The last transparent diagonal step is 16, so
                    // 70.7 - 22.6 also gives 48. The two differ by less than 4, so the icon counts
                    // as round. A full square gives 50 against 70 and fails.
                    if (Math.abs((int) (width / 2 - topInset) - (int) (diagonal / 2.0d - diagonalInset)) < 4) {
                        shapeParams[2] = 1.0f;
                    } else {
                        shapeParams[2] = -1.0f;
                    }
                    float rowRatio = rowOpaque * 1.0f / width;
                    float heightF = height;
                    float columnRatio = columnOpaque * 1.0f / heightF;
                    // The icon is square-like when the middle row and the middle column are almost
                    // equally covered (within 1%) and each is more than 45% opaque.
                    if (Math.abs(rowRatio - columnRatio) < 0.01f && Math.min(rowRatio, columnRatio) > 0.45f) {
                        shapeParams[0] = 1.0f;
                    } else {
                        shapeParams[0] = -1.0f;
                    }
                    // Scale that enlarges the visible part to fill the mask, slightly oversized.
                    // With 80 of 100 pixels opaque it is 1.05 / 0.8 = 1.3125, or 1.706 when the
                    // icon also tested round. A zero count gives an infinite value, but that case
                    // fails the 45% square test and so is never used.
                    float scale = shapeParams[1] = 1.05f / (Math.min(columnOpaque, rowOpaque) * 1.0f / heightF);
                    if (shapeParams[2] == 1.0f) {
                        shapeParams[1] = scale * 1.3f;
                    }
                    shapeParams[3] = backgroundColor;
                }
                // Only square-like icons use the measured scale; every other icon is enlarged by a
                // fixed 1.2.
                float scaleDrawable = 1.2f;
                if (shapeParams[0] > 0.0f) {
                    scaleDrawable = shapeParams[1];
                }
                Rect rect = new Rect(0, 0, editInfoActivity.currentBitmap.getWidth(), editInfoActivity.currentBitmap.getHeight());
                BitmapDrawable bitmapDrawable = new BitmapDrawable(editInfoActivity.currentBitmap);
                bitmapDrawable.setBounds(rect);
                Bitmap createBitmap = Bitmap.createBitmap(editInfoActivity.currentBitmap.getWidth(), editInfoActivity.currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                canvas.save();
                // Scaling around the center grows the icon evenly outward, and edges pushed past
                // the bounds are clipped by the bitmap.
                canvas.scale(scaleDrawable, scaleDrawable, rect.width() / 2, rect.height() / 2);
                bitmapDrawable.draw(canvas);
                canvas.restore();
                // Cut the scaled icon with the chosen shape
                BitmapDrawable bitmapDrawable2 = new BitmapDrawable(editInfoActivity.getResources(), mask);
                bitmapDrawable2.setBounds(rect);
                // DST_IN keeps the icon already drawn only where the mask is opaque, weighted by
                // the mask's alpha, so the mask's outline becomes the icon's outline.
                bitmapDrawable2.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                bitmapDrawable2.draw(canvas);
                // The masked result goes through DisplayUtils.scaleDrawable before it is shown,
                // the same step that URI-loaded images take.
                Bitmap result = DisplayUtils.scaleDrawable(editInfoActivity, new BitmapDrawable(createBitmap));
                editInfoActivity.iconView.setImageBitmap(result);
            }
            // Shape taps return here and skip the clearing step below, which applies only to the
            // three action tiles.
            return;
        }
        // Clears the shape selection and refreshes only the cell that lost its check mark.
        editInfoActivity.selectedPosition = -1;
        editInfoActivity.adapter.notifyItemChanged(previous);
    }

    /**
     * Loads the icon chosen through the gallery and crop flow. With a URI, it reads through the
     * content resolver and, if that fails, decodes the URI's path as a file with downsampling.
     * Without a URI, it decodes cropPath, where the crop activity was told to write. A successful
     * decode replaces both the working and the base bitmap; when nothing decodes, a toast is shown
     * and the state is left unchanged.
     */
    private void loadCroppedIcon(Uri uri) {
        Bitmap decoded = null;
        Bitmap bitmap;
        if (uri != null) {
            int iconSize = (int) getResources().getDimension(R.dimen.store_dimen_0075);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            if (bitmap == null) {
                try {
                    String path = uri.getPath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The sample size is the larger rounded ratio of image side to icon size: a
                    // 1024x768 image and a 192 px icon give ratios 5 and 4, so every 5th pixel is
                    // kept. Ratios of 1 or less keep the full size.
                    int sampleSize = 1;
                    // The first decode reads only the dimensions, from which the sample size is
                    // derived.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    double size = iconSize;
                    int widthRatio = (int) (options.outWidth / size + 0.5);
                    int heightRatio = (int) (options.outHeight / size + 0.5);
                    if (heightRatio > widthRatio) {
                        widthRatio = heightRatio;
                    }
                    if (widthRatio > 1) {
                        sampleSize = widthRatio;
                    }
                    options.inJustDecodeBounds = false;
                    try {
                        options.inSampleSize = sampleSize;
                        decoded = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError | Exception e) {
                    }
                    bitmap = decoded;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only URI-loaded bitmaps pass through DisplayUtils.scaleDrawable; the cropPath file
            // is used as decoded, because the crop request already set its output size.
            if (bitmap != null) {
                bitmap = DisplayUtils.scaleDrawable(this, new BitmapDrawable(bitmap));
            }
        } else {
            String path = this.cropPath;
            try {
                decoded = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError | Exception e) {
            }
            bitmap = decoded;
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.store_string_025a, 0).show();
            return;
        }
        this.currentBitmap = bitmap;
        this.baseBitmap = bitmap;
        this.iconView.setImageBitmap(bitmap);
        // The new image has no white backing, so the background option is turned off along with
        // it; useBackground is cleared directly because the next shape tap reads it.
        this.useBackground = false;
        if (this.backgroundCheckBox.isChecked()) {
            this.backgroundCheckBox.setChecked(false);
        }
    }

    /**
     * Storage folder for cropped icons: the root path, then the subdirectory, then a hidden
     * .changeicon folder. If initIconDir has not set the root, string concatenation puts the text
     * null at the front.
     */
    public static String getIconDir() {
        String path = iconRootPath + iconSubDir;
        return path + "/.changeicon";
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 15 is the gallery pick, which chains into the crop (16). Request 17 returns raw
        // icon bytes under "package_icon".
        if (resultCode == RESULT_OK) {
            if (requestCode == 15) {
                if (data != null) {
                    Uri uri = data.getData();
                    // The timestamp makes each crop file name distinct down to the second.
                    DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-ddhh-mm-ss", Locale.SIMPLIFIED_CHINESE);
                    String dir = getIconDir();
                    this.cropPath = android.support.v4.media.j_2.h(dir, "/launcher_").append(simpleDateFormat.format(new Date())).append(".png").toString();
                    File file = new File(dir);
                    // The folder is created before the crop activity runs, because that activity
                    // writes its output there.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Requests a square crop at the icon dimension, written as PNG into cropPath;
                    // request 16 brings the result back. If no activity handles the crop action,
                    // the failure is swallowed and nothing further happens.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    int size = (int) getResources().getDimension(R.dimen.store_dimen_0075);
                    intent.putExtra("outputX", size);
                    intent.putExtra("outputY", size);
                    intent.putExtra("scale", true);
                    intent.putExtra("outputFormat", "PNG");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.cropPath)));
                    try {
                        startActivityForResult(intent, 16);
                    } catch (Exception e) {
                    }
                }
            } else if (requestCode == 16) {
                // A result without an Intent is ignored; one whose data URI is null makes
                // loadCroppedIcon fall back to cropPath.
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        loadCroppedIcon(uri);
                    } catch (Exception e) {
                    }
                }
            } else if (requestCode == 17 && data != null) {
                // A missing extra makes bArr null; the exception that follows is caught, and the
                // current icon stays.
                byte[] bArr = data.getByteArrayExtra("package_icon");
                try {
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
                    this.currentBitmap = decodeByteArray;
                    this.baseBitmap = decodeByteArray;
                    this.iconView.setImageBitmap(decodeByteArray);
                    this.useBackground = false;
                    if (this.backgroundCheckBox.isChecked()) {
                        this.backgroundCheckBox.setChecked(false);
                    }
                } catch (Exception e) {
                }
            }
        }
        // The superclass is called for every result, including cancelled ones and other request
        // codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the edit request from the intent, fills the views and builds the shape list. The
     * intent must carry origin_bitmap, because its density is read straight away and a missing
     * bitmap throws.
     */
    @Override
    protected final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.store_layout_00ca);
        this.toolbar = (Toolbar) findViewById(R.id.store_id_05ec);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setTitle(R.string.store_string_045e);
        this.titleEdit = (EditText) findViewById(R.id.store_id_01cf);
        this.iconView = (ImageView) findViewById(R.id.store_id_02bc);
        this.cancelButton = (Button) findViewById(R.id.store_id_01cd);
        this.okButton = (Button) findViewById(R.id.store_id_01d0);
        this.drawerCheckBox = (CheckBox) findViewById(R.id.checkbox);
        this.backgroundCheckBox = (CheckBox) findViewById(R.id.store_id_0108);
        this.iconList = (RecyclerView) findViewById(R.id.store_id_059f);
        this.iconList.setLayoutManager(new GridLayoutManager(this, 4));
        this.inputMethodManager = (InputMethodManager) getSystemService("input_method");
        Intent intent = getIntent();
        this.iconId = intent.getLongExtra("icon_id", -1L);
        this.currentBitmap = (Bitmap) intent.getParcelableExtra("icon_bitmap");
        this.originBitmap = (Bitmap) intent.getParcelableExtra("origin_bitmap");
        String stringExtra = intent.getStringExtra("icon_title");
        this.componentName = (ComponentName) intent.getParcelableExtra("component_name");
        int density = this.originBitmap.getDensity();
        this.iconShaper = new IconShaper(this, density);
        this.launcherState = intent.getBooleanExtra("launcher_state", false);
        Intent.ShortcutIconResource shortcutIconResource = (Intent.ShortcutIconResource) intent.getParcelableExtra("icon_resource");
        this.isShortcut = intent.getBooleanExtra("is_shortcut", false);
        this.regularColor = intent.getBooleanExtra("is_regular_color", false);
        // The base starts as the supplied icon, so the background option and the shapes work
        // before any other image is picked.
        this.baseBitmap = this.currentBitmap;
        this.iconView.setImageBitmap(this.baseBitmap);
        this.titleEdit.setText(stringExtra);
        // The drawer option appears only when launcher_state is set and the item is not a
        // shortcut; it then starts checked, with applyInDrawer true. Otherwise it is hidden, and
        // the background box loses its right margin so it can sit alone.
        if (this.launcherState && !this.isShortcut) {
            this.applyInDrawer = true;
            this.drawerCheckBox.setVisibility(View.VISIBLE);
            this.drawerCheckBox.setChecked(true);
        } else {
            this.drawerCheckBox.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.rightMargin = 0;
            this.backgroundCheckBox.setLayoutParams(layoutParams);
        }
        // The first three entries are the action tiles handled by selectIconOption at positions 0,
        // 1 and 2; every entry after them is a shape mask.
        this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_070e));
        this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_040b));
        this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_06be));
        // Regular-color mode loads 20 masks that are shown untinted; otherwise 39 masks are loaded
        // and tinted by row.
        if (this.regularColor) {
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0189));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0173));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0171));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0717));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0170));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0183));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0174));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_017e));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_018c));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0711));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0712));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0713));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0187));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0184));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0185));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_071f));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0720));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0186));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0722));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_018d));
        } else {
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0168));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0173));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_017e));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0189));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_018a));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_018b));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_018c));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_018d));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_018e));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0169));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_016a));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_016b));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_016c));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_016d));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_016e));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_016f));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0170));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0171));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0172));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0174));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0175));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0176));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0177));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0178));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0179));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_017a));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_017b));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_017c));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_017d));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_017f));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0180));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0181));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0182));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0183));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0184));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0185));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0186));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0187));
            this.shapeResIds.add(Integer.valueOf(R.drawable.store_drawable_0188));
        }
        // The adapter is attached before its listener is set; any tap that arrives before
        // setItemClickListener is dropped by the adapter's null check.
        this.adapter = new IconAdapter();
        this.iconList.setAdapter(this.adapter);
        this.toolbar.setNavigationOnClickListener(new ActionClickListener(this, 2));
        this.adapter.setItemClickListener(new ActivityIconListener(this));
        this.drawerCheckBox.setOnCheckedChangeListener(new EditInfoSwitchListener(this));
        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.backgroundCheckBox.setOnCheckedChangeListener(new EditInfoOptionListener(this));
        this.titleEdit.setOnFocusChangeListener(this);
        this.titleEdit.setSelectAllOnFocus(true);
        this.titleEdit.setOnEditorActionListener(this);
        this.titleEdit.setCustomSelectionActionModeCallback(this.selectionCallback);
        this.titleEdit.setInputType(this.titleEdit.getInputType() | 524288 | 8192);
        this.titleEdit.setFocusableInTouchMode(true);
    }

    /**
     * Records the drawer choice that the OK button sends as isApplyInDrawer.
     */
    public static void setApplyInDrawer(EditInfoActivity editInfoActivity, boolean applyInDrawer) {
        editInfoActivity.applyInDrawer = applyInDrawer;
    }

    /**
     * Prepares the static paths that getIconDir uses. The subdirectory is set from a fixed
     * literal. The root is updated only when the external files directory exists; otherwise it
     * keeps its earlier value.
     */
    public static void initIconDir(Context context) {
        File folder = context.getExternalFilesDir(null);
        if (!TextUtils.isEmpty("launcher_anime")) {
            iconSubDir = "launcher_anime";
        }
        if (folder != null) {
            iconRootPath = folder.getPath();
        }
    }

    private void openImagePicker() {
        try {
            Intent chooser = new Intent().setType("image/*");
            chooser.setAction("android.intent.action.PICK");
            startActivityForResult(Intent.createChooser(chooser, getString(R.string.store_string_04a2)), 15);
        } catch (Exception e) {
        }
    }

    /**
     * Handles the two buttons: cancel only finishes, OK broadcasts the result and then finishes,
     * and any other view id returns without closing the screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.store_id_01cd) {
            if (id != R.id.store_id_01d0) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("icon_id", this.iconId);
            intent.putExtra("icon_title", this.titleEdit.getText().toString().trim());
            Bitmap bitmap;
            // After a reset, the original bitmap is returned when there is no component or the
            // icon cache holds no override for it. Otherwise the image on screen is returned,
            // which may still be the restored original.
            if (this.isReset && (this.componentName == null || IconCache.getInstance(this).getIconOverride(this.componentName.getPackageName(), this.componentName.getClassName()) == null)) {
                bitmap = this.originBitmap;
            } else {
                bitmap = null;
                Drawable drawable = this.iconView.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof StateListDrawable) {
                    bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
                }
                // Images larger than 400 px on either side are scaled first, for example a 512x512
                // crop; a 400x400 image passes through as it is.
                if (bitmap != null && (bitmap.getWidth() > 400 || bitmap.getHeight() > 400)) {
                    bitmap = DisplayUtils.scaleDrawable(this, new BitmapDrawable(bitmap));
                }
            }
            intent.putExtra("icon_bitmap", bitmap);
            intent.putExtra("component_name", this.componentName);
            intent.putExtra("isApplyInDrawer", this.applyInDrawer);
            intent.putExtra("isReset", this.isReset);
            intent.putExtra("is_shortcut", this.isShortcut);
            // setPackage limits delivery to this app, where a receiver for this action reads these
            // extras.
            intent.setAction("_editinfo_action");
            intent.setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendBroadcast(intent);
        }
        finish();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Consumes only the one editor action it checks for, hiding the keyboard; any other action
     * returns false so the field's default handling runs.
     */
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != 6) {
            return false;
        }
        this.inputMethodManager.hideSoftInputFromWindow(this.titleEdit.getWindowToken(), 0);
        return true;
    }

    /**
     * Gaining focus asks the input manager to toggle the keyboard; losing focus does nothing.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.inputMethodManager.toggleSoftInput(0, 2);
        }
    }

    /**
     * The analytics pause here pairs with the resume call in onResume.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Continues the gallery flow. Only request code 1, the code selectIconOption uses, opens the
     * picker, and only when the result is non-empty and its first entry is 0; a denial leaves the
     * screen as it was.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1 || grantResults.length <= 0 || grantResults[0] != 0) {
            return;
        }
        openImagePicker();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
