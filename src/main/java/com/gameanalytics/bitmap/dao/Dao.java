/*
 * Declares bitmap storage operations: loading the bitmaps that match a Criteria, creating their
 * tables, saving one bitmap under a key, and running SQL that returns plain rows or bitmap
 * columns.
 */
package com.gameanalytics.bitmap.dao;

import com.gameanalytics.bitmap.Bitmap;
import com.gameanalytics.bitmap.operation.Criteria;
import com.gameanalytics.bitmap.operation.QueryParam;

import java.util.List;
import java.util.Map;

public interface Dao {

	public List<Bitmap> query(Criteria c);
	
	public boolean createTables();
	
	public int save(Criteria c, Bitmap bitmap);
	
	/**
	 * Overloaded below: this form filters by time bounds, the other by a QueryParam condition.
	 */
	public List<Map<String, Object>> getGroupValues(String bitmapName,
			String groupColumns, long timefrom, long timeto) ;

	/**
	 * @see org.springframework.jdbc.core.JdbcTemplate#queryForList
	 */
	public List<Map<String, Object>> queryList(String sql, Object[] args);

	//拼接bm
	public List<Bitmap> queryBitmapBySql(String sql, Object[] args);


	List<Map<String, Object>> getGroupValues(String bitmapName,
											 QueryParam queryParam, String groupBy);
}
