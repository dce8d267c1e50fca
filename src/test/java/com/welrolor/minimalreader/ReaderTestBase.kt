package com.welrolor.minimalreader

import com.welrolor.minimalreader.data.AppDatabase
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
    protected lateinit var controller: ActivityController<MainActivity>
    protected lateinit var screen: ComposeScreen
    protected val dao get() = AppDatabase.getDatabase(context).highlightDao()

    @Before
    fun prepareProgram() {
        ComposeScreen.prepare()
        prefs.edit().putBoolean("is_first_launch", false).commit()
    }

    @After
    fun closeProgram() {
        if (::controller.isInitialized) {
            controller.pause().stop().destroy()
            screen.idle(500)
        }
        ComposeScreen.releaseDatabase()
    }

    /** Starts the real MainActivity, which shows the library. */
    protected fun startProgram() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen = ComposeScreen(controller.get())
    }

    /** A chapter's HTML: first, then count paragraphs "word 1 word word ...", "word 2 ...", ... */
    protected fun paragraphs(word: String, count: Int, first: String = "") =
        "<html><body>$first" + (1..count).joinToString("") { "<p>$word $it " + "word ".repeat(30) + "</p>" } + "</body></html>"
}
