/*
 * Tests ConciseBitmapImpl's set algebra, zero handling and byte round-trips, along with
 * BitmapExecuter's parallel and/or and tag grouping. The public static builders bitmap and tagged
 * are also imported by BitmapServiceTest.
 */
package com.gameanalytics.bitmap.impl;

import com.gameanalytics.bitmap.Bitmap;
import com.gameanalytics.bitmap.common.BitmapHandler;
import com.gameanalytics.bitmap.task.parallel.BitmapExecuter;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.*;

public class ConciseBitmapImplTest {

    /**
     * Builds a fresh ConciseBitmapImpl and adds each given value; a repeated value is stored once.
     */
    public static Bitmap bitmap(int... values) {
        Bitmap bitmap = new ConciseBitmapImpl();
        for (int value : values) {
            bitmap.set(value);
        }
        return bitmap;
    }

    public static Bitmap tagged(String key, String value, int... values) {
        Bitmap bitmap = bitmap(values);
        bitmap.setTag(key, value);
        return bitmap;
    }

    @Test
    public void algebraGivesNewBitmapsAndTreatsNullAsEmpty() {
        Bitmap a = bitmap(1, 2, 3);
        Bitmap b = bitmap(2, 3, 4);
        assertArrayEquals(new int[]{2, 3}, a.and(b).toArray());
        assertArrayEquals(new int[]{1, 2, 3, 4}, a.or(b).toArray());
        assertArrayEquals(new int[]{1}, a.andNot(b).toArray());
        // a and b still hold their original values after the three operations, which shows each
        // operation returns a new bitmap.
        assertArrayEquals(new int[]{1, 2, 3}, a.toArray());
        assertArrayEquals(new int[]{2, 3, 4}, b.toArray());
        // A null operand acts as an empty bitmap: and gives nothing, while or and andNot leave a's
        // values.
        assertEquals(0, a.and(null).cardinary());
        assertArrayEquals(new int[]{1, 2, 3}, a.or(null).toArray());
        assertArrayEquals(new int[]{1, 2, 3}, a.andNot(null).toArray());
    }

    @Test
    public void valuesIncludingZero() {
        Bitmap bitmap = bitmap(7, 0, 5, 9);
        bitmap.remove(new int[]{5, 9});
        assertTrue(bitmap.supportIndexZero());
        // Removing 5 and 9 from {7,0,5,9} leaves 0 and 7, listed in ascending order whatever the
        // insertion order.
        assertArrayEquals(new int[]{0, 7}, bitmap.toArray());
        assertEquals(2, bitmap.cardinary());
    }

    @Test
    public void byteFormKeepsValuesAndTags() {
        Bitmap bitmap = tagged("channel", "a", 3, 100000);
        bitmap.setTag("gone", "x");
        bitmap.removeTag("gone");
        // The removed "gone" tag must not reappear after the round-trip.
        byte[] bs = BitmapHandler.bitmapToByteArray(bitmap);
        // Both the byte-array entry point and the stream entry point must restore the same values
        // and tags.
        for (Bitmap back : Arrays.asList(BitmapHandler.byteArrayToBitmap(bs),
                BitmapHandler.byteStreamToBitmap(new ByteArrayInputStream(bs)))) {
            assertArrayEquals(new int[]{3, 100000}, back.toArray());
            assertEquals(Collections.singleton("channel"), back.getTags());
            assertEquals("a", back.getTag("channel"));
        }
    }

    @Test
    public void executerMergesInParallel() {
        BitmapExecuter executer = new BitmapExecuter();
        // Four overlapping inputs intersect to {3}, and an or over four disjoint pieces gives 1
        // through 5.
        assertArrayEquals(new int[]{3}, executer.and(Arrays.asList(bitmap(1, 2, 3), bitmap(2, 3), bitmap(3, 4), bitmap(3, 5))).toArray());
        assertArrayEquals(new int[]{1, 2, 3, 4, 5}, executer.or(Arrays.asList(bitmap(1), bitmap(2, 3), bitmap(4), bitmap(5))).toArray());
        // Empty input lists must yield an empty bitmap for both and and or.
        assertEquals(0, executer.and(Collections.<Bitmap>emptyList()).cardinary());
        assertEquals(0, executer.or(Collections.<Bitmap>emptyList()).cardinary());
    }

    @Test
    public void groupJoinsGroupsOfTheSameTagValue() {
        // The expected groups are {1,3,4,6} intersected with the union of each channel's bitmaps:
        // a is {1,2}∪{3}, giving {1,3}, and b is {4,5}, giving {4}.
        Map<String, Bitmap> groups = new BitmapExecuter().group("channel", bitmap(1, 3, 4, 6),
                Arrays.asList(tagged("channel", "a", 1, 2), tagged("channel", "b", 4, 5), tagged("channel", "a", 3)));
        assertEquals(2, groups.size());
        assertArrayEquals(new int[]{1, 3}, groups.get("a").toArray());
        assertArrayEquals(new int[]{4}, groups.get("b").toArray());
    }
}
