/*
 * Pairs two integers as an immutable key, which RoundedRectShape reads as one corner's size
 * (first) and type (second).
 */
package app.icon;

import androidx.annotation.Nullable;

import utils.IntEnums;

public final class IconSpec {
    private final int first;
    private final int second;

    public IconSpec(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getSecond() {
        return this.second;
    }

    public final int getFirst() {
        return this.first;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        // z stays true only when obj is this instance, or when it is an IconSpec with both fields
        // equal.
        boolean z = true;
        if (this != obj) {
            if (obj instanceof IconSpec) {
                if (((IconSpec) obj).first == this.first) {
                    if (((IconSpec) obj).second != this.second) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // Equal specs always hash alike, because the hash depends only on the two fields. Example:
        // first=2 with second=0 gives 62.
        int hashCode = this.first * 31;
        int secondValue = this.second;
        // A zero second adds nothing; any other value is hashed through IntEnums.ordinal.
        return hashCode + (secondValue != 0 ? IntEnums.ordinal(secondValue) : 0);
    }
}
