/*
 * Holds a book together with the states it came with. Invoking it only sets pressedBook to that
 * book and leaves selectionMode untouched.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Book

/**
 * A long press on a book in the grid or the list: the book becomes the one whose options are
 * shown. The selection mode is captured with it; kind tells the list (1) from the grid (0).
 */
class BookClickAction(
    val book: Book,
    val selectionMode: MutableState<Boolean>,
    val pressedBook: MutableState<Book?>,
    val kind: Int = 0
) : () -> Unit {
    override fun invoke() {
        pressedBook.value = book
    }
}
