package unnamed

import androidx.compose.runtime.MutableState

/** Closes the dialog whose visibility state it holds; kind is the shape it was built with. */
class StateClickListener(
    private val isVisible: MutableState<Boolean>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        isVisible.value = false
    }
}
