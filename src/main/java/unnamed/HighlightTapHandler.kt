/*
 * Handles a tap on the reading surface. A tap within 45 dp of either selection cursor is ignored,
 * so touching a cursor does not dismiss the selection. Any other tap resets the selection, note
 * text, editing state, dialog and selected highlights. If highlights were selected while a
 * selection existed, the handler first copies them and launches rebuildHighlights on the IO
 * dispatcher. It passes the first highlight's color and a group id with them. All shared state
 * arrives as Compose MutableState, so these writes recompose whatever reads it.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.dp
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HighlightTapHandler(
    val inputScope: PointerInputScope,
    val textLayouts: ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>,
    val lineLayouts: ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>,
    val textMeasurer: TextMeasurer,
    val scope: CoroutineScope,
    val selection: MutableState<MultiPageSelection?>,
    val justifyState: MutableState<Boolean>,
    val selectedHighlights: MutableState<List<Highlight>>,
    val selectedIds: MutableState<Set<Int>>,
    val noteText: MutableState<String>,
    val editingState: MutableState<MultiPageSelection?>,
    val dialogState: MutableState<Highlight?>,
    val highlightDao: HighlightDao,
    val bookId: Int,
    val pagesState: MutableState<List<BookRef>>,
) : Function1<Offset, Unit> {
    override fun invoke(p1: Offset) {
        // The 45 dp radius is converted with the pointer scope's density, so it compares with the
        // tap's pixel offset.
        val threshold = with(inputScope) { 45.dp.toPx() }
        val value = selection.value
        // A null cursor position means that end has no cursor, so its distance check is skipped.
        val startOffset = getCursorPosition(
            value, true, textLayouts, lineLayouts,
            isFlagSet(justifyState), textMeasurer
        )
        val endOffset = getCursorPosition(
            selection.value, false, textLayouts, lineLayouts,
            justifyState.value, textMeasurer
        )
        // Only act when the tap is not near either selection cursor
        if ((startOffset == null || !((p1 - startOffset).getDistance() < threshold)) &&
            (endOffset == null || !((p1 - endOffset).getDistance() < threshold))
        ) {
            if (selectedHighlights.value.isNotEmpty() && selection.value != null) {
                // The list and the selection are captured here because the states are cleared
                // below, before the background coroutine runs.
                val list = selectedHighlights.value.toList()
                val currentSelection = selection.value
                val color = list.first().color
                val groupId = list.first().groupId
                // A group id of 0 is treated as no group, and a fresh id is taken from the current
                // time in milliseconds. For example, 0 becomes the current millis and 17 stays 17.
                val groupId2 =
                    if (groupId == 0L) {
                        System.currentTimeMillis()
                    } else {
                        groupId
                    }
                // The rebuilt highlights' ids are added to selectedIds before the other states are
                // cleared.
                selectedIds.value = selectedIds.value + list.map { it.id }
                selection.value = null
                noteText.value = ""
                editingState.value = null
                dialogState.value = null
                selectedHighlights.value = emptyList()
                // The rebuild goes through the DAO, so it runs off the main thread.
                scope.launch(Dispatchers.IO) {
                    rebuildHighlights(
                        list, currentSelection, highlightDao, bookId, color, groupId2, pagesState
                    )
                }
            } else {
                selection.value = null
                noteText.value = ""
                editingState.value = null
                dialogState.value = null
                selectedHighlights.value = emptyList()
            }
        }
    }
}
