/*
 * Describes a trim path by three j.b_2 values (start, end, offset), an index and a hidden flag,
 * all fixed at construction and exposed through getters. The interface method a turns this
 * description into an s_2 built from the given base layer and this object.
 */
package app.trimpath;

import f.s_2;

public final class TrimPathContent implements k.b_2 {
    private final int index;
    private final j.b_2 start;
    private final j.b_2 end;
    private final j.b_2 offset;
    private final boolean hidden;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Trim Path: {start: ");
        sb.append(start);
        sb.append(", end: ");
        sb.append(end);
        sb.append(", offset: ");
        sb.append(offset);
        sb.append("}");
        return sb.toString();
    }

    public TrimPathContent(String name, int index, j.b_2 start, j.b_2 end, j.b_2 offset, boolean hidden) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.offset = offset;
        this.hidden = hidden;
    }

    @Override
    public final f.c_2 a(com.airbnb.lottie.h_2 lottie, l.b_2 baseLayer) {
        return new s_2(baseLayer, this);
    }

    public final j.b_2 getEnd() {
        return this.end;
    }

    public final j.b_2 getOffset() {
        return this.offset;
    }

    public final j.b_2 getStart() {
        return this.start;
    }

    public final int getIndex() {
        return this.index;
    }

    public final boolean isHidden() {
        return this.hidden;
    }
}
