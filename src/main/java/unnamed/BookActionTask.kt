package unnamed

import com.welrolor.minimalreader.data.HighlightDao

suspend fun BookActionTask(dao: HighlightDao, bookId: Int, action: Int) {
    // Action 0 marks the book read; any other value deletes it with its pages, chapters and
    // highlights.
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
