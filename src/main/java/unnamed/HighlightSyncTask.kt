/*
 * Moves the current highlights out of the UI list and into a background rebuild. invoke snapshots
 * the list and the multi-page selection, adds the snapshot's ids to the selected set, and clears
 * the search, dialog and pending-action state. It then empties the list and launches
 * rebuildHighlights on the IO dispatcher with the snapshot, DAO, book id, colour, timestamp and
 * progress state.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Takes the current highlights, resets the related UI state and hands the taken
 * highlights to a background job on the IO dispatcher.
 */
class HighlightSyncTask(
    val scope: CoroutineScope,
    val highlights: MutableState<List<Highlight>>,
    val selection: MutableState<MultiPageSelection?>,
    val selectedIds: MutableState<Set<Int>>,
    val searchText: MutableState<String>,
    val dialogState: MutableState<Any?>,
    val pendingAction: MutableState<Any?>,
    val highlightDao: HighlightDao,
    val bookId: Int,
    val color: String,
    val progress: State<List<BookRef>>
) : ZeroArgAction {

    override fun invoke(): Any? {
        // toList copies the list, so the background job keeps the taken highlights after the state
        // is emptied below.
        val prevSelection = highlights.value.toList()
        val currentSelection = selection.value
        val currentTimeMillis = System.currentTimeMillis()
        // Set addition ignores ids that are already selected; for example, {1,2} plus [2,3] gives
        // {1,2,3}.
        selectedIds.value = selectedIds.value + prevSelection.map { it.id }
        selection.value = null
        searchText.value = ""
        dialogState.value = null
        pendingAction.value = null
        highlights.value = emptyList()
        scope.launch(
            Dispatchers.IO,
            block = {
                rebuildHighlights(prevSelection, currentSelection, highlightDao, bookId, color,
                currentTimeMillis, progress)
            }
        )
        return Unit
    }
}
