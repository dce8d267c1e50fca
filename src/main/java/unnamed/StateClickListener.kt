/*
 * A no-argument click callback that writes false into the shared visibility state.
 */
package unnamed

import androidx.compose.runtime.MutableState

/** Closes the dialog whose visibility state it holds. */
class StateClickListener(
    private val isVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isVisible.value = false
    }
}
