/*
 * Runs the whole backup cycle. Seeded database rows and chapter files are exported to a zip, then
 * the database, book folder and settings are wiped, and the zip is imported back. The import ends
 * by relaunching the activity and calling BackupRestorer.endProcess, which the test replaces with
 * a recorder. Each phase destroys the activity and drops the database singleton before the next
 * launch, so every launch reads the files on disk as they are at that moment.
 */
package com.welrolor.minimalreader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.BookPage
import com.welrolor.minimalreader.data.Highlight
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import unnamed.BackupRestorer

/** Backup and restore from the library's settings, with the system's document pickers answered as a device would. */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("reader_settings", Context.MODE_PRIVATE)
    private val titles = listOf("War and Peace", "Moby Dick")
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var screen: ComposeScreen

    /**
     * Builds a fresh activity and blocks until the condition holds on the visible texts, so each
     * phase starts only once the library shows its state.
     */
    private fun launch(condition: (List<String>) -> Boolean) {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen = ComposeScreen(controller.get())
        screen.waitFor { condition(screen.texts()) }
    }

    /**
     * The activity is destroyed and the looper drained before the singleton is dropped, so the
     * next launch does not reuse the previous instance.
     */
    private fun takeDown() {
        controller.pause().stop().destroy()
        screen.idle()
        ComposeScreen.releaseDatabase()
    }

    /** Opens the settings, presses the button and answers the document picker it starts with the file. */
    private fun pick(button: String, action: String, file: File) {
        screen.click("Settings")
        screen.click(button)
        val started = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        // The zip type is accepted either as the only entry of EXTRA_MIME_TYPES or as the intent's
        // type.
        assertEquals("application/zip", started.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.single() ?: started.intent.type)
        // Answers the started request as the system picker would, with the file's uri as the
        // result data.
        shadowOf(controller.get()).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun aBackupOfTwoBooksRestoresThemIntoAnEmptiedApp() {
        ComposeScreen.prepare()
        // The database is closed mid-test; on a device an unbind calls no onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        // A non-default theme value is stored so that the restored settings file can be told apart
        // from a fresh one.
        prefs.edit().putBoolean("is_first_launch", false).putString("reader_theme", "Gray").commit()
        runBlocking {
            val dao = AppDatabase.getDatabase(app).highlightDao()
            for (title in titles) {
                val page = File(app.filesDir, "books/$title/chapter_0.html").apply { parentFile!!.mkdirs(); writeText("<p>$title</p>") }
                // The row id that insertBook returns links the page and highlight rows to their
                // book.
                val id = dao.insertBook(Book(title = title, author = "A", coverColor = "#335577", totalPages = 1)).toInt()
                dao.insertPages(listOf(BookPage(bookId = id, pageIndex = 0, content = page.path)))
                dao.insertHighlight(Highlight(bookId = id, pageIndex = 0, text = "$title quote", color = "#FFCCD5", chapterPath = page.path, chapterOffset = 0))
            }
        }
        val backup = File(folder.root, "backup.zip")
        // The real function is kept so that the finally block can put it back for later tests.
        val endProcess = BackupRestorer.endProcess
        val ended = mutableListOf<Int>()
        try {
            launch { it.containsAll(titles) }
            pick("Export", Intent.ACTION_CREATE_DOCUMENT, backup)
            screen.waitFor { ShadowToast.getTextOfLatestToast() == "Backup saved" }
            val entries = ZipFile(backup).use { zip -> zip.entries().toList().map { it.name } }
            // The zip must hold the database, the settings file and the chapter files under their
            // relative paths.
            assertTrue(entries.toString(), entries.containsAll(listOf("db/reader_database", "prefs/reader_settings.xml", "books/Moby Dick/chapter_0.html")))

            // The app emptied: no database, no books, no settings.
            takeDown()
            app.deleteDatabase("reader_database")
            File(app.filesDir, "books").deleteRecursively()
            // The clear also removes the theme, so a Gray value found later can only come from the
            // restored file.
            prefs.edit().clear().putBoolean("is_first_launch", false).commit()
            // A zero count proves the wipe took effect before the import.
            launch { "Books 0" in it }

            // The process would end once the restored app is started again.
            BackupRestorer.endProcess = { ended += it }
            pick("Import", Intent.ACTION_OPEN_DOCUMENT, backup)
            screen.waitFor { ended.isNotEmpty() }
            // endProcess is called exactly once, with 0.
            assertEquals(listOf(0), ended)
            val restart = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, restart.component!!.className)
            // The relaunch must clear the task, so no activity from before the restore survives.
            assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

            // The new process reads everything from the restored files.
            takeDown()
            app.getSharedPreferences("reader_settings", Context.MODE_MULTI_PROCESS) // reloads the restored file, as a new process would
            launch { it.containsAll(titles) }
            assertEquals("Gray", prefs.getString("reader_theme", null))
            runBlocking {
                val dao = AppDatabase.getDatabase(app).highlightDao()
                val books = dao.getAllBooks().first()
                // Each restored book has exactly one highlight, and together their texts equal the
                // seeded set.
                assertEquals(titles.map { "$it quote" }.toSet(), books.map { dao.getAllHighlightsForBook(it.id).first().single().text }.toSet())
                // Page rows store absolute paths, so this also checks that the chapter files came
                // back to the same place.
                books.forEach { assertTrue(File(dao.getPagesForBook(it.id).single().content).readText().contains(it.title)) }
            }
        } finally {
            BackupRestorer.endProcess = endProcess
            // A failure mid-test can leave the activity alive. It is torn down here so the next
            // test does not start on this database.
            if (!controller.get().isDestroyed) takeDown()
        }
    }
}
