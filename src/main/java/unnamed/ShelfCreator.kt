/*
 * Confirms the shelf dialog. A typed shelf name is added to the shelf list and to the custom
 * shelves saved in preferences. The whole shelf list is then written to every selected book on the
 * IO dispatcher, and the dialog, selection and input state are reset.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShelfCreator(
    private val shelves: SnapshotStateList<String>,
    private val prefs: SharedPreferences,
    private val scope: CoroutineScope,
    private val shelfInput: MutableState<String>,
    private val customShelves: MutableState<Set<String>>,
    private val selectedBooks: MutableState<Set<Book>>,
    private val highlightDao: HighlightDao,
    private val showDialog: MutableState<Boolean>,
    private val multiSelectMode: MutableState<Boolean>
) : ZeroArgAction {
    override fun invoke() {
        val input = shelfInput.value
        // Blank input adds no shelf, but the current shelf list is still applied to the selected
        // books.
        if (input.isNotBlank()) {
            val trimmedInput = input.trim()
            if (!shelves.contains(trimmedInput)) {
                shelves.add(trimmedInput)
            }

            // Adding to a set ignores a name that is already present.
            customShelves.value = customShelves.value + trimmedInput

            // Save customShelves to prefs
            prefs.edit().putStringSet("custom_shelves", customShelves.value).apply()
        }

        // Finish and apply changes
        val newShelvesString = shelves.joinToString(",")
        // A copy is taken because selectedBooks is cleared below, before the launched coroutine
        // runs.
        val booksToUpdate = selectedBooks.value.toList()
        scope.launch(Dispatchers.IO) {
            // Each book gets the whole joined list, for example shelves ["A","B"] give "A,B".
            updateShelf(booksToUpdate, highlightDao, newShelvesString)
        }
        showDialog.value = false
        selectedBooks.value = emptySet()
        multiSelectMode.value = false
        shelfInput.value = ""
    }
}

/**
 * Makes one sequential DAO call per book, and an empty list makes no calls.
 */
suspend fun updateShelf(books: List<Book>, dao: HighlightDao, shelf: String) {
    books.forEach { dao.updateBookShelf(it.id, shelf) }
}
