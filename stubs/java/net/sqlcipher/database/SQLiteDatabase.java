/*
 * Plain stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher): its native libraries are
 * built for Android only and can't load on a JVM. The app only asks it to load them; here there is nothing to load.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.util.Log;

public class SQLiteDatabase {

    /**
     * Only logs, whereas SQLCipher's loadLibs loads its native libraries.
     */
    public static synchronized void loadLibs(Context context) {
        Log.d("SQLCipher", "stand-in: no native SQLCipher libraries to load");
    }
}
