/*
 * Turns pointer moves made while a selection handle is held into either an edge-swipe page turn or
 * a resized multi-page text selection. Page turns are gated by the shared isNavigating,
 * lastNavTime and navEnabled states. isNavigating is set before the scroll coroutine is launched
 * and is handed to that coroutine. Selection updates read the per-page maps of block rects and
 * text layouts, both keyed by page index and then block index. They rebuild selectionState from
 * the fixed anchor to the touched character and then recompute selectedTextState.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PagerTouchHandler(
    private val textAreaWidth: Int,
    private val marginsWidth: Int,
    private val pagerState: PagerState,
    private val handleState: MutableState<SelectionHandle>,
    private val isNavigating: MutableState<Boolean>,
    private val lastNavTime: MutableState<Long>,
    private val navEnabled: MutableState<Boolean>,
    private val justifyState: MutableState<Boolean>,
    private val density: Density,
    private val textBlockRects: ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>,
    private val textLayouts: ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>,
    private val scope: CoroutineScope,
    private val textMeasurer: TextMeasurer,
    private val pageItems: MutableState<List<BookRef>>,
    private val anchorState: MutableState<MultiPageSelection?>,
    private val selectionState: MutableState<MultiPageSelection?>,
    private val selectedTextState: MutableState<String>,
) {
    fun onPointerChange(change: PointerInputChange, offset: Offset) {
        // With no selection handle held, this event moves neither the pager nor the selection.
        if (handleState.value == SelectionHandle.NONE) return

        // Wall-clock millis, compared with lastNavTime so that page turns start at least 1100 ms
        // apart.
        val now = System.currentTimeMillis()
        val positionX = change.position.x
        val previousX = change.previousPosition.x
        // Horizontal movement since the previous event; the sign gives the direction, so -6 means
        // a move 6 px to the left.
        val xOffset = positionX - previousX

        // Edge swipe navigation
        if (!isNavigating.value && now - lastNavTime.value > 1100 && navEnabled.value) {
            // The edge zone is 10dp in pixels, for example 27.5 px at density 2.75.
            val edgeThreshold = with(density) { 10.dp.toPx() }

            // A left swipe needs the touch inside the left edge zone, a leftward move of more than
            // 4 px, and a page before the current one.
            val isSwipeLeft = positionX < edgeThreshold && xOffset < -4 && pagerState.currentPage > 0
            // The right edge zone starts at the full width minus the threshold: with 1000 + 80 and
            // a threshold of 27.5, x must exceed 1052.5. There must also be a next page.
            val isSwipeRight = positionX > (textAreaWidth + marginsWidth - edgeThreshold) && xOffset > 4 && pagerState.currentPage < pageItems.value.size - 1

            if (isSwipeLeft) {
                // The time and flag are set before launching, so later events are gated out and
                // this same event skips the selection update below.
                lastNavTime.value = now
                isNavigating.value = true
                scope.launch(block = PagerScrollSuspendLambda(pagerState, isNavigating, 0))
            } else if (isSwipeRight) {
                lastNavTime.value = now
                isNavigating.value = true
                scope.launch(block = PagerScrollSuspendLambda(pagerState, isNavigating, 1))
            }
        }

        // Runs only when no page turn is in progress, including one started by this event.
        if (!isNavigating.value) {
            // A page with no recorded rects or layouts gives empty maps, so no block is found and
            // the selection stays unchanged.
            val currentRects = textBlockRects[pagerState.currentPage] ?: emptyMap()
            val currentLayouts = textLayouts[pagerState.currentPage] ?: emptyMap()

            val touchX = change.position.x
            val touchY = change.position.y

            // Nearest block by vertical distance, allowing 20px of slack above and below
            val containingBlock = currentRects.entries.minByOrNull { (_, rect) ->
                if (touchY >= rect.top - 20f &&
                    touchY <= rect.bottom + 20f
                ) 0f
                else minOf(
                    kotlin.math.abs(touchY - (rect.top - 20f)),
                    kotlin.math.abs(touchY - (rect.bottom + 20f))
                )
            }

            val rect = containingBlock?.let { currentRects[it.key] }
            // The layout must exist under the same block key as the rect, or mapped stays null.
            val layout = if (rect != null) currentLayouts[containingBlock!!.key] else null

            val mapped = if (rect != null && layout != null) {
                // Clamping sends touches in the slack zone or beside the block to its nearest
                // edge; a touch at y 90 on a block with top 100 gives localY 0.
                val localX = (touchX - rect.left).coerceIn(0f, rect.right - rect.left)
                val localY = (touchY - rect.top).coerceIn(0f, rect.bottom - rect.top)

                // Justified text uses findNearestOffset, and any other text uses the layout's
                // direct position lookup.
                val charPosition = if (justifyState.value) {
                    findNearestOffset(layout, Offset(localX, localY), textMeasurer)
                } else {
                    layout.getOffsetForPosition(Offset(localX, localY))
                }
                // The block key is used as the paragraph index when compared with the anchor.
                Pair(containingBlock!!.key, charPosition)
            } else null

            val anchor = anchorState.value
            // The range changes only when the touch maps to text and both a selection and an
            // anchor already exist.
            if (mapped != null && selectionState.value != null && anchor != null) {
                // Keep the range ordered so that it always runs from the earlier position to the later one
                val isAfterAnchor = pagerState.currentPage > anchor.startPageIndex ||
                    (pagerState.currentPage == anchor.startPageIndex &&
                        (mapped.first > anchor.startParagraphIndex ||
                            (mapped.first == anchor.startParagraphIndex && mapped.second >= anchor.startCharIndex)))
                // Ordering is by page, then paragraph, then character, and equal counts as after.
                // With an anchor at page 2, paragraph 3, char 10, a touch at char 4 of that
                // paragraph becomes the start and the anchor becomes the end.
                selectionState.value = if (isAfterAnchor) {
                    MultiPageSelection(
                        startPageIndex = anchor.startPageIndex,
                        startParagraphIndex = anchor.startParagraphIndex,
                        startCharIndex = anchor.startCharIndex,
                        endPageIndex = pagerState.currentPage,
                        endParagraphIndex = mapped.first,
                        endCharIndex = mapped.second
                    )
                } else {
                    MultiPageSelection(
                        startPageIndex = pagerState.currentPage,
                        startParagraphIndex = mapped.first,
                        startCharIndex = mapped.second,
                        endPageIndex = anchor.startPageIndex,
                        endParagraphIndex = anchor.startParagraphIndex,
                        endCharIndex = anchor.startCharIndex
                    )
                }
                // The text is rebuilt from the whole ordered selection on every move.
                selectedTextState.value = getSelectedText(selectionState.value!!, pageItems.value)
            }
        }
    }
}
