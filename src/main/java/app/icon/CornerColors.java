/*
 * Holds four integer values, one per rectangle corner, as a value object. Equality compares all
 * four fields, and the hash combines them in a fixed order, so equal instances always hash alike.
 */
package app.icon;

import android.support.v4.media.j_2;
import android.support.v4.media.session.e_2;

public final class CornerColors {
    public final int topLeft;
    public final int bottomLeft;
    public final int topRight;
    /**
     * Unlike the other three fields, this one is not final. Changing it while the object sits in a
     * hash-based collection changes its hash code and equality.
     */
    public int bottomRight;

    @Override
    public final String toString() {
        StringBuilder builder = j_2.g("CornerColors(topLeft=").append(this.topLeft).append(", bottomLeft=").append(this.bottomLeft);
        builder.append(", topRight=").append(this.topRight).append(", mBottomRight=");
        return e_2.k(builder, this.bottomRight, ")");
    }

    /**
     * Gives all four corners the same value, for example one colour for the whole shape.
     */
    public CornerColors(int color) {
        this.topLeft = color;
        this.bottomLeft = color;
        this.topRight = color;
        this.bottomRight = color;
    }

    public CornerColors(int topLeft, int bottomLeft, int topRight, int bottomRight) {
        this.topLeft = topLeft;
        this.bottomLeft = bottomLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
    }

    @Override
    public final boolean equals(Object obj) {
        // Checks identity first, then type, then the fields in the order topLeft, bottomLeft,
        // topRight, bottomRight, and returns false at the first mismatch.
        if (this != obj) {
            if (obj instanceof CornerColors) {
                if (this.topLeft == ((CornerColors) obj).topLeft) {
                    if (this.bottomLeft == ((CornerColors) obj).bottomLeft) {
                        if (this.topRight == ((CornerColors) obj).topRight) {
                            return this.bottomRight == ((CornerColors) obj).bottomRight;
                        }
                        return false;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Overflow wraps silently. Example: values 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 = 31810.
        return (((((this.topLeft * 31) + this.bottomLeft) * 31) + this.topRight) * 31) + this.bottomRight;
    }
}
