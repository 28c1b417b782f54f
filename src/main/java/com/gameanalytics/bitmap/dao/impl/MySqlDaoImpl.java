/*
 * Runs the bitmap DAO on MySQL by building SQL text from Criteria, MetaData and caller strings and
 * executing it through the inherited JdbcTemplate. Bitmaps live as bytes in a column named bitmap:
 * save serializes one with BitmapHandler and writes it with REPLACE, and query reads it back
 * through the inherited mapper. createTables makes one table per MetaData entry, keyed on all of
 * that table's other columns.
 */
package com.gameanalytics.bitmap.dao.impl;

import com.gameanalytics.bitmap.Bitmap;
import com.gameanalytics.bitmap.common.BitmapHandler;
import com.gameanalytics.bitmap.dao.MySqlDao;
import com.gameanalytics.bitmap.operation.Criteria;
import com.gameanalytics.bitmap.operation.MetaData;
import com.gameanalytics.bitmap.operation.QueryParam;
import com.gameanalytics.bitmap.utils.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;

public class MySqlDaoImpl extends MySqlDao {
    private static final Logger log = LoggerFactory.getLogger(MySqlDaoImpl.class);
    /**
     * Yields one Bitmap per row; a row whose bytes can't be read is printed and skipped. Database
     * errors are printed and rethrown.
     */
    public List<Bitmap> query(Criteria c) {
        List<Bitmap> list = new ArrayList<Bitmap>();
        try {
            String querySql = getQuerySql(c);

            log.debug("query sql is " + querySql);

            // Actual query data
            List<InputStream> isList = getJdbcTemplate().query(querySql, mapper);

            for (InputStream is : isList) {
                byte[] bs;
                try {
                    bs = IOUtil.toByteArray(is);
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                Bitmap bitmap = BitmapHandler.byteArrayToBitmap(bs);
                list.add(bitmap);
            }

        } catch (DataAccessException e) {
            e.printStackTrace();
            throw e;
        }

        return list;
    }

    /**
     * For cols [a, b] and table t this gives select `a`,`b`,bitmap from `t`. The where text
     * follows the table name with no separator, so it must carry its own leading space.
     */
    private String getQuerySql(Criteria c) {
        String sql = "select ";

        String sqlNoCache = System.getProperty("SQL_NO_CACHE");
        // Only the exact value true adds MySQL's SQL_NO_CACHE hint.
        if ("true".equals(sqlNoCache)) {
            sql += " SQL_NO_CACHE ";
        }

        // According to the need for a tag
        if (c.getCols() != null) {
            for (String col : c.getCols()) {
                sql = sql + "`" + col + "`,";
            }
        }

        // Add bitmap tag
        sql = sql + "bitmap";

        sql = sql + " from `" + c.getTable() + "`";
        if (c.getWhere() != null) {
            sql = sql + c.getWhere().toString();
        }

        return sql;
    }


    @Override
    public List<Map<String, Object>> queryList(String sql, Object[] args) {
        return getJdbcTemplate().queryForList(sql,args);
    }

    /**
     * Unlike query, each stream goes to byteStreamToBitmap as is, and no row is skipped.
     */
    @Override
    public List<Bitmap> queryBitmapBySql(String sql, Object[] args) {
        // Actual query data
        List<InputStream> isList = getJdbcTemplate().query(sql, args, mapper);

        List<Bitmap> bitmapList = new ArrayList<>();
        for (InputStream is : isList) {
            bitmapList.add(BitmapHandler.byteStreamToBitmap(is));
        }

        return bitmapList;
    }

    /**
     * Returns false at the first failing statement; tables created before it remain.
     */
    public boolean createTables() {
        Iterator<String> tbls = MetaData.getTables().keySet().iterator();
        while (tbls.hasNext()) {
            String table = tbls.next();
            String sql = "CREATE TABLE IF NOT EXISTS `" + table + "` (";

            String pk = "";
            Map<String, String> colMap = MetaData.getColumns(table);
            for (String col : colMap.keySet()) {
                // Matched case-insensitively; bitmap is always added as MediumBlob after the loop.
                if ("bitmap".equalsIgnoreCase(col)) {
                    continue;
                }

                sql = sql + "`" + col + "` " + getColumnType(colMap.get(col))
                        + ",";
                pk = pk + ",`" + col + "`";
            }

            // For a:Integer and b:String this gives `a` int(11),`b` varchar(200),bitmap
            // MediumBlob,PRIMARY KEY (`a`,`b`); substring(1) drops pk's leading comma, so a table
            // needs at least one non-bitmap column.
            sql = sql + "bitmap MediumBlob,PRIMARY KEY (" + pk.substring(1)
                    + "))";

            try {
                getJdbcTemplate().execute(sql);
            } catch (DataAccessException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * REPLACE overwrites a row with the same key. Returns the update count, or 0 for null or empty
     * vals or for a failed call, which is printed and not thrown.
     */
    public int save(Criteria c, Bitmap bitmap) {
        if (c.getVals() == null || c.getVals().isEmpty()) {
            System.err.println("vals is empty in save: " + c.toString());
            return 0;
        }

        String sql = "replace `" + c.getTable() + "` (";
        String objs = "?";
        // The last slot holds the bitmap, whose ? objs already has; vals {a, b} on table t give
        // replace `t` (`a`,`b`,bitmap) values (?,?,?).
        Object[] params = new Object[c.getVals().size() + 1];

        Iterator<String> cols = c.getVals().keySet().iterator();
        int i = 0;
        while (cols.hasNext()) {
            String col = cols.next();
            sql = sql + "`" + col + "`,";
            objs = objs + ",?";
            params[i] = c.getVals().get(col);
            i++;
        }
        sql = sql + "bitmap) values (" + objs + ")";

        int res = 0;

        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(BitmapHandler.bitmapToByteArray(bitmap));
            params[i] = byteArrayInputStream;
            res = getJdbcTemplate().update(sql, params);
        } catch (DataAccessException e) {
            e.printStackTrace();
        } finally {
            try {
                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Unknown names, null included, fall back to varchar(200).
     */
    public String getColumnType(String type) {
        if ("String".equals(type)) {
            return "varchar(200)";
        } else if ("Integer".equals(type)) {
            return "int(11)";
        } else if ("Long".equals(type)) {
            return "bigint";
        } else {
            return "varchar(200)";
        }
    }

    public List<Map<String, Object>> getGroupValues(String bitmapName,
                                                    String groupColumns, long timefrom, long timeto) {
        // groupColumns, for example a,b, is raw SQL for both the select list and group by; the
        // inclusive timeflag range applies only when both bounds are positive.
        String sql = "select " + groupColumns + " from " + bitmapName;
        if (timefrom > 0 && timeto > 0) {
            sql = sql + " where timeflag>=" + timefrom
                    + " and timeflag<=" + timeto;
        }
        sql += " group by " + groupColumns;
        return getJdbcTemplate().queryForList(sql);
    }

    @Override
    public List<Map<String, Object>> getGroupValues(String bitmapName,
                                                    QueryParam queryParam, String groupBy) {
        // getParam() must be a full condition; no GROUP BY is added, so repeated values come back
        // once per row.
        String sql = "select " + groupBy + " from " + bitmapName + " where "
                + queryParam.getParam();
        return getJdbcTemplate().queryForList(sql);

    }

}
