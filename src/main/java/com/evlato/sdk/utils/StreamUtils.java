/*
 * Collects a stream's bytes into memory, decodes them as UTF-8, and closes the stream even when a
 * read fails.
 */
package com.evlato.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads the whole stream as UTF-8 and closes it; a null stream (no body) gives "".
     */
    public static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        try {
            // read returns -1 at the end of the stream; it cannot return 0 here because the buffer
            // is never empty.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // Decoding happens once after all bytes are collected, so a multi-byte character split
        // across two buffers still decodes correctly.
        return out.toString("UTF-8");
    }
}
