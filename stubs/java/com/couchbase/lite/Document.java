// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// A document of a Database, read from and written to its current revision in the SQLite file.
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.Map;

public class Document {
    /** Changes a new revision; returning false cancels the update. */
    public interface DocumentUpdater {
        boolean update(UnsavedRevision newRevision);
    }

    private final Database database;
    private final String documentId;

    Document(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    /**
     * Package-private here, while the library's Document.getDatabase() is public, so code outside
     * this package cannot reach the database through a document.
     */
    Database getDatabase() {
        return database;
    }

    public String getId() {
        return documentId;
    }

    /** The current revision's properties (with _id and _rev), or null if the document doesn't exist or is deleted. */
    public Map<String, Object> getProperties() {
        Database.StoredRevision current = database.loadCurrent(documentId);
        if (current == null || current.deleted) return null;
        return Database.properties(documentId, current.revId, false, current.json);
    }

    /**
     * Saves properties as a new revision. For an existing document they must carry its current
     * "_rev", otherwise status 409 (conflict); "_deleted": true saves a deletion.
     */
    public SavedRevision putProperties(Map<String, Object> properties) throws CouchbaseLiteException {
        Object prevRevId = properties != null ? properties.get("_rev") : null;
        return database.putRevision(this, properties, prevRevId != null ? prevRevId.toString() : null, false);
    }

    /** Saves a deletion revision (a tombstone); status 404 if the document doesn't exist. */
    public boolean delete() throws CouchbaseLiteException {
        Database.StoredRevision current = database.loadCurrent(documentId);
        if (current == null || current.deleted) {
            throw new CouchbaseLiteException("Document " + documentId + " not found", CouchbaseLiteException.NOT_FOUND);
        }
        return database.putRevision(this, null, current.revId, true) != null;
    }

    /**
     * Lets updater change a copy of the current revision and saves it, starting again from the
     * new current revision when another writer saved first (conflict). Null if updater declines.
     */
    public SavedRevision update(DocumentUpdater updater) throws CouchbaseLiteException {
        while (true) {
            Database.StoredRevision current = database.loadCurrent(documentId);
            Map<String, Object> properties;
            if (current != null && !current.deleted) {
                properties = Database.properties(documentId, current.revId, false, current.json);
            } else {
                properties = new LinkedHashMap<String, Object>();
                properties.put("_id", documentId);
            }
            UnsavedRevision newRevision = new UnsavedRevision(this, current != null ? current.revId : null, properties);
            if (!updater.update(newRevision)) return null;
            try {
                return newRevision.save();
            } catch (CouchbaseLiteException e) {
                if (e.getStatus() != CouchbaseLiteException.CONFLICT) throw e;
            }
        }
    }
}
