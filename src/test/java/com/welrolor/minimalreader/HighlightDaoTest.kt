/*
 * Drives one book through every DAO table on the app's Room database. A book, its pages, a chapter
 * and a highlight are inserted and read back. The book's progress, shelves and read state are then
 * updated, and finally every row is deleted. Later steps use the ids that the inserts return, so
 * the calls must run in this order.
 */
package com.welrolor.minimalreader

import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.BookPage
import com.welrolor.minimalreader.data.Highlight
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HighlightDaoTest {
    @Test
    fun everyTableIsWrittenReadUpdatedAndDeleted() = runBlocking {
        val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).highlightDao()
        // insertBook returns the new row id as a Long. As an Int it becomes the bookId that the
        // pages, chapter and highlight point to.
        val id = dao.insertBook(Book(title = "T", author = "A", coverColor = "#112233", totalPages = 10)).toInt()
        assertEquals(1, dao.getBookCount())
        // Page 1 is inserted before page 0. The check below expects "a", "b", so pages come back
        // ordered by pageIndex, not by insertion.
        dao.insertPages(listOf(BookPage(bookId = id, pageIndex = 1, content = "b"), BookPage(bookId = id, pageIndex = 0, content = "a")))
        dao.insertChapters(listOf(BookChapter(bookId = id, title = "One", contentSrc = "a")))
        val hid = dao.insertHighlight(Highlight(bookId = id, pageIndex = 0, text = "x", color = "#FFCCD5", groupId = 7, chapterPath = "a", chapterOffset = 3)).toInt()
        assertEquals(listOf("a", "b"), dao.getPagesForBook(id).map { it.content })
        assertEquals("One", dao.getChaptersForBook(id).single().title)
        assertEquals(hid, dao.getHighlightsForPage(id, 0).first().single().id)

        dao.updateReadingProgress(id, 4, 10, "a", 12)
        dao.getBookById(id)!!.let { assertEquals(listOf(4, 10, 12), listOf(it.lastPage, it.totalPages, it.lastChapterOffset)); assertEquals("a", it.lastChapterPath) }
        dao.updateBookShelf(id, "Fiction, Later")
        dao.markBookAsRead(id)
        // Marking as read moves lastPage to 9, the last index of the 10 pages, and overwrites the
        // 4 set above.
        dao.getAllBooks().first().single().let { assertEquals("Fiction, Later", it.shelfName); assertEquals(9, it.lastPage) }

        dao.deleteHighlightById(hid)
        assertEquals(0, dao.getAllHighlightsForBook(id).first().size)
        dao.deletePagesForBook(id)
        dao.deleteChaptersForBook(id)
        dao.deleteBook(id)
        // The sum is zero only when the pages, the chapters and the book are all gone.
        assertEquals(0, dao.getPagesForBook(id).size + dao.getChaptersForBook(id).size + dao.getBookCount())
        assertNull(dao.getBookById(id))
    }
}
