/*
 * Gathers what one edge scan of a square bitmap finds: for each row or column, the first pixel
 * that is opaque enough is passed to addPixel. addPixel stores that pixel's depth at nine evenly
 * spaced checkpoints, records colour samples, and writes four shape-fit scores into CheckpointLine
 * profiles. The static isFlat and isMonotonic then test the checkpoint depths to judge whether the
 * edge is straight or curves symmetrically. The constructor sizes every profile to bitmapSize, so
 * positions passed to addPixel must be below it.
 */
package com.dravinor.launcher.icon;

import android.graphics.Color;

final class IconResultCheck {
    /**
     * Edge depth at each checkpoint position; an entry stays 0 if its exact position is never
     * reached.
     */
    int[] checkpoints;
    CheckpointLine antiDiagonalProfile;
    int bitmapSize;
    CheckpointLine diagonalProfile;
    CheckpointLine heightProfile;
    /**
     * Colour of the most opaque pixel passed in so far.
     */
    int maxAlphaPixel;
    /**
     * Last pixel passed in with alpha of at least 240.
     */
    int opaquePixel;
    CheckpointLine widthProfile;

    final void addPixel(int pixel, int x, int y, boolean leftRight) {
        if (Color.alpha(this.maxAlphaPixel) < Color.alpha(pixel)) {
            this.maxAlphaPixel = pixel;
        }
        if (Color.alpha(pixel) >= 240) {
            this.opaquePixel = pixel;
        }

        // Reference distances are scaled from a 192-pixel grid; at bitmapSize 192, radX is 76,
        // radY is 64, and both diagonal distances are 88.
        float radX = this.bitmapSize * 152.0f / 192.0f / 2.0f;
        float radY = this.bitmapSize * 128.0f / 192.0f / 2.0f;
        float distShapeAntiDiagonal = this.bitmapSize * 176.0f / 192.0f / 2.0f;
        float distShapeDiagonal = this.bitmapSize * 176.0f / 192.0f / 2.0f;
        float distCenterX = Math.abs(this.bitmapSize / 2.0f - x);
        float distCenterY = Math.abs(this.bitmapSize / 2.0f - y);
        // Position along the scanned edge and the pixel's depth from that edge
        int position;
        if (leftRight) {
            position = y;
        } else {
            position = x;
        }
        int depth;
        if (leftRight) {
            depth = x;
        } else {
            depth = y;
        }

        // With nine checkpoints the edge is cut into 10 parts; for bitmapSize 100, positions 10,
        // 20, ... 90 fill checkpoints[0..8], matched by exact integer equality.
        int numLines = this.checkpoints.length + 1;
        for (int i = 0; i < numLines - 1; i++) {
            if (position == this.bitmapSize * (i + 1) / numLines) {
                this.checkpoints[i] = depth;
            }
        }

        // A pixel on the centre row or column would divide by zero below, so all four profiles get
        // a fixed 1.8 there, which skips addValue and its min/max tracking.
        if (distCenterX <= 0.0f || distCenterY <= 0.0f) {
            this.widthProfile.values[position] = 1.8f;
            this.heightProfile.values[position] = 1.8f;
            this.diagonalProfile.values[position] = 1.8f;
            this.antiDiagonalProfile.values[position] = 1.8f;
            return;
        }

        // Each score is a reference distance divided by the pixel's distance from the centre,
        // capped at 1, so pixels inside the reference outline score 1 and pixels further out score
        // lower.
        float r = (float) Math.sqrt(distCenterY * distCenterY + distCenterX * distCenterX);
        float widthValue = Math.min(1.0f, distShapeDiagonal / r);
        float heightValue = Math.min(1.0f, Math.min(radX / distCenterY, radX / distCenterX));
        float diagonalValue = Math.min(1.0f, Math.min(radY / distCenterX, distShapeAntiDiagonal / distCenterY));
        float antiDiagonalValue = Math.min(1.0f, Math.min(distShapeAntiDiagonal / distCenterX, radY / distCenterY));

        this.widthProfile.addValue(widthValue, position);
        this.heightProfile.addValue(heightValue, position);
        this.diagonalProfile.addValue(diagonalValue, position);
        this.antiDiagonalProfile.addValue(antiDiagonalValue, position);
    }

    /**
     * True when consecutive checkpoint depths never differ by more than bitmapSize/32, with a
     * minimum of 1; for size 192 that limit is 6 pixels.
     */
    static boolean isFlat(IconResultCheck iconResultCheck) {
        int maxDiff = Math.max(1, iconResultCheck.bitmapSize / 32);
        int i = 0;
        int prevValue = 0;
        while (i < iconResultCheck.checkpoints.length) {
            if (i == 0) {
                prevValue = iconResultCheck.checkpoints[i];
            }
            if (Math.abs(iconResultCheck.checkpoints[i] - prevValue) > maxDiff) {
                return false;
            }
            prevValue = iconResultCheck.checkpoints[i];
            i++;
        }
        return true;
    }

    /**
     * Walks the checkpoints from both ends toward the middle and requires depths to fall strictly
     * (ascending true) or rise strictly (false) on each side. Equal neighbours are allowed only at
     * the middle index.
     */
    static boolean isMonotonic(IconResultCheck iconResultCheck, boolean ascending) {
        int maxDiff = Math.max(1, iconResultCheck.bitmapSize / 32);
        // The start values set the first bound: ascending needs the end depths below bitmapSize,
        // descending needs them above 0.
        int prevLeftValue = ascending ? iconResultCheck.bitmapSize : 0;
        int prevRightValue = ascending ? iconResultCheck.bitmapSize : 0;
        // For nine checkpoints mid is 5, so i runs 0..4 against reversedI 8..4, and the two walks
        // meet on the centre checkpoint.
        int mid = iconResultCheck.checkpoints.length / 2 + 1;

        for (int i = 0; i < mid; i++) {
            int reversedI = (iconResultCheck.checkpoints.length - 1) - i;
            boolean wrongDirection = ascending
                    ? iconResultCheck.checkpoints[i] > prevLeftValue || iconResultCheck.checkpoints[reversedI] > prevRightValue
                    : iconResultCheck.checkpoints[i] < prevLeftValue || iconResultCheck.checkpoints[reversedI] < prevRightValue;
            if (wrongDirection || (i != iconResultCheck.checkpoints.length / 2
                    && (iconResultCheck.checkpoints[i] == prevLeftValue || iconResultCheck.checkpoints[reversedI] == prevRightValue))) {
                return false;
            }
            prevLeftValue = iconResultCheck.checkpoints[i];
            prevRightValue = iconResultCheck.checkpoints[reversedI];
            // The allowed left/right gap shrinks as the walk moves inward: with nine checkpoints
            // and maxDiff 6 it is 54 at i=0 and 30 at i=4.
            if (Math.abs(prevLeftValue - prevRightValue) > (iconResultCheck.checkpoints.length - i) * maxDiff) {
                return false;
            }
        }
        return true;
    }

    IconResultCheck(int bitmapSize) {
        this.checkpoints = new int[9];
        this.bitmapSize = bitmapSize;
        this.widthProfile = new CheckpointLine(bitmapSize);
        this.heightProfile = new CheckpointLine(bitmapSize);
        this.diagonalProfile = new CheckpointLine(bitmapSize);
        this.antiDiagonalProfile = new CheckpointLine(bitmapSize);
        this.maxAlphaPixel = 0;
        this.opaquePixel = 0;
        // isMonotonic relies on a single middle checkpoint, so the count must be odd.
        if (this.checkpoints.length % 2 != 1) {
            throw new IllegalStateException("Checkpointresults must have odd size");
        }
    }
}
