// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// The rows a query returned.
package com.couchbase.lite;

import java.util.List;

/**
 * Only a count and indexed access exist here, while the library's QueryEnumerator also iterates
 * its rows as an Iterator and Iterable.
 */
public class QueryEnumerator {
    private final List<QueryRow> rows;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows;
    }

    public int getCount() {
        return rows.size();
    }

    public QueryRow getRow(int index) {
        return rows.get(index);
    }
}
