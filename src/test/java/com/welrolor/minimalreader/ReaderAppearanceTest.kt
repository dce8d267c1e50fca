/*
 * Robolectric tests that drive the reader's settings dialog through Compose semantics. Each test
 * writes a book with book(), opens it with start(), and opens the dialog with a tap in the page's
 * middle followed by "Аа". It then changes controls and checks the stored SharedPreferences keys,
 * the window or activity attributes, and the drawn TextLayoutResult of the page's first paragraph.
 * The controller, screen, prefs and context come from ReaderTestBase and are shared by every
 * helper. The order matters: book() before start(), openSettings() before clickNth() or slide(),
 * and closeSettings() before reading the page layout. Each test ends with reopen() to show the
 * value is applied again.
 */
package com.welrolor.minimalreader

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.WindowManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.sp
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The reader's settings dialog (the HUD's "Аа"): each control stores the key the reader reads, the
 * open page follows at once, and the value is still there when the book is opened again.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderAppearanceTest : ReaderTestBase() {
    /**
     * Read through controller.get() on every use, so after the activity is recreated it still
     * reports the current window.
     */
    private val window get() = controller.get().window

    /** One chapter of 40 numbered paragraphs of about 260 letters each: several pages. */
    private fun book(): Int {
        val file = File(context.filesDir, "books/long/one.html").apply {
            parentFile!!.mkdirs()
            // Each paragraph is "Alpha N " followed by 50 copies of "word ", so paragraph 1 holds
            // 8 + 250 = 258 characters and paragraph 40 holds 259; the number right after "Alpha"
            // is what paragraphs() parses.
            writeText("<html><body>" + (1..40).joinToString("") { "<p>Alpha $it " + "word ".repeat(50) + "</p>" } + "</body></html>")
        }
        // The result of storeBook is passed back, but no test here uses it.
        return storeBook("Long", 1, listOf(file)) { "One" }
    }

    /** Starts the program and opens the book from the library. */
    private fun start() {
        startProgram()
        open()
    }

    /**
     * Waits until the first paragraph starting on the page is number 1, so it only returns once
     * the book shows its opening page; a book left on a later page would never satisfy this wait.
     */
    private fun open() {
        screen.waitFor { "Long" in screen.texts() }
        screen.click("Long")
        screen.waitFor { paragraphs().firstOrNull() == 1 }
    }

    /** Back to the library and into the book again. */
    private fun reopen() {
        // The back press leaves the reader for the library; the 200 ms idle lets that screen
        // settle before open() looks for the title.
        controller.get().onBackPressedDispatcher.onBackPressed()
        screen.idle(200)
        open()
    }

    /** The numbers of the paragraphs that start on the shown page. */
    private fun paragraphs() = screen.texts().filter { it.startsWith("Alpha ") }.map { it.split(" ")[1].toInt() }

    /**
     * Text entries come first, then content descriptions, so a swatch showing only "Aa" yields
     * ["Aa"]; clickNth compares whole lists, so a node that also carries a description or a second
     * text is not matched.
     */
    private fun labels(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /**
     * Every node with a click action, in the order screen.nodes() gives them; the index arithmetic
     * in the tests relies on that order.
     */
    private fun clickables() = screen.nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

    private fun press(node: SemanticsNode) {
        // Runs the click action itself instead of a touch, so overlapping views and gesture
        // handling play no part; the idle afterwards lets the change recompose before the next
        // check.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        screen.idle()
    }

    /** Clicks the n-th clickable (from 0) that shows exactly these texts. */
    private fun clickNth(n: Int, vararg texts: String) = press(clickables().filter { labels(it) == texts.toList() }[n])

    /** Moves the n-th slider on the screen (from 0, in tree order) to value, as a drag that ends there. */
    private fun slide(n: Int, value: Float) {
        // The value is in the slider's own range, not a fraction: the tests pass 16 for margins,
        // 40 for indent and 0.3 for brightness.
        screen.nodes().filter { it.config.getOrNull(SemanticsActions.SetProgress) != null }[n].config[SemanticsActions.SetProgress].action!!.invoke(value)
        screen.idle()
    }

    /** Shows the bars (a tap in the page's middle) and opens the settings from the HUD's "Аа". */
    private fun openSettings() {
        val view = controller.get().window.decorView
        val start = SystemClock.uptimeMillis()
        // Down and up at the same point, 48 ms apart in event time, make a short tap rather than a
        // long press or a drag.
        MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f, 0).also { view.dispatchTouchEvent(it) }.recycle()
        screen.idle(48)
        MotionEvent.obtain(start, start + 48, MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f, 0).also { view.dispatchTouchEvent(it) }.recycle()
        screen.waitFor { "Аа" in screen.texts() }
        screen.click("Аа")
        screen.waitFor { "Done" in screen.texts() }
    }

    private fun closeSettings() {
        screen.click("Done")
        screen.waitFor { "Done" !in screen.texts() }
        // The extra 500 ms lets the dialog's exit and the page's new layout finish before a caller
        // reads pageLayout() or the preferences.
        screen.idle(500)
    }

    /** The layout of the page's first paragraph, as it was drawn: its style and width. */
    private fun pageLayout(): TextLayoutResult {
        // Only a node that both starts with "Alpha " and offers the layout action is taken, so bar
        // labels are never read; the action appends the drawn layout to the list.
        val node = screen.nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith("Alpha ") } && n.config.getOrNull(SemanticsActions.GetTextLayoutResult) != null }
        val results = mutableListOf<TextLayoutResult>()
        node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(results)
        // first() throws when the action added nothing.
        return results.first()
    }

    /** The font list scrolled to its end: the texts then shown. */
    private fun fontListEnd(): List<String> {
        screen.waitFor { "Add font" in screen.texts() }
        // The font dialog is the newest window, so its lazy list is the last one in the tree.
        val list = screen.nodes().last { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }
        // 10,000 px is far past the list's length, so the scroll stops at the end and the last
        // rows are composed and readable.
        list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 10_000f)
        screen.idle(100)
        return screen.texts()
    }

    private fun pageStyle(): TextStyle = pageLayout().layoutInput.style

    @Test
    fun themePresetsAndCustomColoursColourThePageAndTheBars() {
        book()
        start()
        // Straight after the book opens, the status bar already carries the theme colour compared
        // here.
        assertEquals(Color(0xFFF8E7D3).toArgb(), window.statusBarColor)
        openSettings()
        // The presets White, Cream, Gray, Dark, each an "Aa" swatch.
        clickNth(3, "Aa")
        // Index 3 among the "Aa" swatches is the fourth preset, which the stored key names Dark.
        assertEquals("Dark", prefs.getString("reader_theme", null))
        // Both system bars turn black with the Dark theme; waitFor is used because the window is
        // updated after recomposition.
        screen.waitFor { window.statusBarColor == Color(0xFF000000).toArgb() && window.navigationBarColor == Color(0xFF000000).toArgb() }

        // The custom swatch, right after Dark, opens the background picker.
        val swatches = clickables()
        // The offset counts from the first "Aa" clickable: presets sit at +0 to +3 and the custom
        // swatch at +4, so if the first swatch is clickable 10 the custom one is 14; no other
        // clickable may sit between them.
        press(swatches[swatches.indexOfFirst { labels(it) == listOf("Aa") } + 4])
        screen.waitFor { "Background colour" in screen.texts() }
        // The picker's field is found by the value it opens with, and SetText replaces that whole
        // value.
        val field = screen.nodes().first { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "#112233" }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("#336699"))
        screen.idle()
        screen.click("Apply")
        // Apply stores both keys, and the status bar takes the new background colour.
        screen.waitFor { window.statusBarColor == Color(0xFF336699).toArgb() }
        assertEquals(listOf("Custom", "#336699"), listOf(prefs.getString("reader_theme", null), prefs.getString("custom_bg_color", null)))

        // The swatch in the font row opens the text colour editor: switch on, pure red, Apply.
        val row = clickables()
        // The clickable right after the one labelled "Font" is that row's colour swatch.
        press(row[row.indexOfFirst { "Font" in labels(it) } + 1])
        screen.waitFor { "Custom text colour" in screen.texts() }
        // The first toggleable node is the editor's switch; turning it on stores
        // custom_text_enabled at once.
        press(screen.nodes().first { SemanticsProperties.ToggleableState in it.config })
        assertTrue(prefs.getBoolean("custom_text_enabled", false))
        // Sliders 0 to 3 belong to the settings dialog, so 4, 5 and 6 are the editor's; set to 1,
        // 0 and 0 they yield the stored "#FF0000", each channel at its full or empty end.
        slide(4, 1f)
        slide(5, 0f)
        slide(6, 0f)
        screen.click("Apply")
        assertEquals("#FF0000", prefs.getString("custom_text_color", null))
        closeSettings()
        // Color.Red is opaque 0xFFFF0000, so the drawn text uses the stored colour exactly.
        screen.waitFor { pageStyle().color == Color.Red }

        // After reopening, both the text colour and the custom background come back from the
        // preferences.
        reopen()
        screen.waitFor { pageStyle().color == Color.Red }
        assertEquals(Color(0xFF336699).toArgb(), window.statusBarColor)
    }

    @Test
    fun textControlsLayTheBookOutAgainAndStay() {
        book()
        start()
        // The text width before the margin change, compared later to show the margins narrowed the
        // text.
        val width = pageLayout().layoutInput.constraints.maxWidth
        openSettings()
        // Three presses of this button take the size to 24, the value asserted below.
        repeat(3) { screen.click("\u0410+") }
        // The sliders: brightness, margins, line spacing, indent.
        slide(1, 16f)
        slide(2, 2f)
        slide(3, 40f)
        screen.click("Justify")
        // On / Off pairs: hyphenation, tap navigation, volume keys.
        clickNth(0, "Off")
        closeSettings()
        // listOf<Any> lets Int, Float and Boolean values be compared in one equals; 2f must match
        // the stored Float exactly.
        assertEquals(
            listOf<Any>(24, 16, 2f, 40, true, false),
            listOf<Any>(prefs.getInt("font_size", 0), prefs.getInt("margin_percent", 0), prefs.getFloat("line_spacing", 0f), prefs.getInt("paragraph_indent", 0), prefs.getBoolean("text_align_justify", false), prefs.getBoolean("auto_hyphenation", true))
        )

        fun laidOutAgain(): Boolean {
            val layout = pageLayout()
            val style = layout.layoutInput.style
            // Line height is size times spacing, 24 × 2 = 48 sp; an indent of 40 appears as 40 sp
            // on the first line; Hyphens.None follows hyphenation off; a width below the earlier
            // one follows the margin of 16.
            return style.fontSize == 24.sp && style.lineHeight == 48.sp && style.textIndent?.firstLine == 40.sp &&
                style.textAlign == TextAlign.Justify && style.hyphens == Hyphens.None && layout.layoutInput.constraints.maxWidth < width
        }
        // The wait covers both the start paragraph and the new style, because the page is laid out
        // again after the dialog closes.
        screen.waitFor { paragraphs().firstOrNull() == 1 && laidOutAgain() }
        val shown = paragraphs()

        reopen()
        screen.waitFor { laidOutAgain() }
        // The same paragraphs start the page after reopening, so the stored settings give the same
        // page break as before.
        assertEquals(shown, paragraphs())
    }

    @Test
    fun fontsListTheBuiltInsAndTheFontsFolderAndAnAddedFontIsChosen() {
        File(context.filesDir, "fonts").mkdirs()
        // The file holds four letters, not font data, yet it is listed by its file name.
        File(context.filesDir, "fonts/Lora.ttf").writeText("font")
        book()
        start()
        // With no font_name stored the page uses FontFamily.Serif.
        assertEquals(FontFamily.Serif, pageStyle().fontFamily)
        openSettings()
        screen.click("Font")
        screen.waitFor { "Add font" in screen.texts() }
        // The built-ins are visible as soon as the list opens; Lora.ttf is checked only after
        // scrolling to the end.
        assertTrue(screen.texts().containsAll(listOf("Serif", "Sans-Serif", "Monospace", "Cursive")))
        assertTrue("Lora.ttf" in fontListEnd())
        screen.click("Monospace")
        assertEquals("Monospace", prefs.getString("font_name", null))
        screen.waitFor { pageStyle().fontFamily == FontFamily.Monospace }

        // Add font: the system picker's file is copied into the fonts folder and chosen.
        screen.click("Font")
        screen.waitFor { "Add font" in screen.texts() }
        screen.click("Add font")
        // The activity's next started-for-result request, recorded when "Add font" was clicked.
        val request = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val picked = File(context.cacheDir, "Picked.ttf").apply { writeText("another font") }
        // The test answers that request with a file Uri, as if the cached file had been picked.
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        screen.waitFor { ShadowToast.getTextOfLatestToast() == "Font added" }
        // The copy's name is not predicted, so it is taken as the one entry besides Lora.ttf;
        // single() throws on none or on more than one.
        val added = File(context.filesDir, "fonts").list()!!.single { it != "Lora.ttf" }
        assertEquals("another font", File(context.filesDir, "fonts/$added").readText())
        // The stored font name is the copied file's name, which also makes it the chosen font.
        assertEquals(added, prefs.getString("font_name", null))
        screen.click("Font")
        assertTrue(added in fontListEnd())
        // Cancel closes the list without changing the choice.
        screen.click("Cancel")
        closeSettings()
        val family = pageStyle().fontFamily
        // Neither built-in family matches, so the page uses a family built from the added file.
        assertFalse(family in listOf(FontFamily.Serif, FontFamily.Monospace))

        reopen()
        screen.waitFor { pageStyle().fontFamily !in listOf(FontFamily.Serif, FontFamily.Monospace) }
        openSettings()
        screen.click("Font")
        assertTrue(added in fontListEnd())
    }

    @Test
    fun brightnessAutoManualLevelAndTheLeftEdgeSwipe() {
        book()
        start()
        // BRIGHTNESS_OVERRIDE_NONE means the window follows the system brightness while auto is
        // on.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, window.attributes.screenBrightness)
        openSettings()
        // The brightness row's "Auto" comes before the orientation's.
        clickNth(0, "Auto")
        // The "Auto" control toggles, so this first click turns auto_brightness off.
        assertFalse(prefs.getBoolean("auto_brightness", true))
        // Slider 0 is brightness; its value is written to manual_brightness and to the window.
        slide(0, 0.3f)
        assertEquals(0.3f, prefs.getFloat("manual_brightness", 0f))
        screen.waitFor { window.attributes.screenBrightness == 0.3f }
        // The button is found by its exact text; clicking it stores swipe_brightness as true.
        screen.click("\u2195 \u0421\u0432\u0430\u0439\u043f")
        assertTrue(prefs.getBoolean("swipe_brightness", false))
        closeSettings()

        // A drag up the left edge brightens the window and stores the level.
        screen.swipe(0.05f, 0.7f, 0.05f, 0.3f)
        screen.waitFor { window.attributes.screenBrightness > 0.3f }
        // The level the drag reached, read from the window and compared with the stored value.
        val level = window.attributes.screenBrightness
        assertEquals(level, prefs.getFloat("manual_brightness", 0f))

        reopen()
        screen.waitFor { window.attributes.screenBrightness == level }
        // The swipe is still on: another drag changes the level again.
        screen.swipe(0.05f, 0.3f, 0.05f, 0.6f)
        // The downward drag lowers the level below the stored one.
        screen.waitFor { window.attributes.screenBrightness < level }
        openSettings()
        clickNth(0, "Auto")
        // The second click turns auto back on and the window returns to the system value.
        screen.waitFor { window.attributes.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE }
        assertTrue(prefs.getBoolean("auto_brightness", false))
    }

    @Test
    fun readingModeOrientationAndNavigationOptionsAreStoredAndApplied() {
        book()
        start()
        // A fresh start with no stored orientation requests portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().requestedOrientation)
        openSettings()
        screen.click("Landscape")
        assertEquals("landscape", prefs.getString("screen_orientation", null))
        // The click stores "landscape" and the activity's requested orientation follows.
        screen.waitFor { controller.get().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
        // Scroll mode stores is_horizontal_mode as false.
        screen.click("Scroll")
        assertFalse(prefs.getBoolean("is_horizontal_mode", true))
        // The second "Off" is tap navigation's and the third "On" is the volume keys', in the
        // order the On / Off pairs are listed.
        clickNth(1, "Off")
        assertFalse(prefs.getBoolean("tap_navigation", true))
        clickNth(2, "On")
        assertTrue(prefs.getBoolean("volume_navigation", false))
        // The lock, shown while the volume keys turn pages, stops the pager's own swipes.
        screen.click("Lock")
        assertTrue(prefs.getBoolean("touch_navigation_locked", false))
        closeSettings()
        val first = paragraphs()
        // An upward drag from 90 % to 10 % of the height would move the pager; with the lock on,
        // the same paragraphs stay.
        screen.swipe(0.5f, 0.9f, 0.5f, 0.1f)
        assertEquals(first, paragraphs())

        // A new start: the activity turns to the stored orientation when the book opens.
        controller.pause().stop().destroy()
        screen.idle(500)
        start()
        screen.waitFor { controller.get().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
        screen.swipe(0.5f, 0.9f, 0.5f, 0.1f)
        assertEquals(first, paragraphs())
        // Turning the volume keys off releases the lock for good; the scroll pager then turns pages upwards.
        openSettings()
        clickNth(2, "Off")
        // Turning volume navigation off clears the lock as well.
        assertEquals(listOf(false, false), listOf(prefs.getBoolean("volume_navigation", true), prefs.getBoolean("touch_navigation_locked", true)))
        // The second "Auto" is the orientation's (the first is brightness's), and it requests
        // UNSPECIFIED.
        clickNth(1, "Auto")
        closeSettings()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, controller.get().requestedOrientation)
        screen.swipe(0.5f, 0.9f, 0.5f, 0.1f)
        // Every paragraph now starting on the page is numbered above the largest shown before, so
        // the page moved forward.
        screen.waitFor { paragraphs().let { it.isNotEmpty() && it.min() > first.max() } }
        reopen()
        // After reopening, the lock stays off.
        assertFalse(prefs.getBoolean("touch_navigation_locked", true))
    }
}
