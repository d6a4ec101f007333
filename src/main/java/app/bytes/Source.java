/*
 * Declares a closeable source that reads into a Buffer2 given a byte count, returning a long, and
 * exposes a Timeout.
 */
package app.bytes;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    @Override
    void close() throws IOException;

    long read(Buffer2 buffer, long byteCount) throws IOException;

    Timeout timeout();
}
