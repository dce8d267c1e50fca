/*
 * Handles a chosen action on the book held in bookState: it takes the book's id, clears the state,
 * starts markReadOrDeleteBook with highlightDao on an IO coroutine in scope, and shows a short
 * toast. The mode fixed at construction picks both the integer flag passed to that call and the
 * toast text.
 */
package unnamed

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookMenuAction(
    val scope: CoroutineScope,
    val context: Context,
    val bookState: MutableState<Book?>,
    val highlightDao: HighlightDao,
    val mode: Int
) : ZeroArgAction {
    // Mode 0 deletes the selected book, any other mode marks it as read
    override fun invoke() {
        when (mode) {
            0 -> {
                // With no selected book it returns at once, so nothing is launched and no toast
                // appears.
                val id = bookState.value?.id ?: return
                // The selection is cleared before the background work starts, so the UI drops the
                // book at once.
                bookState.value = null
                // Mode 0 passes 1 as the flag; the launch is not awaited, so the toast below shows
                // before the work finishes.
                scope.launch(Dispatchers.IO) { markReadOrDeleteBook(
                    highlightDao, id,
                    1
                ) }
                Toast.makeText(context,
                    context.getString(R.string.toast_book_deleted), Toast.LENGTH_SHORT).show()
            }
            else -> {
                val book = bookState.value ?: return
                val id = book.id
                bookState.value = null
                // This branch passes 0 as the flag on the same IO dispatcher.
                scope.launch(Dispatchers.IO) { markReadOrDeleteBook(
                    highlightDao, id,
                    0
                ) }
                Toast.makeText(context,
                    context.getString(R.string.toast_marked_read), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
