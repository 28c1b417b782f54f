/*
 * Leaf operation that passes its Criteria to the service from ServiceHelper and returns that
 * service's bitmaps as they are; the and, or and andNot operations then fold them.
 */
package com.gameanalytics.bitmap.operation;

import com.gameanalytics.bitmap.Bitmap;
import com.gameanalytics.bitmap.service.ServiceHelper;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public class OpQuery extends BitmapOp<Criteria> {

    public OpQuery() {
    }

    public OpQuery(Criteria input) {
        super(input);
    }

    @Override
    public List<Bitmap> execute() {
        return ServiceHelper.getServiceImpl().query(input);
    }

    @Override
    public String toString() {
        return com.google.common.base.Objects.toStringHelper(this).add("criteria", input).toString();
    }

    /**
     * Only the criteria is written; readExternal casts that single object back, so Criteria must
     * be something the stream can write.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(input);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        input = (Criteria) in.readObject();
    }
}
