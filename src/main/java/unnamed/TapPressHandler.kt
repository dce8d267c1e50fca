/*
 * Both gestures share one class. The mode fixed at construction picks the branch, and the second
 * state is cast per mode: to an Offset pan in mode 0 and to a nullable String in mode 1, so it
 * must match the mode.
 */
package unnamed

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * The taps of the full-screen image viewer; mode selects the body. Mode 0 (double tap) zooms in to
 * 2x, or back to 1x with the pan reset; mode 1 (tap) closes the viewer while it is not zoomed.
 */
class TapPressHandler(
    private val zoomState: MutableFloatState,
    private val state: MutableState<*>,
    private val mode: Int
) : (Offset) -> Unit {
    override fun invoke(position: Offset) {
        if (mode == 0) {
            // Any zoom above 1x counts as zoomed, so a double tap at 3x also returns to 1x.
            if (zoomState.floatValue > 1f) {
                zoomState.floatValue = 1f
                @Suppress("UNCHECKED_CAST")
                (state as MutableState<Offset>).value = Offset.Zero
            } else {
                zoomState.floatValue = 2f
            }
        } else if (mode == 1 && zoomState.floatValue <= 1f) {
            @Suppress("UNCHECKED_CAST")
            (state as MutableState<String?>).value = null
        }
    }
}
