/*
 * Decides what one tap at a pixel offset does on the reader's pager, reading and writing the
 * Compose state holders it is given and launching page scrolls in the supplied coroutine scope.
 * Taps are ignored while the drawer is open, heading open or animating. Position is judged against
 * the pointer scope's size: 50 dp bands at top and bottom lead to a menu toggle, and when the
 * gestureEnabled check passes the outer fifths turn pages, across x or y as the horizontalLayout
 * check picks. mode only selects which numbers go to PagerScrollCoroutine.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import com.welrolor.minimalreader.data.Highlight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles a tap on the reader surface. Each tap does one thing, checked in this order: close the
 * footnote, else clear the active selection, else turn a page, else toggle the menu.
 */
class DrawerTapHandler(
    val drawerState: DrawerState,
    val pointerScope: PointerInputScope,
    val pagerState: PagerState,
    val scope: CoroutineScope,
    val footnoteText: MutableState<String?>,
    val activeSelection: MutableState<MultiPageSelection?>,
    val menuVisible: MutableState<Boolean>,
    val gestureEnabled: MutableState<Boolean>,
    val horizontalLayout: MutableState<Boolean>,
    val pageList: MutableState<List<BookRef>>,
    val selectedText: MutableState<String>,
    val selectedHighlight: MutableState<Highlight?>,
    val groupHighlights: MutableState<List<Highlight>>,
    val mode: Int,
) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        // Both branches run the same logic and differ only in the number passed to
        // PagerScrollCoroutine.
        when (mode) {
            0 -> {
                // A drawer that is open, heading open or still animating takes the tap, so this
                // handler does nothing and the page beneath is left alone.
                if (drawerState.targetValue != DrawerValue.Open && !drawerState.isAnimationRunning) {
                    if (footnoteText.value != null) {
                        footnoteText.value = null
                    } else {
                        // Both bands are converted from dp to pixels with the pointer scope's
                        // density so they compare with offset, which is in pixels; at density 2
                        // and height 2000 px, startPx is 100 and endPx 1900.
                        val startPx = with(pointerScope) { 50.dp.toPx() }
                        val endPx = pointerScope.size.height - with(pointerScope) { 50.dp.toPx() }
                        if (activeSelection.value == null) {
                            // Taps inside the top or bottom band never turn a page; they reach the
                            // menu toggle in the outer else.
                            if (offset.y >= startPx && offset.y <= endPx) {
                                if (isVisibleFlag(gestureEnabled)) {
                                    if (isToggled(horizontalLayout)) {
                                        // The left fifth turns back, e.g. x < 200 for width 1000,
                                        // but only past the first page, and return keeps the tap
                                        // from also reaching the menu toggle. On page 0 the tap
                                        // falls through and toggles the menu.
                                        if (offset.x < pointerScope.size.width * 0.2f && pagerState.currentPage > 0) {
                                            scope.launch(block = PagerScrollCoroutine(6, pagerState))
                                            return
                                        }
                                        // The right fifth turns forward while currentPage is below
                                        // the last index; on the last page, in the middle 60% or
                                        // with an empty pageList (bound -1) the tap toggles the
                                        // menu.
                                        if (offset.x > pointerScope.size.width * 0.8f && pagerState.currentPage < pageList.value.size - 1) {
                                            scope.launch(block = PagerScrollCoroutine(7, pagerState))
                                        } else {
                                            menuVisible.value = !unwrapBooleanState(menuVisible)
                                        }
                                    } else {
                                        // Vertical layout applies the fifths to y; with the
                                        // numbers above, 100 ≤ y < 400 turns back and 1600 < y ≤
                                        // 1900 turns forward, since the bands cut off the outer
                                        // edges.
                                        if (offset.y < pointerScope.size.height * 0.2f && pagerState.currentPage > 0) {
                                            scope.launch(block = PagerScrollCoroutine(8, pagerState))
                                            return
                                        }
                                        if (offset.y > pointerScope.size.height * 0.8f && pagerState.currentPage < pageList.value.size - 1) {
                                            scope.launch(block = PagerScrollCoroutine(9, pagerState))
                                        } else {
                                            menuVisible.value = !unwrapBooleanState(menuVisible)
                                        }
                                    }
                                } else {
                                    // With the gesture check off, every tap between the bands
                                    // toggles the menu.
                                    menuVisible.value = !unwrapBooleanState(menuVisible)
                                }
                            } else {
                                menuVisible.value = !unwrapBooleanState(menuVisible)
                            }
                        } else {
                            // A tap while a selection is active only resets it. The selected text,
                            // highlight and group are cleared with it so none outlives the selection.
                            activeSelection.value = null
                            selectedText.value = ""
                            selectedHighlight.value = null
                            groupHighlights.value = emptyList()
                        }
                    }
                }
            }
            else -> {
                // Every mode other than 0 lands here, not only 1.
                if (drawerState.targetValue != DrawerValue.Open && !drawerState.isAnimationRunning) {
                    if (footnoteText.value != null) {
                        // Footnote dismissal comes first in this branch too, before the selection
                        // check.
                        footnoteText.value = null
                    } else {
                        val startPx = with(pointerScope) { 50.dp.toPx() }
                        val endPx = pointerScope.size.height - with(pointerScope) { 50.dp.toPx() }
                        if (activeSelection.value == null) {
                            if (offset.y >= startPx && offset.y <= endPx) {
                                if (isVisibleFlag(gestureEnabled)) {
                                    if (isToggled(horizontalLayout)) {
                                        // Same left/right and top/bottom rules as the mode 0
                                        // branch, with its own scroll numbers.
                                        if (offset.x < pointerScope.size.width * 0.2f && pagerState.currentPage > 0) {
                                            scope.launch(block = PagerScrollCoroutine(18, pagerState))
                                            return
                                        }
                                        if (offset.x > pointerScope.size.width * 0.8f && pagerState.currentPage < pageList.value.size - 1) {
                                            scope.launch(block = PagerScrollCoroutine(19, pagerState))
                                        } else {
                                            menuVisible.value = !unwrapBooleanState(menuVisible)
                                        }
                                    } else {
                                        if (offset.y < pointerScope.size.height * 0.2f && pagerState.currentPage > 0) {
                                            scope.launch(block = PagerScrollCoroutine(20, pagerState))
                                            return
                                        }
                                        if (offset.y > pointerScope.size.height * 0.8f && pagerState.currentPage < pageList.value.size - 1) {
                                            scope.launch(block = PagerScrollCoroutine(21, pagerState))
                                        } else {
                                            menuVisible.value = !unwrapBooleanState(menuVisible)
                                        }
                                    }
                                } else {
                                    menuVisible.value = !unwrapBooleanState(menuVisible)
                                }
                            } else {
                                menuVisible.value = !unwrapBooleanState(menuVisible)
                            }
                        } else {
                            activeSelection.value = null
                            selectedText.value = ""
                            selectedHighlight.value = null
                            groupHighlights.value = emptyList()
                        }
                    }
                }
            }
        }
    }
}
