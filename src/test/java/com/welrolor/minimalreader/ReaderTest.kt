package com.welrolor.minimalreader

import android.graphics.Bitmap
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.BookPage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import unnamed.BookRef
import unnamed.HighlightSyncAction
import unnamed.NativeTestScreen

/** The reader: a book opens on its first page, pages turn by swiping, the place is kept, back leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfRenderer::class])
class ReaderTest {
    private val context = RuntimeEnvironment.getApplication().also { ComposeDriver.bindRoomService(it) }
    private val dao = AppDatabase.getDatabase(context).highlightDao()
    private var left = 0
    private val opened = mutableListOf<ActivityController<ComponentActivity>>()

    @After
    fun tearDown() {
        opened.forEach { if (!it.get().isDestroyed) close(it) }
        runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(context).clearAllTables() }
    }

    private fun html(body: String) = "<html><body>$body</body></html>"
    private fun paragraphs(word: String, count: Int) = (1..count).joinToString("") { "<p>$word $it " + "word ".repeat(30) + "</p>" }

    /** Three chapters: text on two pages, one large image, and a long text on several pages. */
    private fun textBook(): Int = runBlocking {
        val dir = File(context.filesDir, "books/three").apply { mkdirs() }
        File(dir, "pic.png").outputStream().use { Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val chapters = listOf(
            File(dir, "one.html").apply { writeText(html(paragraphs("Alpha", 12))) },
            File(dir, "two.html").apply { writeText(html("<img src=\"pic.png\"/>")) },
            File(dir, "three.html").apply { writeText(html(paragraphs("Gamma", 30))) }
        )
        val id = dao.insertBook(Book(title = "Three", author = "A", coverColor = "#112233", totalPages = 3)).toInt()
        dao.insertPages(chapters.mapIndexed { i, f -> BookPage(bookId = id, pageIndex = i, content = f.absolutePath) })
        dao.insertChapters(chapters.mapIndexed { i, f -> BookChapter(bookId = id, title = "Chapter ${i + 1}", contentSrc = f.absolutePath) })
        id
    }

    private fun pdfBook(): Int = runBlocking {
        val pages = (3..5).joinToString(" ") { "$it 0 R" }
        val objects = (3..5).joinToString("\n") { "$it 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj" }
        val pdf = File(context.filesDir, "books/doc.pdf").apply {
            parentFile!!.mkdirs()
            writeText("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [$pages] /Count 3 >> endobj\n$objects\ntrailer << /Root 1 0 R >>\n%%EOF\n")
        }
        val id = dao.insertBook(Book(title = "Doc", author = "A", coverColor = "#112233", totalPages = 3)).toInt()
        dao.insertPages(listOf(BookPage(bookId = id, pageIndex = 0, content = pdf.absolutePath)))
        id
    }

    private fun open(bookId: Int): Pair<ActivityController<ComponentActivity>, ComposeDriver> {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent { NativeTestScreen(activity, bookId) { left++ } }
        opened += controller
        return controller to ComposeDriver(activity)
    }

    private fun close(controller: ActivityController<ComponentActivity>) {
        controller.pause().stop().destroy()
        // Background work of the screen ends with it; what it still posts to the main thread is run
        // here, so that no dispatch of this test is left pending for the next one.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The page's own texts (the drawer's table of contents left out). */
    private fun ComposeDriver.page() = texts().filter { it.startsWith("Alpha") || it.startsWith("Gamma") }
    private fun ComposeDriver.paragraph(word: String) = page().filter { it.startsWith(word) }.map { it.split(" ")[1].toInt() }
    private fun lastPage(id: Int) = runBlocking { dao.getBookById(id)!!.lastPage }
    private fun countsCached(id: Int) = context.getSharedPreferences("reader_settings", 0).all.keys.any { it.startsWith("book_${id}_counts_") }

    @Test
    fun textBookOpensSwipesThroughItsChaptersAndReopensOnTheSavedPage() {
        val id = textBook()
        var (controller, ui) = open(id)
        ui.waitUntil("the first page") { ui.paragraph("Alpha").firstOrNull() == 1 }
        ui.waitUntil("all chapters laid out") { countsCached(id) }
        val first = ui.paragraph("Alpha")

        ui.swipe(0.9f, 0.5f, 0.1f, 0.5f)
        ui.waitUntil("the next page") { ui.paragraph("Alpha").isNotEmpty() && ui.paragraph("Alpha").min() > first.max() }
        ui.swipe(0.9f, 0.5f, 0.1f, 0.5f)
        // The image chapter has a page of its own: the image and no text.
        ui.waitUntil("the image page") { ui.page().isEmpty() && ui.nodes().any { it.config.getOrNull(SemanticsActions.OnClick) != null } }
        ui.swipe(0.9f, 0.5f, 0.1f, 0.5f)
        ui.waitUntil("the long chapter") { ui.paragraph("Gamma").firstOrNull() == 1 }
        val gammaFirst = ui.paragraph("Gamma")
        ui.swipe(0.9f, 0.5f, 0.1f, 0.5f)
        ui.waitUntil("its second page") { ui.paragraph("Gamma").isNotEmpty() && ui.paragraph("Gamma").min() >= gammaFirst.max() }
        val saved = ui.page()
        ui.waitUntil("the place saved") { lastPage(id) == 4 }
        close(controller)

        open(id).let { controller = it.first; ui = it.second }
        ui.waitUntil("the saved page again") { ui.page() == saved }
        close(controller)
    }

    @Test
    fun scrollModeShowsThePagesInAVerticalPager() {
        context.getSharedPreferences("reader_settings", 0).edit().putBoolean("is_horizontal_mode", false).commit()
        val id = textBook()
        val (controller, ui) = open(id)
        ui.waitUntil("the first page") { ui.paragraph("Alpha").firstOrNull() == 1 }
        val first = ui.paragraph("Alpha")
        ui.swipe(0.5f, 0.9f, 0.5f, 0.1f)
        ui.waitUntil("the next page") { ui.paragraph("Alpha").isNotEmpty() && ui.paragraph("Alpha").min() > first.max() }
        close(controller)
    }

    @Test
    fun pdfPagesTurnReopenOnTheSavedPageAndBackLeaves() {
        val id = pdfBook()
        var (controller, ui) = open(id)
        // Robolectric cannot render a PDF page (see ShadowPdfRenderer): the page says so, and no
        // loading spinner is drawn over it.
        val error = "Ошибка: Файл поврежден или не найден"
        ui.waitUntil("the first PDF page") { ui.texts().contains(error) }
        assertFalse(ui.nodes().any { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null })
        ui.swipe(0.9f, 0.5f, 0.1f, 0.5f)
        ui.waitUntil("the second page saved") { lastPage(id) == 1 }
        close(controller)

        open(id).let { controller = it.first; ui = it.second }
        ui.waitUntil("the PDF again") { ui.texts().contains(error) }
        repeat(30) { ui.frame() }
        assertEquals(1, lastPage(id))
        // System back leaves the reader (the drawer, which back would close first, is opened by a
        // tap on a rendered page, and Robolectric renders none).
        controller.get().onBackPressedDispatcher.onBackPressed()
        ui.frame()
        assertEquals(1, left)
        close(controller)
    }

    @Test
    fun topBarBackSavesTheProgressBeforeItLeaves() {
        val id = textBook()
        val pager = PagerState(currentPage = 3) { 5 }
        val pages = mutableStateOf((0 until 5).map { BookRef(emptyList(), if (it < 2) "one" else "three") })
        val starts = mutableStateOf(mapOf("one" to 0, "three" to 2))
        var backAt = -1
        val back = HighlightSyncAction(pager, CoroutineScope(Dispatchers.Main), { backAt = lastPage(id) }, pages, starts, dao, id)
        back.invoke()
        val end = System.currentTimeMillis() + 10_000
        while (backAt == -1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(3, backAt)
        runBlocking { dao.getBookById(id)!! }.let {
            assertEquals(listOf(3, 5, 1), listOf(it.lastPage, it.totalPages, it.lastChapterOffset))
            assertEquals("three", it.lastChapterPath)
        }
    }
}
