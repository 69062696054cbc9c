// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// A new revision being prepared by a Document.DocumentUpdater; saved as the child of its parent revision.
package com.couchbase.lite;

import java.util.Map;

public final class UnsavedRevision extends Revision {
    private final String parentRevId;
    private final Map<String, Object> properties;

    UnsavedRevision(Document document, String parentRevId, Map<String, Object> properties) {
        super(document);
        this.parentRevId = parentRevId;
        this.properties = properties;
    }

    /** Null: the revision has no id until it is saved. */
    @Override
    public String getId() {
        return null;
    }

    /** The properties to save; changes to this map are saved. */
    @Override
    public Map<String, Object> getProperties() {
        return properties;
    }

    /** Marks this revision as a deletion of the document, or not. */
    public void setIsDeletion(boolean isDeletion) {
        if (isDeletion) properties.put("_deleted", true);
        else properties.remove("_deleted");
    }

    /**
     * Package-private here, unlike the library, where UnsavedRevision.save() is public and callers
     * save an unsaved revision directly.
     */
    SavedRevision save() throws CouchbaseLiteException {
        return document.getDatabase().putRevision(document, properties, parentRevId, false);
    }
}
