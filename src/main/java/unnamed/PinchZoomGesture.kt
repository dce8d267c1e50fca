/*
 * Follows one touch gesture from the first down until every pointer lifts, scaling zoomState by
 * the pinch factor and panning offsetState within the zoomed bounds. Events are read on the
 * Initial pass, and moved pointers are consumed once zoom handling applies, so children do not
 * also receive the drag.
 */
package unnamed

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChanged

internal suspend fun AwaitPointerEventScope.pinchZoomGesture(
    zoomState: MutableFloatState,
    offsetState: MutableState<Offset>,
) {
    var isZooming = false
    awaitFirstDown(pass = PointerEventPass.Initial)

    do {
        val event = awaitPointerEvent(PointerEventPass.Initial)
        val zoomChange = event.calculateZoom()
        val panChange = event.calculatePan()

        if (event.changes.size > 1) isZooming = true

        // With one finger at scale 1, nothing changes and nothing is consumed, so ordinary
        // scrolling passes through; after a second finger lands, isZooming stays true until the
        // gesture ends.
        if (isZooming || zoomState.floatValue > 1f) {
            val newScale = (zoomState.floatValue * zoomChange).coerceIn(1f, 5f)
            zoomState.floatValue = newScale

            if (newScale > 1f) {
                // Example: a width of 1000 at scale 3 gives maxX 1000, which splits the extra 2000
                // pixels of scaled content evenly between the two sides.
                val maxX = (size.width * (newScale - 1)) / 2
                val maxY = (size.height * (newScale - 1)) / 2
                val newPanX = (offsetState.value.x + panChange.x).coerceIn(-maxX, maxX)
                val newPanY = (offsetState.value.y + panChange.y).coerceIn(-maxY, maxY)
                offsetState.value = Offset(newPanX, newPanY)
            } else {
                offsetState.value = Offset.Zero
            }
            event.changes.forEach {
                if (it.positionChanged()) {
                    it.consume()
                }
            }
        }
    } while (event.changes.any { it.pressed })
}
