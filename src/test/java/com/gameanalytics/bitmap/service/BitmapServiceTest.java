/*
 * Integration tests for the JDBC-backed BitmapService against a MySQL database set by the
 * jdbc.url, jdbc.user and jdbc.password system properties. The shared JdbcTemplate is handed to
 * MySqlDaoImpl before ServiceHelper creates the service, and the user_bitmap table is emptied
 * before and after each test. Rows are keyed by timeflag and event, and the tests cover save and
 * query, operation trees (also after serialization), group values and raw SQL.
 */
package com.gameanalytics.bitmap.service;

import com.gameanalytics.bitmap.Bitmap;
import com.gameanalytics.bitmap.dao.impl.MySqlDaoImpl;
import com.gameanalytics.bitmap.operation.BitmapOp;
import com.gameanalytics.bitmap.operation.Criteria;
import com.gameanalytics.bitmap.operation.ExtendCriteria;
import com.gameanalytics.bitmap.operation.OpAnd;
import com.gameanalytics.bitmap.operation.OpAndNot;
import com.gameanalytics.bitmap.operation.OpOR;
import com.gameanalytics.bitmap.operation.OpQuery;
import com.gameanalytics.bitmap.operation.QueryParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import static com.gameanalytics.bitmap.impl.ConciseBitmapImplTest.bitmap;
import static com.gameanalytics.bitmap.impl.ConciseBitmapImplTest.tagged;
import static org.junit.Assert.*;

public class BitmapServiceTest {

    private static final String TABLE = "user_bitmap";

    private static JdbcTemplate jdbcTemplate;

    private static BitmapService service;

    @BeforeClass
    public static void wire() {
        // Each connection setting defaults to a local database unless its system property is set.
        jdbcTemplate = new JdbcTemplate(new DriverManagerDataSource(
                System.getProperty("jdbc.url", "jdbc:mysql://localhost:3306/bitmap"),
                System.getProperty("jdbc.user", "bitmap"), System.getProperty("jdbc.password", "bitmap")));
        // This must run before ServiceHelper.getServiceImpl is called.
        new MySqlDaoImpl().setJdbcTemplate(jdbcTemplate);
        service = ServiceHelper.getServiceImpl();
    }

    @Before
    @After
    public void clear() {
        // Running both before and after each test keeps one test's rows out of another, whatever
        // order JUnit picks.
        jdbcTemplate.update("delete from " + TABLE);
    }

