/*
 * Applies a shelf choice for one book. A non-blank typed name is trimmed, checked for the book and
 * added to the saved custom shelf set. The checked shelves are then joined with commas and written
 * through the DAO, and the book and name states are cleared.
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

class AddShelfAction(
  val checkedShelves:SnapshotStateList<String>,
  val prefs:SharedPreferences,
  val book:Book,
  val scope:CoroutineScope,
  val shelfNameInput:MutableState<String>,
  val customShelves:MutableState<Set<String>>,
  val dao:HighlightDao,
  val bookForShelves:MutableState<Book?>
):ZeroArgAction {
  override fun invoke(): Any? {
    if (!shelfNameInput.value.isBlank()) {
      val name:String = shelfNameInput.value.trim().toString()
      // The contains check keeps a name from appearing twice in the joined list.
      if (!checkedShelves.contains(name)) {
        checkedShelves.add(name)
      }
      customShelves.value = customShelves.value + name
      prefs.edit().putStringSet("custom_shelves", customShelves.value).apply()
    }

    // Joined before the launch so the coroutine writes this snapshot, e.g. Fiction and Poetry
    // become "Fiction,Poetry".
    val joined = checkedShelves.joinToString(",")
    val id = book.id
    // Persist the book's shelf list off the main thread
    scope.launch(Dispatchers.IO) {
      dao.updateBookShelf(id, joined)
    }
    bookForShelves.value = null
    shelfNameInput.value = ""
    return Unit
  }
}
