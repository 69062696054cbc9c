// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// Error of a database operation; the status follows Couchbase's HTTP-like codes (404, 409, ...).
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    public static final int CONFLICT = 409;
    public static final int DB_ERROR = 590;

    private final int status;

    public CouchbaseLiteException(String message, int status) {
        super(message);
        this.status = status;
    }

    public CouchbaseLiteException(String message, Throwable cause, int status) {
        super(message, cause);
        this.status = status;
    }

    /**
     * The library gives a Status object via getCBLStatus; here it is a plain int.
     */
    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CouchbaseLiteException: " + getMessage() + " (status " + status + ")";
    }
}
