// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// Basic-auth login and password the replication listener would accept.
package com.couchbase.lite.listener;

public class Credentials {
    private final String login;
    private final String password;

    public Credentials(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
