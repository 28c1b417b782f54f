/*
 * Unions the bitmaps of all child operations into at most one bitmap, running the children in
 * array order and or-ing every bitmap of every child list into one result.
 */
package com.gameanalytics.bitmap.operation;

import com.gameanalytics.bitmap.Bitmap;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class OpOR extends BitmapOp<BitmapOp[]> {

    public OpOR() {
    }

    public OpOR(BitmapOp[] input) {
        super(input);
    }

    @Override
    public List<Bitmap> execute() {
        Bitmap ret = null;
        for (BitmapOp op : input) {
            List<Bitmap> others = op.execute();
            Bitmap other = null;
            // A null or empty list leaves other null; while no result exists yet, that keeps ret
            // null.
            if(others != null) {
                for (Bitmap bm : others) {
                    if (other == null) {
                        other = bm;
                    } else {
                        other = other.or(bm);
                    }
                }
            }
            // The first non-null child result becomes the base; {1} followed by {2,3} gives
            // {1,2,3}.
            if (ret == null) {
                ret = other;
            } else {

                ret = ret.or(other);
            }
        }
        // An empty input array, or children that all yield nothing, give an empty list.
        List<Bitmap> list = new ArrayList<Bitmap>();
        if (ret != null) {
            list.add(ret);
        }
        return list;
    }

    @Override
    public String toString() {
        com.google.common.base.Objects.ToStringHelper helper = com.google.common.base.Objects.toStringHelper(this);
        helper.add("ops", input);
        return helper.toString();
    }

    /**
     * Writes the child count and then each child, the order readExternal reads them back in.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(input.length);
        for (BitmapOp op : input) {
            out.writeObject(op);
        }

    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int len = in.readInt();


        BitmapOp[] subOps = new BitmapOp[len];

        for (int i = 0; i < len; i++) {
            subOps[i] = (BitmapOp) in.readObject();
        }

        input = subOps;

    }
}
