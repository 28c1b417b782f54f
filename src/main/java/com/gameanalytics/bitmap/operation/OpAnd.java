/*
 * Intersects the results of its child operations into at most one bitmap. Children run in array
 * order; each child's list is first folded with and into one bitmap, which is then and-ed into the
 * running result.
 */
package com.gameanalytics.bitmap.operation;

import com.gameanalytics.bitmap.Bitmap;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class OpAnd extends BitmapOp<BitmapOp[]> {

    public OpAnd() {
    }

    public OpAnd(BitmapOp[] input) {
        super(input);
    }

    @Override
    public List<Bitmap> execute() {
        List<Bitmap> list = new ArrayList<>();
        Bitmap ret = null;
        int j = 1;
        for (BitmapOp op : input) {
            List<Bitmap> others = op.execute();
            Bitmap other = null;
            // A null or empty child list, or a null bitmap inside one, makes the whole
            // intersection empty, so an empty list is returned at once and the remaining children
            // are not run.
            if (others == null || others.isEmpty()) {
                return list;
            } else {
                int i = 1;
                for (Bitmap bm : others) {
                    if(bm == null)
                    {
                        return list;
                    }
                    if (other == null) {
                        other = bm;
                    } else {
                        other = other.and(bm);
                        i++;
                    }
                }
                other = i==1&&others.size()>1?null:other;
            }
            if (ret == null) {
                ret = other;
            } else {
                ret = ret.and(other);
                j++;
            }
        }
        ret = j==1&& input.length>1?null:ret;
        // With an empty input array the loop never runs, ret stays null and the list comes back
        // empty.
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
     * Writes the child count and then each child, the order readExternal reads them back in to
     * rebuild the array.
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
