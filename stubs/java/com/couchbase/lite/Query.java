// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// A query on a view's index: rows between startKey and endKey (both inclusive, either may be null
// for no bound) in Couchbase key collation, ascending, or descending (then startKey is the upper
// bound), with skip and limit. Rows with equal keys come in document-id order.
package com.couchbase.lite;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Query {
    private final Database database;
    private final View view;
    private Object startKey;
    private Object endKey;
    private boolean descending;
    private int limit = Integer.MAX_VALUE;
    private int skip;
    private boolean mapOnly;

    Query(Database database, View view) {
        this.database = database;
        this.view = view;
    }

    public void setStartKey(Object startKey) {
        this.startKey = startKey;
    }

    public void setEndKey(Object endKey) {
        this.endKey = endKey;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /** Views here have map functions only (no reduce), so every query returns the mapped rows. */
    public void setMapOnly(boolean mapOnly) {
        this.mapOnly = mapOnly;
    }

    public QueryEnumerator run() throws CouchbaseLiteException {
        long viewId = view.updateIndex();

        Object lower = descending ? endKey : startKey;
        Object upper = descending ? startKey : endKey;
        List<String> args = new ArrayList<String>();
        StringBuilder sql = new StringBuilder("SELECT doc_id, key_json, value FROM sl_maps WHERE view_id=?");
        args.add(String.valueOf(viewId));
        if (lower != null) {
            sql.append(" AND key >= ?");
            args.add(KeyCollator.sortKey(lower));
        }
        if (upper != null) {
            sql.append(" AND key <= ?");
            args.add(KeyCollator.sortKey(upper));
        }
        String order = descending ? " DESC" : " ASC";
        sql.append(" ORDER BY key").append(order).append(", doc_id").append(order).append(", sequence").append(order);
        sql.append(" LIMIT ").append(limit < 0 ? -1 : limit).append(" OFFSET ").append(Math.max(skip, 0));

        List<QueryRow> rows = new ArrayList<QueryRow>();
        try {
            Cursor c = database.sqlite().rawQuery(sql.toString(), args.toArray(new String[0]));
            try {
                while (c.moveToNext()) {
                    rows.add(new QueryRow(database, c.getString(0), c.getString(1), c.getString(2)));
                }
            } finally {
                c.close();
            }
        } catch (android.database.SQLException e) {
            throw new CouchbaseLiteException("Query failed: " + e, e, CouchbaseLiteException.DB_ERROR);
        }
        return new QueryEnumerator(rows);
    }
}
