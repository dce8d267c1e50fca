/*
 * Marks a book as read or removes a book together with all its stored pages, chapters and
 * highlights through the DAO.
 */
package unnamed

import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao

/**
 * Action 0 only marks the book read, and any other value deletes it.
 */
suspend fun markReadOrDeleteBook(dao: HighlightDao, bookId: Int, action: Int) {
    when (action) {
        0 -> dao.markBookAsRead(bookId)
        else -> {
            dao.deleteBook(bookId)
            dao.deletePagesForBook(bookId)
            dao.deleteChaptersForBook(bookId)
            dao.deleteHighlightsForBook(bookId)
        }
    }
}

/**
 * Runs the same four deletes for each listed book in turn, and an empty list deletes nothing.
 */
suspend fun deleteBooks(
    list: List<Book>,
    dao: HighlightDao
) {
    val it = list.iterator()
    while (it.hasNext()) {
        val entry = it.next()
        val bookId = entry.id
        dao.deleteBook(bookId)
        dao.deletePagesForBook(bookId)
        dao.deleteChaptersForBook(bookId)
        dao.deleteHighlightsForBook(bookId)
    }
}
