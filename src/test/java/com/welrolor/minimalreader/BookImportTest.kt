/*
 * Drives book import end to end. Files are written into the emulated public folders or into a
 * folder served by a local provider, and the floating button's menu is opened by finding
 * unlabelled clickable nodes. Each import is confirmed through its toast and the library text
 * before the stored rows and files are compared. Every test starts a fresh activity on an empty
 * database and releases it afterwards, so nothing carries over between tests.
 */
package com.welrolor.minimalreader

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.Book
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.LocalDocumentsProvider

/** Import of books from the library screen: the app's file picker, the system folder picker, parse and store. */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so that the library list shows every imported book without scrolling.
@Config(shadows = [ShadowPdfRenderer::class], qualifiers = "h2000dp")
class BookImportTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Built here, but set up only at the end of start(), after storage, permissions and
     * preferences are prepared.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private val screen by lazy { ComposeScreen(controller.get()) }
    /**
     * Lazy, so the database is opened only after prepare() in start() has dropped an earlier
     * test's singleton.
     */
    private val dao by lazy { AppDatabase.getDatabase(context).highlightDao() }

    private fun file(dir: File, name: String, text: String) = File(dir, name).apply { parentFile!!.mkdirs(); writeText(text) }
    /**
     * The archive is built fully in memory and then written to disk in one go. Each pair is an
     * entry name and its text.
     */
    private fun zip(dir: File, name: String, vararg entries: Pair<String, String>) = File(dir, name).apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z -> entries.forEach { (n, t) -> z.putNextEntry(ZipEntry(n)); z.write(t.toByteArray()) } }
        }.toByteArray())
    }
    private fun publicDir(type: String) = Environment.getExternalStoragePublicDirectory(type)

    @Before
    fun start() {
        ComposeScreen.prepare()
        // The device's primary storage volume, which Environment.isExternalStorageManager() looks at.
        ShadowEnvironment.addExternalDir("emulated")
        // As on a device, all-files access is the permission the user grants on the settings page.
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_DEFAULT)
        // commit, not apply, so the value is on disk before the activity is set up.
        context.getSharedPreferences("reader_settings", 0).edit().putBoolean("is_first_launch", false).commit()
        controller.setup()
    }

    @After
    fun stop() {
        // The activity is destroyed and the looper drained before the database is released, so
        // pending work ends while the singleton still exists.
        controller.pause().stop().destroy()
        screen.idle()
        ComposeScreen.releaseDatabase()
    }

    /** The FAB and its folder and files entries carry no label: they are the last clickable nodes without one. */
    private fun unlabelledButtons() = screen.nodes().filter {
        it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null &&
            it.config.getOrNull(SemanticsProperties.ContentDescription) == null
    }

    /** Taps "+" and then an import entry: 0 the folder, 1 the files. */
    private fun openImportEntry(index: Int) {
        screen.idle()
        unlabelledButtons().last().config[SemanticsActions.OnClick].action!!.invoke()
        // The wait lets the menu open far enough for its entries to be in the tree and clickable.
        screen.idle(320)
        // With the menu open, the last three unlabelled nodes are the two entries followed by the
        // button. Index 0 or 1 therefore picks an entry, and 2 would press the button again.
        unlabelledButtons().takeLast(3)[index].config[SemanticsActions.OnClick].action!!.invoke()
        screen.idle()
    }

    /**
     * Reads the current list once from the flow, blocking the test thread.
     */
    private fun books() = runBlocking { dao.getAllBooks().first() }

    /** Picks name in the app's picker, from the given source tab, and waits until the library shows title. */
    private fun pickAndImport(source: String?, name: String, title: String): Book {
        openImportEntry(1)
        // A null source keeps whichever tab the picker opens on.
        source?.let { screen.click(it) }
        pick(name)
        val added = context.getString(R.string.toast_book_added, title)
        // Both must hold, the title on screen and a toast naming it, so the wait cannot end on an
        // earlier book's toast.
        screen.waitFor { title in screen.texts() && ShadowToast.getTextOfLatestToast() == added }
        // single fails if the title was stored zero times or more than once.
        return books().single { it.title == title }
    }

    private fun pick(name: String) {
        screen.waitFor { name in screen.texts() }
        screen.click(name)
    }

    private fun rows(book: Book) = runBlocking {
        // Returns the stored page files in order, paired with the chapter titles.
        dao.getPagesForBook(book.id).map { File(it.content) } to dao.getChaptersForBook(book.id).map { it.title }
    }

    @Test
    fun eachFormatIsImportedFromTheAppsPickerAfterAllFilesAccess() {
        // The five formats are spread over Downloads, Documents and the storage root, so several
        // picker tabs are used.
        val root = Environment.getExternalStorageDirectory()
        zip(publicDir(Environment.DIRECTORY_DOWNLOADS), "My Book.epub",
            "META-INF/container.xml" to """<container><rootfiles><rootfile full-path="OEBPS/content.opf"/></rootfiles></container>""",
            "OEBPS/content.opf" to """<package><manifest><item id="c1" href="one.xhtml" media-type="application/xhtml+xml"/>
                <item id="c2" href="two.xhtml" media-type="application/xhtml+xml"/><item id="img" href="cover.png" media-type="image/png"/>
                </manifest><spine><itemref idref="c1"/><itemref idref="c2"/></spine></package>""",
            "OEBPS/one.xhtml" to "<html><body><h1>One</h1><p>a</p></body></html>",
            "OEBPS/two.xhtml" to "<html><body><h1>Two</h1><p>b</p></body></html>",
            "OEBPS/nav.xhtml" to """<html><body><nav epub:type="toc"><a href="one.xhtml">First</a><a href="two.xhtml">Second</a></nav></body></html>""",
            "OEBPS/cover.png" to "png")
        file(publicDir(Environment.DIRECTORY_DOCUMENTS), "sea.fb2", FB2)
        // The 301 lines yield two parts, with the last line in the second, as checked below.
        file(root, "Diary-of_me.txt", (1..301).joinToString("\n") { "line $it" })
        file(root, "Report.pdf", PDF)
        zip(root, "notes.zip", "notes.txt" to "hello\n\nworld")

        // Without all-files access the picker asks for it: the settings page of this app is started.
        openImportEntry(1)
        screen.click("Grant Permission")
        val request = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.action)
        // The request names this app's package, so the settings page opens on its own entry.
        assertEquals("package:${context.packageName}", request.intent.dataString)
        assertTrue(Manifest.permission.MANAGE_EXTERNAL_STORAGE in
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        // Granting before the result arrives mirrors the user switching access on while the
        // settings page was shown.
        shadowOf(context).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, null)
        pick("My Book.epub")
        // The status is shown while the book is parsed.
        screen.waitFor { context.getString(R.string.toast_import_start) + " 1 / 1" in screen.texts() }
        screen.waitFor { "My Book" in screen.texts() && ShadowToast.getTextOfLatestToast() == context.getString(R.string.toast_book_added, "My Book") }

        val store = File(context.filesDir, "books")
        val epub = books().single { it.title == "My Book" }
        rows(epub).let { (pages, chapters) ->
            assertEquals(listOf(File(store, "My_Book/OEBPS/one.xhtml"), File(store, "My_Book/OEBPS/two.xhtml")), pages)
            // Chapter titles come from the nav document's link texts, not from the h1 headings.
            assertEquals(listOf("First", "Second"), chapters)
        }
        // The cover field holds the path of the extracted image.
        assertEquals(File(store, "My_Book/OEBPS/cover.png").path, epub.coverColor)

        val fb2 = pickAndImport("DOCUMENTS", "sea.fb2", "Sea Tales")
        rows(fb2).let { (pages, chapters) ->
            assertEquals(listOf("Storm", "Calm"), chapters)
            // The inline image is written with an extra .jpg suffix on its id.
            assertTrue(pages[0].readText().contains("<p>Waves.</p><img src=\"pic.png.jpg\" />"))
        }
        assertEquals("Ann Lee", fb2.author)
        // The store folder is named after the file, not the book title, and the cover id also
        // gains .jpg.
        assertEquals(File(store, "sea/cover.jpg.jpg").path, fb2.coverColor)

        // The title drops the extension and turns hyphens and underscores into spaces, so
        // Diary-of_me becomes Diary of me.
        rows(pickAndImport("SD-CARD", "Diary-of_me.txt", "Diary of me")).let { (pages, chapters) ->
            assertEquals(listOf("part_0.html", "part_1.html"), pages.map { it.name })
            assertTrue(pages[1].readText().contains("<p>line 301</p>"))
            // Text parts have no headings, so chapters get the numbered fallback counting from 1,
            // while the part files count from 0.
            assertEquals(listOf(1, 2).map { context.getString(R.string.part_fallback, it) }, chapters)
        }
        val pdf = pickAndImport("SD-CARD", "Report.pdf", "Report")
        // A PDF is copied whole as a single page row, with the book title as its only chapter.
        assertEquals(listOf(File(store, "Report/document.pdf")) to listOf("Report"), rows(pdf))
        // totalPages matches the two pages of the sample file.
        assertEquals(2, pdf.totalPages)
        rows(pickAndImport("SD-CARD", "notes.zip", "notes")).let { (pages, chapters) ->
            assertTrue(pages.single().readText().contains("<p>hello</p><p>world</p>"))
            assertEquals(1, chapters.size)
        }
    }

    @Test
    fun aSecondBookUnderTheSameNameLeavesTheFirstBooksFiles() {
        // Granted directly, so the picker opens without the access prompt.
        shadowOf(context).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        file(publicDir(Environment.DIRECTORY_DOWNLOADS), "same.txt", "first")
        // The same name in two folders. The first import's title matches this file, which is what
        // marks its row.
        val second = file(publicDir(Environment.DIRECTORY_DOCUMENTS), "same.txt", "second")
        // 3000 bytes shows as 2 KB, so sizes are rounded down to whole kilobytes, and the six-byte
        // file shows 0 KB.
        val other = file(publicDir(Environment.DIRECTORY_DOCUMENTS), "other.txt", "x".repeat(3000))
        val first = pickAndImport(null, "same.txt", "same")
        openImportEntry(1)
        screen.click("DOCUMENTS")
        // Each row shows the file's format, date and size; only the file named as a library book is marked.
        screen.waitFor { "other.txt" in screen.texts() }
        // The labels of the single merged node that mentions the file name.
        fun row(file: File) = screen.nodes().map { screen.labelsOf(it) }.single { file.name in it }
        // Two leading spaces and a pipe with spaces around it, matching the row's text exactly.
        fun dateLine(file: File, size: String) = "  " + SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(Date(file.lastModified())) + "  |  " + size
        assertEquals(listOf("same.txt", "TXT", dateLine(second, "0 KB"), "In Library"), row(second))
        assertEquals(listOf("other.txt", "TXT", dateLine(other, "2 KB")), row(other))
        pick("same.txt")
        screen.waitFor { books().size == 2 }
        // The first book's page still has its own text after the second import under the same
        // title, so its stored files were not overwritten.
        assertTrue(rows(first).first.single().readText().contains("<p>first</p>"))
    }

    @Test
    fun aSourceChosenWhileAnotherIsScannedListsOnlyItsOwnFiles() {
        shadowOf(context).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // A large Downloads folder: its scan is still running when DOCUMENTS is chosen.
        repeat(10000) { file(publicDir(Environment.DIRECTORY_DOWNLOADS), "many/book$it.txt", "") }
        file(publicDir(Environment.DIRECTORY_DOCUMENTS), "doc.txt", "doc")
        openImportEntry(1)
        screen.click("DOCUMENTS")
        screen.waitFor { "doc.txt" in screen.texts() }
        // Once no scan runs any more, the list still holds the chosen source's files alone.
        screen.waitFor { Thread.getAllStackTraces().values.none { frames -> frames.any { it.className.startsWith("unnamed.FileScanCoroutine") } } }
        // The frames after the last scan thread has ended give any late result from the abandoned
        // scan time to reach the list.
        screen.idle(100)
        // Only the .txt names are compared, which leaves out tabs and other labels.
        assertEquals(listOf("doc.txt"), screen.texts().filter { it.endsWith(".txt") })
    }

    @Test
    fun aDamagedFileGivesParseErrorAndAddsNothing() {
        shadowOf(context).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // An .epub that is not a zip archive.
        file(publicDir(Environment.DIRECTORY_DOWNLOADS), "broken.epub", "not a zip")
        openImportEntry(1)
        pick("broken.epub")
        screen.waitFor { ShadowToast.getTextOfLatestToast() == context.getString(R.string.toast_parse_error) }
        // Nothing stays in the database after the failed parse.
        assertEquals(emptyList<Book>(), books())
    }

    @Test
    fun aFolderFromTheSystemPickerImportsItsBooksWithTheScanOptions() {
        // Built in the cache folder and served through a local documents provider, so the tree uri
        // resolves to these files without the system picker.
        val folder = File(context.cacheDir, "Books")
        file(folder, "one.txt", "first book")
        // Placed in a subfolder, so it is found only while subfolders are scanned.
        file(folder, "sub/sea.fb2", FB2)
        zip(folder, "notes.zip", "notes.txt" to "hello")
        Robolectric.setupContentProvider(LocalDocumentsProvider::class.java, LocalDocumentsProvider.AUTHORITY)

        openImportEntry(0)
        val request = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        // The folder's absolute path is passed as the tree's document id.
        val tree = DocumentsContract.buildTreeDocumentUri(LocalDocumentsProvider.AUTHORITY, folder.absolutePath)
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(tree))
        screen.idle()
        // Subfolders stay on; archives are turned off, so the zip stays out.
        screen.click(context.getString(R.string.scan_archives))
        screen.click(context.getString(R.string.btn_scan))
        val status = context.getString(R.string.toast_import_start)
        screen.waitFor { screen.texts().any { it.startsWith(status) } }
        // Each book is imported on its own and ends with its toast.
        screen.waitFor { screen.texts().containsAll(listOf("one", "Sea Tales")) && ShadowToast.shownToastCount() == 2 }
        // Extra frames let any further import appear before the final count.
        screen.idle(200)
        assertEquals(setOf("one", "Sea Tales"), books().map { it.title }.toSet())
        // Every imported book has at least one page row and one chapter row.
        books().forEach { assertTrue(rows(it).first.isNotEmpty() && rows(it).second.isNotEmpty()) }
    }

    private companion object {
        /**
         * Holds a cover and an inline image as binaries, each linked by id from the title info or
         * from the first section.
         */
        const val FB2 = """<?xml version="1.0" encoding="UTF-8"?><FictionBook xmlns:l="http://www.w3.org/1999/xlink">
            <description><title-info><author><first-name>Ann</first-name><last-name>Lee</last-name></author><book-title>Sea Tales</book-title>
            <coverpage><image l:href="#cover.jpg"/></coverpage></title-info></description>
            <body><section><title><p>Storm</p></title><p>Waves.</p><image l:href="#pic.png"/></section><section><title><p>Calm</p></title><p>Still.</p></section></body>
            <binary id="cover.jpg">AAEC</binary><binary id="pic.png">AwQF</binary></FictionBook>"""

        /** A two-page PDF. */
        const val PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n" +
            "3 0 obj<</Type/Page/Parent 2 0 R>>endobj\n4 0 obj<</Type /Page/Parent 2 0 R>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n"
    }
}
