// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// A revision of a document: its id and properties.
package com.couchbase.lite;

import java.util.Map;

public abstract class Revision {
    final Document document;

    Revision(Document document) {
        this.document = document;
    }

    public abstract String getId();

    public abstract Map<String, Object> getProperties();

    /** True for a deletion (tombstone) revision. */
    public boolean isDeletion() {
        Map<String, Object> properties = getProperties();
        return properties != null && Boolean.TRUE.equals(properties.get("_deleted"));
    }
}
