// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// A view's map function, run over each live document.
package com.couchbase.lite;

import java.util.Map;

public interface Mapper {
    void map(Map<String, Object> document, Emitter emitter);
}
