// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// The platform context a Manager keeps its database files under.
package com.couchbase.lite;

import java.io.File;

public interface Context {
    File getFilesDir();
}
