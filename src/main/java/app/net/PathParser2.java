/*
 * Turns SVG-style path data into an android.graphics.Path. parse cuts the string at every ASCII
 * letter into PathSegment objects, each holding a command letter and its numbers. The numbers come
 * from separateNumbers and then parseFloatValue. The segments then go in order to drawSegments,
 * which issues the matching Path calls. drawSegments carries the current point, the subpath start
 * and the last control point from one segment to the next, so relative and smooth commands can be
 * resolved. Elliptical arcs go through addArc, which approximates them with cubic Bézier pieces.
 */
package app.net;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Arrays;

public final class PathParser2 {
    /**
     * One command letter and its flat parameter array. The array can hold several parameter groups
     * for the same letter; for example "L1 2 3 4" gives two line targets, (1,2) and (3,4).
     */
    public static final class PathSegment {
        private char command;
        private float[] params;

        PathSegment(char command, float[] params) {
            this.command = command;
            this.params = params;
        }

        // Replays the segments onto the path; the current point and the last control point
        // carry over from one segment to the next.
        public static void drawSegments(PathSegment[] segments, Path p) {
            // cx, cy hold the current point in absolute coordinates. cpx, cpy hold the last
            // control point, used for reflection by s, S, t and T. sx, sy hold the start of the
            // current subpath, which z returns to.
            float cx = 0.0f, cy = 0.0f, cpx = 0.0f, cpy = 0.0f;
            float sx = 0.0f, sy = 0.0f;
            // Starting as 'm' means a leading s or t finds no earlier curve and uses the current
            // point as its first control point.
            char lastCmd = 'm';
            
            for (int i = 0; i < segments.length; i++) {
                char cmd = segments[i].command;
                float[] params = segments[i].params;
                
                switch (cmd) {
                    case 'z':
                    case 'Z':
                        // After a close, the current point goes back to the subpath start, so the
                        // next relative command measures from there.
                        p.close();
                        cx = sx;
                        cy = sy;
                        break;
                    // Each arc group has seven values: rx, ry, x-axis rotation in degrees, the
                    // large-arc flag, the sweep flag, and the end point. Any non-zero flag value
                    // counts as true. For 'a' the end point is relative, so the current point is
                    // added to it before addArc gets it.
                    case 'a':
                        int j = 0;
                        // A parameter count that is not a multiple of the group size makes the
                        // loop index past the array and throw ArrayIndexOutOfBoundsException. The
                        // same holds for every multi-value command below.
                        while (j < params.length) {
                            addArc(p, cx, cy, params[j + 5] + cx, params[j + 6] + cy,
                                   params[j], params[j + 1], params[j + 2],
                                   params[j + 3] != 0.0f, params[j + 4] != 0.0f);
                            cx += params[j + 5];
                            cy += params[j + 6];
                            // After an arc the stored control point is the arc's end point.
                            cpx = cx;
                            cpy = cy;
                            j += 7;
                        }
                        break;
                    case 'A':
                        int k = 0;
                        while (k < params.length) {
                            addArc(p, cx, cy, params[k + 5], params[k + 6],
                                   params[k], params[k + 1], params[k + 2],
                                   params[k + 3] != 0.0f, params[k + 4] != 0.0f);
                            cx = params[k + 5];
                            cy = params[k + 6];
                            cpx = cx;
                            cpy = cy;
                            k += 7;
                        }
                        break;
                    // Each cubic group has six values: two control points and an end point, all
                    // relative to the current point at the start of that group. The second control
                    // point is stored in absolute terms for s and S. For example, from (10,10),
                    // "c0 0 5 5 10 0" sets cp to (15,15) and the current point to (20,10).
                    case 'c':
                        int l = 0;
                        while (l < params.length) {
                            p.rCubicTo(params[l], params[l + 1], params[l + 2], params[l + 3], params[l + 4], params[l + 5]);
                            cpx = cx + params[l + 2];
                            cpy = cy + params[l + 3];
                            cx += params[l + 4];
                            cy += params[l + 5];
                            l += 6;
                        }
                        break;
                    case 'C':
                        int m = 0;
                        while (m < params.length) {
                            p.cubicTo(params[m], params[m + 1], params[m + 2], params[m + 3], params[m + 4], params[m + 5]);
                            cx = params[m + 4];
                            cy = params[m + 5];
                            cpx = params[m + 2];
                            cpy = params[m + 3];
                            m += 6;
                        }
                        break;
                    // Each value is a separate relative horizontal step, so "h5 5" moves 10 to the
                    // right and leaves y unchanged.
                    case 'h':
                        int n = 0;
                        while (n < params.length) {
                            p.rLineTo(params[n], 0.0f);
                            cx += params[n];
                            n += 1;
                        }
                        break;
                    // Absolute x with the current y kept.
                    case 'H':
                        int i3 = 0;
                        while (i3 < params.length) {
                            p.lineTo(params[i3], cy);
                            cx = params[i3];
                            i3 += 1;
                        }
                        break;
                    case 'l':
                        int i4 = 0;
                        while (i4 < params.length) {
                            p.rLineTo(params[i4], params[i4 + 1]);
                            cx += params[i4];
                            cy += params[i4 + 1];
                            i4 += 2;
                        }
                        break;
                    case 'L':
                        int i5 = 0;
                        while (i5 < params.length) {
                            p.lineTo(params[i5], params[i5 + 1]);
                            cx = params[i5];
                            cy = params[i5 + 1];
                            i5 += 2;
                        }
                        break;
                    // Only the first pair is a move; later pairs are relative lines, and the
                    // subpath start comes from the first pair alone. From (10,10), "m5 5 3 0"
                    // moves to (15,15), draws a line to (18,15), and z will return to (15,15).
                    case 'm':
                        int i6 = 0;
                        while (i6 < params.length) {
                            if (i6 == 0) {
                                p.rMoveTo(params[i6], params[i6 + 1]);
                            } else {
                                p.rLineTo(params[i6], params[i6 + 1]);
                            }
                            cx += params[i6];
                            cy += params[i6 + 1];
                            if (i6 == 0) {
                                sx = cx;
                                sy = cy;
                            }
                            i6 += 2;
                        }
                        break;
                    // Same rule as 'm' with absolute coordinates: the first pair moves and sets
                    // the subpath start, and later pairs draw lines.
                    case 'M':
                        int i7 = 0;
                        while (i7 < params.length) {
                            if (i7 == 0) {
                                p.moveTo(params[i7], params[i7 + 1]);
                            } else {
                                p.lineTo(params[i7], params[i7 + 1]);
                            }
                            cx = params[i7];
                            cy = params[i7 + 1];
                            if (i7 == 0) {
                                sx = cx;
                                sy = cy;
                            }
                            i7 += 2;
                        }
                        break;
                    // Each quadratic group has four values, the control point and the end, both
                    // relative. The control point is saved in absolute terms so a following t or T
                    // can reflect it.
                    case 'q':
                        int i8 = 0;
                        while (i8 < params.length) {
                            p.rQuadTo(params[i8], params[i8 + 1], params[i8 + 2], params[i8 + 3]);
                            cpx = cx + params[i8];
                            cpy = cy + params[i8 + 1];
                            cx += params[i8 + 2];
                            cy += params[i8 + 3];
                            i8 += 4;
                        }
                        break;
                    case 'Q':
                        int i9 = 0;
                        while (i9 < params.length) {
                            p.quadTo(params[i9], params[i9 + 1], params[i9 + 2], params[i9 + 3]);
                            cpx = params[i9];
                            cpy = params[i9 + 1];
                            cx = params[i9 + 2];
                            cy = params[i9 + 3];
                            i9 += 4;
                        }
                        break;
                    // The first control point is the previous second control point mirrored
                    // through the current point, but only when the previous command was a cubic.
                    // Otherwise it sits on the current point, giving offset zero. From (20,10)
                    // with cp (15,15), dx = 5 and dy = -5, so the first control point is (25,5).
                    case 's':
                        int i10 = 0;
                        while (i10 < params.length) {
                            float dx = 0.0f, dy = 0.0f;
                            if (lastCmd == 'c' || lastCmd == 's' || lastCmd == 'C' || lastCmd == 'S') {
                                dx = cx - cpx;
                                dy = cy - cpy;
                            }
                            p.rCubicTo(dx, dy, params[i10], params[i10 + 1], params[i10 + 2], params[i10 + 3]);
                            cpx = cx + params[i10];
                            cpy = cy + params[i10 + 1];
                            cx += params[i10 + 2];
                            cy += params[i10 + 3];
                            i10 += 4;
                            // Updating lastCmd inside the loop lets the second and later groups of
                            // one 's' reflect the group before them.
                            lastCmd = cmd;
                        }
                        break;
                    case 'S':
                        int i11 = 0;
                        while (i11 < params.length) {
                            if (lastCmd == 'c' || lastCmd == 's' || lastCmd == 'C' || lastCmd == 'S') {
                                // The mirrored control point is computed into cx, cy, passed to
                                // cubicTo as the absolute first control point, and then cx, cy are
                                // overwritten with the end point.
                                cx = (cx * 2.0f) - cpx;
                                cy = (cy * 2.0f) - cpy;
                            }
                            p.cubicTo(cx, cy, params[i11], params[i11 + 1], params[i11 + 2], params[i11 + 3]);
                            cpx = params[i11];
                            cpy = params[i11 + 1];
                            cx = params[i11 + 2];
                            cy = params[i11 + 3];
                            i11 += 4;
                            lastCmd = cmd;
                        }
                        break;
                    case 't':
                        int i12 = 0;
                        while (i12 < params.length) {
                            // dx2, dy2 hold the mirrored quadratic control point as an offset from
                            // the current point. cpx, cpy store it in absolute terms so a chain of
                            // t commands keeps reflecting.
                            float dx2 = 0.0f, dy2 = 0.0f;
                            if (lastCmd == 'q' || lastCmd == 't' || lastCmd == 'Q' || lastCmd == 'T') {
                                dx2 = cx - cpx;
                                dy2 = cy - cpy;
                            }
                            p.rQuadTo(dx2, dy2, params[i12], params[i12 + 1]);
                            cpx = cx + dx2;
                            cpy = cy + dy2;
                            cx += params[i12];
                            cy += params[i12 + 1];
                            i12 += 2;
                            lastCmd = cmd;
                        }
                        break;
                    case 'T':
                        int i13 = 0;
                        while (i13 < params.length) {
                            if (lastCmd == 'q' || lastCmd == 't' || lastCmd == 'Q' || lastCmd == 'T') {
                                // The mirrored control point is built in cx, cy. It is then saved
                                // in cpx, cpy before the current point moves to the end.
                                cx = (2.0f * cx) - cpx;
                                cy = (2.0f * cy) - cpy;
                            }
                            p.quadTo(cx, cy, params[i13], params[i13 + 1]);
                            float tx = params[i13];
                            float ty = params[i13 + 1];
                            cpx = cx;
                            cpy = cy;
                            cx = tx;
                            cy = ty;
                            i13 += 2;
                            lastCmd = cmd;
                        }
                        break;
                    case 'v':
                        int i14 = 0;
                        while (i14 < params.length) {
                            // Each value is a relative vertical step; x is unchanged.
                            p.rLineTo(0.0f, params[i14]);
                            cy += params[i14];
                            i14 += 1;
                        }
                        break;
                    case 'V':
                        int i15 = 0;
                        while (i15 < params.length) {
                            // Absolute y with the current x kept.
                            p.lineTo(cx, params[i15]);
                            cy = params[i15];
                            i15 += 1;
                        }
                        break;
                    // Unknown letters draw nothing and change no point state, but still become
                    // lastCmd.
                    default:
                        break;
                }
                // Recorded after every segment, so the next segment's smooth-command check sees
                // this segment's letter.
                lastCmd = segments[i].command;
            }
        }

