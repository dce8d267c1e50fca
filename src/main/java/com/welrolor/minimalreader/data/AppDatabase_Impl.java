package com.welrolor.minimalreader.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import unnamed.KotlinListIterator;
import unnamed.OpenDelegate;
import unnamed.ParseUtilsKt;
import unnamed.RegexUtils;
import unnamed.RoomSuspendDao;
import unnamed.Statement;
import unnamed.StringListBuilder;
import unnamed.StringUtils;
import unnamed.TableInfoColumn;
import unnamed.ae0;
import unnamed.ge0;
import unnamed.nz;
import unnamed.qr;
import unnamed.ul0;

/**
 * Room implementation of AppDatabase for schema version 10. The table names listed here must match
 * the tables created in createAllTables.
 */
public final class AppDatabase_Impl extends AppDatabase {
    private volatile HighlightDao _highlightDao;

    @Override
    public void clearAllTables() {
        performClear(false, "highlights", "books", "book_pages", "book_chapters");
    }

    @Override
    public qr createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // These tables are watched for invalidation, and queries observing them are notified when
        // any of them changes.
        return new qr(this, hashMap, hashMap2, "highlights", "books", "book_pages", "book_chapters");
    }

    @Override
    public OpenDelegate createOpenDelegate() {
        // Schema version 10. The first hash must equal the identity_hash inserted into
        // room_master_table. Changing any table definition means changing both values together.
        return new OpenDelegate(10, "5dd040cd02b21ec88cf7571366f2ea8e", "121843555a9bad5bad5ce9daac174e7f") {
            @Override
            public void createAllTables(ge0 connection) {
                // No foreign keys or indices are declared. Rows in highlights, book_pages and
                // book_chapters are therefore not removed when their book row is deleted.
                RoomSuspendDao.execSQL(connection, "CREATE TABLE IF NOT EXISTS `highlights` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `text` TEXT NOT NULL, `color` TEXT NOT NULL, `groupId` INTEGER NOT NULL, `chapterPath` TEXT NOT NULL, `chapterOffset` INTEGER NOT NULL)");
                RoomSuspendDao.execSQL(connection, "CREATE TABLE IF NOT EXISTS `books` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `coverColor` TEXT NOT NULL, `lastPage` INTEGER NOT NULL, `totalPages` INTEGER NOT NULL, `tocJson` TEXT NOT NULL, `lastChapterPath` TEXT NOT NULL, `lastChapterOffset` INTEGER NOT NULL, `shelfName` TEXT NOT NULL)");
                RoomSuspendDao.execSQL(connection, "CREATE TABLE IF NOT EXISTS `book_pages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `content` TEXT NOT NULL)");
                RoomSuspendDao.execSQL(connection, "CREATE TABLE IF NOT EXISTS `book_chapters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `title` TEXT NOT NULL, `contentSrc` TEXT NOT NULL)");
                // room_master_table keeps a single row at id 42. INSERT OR REPLACE overwrites that
                // row instead of adding a second one.
                RoomSuspendDao.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                RoomSuspendDao.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5dd040cd02b21ec88cf7571366f2ea8e')");
            }

            @Override
            public void dropAllTables(ge0 connection) {
                // Only the four entity tables are dropped; room_master_table is left in place.
                RoomSuspendDao.execSQL(connection, "DROP TABLE IF EXISTS `highlights`");
                RoomSuspendDao.execSQL(connection, "DROP TABLE IF EXISTS `books`");
                RoomSuspendDao.execSQL(connection, "DROP TABLE IF EXISTS `book_pages`");
                RoomSuspendDao.execSQL(connection, "DROP TABLE IF EXISTS `book_chapters`");
            }

            @Override
            public void onCreate(ge0 connection) {
            }

            @Override
            public void onOpen(ge0 connection) {
                // Invalidation tracking is set up again on every connection that is opened.
                AppDatabase_Impl.this.internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPostMigrate(ge0 connection) {
            }

            @Override
            public void onPreMigrate(ge0 connection) {
                connection.getClass();
                // Trigger names are collected, and the statement is closed, before any DROP runs.
                // This way sqlite_master is not changed while it is still being read.
                StringListBuilder createListBuilder = StringUtils.createListBuilder();
                Statement prepare = connection.z("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (prepare.step()) {
                        createListBuilder.add(prepare.getText(0));
                    }
                } catch (Throwable th) {
                    // The original error is rethrown after the statement is closed. The statement
                    // is closed on both the failing path and the normal path.
                    try {
                        throw th;
                    } finally {
                        RegexUtils.closeFinally(prepare, th);
                    }
                }
                RegexUtils.closeFinally(prepare, null);
                ListIterator it = StringUtils.build(createListBuilder).listIterator(0);

                // Drops the FTS content sync triggers before migrating.
                while (true) {
                    KotlinListIterator kotlinListIterator = (KotlinListIterator) it;
                    if (!kotlinListIterator.hasNext()) {
                        return;
                    }
                    String str = (String) kotlinListIterator.next();
                    // Only triggers with this prefix are dropped; every other trigger survives the
                    // migration.
                    if (ParseUtilsKt.startsWith(str, "room_fts_content_sync_")) {
                        RoomSuspendDao.execSQL(connection, "DROP TRIGGER IF EXISTS ".concat(str));
                    }
                }
            }

            @Override
            public ae0 onValidateSchema(ge0 connection) {
                // Expected columns for highlights. Primary key position 1 marks id as the only key
                // column, and 0 means the column is not part of the key. All columns are NOT NULL,
                // with no default value.
                HashMap hashMap = new HashMap(8);
                hashMap.put("id", new TableInfoColumn("id", "INTEGER", true, 1, null, 1));
                hashMap.put("bookId", new TableInfoColumn("bookId", "INTEGER", true, 0, null, 1));
                hashMap.put("pageIndex", new TableInfoColumn("pageIndex", "INTEGER", true, 0, null, 1));
                hashMap.put("text", new TableInfoColumn("text", "TEXT", true, 0, null, 1));
                hashMap.put("color", new TableInfoColumn("color", "TEXT", true, 0, null, 1));
                hashMap.put("groupId", new TableInfoColumn("groupId", "INTEGER", true, 0, null, 1));
                hashMap.put("chapterPath", new TableInfoColumn("chapterPath", "TEXT", true, 0, null, 1));
                hashMap.put("chapterOffset", new TableInfoColumn("chapterOffset", "INTEGER", true, 0, null, 1));
                // Empty sets mean no foreign keys and no indices are expected. A table that has
                // any will fail validation.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                ul0 tableInfo = new ul0("highlights", hashMap, hashSet, hashSet2);
                ul0 read = ul0.a(connection, "highlights");
                // Tables are checked in order and the first mismatch is returned. Tables after it
                // are not checked.
                if (!tableInfo.equals(read)) {
                    return new ae0("highlights(com.welrolor.minimalreader.data.Highlight).\n Expected:\n" + tableInfo + "\n Found:\n" + read, false);
                } else {
                    HashMap hashMap2 = new HashMap(10);
                    hashMap2.put("id", new TableInfoColumn("id", "INTEGER", true, 1, null, 1));
                    hashMap2.put("title", new TableInfoColumn("title", "TEXT", true, 0, null, 1));
                    hashMap2.put("author", new TableInfoColumn("author", "TEXT", true, 0, null, 1));
                    hashMap2.put("coverColor", new TableInfoColumn("coverColor", "TEXT", true, 0, null, 1));
                    hashMap2.put("lastPage", new TableInfoColumn("lastPage", "INTEGER", true, 0, null, 1));
                    hashMap2.put("totalPages", new TableInfoColumn("totalPages", "INTEGER", true, 0, null, 1));
                    hashMap2.put("tocJson", new TableInfoColumn("tocJson", "TEXT", true, 0, null, 1));
                    hashMap2.put("lastChapterPath", new TableInfoColumn("lastChapterPath", "TEXT", true, 0, null, 1));
                    hashMap2.put("lastChapterOffset", new TableInfoColumn("lastChapterOffset", "INTEGER", true, 0, null, 1));
                    hashMap2.put("shelfName", new TableInfoColumn("shelfName", "TEXT", true, 0, null, 1));
                    HashSet hashSet3 = new HashSet(0);
                    HashSet hashSet4 = new HashSet(0);
                    ul0 tableInfo2 = new ul0("books", hashMap2, hashSet3, hashSet4);
                    ul0 read2 = ul0.a(connection, "books");
                    if (!tableInfo2.equals(read2)) {
                        return new ae0("books(com.welrolor.minimalreader.data.Book).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2, false);
                    } else {
                        HashMap hashMap3 = new HashMap(4);
                        hashMap3.put("id", new TableInfoColumn("id", "INTEGER", true, 1, null, 1));
                        hashMap3.put("bookId", new TableInfoColumn("bookId", "INTEGER", true, 0, null, 1));
                        hashMap3.put("pageIndex", new TableInfoColumn("pageIndex", "INTEGER", true, 0, null, 1));
                        hashMap3.put("content", new TableInfoColumn("content", "TEXT", true, 0, null, 1));
                        HashSet hashSet5 = new HashSet(0);
                        HashSet hashSet6 = new HashSet(0);
                        ul0 tableInfo3 = new ul0("book_pages", hashMap3, hashSet5, hashSet6);
                        ul0 read3 = ul0.a(connection, "book_pages");
                        if (!tableInfo3.equals(read3)) {
                            return new ae0("book_pages(com.welrolor.minimalreader.data.BookPage).\n Expected:\n" + tableInfo3 + "\n Found:\n" + read3, false);
                        } else {
                            HashMap hashMap4 = new HashMap(4);
                            hashMap4.put("id", new TableInfoColumn("id", "INTEGER", true, 1, null, 1));
                            hashMap4.put("bookId", new TableInfoColumn("bookId", "INTEGER", true, 0, null, 1));
                            hashMap4.put("title", new TableInfoColumn("title", "TEXT", true, 0, null, 1));
                            hashMap4.put("contentSrc", new TableInfoColumn("contentSrc", "TEXT", true, 0, null, 1));
                            HashSet hashSet7 = new HashSet(0);
                            HashSet hashSet8 = new HashSet(0);
                            ul0 tableInfo4 = new ul0("book_chapters", hashMap4, hashSet7, hashSet8);
                            ul0 read4 = ul0.a(connection, "book_chapters");
                            if (!tableInfo4.equals(read4)) {
                                return new ae0("book_chapters(com.welrolor.minimalreader.data.BookChapter).\n Expected:\n" + tableInfo4 + "\n Found:\n" + read4, false);
                            } else {
                                // The schema is valid only when all four tables match.
                                return new ae0(null, true);
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public List<nz> getAutoMigrations(Map<Class<Object>, Object> map) {
        // There are no auto migrations. Upgrades depend on the manual migration registered in
        // AppDatabase.
        return new ArrayList();
    }

    @Override
    public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // The converters HighlightDao_Impl needs are reported per DAO class, so Room can check
        // that they are supplied.
        hashMap.put(HighlightDao.class, HighlightDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override
    public HighlightDao highlightDao() {
        // Lazy creation: the volatile field is read without the lock, then checked again inside
        // it, so only one DAO instance is ever stored.
        if (this._highlightDao != null) {
            return this._highlightDao;
        }
        HighlightDao highlightDao;
        synchronized (this) {
            if (this._highlightDao == null) {
                this._highlightDao = new HighlightDao_Impl(this);
            }
            highlightDao = this._highlightDao;
        }
        return highlightDao;
    }
}
