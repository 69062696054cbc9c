// Stand-in for Couchbase Lite 1.x (not runnable here: native storage); the README names it.
// Opens databases by name under the context's files directory: database X is the single SQLite file
// <files dir>/X.cblite in this stand-in's own layout (see Database), so such a file can be copied
// (e.g. downloaded from the NAS) and opened again. A name is opened once and shared by all callers.
package com.couchbase.lite;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class Manager {
    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    private static final Pattern LEGAL_NAME = Pattern.compile("^[a-z][a-z0-9_$()+\\-/]*$");

    private final File directory;
    private final Map<String, Database> databases = new HashMap<String, Database>();

    /**
     * The options argument is ignored here, unlike the library, whose Manager reads settings such
     * as read-only mode from it.
     */
    public Manager(Context context, ManagerOptions options) throws IOException {
        this.directory = context.getFilesDir();
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Unable to create directory " + directory);
        }
    }

    public synchronized Database getDatabase(String name) throws CouchbaseLiteException {
        if (name == null || !LEGAL_NAME.matcher(name).matches()) {
            throw new CouchbaseLiteException("Invalid database name: " + name, CouchbaseLiteException.BAD_REQUEST);
        }
        Database database = databases.get(name);
        if (database == null) {
            database = new Database(this, name, new File(directory, name.replace('/', ':') + ".cblite"));
            databases.put(name, database);
        }
        return database;
    }

    public void close() {
        ArrayList<Database> open;
        synchronized (this) {
            open = new ArrayList<Database>(databases.values());
        }
        for (Database database : open) database.close();
    }

    synchronized void forgetDatabase(Database database) {
        if (databases.get(database.getName()) == database) databases.remove(database.getName());
    }
}
