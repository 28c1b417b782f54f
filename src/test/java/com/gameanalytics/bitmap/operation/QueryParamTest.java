/*
 * Checks the SQL text QueryParam builds, covering QueryParams nested inside where and and, and how
 * values passed to eq, in and ne are quoted.
 */
package com.gameanalytics.bitmap.operation;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class QueryParamTest {

    @Test
    public void nestedParamsAreBalanced() {
        QueryParam qp = new QueryParam().where(new QueryParam().where("a").eq(1).or("b").eq("x"))
                .and(new QueryParam().where("c").gt(2)).or("d").isnull();
        // Each QueryParam wraps its own conditions in " (" and ")", so nested parts show up as
        // inner parentheses; isnull takes no value.
        assertEquals(" ( (a=1 or b='x') and ( (c>2)) or d is null)", qp.getParam());
    }

    @Test
    public void valuesAreQuoted() {
        // Numbers, a Long included, are written bare, while strings are single-quoted with any
        // embedded quote doubled, as in 'it''s'.
        assertEquals(" (t in (1,2) and e in ('a','it''s') and n<>3 and s<>'z')", new QueryParam().where("t").in(Arrays.asList(1, 2L))
                .and("e").in(Arrays.asList("a", "it's")).and("n").ne(3).and("s").ne("z").getParam());
    }
}
