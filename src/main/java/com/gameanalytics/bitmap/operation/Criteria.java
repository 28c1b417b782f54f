/*
 * Describes a lookup on one table: the table name, column-to-value equality conditions and a list
 * of column names. getWhere turns the conditions into an SQL where clause by chaining them through
 * QueryParam.
 */
package com.gameanalytics.bitmap.operation;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Criteria implements Serializable {

    private String table;

    private Map<String, Object> vals;

    private List<String> cols;

    public Criteria(String table) {
        this.table = table;
    }

    public String getTable() {
        return table;
    }

    public Map<String, Object> getVals() {
        return vals;
    }

    public void setVals(Map<String, Object> vals) {
        this.vals = vals;
    }

    public List<String> getCols() {
        return cols;
    }

    public void setCols(List<String> cols) {
        this.cols = cols;
    }

    public StringBuffer getWhere() {
        StringBuffer sb = new StringBuffer();
        // Null or empty vals give an empty buffer, so a caller can append the result without
        // adding a stray where.
        if (vals == null || vals.isEmpty()) {
            return sb;
        }
        QueryParam qp = new QueryParam();
        for (Map.Entry<String, Object> val : vals.entrySet()) {
            // The first entry opens the clause with where, and every later entry is joined with
            // and, in the map's iteration order.
            if (qp.getCols().isEmpty()) {
                qp.where(val.getKey());
            } else {
                qp.and(val.getKey());
            }
            qp.eq(val.getValue());
        }
        // For vals {timeflag=1, event=login} in that order, QueryParam's quoting as tested gives "
        // where (timeflag=1 and event='login')".
        return sb.append(" where").append(qp.getParam());
    }

    @Override
    public String toString() {
        return com.google.common.base.Objects.toStringHelper(this).add("table", table).add("vals", vals).add("cols", cols).toString();
    }
}
