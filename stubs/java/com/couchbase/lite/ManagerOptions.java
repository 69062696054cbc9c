// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// Options of a Manager; the project only passes Manager.DEFAULT_OPTIONS.
package com.couchbase.lite;

/**
 * Empty here, while the library's ManagerOptions carries settings such as read-only mode.
 */
public class ManagerOptions {
}
