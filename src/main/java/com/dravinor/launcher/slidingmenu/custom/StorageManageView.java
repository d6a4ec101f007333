/*
 * Shows how much of external storage is used, as a pair of text labels and a pie drawn by
 * StorageCustomImageView. After inflation from XML, onFinishInflate looks up the child views,
 * reads block counts through StatFs, and writes the used size, the total size and the pie angle.
 * onMeasure then shrinks the two labels' text so each fits within half the view's width. onMeasure
 * relies on onFinishInflate having run first, because it dereferences the labels found there.
 */
package com.dravinor.launcher.slidingmenu.custom;

import android.content.Context;
import android.graphics.Paint;
import android.os.Environment;
import android.os.StatFs;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravinor.launcher.R;

public class StorageManageView extends ConstraintLayout {
    private StorageCustomImageView storageImg;
    private TextView used;
    private TextView total;

    private long totalStorage;
    private long usedStorage;

    public StorageManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Paint paint = total.getPaint();
        float width = 0;
        // Room for the total label is half the width minus 15 px and the left padding. Each pass
        // sets the paint one pixel below the view's text size, for at most ten passes, and the
        // label is then re-measured to exactly the resulting text width.
        int availableWidth = getMeasuredWidth() / 2 - 15 - getPaddingLeft();
        int i = 0;
        if (availableWidth > 0) {
            while ((width = paint.measureText(total.getText() + "")) > availableWidth && i < 10) {
                paint.setTextSize(total.getTextSize() - 1);
                i++;
            }
            total.measure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) total.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        paint = used.getPaint();
        // The used label gets half the width minus only the right padding, with the same ten-pass
        // limit.
        availableWidth = getMeasuredWidth() / 2 - +getPaddingRight();
        i = 0;
        if(availableWidth > 0){
            while ((width = paint.measureText(used.getText() + "")) > availableWidth && i < 10) {
                paint.setTextSize(used.getTextSize() - 1);
                i++;
            }
            used.measure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) used.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        storageImg = findViewById(R.id.circle_img);
        used = findViewById(R.id.used);
        total = findViewById(R.id.total);

        String path = Environment.getExternalStorageDirectory().getPath();

        try {
            StatFs stat = new StatFs(path);
            long availableBlocks = stat.getAvailableBlocks();
            long blockCount = stat.getBlockCountLong();
            long blockSize = stat.getBlockSizeLong();

            // Sizes are in bytes; "used" counts every block that StatFs does not report as
            // available.
            totalStorage = blockCount * blockSize;
            usedStorage = (blockCount - availableBlocks) * blockSize;

            // Decimal gigabytes (10^9 bytes): 64,000,000,000 total and 16,000,000,000 used give
            // "/64GB" and "16.0".
            String totalM = String.format("%.0fGB", Float.valueOf(totalStorage / 1000.0F / 1000.0F / 1000.0F));
            String usedM = String.format("%.1f", Float.valueOf(usedStorage / 1000.0F / 1000.0F / 1000.0F));

            total.setText("/" + totalM);
            used.setText(usedM);

            // Fraction of the circle in use: the example above gives 90 degrees, drawn in the low
            // colour.
            int angle = (int) ((float) usedStorage / totalStorage * 360);
            storageImg.updateView(angle);
        }catch (Exception e){
            total.setText("/error");
            used.setText("error");
        }
    }


}
