/*
 * Handles a single tap on a paged reader screen by either launching a page-turn coroutine or
 * flipping the boolean in drawerOpenState. Nothing happens while the drawer's target is Open or
 * its animation is running. The tap position decides the path. It is checked first against 50dp
 * bands at the top and bottom, then against the outer 20% zones. swipeEnabledState, read through
 * isToggled, picks horizontal or vertical zones. Page turns are considered only when
 * isVisibleFlag(gestureEnabledState) holds and isEnabledFlag(blockedState) does not.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DrawerGestureHandler(
    val drawerState: DrawerState,
    val pointerScope: PointerInputScope,
    val pagerState: PagerState,
    val coroutineScope: CoroutineScope,
    val drawerOpenState: MutableState<Boolean>,
    val gestureEnabledState: MutableState<Boolean>,
    val blockedState: MutableState<Boolean>,
    val swipeEnabledState: MutableState<Boolean>,
    val pagesListState: MutableState<List<BookRef>>
) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        val targetValue = drawerState.targetValue
        // Taps are ignored while the drawer is opening or open, or while any drawer animation
        // runs, so a tap cannot fight an animation in progress.
        if (targetValue != DrawerValue.Open && !drawerState.isAnimationRunning) {
            // Taps within 50dp of the top or bottom edge only toggle the drawer state.
            val topPx = with(pointerScope) { 50.dp.toPx() }
            // For example, with a height of 2000px and 50dp equal to 100px, the middle region is y
            // from 100 to 1900.
            val bottomPx = pointerScope.size.height - with(pointerScope) { 50.dp.toPx() }
            // A tap above topPx or below bottomPx skips both nested blocks and reaches the toggle
            // at the end.
            if (offset.y >= topPx) {
                if (offset.y <= bottomPx) {
                    if (isVisibleFlag(gestureEnabledState) && !isEnabledFlag(blockedState)) {
                        // The outer 20% on either side turns the page, horizontally or vertically.
                        if (isToggled(swipeEnabledState)) {
                            val width = pointerScope.size.width
                            val x = offset.x
                            // For example, with a width of 1000px, x below 200 turns back, but
                            // only when a previous page exists.
                            if (x < width.toFloat() * 0.2f && pagerState.currentPage > 0) {
                                coroutineScope.launch(block = PagerScrollCoroutine(14, pagerState))
                                return
                            }
                            // The last-page check uses the size of pagesListState, so an empty
                            // list gives -1 and never turns forward.
                            if (x > pointerScope.size.width.toFloat() * 0.8f && pagerState.currentPage < pagesListState.value.size - 1) {
                                coroutineScope.launch(block = PagerScrollCoroutine(15, pagerState))
                                return
                            }
                        } else {
                            val height = pointerScope.size.height
                            val y = offset.y
                            if (y < height.toFloat() * 0.2f && pagerState.currentPage > 0) {
                                coroutineScope.launch(block = PagerScrollCoroutine(16, pagerState))
                                return
                            }
                            if (y > pointerScope.size.height.toFloat() * 0.8f && pagerState.currentPage < pagesListState.value.size - 1) {
                                coroutineScope.launch(block = PagerScrollCoroutine(17, pagerState))
                                return
                            }
                        }
                    }
                    // This is reached by centre taps, by edge-zone taps on the first or last page,
                    // and by any tap while page turns are gated off.
                    drawerOpenState.value = !unwrapBooleanState(drawerOpenState)
                    return
                }
            }
            drawerOpenState.value = !unwrapBooleanState(drawerOpenState)
        }
    }

}