        // Draws an elliptical arc from (x0, y0) to (x1, y1) as a series of cubic curves,
        // one per eighth of a turn at most.
        private static void addArc(Path path, float x0, float y0, float x1, float y1, float a, float b, float theta, boolean isMoreThanHalf, boolean isPositiveArc) {

            // Rotate both end points into the ellipse's frame and scale the radii to one
            double thetaD = Math.toRadians(theta);
            double cosTheta = Math.cos(thetaD);
            double sinTheta = Math.sin(thetaD);
            double startX = x0;
            double startY = y0;
            double rx = a;
            // In this frame the ellipse is a unit circle. The centre therefore lies on the
            // perpendicular bisector of the chord between the two rotated points.
            double x0p = (startY * sinTheta + startX * cosTheta) / rx;
            double ry = b;
            double y0p = (startY * cosTheta + -x0 * sinTheta) / ry;
            double endY = y1;
            double x1p = (endY * sinTheta + x1 * cosTheta) / rx;
            double y1p = (endY * cosTheta + -x1 * sinTheta) / ry;

            // (deltaX, deltaY) is the chord from the end point to the start point, and (xem, yem)
            // is its midpoint.
            double deltaX = x0p - x1p;
            double deltaY = y0p - y1p;
            double xem = (x0p + x1p) / 2.0;
            double yem = (y0p + y1p) / 2.0;

            double lengthSq = deltaY * deltaY + deltaX * deltaX;
            if (lengthSq == 0.0) {
                // Start and end points coincide: nothing to draw
                return;
            }
            // quadTerm is the squared distance from the chord midpoint to the centre, divided by
            // the squared chord length d². It is negative when d exceeds the diameter 2. For d =
            // 1, quadTerm = 0.75 and height ≈ 0.866, so the centre lies 0.866 from the midpoint.
            double quadTerm = 1.0 / lengthSq - 0.25;
            if (quadTerm < 0.0) {
                // Radii too small to reach both points: scale them up and try again
                float scale = (float) (Math.sqrt(lengthSq) / 1.99999);
                addArc(path, x0, y0, x1, y1, a * scale, b * scale, theta, isMoreThanHalf, isPositiveArc);
                return;
            }
            double height = Math.sqrt(quadTerm);
            double xeh = deltaX * height;
            double yeh = height * deltaY;
            // Pick one of the two possible centres depending on the flags
            double xc;
            double yc;
            if (isMoreThanHalf == isPositiveArc) {
                xc = xem - yeh;
                yc = yem + xeh;
            } else {
                xc = xem + yeh;
                yc = yem - xeh;
            }
            // theta1 is the start angle around the unit-circle centre, and thetaDelta is the raw
            // sweep to the end angle.
            double theta1 = Math.atan2(y0p - yc, x0p - xc);
            double thetaDelta = Math.atan2(y1p - yc, x1p - xc) - theta1;
            if (isPositiveArc != (thetaDelta >= 0)) {// make sure have correct sign on thetaDelta
                if (thetaDelta > 0) {
                    // With isPositiveArc false and a raw sweep of +π/2, the sweep becomes -3π/2.
                    thetaDelta -= Math.PI * 2d;
                } else {
                    // With isPositiveArc true and a raw sweep of -π/2, the sweep becomes 3π/2.
                    thetaDelta += Math.PI * 2d;
                }
            }

            // Move the centre back into the original coordinate system
            double xcScaled = xc * rx;
            double ycScaled = yc * ry;
            double centerX = xcScaled * cosTheta - ycScaled * sinTheta;
            double centerY = ycScaled * cosTheta + xcScaled * sinTheta;

            // One cubic is drawn per eighth of a turn or less, whichever way the arc sweeps. For
            // example, a sweep of 3π/2 gives n = ceil(4 * 1.5π / π) = 6, each step π/4 wide.
            int n = (int) Math.ceil(Math.abs(4.0 * thetaDelta / Math.PI));
            double cosStart = Math.cos(theta1);
            double sinStart = Math.sin(theta1);
            double negRx = -rx;
            double negRxCos = negRx * cosTheta;
            double rySin = ry * sinTheta;
            // (derivX, derivY) is the derivative of the rotated ellipse point with respect to the
            // angle at theta1. Each piece's first control point is set along it.
            double derivX = negRxCos * sinStart - rySin * cosStart;
            double negRxSin = negRx * sinTheta;
            double ryCos = ry * cosTheta;
            double derivY = cosStart * ryCos + sinStart * negRxSin;
            // deltaT keeps thetaDelta's sign, so the pieces follow the chosen sweep direction.
            double deltaT = thetaDelta / n;
            double phase = theta1;
            for (int i = 0; i < n; i++) {
                double nextPhase = phase + deltaT;
                double sinPhase = Math.sin(nextPhase);
                double cosPhase = Math.cos(nextPhase);
                // (ex, ey) is the ellipse point at nextPhase: the centre plus the rotated (rx·cos,
                // ry·sin).
                double ex = rx * cosTheta * cosPhase + centerX - rySin * sinPhase;
                double ey = ryCos * sinPhase + (rx * sinTheta * cosPhase + centerY);
                double nextDerivX = negRxCos * sinPhase - rySin * cosPhase;
                double nextDerivY = cosPhase * ryCos + sinPhase * negRxSin;
                double step = nextPhase - phase;
                double tanDT = Math.tan(step / 2.0);
                double sinDT = Math.sin(step);
                // k is the control-arm factor for approximating one arc step with one cubic. For a
                // step of π/4, tan(π/8) ≈ 0.414 gives k ≈ 0.265. The first control point is start
                // + k·derivative, and the second is end − k·next derivative.
                double k = (Math.sqrt(tanDT * 3.0 * tanDT + 4.0) - 1.0) * sinDT / 3.0;
                path.cubicTo((float) (derivX * k + startX), (float) (derivY * k + startY), (float) (ex - k * nextDerivX),
                        (float) (ey - k * nextDerivY), (float) ex, (float) ey);
                // The end point and derivative carry into the next piece, so consecutive cubics
                // meet with matching tangents.
                startX = ex;
                startY = ey;
                phase = nextPhase;
                derivY = nextDerivY;
                derivX = nextDerivX;
            }
        }
    }

