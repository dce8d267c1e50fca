package com.welrolor.minimalreader

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.BookPage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.NativeTestScreen

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfRenderer::class])
class ReaderTest {
    private val context = RuntimeEnvironment.getApplication().also { ComposeDriver.bindRoomService(it) }
    private val dao = AppDatabase.getDatabase(context).highlightDao()

    @After
    fun clearDatabase() = runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(context).clearAllTables() }

    private fun html(vararg paragraphs: String) = "<html><body>" + paragraphs.joinToString("") { "<p>$it</p>" } + "</body></html>"

    private fun textBook(): Int = runBlocking {
        val dir = File(context.filesDir, "books/three").apply { mkdirs() }
        val one = File(dir, "one.html").apply { writeText(html(*Array(12) { "Alpha ${it + 1} " + "word ".repeat(30) })) }
        val two = File(dir, "two.html").apply { writeText(html("Beta")) }
        val three = File(dir, "three.html").apply { writeText(html("Gamma")) }
        val id = dao.insertBook(Book(title = "Three", author = "A", coverColor = "#112233", totalPages = 3)).toInt()
        dao.insertPages(listOf(one, two, three).mapIndexed { i, f -> BookPage(bookId = id, pageIndex = i, content = f.absolutePath) })
        dao.insertChapters(listOf(one, two, three).mapIndexed { i, f -> BookChapter(bookId = id, title = "Chapter ${i + 1}", contentSrc = f.absolutePath) })
        id
    }

    @Test
    fun explore() {
        val id = textBook()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent { NativeTestScreen(activity, id) {} }
        val ui = ComposeDriver(activity)
        repeat(100) { ui.frame(); Thread.sleep(20) }
        println("PAGE0: " + ui.texts() + " " + activity.window.decorView.width + "x" + activity.window.decorView.height + " " + ui.nodes().map { it.config.toString().take(80) })
        fun dump(n: androidx.compose.ui.semantics.SemanticsNode, d: Int) { println("TREE " + "  ".repeat(d) + n.boundsInRoot + " " + n.config.toString().take(150)); n.children.forEach { dump(it, d + 1) } }
        fun find(v: android.view.View): androidx.compose.ui.platform.ViewRootForTest? = if (v is androidx.compose.ui.platform.ViewRootForTest) v else if (v is android.view.ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) } else null
        dump(find(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode, 0)
        println("BOOK: " + runBlocking { dao.getBookById(id) } + " " + runBlocking { dao.getPagesForBook(id) })
        ui.waitUntil("first page") { ui.texts().any { it.startsWith("Alpha 1") } }
        println("PAGE1: " + ui.texts())
        ui.swipe(0.9f, 0.5f, 0.1f, 0.5f)
        println("PAGE2: " + ui.texts())
        controller.pause().stop().destroy()
    }
}
