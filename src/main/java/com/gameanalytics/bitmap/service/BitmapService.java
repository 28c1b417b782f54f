/*
 * Declares the operations for storing and fetching bitmaps: saving and querying by Criteria,
 * evaluating BitmapOp trees into bitmaps or a cardinality, listing distinct grouping values, and
 * running raw SQL with positional parameters.
 */
package com.gameanalytics.bitmap.service;

import com.gameanalytics.bitmap.Bitmap;
import com.gameanalytics.bitmap.operation.BitmapOp;
import com.gameanalytics.bitmap.operation.Criteria;
import com.gameanalytics.bitmap.operation.QueryParam;

import java.util.List;
import java.util.Map;

public interface BitmapService {

    public List<Bitmap> query(Criteria c);

    /**
     * The tests expect a positive count from a successful save, and a second save with the same
     * key values replaces the stored bitmap.
     */
    public int save(Criteria c, Bitmap bitmap);

    public List<Bitmap> getBitmap(BitmapOp op);

    public int getCardinality(BitmapOp op);

    /**
     * The tests pass 2 and 3 and get event values from the rows with timeflag 2 and 3, so both
     * bounds are included.
     */
    public List<Map<String, Object>> getGroupValues(String bitmapName,
                                                    String groupColumns, long timefrom, long timeto);

    /**
     * objs fill the ? placeholders of sql in order.
     */
    public List<Map<String, Object>> queryList(String sql, Object[] objs);

    public List<Bitmap> queryBitmapBySql(String sql, Object[] objs);

    public List<Map<String, Object>> getGroupValues(String bitmapName,
                                                    QueryParam queryParam, String groupBy);
}
