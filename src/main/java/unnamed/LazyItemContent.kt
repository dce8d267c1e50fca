/*
 * Gives lazy-list and lazy-grid item bodies a shared interface, so one item class can be passed
 * where either kind of list expects content. The unused form stays a no-op.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * One item of a lazy list or a lazy grid, drawn by its index: the item lambda in the form of a
 * class. An item class overrides the one form its list uses; the other draws nothing.
 */
interface LazyItemContent {
    /**
     * The default body emits nothing, so a class that overrides only the grid form shows blank
     * items if it is used in a LazyColumn.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
    }

    /**
     * It has the same empty default as the list form; override it for LazyVerticalGrid items.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
    }
}
