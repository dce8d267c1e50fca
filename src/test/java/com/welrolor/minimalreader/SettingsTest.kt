/*
 * Tests the library's settings through MainActivity, with its own setup rather than
 * ReaderTestBase. Before each test, ComposeScreen is prepared and the first launch is marked done;
 * each test then launches and waits for the Settings entry. After each test, the activity is
 * destroyed, the database is released and the default Locale is reset to US, so a chosen language
 * does not carry into the next test. Theme checks read the status bar icon appearance from the
 * window's insets controller. A language change recreates the activity, so recreating runs frames
 * until the new activity is in place and then wraps it in a new screen.
 */
package com.welrolor.minimalreader

import android.content.Context
import android.content.Intent
import androidx.core.view.WindowCompat
import java.time.Duration
import java.util.Locale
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/** The library's settings dialog, language, theme, dictionary source, About and Donate, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("reader_settings", Context.MODE_PRIVATE)
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var screen: ComposeScreen

    @Before
    fun start() {
        ComposeScreen.prepare()
        prefs.edit().putBoolean("is_first_launch", false).commit()
    }

    @After
    fun stop() {
        // controller is used unchecked, so every test must call launch.
        controller.pause().stop().destroy()
        screen.idle()
        ComposeScreen.releaseDatabase()
        Locale.setDefault(Locale.US)
    }

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen = ComposeScreen(controller.get())
        screen.waitFor { "Settings" in screen.texts() }
    }

    private fun openSettings() {
        screen.click("Settings")
        screen.waitFor { "Interface" in screen.texts() }
    }

    /** Robolectric's recreate attaches the new window in a frame, so frames run at once meanwhile. */
    private fun recreating(block: () -> Unit) {
        // Unpaused, with no frame delay, so the frame that attaches the new window runs during
        // idle.
        ShadowChoreographer.setPaused(false)
        ShadowChoreographer.setFrameDelay(Duration.ZERO)
        screen.idle(64)
        block()
        // Back to paused frames 16 ms apart once the new activity is up.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The old screen still points at the activity that was replaced.
        screen = ComposeScreen(controller.get())
        screen.waitFor { "Settings" in screen.texts() }
    }

    private fun lightStatusBarIcons(): Boolean {
        // 64 ms lets recomposition apply the window appearance before it is read.
        screen.idle(64)
        val window = controller.get().window
        // true means dark icons, which a light background needs.
        return WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars
    }

    @Test
    fun switchesWriteTheKeysTheScreensReadAndTheThemeFollows() {
        // A white custom background and a dark system: only the switches decide what is shown.
        RuntimeEnvironment.setQualifiers("+night")
        // A custom theme with a white background, so icon colour tells which theme is drawn.
        prefs.edit().putString("reader_theme", "Custom").putString("custom_bg_color", "#FFFFFF").commit()
        launch()
        assertTrue("white background, dark icons", lightStatusBarIcons())
        openSettings()

        // Switch labels mapped to the pref keys they write.
        val hud = mapOf("Show reading progress" to "show_reader_progress", "Swap main panels" to "swap_main_hud", "Selection panel on top" to "selection_hud_top")
        for ((label, key) in hud) {
            val was = screen.isOn(label)
            screen.click(label)
            // The default is the old state, so a missing key fails too; the message names the key.
            assertEquals(key, !was, prefs.getBoolean(key, was))
            assertEquals(label, !was, screen.isOn(label))
        }

        // System sync in a dark system: the dark theme, light icons.
        screen.click("Follow system theme")
        assertTrue(prefs.getBoolean("system_theme_sync", false))
        assertFalse(lightStatusBarIcons())
        // Material You turns the sync off; a custom theme takes the dark dynamic colours.
        screen.click("Material You colours")
        assertTrue(prefs.getBoolean("material_you_theme", false))
        assertFalse(prefs.getBoolean("system_theme_sync", true))
        assertFalse(screen.isOn("Follow system theme"))
        assertFalse(lightStatusBarIcons())
        // Off again: back to the white custom background.
        screen.click("Material You colours")
        assertFalse(prefs.getBoolean("material_you_theme", true))
        assertTrue(lightStatusBarIcons())

        // A new start shows what was saved.
        controller.pause().stop().destroy()
        // A fresh activity reads the saved prefs.
        launch()
        openSettings()
        // Each switch was flipped once, so [false, true, true] means progress started on and the
        // other two started off.
        assertEquals(listOf(false, true, true), hud.keys.map { screen.isOn(it) })
    }

    @Test
    fun theChosenLanguageIsAppliedAfterRecreateAndAtEachStart() {
        launch()
        openSettings()
        screen.click("App language")
        val before = controller.get()
        // The click runs inside recreating because choosing a language recreates the activity.
        recreating { screen.click("Deutsch") }
        assertEquals("de", prefs.getString("app_language", null))
        // Identity comparison proves a new activity instance replaced the old one.
        assertTrue(before !== controller.get())
        assertEquals("de", controller.get().resources.configuration.locales[0].language)
        // A later start on an English device.
        controller.pause().stop().destroy()
        // The device is now English, yet the saved language still wins at start.
        RuntimeEnvironment.setQualifiers("en-rUS")
        launch()
        assertEquals("de", controller.get().resources.configuration.locales[0].language)
        openSettings()
        assertTrue(screen.texts().toString(), "Deutsch" in screen.texts())
    }

    @Test
    fun dictionarySourceIsSavedForTheReader() {
        launch()
        openSettings()
        assertTrue("Wiktionary" in screen.texts())
        screen.click("Dictionary source")
        screen.click("Free Dictionary")
        // Stored as the code the reader's lookup reads.
        assertEquals("free_dict", prefs.getString("dictionary_source", null))
        screen.waitFor { "Wiktionary" !in screen.texts() && "Free Dictionary" in screen.texts() }
    }

    @Test
    fun donateOpensTheDonationPageAndAboutShowsTheDeveloper() {
        launch()
        screen.click("Support Project")
        screen.click("☕")
        // Read from the application's shadow, which records the activity the Donate button
        // started.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://destream.net/live/examplereader/donate", intent.dataString)
        assertEquals("Opening the donation page", ShadowToast.getTextOfLatestToast())

        openSettings()
        screen.click("About")
        // With the About dialog open the text shows twice; closing the dialog leaves one copy.
        assertEquals(2, screen.texts().count { it == "Developed by Example Studio" })
        screen.click("Close")
        assertEquals(1, screen.texts().count { it == "Developed by Example Studio" })
    }
}
