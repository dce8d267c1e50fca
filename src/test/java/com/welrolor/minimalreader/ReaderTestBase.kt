/*
 * Gives the reader tests a shared setup. Before each test it prepares ComposeScreen and marks the
 * first launch done, so MainActivity opens on the library. startProgram builds and resumes the
 * activity and wraps it in a ComposeScreen. After each test, the activity is torn down if one was
 * started, and the database is released. context, prefs and dao are getters, so each read goes
 * through the current application.
 */
package com.welrolor.minimalreader

import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.BookPage
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * What the reader's tests share: the program's context, prefs and database, the start of the
 * program as on a device (past the welcome), and the end of each test, which leaves nothing
 * running for the next one.
 */
abstract class ReaderTestBase {
    protected val context get() = RuntimeEnvironment.getApplication()
    protected val prefs get() = context.getSharedPreferences("reader_settings", 0)
    /**
     * Set only by startProgram; closeProgram checks isInitialized because a test may never start
     * the program.
     */
    protected lateinit var controller: ActivityController<MainActivity>
    protected lateinit var screen: ComposeScreen
    protected val dao get() = AppDatabase.getDatabase(context).highlightDao()

    @Before
    fun prepareProgram() {
        ComposeScreen.prepare()
        // commit stores the flag synchronously, before any activity reads it.
        prefs.edit().putBoolean("is_first_launch", false).commit()
    }

    @After
    fun closeProgram() {
        if (::controller.isInitialized) {
            // Lifecycle calls in order, then 500 ms idle, so pending work ends before the database
            // is released.
            controller.pause().stop().destroy()
            screen.idle(500)
        }
        ComposeScreen.releaseDatabase()
    }

    /** Starts the real MainActivity, which shows the library. */
    protected fun startProgram() {
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen = ComposeScreen(controller.get())
    }

    /** Stores a book whose pages are these files in order, each one also a chapter named by chapterTitle. */
    protected fun storeBook(title: String, totalPages: Int, files: List<File>, chapterTitle: (Int) -> String = { "Chapter ${it + 1}" }): Int = runBlocking {
        // insertBook returns the new row id as a Long, narrowed here to Int.
        val id = dao.insertBook(Book(title = title, author = "A", coverColor = "#112233", totalPages = totalPages)).toInt()
        // Each file's position is its page index, and the same file is also a chapter titled by
        // chapterTitle.
        dao.insertPages(files.mapIndexed { i, f -> BookPage(bookId = id, pageIndex = i, content = f.absolutePath) })
        dao.insertChapters(files.mapIndexed { i, f -> BookChapter(bookId = id, title = chapterTitle(i), contentSrc = f.absolutePath) })
        id
    }

    /** A chapter's HTML: first, then count paragraphs "word 1 word word ...", "word 2 ...", ... */
    protected fun paragraphs(word: String, count: Int, first: String = "") =
        "<html><body>$first" + (1..count).joinToString("") { "<p>$word $it " + "word ".repeat(30) + "</p>" } + "</body></html>"
}
