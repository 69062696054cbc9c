// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// A map view. Its index (rows emitted by the map function over every live document) is kept in the
// database file and brought up to date before each query, from the documents changed since the last
// update. A map version other than the one the index was built with clears the index first.
package com.couchbase.lite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class View {
    private static final String TAG = "View";

    private final Database database;
    private final String name;
    private volatile Mapper mapper;
    private volatile String version;

    View(Database database, String name) {
        this.database = database;
        this.name = name;
    }

    Database getDatabase() {
        return database;
    }

    /** Sets the map function; true if version differs from the one the stored index was built with. */
    public boolean setMap(Mapper mapBlock, String version) {
        this.mapper = mapBlock;
        this.version = version;
        Cursor c = database.sqlite().rawQuery("SELECT version FROM sl_views WHERE name=?", new String[]{name});
        try {
            return !c.moveToFirst() || version == null || !version.equals(c.getString(0));
        } finally {
            c.close();
        }
    }

    public Query createQuery() {
        return new Query(database, this);
    }

    /** Brings the index up to date and returns the view's id in sl_views. */
    long updateIndex() throws CouchbaseLiteException {
        final Mapper map = mapper;
        String mapVersion = version != null ? version : "";
        if (map == null) throw new CouchbaseLiteException("View " + name + " has no map function", CouchbaseLiteException.NOT_FOUND);

        final SQLiteDatabase db = database.sqlite();
        db.beginTransaction();
        try {
            final long viewId;
            long lastSeq;
            Cursor c = db.rawQuery("SELECT view_id, version, last_seq FROM sl_views WHERE name=?", new String[]{name});
            try {
                if (c.moveToFirst()) {
                    viewId = c.getLong(0);
                    lastSeq = c.getLong(2);
                    if (!mapVersion.equals(c.getString(1))) {
                        db.execSQL("DELETE FROM sl_maps WHERE view_id=?", new Object[]{viewId});
                        db.execSQL("UPDATE sl_views SET version=?, last_seq=0 WHERE view_id=?", new Object[]{mapVersion, viewId});
                        lastSeq = 0;
                    }
                } else {
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    values.put("version", mapVersion);
                    values.put("last_seq", 0);
                    viewId = db.insertOrThrow("sl_views", null, values);
                    lastSeq = 0;
                }
            } finally {
                c.close();
            }

            long newLastSeq = lastSeq;
            SQLiteStatement deleteRows = db.compileStatement("DELETE FROM sl_maps WHERE view_id=? AND doc_id=?");
            final SQLiteStatement insertRow = db.compileStatement(
                    "INSERT INTO sl_maps (view_id, doc_id, sequence, key, key_json, value) VALUES (?, ?, ?, ?, ?, ?)");
            Cursor docs = db.rawQuery("SELECT doc_id, revid, sequence, deleted, json FROM sl_docs WHERE sequence > ? ORDER BY sequence",
                    new String[]{String.valueOf(lastSeq)});
            try {
                while (docs.moveToNext()) {
                    final String docId = docs.getString(0);
                    final long sequence = docs.getLong(2);
                    newLastSeq = Math.max(newLastSeq, sequence);
                    if (lastSeq > 0) {
                        deleteRows.bindLong(1, viewId);
                        deleteRows.bindString(2, docId);
                        deleteRows.executeUpdateDelete();
                    }
                    if (docs.getInt(3) != 0 || docId.startsWith("_design/")) continue;

                    try {
                        map.map(Database.properties(docId, docs.getString(1), false, docs.getString(4)), new Emitter() {
                            @Override
                            public void emit(Object key, Object value) {
                                insertRow.bindLong(1, viewId);
                                insertRow.bindString(2, docId);
                                insertRow.bindLong(3, sequence);
                                insertRow.bindString(4, KeyCollator.sortKey(key));
                                insertRow.bindString(5, JsonCodec.write(key));
                                insertRow.bindString(6, JsonCodec.write(value));
                                insertRow.executeInsert();
                            }
                        });
                    } catch (RuntimeException e) {
                        // like Couchbase: a map function failing on one document skips the rest of that document
                        android.util.Log.w(TAG, "map function of view " + name + " failed on " + docId + ": " + e);
                    }
                }
            } finally {
                docs.close();
                deleteRows.close();
                insertRow.close();
            }

            if (newLastSeq != lastSeq) {
                db.execSQL("UPDATE sl_views SET last_seq=? WHERE view_id=?", new Object[]{newLastSeq, viewId});
            }
            db.setTransactionSuccessful();
            return viewId;
        } finally {
            db.endTransaction();
        }
    }
}
