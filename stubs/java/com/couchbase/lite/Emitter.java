// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// Receives the index rows a map function emits for one document.
package com.couchbase.lite;

public interface Emitter {
    void emit(Object key, Object value);
}
