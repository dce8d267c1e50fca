/*
 * Seeds two books through the DAO and starts MainActivity without seeding the first-launch flag.
 * It checks that the welcome shows over the library, then that the titles, authors, tab counts and
 * reading progress appear.
 */
package com.welrolor.minimalreader

import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.Book
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    @Test
    fun startShowsTheLibraryWithTheBooksOfTheDatabase() {
        ComposeScreen.prepare()
        runBlocking {
            val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).highlightDao()
            // Page 4 of 10 is expected as "50% read"; Moby Dick, with 0 total pages, as "0% read".
            dao.insertBook(Book(title = "War and Peace", author = "Leo Tolstoy", coverColor = "#335577", lastPage = 4, totalPages = 10))
            dao.insertBook(Book(title = "Moby Dick", author = "Herman Melville", coverColor = "#E0C9A6", totalPages = 0))
        }
        // setup() takes the activity through create, start and resume.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = ComposeScreen(controller.get())
        try {
            // First launch: the welcome text lies over the library from the first frame.
            screen.idle()
            assertTrue(screen.texts().toString(), "Welcome to your library" in screen.texts())
            screen.waitFor { screen.texts().containsAll(listOf("War and Peace", "Leo Tolstoy", "Moby Dick", "Herman Melville")) }
            val texts = screen.texts()
            // The tab labels carry counts: two books and no shelves, since neither book names a
            // shelf.
            for (shown in listOf("Library", "Books 2", "Shelves 0", "50% read", "0% read")) {
                assertTrue("$shown not in $texts", shown in texts)
            }
        } finally {
            // This runs in finally, so the activity and the database are released even when an
            // assertion fails.
            controller.pause().stop().destroy()
            screen.idle()
            ComposeScreen.releaseDatabase()
        }
    }
}
