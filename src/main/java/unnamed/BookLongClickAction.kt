/*
 * Wraps a book and the captured state of its list item into a no-argument click callback. Invoking
 * it only passes the book to callbacks; prefs, the selection states, menuState and kind are just
 * held.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Book

/** What a tap on a book in the list hands the book to. */
typealias BookListCallbacks = (Book) -> Unit

/**
 * A tap on a book in the grid or the list: the book goes to the screen's callback, which toggles
 * it in the selection in multi-select mode and opens it otherwise. The preferences and states are
 * the item's captures; kind tells the list (1) from the grid (0).
 */
class BookLongClickAction(
    val book: Book,
    val prefs: SharedPreferences,
    val callbacks: (Book) -> Unit,
    val selectionMode: MutableState<Boolean>,
    val selectedBooks: MutableState<Set<Book>>,
    val menuState: MutableState<Boolean>,
    val kind: Int = 0
) : () -> Unit {
    override fun invoke() {
        callbacks(book)
    }
}
