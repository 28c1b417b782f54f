/*
 * Subtracts later child results from the first child's result and returns at most one bitmap.
 * Children run in array order; each child's list is folded with andNot (its first bitmap minus the
 * rest), and each later child's folded bitmap is then removed from the first child's.
 */
package com.gameanalytics.bitmap.operation;

import com.gameanalytics.bitmap.Bitmap;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * 干掉其他N个
 * A出现结果出现的bm 除去 B,C,D......
 *
 */
public class OpAndNot extends BitmapOp<BitmapOp[]> {

    public OpAndNot() {
    }

    public OpAndNot(BitmapOp[] input) {
        super(input);
    }

    @Override
    public List<Bitmap> execute() {
        Bitmap ret = null;
        int j = 1;
        for (BitmapOp op : input) {
            List<Bitmap> others = op.execute();
            Bitmap other = null;
            if(others != null) {
                int i = 1;
                for (Bitmap bm : others) {
                    if (other == null) {
                        other = bm;
                    } else {
                        other = other.andNot(bm);
                        i++;
                    }
                }
                // When every entry before the last is null, no andNot ran and i stays 1, so a list
                // of two or more gives null: [null, X] yields null while [X] yields X.
                other = other == null ? null : (i==1&&others.size()>1?null:other);
            }
            if (ret == null) {
                ret = other;
                // If the first child yields nothing, the loop stops and an empty list is returned
                // without running the others.
                if (ret == null) {
                    break;
                }
            } else {
                // For example, a base of {1,2,3} with children giving {2} and {3} ends as {1}.
                ret = ret.andNot(other);
                j++;
            }
        }
        ret = ret == null ? null : (j==1&& input.length>1?null:ret);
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
