/*
 * Abstract JDBC base for the bitmap DAO that holds the JdbcTemplate and a row mapper for the
 * bitmap column, leaving query, table creation and save to subclasses.
 */
package com.gameanalytics.bitmap.dao;

import com.gameanalytics.bitmap.Bitmap;
import com.gameanalytics.bitmap.operation.Criteria;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public abstract class MySqlDao implements Dao {

	/**
	 * Static, so setting it through any instance sets it for all of them; it must be set before a
	 * subclass runs SQL.
	 */
	protected static JdbcTemplate jdbcTemplate;

	@Override
	public abstract List<Bitmap> query(Criteria c) ;

	@Override
	public abstract boolean createTables() ;

	@Override
	public abstract int save(Criteria c, Bitmap bitmap) ;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		MySqlDao.jdbcTemplate = jdbcTemplate;
	}
	
	public RowMapper<InputStream> mapper = new RowMapper<InputStream>() {

		@Override
		public InputStream mapRow(ResultSet rs, int rowNum) throws SQLException {
			// A NULL bitmap column yields a null stream.
			byte[] bs = rs.getBytes("bitmap");
			return bs == null ? null : new ByteArrayInputStream(bs);
		}
	};

}
