/*
 * Opens a two-chapter book stored under books/notes from the library and drives the reader by
 * touch and through the semantics tree. position maps a word offset in a paragraph to root
 * coordinates through that paragraph's own text layout, so longPress, tapWord and the handle drag
 * land on the word. swatches finds the colour buttons by their 20dp size. Each test then checks
 * the highlight rows through the DAO, along with what is drawn or listed. pause lets work on other
 * threads run before the screen is read.
 */
package com.welrolor.minimalreader

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import com.welrolor.minimalreader.data.Highlight
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The reader's annotations, from a book tapped in the library: a long press selects a word, the
 * selection toolbar copies it, colours it into highlights, recolours and deletes them; quotes and
 * bookmarks are listed, jumped to, renamed, deleted and shared.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderAnnotationsTest : ReaderTestBase() {
    /** Two chapters: "Alpha" paragraphs on two pages, then "Gamma" paragraphs on several. */
    private fun book(): Int {
        // The chapter files go under filesDir/books/notes; quote builds the same path for
        // two.html.
        val dir = File(context.filesDir, "books/notes").apply { mkdirs() }
        val chapters = listOf(
            File(dir, "one.html").apply { writeText(paragraphs("Alpha", 12)) },
            File(dir, "two.html").apply { writeText(paragraphs("Gamma", 30)) }
        )
        // Returns the stored book's id, which rows and quote use.
        return storeBook("Notes", 2, chapters)
    }

    /** Starts the program and opens the book from the library, on its first page. */
    private fun open(id: Int) {
        startProgram()
        screen.waitFor { "Notes" in screen.texts() }
        screen.click("Notes")
        // The trailing space keeps "Alpha 1 " from matching "Alpha 10" through "Alpha 12".
        screen.waitFor { paragraph("Alpha 1 ") != null }
    }

    /** The text node of the page paragraph that starts with prefix. */
    private fun paragraph(prefix: String): SemanticsNode? = screen.nodes().firstOrNull { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith(prefix) }
    }

    /**
     * A point over the word at offset of the paragraph that starts with prefix, in the content's
     * pixels: found through the paragraph's own text layout (Robolectric's text geometry is not a
     * device's), so the reader's hit test maps it back to that word.
     */
    private fun position(prefix: String, offset: Int): Offset {
        val node = paragraph(prefix)!!
        val layouts = mutableListOf<TextLayoutResult>()
        // The action fills the list with the paragraph's current layout.
        node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        val layout = layouts.first()
        // The word around offset: offset 2 of "Alpha 2 ..." lies in "Alpha", characters 0 until 5.
        val word = layout.getWordBoundary(offset)
        val y = layout.getBoundingBox(offset).center.y
        // Scans pixel columns at their centres along that line and takes the first whose hit
        // offset lies in the word. The point is then over the word whatever width the text has
        // here.
        val x = (0 until layout.size.width).map { it + 0.5f }.first { layout.getOffsetForPosition(Offset(it, y)) in word.start until word.end }
        // Layout coordinates are local to the paragraph; adding its position in the root gives
        // root coordinates.
        return node.boundsInRoot.topLeft + Offset(x, y)
    }

    /** Long-presses the word at offset of the paragraph that starts with prefix. */
    private fun longPress(prefix: String, offset: Int) {
        val at = position(prefix, offset)
        // press without a duration holds long enough to select; tapWord passes 50 for a short tap.
        screen.press(at.x, at.y)
    }

    private fun rows(id: Int) = runBlocking { dao.getAllHighlightsForBook(id).first() }

    /** The selection toolbar's colour swatches, in their order (20dp circles without a label). */
    private fun swatches(): List<SemanticsNode> {
        // 20dp in pixels: at density 2 that is 40, matched within one pixel each way.
        val size = 20 * context.resources.displayMetrics.density
        return screen.nodes().filter {
            it.config.getOrNull(SemanticsActions.OnClick) != null && abs(it.boundsInRoot.width - size) < 1 && abs(it.boundsInRoot.height - size) < 1
        }
    }

    private fun tapSwatch(index: Int) {
        // Indexes follow the screen order: swatch 0 stores #FFCCD5 and swatch 2 stores #CAF0F8 in
        // the tests below.
        swatches()[index].config[SemanticsActions.OnClick].action!!.invoke()
        screen.idle()
    }

    /** The background colours drawn on the paragraph that starts with prefix. */
    private fun backgrounds(prefix: String) =
        paragraph(prefix)!!.config[SemanticsProperties.Text].flatMap { text -> text.spanStyles.map { it.item.background } }

    private fun back() {
        // Back from the reader returns to the library.
        controller.get().onBackPressedDispatcher.onBackPressed()
        screen.idle(200)
    }

    /** Leaves the reader and opens the book again from the library. */
    private fun reopen() {
        back()
        screen.waitFor { "Notes" in screen.texts() }
        screen.click("Notes")
        screen.waitFor { paragraph("Alpha 1 ") != null }
    }

    /** A short tap on the word at offset of the paragraph that starts with prefix. */
    private fun tapWord(prefix: String, offset: Int) {
        val at = position(prefix, offset)
        screen.press(at.x, at.y, 50)
    }

    /** A tap in the middle of the page: the bars show. */
    private fun showBars() {
        val view = controller.get().window.decorView
        // A short press at the window's centre, away from a word, shows the bars, with Chapters
        // among them.
        screen.press(view.width / 2f, view.height / 2f, 50)
        screen.waitFor { "Chapters" in screen.texts() }
    }

    /** A highlight row made as the reader makes them (chapter 2 is two.html). */
    private fun quote(id: Int, text: String, color: String, groupId: Long) = runBlocking {
        // chapterPath is the file's absolute path, as the reader stores it. The page 0 and offset
        // −1 are stored as given.
        val path = File(context.filesDir, "books/notes/two.html").absolutePath
        dao.insertHighlight(Highlight(bookId = id, pageIndex = 0, text = text, color = color, groupId = groupId, chapterPath = path, chapterOffset = -1))
    }

    /** The first page's paragraph numbers shown. */
    private fun shown(word: String) = screen.texts().filter { it.startsWith("$word ") }.map { it.split(" ")[1].toInt() }

    /** Types text into the text field that shows. */
    private fun type(text: String) {
        // The first editable node takes the whole text.
        screen.nodes().first { it.config.getOrNull(SemanticsProperties.EditableText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        screen.idle()
    }

    /**
     * Bookmarks are highlight rows whose color is "BOOKMARK".
     */
    private fun bookmarks(id: Int) = rows(id).filter { it.color == "BOOKMARK" }

    /** Lets frames run for a while in real time (Room's flows and delay() run on real-time threads). */
    private fun pause(millis: Long) {
        val until = System.currentTimeMillis() + millis
        // Waiting through waitFor rather than sleeping keeps frames running until the time has
        // passed.
        screen.waitFor { System.currentTimeMillis() > until }
    }

    @Test
    fun longPressSelectsAWordAndCopyPutsItOnTheClipboard() {
        open(book())
        longPress("Alpha 2 ", 2)
        // The toolbar appears with Copy, Dict and Translate.
        screen.waitFor { "Copy" in screen.texts() && "Dict" in screen.texts() && "Translate" in screen.texts() }
        screen.click("Copy")
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Offset 2 selects the whole word, so "Alpha" is copied.
        assertEquals("Alpha", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())
        // Copying closes the toolbar.
        screen.waitFor { "Copy" !in screen.texts() }
    }

    @Test
    fun aSwatchStoresTheSelectionAsAHighlightThatIsDrawnAgainAfterReopening() {
        val id = book()
        open(id)
        longPress("Alpha 2 ", 2)
        // Five swatches show that the toolbar is open.
        screen.waitFor { swatches().size == 5 }
        tapSwatch(0)
        screen.waitFor { rows(id).isNotEmpty() }
        val row = rows(id).single()
        // Swatch 0 stores #FFCCD5 on page 0 of chapter one, with a new positive group id.
        assertEquals(listOf("Alpha", "#FFCCD5", 0), listOf(row.text, row.color, row.pageIndex))
        assertTrue(row.groupId > 0)
        assertTrue(row.chapterPath.endsWith("one.html"))
        screen.waitFor { "Copy" !in screen.texts() }

        // Reopening reads the row back from the database, so the background below comes from
        // storage.
        reopen()
        val pink = Color(0xFFFFCCD5)
        screen.waitFor { pink in backgrounds("Alpha 2 ") }

    }

    @Test
    fun aTapOnAHighlightSelectsItsGroupAnotherSwatchRecoloursItAndTheCrossDeletesIt() {
        val id = book()
        open(id)
        longPress("Alpha 2 ", 2)
        screen.waitFor { swatches().size == 5 }
        tapSwatch(0)
        screen.waitFor { Color(0xFFFFCCD5) in backgrounds("Alpha 2 ") && "Copy" !in screen.texts() }

        // A short tap on the highlighted word reopens the toolbar for its group. Swatch 2 then
        // recolours the same row, and no second row is made.
        tapWord("Alpha 2 ", 2)
        screen.waitFor { swatches().size == 5 }
        tapSwatch(2)
        screen.waitFor { rows(id).singleOrNull()?.color == "#CAF0F8" }
        assertEquals("Alpha", rows(id).single().text)
        screen.waitFor { Color(0xFFCAF0F8) in backgrounds("Alpha 2 ") && "Copy" !in screen.texts() }

        // A tap on a highlight shows ✕, which deletes its row.
        tapWord("Alpha 2 ", 2)
        screen.waitFor { "✕" in screen.texts() }
        screen.click("✕")
        screen.waitFor { rows(id).isEmpty() }
    }

    @Test
    fun aQuoteOpensItsPageAndALongPressDeletesItAfterTheConfirm() {
        val id = book()
        // A pre-stored quote in chapter 2, with group 11.
        quote(id, "Gamma 20", "#FFD166", 11L)
        open(id)
        // Chapter 2 is laid out in the background; its page counts are cached then.
        screen.waitFor { prefs.all.keys.any { it.startsWith("book_${id}_counts_") } }
        // Lets the chapter 2 work finish before the list is read.
        pause(1000)
        showBars()
        screen.click("Quotes")
        // Quotes are listed in curly quotes, together with their chapter.
        screen.waitFor { "\u201cGamma 20\u201d" in screen.texts() && "Chapter 2" in screen.texts() }
        screen.click("\u201cGamma 20\u201d")
        // The tap jumps to the page with Gamma 20 and closes the list.
        screen.waitFor { 20 in shown("Gamma") && "Quotes" !in screen.texts() }

        showBars()
        screen.click("Quotes")
        screen.waitFor { "\u201cGamma 20\u201d" in screen.texts() }
        // The long press goes to the quote's long-clickable item, not to its bare text node.
        screen.nodes().first { "\u201cGamma 20\u201d" in screen.labelsOf(it) && it.config.getOrNull(SemanticsActions.OnLongClick) != null }
            .config[SemanticsActions.OnLongClick].action!!.invoke()
        screen.waitFor { "Delete quote" in screen.texts() }
        // Delete here is the confirm dialog's button.
        screen.click("Delete")
        // The toast follows the deletes on the main thread, so it is waited for too.
        screen.waitFor { rows(id).isEmpty() && "No quotes yet" in screen.texts() && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Quote deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLongQuoteOrBookmarkExpandsAndCollapsesAgain() {
        val id = book()
        // A selection over three paragraphs: three lines, two of them shown collapsed.
        quote(id, "Gamma 2\nGamma 3\nGamma 4", "#FFD166", 11L)
        quote(id, "Gamma 5\nGamma 6\nGamma 7", "BOOKMARK", 12L)
        open(id)
        // Both lists cut a three-line entry short and offer Expand; the bookmark is the row whose
        // color is "BOOKMARK".
        for (list in listOf("Quotes", "Bookmarks")) {
            showBars()
            screen.click(list)
            screen.waitFor { "Expand" in screen.texts() }
            screen.click("Expand")
            // The expanded text's layout has run: the toggle is still there to collapse it.
            screen.idle(500)
            assertTrue("Collapse" in screen.texts())
            screen.click("Collapse")
            screen.waitFor { "Expand" in screen.texts() }
            // Close is found through its string resource.
            screen.click(context.getString(R.string.btn_close))
            screen.waitFor { "Expand" !in screen.texts() }
        }
    }

    @Test
    fun aQuotesShareIconSendsItWithItsChapter() {
        val id = book()
        quote(id, "Gamma 2", "#FFD166", 11L)
        open(id)
        showBars()
        screen.click("Quotes")
        screen.waitFor { "Share" in screen.texts() }
        screen.click("Share")
        // peek waits without consuming the started intent; nextStartedActivity then takes it. That
        // intent is a chooser wrapping the send intent.
        screen.waitFor { shadowOf(context).peekNextStartedActivity() != null }
        val send = shadowOf(context).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Straight quotes go round the text, then a new line with an em dash and the chapter.
        assertEquals("\"Gamma 2\"\n— Chapter 2", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun shareAllSendsEveryQuoteWithItsChapter() {
        val id = book()
        quote(id, "Gamma 2", "#FFD166", 11L)
        quote(id, "Gamma 3", "#FFD166", 12L)
        open(id)
        showBars()
        screen.click("Quotes")
        screen.waitFor { "\u201cGamma 3\u201d" in screen.texts() }
        screen.click("Share all")
        screen.waitFor { shadowOf(context).peekNextStartedActivity() != null }
        // Share all starts a chooser titled from quotes_share_all_chooser.
        val chooser = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(context.getString(R.string.quotes_share_all_chooser), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        // The quotes are joined by a blank line, Gamma 2 before Gamma 3.
        assertEquals("\"Gamma 2\"\n— Chapter 2\n\n\"Gamma 3\"\n— Chapter 2", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun bookmarksToggleAreAddedByLongPressRenamedListedOpenTheirPageAndAreDeleted() {
        val id = book()
        open(id)
        showBars()
        // The top bar's bookmark icon marks the page (its first paragraph as preview), and a second tap unmarks it.
        screen.click("Bookmark")
        // The tap stores one row for the page.
        screen.waitFor { bookmarks(id).size == 1 }
        // The top bar learns of the new row through the highlights' flow.
        pause(500)
        bookmarks(id).single().let {
            // The row is on page 0 at offset 0, and its text is the first paragraph cut off with
            // "...".
            assertEquals(listOf(0, 0), listOf(it.pageIndex, it.chapterOffset))
            assertTrue(it.text.startsWith("Alpha 1 word") && it.text.endsWith("..."))
        }
        screen.click("Bookmark")
        screen.waitFor { bookmarks(id).isEmpty() }

        // A long press on the icon on the second page adds a bookmark and opens its rename.
        screen.swipe(0.9f, 0.5f, 0.1f, 0.5f)
        // Paragraph 1 gone means the page has turned; second is that page's first paragraph.
        screen.waitFor { shown("Alpha").let { it.isNotEmpty() && it.min() > 1 } }
        val second = shown("Alpha").min()
        showBars()
        // The long press goes to the Bookmark icon's own node.
        screen.nodes().first { "Bookmark" in screen.labelsOf(it) }.config[SemanticsActions.OnLongClick].action!!.invoke()
        screen.waitFor { "Rename bookmark" in screen.texts() }
        type("My place")
        screen.click("Save")
        // The typed name replaces the preview as the row's text.
        screen.waitFor { bookmarks(id).singleOrNull()?.text == "My place" }

        // Listed with its page; a tap opens that page from the first one.
        screen.swipe(0.1f, 0.5f, 0.9f, 0.5f)
        screen.waitFor { shown("Alpha").firstOrNull() == 1 }
        showBars()
        screen.click("Bookmarks")
        screen.waitFor { "My place" in screen.texts() && "Page 2" in screen.texts() }
        screen.click("My place")
        screen.waitFor { shown("Alpha").firstOrNull() == second && "Bookmarks" !in screen.texts() }

        // Renamed and deleted from the list.
        showBars()
        screen.click("Bookmarks")
        screen.waitFor { "My place" in screen.texts() }
        // ✕ then deletes the row, and the list shows its empty text.
        screen.click("Edit")
        screen.waitFor { "Rename bookmark" in screen.texts() }
        type("Renamed")
        screen.click("Save")
        screen.waitFor { bookmarks(id).singleOrNull()?.text == "Renamed" && "Renamed" in screen.texts() }
        screen.click("✕")
        screen.waitFor { bookmarks(id).isEmpty() && "No bookmarks yet" in screen.texts() }
    }

    @Test
    fun draggingAHandleToTheScreenEdgeTurnsThePageAndASwatchStoresARowPerPage() {
        val id = book()
        open(id)
        // The last paragraph number on the first page, so its word sits near the page's end.
        val last = shown("Alpha").max()
        longPress("Alpha $last ", 2)
        screen.waitFor { "Copy" in screen.texts() }
        // The finger takes a handle (both lie on the word) and moves to the right edge: the page turns.
        val from = position("Alpha $last ", 2)
        val width = controller.get().window.decorView.width.toFloat()
        val down = SystemClock.uptimeMillis()
        screen.touch(MotionEvent.ACTION_DOWN, from.x, from.y, down)
        for (step in 1..10) {
            screen.idle()
            // Ten moves, with frames between them, carry the finger to width − 1. Starting at x
            // 100 on a 360px window, step 5 is at 100 + 259 × 5 / 10 = 229.5.
            screen.touch(MotionEvent.ACTION_MOVE, from.x + (width - 1 - from.x) * step / 10, from.y, down)
        }
        // Every shown number being above last means the page has turned.
        screen.waitFor { shown("Alpha").let { it.isNotEmpty() && it.min() > last } }
        pause(600)
        // Then it moves over the new page's second paragraph and lifts: the selection runs on to there.
        val next = shown("Alpha").min() + 1
        val to = position("Alpha $next ", 2)
        // Two moves, first 20px to the right and then onto the target, so the last move lands on
        // the word.
        for (x in listOf(to.x + 20, to.x)) {
            screen.touch(MotionEvent.ACTION_MOVE, x, to.y, down)
            screen.idle()
        }
        screen.touch(MotionEvent.ACTION_UP, to.x, to.y, down)
        screen.waitFor { swatches().size == 5 }
        // A swatch stores it as one highlight row per page, of one group.
        tapSwatch(3)
        screen.waitFor { rows(id).size == 2 }
        val (first, second) = rows(id).sortedBy { it.pageIndex }
        // The two rows lie on pages 0 and 1 and share one group id.
        assertEquals(listOf(0, 1), listOf(first.pageIndex, second.pageIndex))
        assertEquals(first.groupId, second.groupId)
        // The first row starts in paragraph last, and the second in the new page's first
        // paragraph, next − 1.
        assertTrue(first.text, first.text.startsWith("$last word") && second.text.startsWith("Alpha ${next - 1} word"))
    }
}
