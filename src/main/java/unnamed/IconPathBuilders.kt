/*
 * Appends short, fixed runs of Compose vector path commands to a PathBuilder, mixing absolute
 * commands with relative ones that are offset from the builder's current point. Callers chain
 * these helpers on one builder, so each helper draws from wherever the previous one left the pen,
 * and leaves the pen at its own last point for the next one. Helpers named newPath… create a fresh
 * builder holding one open subpath and return it, and two helpers return the builder's accumulated
 * nodes. Two other helpers work on a Composer: one stores a new boolean state in the current
 * remembered slot, and the other writes a measure policy and composition locals onto the node
 * being composed.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode

// Shared sequences of path commands and composition steps

fun closeMoveVerticalHorizontal(b: PathBuilder, x: Float, y: Float, toY: Float, toX: Float) {
    // close() ends the current subpath with a segment back to its start, so the moveTo begins a
    // separate contour; toY and toX are absolute, e.g. moveTo(4,4) with toY=10, toX=8 draws to
    // (4,10) then (8,10).
    b.close()
    b.moveTo(x, y)
    b.verticalLineTo(toY)
    b.horizontalLineTo(toX)
}

/**
 * The two relative steps start from the current point, e.g. from (2,2) with dy=3, dx=4 the pen
 * reaches (2,5) then (6,5); lineTo then draws to the absolute point (x, y) whatever those offsets
 * were.
 */
fun relVerticalHorizontalLine(
    b: PathBuilder,
    dy: Float,
    dx: Float,
    x: Float,
    y: Float
) {
    b.verticalLineToRelative(dy)
    b.horizontalLineToRelative(dx)
    b.lineTo(x, y)
}

fun closeMoveRelVerticalHorizontal(
    b: PathBuilder,
    x: Float,
    y: Float,
    dy: Float,
    dx: Float
) {
    b.close()
    b.moveTo(x, y)
    b.verticalLineToRelative(dy)
    b.horizontalLineToRelative(dx)
}

fun relVerticalHorizontalLineClose(
    b: PathBuilder,
    dy: Float,
    dx: Float,
    x: Float,
    y: Float
) {
    b.verticalLineToRelative(dy)
    b.horizontalLineToRelative(dx)
    b.lineTo(x, y)
    b.close()
}

/**
 * The mask check runs before the null check, so a set bit uses the default structural-equality
 * policy even when a policy is passed. The composer's existing remembered value is never read
 * here: each call builds a new state, writes it into the current slot and returns that same
 * instance.
 */
fun createRememberedBooleanState(
    value: Boolean,
    policy: SnapshotMutationPolicy<Boolean>?,
    defaultsMask: Int,
    marker: Any?,
    composer: Composer
): MutableState<Boolean> {
    // Bit 1 of the mask selects the default policy
    val state = if ((defaultsMask and 2) != 0 || policy == null) mutableStateOf(value) else mutableStateOf(value, policy)
    composer.updateRememberedValue(state)
    return state
}

/**
 * The relative dy is measured from (toX, y), so x=1, y=2, toX=5, dy=3, toX2=0 gives the points
 * (1,2), (5,2), (5,5), (0,5), and the subpath is left open.
 */
fun newPathMoveHorizontalRelVerticalHorizontal(
    x: Float,
    y: Float,
    toX: Float,
    dy: Float,
    toX2: Float
): PathBuilder {
    val b = PathBuilder()
    b.moveTo(x, y)
    b.horizontalLineTo(toX)
    b.verticalLineToRelative(dy)
    b.horizontalLineTo(toX2)
    return b
}

/**
 * The returned list is every command added to this builder so far, including those from earlier
 * helpers, not only the four added here.
 */
fun relHorizontalRelVerticalHorizontalClose(b: PathBuilder, dx: Float, dy: Float, x: Float): List<PathNode> {
    b.horizontalLineToRelative(dx)
    b.verticalLineToRelative(dy)
    b.horizontalLineTo(x)
    b.close()
    return b.nodes
}

/**
 * (dx1, dy1) is the second control point and (dx2, dy2) the end point, both offset from the
 * current point; the first control point is the previous cubic's second control point reflected
 * about the current point, or the current point itself if the previous command was not a cubic.
 */
fun reflectiveCurveRelClose(b: PathBuilder, dx1: Float, dy1: Float, dx2: Float, dy2: Float): List<PathNode> {
    b.reflectiveCurveToRelative(dx1, dy1, dx2, dy2)
    b.close()
    return b.nodes
}

fun relHorizontalVerticalHorizontal(b: PathBuilder, dx: Float, y: Float, x: Float) {
    b.horizontalLineToRelative(dx)
    b.verticalLineTo(y)
    b.horizontalLineTo(x)
}

fun horizontalRelLineRelHorizontal(b: PathBuilder, x: Float, lineDx: Float, lineDy: Float, dx: Float) {
    b.horizontalLineTo(x)
    b.lineToRelative(lineDx, lineDy)
    b.horizontalLineToRelative(dx)
}

/**
 * Updater.set applies a value only while a new node is being inserted or when it differs from the
 * value stored last time, so recompositions that pass an equal policy or locals map do no work.
 */
fun setMeasurePolicyAndLocals(
    companion: ComposeUiNode.Companion,
    composer: Composer,
    policy: MeasurePolicy,
    localsComposer: Composer,
    locals: CompositionLocalMap
) {
    Updater<ComposeUiNode>(composer).set(policy, companion.SetMeasurePolicy)
    Updater<ComposeUiNode>(localsComposer).set(locals, companion.SetResolvedCompositionLocals)
}

