/*
 * Tests the reader through MainActivity under Robolectric, with PDF rendering handled by
 * ShadowPdfRenderer. Books are written as files under filesDir and stored in the database
 * directly, then opened by tapping their title in the library. Assertions read the visible text
 * nodes and the lastPage saved through the DAO. Two tests skip the UI: one runs
 * HighlightSyncAction on a hand-built pager state and checks what it saves, and the other checks
 * how HtmlPaginator.parseHtml splits mixed blocks.
 */
package com.welrolor.minimalreader

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.BookPage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.BookRef
import unnamed.HighlightSyncAction
import unnamed.HtmlPaginator
import unnamed.TextBlock

/**
 * The reader, from a book tapped in the library: its first page shows, pages turn by swiping, the
 * place is saved and found again, back returns to the library.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfRenderer::class])
class ReaderTest : ReaderTestBase() {
    /** Three chapters: text on two pages, one large image, and a long text on several pages. */
    private fun textBook(): Int {
        val dir = File(context.filesDir, "books/three").apply { mkdirs() }
        // A 600×600 PNG at full quality, so the image chapter has a real file to load.
        File(dir, "pic.png").outputStream().use { Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Chapter order is page order: 12 "Alpha" paragraphs, then the image, then 30 "Gamma"
        // paragraphs.
        val chapters = listOf(
            File(dir, "one.html").apply { writeText(paragraphs("Alpha", 12)) },
            File(dir, "two.html").apply { writeText("<html><body><img src=\"pic.png\"/></body></html>") },
            File(dir, "three.html").apply { writeText(paragraphs("Gamma", 30)) }
        )
        // 3 counts files, not screen pages; the reader lays out the screen pages itself.
        return storeBook("Three", 3, chapters)
    }

    /** A PDF of three pages (its page count is what ShadowPdfRenderer reads). */
    private fun pdfBook(): Int = runBlocking {
        // Builds "3 0 R 4 0 R 5 0 R", the page tree's Kids, and objects 3 to 5, each a 200×200
        // page whose Parent is object 2.
        val kids = (3..5).joinToString(" ") { "$it 0 R" }
        val objects = (3..5).joinToString("\n") { "$it 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj" }
        val pdf = File(context.filesDir, "books/doc.pdf").apply {
            parentFile!!.mkdirs()
            writeText("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [$kids] /Count 3 >> endobj\n$objects\ntrailer << /Root 1 0 R >>\n%%EOF\n")
        }
        // Stored without storeBook, so the book has no chapters, only one page whose content is
        // the PDF's path.
        val id = dao.insertBook(Book(title = "Doc", author = "A", coverColor = "#112233", totalPages = 3)).toInt()
        dao.insertPages(listOf(BookPage(bookId = id, pageIndex = 0, content = pdf.absolutePath)))
        id
    }

    private fun start() {
        startProgram()
    }

    /** Taps the book in the library, which opens it in the reader. */
    private fun openFromLibrary(title: String) {
        screen.waitFor { title in screen.texts() }
        screen.click(title)
    }

    private fun back() {
        controller.get().onBackPressedDispatcher.onBackPressed()
        // 200 ms lets the library recompose before its titles are read.
        screen.idle(200)
    }

    /** The page's own paragraphs, by their numbers (the drawer's table of contents left out). */
    private fun paragraphNumbers(word: String) = screen.texts().filter { it.startsWith("$word ") }.map { it.split(" ")[1].toInt() }
    /**
     * Every page paragraph of either text chapter; the result is empty on the image page.
     */
    private fun pageTexts() = screen.texts().filter { it.startsWith("Alpha ") || it.startsWith("Gamma ") }
    /**
     * The DAO call suspends, so it runs in runBlocking; the book must exist or !! throws.
     */
    private fun lastPage(id: Int) = runBlocking { dao.getBookById(id)!!.lastPage }
    /**
     * A right-to-left drag across the middle, in screen fractions, turns to the next page in
     * horizontal mode.
     */
    private fun swipeToNextPage() = screen.swipe(0.9f, 0.5f, 0.1f, 0.5f)

    @Test
    fun textBookOpensSwipesThroughItsChaptersAndReopensOnTheSavedPage() {
        val id = textBook()
        start()
        openFromLibrary("Three")
        screen.waitFor { paragraphNumbers("Alpha").firstOrNull() == 1 }
        // The other chapters are laid out in the background; their page counts are cached then.
        screen.waitFor { prefs.all.keys.any { it.startsWith("book_${id}_counts_") } }
        val first = paragraphNumbers("Alpha")

        swipeToNextPage()
        // Every number on the new page exceeds the last page's highest, so the text moved forward
        // without repeating.
        screen.waitFor { paragraphNumbers("Alpha").let { it.isNotEmpty() && it.min() > first.max() } }
        swipeToNextPage()
        // The image chapter has a page of its own: the image (it opens the viewer) and no text.
        screen.waitFor { pageTexts().isEmpty() && screen.nodes().any { it.config.getOrNull(SemanticsActions.OnClick) != null } }
        swipeToNextPage()
        screen.waitFor { paragraphNumbers("Gamma").firstOrNull() == 1 }
        val gammaFirst = paragraphNumbers("Gamma")
        swipeToNextPage()
        // >= lets the page begin with the paragraph the previous page ended on.
        screen.waitFor { paragraphNumbers("Gamma").let { it.isNotEmpty() && it.min() >= gammaFirst.max() } }
        val saved = pageTexts()
        // Two Alpha pages (0, 1), the image page (2) and two Gamma pages (3, 4): four swipes reach
        // index 4, and that is what is saved.
        screen.waitFor { lastPage(id) == 4 }

        back()
        openFromLibrary("Three")
        // Reopened on the saved page, it shows exactly the texts it showed then.
        screen.waitFor { pageTexts() == saved }
    }

    @Test
    fun scrollModeShowsThePagesInAVerticalPager() {
        // false switches to the vertical pager, so the swipe below runs bottom to top.
        prefs.edit().putBoolean("is_horizontal_mode", false).commit()
        textBook()
        start()
        openFromLibrary("Three")
        screen.waitFor { paragraphNumbers("Alpha").firstOrNull() == 1 }
        val first = paragraphNumbers("Alpha")
        screen.swipe(0.5f, 0.9f, 0.5f, 0.1f)
        screen.waitFor { paragraphNumbers("Alpha").let { it.isNotEmpty() && it.min() > first.max() } }
    }

    @Test
    fun pdfPagesTurnAndTheBookReopensOnTheSavedPage() {
        val id = pdfBook()
        start()
        openFromLibrary("Doc")
        // Robolectric cannot render a PDF page (see ShadowPdfRenderer): the page says so, and no
        // loading spinner is drawn over it.
        val error = "Ошибка: Файл поврежден или не найден"
        screen.waitFor { error in screen.texts() }
        // ProgressBarRangeInfo is what Compose progress indicators expose, so no node with it
        // means no spinner.
        assertFalse(screen.nodes().any { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null })
        swipeToNextPage()
        // One swipe reaches page index 1, and that is saved.
        screen.waitFor { lastPage(id) == 1 }

        back()
        openFromLibrary("Doc")
        screen.waitFor { error in screen.texts() }
        screen.idle(500)
        // Had it opened on the first page, showing it would have saved page 0.
        assertEquals(1, lastPage(id))
        back()
        // Back on the library: the title shows and the error page is gone.
        screen.waitFor { "Doc" in screen.texts() && error !in screen.texts() }
    }

    @Test
    fun topBarBackSavesTheProgressBeforeItLeaves() {
        val id = textBook()
        // A pager of five pages, standing on page 3.
        val pager = PagerState(currentPage = 3) { 5 }
        // Pages 0–1 belong to chapter "one" and 2–4 to "three"; starts gives each chapter's first
        // page index.
        val pages = mutableStateOf((0 until 5).map { BookRef(emptyList(), if (it < 2) "one" else "three") })
        val starts = mutableStateOf(mapOf("one" to 0, "three" to 2))
        var pageWhenBack = -1
        // The callback records lastPage at the moment it runs, so its value shows whether the save
        // came before it. The scope is on Dispatchers.Main, which runs on Robolectric's paused
        // main looper.
        HighlightSyncAction(pager, CoroutineScope(Dispatchers.Main), { pageWhenBack = lastPage(id) }, pages, starts, dao, id).invoke()
        // Idles the main looper every 10 ms, for up to 10 seconds, until the callback has run.
        val end = System.currentTimeMillis() + 10_000
        while (pageWhenBack == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(3, pageWhenBack)
        runBlocking { dao.getBookById(id)!! }.let {
            // The setup gives these values: page 3, five pages, and offset 1 = 3 − 2, page 3's
            // distance from chapter three's first page.
            assertEquals(listOf(3, 5, 1), listOf(it.lastPage, it.totalPages, it.lastChapterOffset))
            assertEquals("three", it.lastChapterPath)
        }
    }

    @Test
    fun aListBesideOtherBlocksKeepsItsItems() {
        // The paragraph and each list item, from both ul and ol, come out as separate blocks in
        // document order; the cast throws if any block is not a TextBlock.
        val blocks = HtmlPaginator.parseHtml("<html><body><p>Before</p><ul><li>One</li><li>Two</li></ul><ol><li>Three</li></ol></body></html>", "")
        assertEquals(listOf("Before", "One", "Two", "Three"), blocks.map { (it as TextBlock).text })
    }
}
