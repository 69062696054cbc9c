// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// Work run by Database.runInTransaction; returning false rolls the transaction back.
package com.couchbase.lite;

public interface TransactionalTask {
    boolean run();
}
