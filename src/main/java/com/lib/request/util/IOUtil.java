package com.lib.request.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /**
     * Private constructor prevents instantiation.
     */
    private IOUtil(){

    }

    /** Closes the stream if there is one; a failure to close is ignored. */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
