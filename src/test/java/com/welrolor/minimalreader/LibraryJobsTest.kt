/*
 * Runs MainActivity under Robolectric on a 360×1000dp screen and drives its library through the
 * Compose semantics tree. Each test seeds books through the DAO and settings through the
 * "reader_settings" preferences, then calls start. It then taps, long-presses, types and goes
 * back, checking what the screen shows, what the database holds and which preference keys change.
 * The helpers find nodes by their texts or content descriptions. tearDown ends the activity before
 * the database is released and uses screen, so every test must call start.
 */
package com.welrolor.minimalreader

import android.content.Context
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.BookPage
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The library screen's jobs on its books, through MainActivity, on books put in the database here. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class LibraryJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The settings store that both the app and these tests use: tests seed keys here and read back
     * the ones the screen writes.
     */
    private val prefs get() = app.getSharedPreferences("reader_settings", Context.MODE_PRIVATE)
    private lateinit var dao: HighlightDao
    /**
     * Null until start runs; the welcome test replaces it with a fresh activity.
     */
    private var controller: ActivityController<MainActivity>? = null
    private lateinit var screen: ComposeScreen

    @Before
    fun setUp() {
        ComposeScreen.prepare()
        dao = AppDatabase.getDatabase(app).highlightDao()
    }

    @After
    fun tearDown() {
        // The activity ends first, idle lets its last frames finish, and only then is the database
        // released.
        controller?.pause()?.stop()?.destroy()
        screen.idle()
        ComposeScreen.releaseDatabase()
    }

    /**
     * The defaults make a plain book with no shelf: book("Alpha") has author "Alpha Author" and is
     * at page 0 of 10. shelves is the comma-separated shelfName.
     */
    private fun book(title: String, author: String = "$title Author", cover: String = "#335577", lastPage: Int = 0, pages: Int = 10, shelves: String = "") =
        Book(title = title, author = author, coverColor = cover, lastPage = lastPage, totalPages = pages, shelfName = shelves)

    /** Puts the books in the database (ids 1, 2, ...) and starts MainActivity past its first launch; returns the ids. */
    private fun start(vararg books: Book, firstLaunch: Boolean = false): List<Int> {
        // commit() writes before it returns, so the activity reads this flag as it starts; false
        // skips the welcome.
        prefs.edit().putBoolean("is_first_launch", firstLaunch).commit()
        // On a fresh database the ids follow insertion order, which the seeded "recent_books" and
        // "hidden_books" values rely on.
        val ids = runBlocking { books.map { dao.insertBook(it).toInt() } }
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen = ComposeScreen(controller!!.get())
        // The first title showing means the library has loaded its rows from the database.
        screen.waitFor { books[0].title in screen.texts() }
        return ids
    }

    /**
     * A node's visible texts followed by its content descriptions, so an icon can be found by its
     * description.
     */
    private fun labels(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Clicks the topmost node that shows text: in an open dialog or menu before the screen under it. */
    private fun tap(text: String) {
        // Only nodes with a click action count, so a plain label with the same text is skipped.
        screen.nodes().last { text in labels(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        screen.idle(100)
    }

    private fun longPress(text: String) {
        // The same search as tap, but for nodes with a long-click action.
        screen.nodes().last { text in labels(it) && it.config.getOrNull(SemanticsActions.OnLongClick) != null }
            .config[SemanticsActions.OnLongClick].action!!.invoke()
        screen.idle(100)
    }

    /** Types into the index-th text field of the topmost window that has one. */
    private fun type(text: String, index: Int = 0) {
        // Fields are counted from the last one. In the edit dialog's two fields, index 1 is the
        // title and index 0 the author, as the edit test uses them.
        screen.nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }.let { it[it.size - 1 - index] }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        screen.idle(100)
    }

    /** The FAB: the one button that shows neither text nor description. */
    private fun fab() = screen.nodes().single { it.config.getOrNull(SemanticsProperties.Role) != null && labels(it).isEmpty() &&
        it.config.getOrNull(SemanticsActions.OnClick) != null }

    private fun back() {
        // Goes through the activity's back dispatcher, as a system back does, so the library's own
        // back handling runs.
        controller!!.get().onBackPressedDispatcher.onBackPressed()
        screen.idle(400)
    }

    /** The given titles in the order the screen shows them. */
    private fun order(vararg titles: String) = screen.texts().filter { it in titles }.distinct()

    /**
     * Reads the row straight from the database; the result is null once the book is deleted.
     */
    private fun stored(id: Int) = runBlocking { dao.getBookById(id) }

    /** How many images (bitmaps: covers) are drawn inside the clickable item that shows text. */
    private fun imagesIn(text: String): Int {
        // The layout tree below a semantics node, read through LayoutInfo (its children getter is Kotlin-internal).
        fun count(info: LayoutInfo): Int = info.getModifierInfo().count { "BitmapPainter" in it.modifier.toString() } +
            (info.javaClass.getMethod("getChildrenInfo").invoke(info) as List<*>).sumOf { count(it as LayoutInfo) }
        // Counts inside the last clickable node that shows the text, found the way tap finds it.
        // Each BitmapPainter in its layout tree is one drawn image, so a colour-only cover adds
        // nothing.
        return count(screen.nodes().last { text in labels(it) && it.config.getOrNull(SemanticsActions.OnClick) != null }.layoutInfo)
    }

    @Test
    fun aTapOnABookPutsItFirstInRecentAndOpensTheReader() {
        // The recent order is Beta (id 2), then Alpha (id 1).
        prefs.edit().putString("recent_books", "2,1").commit()
        start(book("Alpha"), book("Beta"))
        tap("Alpha")
        // Opening Alpha moves its id 1 to the front: "2,1" becomes "1,2".
        assertEquals("1,2", prefs.getString("recent_books", ""))
        // The reader (its contents drawer) takes the library's place.
        screen.waitFor { "Library" !in screen.texts() && "Contents" in screen.texts() }
        // The opened book's id is stored as well.
        assertEquals(1, prefs.getInt("last_book_id", -1))
    }

    @Test
    fun gridAndListDrawTheCoversAndTheChoiceIsKept() {
        // A cover stored under another files folder (as after a restore) is found under this one.
        val cover = File(app.filesDir, "books/beta/cover.png").apply { parentFile!!.mkdirs() }
        // A 4×6 RGB PNG is enough to decode as a cover image.
        ImageIO.write(BufferedImage(4, 6, BufferedImage.TYPE_INT_RGB), "png", cover)
        start(book("Alpha", "Ann", lastPage = 4, shelves = "Fiction"), book("Beta", cover = "/old/files/books/beta/cover.png", shelves = "Fiction"))
        // Grid: the colour cover carries the title and author, the image cover is drawn.
        screen.waitFor { imagesIn("Beta") == 1 }
        // Alpha's colour cover carries its title, its author, the title again and its progress.
        // Page 4 of 10 is expected as 50%, and page 9 shows 100% in the options test, so the shown
        // page counts as read.
        assertEquals(listOf("Alpha", "Ann", "Alpha", "50% read"), labels(screen.nodes().last { "Ann" in labels(it) }))
        // "Shelves 1": the only shelf name here is Fiction.
        tap("Shelves 1")
        screen.waitFor { imagesIn("Fiction") == 1 }
        // The Fiction card counts its two books. Read and Hidden are listed beside it, though no
        // book names them.
        assertTrue(screen.texts().containsAll(listOf("2 books", "Read", "Hidden")))

        tap("☰")
        // ☰ switches to the list view and stores false at once.
        assertFalse(prefs.getBoolean("is_grid_view", true))
        screen.waitFor { imagesIn("Fiction") == 1 && "2 books" in screen.texts() }
        tap("Books 2")
        screen.waitFor { imagesIn("Beta") == 1 }
        // The list shows each title once. The grid below shows Alpha's twice, on the cover and
        // under it.
        assertEquals(1, screen.texts().count { it == "Alpha" })
        tap("⚃")
        assertTrue(prefs.getBoolean("is_grid_view", false))
        assertEquals(2, screen.texts().count { it == "Alpha" })
    }

    @Test
    fun theSortMenuOrdersByRecentNewestAndTitle() {
        prefs.edit().putString("recent_books", "3,1").commit()
        start(book("Cherry"), book("Apple"), book("Banana"))
        // Recent books come first in their recent order (Banana is id 3, Cherry id 1), then the
        // rest, here Apple.
        assertEquals(listOf("Banana", "Cherry", "Apple"), order("Apple", "Banana", "Cherry"))
        tap("Sort")
        tap("Newest")
        // Newest puts the highest id first: Banana 3, Apple 2, Cherry 1.
        screen.waitFor { order("Apple", "Banana", "Cherry") == listOf("Banana", "Apple", "Cherry") }
        assertEquals("NEWEST", prefs.getString("library_sort", null))
        tap("Sort")
        tap("Title")
        screen.waitFor { order("Apple", "Banana", "Cherry") == listOf("Apple", "Banana", "Cherry") }
        assertEquals("TITLE", prefs.getString("library_sort", null))
    }

    @Test
    fun searchFindsByTitleOrAuthorAndSaysWhenNothingMatches() {
        start(book("War and Peace", "Leo Tolstoy"), book("Moby Dick", "Herman Melville"))
        tap("Search")
        // Matching ignores case and looks at both title and author: "peace" finds a title,
        // "MELVILLE" an author.
        type("peace")
        screen.waitFor { "War and Peace" in screen.texts() && "Moby Dick" !in screen.texts() }
        // SetText replaces the whole query, so each search starts afresh.
        type("MELVILLE")
        screen.waitFor { "Moby Dick" in screen.texts() && "War and Peace" !in screen.texts() }
        type("Dickens")
        screen.waitFor { "Nothing found" in screen.texts() }
        // Closing the search brings every book back.
        tap("Close")
        screen.waitFor { screen.texts().containsAll(listOf("War and Peace", "Moby Dick")) }
    }

    @Test
    fun shelvesAreCreatedOpenedAndDeletedWithTheVirtualReadAndHiddenShelves() {
        // "4" is Delta's id, as the fourth book inserted.
        prefs.edit().putStringSet("hidden_books", setOf("4")).commit()
        val (alpha, beta, _, delta) = start(book("Alpha", shelves = "Fiction, Later"), book("Beta", shelves = "Fiction"),
            book("Gamma", lastPage = 9), book("Delta", shelves = "Fiction"))
        // A hidden book is left out of the main list.
        assertFalse("Delta" in screen.texts())
        // Two shelf names, Fiction and Later, come from the books' shelfName values.
        tap("Shelves 2")
        screen.waitFor { "Fiction" in screen.texts() }

        // The FAB on the shelves page opens the new-shelf dialog.
        fab().config[SemanticsActions.OnClick].action!!.invoke()
        screen.idle(100)
        type("Poetry")
        tap("Create")
        screen.waitFor { "Shelves 3" in screen.texts() && "Poetry" in screen.texts() }
        // Only the new, empty shelf is stored in custom_shelves; Fiction and Later come from the
        // books.
        assertEquals(setOf("Poetry"), prefs.getStringSet("custom_shelves", null))

        tap("Fiction")
        screen.waitFor { "Alpha" in screen.texts() && "Beta" in screen.texts() }
        // Gamma has no shelf, and Delta is on Fiction but hidden, so the shelf leaves both out.
        assertFalse("Gamma" in screen.texts() || "Delta" in screen.texts())
        back()
        // Read lists Gamma, at page 9 of 10, and not Alpha, at page 0.
        tap("Read")
        screen.waitFor { "Gamma" in screen.texts() && "Alpha" !in screen.texts() }
        back()
        tap("Hidden")
        screen.waitFor { "Delta" in screen.texts() && "Gamma" !in screen.texts() }
        back()

        longPress("Fiction")
        tap("Delete")
        // Deleting a shelf strips it from every book: "Fiction, Later" becomes "Later" and
        // "Fiction" becomes empty.
        screen.waitFor { stored(alpha)!!.shelfName == "Later" && stored(beta)!!.shelfName == "" && stored(delta)!!.shelfName == "" }
        // Later stays because Alpha is still on it.
        screen.waitFor { "Fiction" !in screen.texts() && "Later" in screen.texts() }
    }

    @Test
    fun aBooksShelvesAreManagedAndItLeavesTheOpenShelf() {
        val (alpha) = start(book("Alpha", shelves = "Fiction"), book("Beta", shelves = "Later"))
        longPress("Alpha")
        tap("Shelves")
        // In the shelves dialog, Later is tapped on and Poetry is typed as a new shelf. The saved
        // value joins all three after Fiction, without spaces.
        tap("Later")
        type("Poetry")
        tap("Save")
        screen.waitFor { stored(alpha)!!.shelfName == "Fiction,Later,Poetry" }
        assertEquals(setOf("Poetry"), prefs.getStringSet("custom_shelves", null))

        // There are now three shelves: Fiction, Later and the stored Poetry.
        tap("Shelves 3")
        tap("Fiction")
        screen.waitFor { "Alpha" in screen.texts() }
        longPress("Alpha")
        // Removing the book from the open shelf drops only Fiction. Alpha was that shelf's only
        // book, so the shelf then shows empty.
        tap("Remove from this shelf")
        assertEquals("Removed from shelf", ShadowToast.getTextOfLatestToast())
        screen.waitFor { stored(alpha)!!.shelfName == "Later,Poetry" }
        screen.waitFor { "This shelf is empty" in screen.texts() }
    }

    @Test
    fun bookOptionsMarkReadHideEditAndDelete() {
        val (alpha, beta) = start(book("Alpha"), book("Beta"))
        // A page, a chapter and a highlight on Alpha let the delete below be checked on every
        // table.
        runBlocking {
            dao.insertPages(listOf(BookPage(bookId = alpha, pageIndex = 0, content = "p0")))
            dao.insertChapters(listOf(BookChapter(bookId = alpha, title = "One", contentSrc = "p0")))
            dao.insertHighlight(Highlight(bookId = alpha, pageIndex = 0, text = "x", color = "#FFCCD5", chapterPath = "p0", chapterOffset = 0))
        }
        longPress("Alpha")
        tap("Mark as read")
        assertEquals("Marked as read", ShadowToast.getTextOfLatestToast())
        // Mark as read sets lastPage to 9, the last of 10 pages, which is shown as 100%.
        screen.waitFor { stored(alpha)!!.lastPage == 9 }
        screen.waitFor { "100% read" in screen.texts() }

        longPress("Beta")
        tap("Hide")
        screen.waitFor { "Beta" !in screen.texts() }
        assertEquals(setOf("$beta"), prefs.getStringSet("hidden_books", null))
        // No book has a shelf name, so the count is 0, yet Hidden is still listed.
        tap("Shelves 0")
        tap("Hidden")
        longPress("Beta")
        tap("Unhide")
        assertEquals(emptySet<String>(), prefs.getStringSet("hidden_books", null))
        // Two backs: out of the Hidden shelf, then off the shelves page to the books.
        back()
        back()
        screen.waitFor { "Beta" in screen.texts() }

        longPress("Alpha")
        tap("Edit")
        type("Alpha Revised", 1)
        type("Ann Other", 0)
        tap("Save")
        screen.waitFor { stored(alpha)!!.let { it.title == "Alpha Revised" && it.author == "Ann Other" } }
        screen.waitFor { "Alpha Revised" in screen.texts() }

        longPress("Alpha Revised")
        // The first Delete, in the options menu, opens a confirm. The second, matched as the
        // topmost node, is that dialog's button.
        tap("Delete")
        assertTrue("Delete \"Alpha Revised\" and its highlights?" in screen.texts())
        tap("Delete")
        assertEquals("Book deleted", ShadowToast.getTextOfLatestToast())
        // Deleting the book also clears its pages, chapters and highlights.
        screen.waitFor { runBlocking { stored(alpha) == null && dao.getPagesForBook(alpha).isEmpty() && dao.getChaptersForBook(alpha).isEmpty() &&
            dao.getAllHighlightsForBook(alpha).first().isEmpty() } }
        screen.waitFor { "Alpha Revised" !in screen.texts() && "Beta" in screen.texts() }
    }

    @Test
    fun multiSelectSelectsAllHidesAddsToShelvesAndDeletes() {
        val (alpha, beta, gamma) = start(book("Alpha", shelves = "Fiction"), book("Beta"), book("Gamma"))
        // Select enters multi-select with nothing chosen, and each tap on a book adds it.
        tap("Select")
        tap("Alpha")
        assertTrue("Selected: 1" in screen.texts())
        tap("Select all")
        assertTrue("Selected: 3" in screen.texts())
        // Back leaves multi-select and the library's own top bar returns.
        back()
        assertTrue("Library" in screen.texts())

        tap("Select")
        tap("Alpha")
        tap("Beta")
        tap("Add to shelf")
        // Fiction is tapped on for both books and Classics is typed as new. Alpha keeps Fiction,
        // Beta gains it, and both gain Classics.
        tap("Fiction")
        type("Classics")
        tap("Save")
        screen.waitFor { stored(alpha)!!.shelfName == "Fiction,Classics" && stored(beta)!!.shelfName == "Fiction,Classics" }
        assertEquals(setOf("Classics"), prefs.getStringSet("custom_shelves", null))
        // After saving, multi-select ends and the two shelf names give "Shelves 2".
        screen.waitFor { "Library" in screen.texts() && "Shelves 2" in screen.texts() }

        tap("Select")
        tap("Gamma")
        // Toggle Visibility on a visible book hides it.
        tap("Toggle Visibility")
        screen.waitFor { "Gamma" !in screen.texts() && "Library" in screen.texts() }
        assertEquals(setOf("$gamma"), prefs.getStringSet("hidden_books", null))

        tap("Select")
        // Select all takes only the visible books, so the hidden Gamma is not among the 2.
        tap("Select all")
        tap("Delete")
        assertTrue("Delete 2 selected books?" in screen.texts())
        tap("Delete")
        screen.waitFor { stored(alpha) == null && stored(beta) == null }
        screen.waitFor { "Alpha" !in screen.texts() && "Beta" !in screen.texts() && "Library" in screen.texts() }
        // Gamma survives the delete.
        assertEquals(gamma, stored(gamma)!!.id)
    }

    @Test
    fun backLeavesMultiSelectThenTheOpenShelfThenTheShelvesPage() {
        start(book("Alpha", shelves = "Fiction"))
        tap("Shelves 1")
        tap("Fiction")
        screen.waitFor { "Alpha" in screen.texts() }
        tap("Select")
        // Multi-select inside an open shelf starts at zero.
        assertTrue("Selected: 0" in screen.texts())
        // Each back unwinds one level: multi-select, then the open shelf ("1 book" shows on the
        // shelves page), then the shelves page. Only the fourth back finishes the activity.
        back()
        assertTrue("Library" in screen.texts() && "Alpha" in screen.texts())
        back()
        screen.waitFor { "Alpha" !in screen.texts() && "1 book" in screen.texts() }
        back()
        screen.waitFor { "Alpha" in screen.texts() && "1 book" !in screen.texts() }
        assertFalse(controller!!.get().isFinishing)
        back()
        assertTrue(controller!!.get().isFinishing)
    }

    @Test
    fun theWelcomeShowsOnTheFirstLaunchOnlyAndTheFabPulsesAfterIt() {
        start(book("Alpha"), firstLaunch = true)
        assertTrue("Welcome to your library" in screen.texts())
        // The welcome leaves by itself and the first-launch flag is cleared.
        screen.waitFor { "Welcome to your library" !in screen.texts() }
        assertFalse(prefs.getBoolean("is_first_launch", true))
        // Over 30 frames the FAB's width must change by more than 2 pixels, which is the pulse.
        val widths = (1..30).map { screen.idle(); fab().boundsInRoot.width }
        assertTrue(widths.toString(), widths.max() > widths.min() + 2)

        // On a second start there is no welcome, and the FAB keeps one width.
        controller!!.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen = ComposeScreen(controller!!.get())
        screen.waitFor { "Alpha" in screen.texts() }
        assertFalse("Welcome to your library" in screen.texts())
        val steady = (1..30).map { screen.idle(); fab().boundsInRoot.width }
        assertEquals(steady.toString(), 1, steady.distinct().size)
    }
}
