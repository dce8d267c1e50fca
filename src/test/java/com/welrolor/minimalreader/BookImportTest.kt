package com.welrolor.minimalreader

import android.content.ComponentName
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.room.ExperimentalRoomApi
import androidx.room.MultiInstanceInvalidationService
import com.welrolor.minimalreader.data.AppDatabase
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.BookImporter2

/** Import (parse + store) of each format through BookImporter2, as the library hands it a picked file's Uri. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfRenderer::class])
@OptIn(ExperimentalRoomApi::class)
class BookImportTest {
    private val context = RuntimeEnvironment.getApplication().apply {
        // Room's invalidation service stays unbound, as in ComposeScreen.prepare(): Robolectric would connect it with a null binder.
        shadowOf(this).declareComponentUnbindable(ComponentName(this, MultiInstanceInvalidationService::class.java))
    }
    private val dao = AppDatabase.getDatabase(context).highlightDao()
    private val picked = File(context.cacheDir, "picked").apply { mkdirs() }

    private fun file(name: String, text: String) = File(picked, name).apply { writeText(text) }
    private fun zip(name: String, vararg entries: Pair<String, String>) = File(picked, name).apply {
        writeBytes(ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { z -> entries.forEach { (n, t) -> z.putNextEntry(ZipEntry(n)); z.write(t.toByteArray()) } }
        }.toByteArray())
    }

    @After
    fun clearDatabase() {
        runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(context).clearAllTables() }
        // The import's state writes handed Compose's main dispatcher work; run it now, or the dispatcher waits
        // for a post that the next test's reset drops, and the Compose tests after this one never run an effect.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun import(vararg files: File) = runBlocking {
        BookImporter2(files.map { Uri.fromFile(it) }, context, mutableStateOf(null), dao)
        dao.getAllBooks().first()
    }

    @Test
    fun eachFormatIsParsedIntoBookPagesChaptersAndFiles() {
        val epub = zip("My Book.epub",
            "META-INF/container.xml" to """<container><rootfiles><rootfile full-path="OEBPS/content.opf"/></rootfiles></container>""",
            "OEBPS/content.opf" to """<package><manifest><item id="c1" href="one.xhtml" media-type="application/xhtml+xml"/>
                <item id="c2" href="two.xhtml" media-type="application/xhtml+xml"/><item id="img" href="cover.png" media-type="image/png"/>
                </manifest><spine><itemref idref="c1"/><itemref idref="c2"/></spine></package>""",
            "OEBPS/one.xhtml" to "<html><body><h1>One</h1><p>a</p></body></html>",
            "OEBPS/two.xhtml" to "<html><body><h1>Two</h1><p>b</p></body></html>",
            "OEBPS/nav.xhtml" to """<html><body><nav epub:type="toc"><a href="one.xhtml">First</a><a href="two.xhtml">Second</a></nav></body></html>""",
            "OEBPS/cover.png" to "png")
        val fb2 = file("sea.fb2", """<?xml version="1.0" encoding="UTF-8"?><FictionBook xmlns:l="http://www.w3.org/1999/xlink">
            <description><title-info><author><first-name>Ann</first-name><last-name>Lee</last-name></author><book-title>Sea Tales</book-title>
            <coverpage><image l:href="#cover.jpg"/></coverpage></title-info></description>
            <body><section><title><p>Storm</p></title><p>Waves.</p><image l:href="#pic.png"/></section><section><title><p>Calm</p></title><p>Still.</p></section></body>
            <binary id="cover.jpg">AAEC</binary><binary id="pic.png">AwQF</binary></FictionBook>""")
        val txt = file("Diary-of_me.txt", (1..301).joinToString("\n") { "line $it" })
        val pdf = file("Report.pdf", PDF)
        val zipped = zip("notes.zip", "notes.txt" to "hello\n\nworld")
        val books = import(epub, fb2, txt, pdf, zipped).associateBy { it.title }
        assertEquals(context.getString(R.string.toast_imported_multiple, 5, 5), ShadowToast.getTextOfLatestToast())

        fun rows(title: String) = runBlocking {
            val id = books.getValue(title).id
            dao.getPagesForBook(id).map { File(it.content) } to dao.getChaptersForBook(id).map { it.title }
        }
        val root = File(context.filesDir, "books")
        rows("My Book").let { (pages, chapters) ->
            assertEquals(listOf(File(root, "My_Book/OEBPS/one.xhtml"), File(root, "My_Book/OEBPS/two.xhtml")), pages)
            assertEquals(listOf("First", "Second"), chapters)
        }
        assertEquals(File(root, "My_Book/OEBPS/cover.png").path, books.getValue("My Book").coverColor)
        rows("Sea Tales").let { (pages, chapters) ->
            assertEquals(listOf("Storm", "Calm"), chapters)
            assertTrue(pages[0].readText().contains("<p>Waves.</p><img src=\"pic.png.jpg\" />"))
        }
        assertEquals("Ann Lee", books.getValue("Sea Tales").author)
        assertEquals(File(root, "sea/cover.jpg.jpg").path, books.getValue("Sea Tales").coverColor)
        rows("Diary of me").let { (pages, chapters) ->
            assertEquals(listOf("part_0.html", "part_1.html"), pages.map { it.name })
            assertTrue(pages[1].readText().contains("<p>line 301</p>"))
            assertEquals(listOf(1, 2).map { context.getString(R.string.part_fallback, it) }, chapters)
        }
        rows("Report").let { (pages, chapters) ->
            assertEquals(listOf(File(root, "Report/document.pdf")), pages)
            assertEquals(listOf("Report"), chapters)
        }
        assertEquals(2, books.getValue("Report").totalPages)
        assertTrue(rows("notes").first.single().readText().contains("<p>hello</p><p>world</p>"))
    }

    @Test
    fun aSecondBookUnderTheSameNameLeavesTheFirstBooksFiles() {
        val first = import(file("same.txt", "first")).single { it.title == "same" }
        assertEquals(context.getString(R.string.toast_book_added, "same"), ShadowToast.getTextOfLatestToast())
        import(File(picked, "other").apply { mkdirs() }.resolve("same.txt").apply { writeText("second") })
        val page = runBlocking { dao.getPagesForBook(first.id) }.single()
        assertTrue(File(page.content).readText().contains("<p>first</p>"))
    }

    @Test
    fun damagedFileGivesParseErrorAndAddsNothing() {
        val before = runBlocking { dao.getAllBooks().first() }
        assertEquals(before, import(file("broken.epub", "not a zip")))
        assertEquals(context.getString(R.string.toast_parse_error), ShadowToast.getTextOfLatestToast())
    }

    private companion object {
        /** A two-page PDF. */
        const val PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n" +
            "3 0 obj<</Type/Page/Parent 2 0 R>>endobj\n4 0 obj<</Type /Page/Parent 2 0 R>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n"
    }
}
