/*
 * Bitmap service that passes storage and SQL calls to one shared MySqlDaoImpl and runs bitmap
 * operations by executing the given BitmapOp. The static initializer reads the MetaData
 * configuration and creates any missing tables once, when the class is initialized. The DAO's
 * static JdbcTemplate must therefore already be set by then whenever tables are configured.
 */
package com.gameanalytics.bitmap.service.impl;

import com.gameanalytics.bitmap.Bitmap;
import com.gameanalytics.bitmap.dao.Dao;
import com.gameanalytics.bitmap.dao.impl.MySqlDaoImpl;
import com.gameanalytics.bitmap.operation.BitmapOp;
import com.gameanalytics.bitmap.operation.Criteria;
import com.gameanalytics.bitmap.operation.MetaData;
import com.gameanalytics.bitmap.operation.QueryParam;
import com.gameanalytics.bitmap.service.BitmapService;

import java.util.List;
import java.util.Map;

public class JdbcBackedBitmapServiceImpl implements BitmapService {
    private static Dao dao;

    static {
        MetaData.readConf();

        dao = new MySqlDaoImpl();
        // The boolean result is ignored, so a failed CREATE shows only as a printed stack trace.
        dao.createTables();
    }

    public List<Bitmap> query(Criteria c) {
        return dao.query(c);
    }

    public int save(Criteria c, Bitmap bitmap) {
        return dao.save(c, bitmap);
    }

    public List<Bitmap> getBitmap(BitmapOp op) {
        return op.execute();
    }

    /**
     * Uses only the first bitmap the op returns, so [b1, b2] gives b1's count; null or empty
     * results give 0.
     */
    public int getCardinality(BitmapOp op) {
        List<Bitmap> bitmaps = op.execute();
        if (bitmaps == null) {
            return 0;
        }
        if (bitmaps.size() == 0) {
            return 0;
        }

        return bitmaps.get(0).cardinary();
    }


    public List<Map<String, Object>> getGroupValues(String bitmapName,
                                                    String groupColumns, long timefrom, long timeto) {
        return dao.getGroupValues(bitmapName, groupColumns, timefrom, timeto);
    }

    public List<Map<String, Object>> queryList(String sql, Object[] objs) {
        return dao.queryList(sql, objs);
    }

    public List<Bitmap> queryBitmapBySql(String sql, Object[] objs) {
        return dao.queryBitmapBySql(sql, objs);
    }

    public List<Map<String, Object>> getGroupValues(String bitmapName,
                                                    QueryParam queryParam, String groupBy) {
        return dao.getGroupValues(bitmapName, queryParam, groupBy);
    }


}
