/*
 * Moves the book from bookState into target, then clears bookState; the value is read before it is
 * set to null. kind is only stored.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Book

/**
 * Hands the book in bookState on to target (the dialog that shows target's book opens) and closes
 * the options: kind 9 manages its shelves, kind 10 asks to delete it.
 */
class BookStateAction(
    val bookState: MutableState<Book?>,
    val target: MutableState<Book?>,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        target.value = bookState.value
        bookState.value = null
    }
}
