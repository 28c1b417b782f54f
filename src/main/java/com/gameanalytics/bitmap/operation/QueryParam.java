/*
 * Builds a bracketed condition string through chained calls and records in cols the columns it
 * uses. A chain starts with where, which resets the buffer and opens the bracket, then joins
 * columns with and or or and adds comparison operators; getParam closes the bracket. Nested
 * QueryParam objects are embedded through their getParam text.
 */
package com.gameanalytics.bitmap.operation;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class QueryParam {
    /**
     * Null until where is called; the other builder methods append to it, so calling them first
     * throws NullPointerException.
     */
    StringBuffer queryStr;
    /**
     * Keeps insertion order and drops repeats; only where and and add to it, never or.
     */
    Set<String> cols = new LinkedHashSet<String>();

    /**
     * For example, where("a").eq(1).and("b").eq("it's") gives " (a=1 and b='it''s')".
     */
    public String getParam() {
        if (queryStr == null) {
            return "";
        }
        return queryStr.toString() + ")";
    }

    public Collection<String> getCols() {
        return cols;
    }

    public QueryParam where(String col) {
        queryStr = new StringBuffer();
        queryStr.append(" (" + col);
        cols.add(col);
        return this;
    }

    /**
     * The nested text keeps its own brackets, so where(q), with q giving " (c=2)", starts " (
     * (c=2)".
     */
    public QueryParam where(QueryParam qp) {
        queryStr = new StringBuffer();
        queryStr.append(" (" + qp.getParam());
        cols.addAll(qp.getCols());
        return this;
    }

    public QueryParam and(String col) {
        queryStr.append(" and " + col);
        cols.add(col);
        return this;
    }

    /**
     * Wraps the nested text in one more pair of brackets, giving " and ( (c=2))".
     */
    public QueryParam and(QueryParam qp) {
        queryStr.append(" and (" + qp.getParam() + ")");
        cols.addAll(qp.getCols());
        return this;
    }

    public QueryParam or(String col) {
        queryStr.append(" or " + col);
        return this;
    }

    public QueryParam or(QueryParam qp) {
        queryStr.append(" or (" + qp.getParam() + ")");
        return this;
    }

    /**
     * Doubles each single quote and wraps the text in quotes; null becomes 'null'.
     */
    private static String quote(Object val) {
        return "'" + String.valueOf(val).replace("'", "''") + "'";
    }

    /**
     * Only Integer, Long and Double are written bare; strings and any other type, such as Float or
     * BigDecimal, are quoted, so 2.5f becomes '2.5'. gt, ge, lt, le and ne follow the same rule.
     */
    public QueryParam eq(Object val) {
        if (val instanceof String) {
            queryStr.append("=" + quote(val));
        } else if (!(val instanceof Integer) && !(val instanceof Long) && !(val instanceof Double)) {
            queryStr.append("=" + quote(val));
        } else {
            queryStr.append("=" + val);
        }

        return this;
    }


    public QueryParam gt(Object val) {
        if (val instanceof String) {
            queryStr.append(">" + quote(val));
        } else if (!(val instanceof Integer) && !(val instanceof Long) && !(val instanceof Double)) {
            queryStr.append(">" + quote(val));
        } else {
            queryStr.append(">" + val);
        }
        return this;
    }

    public QueryParam ge(Object val) {
        if (val instanceof String) {
            queryStr.append(">=" + quote(val));
        } else if (!(val instanceof Integer) && !(val instanceof Long) && !(val instanceof Double)) {
            queryStr.append(">=" + quote(val));
        } else {
            queryStr.append(">=" + val);
        }
        return this;
    }

    public QueryParam lt(Object val) {
        if (val instanceof String) {
            queryStr.append("<" + quote(val));
        } else if (!(val instanceof Integer) && !(val instanceof Long) && !(val instanceof Double)) {
            queryStr.append("<" + quote(val));
        } else {
            queryStr.append("<" + val);
        }
        return this;
    }

    public QueryParam le(Object val) {
        if (val instanceof String) {
            queryStr.append("<=" + quote(val));
        } else if (!(val instanceof Integer) && !(val instanceof Long) && !(val instanceof Double)) {
            queryStr.append("<=" + quote(val));
        } else {
            queryStr.append("<=" + val);
        }
        return this;
    }

    public QueryParam ne(Object val) {
        if (val instanceof String) {
            queryStr.append("<>" + quote(val));
        } else if (!(val instanceof Integer) && !(val instanceof Long) && !(val instanceof Double)) {
            queryStr.append("<>" + quote(val));
        } else {
            queryStr.append("<>" + val);
        }

        return this;
    }

    /**
     * A null or empty list appends nothing, which leaves the column with no operator.
     */
    public QueryParam in(List<?> list) {
        if (list != null && list.size() > 0) {
            queryStr.append(" in (");
            // The first element picks the mode: if it is a Number, numbers stay bare and other
            // values are quoted, so [1, "a"] gives in (1,'a'); otherwise every value is quoted, so
            // ["a", 1] gives in ('a','1').
            if (list.get(0) instanceof Number) {

                for (Object val : list) {
                    if (val instanceof Number) {
                        queryStr.append(val + ",");
                    } else {
                        queryStr.append(quote(val) + ",");
                    }
                }
            } else {

                for (Object val : list) {
                    queryStr.append(quote(val) + ",");
                }
            }

            // Removes the comma after the last value before the list is closed.
            queryStr.deleteCharAt(queryStr.length() - 1);
            queryStr.append(")");
        }
        return this;
    }

    public QueryParam notnull() {
        queryStr.append(" is not null");
        return this;
    }

    public QueryParam isnull() {
        queryStr.append(" is null");
        return this;
    }
}
