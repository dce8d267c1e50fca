/*
 * Runs when a dictionary source is picked: it updates the shared state, stores the choice, then
 * closes the dialog.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/** Picks a dictionary source: saved under "dictionary_source", where the reader reads it; the dialog closes. */
class DictionarySelectListener(
    private val value: String,
    private val pref: SharedPreferences,
    private val source: MutableState<String>,
    private val isVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        source.value = value
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the tap never waits on storage.
        pref.edit().putString("dictionary_source", value).apply()
        isVisible.value = false
    }
}
