/*
 * Converts a Bitmap to and from bytes with standard Java object serialization, so a bitmap can be
 * stored as a byte array and read back from either an array or any stream. Both I/O failures and
 * class-lookup failures are rethrown as unchecked IllegalStateException, so callers need no
 * checked-exception handling.
 */
package com.gameanalytics.bitmap.common;

import com.gameanalytics.bitmap.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BitmapHandler {

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(bitmap);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The array is taken only after try-with-resources has closed the ObjectOutputStream,
        // because closing flushes its buffered data into bos.
        return bos.toByteArray();
    }

    public static Bitmap byteArrayToBitmap(byte[] bs) {
        return byteStreamToBitmap(new ByteArrayInputStream(bs));
    }

    public static Bitmap byteStreamToBitmap(InputStream is) {
        // Closing the ObjectInputStream also closes the caller's stream, so the stream cannot be
        // read again afterwards.
        try (ObjectInputStream in = new ObjectInputStream(is)) {
            return (Bitmap) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
