/*
 * A no-argument callback over two shared boolean states. Each call turns the first off and then
 * the second on, whatever their earlier values.
 */
package unnamed

import androidx.compose.runtime.MutableState

/** Swaps one panel for another: the first state is switched off and the second on (the top bar's "Search" hides the bars and opens the search). */
class StatePairAction(
    private val hiddenState: MutableState<Boolean>,
    private val shownState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        hiddenState.value = false
        shownState.value = true
    }
}
