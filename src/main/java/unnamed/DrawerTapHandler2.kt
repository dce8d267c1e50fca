/*
 * Installs tap detection for a pointer input block, sending double taps to TapPressHandler with
 * mode 2 and single taps to a DrawerGestureHandler. The constructor's states are renamed when
 * handed on: isDraggingState becomes the drawer-open flag, pagesState the gesture gate, openState
 * the block flag, visibleState the horizontal/vertical switch, and dragState the page list.
 */
package unnamed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

class DrawerTapHandler2(
    val dragOffsetState: MutableFloatState,
    val pageSwipeState: MutableState<Boolean>,
    val drawerState: DrawerState,
    val pagerState: PagerState,
    val coroutineScope: CoroutineScope,
    val isDraggingState: MutableState<Boolean>,
    val pagesState: MutableState<Boolean>,
    val openState: MutableState<Boolean>,
    val visibleState: MutableState<Boolean>,
    val dragState: MutableState<List<BookRef>>
) : PointerInputEventHandler {
    /**
     * detectTapGestures keeps awaiting gestures until the block is cancelled. Passing this scope
     * gives DrawerGestureHandler the size and density it uses for its zones.
     */
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onDoubleTap = TapPressHandler(dragOffsetState, pageSwipeState, 2),
            onTap = DrawerGestureHandler(
                drawerState = drawerState,
                pointerScope = this,
                pagerState = pagerState,
                coroutineScope = coroutineScope,
                drawerOpenState = isDraggingState,
                gestureEnabledState = pagesState,
                blockedState = openState,
                swipeEnabledState = visibleState,
                pagesListState = dragState
            )
        )

    }
}