    private static Criteria criteria(Object... colVals) {
        Criteria c = new Criteria(TABLE);
        Map<String, Object> vals = new LinkedHashMap<String, Object>();
        // Arguments alternate column name and value, and the LinkedHashMap keeps them in that
        // order; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < colVals.length; i += 2) {
            vals.put((String) colVals[i], colVals[i + 1]);
        }
        c.setVals(vals);
        return c;
    }

    private static OpQuery query(long timeflag, String event) {
        return new OpQuery(criteria("timeflag", timeflag, "event", event));
    }

    private static void save(long timeflag, String event, Bitmap bitmap) {
        assertTrue(service.save(criteria("timeflag", timeflag, "event", event), bitmap) > 0);
    }

    /**
     * Fixture: (1,login)={1,2,3}, (1,pay)={2,3,4}, (2,login)={3,5}, (3,it's)={6}; the event "it's"
     * exercises quote handling.
     */
    private void saveRows() {
        save(1, "login", bitmap(1, 2, 3));
        save(1, "pay", bitmap(2, 3, 4));
        save(2, "login", bitmap(3, 5));
        save(3, "it's", bitmap(6));
    }

    @Test
    public void tableIsCreatedFromConf() {
        // Reads MySQL's information_schema to check the primary-key columns in key order and the
        // column data types in table order.
        assertEquals(Arrays.asList("timeflag", "event"), jdbcTemplate.queryForList("select column_name from information_schema.statistics"
                + " where table_schema=database() and table_name=? and index_name='PRIMARY' order by seq_in_index", String.class, TABLE));
        assertEquals(Arrays.asList("bigint", "varchar", "mediumblob"), jdbcTemplate.queryForList("select data_type from information_schema.columns"
                + " where table_schema=database() and table_name=? order by ordinal_position", String.class, TABLE));
    }

    @Test
    public void saveReplacesAndQueryMatches() {
        save(1, "it's", tagged("channel", "a", 1, 2, 3));
        save(2, "it's", bitmap(4));
        List<Bitmap> found = service.query(criteria("timeflag", 1L, "event", "it's"));
        assertEquals(1, found.size());
        assertArrayEquals(new int[]{1, 2, 3}, found.get(0).toArray());
        // Tags are stored with the bitmap and come back on query.
        assertEquals("a", found.get(0).getTag("channel"));

        // Saving the same key again replaces the row: the ordered query then finds 2 rows, not 3,
        // and timeflag 1 holds {9}.
        save(1, "it's", bitmap(9));
        ExtendCriteria ordered = new ExtendCriteria(TABLE);
        ordered.setVals(Collections.<String, Object>singletonMap("event", "it's"));
        // Descending timeflag puts the row with timeflag 2 ({4}) before timeflag 1 ({9}).
        ordered.orderby(Collections.singletonList(new ExtendCriteria.OrderField("timeflag", ExtendCriteria.OrderType.DESC)));
        // The property is set only for this query and cleared in finally, so later tests run
        // without it.
        System.setProperty("SQL_NO_CACHE", "true");
        try {
            found = service.query(ordered);
        } finally {
            System.clearProperty("SQL_NO_CACHE");
        }
        assertEquals(2, found.size());
        assertArrayEquals(new int[]{4}, found.get(0).toArray());
        assertArrayEquals(new int[]{9}, found.get(1).toArray());
    }

    @Test
    public void operationTreesCombineQueries() {
        saveRows();
        OpQuery none = query(9, "none");
        assertArrayEquals(new int[]{2, 3}, service.getBitmap(new OpAnd(new BitmapOp[]{query(1, "login"), query(1, "pay")})).get(0).toArray());
        // event=login alone matches timeflag 1 and 2, and {1,2,3}∩{3,5} gives {3}, so rows matched
        // by one query are intersected inside an AND.
        assertArrayEquals(new int[]{3}, service.getBitmap(new OpAnd(new BitmapOp[]{new OpQuery(criteria("event", "login"))})).get(0).toArray());
        // none matches no row, and it must empty the AND.
        assertEquals(0, service.getCardinality(new OpAnd(new BitmapOp[]{query(1, "login"), none})));
        // none adds nothing to the OR: {1,2,3}∪{2,3,4}∪{6}.
        assertArrayEquals(new int[]{1, 2, 3, 4, 6}, service.getBitmap(new OpOR(new BitmapOp[]{query(1, "login"), query(1, "pay"), none, query(3, "it's")})).get(0).toArray());
        // Later operands are removed from the first: {1,2,3} minus {2,3,4} leaves {1}.
        assertArrayEquals(new int[]{1}, service.getBitmap(new OpAndNot(new BitmapOp[]{query(1, "login"), query(1, "pay")})).get(0).toArray());
        // Subtracting none leaves all 3 values of (1,login).
        assertEquals(3, service.getCardinality(new OpAndNot(new BitmapOp[]{query(1, "login"), none})));
        // With none first there is nothing to subtract from, so the result is empty.
        assertEquals(0, service.getCardinality(new OpAndNot(new BitmapOp[]{none, query(1, "login"), query(1, "pay")})));
    }

    @Test
    public void operationTreeTravelsAsObject() throws Exception {
        saveRows();
        // ({2,3,4}∪{3,5}) minus {1,2,3} gives {4,5}, evaluated after the tree is serialized and
        // read back.
        BitmapOp op = new OpAndNot(new BitmapOp[]{new OpOR(new BitmapOp[]{query(1, "pay"), query(2, "login")}), query(1, "login")});
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(op);
        }
        BitmapOp back = (BitmapOp) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        assertArrayEquals(new int[]{4, 5}, service.getBitmap(back).get(0).toArray());
    }

    @Test
    public void groupValues() {
        saveRows();
        // timefrom 2 and timeto 3 cover rows (2,login) and (3,it's); values sorts the result so
        // the grouping order does not matter.
        assertEquals(Arrays.asList("it's", "login"), values(service.getGroupValues(TABLE, "event", 2, 3), "event"));
        // event='login' matches timeflag 1 and 2, which come back as Long for the bigint column.
        assertEquals(Arrays.asList(1L, 2L), values(service.getGroupValues(TABLE, new QueryParam().where("event").eq("login"), "timeflag"), "timeflag"));
    }

    @Test
    public void rawSql() {
        saveRows();
        assertEquals(Arrays.asList(1L, 2L), values(service.queryList("select timeflag from " + TABLE + " where event=? order by timeflag", new Object[]{"login"}), "timeflag"));
        // Parameters bind in order, 2 to timeflag and "login" to event, which selects {3,5}.
        List<Bitmap> found = service.queryBitmapBySql("select bitmap from " + TABLE + " where timeflag=? and event=?", new Object[]{2, "login"});
        assertEquals(1, found.size());
        assertArrayEquals(new int[]{3, 5}, found.get(0).toArray());
    }

    /**
     * Takes one column from each row and sorts the values, so the assertions ignore row order.
     */
    private static List<Object> values(List<Map<String, Object>> rows, String col) {
        Object[] values = new Object[rows.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = rows.get(i).get(col);
        }
        Arrays.sort(values);
        return Arrays.asList(values);
    }
}
