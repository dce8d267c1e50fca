/*
 * Holds two shared PathState constants, Done and Close, each with no points and a zero value.
 */
package unnamed;

import android.graphics.PointF;

public abstract class DefaultPathStates {
    public static final PathState doneState = new PathState(PathStateKind.Done, new PointF[0], 0.0f);
    public static final PathState closeState = new PathState(PathStateKind.Close, new PointF[0], 0.0f);
}
