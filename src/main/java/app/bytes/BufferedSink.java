/*
 * Declares a closeable, flushable sink that takes a byte count from a Buffer2 and exposes its
 * Timeout.
 */
package app.bytes;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface BufferedSink extends Closeable, Flushable {
    @Override
    void close() throws IOException;

    @Override
    void flush() throws IOException;

    void write(Buffer2 buffer, long byteCount) throws IOException;

    Timeout timeout();
}
