/*
 * Flips one book between hidden and shown, in both the in-memory id set and saved preferences,
 * then clears bookState.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Book

/**
 * Hides the book in bookState or, when it is hidden already (isHidden), shows it again. The ids are
 * saved as strings under "hidden_books", and the options close.
 */
class ShelfToggleAction(
    val isHidden: Boolean,
    val preferences: SharedPreferences,
    val context: Context,
    val bookState: MutableState<Book?>,
    val hiddenBookIds: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() {
        // With no book in bookState nothing changes, not even the saved set.
        val id = bookState.value?.id ?: return
        // Set plus and minus ignore duplicates. Hiding an id already present, or showing an absent
        // one, leaves the set as it was.
        hiddenBookIds.value = if (isHidden) hiddenBookIds.value - id else hiddenBookIds.value + id
        // The whole set is written again each time as strings, so {4, 12} is saved as {"4", "12"}.
        // apply writes asynchronously.
        preferences.edit().putStringSet("hidden_books", hiddenBookIds.value.map { it.toString() }.toSet()).apply()
        bookState.value = null
    }
}
