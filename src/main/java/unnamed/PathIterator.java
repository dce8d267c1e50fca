/*
 * Iterates the segments of an android.graphics.Path, delegating to PathIteratorApi34Impl on API 34
 * and later and to PathIteratorPreApi34Impl before that. next asks the delegate to fill its reused
 * float buffer, then copies the coordinates into a new PathState holding fresh PointF objects, so
 * each returned value stays valid after the buffer is overwritten.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;

import androidx.graphics.path.PathIteratorPreApi34Impl;

import java.util.Iterator;

public final class PathIterator implements Iterator, PathIteratorApi {
    public final PathDelegate delegate;

    public PathIterator(Path path, int type, float tolerance) {
        path.getClass();

        if (type == 0) {
            // A type of 0 is rejected, because throwing null raises a NullPointerException.
            throw null;
        }

        if (Build.VERSION.SDK_INT >= 34) {
            delegate = new PathIteratorApi34Impl(path, type, tolerance);
        } else {
            delegate = new PathIteratorPreApi34Impl(path, type, tolerance);
        }
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        PathDelegate delegate = this.delegate;
        float[] buffer = delegate.points;

        PathStateKind kind = delegate.next(buffer, 0);

        PathStateKind stateKindClose = PathStateKind.Close;
        PathStateKind stateKindDone = PathStateKind.Done;

        // Done and Close carry no points and return shared constant states.
        if (kind == stateKindDone) {
            return DefaultPathStates.doneState;
        }
        if (kind == stateKindClose) {
            return DefaultPathStates.closeState;
        }

        float weight = 0.0f;
        // Only a conic keeps a weight, read from buffer[6]; every other kind reports 0.
        if (kind == PathStateKind.Conic) {
            weight = buffer[6];
        }

        PointF[] points;

        // The point count follows the ordinal: 0 gives one point, 1 gives two, 2 and 3 give three,
        // and 4 gives four; any other ordinal gives an empty array.
        switch(kind.ordinal()) {
            case 0: {
                points = new PointF[]{
                    new PointF(buffer[0], buffer[1])
                };
                break;
            }
            case 1: {
                points = new PointF[]{
                    new PointF(buffer[0], buffer[1]),
                    new PointF(buffer[2], buffer[3])
                };
                break;
            }
            case 2:
            case 3: {
                points = new PointF[]{
                    new PointF(buffer[0], buffer[1]),
                    new PointF(buffer[2], buffer[3]),
                    new PointF(buffer[4], buffer[5])
                };
                break;
            }
            case 4: {
                points = new PointF[]{
                    new PointF(buffer[0], buffer[1]),
                    new PointF(buffer[2], buffer[3]),
                    new PointF(buffer[4], buffer[5]),
                    new PointF(buffer[6], buffer[7])
                };
                break;
            }
            default:
                points = new PointF[0];
        }

        return new PathState(kind, points, weight);
    }

    @Override
    public final void remove() {
        // Iteration is read-only.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
