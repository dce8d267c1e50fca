/*
 * Each gesture event multiplies the held zoom first and then clamps the accumulated pan against
 * bounds recomputed from the new zoom. Shrinking the zoom therefore also pulls an existing offset
 * back inside.
 */
package unnamed

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pinch and drag of the full-screen image viewer: zoom stays within 1..5, and the pan within half
 * of the extra size on each side; back at 1x the image is centred again.
 */
class ZoomPanGestureHandler(
    private val scope: PointerInputScope,
    private val zoomState: MutableFloatState,
    private val panState: MutableState<Offset>
) : (Offset, Offset, Float, Float) -> Unit {
    override fun invoke(centroid: Offset, pan: Offset, zoom: Float, rotation: Float) {
        zoomState.floatValue = (zoomState.floatValue * zoom).coerceIn(1f, 5f)
        if (zoomState.floatValue > 1f) {
            // At 3x on a 1000 px wide area the image is 3000 px wide, so it may shift up to 1000
            // px either way.
            val maxX = scope.size.width * (zoomState.floatValue - 1f) / 2f
            val maxY = scope.size.height * (zoomState.floatValue - 1f) / 2f
            val moved = panState.value + pan
            panState.value = Offset(moved.x.coerceIn(-maxX, maxX), moved.y.coerceIn(-maxY, maxY))
        } else {
            panState.value = Offset.Zero
        }
    }
}
