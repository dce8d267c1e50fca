/*
 * Starts the app in the saved language and shows either the library or the reader inside a black
 * Scaffold. The language is applied in attachBaseContext, before onCreate, by wrapping the base
 * context in a configuration that carries that locale. onCreate keeps the current screen name and
 * the open book id as remembered Compose state, and buildScreenTransition reads both. The
 * library's open callback writes them to switch to the reader, and the reader's close callback
 * sets the screen back to library. Key presses are offered to a shared key handler before the
 * default handling.
 */
package com.welrolor.minimalreader

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.welrolor.minimalreader.data.Book
import java.util.Locale
import unnamed.DisposableEffectCallback
import unnamed.LibraryScreen
import unnamed.ReaderScreen
import unnamed.PreferenceSaveLambda

/** The start: hosts the library and the reader, switched by a screen state ("library" / "reader"). */
class MainActivity : ComponentActivity() {
    /** The saved app language (written by the language list) applies from the start; "system" keeps the device's. */
    override fun attachBaseContext(newBase: Context) {
        // The Elvis covers a null stored value. Any value other than system, such as fr or pt-BR,
        // is read as a BCP 47 tag.
        val language = newBase.getSharedPreferences("reader_settings", MODE_PRIVATE).getString("app_language", "system") ?: "system"
        // A copy of the current configuration is changed, so every other setting stays as the
        // device has it.
        val config = Configuration(newBase.resources.configuration).apply { if (language != "system") setLocale(Locale.forLanguageTag(language)) }
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("reader_settings", MODE_PRIVATE)
        setContent {
            // Both states live only in this composition: the library is shown first, with no book
            // open.
            val screenState = remember { mutableStateOf("library") }
            val bookIdState = remember { mutableStateOf(NO_BOOK_ID) }
            Scaffold(containerColor = Color.Black) { padding ->
                buildScreenTransition(screenState, this, prefs, Color.Black.value.toLong(), bookIdState, padding)
            }
        }
    }

    /** A key the reader's key handler takes (the volume keys, while volume navigation is on) turns its page. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        DisposableEffectCallback.keyHandler?.invoke(keyCode) == true || super.onKeyDown(keyCode, event)

    companion object {
        /** The book id before any book is opened. */
        const val NO_BOOK_ID = -1

        /** The screen the state names, on the given background, inside the Scaffold's padding. */
        @JvmStatic
        @Composable
        fun buildScreenTransition(
            screenState: MutableState<String>,
            activity: MainActivity,
            prefs: SharedPreferences,
            background: Long,
            bookIdState: MutableState<Int>,
            padding: PaddingValues
        ) {
            // toULong reverses the toLong done in onCreate bit for bit, giving back the exact
            // colour it came from.
            Box(Modifier.fillMaxSize().background(Color(background.toULong())).padding(padding)) {
                // Any screen value other than reader shows the library.
                if (screenState.value == "reader") {
                    ReaderScreen(activity, bookIdState.value) { screenState.value = "library" }
                } else {
                    // remember keeps one callback while the library stays composed. It is built
                    // again when the library returns after the reader closes, because leaving this
                    // branch drops what it remembered.
                    val onOpenBook = remember { PreferenceSaveLambda(prefs, bookIdState, screenState, 2) }
                    LibraryScreen(activity, { book: Book -> onOpenBook.invoke(book) })
                }
            }
        }
    }
}