fun newPathMoveRelHorizontalRelLine(
    x: Float,
    y: Float,
    dx: Float,
    lineDx: Float,
    lineDy: Float
): PathBuilder {
    val b = PathBuilder()
    b.moveTo(x, y)
    b.horizontalLineToRelative(dx)
    b.lineToRelative(lineDx, lineDy)
    return b
}

fun verticalHorizontalVertical(b: PathBuilder, y: Float, x: Float, y2: Float) {
    b.verticalLineTo(y)
    b.horizontalLineTo(x)
    b.verticalLineTo(y2)
}

fun relVerticalLineRelHorizontal(b: PathBuilder, dy: Float, x: Float, y: Float, dx: Float) {
    b.verticalLineToRelative(dy)
    b.lineTo(x, y)
    b.horizontalLineToRelative(dx)
}

fun lineCloseMove(b: PathBuilder, x: Float, y: Float, moveX: Float, moveY: Float) {
    b.lineTo(x, y)
    b.close()
    b.moveTo(moveX, moveY)
}

fun verticalHorizontalVerticalRelHorizontal(b: PathBuilder, y: Float, x: Float, y2: Float, dx: Float) {
    b.verticalLineTo(y)
    b.horizontalLineTo(x)
    b.verticalLineTo(y2)
    b.horizontalLineToRelative(dx)
}

fun relHorizontalLineRelHorizontal(b: PathBuilder, dx: Float, x: Float, y: Float, dx2: Float) {
    b.horizontalLineToRelative(dx)
    b.lineTo(x, y)
    b.horizontalLineToRelative(dx2)
}

fun horizontalVerticalRelHorizontalVerticalClose(b: PathBuilder, x: Float, y: Float, dx: Float, y2: Float) {
    b.horizontalLineTo(x)
    b.verticalLineTo(y)
    b.horizontalLineToRelative(dx)
    b.verticalLineTo(y2)
    b.close()
}

fun moveHorizontalVertical(b: PathBuilder, x: Float, y: Float, toX: Float, toY: Float) {
    b.moveTo(x, y)
    b.horizontalLineTo(toX)
    b.verticalLineTo(toY)
}

fun closeMoveHorizontalRelVertical(b: PathBuilder, x: Float, y: Float, toX: Float, dy: Float) {
    b.close()
    b.moveTo(x, y)
    b.horizontalLineTo(toX)
    b.verticalLineToRelative(dy)
}

fun relHorizontalVerticalCloseMove(b: PathBuilder, dx: Float, y: Float, moveX: Float, moveY: Float) {
    b.horizontalLineToRelative(dx)
    b.verticalLineTo(y)
    b.close()
    b.moveTo(moveX, moveY)
}

fun horizontalRelVerticalRelHorizontalVerticalClose(b: PathBuilder, x: Float, dy: Float, dx: Float, y: Float) {
    b.horizontalLineTo(x)
    b.verticalLineToRelative(dy)
    b.horizontalLineToRelative(dx)
    b.verticalLineTo(y)
    b.close()
}

fun newPathMoveLineRelVertical(
    x: Float,
    y: Float,
    toX: Float,
    toY: Float,
    dy: Float
): PathBuilder {
    val b = PathBuilder()
    b.moveTo(x, y)
    b.lineTo(toX, toY)
    b.verticalLineToRelative(dy)
    return b
}

fun relVerticalRelLineClose(b: PathBuilder, dy: Float, lineDx: Float, lineDy: Float) {
    b.verticalLineToRelative(dy)
    b.lineToRelative(lineDx, lineDy)
    b.close()
}

fun verticalRelHorizontalRelLine(b: PathBuilder, y: Float, dx: Float, lineDx: Float, lineDy: Float) {
    b.verticalLineTo(y)
    b.horizontalLineToRelative(dx)
    b.lineToRelative(lineDx, lineDy)
}

fun newPathMoveRelHorizontalVerticalHorizontal(
    x: Float,
    y: Float,
    dx: Float,
    toY: Float,
    toX: Float
): PathBuilder {
    val b = PathBuilder()
    b.moveTo(x, y)
    b.horizontalLineToRelative(dx)
    b.verticalLineTo(toY)
    b.horizontalLineTo(toX)
    return b
}

fun relHorizontalRelLineClose(b: PathBuilder, dx: Float, lineDx: Float, lineDy: Float) {
    b.horizontalLineToRelative(dx)
    b.lineToRelative(lineDx, lineDy)
    b.close()
}

fun relLineVerticalHorizontal(b: PathBuilder, dx: Float, dy: Float, y: Float, x: Float) {
    b.lineToRelative(dx, dy)
    b.verticalLineTo(y)
    b.horizontalLineTo(x)
}

/**
 * After the moveTo, y2 is drawn at x = moveX, so the new contour starts with a vertical edge from
 * moveY to y2.
 */
fun verticalCloseMoveVertical(b: PathBuilder, y: Float, moveX: Float, moveY: Float, y2: Float) {
    b.verticalLineTo(y)
    b.close()
    b.moveTo(moveX, moveY)
    b.verticalLineTo(y2)
}

fun relVerticalRelLineVerticalClose(b: PathBuilder, dy: Float, lineDx: Float, lineDy: Float, y: Float) {
    b.verticalLineToRelative(dy)
    b.lineToRelative(lineDx, lineDy)
    b.verticalLineTo(y)
    b.close()
}