    // Splits SVG path data at each command letter and draws the resulting segments.
    public static Path parse(String path) {

        Path p = new Path();

        ArrayList<PathSegment> segments = new ArrayList<>();

        // i starts at 1 so the letter at index 0 is not taken as a boundary, and j marks where the
        // current segment begins. An empty string never enters the loop and gives an empty Path.
        int i = 1;
        int j = 0;
        for (; i < path.length(); i++) {
            // The products are ≤ 0 exactly for 'A'..'Z' and 'a'..'z', so any ASCII letter ends the
            // segment. The outer i++ then steps past that letter, and the next segment starts at
            // j.
            for (; i < path.length(); i++) {
                int ch = path.charAt(i);
                if ((ch - 'Z') * (ch - 'A') <= 0 || (ch - 'z') * (ch - 'a') <= 0) break;
            }

            // The segment runs from its letter up to, not including, the next letter or the end of
            // the string. In "M1 2L3 4", the two segments are "M1 2" and "L3 4".
            final String intervalStr = path.substring(j, i);
            // Close commands get an empty array without any number parsing.
            final boolean isClose = (intervalStr.charAt(0) == 'z') | (intervalStr.charAt(0) == 'Z');
            final float[] floatData = isClose ? new float[0] : parseFloatValue(intervalStr);
            final char action = intervalStr.charAt(0);
            segments.add(new PathSegment(action, floatData));
            j = i;
        }

        // A trailing single command letter has no parameters
        if (i - j == 1 && j < path.length()) {
            final char action = path.charAt(j);
            final float[] floatData = new float[0];
            segments.add(new PathSegment(action, floatData));
        }

        PathSegment[] result = segments.toArray(new PathSegment[segments.size()]);

        if (result != null) {
            PathSegment.drawSegments(result, p);
            return p;
        } else {
            return null;
        }
    }

