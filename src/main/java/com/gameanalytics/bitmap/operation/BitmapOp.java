/*
 * Base for a tree of bitmap operations: each subclass keeps its operands in input and builds its
 * result bitmaps in execute.
 */
package com.gameanalytics.bitmap.operation;

import com.gameanalytics.bitmap.Bitmap;

import java.io.Externalizable;
import java.util.List;

public abstract class BitmapOp<I> implements Externalizable {

    protected I input;

    public BitmapOp() {
        this(null);
    }

    public BitmapOp(I input) {
        this.input = input;
    }

    public abstract List<Bitmap> execute();

}
