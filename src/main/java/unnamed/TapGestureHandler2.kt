package unnamed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TapGestureHandler2(
    private val zoomState: MutableFloatState,
    private val panState: MutableState<Offset>,
    private val imagePathState: MutableState<String?>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Because a double-tap handler is set, onTap fires only after the double-tap timeout. Both
        // handlers share zoomState.
        detectTapGestures(onDoubleTap = TapPressHandler(zoomState, panState, 0), onTap = TapPressHandler(zoomState, imagePathState, 1))
    }
}
