/*
 * Robolectric tests of moving through an open book. openBook() writes a three-chapter book, opens
 * it, and waits until the page counts kept in the preferences stop changing, so later page numbers
 * are final. Gestures are built as MotionEvents on the decor view at fractions of its size, keys
 * go through dispatchKeyEvent, and sliders, fields and clicks use semantics actions directly. The
 * footnote test calls BookImportTask on its own, with no screen. The PDF tests store rows through
 * dao and swap PdfRenderer and its Page for shadows that give three blank 100 by 100 pages.
 */
package com.welrolor.minimalreader

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.AnnotatedString
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.BookPage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import unnamed.BookImportTask
import unnamed.BookRef
import unnamed.BookmarkHolder
import unnamed.TextBlock

/**
 * Moving about in a book, from a book tapped in the library: tap zones, volume keys, the bars,
 * the sliders and the page jump, the table of contents, the search, a footnote marker, an image.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfRenderer::class])
class ReaderNavigationTest : ReaderTestBase() {
    /** Three chapters: text on two pages (its first paragraph holds a note marker), one image, a long text. */
    private fun openBook() {
        val dir = File(context.filesDir, "books/three").apply { mkdirs() }
        // A blank 600 by 600 PNG written next to the chapters; chapter two refers to it by the
        // relative name pic.png.
        File(dir, "pic.png").outputStream().use { Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val chapters = listOf(
            File(dir, "one.html").apply { writeText(paragraphs("Alpha", 12, "<p>Marked [1] " + "word ".repeat(60) + "</p>")) },
            File(dir, "two.html").apply { writeText("<html><body><img src=\"pic.png\"/></body></html>") },
            File(dir, "three.html").apply { writeText(paragraphs("Gamma", 30) .replace("Gamma 7 ", "Gamma 7 zebra ") + "<p>[1] The note.</p>") }
        )
        storeBook("Three", 3, chapters)
        startProgram()
        screen.waitFor { "Three" in screen.texts() }
        screen.click("Three")
        // The first chapter's opening page, with the marker paragraph first.
        screen.waitFor { "Marked [1] " in pageTexts().firstOrNull().orEmpty() }
        // The chapters after the first are laid out in the background, their page counts cached as
        // they come; the page count is final once the cached counts stop changing.
        val counts = { prefs.all.filterKeys { it.startsWith("book_") && it.contains("_counts_") }.values.toString() }
        var last = ""
        screen.waitFor {
            val now = counts()
            (now == last && now != "[]").also { last = now; screen.idle(200); Thread.sleep(300) }
        }
    }

    private fun pageTexts() = screen.texts().filter { it.startsWith("Alpha ") || it.startsWith("Gamma ") || it.startsWith("Marked ") }
    /**
     * From "Gamma 7 zebra word …" it returns 7; the marker paragraph is skipped, and null means no
     * numbered paragraph starts on the page.
     */
    private fun firstNumber() = pageTexts().firstOrNull { !it.startsWith("Marked ") }?.split(" ")?.get(1)?.toInt()
    /**
     * "Chapters" appears only as a bar button, so its text shows whether the bars are up.
     */
    private fun barsShown() = "Chapters" in screen.texts()
    /** The page counter of the top bar ("3 / 9"): the 1-based page shown. */
    private fun counter() = screen.texts().firstOrNull { Regex("\\d+ / \\d+").matches(it) }

    /** A finger tap at a point of the reader (fractions of its size). */
    private fun tap(x: Float, y: Float) {
        val view = controller.get().window.decorView
        val start = SystemClock.uptimeMillis()
        MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x * view.width, y * view.height, 0).also { view.dispatchTouchEvent(it) }.recycle()
        screen.idle(48)
        MotionEvent.obtain(start, start + 48, MotionEvent.ACTION_UP, x * view.width, y * view.height, 0).also { view.dispatchTouchEvent(it) }.recycle()
        // The 600 ms after the tap lets a page turn or the bars' animation finish before the
        // caller checks.
        screen.idle(600)
    }

    /** Just below the top of a paragraph in the middle of the page (a fraction of the height). */
    private fun paragraphTop(): Float {
        val height = controller.get().window.decorView.height
        val tops = screen.nodes().filter { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith("Alpha ") || it.text.startsWith("Gamma ") } }
            .map { it.boundsInRoot.top + 10f }
        // Picks the top nearest the middle height and returns it as a fraction: with a height of
        // 800 and tops 390 and 530 it returns 390 / 800 ≈ 0.49.
        return tops.minBy { Math.abs(it - height / 2f) } / height
    }

    /** Two taps in quick succession at a point of the reader (fractions of its size). */
    private fun doubleTap(x: Float, y: Float) {
        val view = controller.get().window.decorView
        val start = SystemClock.uptimeMillis()
        // Two down–up pairs 120 ms apart, each 50 ms long, fit a double tap rather than two
        // separate taps.
        for (at in listOf(start, start + 120)) {
            MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x * view.width, y * view.height, 0).also { view.dispatchTouchEvent(it) }.recycle()
            MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x * view.width, y * view.height, 0).also { view.dispatchTouchEvent(it) }.recycle()
            screen.idle(16)
        }
        screen.idle(600)
    }

    private fun showBars() {
        tap(0.5f, 0.5f)
        screen.waitFor { barsShown() }
    }

    private fun key(code: Int) {
        // Both down and up are sent, as a real key press gives them.
        controller.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        controller.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        screen.idle(600)
    }

    @Test
    fun tapZonesTurnThePageAndTheMiddleShowsAndHidesTheBars() {
        openBook()
        // On a paragraph's first line (the margins are 8 % of the width) and beside the text.
        for ((back, next) in listOf(0.15f to 0.85f, 0.03f to 0.97f)) {
            tap(next, paragraphTop())
            screen.waitFor { (firstNumber() ?: 0) > 3 }
            // The wait lets the turn animation end so the back tap hits the new page.
            screen.idle(1000)
            tap(back, paragraphTop())
            screen.waitFor { "Marked [1] " in pageTexts().firstOrNull().orEmpty() }
        }
        // The four side taps turned pages without showing the bars.
        assertFalse(barsShown())
        showBars()
        tap(0.5f, 0.5f)
        screen.waitFor { !barsShown() }
        // The top band toggles the bars too, and a tap at the edge turns no page without tap navigation.
        tap(0.5f, 0.03f)
        screen.waitFor { barsShown() }
        tap(0.5f, 0.5f)
        screen.waitFor { !barsShown() }
    }

    @Test
    fun edgeTapsToggleTheBarsWhenTapNavigationIsOff() {
        // commit() writes synchronously, so the reader sees the setting when openBook() starts it.
        prefs.edit().putBoolean("tap_navigation", false).commit()
        openBook()
        tap(0.95f, 0.5f)
        screen.waitFor { barsShown() }
        // The counter still reads page 1: the tap near the right edge showed the bars and turned
        // nothing.
        assertEquals("1", counter()!!.substringBefore(" "))
    }

    @Test
    fun volumeKeysTurnPagesOnlyWhenVolumeNavigationIsOn() {
        prefs.edit().putBoolean("volume_navigation", true).commit()
        openBook()
        key(KeyEvent.KEYCODE_VOLUME_DOWN)
        screen.waitFor { (firstNumber() ?: 0) > 3 }
        key(KeyEvent.KEYCODE_VOLUME_UP)
        screen.waitFor { "Marked [1] " in pageTexts().firstOrNull().orEmpty() }
    }

    @Test
    fun volumeKeysAreLeftAloneWhenVolumeNavigationIsOff() {
        openBook()
        // Only the down event is sent; the page stays on the opening one.
        val down = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)
        controller.get().dispatchKeyEvent(down)
        screen.idle(600)
        assertTrue("Marked [1] " in pageTexts().firstOrNull().orEmpty())
    }

    @Test
    fun pageJumpLandsOnTheTypedPage() {
        openBook()
        showBars()
        // Clicking the counter's text opens the page jump dialog.
        screen.click(counter()!!)
        screen.waitFor { "Go to page" in screen.texts() }
        val field = screen.nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        // SetText replaces the field's text; the dialog then shows which chapter the number falls
        // in before Go is pressed.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("3"))
        // The third page is the image chapter's.
        screen.waitFor { "Chapter: Chapter 2" in screen.texts() }
        screen.click("Go")
        screen.waitFor { counter()?.startsWith("3 / ") == true }
    }

    @Test
    fun topBarSliderLandsOnThePageItShows() {
        // Both flags are committed before the book opens; the test relies on them leaving a
        // movable slider in the top bar.
        prefs.edit().putBoolean("swap_main_hud", true).putBoolean("progress_bar_locked", false).commit()
        openBook()
        showBars()
        // The total is the number after "/ " in the counter, e.g. 9 from "1 / 9".
        val total = counter()!!.substringAfter("/ ").toInt()
        val slider = screen.nodes().first { it.config.getOrNull(SemanticsActions.SetProgress) != null }
        // The slider shows page i as (i + 1) / total; a value inside the third page's stretch.
        slider.config[SemanticsActions.SetProgress].action!!.invoke(3.5f / total)
        // The pager animates there, through the pages before it (the count may still grow meanwhile).
        screen.idle(2000)
        assertEquals("3", counter()!!.substringBefore(" "))
    }

    @Test
    fun aChapterOfTheTableOfContentsOpensOnItsFirstPage() {
        openBook()
        showBars()
        // The button opens the contents drawer.
        screen.click("Chapters")
        // The open drawer's scrim closes it.
        screen.waitFor { "Close navigation menu" in screen.texts() }
        screen.click("Chapter 3")
        // Chapter 3's first page starts with Gamma 1, and the drawer has closed.
        screen.waitFor { firstNumber() == 1 && pageTexts().first().startsWith("Gamma ") && "Close navigation menu" !in screen.texts() }
    }

    @Test
    fun searchListsTheHitsAndAHitOpensItsPage() {
        openBook()
        showBars()
        screen.click("Search")
        // A lambda, so the field node is looked up again after each recomposition.
        val field = { screen.nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null } }
        // A query that no chapter holds yields "Nothing found".
        field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("qqqq"))
        screen.waitFor { "Nothing found" in screen.texts() }
        field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("zebra"))
        // Each hit row ends with "· " and the chapter title; only chapter 3's paragraph 7 holds
        // "zebra".
        screen.waitFor { screen.texts().any { it.endsWith("· Chapter 3") } }
        screen.click(screen.texts().first { it.endsWith("· Chapter 3") })
        screen.waitFor { pageTexts().any { it.startsWith("Gamma 7 zebra") } }
    }

    @Test
    fun aTapOnANoteMarkerDoesNotFailAndStillShowsTheBars() {
        openBook()
        // The node holding the first paragraph, whose text starts with the marker.
        val marker = screen.nodes().first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith("Marked [1]") } }
        val view = controller.get().window.decorView
        val bounds = marker.boundsInRoot
        // The marker sits near the start of the paragraph's first line.
        tap((bounds.left + 80f) / view.width, (bounds.top + 20f) / view.height)
        // The tap must end with the bars shown, as a plain middle tap does.
        screen.waitFor { barsShown() }
    }

    @Test
    fun anImageOpensTheViewerAndItsCloseButtonLeavesIt() {
        openBook()
        // Two taps at the right edge: the first reaches the first chapter's second page, the
        // second the image chapter, whose page has no text.
        tap(0.95f, 0.5f)
        screen.waitFor { (firstNumber() ?: 0) > 3 }
        tap(0.95f, 0.5f)
        screen.waitFor { pageTexts().isEmpty() }
        // The image: clickable, with neither text nor description (the drawer's rows have text).
        val image = screen.nodes().first {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null &&
                it.config.getOrNull(SemanticsProperties.ContentDescription) == null
        }
        image.config[SemanticsActions.OnClick].action!!.invoke()
        screen.waitFor { "Fullscreen Image" in screen.texts() }
        screen.click("Close")
        screen.waitFor { "Fullscreen Image" !in screen.texts() }
    }

    @Test
    fun aDragOnTheLeftEdgeSetsTheBrightnessWhenSwipeBrightnessIsOn() {
        // Swipe is on and the stored level is 0.5 before the book opens.
        prefs.edit().putBoolean("swipe_brightness", true).putFloat("manual_brightness", 0.5f).commit()
        openBook()
        // An upward drag at 5 % of the width, from 70 % to 40 % of the height.
        screen.swipe(0.05f, 0.7f, 0.05f, 0.4f)
        // With a default of 0.5, the wait succeeds only once the stored level has risen.
        screen.waitFor { prefs.getFloat("manual_brightness", 0.5f) > 0.5f }
        assertFalse(prefs.getBoolean("auto_brightness", true))
        // The window and the preferences agree within 0.001.
        assertEquals(prefs.getFloat("manual_brightness", 0f), controller.get().window.attributes.screenBrightness, 0.001f)
        // The drag turned no page.
        assertTrue("Marked [1] " in pageTexts().firstOrNull().orEmpty())
    }

    /**
     * The note lookup behind a footnote tap (reached from the page only through the marker patterns,
     * which are emptied): a line that starts with the marker, or the lines under a marker alone on
     * its line, found in another chapter's file; none for a marker that no chapter holds.
     */
    @Test
    fun theNoteLookupFindsANoteLineOrTheBlockUnderAMarker() {
        val dir = File(context.filesDir, "books/notes").apply { mkdirs() }
        val text = File(dir, "text.html").apply { writeText("<html><body><p>A marker [1] and [2].</p></body></html>") }
        val notes = File(dir, "notes.html").apply {
            writeText("<html><body><p>[1] The first note.</p><p>[2]</p><p>Second note.</p><p>Its second line.</p><p>[3]</p><p>Third.</p><p>* A starred note.</p></body></html>")
        }
        // One page whose single block is the marker line, tied to the text file's path; the lookup
        // gets it both as the current page and inside pages.
        val pages = mutableStateOf(listOf(BookRef(listOf(TextBlock("A marker [1] and [2].", 0, false)), text.absolutePath)))
        // Both files as chapters of book 1, so the note can be found in a file other than the
        // marker's.
        val chapters = mutableStateOf(listOf(text, notes).map { BookChapter(bookId = 1, title = it.name, contentSrc = it.absolutePath) })
        fun note(marker: String): Any? {
            // "pending" marks that the callback has not run; any answer, null included, replaces
            // it.
            val result = BookmarkHolder("pending")
            CoroutineScope(Dispatchers.IO).launch {
                BookImportTask(context).findNoteForBookmark(BookmarkHolder(marker), pages.value[0], pages, chapters) { result.value = it.value }
            }
            // The lookup runs on Dispatchers.IO and answers through a callback, so the loop pumps
            // the main looper every 10 ms for up to 10 s; on timeout "pending" is returned and the
            // assertion fails.
            val end = System.currentTimeMillis() + 10_000
            while (result.value == "pending" && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            return result.value
        }
        assertEquals("[1] The first note.", note("1"))
        // A marker alone on its line takes the paragraphs after it, joined by a blank line, up to
        // the next marker "[3]".
        assertEquals("Second note.\n\nIts second line.", note("2"))
        // No chapter holds [7], so the callback gets null.
        assertEquals(null, note("7"))
        // The starred line is returned whole, its "*" included.
        assertEquals("* A starred note.", note("*"))
    }

    @Test
    @Config(shadows = [ShadowDrawnPdfRenderer::class, ShadowDrawnPdfPage::class])
    fun aPdfPageIsDrawnAndATapOpensTheContentsUnlessADoubleTapZoomedIt() {
        // The book row has 3 pages and one page row pointing at the PDF; the file holds only a
        // header, since the shadows never read it.
        runBlocking {
            val pdf = File(context.filesDir, "books/doc.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4\n%%EOF\n") }
            val id = dao.insertBook(Book(title = "Doc", author = "A", coverColor = "#112233", totalPages = 3)).toInt()
            dao.insertPages(listOf(BookPage(bookId = id, pageIndex = 0, content = pdf.absolutePath)))
        }
        startProgram()
        screen.waitFor { "Doc" in screen.texts() }
        screen.click("Doc")
        screen.waitFor { "PDF Page" in screen.texts() }
        // No progress indicator remains once the page is drawn.
        assertFalse(screen.nodes().any { it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo) != null })
        // A swipe on the unzoomed page turns it (the progress saved is the page shown).
        screen.swipe(0.8f, 0.5f, 0.2f, 0.5f)
        // lastPage of the only book becomes 1, the second page counted from 0.
        screen.waitFor { runBlocking { dao.getAllBooks().first().first().lastPage } == 1 }
        // A single tap counts once the double-tap time (real time) has passed.
        val drawerOpen = { "Close navigation menu" in screen.texts() }
        // On an unzoomed PDF page, a single middle tap opens the contents drawer.
        tap(0.5f, 0.5f)
        screen.waitFor { drawerOpen() }
        screen.click("Close navigation menu")
        screen.waitFor { !drawerOpen() }
        // The double tap zooms the page; the single tap after it must then open nothing.
        doubleTap(0.5f, 0.5f)
        tap(0.5f, 0.5f)
        // An unzoomed page would have opened the drawer within this time (about 1.5 s here).
        repeat(20) { Thread.sleep(200); screen.idle(100) }
        assertFalse(drawerOpen())
    }

    @Test
    @Config(shadows = [ShadowDrawnPdfRenderer::class, ShadowDrawnPdfPage::class])
    fun theTopBarsRotateTurnsAPdfPageAQuarter() {
        runBlocking {
            val dir = File(context.filesDir, "books/mixed").apply { mkdirs() }
            val text = File(dir, "one.html").apply { writeText(paragraphs("Alpha", 2)) }
            val pdf = File(dir, "doc.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
            val id = dao.insertBook(Book(title = "Mixed", author = "A", coverColor = "#112233", totalPages = 4)).toInt()
            // The text file becomes page 0 and the PDF page 1.
            dao.insertPages(listOf(text, pdf).mapIndexed { i, f -> BookPage(bookId = id, pageIndex = i, content = f.absolutePath) })
        }
        startProgram()
        screen.waitFor { "Mixed" in screen.texts() }
        screen.click("Mixed")
        screen.waitFor { pageTexts().isNotEmpty() }
        // The bars cannot be shown on a PDF page (a tap there opens the contents): they are shown on
        // the text page and stay shown on the PDF page after it.
        showBars()
        screen.swipe(0.8f, 0.5f, 0.2f, 0.5f)
        screen.waitFor { "PDF Page" in screen.texts() }
        // Bounds of the node labelled "PDF Page", looked up again on each call.
        val page = { screen.nodes().first { "PDF Page" in screen.labelsOf(it) }.boundsInRoot }
        val before = page()
        screen.click("Rotate")
        screen.idle(500)
        // The tall page laid on its side is as wide as before and less tall.
        val after = page()
        // The width stays equal within 1 px, and the height drops by more than 50 px.
        assertEquals(before.width, after.width, 1f)
        assertTrue(after.height < before.height - 50f)
    }
}

