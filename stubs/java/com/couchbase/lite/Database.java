// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// A database is one SQLite file (android.database.sqlite, which also runs under Robolectric) in this
// stand-in's own layout, so a file written here and copied elsewhere opens again:
//   sl_info  (key, value)                            format marker and settings
//   sl_docs  (doc_id, revid, sequence, deleted, json) current revision of each document, JSON body
//   sl_revs  (sequence, doc_id, revid, deleted)       revision history, pruned to maxRevTreeDepth
//   sl_views (view_id, name, version, last_seq)       one row per view: map version, indexed sequence
//   sl_maps  (view_id, doc_id, sequence, key, key_json, value)  view rows; key is a KeyCollator sort key
// A file in another layout (e.g. one written by the real Couchbase Lite) is refused, not altered.
// Revisions form a single line per document (no conflicts are kept): a save names the current
// revision (properties "_rev") or fails with status 409, like Couchbase's putProperties.
package com.couchbase.lite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Database {
    static final String TAG = "Database";
    static final String FORMAT = "couchbase-lite-standin/1";
    static final int DEFAULT_MAX_REV_TREE_DEPTH = 20;

    private static final String[] SCHEMA = {
            "CREATE TABLE sl_info (key TEXT PRIMARY KEY, value TEXT)",
            "CREATE TABLE sl_revs (sequence INTEGER PRIMARY KEY AUTOINCREMENT, doc_id TEXT NOT NULL, "
                    + "revid TEXT NOT NULL, deleted INTEGER NOT NULL DEFAULT 0)",
            "CREATE INDEX sl_revs_by_doc ON sl_revs (doc_id, sequence)",
            "CREATE TABLE sl_docs (doc_id TEXT PRIMARY KEY, revid TEXT NOT NULL, sequence INTEGER NOT NULL, "
                    + "deleted INTEGER NOT NULL DEFAULT 0, json TEXT)",
            "CREATE INDEX sl_docs_by_sequence ON sl_docs (sequence)",
            "CREATE TABLE sl_views (view_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE, "
                    + "version TEXT, last_seq INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE sl_maps (view_id INTEGER NOT NULL, doc_id TEXT NOT NULL, sequence INTEGER NOT NULL, "
                    + "key TEXT NOT NULL, key_json TEXT, value TEXT)",
            "CREATE INDEX sl_maps_by_key ON sl_maps (view_id, key, doc_id)",
            "CREATE INDEX sl_maps_by_doc ON sl_maps (view_id, doc_id)",
    };

    private final Manager manager;
    private final String name;
    private final File file;
    private final Map<String, View> views = new HashMap<String, View>();
    private volatile SQLiteDatabase sqlite;
    private volatile int maxRevTreeDepth = DEFAULT_MAX_REV_TREE_DEPTH;

    /** The current revision of a document as stored in sl_docs. */
    static final class StoredRevision {
        final String docId;
        final String revId;
        final long sequence;
        final boolean deleted;
        final String json;

        StoredRevision(String docId, String revId, long sequence, boolean deleted, String json) {
            this.docId = docId;
            this.revId = revId;
            this.sequence = sequence;
            this.deleted = deleted;
            this.json = json;
        }
    }

    Database(Manager manager, String name, File file) throws CouchbaseLiteException {
        this.manager = manager;
        this.name = name;
        this.file = file;
        open();
    }

    String getName() {
        return name;
    }

    private void open() throws CouchbaseLiteException {
        SQLiteDatabase db = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE
                    | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // a rollback journal keeps every committed change in the one file, so copying it is enough
            db.disableWriteAheadLogging();
            db.beginTransaction();
            try {
                prepareSchema(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            sqlite = db;
        } catch (CouchbaseLiteException e) {
            if (db != null) db.close();
            throw e;
        } catch (RuntimeException e) {
            if (db != null) db.close();
            throw new CouchbaseLiteException("Cannot open database " + file + ": " + e, e, CouchbaseLiteException.DB_ERROR);
        }
    }

    private void prepareSchema(SQLiteDatabase db) throws CouchbaseLiteException {
        Set<String> tables = new HashSet<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        try {
            while (c.moveToNext()) tables.add(c.getString(0));
        } finally {
            c.close();
        }
        if (tables.contains("sl_info")) {
            String format = readInfo(db, "format");
            if (!FORMAT.equals(format)) {
                throw new CouchbaseLiteException(file + " has unknown format " + format, CouchbaseLiteException.DB_ERROR);
            }
            String depth = readInfo(db, "max_rev_tree_depth");
            if (depth != null) maxRevTreeDepth = Integer.parseInt(depth);
            return;
        }
        for (String table : tables) {
            if (!table.equals("android_metadata") && !table.startsWith("sqlite_")) {
                throw new CouchbaseLiteException(file + " is not a database in this stand-in's format", CouchbaseLiteException.DB_ERROR);
            }
        }
        for (String statement : SCHEMA) db.execSQL(statement);
        writeInfo(db, "format", FORMAT);
        writeInfo(db, "max_rev_tree_depth", String.valueOf(DEFAULT_MAX_REV_TREE_DEPTH));
    }

    private static String readInfo(SQLiteDatabase db, String key) {
        Cursor c = db.rawQuery("SELECT value FROM sl_info WHERE key=?", new String[]{key});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static void writeInfo(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        db.insertWithOnConflict("sl_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The open SQLite handle; throws when the database was closed. */
    SQLiteDatabase sqlite() {
        SQLiteDatabase db = sqlite;
        if (db == null || !db.isOpen()) throw new IllegalStateException("Database " + name + " is closed");
        return db;
    }

    /** The number of revisions of each document kept in its history. */
    public void setMaxRevTreeDepth(int maxRevTreeDepth) {
        if (maxRevTreeDepth <= 0) throw new IllegalArgumentException("maxRevTreeDepth must be positive");
        this.maxRevTreeDepth = maxRevTreeDepth;
        writeInfo(sqlite(), "max_rev_tree_depth", String.valueOf(maxRevTreeDepth));
    }

    public Document getDocument(String documentId) {
        if (documentId == null || documentId.isEmpty()) return null;
        sqlite();
        return new Document(this, documentId);
    }

    public View getView(String viewName) {
        sqlite();
        synchronized (views) {
            View view = views.get(viewName);
            if (view == null) {
                view = new View(this, viewName);
                views.put(viewName, view);
            }
            return view;
        }
    }

    /**
     * Starts a transaction on the calling thread (SQLite's, exclusive). Transactions nest; as in
     * SQLite on Android, a nested one ended without commit rolls back the outermost one too.
     */
    public boolean beginTransaction() {
        try {
            sqlite().beginTransaction();
            return true;
        } catch (SQLException e) {
            android.util.Log.e(TAG, "beginTransaction failed on " + name, e);
            return false;
        }
    }

    /** Ends the calling thread's innermost transaction, committing it when commit is true. */
    public boolean endTransaction(boolean commit) {
        SQLiteDatabase db = sqlite;
        if (db == null || !db.isOpen() || !db.inTransaction()) return false;
        try {
            if (commit) db.setTransactionSuccessful();
            db.endTransaction();
            return true;
        } catch (RuntimeException e) {
            android.util.Log.e(TAG, "endTransaction failed on " + name, e);
            return false;
        }
    }

    /** Runs task in a transaction, committed when it returns true, rolled back otherwise. */
    public boolean runInTransaction(TransactionalTask task) {
        if (!beginTransaction()) return false;
        boolean commit = false;
        try {
            commit = task.run();
        } catch (RuntimeException e) {
            android.util.Log.e(TAG, "transaction task failed on " + name, e);
            commit = false;
        } finally {
            endTransaction(commit);
        }
        return commit;
    }

    public synchronized boolean close() {
        SQLiteDatabase db = sqlite;
        if (db == null) return false;
        sqlite = null;
        synchronized (views) {
            views.clear();
        }
        try {
            db.close();
        } finally {
            manager.forgetDatabase(this);
        }
        return true;
    }

    // ---- documents ----

    StoredRevision loadCurrent(String docId) {
        Cursor c = sqlite().rawQuery("SELECT revid, sequence, deleted, json FROM sl_docs WHERE doc_id=?", new String[]{docId});
        try {
            if (!c.moveToFirst()) return null;
            return new StoredRevision(docId, c.getString(0), c.getLong(1), c.getInt(2) != 0, c.getString(3));
        } finally {
            c.close();
        }
    }

    /** The properties of a revision as Couchbase returns them: _id, _rev (and _deleted), then the body. */
    static Map<String, Object> properties(String docId, String revId, boolean deleted, String json) {
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        properties.put("_id", docId);
        properties.put("_rev", revId);
        if (deleted) properties.put("_deleted", true);
        properties.putAll(JsonCodec.readMap(json));
        return properties;
    }

    /**
     * Saves a new revision of a document as the child of prevRevId (null: the document must not
     * exist or be deleted). Underscore properties other than _id, _rev and _deleted are rejected.
     */
    SavedRevision putRevision(Document document, Map<String, Object> properties, String prevRevId, boolean deletion)
            throws CouchbaseLiteException {
        String docId = document.getId();
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        if (properties != null) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                String key = entry.getKey();
                if ("_id".equals(key) || "_rev".equals(key)) continue;
                if ("_deleted".equals(key)) {
                    deletion |= Boolean.TRUE.equals(entry.getValue());
                    continue;
                }
                if (key != null && key.startsWith("_")) {
                    throw new CouchbaseLiteException("Invalid special property " + key, CouchbaseLiteException.BAD_REQUEST);
                }
                body.put(key, entry.getValue());
            }
        }

        SQLiteDatabase db = sqlite();
        db.beginTransaction();
        try {
            StoredRevision current = loadCurrent(docId);
            if (current == null || current.deleted) {
                if (deletion) throw new CouchbaseLiteException("Document " + docId + " not found", CouchbaseLiteException.NOT_FOUND);
                if (prevRevId != null && (current == null || !prevRevId.equals(current.revId))) {
                    throw new CouchbaseLiteException("Revision " + prevRevId + " of " + docId + " not found",
                            current == null ? CouchbaseLiteException.NOT_FOUND : CouchbaseLiteException.CONFLICT);
                }
            } else if (!current.revId.equals(prevRevId)) {
                throw new CouchbaseLiteException("Conflict: " + docId + " is at " + current.revId, CouchbaseLiteException.CONFLICT);
            }

            int generation = current == null ? 1 : generationOf(current.revId) + 1;
            String json = JsonCodec.write(body);
            String revId = generation + "-" + md5Hex((current == null ? "" : current.revId) + (deletion ? "\u0001" : "\u0000") + json);

            ContentValues rev = new ContentValues();
            rev.put("doc_id", docId);
            rev.put("revid", revId);
            rev.put("deleted", deletion ? 1 : 0);
            long sequence = db.insertOrThrow("sl_revs", null, rev);

            ContentValues doc = new ContentValues();
            doc.put("doc_id", docId);
            doc.put("revid", revId);
            doc.put("sequence", sequence);
            doc.put("deleted", deletion ? 1 : 0);
            doc.put("json", json);
            db.insertWithOnConflict("sl_docs", null, doc, SQLiteDatabase.CONFLICT_REPLACE);

            // keep the newest maxRevTreeDepth revisions of this document's history
            db.execSQL("DELETE FROM sl_revs WHERE doc_id=? AND sequence NOT IN "
                    + "(SELECT sequence FROM sl_revs WHERE doc_id=? ORDER BY sequence DESC LIMIT " + maxRevTreeDepth + ")",
                    new Object[]{docId, docId});

            db.setTransactionSuccessful();
            return new SavedRevision(document, revId, properties(docId, revId, deletion, json), deletion);
        } catch (CouchbaseLiteException e) {
            // refused before anything was written: don't let this nested transaction roll back the caller's
            db.setTransactionSuccessful();
            throw e;
        } catch (SQLException e) {
            throw new CouchbaseLiteException("Cannot save " + docId + ": " + e, e, CouchbaseLiteException.DB_ERROR);
        } finally {
            db.endTransaction();
        }
    }

    static int generationOf(String revId) {
        int dash = revId.indexOf('-');
        return Integer.parseInt(dash > 0 ? revId.substring(0, dash) : revId);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            String hex = new BigInteger(1, digest).toString(16);
            while (hex.length() < 32) hex = "0" + hex;
            return hex;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
