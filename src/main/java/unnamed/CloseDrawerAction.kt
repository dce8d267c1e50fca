/*
 * Closes a sheet and starts a scroll: invoke sets sheetOpen to false at once, then launches
 * ScrollActionLambda in scope with the stored index, list state and drawer state.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloseDrawerAction(
    private val scope: CoroutineScope,
    private val sheetOpen: MutableState<Boolean>,
    private val index: Int,
    private val listState: LazyListState,
    private val drawerState: DrawerState,
) : ZeroArgAction {
    override fun invoke() {
        sheetOpen.value = false
        scope.launch(block = ScrollActionLambda(index, listState, drawerState, null))
    }
}