/** Opens a PDF as a document of three pages, each a 100 by 100 page that draws nothing (Robolectric cannot draw one). */
@Implements(PdfRenderer::class)
class ShadowDrawnPdfRenderer {
    /**
     * The PdfRenderer this shadow stands behind, handed to each Page so the page belongs to that
     * renderer.
     */
    @RealObject
    private lateinit var real: PdfRenderer

    /**
     * The descriptor is ignored, so the file's bytes are never parsed.
     */
    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {}

    /**
     * Always three pages, whatever the file holds.
     */
    @Implementation
    protected fun getPageCount() = 3

    /**
     * Builds a real Page by reflection from the renderer and index; with ShadowDrawnPdfPage
     * active, that constructor does nothing either.
     */
    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(
        PdfRenderer.Page::class.java, ClassParameter.from(PdfRenderer::class.java, real), ClassParameter.from(Int::class.javaPrimitiveType, index)
    )

    @Implementation
    protected fun close() {}
}

/**
 * Every page is 100 by 100, and render() leaves the destination bitmap as it was, so the reader
 * shows a blank page of that size.
 */
@Implements(PdfRenderer.Page::class)
class ShadowDrawnPdfPage {
    @Implementation
    protected fun __constructor__(renderer: PdfRenderer, index: Int) {}

    @Implementation
    protected fun getWidth() = 100

    @Implementation
    protected fun getHeight() = 100

    @Implementation
    protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {}

    @Implementation
    protected fun close() {}
}
