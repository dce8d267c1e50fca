/*
 * Static helpers that append fixed runs of Compose PathBuilder commands, so vector path
 * definitions can share repeated command sequences. The create methods start a new builder with
 * moveTo, and the void methods extend a builder the caller already holds. The List-returning
 * methods end with close() and return builder.getNodes(), which makes them the last step of a
 * chain. Relative commands offset the current point while absolute ones set a coordinate, and
 * parameter names don't always match that role, so read each helper by the calls it makes.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.PathBuilder;

import java.util.List;

public abstract class VectorPathHelper {
    /**
     * Example: createPathStart(2, 3, 10, 1, 4) moves to (2, 3), runs horizontally to x = 10 and
     * ends at (11, 7); endY is used as an x coordinate.
     */
    public static PathBuilder createPathStart(float x, float yStart, float endY, float dx, float dy) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(x, yStart);
        builder.horizontalLineTo(endY);
        builder.lineToRelative(dx, dy);
        return builder;
    }

    /**
     * Example: createElbowPath(0, 0, 5, 2, -3) goes from (0, 0) to (5, 0), then +2 in y to (5, 2),
     * then -3 in x to (2, 2).
     */
    public static PathBuilder createElbowPath(float x, float y, float endY, float dx, float dy) {
        PathBuilder builder = new PathBuilder();
        builder.moveTo(x, y);
        builder.horizontalLineTo(endY);
        builder.verticalLineToRelative(dx);
        builder.horizontalLineToRelative(dy);
        return builder;
    }

    /**
     * Ends the current subpath after a relative vertical step, then starts a new one at (dx, dy),
     * which are absolute coordinates despite their names.
     */
    public static void closeThenMove(PathBuilder builder, float startY, float dx, float dy) {
        builder.verticalLineToRelative(startY);
        builder.close();
        builder.moveTo(dx, dy);
    }

    /**
     * Closes first, so the horizontal line belongs to the new subpath begun at (x, y).
     */
    public static void moveAndHorizontal(PathBuilder builder, float x, float y, float endY) {
        builder.close();
        builder.moveTo(x, y);
        builder.horizontalLineTo(endY);
    }

    public static void closeAndMoveH(PathBuilder builder, float dx, float dy, float startY, float endY) {
        builder.close();
        builder.moveTo(dx, dy);
        builder.horizontalLineToRelative(startY);
        builder.verticalLineToRelative(endY);
    }

    /**
     * Appends index as decimal digits and separator as one character: joinKey("icon", 3, '_')
     * gives "icon3_".
     */
    public static String joinKey(String name, int index, char separator) {
        return new StringBuilder(name).append(index).append(separator).toString();
    }

    /**
     * close returns to the subpath's start, so after a bare moveTo the two lines and the close
     * form a triangle.
     */
    public static void closedTriangle(PathBuilder builder, float startX, float x, float y, float x2) {
        builder.lineTo(startX, x);
        builder.lineTo(y, x2);
        builder.close();
    }

    /**
     * close adds the straight edge back to the subpath start, whatever gap the earlier steps
     * leave.
     */
    public static void closedRectangleLine(PathBuilder builder, float startX, float startY, float steps, float endX) {
        builder.lineTo(startX, startY);
        builder.horizontalLineToRelative(steps);
        builder.verticalLineToRelative(endX);
        builder.close();
    }

    /**
     * Example: from (0, 0), horizontalZigzag(b, 4, 1, 2, 10) reaches (4, 0), then (5, 2), then
     * (10, 2).
     */
    public static void horizontalZigzag(PathBuilder builder, float startX, float startY, float steps, float endX) {
        builder.horizontalLineToRelative(startX);
        builder.lineToRelative(startY, steps);
        builder.horizontalLineTo(endX);
    }

    /**
     * The move splits this into two open segments: one ending at x = localX, and one from
     * (localX2, startX) to x = pathY.
     */
    public static void horizontalMoveStep(PathBuilder builder, float localX, float localX2, float startX, float pathY) {
        builder.horizontalLineTo(localX);
        builder.moveTo(localX2, startX);
        builder.horizontalLineTo(pathY);
    }

    public static void verticalHorizontalStep(PathBuilder builder, float startX, float y, float x) {
        builder.verticalLineToRelative(startX);
        builder.horizontalLineTo(y);
        builder.verticalLineToRelative(x);
    }

    /**
     * Same as verticalHorizontalStep except that the first vertical step goes to the absolute y =
     * startX.
     */
    public static void verticalStepAbs(PathBuilder builder, float startX, float y, float x) {
        builder.verticalLineTo(startX);
        builder.horizontalLineTo(y);
        builder.verticalLineToRelative(x);
    }

    public static void horizontalStepAbs(PathBuilder builder, float startX, float y, float x) {
        builder.horizontalLineTo(startX);
        builder.verticalLineToRelative(y);
        builder.horizontalLineTo(x);
    }

    public static void lineStepAbs(PathBuilder builder, float startX, float y, float x, float pathY) {
        builder.lineTo(startX, y);
        builder.horizontalLineTo(x);
        builder.verticalLineToRelative(pathY);
    }

    public static void relativeLinesV(PathBuilder builder, float startX, float y, float x, float pathY) {
        builder.lineToRelative(startX, y);
        builder.verticalLineToRelative(x);
        builder.horizontalLineToRelative(pathY);
    }

    public static void relativeStepLine(PathBuilder builder, float startX, float y, float x, float pathY) {
        builder.lineToRelative(startX, y);
        builder.horizontalLineToRelative(x);
        builder.verticalLineToRelative(pathY);
    }

    /**
     * Example: from a fresh subpath at (0, 0), relativeSquareClose(b, 5, 5, -5) visits (0, 5), (5,
     * 5) and (5, 0), and close adds the last side.
     */
    public static void relativeSquareClose(PathBuilder builder, float startX, float y, float x) {
        builder.verticalLineToRelative(startX);
        builder.horizontalLineToRelative(y);
        builder.verticalLineToRelative(x);
        builder.close();
    }

    public static void relativeZigzagV(PathBuilder builder, float startX, float y, float x, float pathY) {
        builder.verticalLineToRelative(startX);
        builder.horizontalLineToRelative(y);
        builder.verticalLineToRelative(x);
        builder.horizontalLineToRelative(pathY);
    }

    public static void relativeElbow(PathBuilder builder, float startX, float y, float x, float pathY) {
        builder.verticalLineToRelative(startX);
        builder.lineToRelative(y, x);
        builder.horizontalLineToRelative(pathY);
    }

    /**
     * Same command run as closedRectangleLine, but also returns the finished node list.
     */
    public static List closedRectPath(PathBuilder builder, float startX, float startY, float k, float dy) {
        builder.lineTo(startX, startY);
        builder.horizontalLineToRelative(k);
        builder.verticalLineToRelative(dy);
        builder.close();
        return builder.getNodes();
    }

    /**
     * The shortest finisher: one relative vertical step, close, and the node list.
     */
    public static List closedVerticalPath(PathBuilder builder, float x) {
        builder.verticalLineToRelative(x);
        builder.close();
        return builder.getNodes();
    }

    public static List closedZigzagPath(PathBuilder builder, float startX, float startY, float k, float dy) {
        builder.horizontalLineToRelative(startX);
        builder.lineToRelative(startY, k);
        builder.horizontalLineTo(dy);
        builder.close();
        return builder.getNodes();
    }

    public static List closedStepPath(PathBuilder builder, float x, float y) {
        builder.horizontalLineToRelative(x);
        builder.verticalLineToRelative(y);
        builder.close();
        return builder.getNodes();
    }

    /**
     * This and the remaining closed helpers differ only in their mix of absolute and relative
     * lines before close; each returns getNodes() from the builder it was given.
     */
    public static List closedDiagonalPath(PathBuilder builder, float startX, float x, float y, float x2) {
        builder.lineToRelative(startX, x);
        builder.lineTo(y, x2);
        builder.close();
        return builder.getNodes();
    }

    public static List closedHorizontalPath(PathBuilder builder, float startX, float startY, float x) {
        builder.lineToRelative(startX, startY);
        builder.horizontalLineTo(x);
        builder.close();
        return builder.getNodes();
    }

    public static List closedVerticalElbow(PathBuilder builder, float startX, float startY, float endX) {
        builder.lineToRelative(startX, startY);
        builder.verticalLineTo(endX);
        builder.close();
        return builder.getNodes();
    }

    public static List closedAbsoluteElbow(PathBuilder builder, float startX, float startY, float x, float dy) {
        builder.lineTo(startX, startY);
        builder.horizontalLineTo(x);
        builder.verticalLineToRelative(dy);
        builder.close();
        return builder.getNodes();
    }

    public static List closedDiagonalLine(PathBuilder builder, float startX, float startY, float k, float dy) {
        builder.lineTo(startX, startY);
        builder.lineToRelative(k, dy);
        builder.close();
        return builder.getNodes();
    }

    public static List closedRelativeElbow(PathBuilder builder, float startX, float startY, float dy) {
        builder.lineToRelative(startX, startY);
        builder.verticalLineToRelative(dy);
        builder.close();
        return builder.getNodes();
    }

    public static List closedRelativeDiagonal(PathBuilder builder, float startX, float startY, float k, float dy) {
        builder.lineToRelative(startX, startY);
        builder.lineToRelative(k, dy);
        builder.close();
        return builder.getNodes();
    }
}
