/*
 * Long-press handler that marks a shelf as selected unless that shelf is virtual.
 */
package unnamed

import androidx.compose.runtime.MutableState

/**
 * A long press on a shelf: a real shelf becomes the one whose options are shown; the virtual
 * Hidden and Read shelves (isVirtual) have none.
 */
class ShelfLongPressHandler(
    private val isVirtual: Boolean,
    private val shelfName: String,
    private val selectedShelf: MutableState<String?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        // A virtual shelf leaves selectedShelf unchanged, so any shelf already selected stays
        // selected.
        if (!isVirtual) {
            selectedShelf.value = shelfName
        }
    }
}
