/*
 * Draws a divider shape into a DrawScope, chosen by variant. Variants 0 and 1 pass radius and the
 * colour's packed value to DividerKt.c and DividerKt.d, while 2 and every other value build
 * mirrored closed paths that are filled with color and outlined with a 1.5 dp white stroke.
 */
package unnamed

import androidx.compose.material3.DividerKt
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal class WavyDividerDrawer(
    private val radius: Float,
    private val color: Color,
    private val variant: Int,
) : Function1<DrawScope, Unit> {

    /**
     * Same as the primary constructor with color given first.
     */
    constructor(color: Color, radius: Float, variant: Int) : this(radius, color, variant)

    override fun invoke(scope: DrawScope) {
        when (variant) {
            0 -> DividerKt.c(radius, color.value.toLong(), scope)
            1 -> DividerKt.d(radius, color.value.toLong(), scope)
            // Starts at the top right, inset by radius, curves to the left side at 80% of the
            // height, then arcs backwards by 135 degrees from the left of the lower box through
            // its bottom; close joins back to the start.
            2 -> {
                val w = scope.size.width
                val h = scope.size.height
                val path = Path().apply {
                    moveTo(w - radius, radius)
                    cubicTo(w * 0.5f, radius, radius, h * 0.3f, radius, h * 0.8f)
                    arcTo(Rect(radius, h * 0.3f, w - radius, h - radius), 180f, -135f, false)
                    close()
                }
                scope.drawPath(path, color)
                scope.drawPath(path, Color.White, style = Stroke(with(scope) { 1.5f.dp.toPx() }))
            }
            else -> {
                val w = scope.size.width
                val h = scope.size.height
                val path = Path().apply {
                    moveTo(radius, radius)
                    cubicTo(w * 0.5f, radius, w - radius, h * 0.3f, w - radius, h * 0.8f)
                    arcTo(Rect(radius, h * 0.3f, w - radius, h - radius), 0f, 135f, false)
                    close()
                }
                scope.drawPath(path, color)
                scope.drawPath(path, Color.White, style = Stroke(with(scope) { 1.5f.dp.toPx() }))
            }
        }
    }
}
