/*
 * Installs a pointer-input loop that hands every gesture to the block brightnessDragGesture builds
 * from the shared brightness, auto-brightness and indicator states. The enabled setting gates the
 * whole loop.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** The left-edge brightness drag: while swipe brightness is on, each gesture goes to brightnessDragGesture. */
class PageDragHandler(
    private val enabledState: MutableState<Boolean>,
    private val prefs: SharedPreferences,
    private val brightness: MutableFloatState,
    private val autoBrightnessState: MutableState<Boolean>,
    private val indicatorVisibleState: MutableState<Boolean>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // This is read once each time the block starts. If the setting is off, no gesture is
        // handled, and turning it on later takes effect only when the block is started again.
        if (!enabledState.value) return
        // awaitEachGesture loops until this coroutine is cancelled, so the check above is not
        // repeated between gestures.
        awaitEachGesture(brightnessDragGesture(prefs, brightness, autoBrightnessState, indicatorVisibleState))
    }
}
