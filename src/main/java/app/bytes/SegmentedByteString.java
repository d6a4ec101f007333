/*
 * A ByteString whose bytes stay spread across the data arrays of a Buffer2's segments instead of
 * one flat array. The constructor walks the buffer's segment chain and records each array in
 * segments, plus a directory that ties string offsets to array positions. getByte, rangeEquals and
 * prefixEquals binary-search that directory to find the segment holding an offset. Text and case
 * conversions first copy everything into a flat ByteString. write hands the same arrays back to a
 * buffer as new Segment objects.
 */
package app.bytes;

import java.nio.charset.Charset;
import java.util.Arrays;

final class SegmentedByteString extends ByteString {
    /**
     * The first segments.length entries hold cumulative end offsets within the string; the second
     * half holds each segment's start position inside its own array. For readable slices of 3 and
     * 5 bytes and byteCount 6, the first half is [3, 6].
     */
    final transient int[] directory;
    final transient byte[][] segments;

    @Override
    public final ByteString sha1() {
        throw null;
    }

    @Override
    public final ByteString md5() {
        throw null;
    }

    /**
     * checkOffsetAndCount rejects a byteCount larger than buffer.size. The first loop only counts
     * segments so both arrays can be sized exactly; the second loop fills them.
     */
    SegmentedByteString(Buffer2 buffer, int byteCount) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0L, byteCount);
        Segment s = buffer.head;
        int pos = 0;
        int segmentCount = 0;
        while (pos < byteCount) {
            // An empty segment inside the range would leave a directory end equal to its
            // predecessor's, which breaks the binary search in segmentIndex.
            if (s.limit == s.pos) { 
                throw new AssertionError("s.limit == s.pos");
            }
            pos += s.limit - s.pos;
            segmentCount++;
            s = s.next;
        }
        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];
        pos = 0;
        segmentCount = 0;
        for (s = buffer.head; pos < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            pos += s.limit - s.pos;
            // The last segment may hold more bytes than requested, so its end is clamped. With
            // slices of 3 and 5 and byteCount 6, the second end becomes 6 instead of 8.
            if (pos > byteCount) {
                pos = byteCount;
            }
            directory[segmentCount] = pos;
            directory[segments.length + segmentCount] = s.pos;
            // Flags each segment whose array this string now references.
            s.shared = true;
            segmentCount++;
        }
    }

    /**
     * Returns the first segment whose cumulative end is at least pos + 1. An exact hit is the
     * segment ending right after pos; otherwise ~i is the insertion point. With ends [3, 6], pos 2
     * searches 3 and finds index 0, while pos 3 searches 4 and gets insertion point 1.
     */
    private int segmentIndex(int pos) {
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    private ByteString asByteString() {
        return new ByteString(toByteArray());
    }

    @Override
    public final String base64() {
        return asByteString().base64();
    }

    @Override
    public final String utf8() {
        return asByteString().utf8();
    }

    @Override
    public final String hex() {
        return asByteString().hex();
    }

    @Override
    public final ByteString toAsciiLowercase() {
        return asByteString().toAsciiLowercase();
    }

    @Override
    public final ByteString toAsciiUppercase() {
        return asByteString().toAsciiUppercase();
    }

    @Override
    public final byte getByte(int pos) {
        Util.checkOffsetAndCount(this.directory[this.segments.length - 1], pos, 1L);
        int segment = segmentIndex(pos);
        int segmentPos = segment == 0 ? 0 : this.directory[segment - 1];
        int[] directory = this.directory;
        byte[][] segments = this.segments;
        // The offset within the segment, plus that segment's start in its array, gives the array
        // index. With ends [3, 6], pos 4 reads segment 1 at 1 + directory[3].
        return segments[segment][(pos - segmentPos) + directory[segments.length + segment]];
    }

    @Override
    public final int size() {
        return this.directory[this.segments.length - 1];
    }

    /**
     * Each slice length is its cumulative end minus the previous end, so the slices are copied
     * back to back into one array of size().
     */
    @Override
    public final byte[] toByteArray() {
        int[] directory = this.directory;
        byte[][] segments = this.segments;
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentCount = segments.length;
        int pos = 0;
        int segmentOffset = 0;
        while (pos < segmentCount) {
            int segmentPos = this.directory[segmentCount + pos];
            int nextSegmentOffset = this.directory[pos];
            System.arraycopy(this.segments[pos], segmentPos, result, segmentOffset, nextSegmentOffset - segmentOffset);
            pos++;
            segmentOffset = nextSegmentOffset;
        }
        return result;
    }

    @Override
    final void write(Buffer2 buffer) {
        int segmentCount = segments.length;
        int pos = 0;
        int segmentOffset = 0;
        while (pos < segmentCount) {
            int segmentPos = directory[segmentCount + pos];
            int nextSegmentOffset = directory[pos];
            // The third argument is the slice's start position plus its length, so the new Segment
            // covers the same bytes this string took from the array.
            Segment segment = new Segment(segments[pos], segmentPos, (segmentPos + nextSegmentOffset) - segmentOffset);
            // An empty buffer gets a one-element circular list pointing at itself; otherwise push
            // is called on head.prev, the last segment in the ring.
            if (buffer.head == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            segmentOffset = nextSegmentOffset;
            pos++;
        }
        // After the loop, segmentOffset equals the last cumulative end, which is the total byte
        // count appended.
        buffer.size += segmentOffset;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ByteString) {
            ByteString that = (ByteString) o;
            if (that.size() == size() && prefixEquals(that, size())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean prefixEquals(ByteString prefix, int byteCount) {
        if (size() - byteCount < 0) {
            return false;
        }
        int i = segmentIndex(0);
        int pos = 0;
        int otherOffset = 0;
        while (byteCount > 0) {
            int segmentOffset = i == 0 ? 0 : this.directory[i - 1];
            // (directory[i] - segmentOffset) + segmentOffset reduces to directory[i], so partSize
            // is the rest of segment i, capped by the bytes still to compare. With ends [3, 6] and
            // byteCount 5, the parts are 3 and then 2.
            int partSize = Math.min(byteCount, (this.directory[i] - segmentOffset) + segmentOffset - pos);
            int[] directory = this.directory;
            byte[][] segments = this.segments;
            int segmentPos = pos - segmentOffset + directory[segments.length + i];
            if (prefix.rangeEquals(otherOffset, segments[i], segmentPos, partSize)) {
                pos += partSize;
                otherOffset += partSize;
                byteCount -= partSize;
                i++;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        if (offset >= 0 && offset <= size() - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount) {
            int i = segmentIndex(offset);
            while (byteCount > 0) {
                int segmentOffset = i == 0 ? 0 : this.directory[i - 1];
                int partSize = Math.min(byteCount, (this.directory[i] - segmentOffset) + segmentOffset - offset);
                int[] directory = this.directory;
                byte[][] segments = this.segments;
                int segmentPos = offset - segmentOffset + directory[segments.length + i];
                byte[] data = segments[i];
                Charset charset = Util.UTF_8;
                for (int j = 0; j < partSize; j++) {
                    if (data[j + segmentPos] != other[j + otherOffset]) {
                        return false;
                    }
                }
                offset += partSize;
                otherOffset += partSize;
                byteCount -= partSize;
                i++;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = this.hash;
        if (result != 0) {
            return result;
        }
        int segmentCount = this.segments.length;
        int pos = 0;
        int segmentOffset = 0;
        int result2 = 1;
        while (pos < segmentCount) {
            byte[] segment = this.segments[pos];
            int segmentPos = this.directory[segmentCount + pos];
            int nextSegmentOffset = this.directory[pos];
            // Iterates only the slice this string owns, from the segment's start position for its
            // cumulative length.
            for (int i = segmentPos; i < (nextSegmentOffset - segmentOffset) + segmentPos; i++) {
                result2 = (result2 * 31) + segment[i];
            }
            pos++;
            segmentOffset = nextSegmentOffset;
        }
        this.hash = result2;
        return result2;
    }

    @Override
    public final String toString() {
        return asByteString().toString();
    }
}
