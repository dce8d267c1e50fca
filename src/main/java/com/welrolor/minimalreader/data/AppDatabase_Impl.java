/*
 * Concrete Room database for the reader with four tables: highlights, books, book_pages and
 * book_chapters. It creates and drops those tables, checks that their on-disk columns match what
 * is expected, and lazily builds one HighlightDao per database. createOpenDelegate supplies the
 * callbacks Room runs while opening the file, and onOpen connects the invalidation tracker. The
 * same four table names appear in clearAllTables, createInvalidationTracker, createAllTables,
 * dropAllTables and onValidateSchema, so adding or renaming an entity means updating every one of
 * these lists together.
 */
package com.welrolor.minimalreader.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jdk7.AutoCloseableKt;
import kotlin.collections.CollectionsKt;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAO, created on first use by highlightDao; volatile so the unlocked read there is
     * sound.
     */
    private volatile HighlightDao _highlightDao;

    @Override
    public void clearAllTables() {
        // Empties all four entity tables; the list must stay in step with the tables created
        // below.
        performClear(false, "highlights", "books", "book_pages", "book_chapters");
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Observes changes to the four entity tables; both maps are empty, so no extra name
        // mappings are registered.
        return new InvalidationTracker(this, hashMap, hashMap2, "highlights", "books", "book_pages", "book_chapters");
    }

    @Override
    public RoomOpenDelegate createOpenDelegate() {
        // Schema version 10, matching MIGRATION_9_10's target. The first hash string is the one
        // createAllTables writes into room_master_table, so the two must stay identical.
        return new RoomOpenDelegate(10, "5dd040cd02b21ec88cf7571366f2ea8e", "1220baa2237f7f2a91f032c0d92e61b5") {
            @Override
            public void createAllTables(SQLiteConnection connection) {
                // Every column is NOT NULL and each id autoincrements; the column sets must match
                // onValidateSchema or opening fails.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `highlights` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `text` TEXT NOT NULL, `color` TEXT NOT NULL, `groupId` INTEGER NOT NULL, `chapterPath` TEXT NOT NULL, `chapterOffset` INTEGER NOT NULL)");
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `books` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `coverColor` TEXT NOT NULL, `lastPage` INTEGER NOT NULL, `totalPages` INTEGER NOT NULL, `tocJson` TEXT NOT NULL, `lastChapterPath` TEXT NOT NULL, `lastChapterOffset` INTEGER NOT NULL, `shelfName` TEXT NOT NULL)");
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `book_pages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `content` TEXT NOT NULL)");
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `book_chapters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `title` TEXT NOT NULL, `contentSrc` TEXT NOT NULL)");
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the schema identity hash; INSERT OR REPLACE keeps a single row even
                // if creation runs again.
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5dd040cd02b21ec88cf7571366f2ea8e')");
            }

            @Override
            public void dropAllTables(SQLiteConnection connection) {
                // Drops only the four entity tables; room_master_table is left in place.
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `highlights`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `books`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `book_pages`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `book_chapters`");
            }

            @Override
            public void onCreate(SQLiteConnection connection) {
            }

            @Override
            public void onOpen(SQLiteConnection connection) {
                // Starts change tracking on this connection so observers of the four tables
                // receive updates.
                AppDatabase_Impl.this.internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPostMigrate(SQLiteConnection connection) {
            }

            @Override
            public void onPreMigrate(SQLiteConnection connection) {
                // Throws NullPointerException on a null connection before the query runs.
                connection.getClass();
                // Trigger names are gathered into a list, and the statement is closed before any
                // DROP runs, so the schema is not altered while the query over sqlite_master is
                // still stepping.
                List<String> createListBuilder = CollectionsKt.createListBuilder();
                SQLiteStatement prepare = connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (prepare.step()) {
                        createListBuilder.add(prepare.getText(0));
                    }
                } catch (Throwable th) {
                    // On an error, the statement is closed with that throwable attached and the
                    // error is rethrown; the normal path closes it on the next step instead.
                    try {
                        throw th;
                    } finally {
                        AutoCloseableKt.closeFinally(prepare, th);
                    }
                }
                AutoCloseableKt.closeFinally(prepare, null);
                ListIterator triggerNames = CollectionsKt.build(createListBuilder).listIterator(0);

                // Drops the FTS content sync triggers before migrating.
                while (true) {
                    if (!triggerNames.hasNext()) {
                        // Returns when the list is used up, including at once when the database
                        // has no triggers.
                        return;
                    }
                    String triggerName = (String) triggerNames.next();
                    // Only names with this prefix are dropped; for example,
                    // room_fts_content_sync_x_update goes, while a trigger named audit_books
                    // stays.
                    if (triggerName.startsWith("room_fts_content_sync_")) {
                        SQLite.execSQL(connection, "DROP TRIGGER IF EXISTS ".concat(triggerName));
                    }
                }
            }

            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
                HashMap hashMap = new HashMap(8);
                // Arguments are name, type, NOT NULL, primary-key position and default. Position 1
                // makes id the sole key column, and 0 keeps every other column out of the key.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, 1));
                hashMap.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, 1));
                hashMap.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
                hashMap.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, 1));
                hashMap.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, 1));
                hashMap.put("chapterPath", new TableInfo.Column("chapterPath", "TEXT", true, 0, null, 1));
                hashMap.put("chapterOffset", new TableInfo.Column("chapterOffset", "INTEGER", true, 0, null, 1));
                // The empty sets declare that highlights has no foreign keys and no indices, so
                // any index found on disk fails the comparison.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo tableInfo = new TableInfo("highlights", hashMap, hashSet, hashSet2);
                TableInfo read = TableInfo.read(connection, "highlights");
                // Compares the expected table with the one read from disk. A mismatch returns
                // failure with both descriptions, and the tables after it are not checked.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenDelegate.ValidationResult(false, "highlights(com.welrolor.minimalreader.data.Highlight).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                } else {
                    // Sized for the ten columns of books.
                    HashMap hashMap2 = new HashMap(10);
                    hashMap2.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                    hashMap2.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                    hashMap2.put("author", new TableInfo.Column("author", "TEXT", true, 0, null, 1));
                    hashMap2.put("coverColor", new TableInfo.Column("coverColor", "TEXT", true, 0, null, 1));
                    hashMap2.put("lastPage", new TableInfo.Column("lastPage", "INTEGER", true, 0, null, 1));
                    hashMap2.put("totalPages", new TableInfo.Column("totalPages", "INTEGER", true, 0, null, 1));
                    hashMap2.put("tocJson", new TableInfo.Column("tocJson", "TEXT", true, 0, null, 1));
                    hashMap2.put("lastChapterPath", new TableInfo.Column("lastChapterPath", "TEXT", true, 0, null, 1));
                    hashMap2.put("lastChapterOffset", new TableInfo.Column("lastChapterOffset", "INTEGER", true, 0, null, 1));
                    hashMap2.put("shelfName", new TableInfo.Column("shelfName", "TEXT", true, 0, null, 1));
                    HashSet hashSet3 = new HashSet(0);
                    HashSet hashSet4 = new HashSet(0);
                    TableInfo tableInfo2 = new TableInfo("books", hashMap2, hashSet3, hashSet4);
                    TableInfo read2 = TableInfo.read(connection, "books");
                    if (!tableInfo2.equals(read2)) {
                        return new RoomOpenDelegate.ValidationResult(false, "books(com.welrolor.minimalreader.data.Book).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
                    } else {
                        HashMap hashMap3 = new HashMap(4);
                        hashMap3.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        hashMap3.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, 1));
                        hashMap3.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, 1));
                        hashMap3.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                        HashSet hashSet5 = new HashSet(0);
                        HashSet hashSet6 = new HashSet(0);
                        TableInfo tableInfo3 = new TableInfo("book_pages", hashMap3, hashSet5, hashSet6);
                        TableInfo read3 = TableInfo.read(connection, "book_pages");
                        if (!tableInfo3.equals(read3)) {
                            return new RoomOpenDelegate.ValidationResult(false, "book_pages(com.welrolor.minimalreader.data.BookPage).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3);
                        } else {
                            HashMap hashMap4 = new HashMap(4);
                            hashMap4.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                            hashMap4.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 0, null, 1));
                            hashMap4.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                            hashMap4.put("contentSrc", new TableInfo.Column("contentSrc", "TEXT", true, 0, null, 1));
                            HashSet hashSet7 = new HashSet(0);
                            HashSet hashSet8 = new HashSet(0);
                            TableInfo tableInfo4 = new TableInfo("book_chapters", hashMap4, hashSet7, hashSet8);
                            TableInfo read4 = TableInfo.read(connection, "book_chapters");
                            if (!tableInfo4.equals(read4)) {
                                return new RoomOpenDelegate.ValidationResult(false, "book_chapters(com.welrolor.minimalreader.data.BookChapter).\n Expected:\n" + tableInfo4 + "\n Found:\n" + read4);
                            } else {
                                // All four tables matched, so the schema is accepted.
                                return new RoomOpenDelegate.ValidationResult(true, null);
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations are declared; the only migration is the manual one registered in
        // AppDatabase.
        return new ArrayList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Registers whatever converter classes HighlightDao_Impl reports, keyed by the DAO
        // interface.
        hashMap.put(HighlightDao.class, HighlightDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public HighlightDao highlightDao() {
        // Fast path with no lock once the DAO exists. Otherwise the field is checked again under
        // the lock, so two threads cannot each build one.
        if (this._highlightDao != null) {
            return this._highlightDao;
        }
        HighlightDao highlightDao;
        synchronized (this) {
            if (this._highlightDao == null) {
                this._highlightDao = new HighlightDao_Impl(this);
            }
            // Reads the field inside the lock, so a DAO built by another thread just before this
            // one entered is returned.
            highlightDao = this._highlightDao;
        }
        return highlightDao;
    }
}
