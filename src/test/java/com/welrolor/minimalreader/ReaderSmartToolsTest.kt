/*
 * Drives the reader's selection toolbar end to end: Dict, Translate and To Anki, each against a
 * local service whose base URL every test writes into prefs before the program starts. Each test
 * stores a one-chapter book, starts MainActivity and opens the book from the library. It then
 * long-presses a paragraph's first word until the toolbar shows, taps a tool and waits for the
 * dialog's exact text. The service records the paths it was asked for and can be told to fail, so
 * tests can check the request made and the error shown.
 */
package com.welrolor.minimalreader

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.ServiceStub

/**
 * The selection toolbar's smart tools, from a book tapped in the library, against the stand-in of
 * the web services (stubs/ServiceStub.kt, reached through prefs service_base_url): Dict shows the
 * word's definitions from either dictionary source, Translate shows the translation and its
 * language menu translates again, and the dictionary result goes to AnkiDroid.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderSmartToolsTest : ReaderTestBase() {
    /**
     * Started when the test instance is built, and JUnit builds one per test method, so every test
     * gets a fresh server and stopServices closes that same one.
     */
    private val services = ServiceStub().start()
    /** The book's paragraphs; each tool is tried on a paragraph's first word. */
    private val paragraphs = listOf("Cats sleep in the house.", "House of the dog.", "Sleep well.")

    @Before
    fun pointAtServices() {
        // commit writes synchronously, so the URL is stored before the test body starts the
        // program.
        prefs.edit().putString("service_base_url", services.baseUrl).commit()
    }

    @After
    fun stopServices() {
        services.stop()
    }

    /** One chapter of a few paragraphs. */
    private fun book(): Int {
        // mkdirs first, so writeText below has a directory to write into.
        val dir = File(context.filesDir, "books/tools").apply { mkdirs() }
        // The paragraphs are joined with no separator, each in its own <p>, so each becomes a
        // separate text node that paragraph() can find by its first word.
        val chapter = File(dir, "one.html").apply { writeText("<html><body>" + paragraphs.joinToString("") { "<p>$it</p>" } + "</body></html>") }
        // One file, so one page and one chapter.
        return storeBook("Tools", 1, listOf(chapter))
    }

    /** Starts the program and opens the book from the library. */
    private fun open() {
        startProgram()
        openBook()
    }

    private fun openBook() {
        // The library fills its list asynchronously, so the title is awaited before it is tapped.
        screen.waitFor { "Tools" in screen.texts() }
        screen.click("Tools")
        // The first paragraph's node means the chapter is laid out and a word can be pressed.
        screen.waitFor { paragraph("Cats ") != null }
    }

    /** The text node of the page paragraph that starts with word. */
    private fun paragraph(word: String): SemanticsNode? = screen.nodes().firstOrNull { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith(word) }
    }

    /**
     * Long-presses the first word of the paragraph that starts with word, at a point found through
     * the paragraph's own text layout (Robolectric's text geometry is not a device's: it places the
     * first word only).
     */
    private fun select(word: String) {
        // The trailing space makes the match a whole first word: "House " finds only "House of the
        // dog.", not a paragraph whose first word merely begins with "House".
        val node = paragraph("$word ")!!
        val layouts = mutableListOf<TextLayoutResult>()
        // The action fills the list it is given with the node's layout; first() below throws if
        // none was given.
        node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
        val layout = layouts.first()
        val offset = 0
        // The centre of the first character's box, so y lies on the first line.
        val y = layout.getBoundingBox(offset).center.y
        // Scans the layout's width pixel by pixel, sampling each pixel's centre (+0.5), for the
        // first x whose character offset falls inside the word; for "Cats" that is any offset in 0
        // until 4.
        val x = (0 until layout.size.width).map { it + 0.5f }.first { layout.getOffsetForPosition(Offset(it, y)) in offset until offset + word.length }
        // Layout positions are local to the text node, so the node's top-left in the root is added
        // before pressing.
        val at = node.boundsInRoot.topLeft + Offset(x, y)
        // Compose times the long press in real time; on a busy machine a press can come out short,
        // so it is pressed again until the toolbar shows.
        screen.waitFor(30_000) {
            // Pressed at root coordinates; a press too short to select leaves no toolbar, so the
            // loop presses again, for up to 30 seconds.
            screen.press(at.x, at.y)
            "Dict" in screen.texts()
        }
    }

    /** Selects word and asks the toolbar's tool; waits until the dialog shows expected. */
    private fun use(tool: String, word: String, expected: String) {
        select(word)
        screen.click(tool)
        // texts() is a collection, so this waits for a node whose whole text equals expected, not
        // one that merely contains it.
        screen.waitFor { expected in screen.texts() }
    }

    private fun close() {
        screen.click("Close")
        // Waiting until the dialog is gone keeps the next tap from landing on it.
        screen.waitFor { "Close" !in screen.texts() }
    }

    @Test
    fun dictShowsTheWordsDefinitionsFromEitherSource() {
        book()
        open()
        // Wiktionary knows "cats" only in lower case, as "plural of cat", and gives HTML: the lookup
        // tries the lower case, follows the redirect and shows the plain text of each part of speech.
        use("Dict", "Cats", "Cats ➔ cat\n\n• [Noun] A small domesticated carnivorous mammal with soft fur.\n\n• [Verb] To raise an anchor to the cathead.")
        close()
        // Back leaves the reader for the library; idle lets that screen settle before prefs
        // change.
        controller.get().onBackPressedDispatcher.onBackPressed()
        screen.idle(200)

        // The source is changed while the library shows, before the book is opened again.
        prefs.edit().putString("dictionary_source", "free_dict").commit()
        openBook()
        use("Dict", "House", "• [noun] A building in which people live.\n\n• [verb] To give shelter to.")
        // This source is asked for the word as selected, capitalised, not in lower case as the
        // first lookup tried; last() is the newest request the server saw.
        assertEquals("/api/v2/entries/en/House", services.requests.last())
    }

    @Test
    fun dictRefusesAnUnknownWordAndMoreThanOneWord() {
        book()
        open()
        // The not-found message repeats the word as it was selected.
        use("Dict", "Sleep", "Word not found: Sleep")
        close()
        // ✕ dismisses the toolbar; waiting for "Dict" to vanish makes the next long press start a
        // new selection.
        screen.click("✕")
        screen.waitFor { "Dict" !in screen.texts() }

        // The selection's start handle, under "House", dragged up into the paragraph above.
        select("House")
        val house = paragraph("House ")!!.boundsInRoot
        val cats = paragraph("Cats ")!!.boundsInRoot
        // The only node without a parent is the root; its size turns pixel bounds into the 0..1
        // fractions swipe takes.
        val root = screen.nodes().first { it.parent == null }.size
        // Drags from 5 px right of and 10 px below the House paragraph's bottom-left corner to 10
        // px inside the top-left of the Cats paragraph, so the selection spans two paragraphs.
        screen.swipe((house.left + 5) / root.width, (house.bottom + 10) / root.height, (cats.left + 5) / root.width, (cats.top + 10) / root.height)
        screen.click("Dict")
        screen.waitFor { "Select a single word" in screen.texts() }
    }

    @Test
    fun translateShowsTheTranslationAndTheLanguageMenuTranslatesAgain() {
        book()
        open()
        use("Translate", "House", "Дом")
        // The current target language's name is the menu button; choosing another language
        // translates again and stores its code.
        screen.click("Русский")
        screen.click("Deutsch")
        screen.waitFor { "Haus" in screen.texts() }
        assertEquals("de", prefs.getString("target_language", null))
    }

    @Test
    fun aRefusedTranslationShowsTheAnswersCode() {
        // Set before the book opens, so the translate request is answered with status 500, and the
        // dialog shows that code.
        services.failWith = 500
        book()
        open()
        use("Translate", "House", "Translation refused (HTTP 500)")
    }

    @Test
    fun theDictionaryResultGoesToAnkiDroid() {
        book()
        open()
        val definition = "• [Noun] A building in which people live.\n\n• [Verb] To give shelter to."
        use("Dict", "House", definition)
        screen.click("To Anki")
        // Takes the newest intent off Robolectric's record of activities the activity started.
        val intent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SEND, "com.ichi2.anki", "text/plain", "House", definition),
            listOf(intent.action, intent.`package`, intent.type, intent.getStringExtra(Intent.EXTRA_SUBJECT), intent.getStringExtra(Intent.EXTRA_TEXT)))

        // Without AnkiDroid nothing takes the Intent: the toast says to install it.
        shadowOf(context).checkActivities(true)
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent no
        // registered activity resolves, as a device without the app would.
        screen.click("To Anki")
        assertEquals("Install AnkiDroid first", ShadowToast.getTextOfLatestToast())
    }
}
