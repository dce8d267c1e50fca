package com.welrolor.minimalreader.data;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import unnamed.rf;

/**
 * Methods that end with an rf continuation are suspend functions compiled to return Object. The
 * Flow methods emit a new list whenever the tables they read are invalidated.
 */
public interface HighlightDao {
    Object deleteBook(int bookId, rf continuation);
    Object deleteChaptersForBook(int bookId, rf continuation);
    Object deleteHighlight(String text, int bookId, int pageIndex, rf continuation);
    Object deleteHighlightById(int id, rf continuation);
    Object deleteHighlightsForBook(int bookId, rf continuation);
    Object deletePagesForBook(int bookId, rf continuation);
    Flow<List<Book>> getAllBooks();
    Flow<List<Highlight>> getAllHighlightsForBook(int bookId);
    Object getBookById(int id, rf continuation);
    Object getBookCount(rf continuation);
    Object getChaptersForBook(int bookId, rf continuation);
    Flow<List<Highlight>> getHighlightsForPage(int bookId, int pageIndex);
    Object getPagesForBook(int bookId, rf continuation);
    Object insertBook(Book book, rf continuation);
    Object insertChapters(List<BookChapter> chapters, rf continuation);
    Object insertHighlight(Highlight highlight, rf continuation);
    Object insertPages(List<BookPage> pages, rf continuation);
    Object markBookAsRead(int bookId, rf continuation);
    Object updateBookShelf(int bookId, String shelfName, rf continuation);
    /**
     * Progress is saved two ways at once: as a page index with its total, and as a chapter path
     * with an offset into it.
     */
    Object updateReadingProgress(int bookId, int lastPage, int totalPages, String lastChapterPath, int lastChapterOffset, rf continuation);
}
