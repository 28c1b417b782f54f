/*
 * Reads an InputStream to its end into a byte array by delegating to Guava's ByteStreams, which
 * leaves the stream open.
 */
package com.gameanalytics.bitmap.utils;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    public static byte[] toByteArray(InputStream is) throws IOException {
        return ByteStreams.toByteArray(is);
    }
}