    // Reads the numbers after the command letter, separated by spaces or commas.
    private static float[] parseFloatValue(String intervalStr) {
        try {
            // Running separateNumbers first splits packed forms such as "1-2" or "0.5.5" so that
            // spaces and commas alone delimit numbers.
            intervalStr = separateNumbers(intervalStr);
            // The string length is an upper bound on the count, since each number takes at least
            // one character; copyOf trims the unused tail.
            float[] values = new float[intervalStr.length()];
            // Starting at 1 skips the command letter.
            int start = 1;
            int count = 0;
            while (true) {
                // The nearer of the next space and the next comma wins, and -1 for both ends the
                // loop. For "L1,2 3", the parsed spans are "1", then "2", then the tail "3".
                int separator = intervalStr.indexOf(' ', start);
                int comma = intervalStr.indexOf(',', start);
                if (separator == -1 || comma != -1 && comma <= separator) {
                    separator = comma;
                }
                if (separator < 0) {
                    break;
                }
                // Adjacent separators, such as ", " or two spaces, leave empty spans, which are
                // skipped.
                if (start < separator) {
                    values[count] = Float.parseFloat(intervalStr.substring(start, separator));
                    count++;
                }
                start = separator + 1;
            }
            // The final number has no separator after it, so it is read here.
            if (start < intervalStr.length()) {
                values[count] = Float.parseFloat(intervalStr.substring(start, intervalStr.length()));
                count++;
            }
            return Arrays.copyOf(values, count);
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    // Puts a space wherever one number ends and the next begins without a space or comma.
    private static String separateNumbers(String s) {
        // At most one space is inserted per input character, so twice the length always fits.
        StringBuilder sb = new StringBuilder(s.length() * 2);
        boolean seenDot = false;
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            // Index 0 is excluded from each special case, so the command letter is copied
            // unchanged. Any whitespace becomes a plain space, a comma stays a comma, and either
            // one ends the current number's dot tracking.
            if (k > 0 && (c == ' ' || c == ',' || Character.isWhitespace(c))) {
                sb.append(c == ',' ? ',' : ' ');
                seenDot = false;
            } else if (k > 0 && c == '-') {
                char prev = s.charAt(k - 1);
                if (prev != 'e' && prev != 'E') {
                    sb.append(' ');
                    seenDot = false;
                }
                sb.append(c);
            } else if (k > 0 && c == '.') {
                // A second dot within one number starts another number, so "0.5.5" becomes "0.5
                // .5".
                if (seenDot) {
                    sb.append(' ');
                }
                seenDot = true;
                sb.append(c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
