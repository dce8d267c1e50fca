/*
 * invoke hides the bars with one synchronous write, then starts up to two fire-and-forget
 * coroutines on the given scope and returns before either one finishes. The drawer opening and the
 * list scroll run side by side, and any negative chapterIndex, not only -1, skips the scroll.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The top bar's "Chapters": hides the bars, opens the table-of-contents drawer and scrolls its list
 * to the chapter being read (none when chapterIndex is -1).
 */
class OpenChaptersAction(
    private val scope: CoroutineScope,
    private val barsVisibleState: MutableState<Boolean>,
    private val chapterIndex: Int,
    private val listState: LazyListState,
    private val drawerState: DrawerState
) : () -> Unit {
    override fun invoke() {
        barsVisibleState.value = false
        scope.launch { drawerState.open() }
        if (chapterIndex >= 0) {
            // This has its own launch so the jump does not wait for open() to finish animating the
            // drawer.
            scope.launch { listState.scrollToItem(chapterIndex) }
        }
    }
}
