/*
 * Runs one drag gesture through two helpers that share handleState. grab is called once with the
 * drag's start offset and decides which selection end moves. move gets every later pointer change
 * with its drag amount and reads that choice. Both helpers are built on the same selection,
 * anchor, caches and pager state, so whatever one writes the other sees. Ending or cancelling the
 * drag sets handleState back to NONE, so the next drag moves nothing until grab picks a handle
 * again.
 */
package unnamed

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

/**
 * Drags on the selection overlay: a press on a handle picks the end that moves
 * (SelectionHandleDragger), each move carries it over the text or turns the page at the screen's
 * edge (PagerTouchHandler), and lifting the finger ends the drag.
 */
class PointerDragHandler(
    private val textAreaWidth: Int,
    private val marginsWidth: Int,
    private val pagerState: PagerState,
    private val selectionState: MutableState<MultiPageSelection?>,
    private val justifyState: MutableState<Boolean>,
    private val handleState: MutableState<SelectionHandle>,
    private val anchorState: MutableState<MultiPageSelection?>,
    private val pagesState: MutableState<List<BookRef>>,
    private val selectedTextState: MutableState<String>,
    private val navigatingState: MutableState<Boolean>,
    private val lastNavTimeState: MutableState<Long>,
    private val horizontalModeState: MutableState<Boolean>,
    private val textMeasurer: TextMeasurer,
    private val density: Density,
    private val boundsCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>,
    private val layoutCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>,
    private val scope: CoroutineScope
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        val grab = SelectionHandleDragger(this, boundsCache, layoutCache, textMeasurer, selectionState, justifyState, handleState, anchorState)
        // density has to be qualified here. Inside this PointerInputScope extension, an
        // unqualified density resolves to the receiver's own Float density, not to the Density
        // this handler was given.
        val move = PagerTouchHandler(
            textAreaWidth, marginsWidth, pagerState, handleState, navigatingState, lastNavTimeState,
            horizontalModeState, justifyState, this@PointerDragHandler.density, boundsCache, layoutCache, scope, textMeasurer,
            pagesState, anchorState, selectionState, selectedTextState
        )
        // Both end and cancel reset the handle, so a drag that is cut short leaves no handle
        // selected for the next one.
        detectDragGestures(
            onDragStart = { offset -> grab.invoke(offset) },
            onDragEnd = { handleState.value = SelectionHandle.NONE },
            onDragCancel = { handleState.value = SelectionHandle.NONE },
            onDrag = { change, offset -> move.onPointerChange(change, offset) }
        )
    }
}
