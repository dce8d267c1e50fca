/*
 * Holds a delegate, which is either a connection manager or a list, tagged with an integer kind,
 * and offers a static routine that removes a database file by name. Range requests are passed to
 * the manager wrapped in a SinkCallback, so forwardRange needs a delegate set by the manager
 * constructor.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class DatabaseHelper {
    public final int kind;
    public final Object delegate;

    /**
     * Throws ClassCastException when the delegate is a list, as it is after either of the other
     * two constructors.
     */
    public void forwardRange(Sink sink, int offset, int limit) {
        ((ConnectionManager) delegate).execute(offset, limit, new SinkCallback(sink));
    }

    public static void deleteDatabaseFile(final String fileName) {
        // An SQLite in-memory database has no file, so this name is compared case-insensitively
        // and nothing is deleted.
        if (fileName.equalsIgnoreCase(":memory:")) {
            return;
        }

        // Skip names that are empty once leading and trailing spaces and control characters are removed
        int end = fileName.length() - 1;
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            boolean blank = fileName.charAt(startFound ? end : start) <= ' ';
            if (!startFound) {
                if (!blank) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!blank) {
                    break;
                }
                end--;
            }
        }
        // For example, "  " drives start to 2, past end at 1, which gives an empty substring and
        // an early return without logging.
        if (fileName.subSequence(start, end + 1).toString().length() == 0) {
            return;
        }

        String tag = "SupportSQLite";
        Log.w(tag, "deleting the database file: ".concat(fileName));
        try {
            SQLiteDatabase.deleteDatabase(new File(fileName));
        } catch (Exception error2) {
            Log.w(tag, "delete failed: ", error2);
        }
    }

    public DatabaseHelper(ConnectionManager manager, int kind) {
        this.delegate = manager;
        this.kind = kind;
    }

    public DatabaseHelper(ArrayList delegate) {
        this.kind = 0;
        this.delegate = delegate;
    }

    public DatabaseHelper() {
        this.kind = 1;
        this.delegate = Collections.singletonList(null);
    }


}
