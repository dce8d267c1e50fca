/*
 * invoke flips the lock in memory first so the UI reacts at once, then saves the new value with
 * apply(). apply() writes to disk in the background and reports no failure.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/** The progress bar's lock: flips the state and stores it under progress_bar_locked, the key it is read from. */
class PrefsStateAction(
    private val prefs: SharedPreferences,
    private val lockedState: MutableState<Boolean>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        val locked = !lockedState.value
        lockedState.value = locked
        prefs.edit().putBoolean("progress_bar_locked", locked).apply()
    }
}
