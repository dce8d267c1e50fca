/*
 * Turns multi-touch transform gestures into zoom and pan updates by passing each gesture to a
 * handler that holds the shared zoom and pan states.
 */
package unnamed

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class ZoomPanPointerHandler(
    private val zoomState: MutableFloatState,
    private val panState: MutableState<Offset>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The detector suspends and handles gestures until the pointer-input coroutine is
        // cancelled.
        detectTransformGestures(onGesture = ZoomPanGestureHandler(this, zoomState, panState))
    }
}
