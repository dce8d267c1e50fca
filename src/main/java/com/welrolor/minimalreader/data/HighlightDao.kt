/*
 * Declares the data access for books, their pages and chapters, and highlights. Reads that feed
 * the UI return Flows, while one-off lookups and every write are suspend functions called from a
 * coroutine. Removing a book takes separate calls, since the book, its chapters, its pages and its
 * highlights each have their own delete by book id.
 */
package com.welrolor.minimalreader.data

import kotlinx.coroutines.flow.Flow

/**
 * The suspend methods compile to methods that take a Continuation last and return Object
 * (HighlightDao_Impl). The Flow methods emit a new list whenever the tables they read are invalidated.
 */
interface HighlightDao {
    suspend fun deleteBook(bookId: Int)
    suspend fun deleteChaptersForBook(bookId: Int)
    suspend fun deleteHighlight(text: String, pageIndex: Int, bookId: Int)
    suspend fun deleteHighlightById(id: Int)
    suspend fun deleteHighlightsForBook(bookId: Int)
    suspend fun deletePagesForBook(bookId: Int)
    fun getAllBooks(): Flow<List<Book>>
    fun getAllHighlightsForBook(bookId: Int): Flow<List<Highlight>>
    suspend fun getBookById(id: Int): Book?
    suspend fun getBookCount(): Int
    suspend fun getChaptersForBook(bookId: Int): List<BookChapter>
    fun getHighlightsForPage(bookId: Int, pageIndex: Int): Flow<List<Highlight>>
    suspend fun getPagesForBook(bookId: Int): List<BookPage>
    /**
     * Returns the new row id as a Long, although Book.id is an Int.
     */
    suspend fun insertBook(book: Book): Long
    suspend fun insertChapters(chapters: List<BookChapter>)
    suspend fun insertHighlight(highlight: Highlight): Long
    suspend fun insertPages(pages: List<BookPage>)
    suspend fun markBookAsRead(bookId: Int)
    suspend fun updateBookShelf(bookId: Int, shelfName: String?)
    suspend fun updateBookDetails(bookId: Int, title: String, author: String)
    /**
     * Progress is saved two ways at once: as a page index with its total, and as a chapter path
     * with an offset into it.
     */
    suspend fun updateReadingProgress(bookId: Int, lastPage: Int, totalPages: Int, lastChapterPath: String, lastChapterOffset: Int)
}
