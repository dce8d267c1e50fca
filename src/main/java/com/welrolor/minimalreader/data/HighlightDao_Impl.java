/*
 * Implements the reader's data-access interface on a Room database, covering four tables:
 * highlights, books, book_pages and book_chapters. Writes go through DBUtil.performSuspending in
 * read-write mode inside a transaction. One-shot reads use the same helper in read-only mode
 * without a transaction. Live highlight and book lists come from FlowUtil.createFlow, which
 * re-runs the query whenever a named table changes. Every hand-written statement follows the same
 * pattern: prepare, bind parameters by position, step through the rows, then close in a finally
 * block.
 */
package com.welrolor.minimalreader.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending methods return Object because they take a Kotlin Continuation. The value passed to it
 * is what the caller receives: a row id, a list, a Book, a count, or Unit.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HighlightDao_Impl implements HighlightDao {
  // The database shared by every call. Each method obtains its connection from it through DBUtil
  // or FlowUtil rather than holding one itself.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every highlight insert. It pairs the INSERT
  // statement below with a bind routine that fills its eight placeholders.
  private final EntityInsertAdapter<Highlight> __insertAdapterOfHighlight;

  // Reused by insertBook to write a full Book row.
  private final EntityInsertAdapter<Book> __insertAdapterOfBook;

  // Used only by insertPages, which passes it a whole list of pages.
  private final EntityInsertAdapter<BookPage> __insertAdapterOfBookPage;

  // Used only by insertChapters, which passes it a whole list of chapters.
  private final EntityInsertAdapter<BookChapter> __insertAdapterOfBookChapter;

  // Builds the four insert adapters up front. The database must be non-null because every method
  // reaches it through the field set here.
  public HighlightDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfHighlight = new EntityInsertAdapter<Highlight>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so a Highlight still carrying 0 is written without an
        // explicit key value. A nonzero id is stored as given, and INSERT OR REPLACE then
        // overwrites any row that conflicts with it.
        return "INSERT OR REPLACE INTO `highlights` (`id`,`bookId`,`pageIndex`,`text`,`color`,`groupId`,`chapterPath`,`chapterOffset`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final Highlight entity) {
        // Placeholder positions follow the column list in createQuery exactly. Adding or
        // reordering a column means changing both the query and these indices.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getBookId());
        statement.bindLong(3, entity.getPageIndex());
        // Nullable string fields are bound as SQL NULL instead of being passed to bindText, which
        // takes a non-null string.
        if (entity.getText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getText());
        }
        if (entity.getColor() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getColor());
        }
        // groupId is bound as a full long, while the other numeric fields come from int getters.
        statement.bindLong(6, entity.getGroupId());
        if (entity.getChapterPath() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getChapterPath());
        }
        statement.bindLong(8, entity.getChapterOffset());
      }
    };
    this.__insertAdapterOfBook = new EntityInsertAdapter<Book>() {
      @Override
      @NonNull
      public String createQuery() {
        // Ten columns, with the same nullif treatment of id 0 as for highlights. Replacing an
        // existing book rewrites every column, including progress and shelf fields.
        return "INSERT OR REPLACE INTO `books` (`id`,`title`,`author`,`coverColor`,`lastPage`,`totalPages`,`tocJson`,`lastChapterPath`,`lastChapterOffset`,`shelfName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final Book entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAuthor());
        }
        if (entity.getCoverColor() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getCoverColor());
        }
        // lastPage, totalPages and lastChapterOffset are ints widened to long for binding. They
        // are never null, so they have no null branch.
        statement.bindLong(5, entity.getLastPage());
        statement.bindLong(6, entity.getTotalPages());
        if (entity.getTocJson() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getTocJson());
        }
        if (entity.getLastChapterPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getLastChapterPath());
        }
        statement.bindLong(9, entity.getLastChapterOffset());
        if (entity.getShelfName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getShelfName());
        }
      }
    };
    this.__insertAdapterOfBookPage = new EntityInsertAdapter<BookPage>() {
      @Override
      @NonNull
      public String createQuery() {
        // Pages are keyed by their own id. bookId and pageIndex are plain values, and order is
        // applied only when reading.
        return "INSERT OR REPLACE INTO `book_pages` (`id`,`bookId`,`pageIndex`,`content`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, @NonNull final BookPage entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getBookId());
        statement.bindLong(3, entity.getPageIndex());
        if (entity.getContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getContent());
        }
      }
    };
    this.__insertAdapterOfBookChapter = new EntityInsertAdapter<BookChapter>() {
      @Override
      @NonNull
      public String createQuery() {
        // Same pattern as pages. Chapter titles and content sources may be null.
        return "INSERT OR REPLACE INTO `book_chapters` (`id`,`bookId`,`title`,`contentSrc`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BookChapter entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getBookId());
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTitle());
        }
        if (entity.getContentSrc() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getContentSrc());
        }
      }
    };
  }

  // Returns, through the continuation, the row id that the insert produced. This lets a caller
  // learn the id of a new highlight inserted with id 0.
  @Override
  @NonNull
  public Object insertHighlight(@NonNull final Highlight highlight, @NonNull final Continuation<? super Long> $completion) {
    // The flags are isReadOnly=false and inTransaction=true, so the insert runs on a writable
    // connection and is committed or rolled back as a unit.
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      return __insertAdapterOfHighlight.insertAndReturnId(__connection, highlight);
    }, $completion);
  }

  // Removes highlights by content and position rather than by id. Every row in the book and page
  // whose text matches exactly is deleted, so identical duplicates on one page all go together.
  @Override
  @NonNull
  public Object deleteHighlight(@NonNull final String text, final int pageIndex, final int bookId,
      @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      // Parameter order is text, pageIndex, bookId, matching the three placeholders from left to
      // right.
      final String _sql = "DELETE FROM highlights WHERE text = ? AND pageIndex = ? AND bookId = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (text == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, text);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pageIndex);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, bookId);
        // A single step runs the DELETE. No rows come back, so its boolean result is ignored.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        // Closing in finally releases the prepared statement even when binding or stepping throws.
        _stmt.close();
      }
    }, $completion);
  }

  // Deletes at most one row, because the match is on id. An id that matches nothing does nothing
  // and raises no error.
  @Override
  @NonNull
  public Object deleteHighlightById(final int id, @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      final String _sql = "DELETE FROM highlights WHERE id = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Emits a fresh list each time the highlights table changes, including changes to other books or
  // pages. It emits an empty list when nothing matches. No ORDER BY is given, so row order is not
  // fixed.
  @Override
  @NonNull
  public Flow<List<Highlight>> getHighlightsForPage(final int bookId, final int pageIndex) {
    // The second argument is inTransaction=false. The table array is what ties re-emission to
    // writes on highlights.
    return FlowUtil.createFlow(__db, false, new String[] {"highlights"}, (__connection) -> {
      final String _sql = "SELECT * FROM highlights WHERE bookId = ? AND pageIndex = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, pageIndex);
        // Columns are looked up by name after SELECT *. If a column is missing from the table,
        // getColumnIndexOrThrow fails before any row is read.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookId");
        final int _columnIndexOfPageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageIndex");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "color");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupId");
        final int _columnIndexOfChapterPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterPath");
        final int _columnIndexOfChapterOffset = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterOffset");
        final List<Highlight> _result = new ArrayList<Highlight>();
        // step returns true once per result row and false at the end, so each row becomes one
        // Highlight in result order.
        while (_stmt.step()) {
          final Highlight _item;
          final int _tmpId;
          // SQLite integers are read as long and narrowed to int. A stored value beyond int range
          // would wrap, for example 2147483648 becomes -2147483648.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpBookId;
          _tmpBookId = (int) (_stmt.getLong(_columnIndexOfBookId));
          final int _tmpPageIndex;
          _tmpPageIndex = (int) (_stmt.getLong(_columnIndexOfPageIndex));
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpColor;
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor);
          }
          final long _tmpGroupId;
          // groupId keeps its full long width, unlike the int fields around it.
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId);
          final String _tmpChapterPath;
          if (_stmt.isNull(_columnIndexOfChapterPath)) {
            _tmpChapterPath = null;
          } else {
            _tmpChapterPath = _stmt.getText(_columnIndexOfChapterPath);
          }
          final int _tmpChapterOffset;
          _tmpChapterOffset = (int) (_stmt.getLong(_columnIndexOfChapterOffset));
          _item = new Highlight(_tmpId,_tmpBookId,_tmpPageIndex,_tmpText,_tmpColor,_tmpGroupId,_tmpChapterPath,_tmpChapterOffset);
          _result.add(_item);
        }
        // The list is built fresh for each run of the query, so each emission is a separate list.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Same mapping as getHighlightsForPage, but it spans the whole book. Because it also watches the
  // highlights table, changes to any book trigger a new emission.
  @Override
  @NonNull
  public Flow<List<Highlight>> getAllHighlightsForBook(final int bookId) {
    return FlowUtil.createFlow(__db, false, new String[] {"highlights"}, (__connection) -> {
      // Sorted only by pageIndex, so highlights on the same page have no defined order among
      // themselves.
      final String _sql = "SELECT * FROM highlights WHERE bookId = ? ORDER BY pageIndex ASC";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookId");
        final int _columnIndexOfPageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageIndex");
        final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text");
        final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "color");
        final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupId");
        final int _columnIndexOfChapterPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterPath");
        final int _columnIndexOfChapterOffset = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "chapterOffset");
        final List<Highlight> _result = new ArrayList<Highlight>();
        while (_stmt.step()) {
          final Highlight _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpBookId;
          _tmpBookId = (int) (_stmt.getLong(_columnIndexOfBookId));
          final int _tmpPageIndex;
          _tmpPageIndex = (int) (_stmt.getLong(_columnIndexOfPageIndex));
          final String _tmpText;
          if (_stmt.isNull(_columnIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = _stmt.getText(_columnIndexOfText);
          }
          final String _tmpColor;
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null;
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor);
          }
          final long _tmpGroupId;
          _tmpGroupId = _stmt.getLong(_columnIndexOfGroupId);
          final String _tmpChapterPath;
          if (_stmt.isNull(_columnIndexOfChapterPath)) {
            _tmpChapterPath = null;
          } else {
            _tmpChapterPath = _stmt.getText(_columnIndexOfChapterPath);
          }
          final int _tmpChapterOffset;
          _tmpChapterOffset = (int) (_stmt.getLong(_columnIndexOfChapterOffset));
          _item = new Highlight(_tmpId,_tmpBookId,_tmpPageIndex,_tmpText,_tmpColor,_tmpGroupId,_tmpChapterPath,_tmpChapterOffset);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Removes every highlight whose bookId matches in one statement. With no matches, it does
  // nothing.
  @Override
  @NonNull
  public Object deleteHighlightsForBook(final int bookId,
      @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      final String _sql = "DELETE FROM highlights WHERE bookId = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // All pages are inserted inside one transaction, so a failure part-way rolls back the whole
  // batch. An empty list writes nothing.
  @Override
  @NonNull
  public Object insertPages(@NonNull final List<BookPage> pages,
      @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      // The adapter runs its INSERT OR REPLACE once per element. A page with a nonzero id that
      // already exists is replaced rather than duplicated.
      __insertAdapterOfBookPage.insert(__connection, pages);
      return Unit.INSTANCE;
    }, $completion);
  }

  // One-shot read, not a Flow. It returns the book's pages at the moment of the call and does not
  // observe later changes.
  @Override
  @NonNull
  public Object getPagesForBook(final int bookId,
      @NonNull final Continuation<? super List<BookPage>> $completion) {
    // isReadOnly=true and inTransaction=false, so the query runs on a read-only connection.
    return DBUtil.performSuspending(__db, true, false, (__connection) -> {
      // Ascending pageIndex makes list position follow reading order, assuming each page index
      // appears once for the book.
      final String _sql = "SELECT * FROM book_pages WHERE bookId = ? ORDER BY pageIndex ASC";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookId");
        final int _columnIndexOfPageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pageIndex");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final List<BookPage> _result = new ArrayList<BookPage>();
        while (_stmt.step()) {
          final BookPage _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpBookId;
          _tmpBookId = (int) (_stmt.getLong(_columnIndexOfBookId));
          final int _tmpPageIndex;
          _tmpPageIndex = (int) (_stmt.getLong(_columnIndexOfPageIndex));
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          _item = new BookPage(_tmpId,_tmpBookId,_tmpPageIndex,_tmpContent);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Clears all stored pages for one book in a single statement.
  @Override
  @NonNull
  public Object deletePagesForBook(final int bookId,
      @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      final String _sql = "DELETE FROM book_pages WHERE bookId = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns the new or replaced row id through the continuation. With id 0, the returned value is
  // the id the row actually received.
  @Override
  @NonNull
  public Object insertBook(@NonNull final Book book, @NonNull final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      return __insertAdapterOfBook.insertAndReturnId(__connection, book);
    }, $completion);
  }

  // Counts every row in books. The boxed Integer is null only if no row, or a NULL value, comes
  // back.
  @Override
  @NonNull
  public Object getBookCount(@NonNull final Continuation<? super Integer> $completion) {
    return DBUtil.performSuspending(__db, true, false, (__connection) -> {
      final String _sql = "SELECT COUNT(*) FROM books";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        final Integer _result;
        // The count sits in column 0 of the first row, so no name lookup is needed.
        if (_stmt.step()) {
          final Integer _tmp;
          if (_stmt.isNull(0)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(0));
          }
          _result = _tmp;
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns null when no book has this id. Otherwise it returns a Book built from the single
  // matching row.
  @Override
  @NonNull
  public Object getBookById(final int id, @NonNull final Continuation<? super Book> $completion) {
    return DBUtil.performSuspending(__db, true, false, (__connection) -> {
      final String _sql = "SELECT * FROM books WHERE id = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfAuthor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "author");
        final int _columnIndexOfCoverColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverColor");
        final int _columnIndexOfLastPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastPage");
        final int _columnIndexOfTotalPages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalPages");
        final int _columnIndexOfTocJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tocJson");
        final int _columnIndexOfLastChapterPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastChapterPath");
        final int _columnIndexOfLastChapterOffset = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastChapterOffset");
        final int _columnIndexOfShelfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shelfName");
        final Book _result;
        // Only the first row is read, which is enough because the WHERE clause is on id.
        if (_stmt.step()) {
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpAuthor;
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _stmt.getText(_columnIndexOfAuthor);
          }
          final String _tmpCoverColor;
          if (_stmt.isNull(_columnIndexOfCoverColor)) {
            _tmpCoverColor = null;
          } else {
            _tmpCoverColor = _stmt.getText(_columnIndexOfCoverColor);
          }
          final int _tmpLastPage;
          _tmpLastPage = (int) (_stmt.getLong(_columnIndexOfLastPage));
          final int _tmpTotalPages;
          _tmpTotalPages = (int) (_stmt.getLong(_columnIndexOfTotalPages));
          final String _tmpTocJson;
          if (_stmt.isNull(_columnIndexOfTocJson)) {
            _tmpTocJson = null;
          } else {
            _tmpTocJson = _stmt.getText(_columnIndexOfTocJson);
          }
          final String _tmpLastChapterPath;
          if (_stmt.isNull(_columnIndexOfLastChapterPath)) {
            _tmpLastChapterPath = null;
          } else {
            _tmpLastChapterPath = _stmt.getText(_columnIndexOfLastChapterPath);
          }
          final int _tmpLastChapterOffset;
          _tmpLastChapterOffset = (int) (_stmt.getLong(_columnIndexOfLastChapterOffset));
          final String _tmpShelfName;
          if (_stmt.isNull(_columnIndexOfShelfName)) {
            _tmpShelfName = null;
          } else {
            _tmpShelfName = _stmt.getText(_columnIndexOfShelfName);
          }
          _result = new Book(_tmpId,_tmpTitle,_tmpAuthor,_tmpCoverColor,_tmpLastPage,_tmpTotalPages,_tmpTocJson,_tmpLastChapterPath,_tmpLastChapterOffset,_tmpShelfName);
        } else {
          // An empty result is reported as null rather than by throwing.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Overwrites four progress fields in one UPDATE and leaves title, author, shelf and TOC
  // untouched. An unknown bookId updates nothing.
  @Override
  @NonNull
  public Object updateReadingProgress(final int bookId, final int lastPage, final int totalPages,
      @Nullable final String lastChapterPath, final int lastChapterOffset,
      @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      // The five placeholders are bound in statement order, with bookId last for the WHERE clause.
      final String _sql = "UPDATE books SET lastPage = ?, totalPages = ?, lastChapterPath = ?, lastChapterOffset = ? WHERE id = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lastPage);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, totalPages);
        _argIndex = 3;
        // A null lastChapterPath clears the stored path instead of keeping the old one.
        if (lastChapterPath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, lastChapterPath);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, lastChapterOffset);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, bookId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Moves lastPage to the final page index from totalPages, which is computed inside SQLite.
  // totalPages is not read into Java.
  @Override
  @NonNull
  public Object markBookAsRead(final int bookId,
      @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      // With totalPages 10, lastPage becomes 9, the last zero-based index. With totalPages 0 or
      // below, lastPage becomes 0 rather than -1.
      final String _sql = "UPDATE books SET lastPage = CASE WHEN totalPages > 0 THEN totalPages - 1 ELSE 0 END WHERE id = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // This statement names only the books table. Pages, chapters and highlights for the book have
  // their own delete methods in this class.
  @Override
  @NonNull
  public Object deleteBook(final int bookId, @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      final String _sql = "DELETE FROM books WHERE id = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Emits the full book list whenever the books table changes. Rows come back in no fixed order
  // because there is no ORDER BY.
  @Override
  @NonNull
  public Flow<List<Book>> getAllBooks() {
    // Watches only books. Inserting pages or highlights does not cause a new emission here.
    return FlowUtil.createFlow(__db, false, new String[] {"books"}, (__connection) -> {
      final String _sql = "SELECT * FROM books";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfAuthor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "author");
        final int _columnIndexOfCoverColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "coverColor");
        final int _columnIndexOfLastPage = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastPage");
        final int _columnIndexOfTotalPages = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalPages");
        final int _columnIndexOfTocJson = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tocJson");
        final int _columnIndexOfLastChapterPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastChapterPath");
        final int _columnIndexOfLastChapterOffset = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastChapterOffset");
        final int _columnIndexOfShelfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shelfName");
        final List<Book> _result = new ArrayList<Book>();
        while (_stmt.step()) {
          final Book _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpAuthor;
          if (_stmt.isNull(_columnIndexOfAuthor)) {
            _tmpAuthor = null;
          } else {
            _tmpAuthor = _stmt.getText(_columnIndexOfAuthor);
          }
          final String _tmpCoverColor;
          if (_stmt.isNull(_columnIndexOfCoverColor)) {
            _tmpCoverColor = null;
          } else {
            _tmpCoverColor = _stmt.getText(_columnIndexOfCoverColor);
          }
          final int _tmpLastPage;
          _tmpLastPage = (int) (_stmt.getLong(_columnIndexOfLastPage));
          final int _tmpTotalPages;
          _tmpTotalPages = (int) (_stmt.getLong(_columnIndexOfTotalPages));
          final String _tmpTocJson;
          if (_stmt.isNull(_columnIndexOfTocJson)) {
            _tmpTocJson = null;
          } else {
            _tmpTocJson = _stmt.getText(_columnIndexOfTocJson);
          }
          final String _tmpLastChapterPath;
          if (_stmt.isNull(_columnIndexOfLastChapterPath)) {
            _tmpLastChapterPath = null;
          } else {
            _tmpLastChapterPath = _stmt.getText(_columnIndexOfLastChapterPath);
          }
          final int _tmpLastChapterOffset;
          _tmpLastChapterOffset = (int) (_stmt.getLong(_columnIndexOfLastChapterOffset));
          final String _tmpShelfName;
          if (_stmt.isNull(_columnIndexOfShelfName)) {
            _tmpShelfName = null;
          } else {
            _tmpShelfName = _stmt.getText(_columnIndexOfShelfName);
          }
          _item = new Book(_tmpId,_tmpTitle,_tmpAuthor,_tmpCoverColor,_tmpLastPage,_tmpTotalPages,_tmpTocJson,_tmpLastChapterPath,_tmpLastChapterOffset,_tmpShelfName);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Changes only shelfName. Passing null stores NULL, which removes the book from any named shelf
  // value.
  @Override
  @NonNull
  public Object updateBookShelf(final int bookId, @Nullable final String shelfName,
      @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      final String _sql = "UPDATE books SET shelfName = ? WHERE id = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The nullable parameter is bound as SQL NULL when absent.
        if (shelfName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, shelfName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, bookId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Updates title and author together. Both are non-null parameters, so they are bound as text
  // with no null branch.
  @Override
  @NonNull
  public Object updateBookDetails(final int bookId, @NonNull final String title,
      @NonNull final String author, @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      final String _sql = "UPDATE books SET title = ?, author = ? WHERE id = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        // Fixed indices 1 to 3 match title, author and id in the statement.
        _stmt.bindText(1, title);
        _stmt.bindText(2, author);
        _stmt.bindLong(3, bookId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Inserts every chapter in one transaction through the chapter adapter, with the same id 0 and
  // replace rules as the other inserts.
  @Override
  @NonNull
  public Object insertChapters(@NonNull final List<BookChapter> chapters,
      @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      __insertAdapterOfBookChapter.insert(__connection, chapters);
      return Unit.INSTANCE;
    }, $completion);
  }

  // One-shot read of a book's chapters. It does not update when chapters change later.
  @Override
  @NonNull
  public Object getChaptersForBook(final int bookId,
      @NonNull final Continuation<? super List<BookChapter>> $completion) {
    return DBUtil.performSuspending(__db, true, false, (__connection) -> {
      // Chapters are returned in ascending id order.
      final String _sql = "SELECT * FROM book_chapters WHERE bookId = ? ORDER BY id ASC";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfBookId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bookId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfContentSrc = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentSrc");
        final List<BookChapter> _result = new ArrayList<BookChapter>();
        while (_stmt.step()) {
          final BookChapter _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final int _tmpBookId;
          _tmpBookId = (int) (_stmt.getLong(_columnIndexOfBookId));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpContentSrc;
          if (_stmt.isNull(_columnIndexOfContentSrc)) {
            _tmpContentSrc = null;
          } else {
            _tmpContentSrc = _stmt.getText(_columnIndexOfContentSrc);
          }
          _item = new BookChapter(_tmpId,_tmpBookId,_tmpTitle,_tmpContentSrc);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Deletes every chapter row for the book in one statement.
  @Override
  @NonNull
  public Object deleteChaptersForBook(final int bookId,
      @NonNull final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (__connection) -> {
      final String _sql = "DELETE FROM book_chapters WHERE bookId = ?";
      final SQLiteStatement _stmt = __connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns an empty list because no entity field needs a type converter. Every column here maps
  // to a long or a string.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
