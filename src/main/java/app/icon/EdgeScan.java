/*
 * Collects evidence about an icon's outline from a square bitmap of side size. addPixel runs once
 * per edge pixel and records four EdgeProfile samples at the pixel's scan position, the depth at
 * nine checkpoints, and the most opaque and last solid colours. checkFill and checkCurve then test
 * those checkpoint depths for a flat edge or a steady bulge. The constructor creates the profiles
 * that addPixel writes, so it must come first.
 */
package app.icon;

import android.graphics.Color;

/**
 * Gathers edge samples from an icon bitmap of side length size, to classify its outline against
 * circle, square and rounded-rectangle templates.
 */
final class EdgeScan {
    int size;
    /**
     * Most opaque colour seen so far; a later colour replaces it only with strictly higher alpha,
     * so ties keep the first.
     */
    int startColor = 0;
    /**
     * The last colour seen with alpha 240 or more.
     */
    int endColor = 0;
    /**
     * Edge depth at nine checkpoints along the scan axis, 0 until a sample lands on that
     * checkpoint.
     */
    int[] edgePositions = new int[9];
    EdgeProfile curveProfile;
    EdgeProfile rectProfile;
    EdgeProfile squircleProfile;
    EdgeProfile fillProfile;

    /**
     * Flat means adjacent edgePositions differ by at most size/32, minimum 1. For size 192 that is
     * 6.
     */
    static boolean checkFill(EdgeScan scanner) {
        int tolerance = scanner.size / 32;
        if (tolerance < 1) {
            tolerance = 1;
        }
        int height = 0;
        int len = scanner.edgePositions.length;
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                height = scanner.edgePositions[i];
            }
            // Index 0 is compared with itself, so only steps between neighbours count: with
            // tolerance 6, depths 10, 14, 20 pass while 10, 17 fail.
            if (Math.abs(scanner.edgePositions[i] - height) > tolerance) {
                return false;
            }
            height = scanner.edgePositions[i];
        }
        return true;
    }

    /**
     * Walks the edgePositions from both ends toward the middle, requiring steady growth or
     * shrinkage, with the two sides matching within tolerance times the remaining count.
     */
    static boolean checkCurve(EdgeScan scanner, boolean decreasing) {
        int height;
        int tolerance = scanner.size / 32;
        if (tolerance < 1) {
            tolerance = 1;
        }
        if (decreasing) {
            height = scanner.size;
        } else {
            height = 0;
        }
        // Both walks start from the far bound, size when decreasing and 0 otherwise, and an equal
        // first checkpoint already fails the equality test below.
        int oppositeHeight = decreasing ? scanner.size : 0;
        // With nine checkpoints this walks indices 0 to 4 against 8 to 4, meeting at the middle
        // index 4.
        int length = (scanner.edgePositions.length >> 1) + 1;
        for (int index = 0; index < length; index++) {
            int oppositeIdx = (scanner.edgePositions.length - 1) - index;
            boolean growing = scanner.edgePositions[index] > height;
            boolean shrinking = scanner.edgePositions[index] < height;
            boolean growingOpp = scanner.edgePositions[oppositeIdx] > oppositeHeight;
            boolean shrinkingOpp = scanner.edgePositions[oppositeIdx] < oppositeHeight;
            if ((decreasing && (growing || growingOpp)) || (!decreasing && (shrinking || shrinkingOpp))) {
                return false;
            }
            // Equal neighbours fail everywhere except the middle index, where a flat peak is
            // allowed.
            if (index != (scanner.edgePositions.length >> 1) && (scanner.edgePositions[index] == height || scanner.edgePositions[oppositeIdx] == oppositeHeight)) {
                return false;
            }
            height = scanner.edgePositions[index];
            oppositeHeight = scanner.edgePositions[oppositeIdx];
            // The allowed gap between the two sides narrows toward the middle: with tolerance 6 it
            // is 54 at index 0 and 30 at index 4.
            if (Math.abs(height - oppositeHeight) > tolerance * (scanner.edgePositions.length - index)) {
                return false;
            }
        }
        return true;
    }

    final void addPixel(int color, int x, int y, boolean transposed) {
        int side = this.size;
        // Template half-extents scaled from a 192-pixel reference. For size 192, square is 76,
        // short 64, and long and circle 88.
        float squareLimit = (((float) side) * 152.0f) / 192.0f / 2.0f;
        float shortLimit = (((float) side) * 128.0f) / 192.0f / 2.0f;
        float longLimit = (((float) side) * 176.0f) / 192.0f / 2.0f;
        float circleLimit = (((float) side) * 176.0f) / 192.0f / 2.0f;
        float center = ((float) side) / 2.0f;
        // dx and dy use the true coordinates, taken before x is reused below.
        float dx = Math.abs(center - ((float) x));
        float dy = Math.abs(center - ((float) y));
        // position runs along the scan axis. x is then reused as the depth across it.
        int position = transposed ? y : x;
        if (!transposed) {
            x = y;
        }
        if (Color.alpha(this.startColor) < Color.alpha(color)) {
            this.startColor = color;
        }
        if (Color.alpha(color) >= 240) {
            this.endColor = color;
        }
        // Records the depth at 9 evenly spaced positions. For size 100, the positions are 10, 20,
        // up to 90.
        for (int step = 1; step < this.edgePositions.length + 1; step++) {
            // Integer division places the checkpoints; for size 192 they fall at 19, 38, 57, 76,
            // 96, 115, 134, 153 and 172.
            if (position == (this.size * step) / (this.edgePositions.length + 1)) {
                this.edgePositions[step - 1] = x;
            }
        }
        // A sample on the center line would divide by zero, so it gets the fixed value 1.8
        // instead.
        if (dx <= 0.0f || dy <= 0.0f) {
            this.curveProfile.values[position] = 1.8f;
            this.rectProfile.values[position] = 1.8f;
            this.squircleProfile.values[position] = 1.8f;
            this.fillProfile.values[position] = 1.8f;
            return;
        }
        // Each sample is a template limit over the pixel's distance, capped at 1: for size 192, a
        // pixel 110 from the center gives 88/110 = 0.8 on the circle profile, and one within 88
        // gives 1.
        this.curveProfile.addSample(Math.min(1.0f, circleLimit / ((float) Math.sqrt((double) ((dy * dy) + (dx * dx))))), position);
        // The square profile divides by the larger of the two offsets; the next two pair 64 across
        // x with 88 across y, and the reverse.
        this.rectProfile.addSample(Math.min(1.0f, Math.min(squareLimit / dy, squareLimit / dx)), position);
        this.squircleProfile.addSample(Math.min(1.0f, Math.min(shortLimit / dx, longLimit / dy)), position);
        this.fillProfile.addSample(Math.min(1.0f, Math.min(longLimit / dx, shortLimit / dy)), position);
    }

    EdgeScan(int size) {
        this.size = size;
        this.curveProfile = new EdgeProfile(size);
        this.rectProfile = new EdgeProfile(size);
        this.squircleProfile = new EdgeProfile(size);
        this.fillProfile = new EdgeProfile(size);
        // The checkpoint count must be odd so isMonotonic has a single middle index.
        if (this.edgePositions.length % 2 != 1) {
            throw new IllegalStateException("Checkpointresults must have odd size");
        }
    }
}
