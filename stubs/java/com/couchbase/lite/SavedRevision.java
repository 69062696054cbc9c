// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// A revision as it was stored.
package com.couchbase.lite;

import java.util.Collections;
import java.util.Map;

public final class SavedRevision extends Revision {
    private final String revId;
    private final Map<String, Object> properties;
    private final boolean deletion;

    SavedRevision(Document document, String revId, Map<String, Object> properties, boolean deletion) {
        super(document);
        this.revId = revId;
        this.properties = Collections.unmodifiableMap(properties);
        this.deletion = deletion;
    }

    @Override
    public String getId() {
        return revId;
    }

    @Override
    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public boolean isDeletion() {
        return deletion;
    }
}
