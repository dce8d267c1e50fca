/*
 * Deletes a custom shelf. It removes the shelf from the set held in state, saves that set to
 * preferences, and rewrites the comma-separated shelf string of each book that lists it through
 * the DAO.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveShelfFromBooks(
    private val targetShelf: String,
    private val prefs: SharedPreferences,
    private val customShelvesState: MutableState<Set<String>>,
    private val booksState: State<List<Book>>,
    private val dao: HighlightDao
) {
    suspend fun run() {
        val updatedShelves = customShelvesState.value - targetShelf
        
        // Only the state write moves to the main dispatcher; the preference and DAO calls run on
        // the caller's context.
        withContext(Dispatchers.Main) {
            customShelvesState.value = updatedShelves
        }
        prefs.edit().putStringSet("custom_shelves", updatedShelves).apply()
        
        val booksToUpdate = booksState.value.filter { book ->
            book.shelfName.split(",").map { it.trim() }.contains(targetShelf)
        }
        
        // Strip the removed shelf from every book that was on it
        for (book in booksToUpdate) {
            val shelvesList = book.shelfName.split(",").map { it.trim() }
            // Blank entries are dropped too; for example, "A, Fav , ,B" with target Fav becomes
            // "A,B".
            val newShelves = shelvesList.filter { it.isNotBlank() && it != targetShelf }
            val newShelfString = newShelves.joinToString(",")
            dao.updateBookShelf(book.id, newShelfString)
        }
    }
}
