/*
 * Returns a pointer-input handler that turns a vertical drag starting near the left edge into a
 * brightness change. It watches the first pointer in the Initial pass until every pointer lifts.
 * While dragging, it updates the shared brightness state and shows the slider. On release it hides
 * the slider, and it saves the manual value with auto-brightness off only if a drag actually
 * began.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

internal fun brightnessDragGesture(
    prefs: SharedPreferences,
    brightness: MutableFloatState,
    autoBrightnessState: MutableState<Boolean>,
    sliderVisible: MutableState<Boolean>
): suspend AwaitPointerEventScope.() -> Unit = {
    val touch = awaitFirstDown(pass = PointerEventPass.Initial)
    // Only gestures starting in the leftmost 15% of the area adjust brightness
    if (touch.position.x < size.width * 0.15f) {
        val startY = touch.position.y
        var lastY = startY
        var dragging = false
        do {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val pointer = event.changes.firstOrNull()
            if (pointer != null) {
                // Movement must pass 10px from the start before dragging begins, so taps and small
                // jitters change nothing.
                if (!dragging && Math.abs(pointer.position.y - startY) > 10f) {
                    dragging = true
                }
                if (dragging) {
                    val dy = pointer.position.y - lastY
                    lastY = pointer.position.y
                    pointer.consume()
                    // Moving up (negative dy) raises brightness, with 1000px spanning the full
                    // range: dy = -100 adds 0.1, and the result stays within 0.01..1.
                    brightness.floatValue = (brightness.floatValue - dy / 1000f).coerceIn(0.01f, 1f)
                    autoBrightnessState.value = false
                    sliderVisible.value = true
                }
            }
        } while (event.changes.any { it.pressed })
        sliderVisible.value = false
        if (dragging) {
            prefs.edit().putFloat("manual_brightness", brightness.floatValue).putBoolean("auto_brightness", false).apply()
        }
    }
}
