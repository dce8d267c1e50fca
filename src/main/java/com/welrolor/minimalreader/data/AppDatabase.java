/*
 * Declares the app's Room database with a highlight DAO. Companion.getDatabase hands out one
 * process-wide instance, built lazily under a lock on the application context with a version 9 to
 * 10 migration and multi-instance invalidation.
 */
package com.welrolor.minimalreader.data;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public static final Companion Companion;
    /**
     * Volatile, so a thread reading it outside the lock sees either null or a fully built
     * database.
     */
    private static volatile AppDatabase INSTANCE;
    private static final Migration MIGRATION_9_10;
    public abstract HighlightDao highlightDao();

    /** The form Kotlin callers use; Java callers go through Companion. */
    public static AppDatabase getDatabase(Context context) {
        return Companion.getDatabase(context);
    }

    static {
        Companion = new Companion();
        // Takes a version-9 database to version 10 without running any SQL statement.
        MIGRATION_9_10 = new Migration(9, 10) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                database.getClass();
            }
        };
    }

    public static final class Companion {
        private Companion() {
        }

        public final AppDatabase getDatabase(Context context) {
            // Throws NullPointerException on a null context before anything else runs.
            context.getClass();
            AppDatabase appDatabase = INSTANCE;
            if (appDatabase == null) {
                synchronized (this) {
                    // Another thread may have built it while this one waited for the lock.
                    if (INSTANCE != null) return INSTANCE;
                    // The application context is used so the long-lived singleton holds no
                    // shorter-lived context such as the caller's own.
                    Context applicationContext = context.getApplicationContext();
                    applicationContext.getClass();
                    RoomDatabase.Builder<AppDatabase> databaseBuilder = Room.databaseBuilder(applicationContext, AppDatabase.class, "reader_database");
                    databaseBuilder.addMigrations(getMIGRATION_9_10());
                    // Lets other instances of this database opened on the same file learn about
                    // table changes made through this one.
                    databaseBuilder.enableMultiInstanceInvalidation();
                    appDatabase = databaseBuilder.build();
                    INSTANCE = appDatabase;
                }
            }
            // Returns the field read before locking when it was already set, or otherwise the
            // instance just built.
            return appDatabase;
        }
        
        public final Migration getMIGRATION_9_10() {
            return AppDatabase.MIGRATION_9_10;
        }
    }
}
