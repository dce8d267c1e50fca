/*
 * Zero-argument action whose only effect is to set a Boolean state to true.
 */
package unnamed

import androidx.compose.runtime.MutableState

/** Shows a panel by switching its state on (the top bar's page counter opens the page-jump dialog). */
class SingleStateAction(private val shownState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Setting it when it is already true changes nothing. Turning it back off is left to
        // whoever holds the state.
        shownState.value = true
    }
}
