// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// One row of a view query: the emitting document, its key and value.
package com.couchbase.lite;

public class QueryRow {
    private final Database database;
    private final String documentId;
    private final String keyJson;
    private final String valueJson;

    QueryRow(Database database, String documentId, String keyJson, String valueJson) {
        this.database = database;
        this.documentId = documentId;
        this.keyJson = keyJson;
        this.valueJson = valueJson;
    }

    /** The document that emitted this row (its current revision is read when asked). */
    public Document getDocument() {
        return documentId == null ? null : database.getDocument(documentId);
    }

    public Object getKey() {
        return JsonCodec.read(keyJson);
    }

    public Object getValue() {
        return JsonCodec.read(valueJson);
    }
}
