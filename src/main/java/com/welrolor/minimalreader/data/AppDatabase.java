package com.welrolor.minimalreader.data;

import android.content.Context;

import unnamed.BaseDatabase;
import unnamed.DatabaseBuilder;
import unnamed.ck0;
import unnamed.mi;
import unnamed.mk0;
import unnamed.nz;

public abstract class AppDatabase extends BaseDatabase {
    public static final Companion Companion;
    /**
     * volatile so the unlocked read in getDatabase sees a fully built instance published by
     * another thread.
     */
    private static volatile AppDatabase INSTANCE;
    private static final nz MIGRATION_9_10;
    public static final int $stable = 8;
    public abstract HighlightDao highlightDao();

    static {
        Companion = new Companion(null);
        MIGRATION_9_10 = new nz() {
            @Override
            public void migrate(mk0 database) {
                database.getClass();
                database.r();
            }
        };
    }

    public static final class Companion {
        public Companion(mi marker) {
            this();
        }

        private Companion() {
        }

        public final AppDatabase getDatabase(Context context) {
            context.getClass();
            AppDatabase appDatabase = INSTANCE;
            if (appDatabase == null) {
                synchronized (this) {
                    // The database is built on the application context, so the cached singleton
                    // does not keep the caller's context alive.
                    Context applicationContext = context.getApplicationContext();
                    applicationContext.getClass();
                    if (ck0.t0("reader_database")) throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                    DatabaseBuilder databaseBuilder = new DatabaseBuilder(applicationContext);
                    // Registers the migration from version 9. Room applies it when an existing
                    // version 9 file is opened.
                    databaseBuilder.addMigrations(getMIGRATION_9_10());
                    databaseBuilder.allowMainThreadQueries = false;
                    // Invalidations are shared with other instances of this database, including
                    // ones in other processes.
                    databaseBuilder.multiInstanceInvalidation = true;
                    appDatabase = (AppDatabase) databaseBuilder.build();
                    INSTANCE = appDatabase;
                }
            }
            return appDatabase;
        }
        
        public final nz getMIGRATION_9_10() {
            return AppDatabase.MIGRATION_9_10;
        }
    }
}
