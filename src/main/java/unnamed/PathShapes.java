/*
 * Helpers that append short, fixed sequences of commands to a Compose PathBuilder, plus a few
 * arithmetic, hashing and string helpers and a resource closer. The void path helpers extend a
 * builder the caller owns. The buildPath methods start a fresh builder with moveTo and return it
 * unclosed, so more commands can follow. The pathNodes methods finish with close() and return the
 * builder's node list, which includes every command added before the call. Commands ending in
 * Relative offset from the current point, and the others set absolute coordinates, whatever the
 * parameter names say.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.text.TextStyle;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class PathShapes {

    /**
     * After close() the current point returns to the subpath start, and moveTo then sets it, so
     * the final relative line is measured from (p2, p3). For example, p2=4 and p4=6 end at x=10.
     */
    public static void pathRelHClosedMoveRelH(PathBuilder pb,
                                              float p1, float p2, float p3, float p4) {
        pb.horizontalLineToRelative(p1);
        pb.close();
        pb.moveTo(p2, p3);
        pb.horizontalLineToRelative(p4);
    }

    public static void pathHClosedMoveH(PathBuilder pb,
                                        float p1, float p2, float p3, float p4) {
        pb.horizontalLineTo(p1);
        pb.close();
        pb.moveTo(p2, p3);
        pb.horizontalLineTo(p4);
    }

    public static void pathMoveVH(PathBuilder pb,
                                  float p1, float p2, float p3, float p4) {
        pb.moveTo(p1, p2);
        pb.verticalLineTo(p3);
        pb.horizontalLineTo(p4);
    }

    public static void pathHClosedMoveRelV(PathBuilder pb,
                                           float p1, float p2, float p3, float p4) {
        pb.horizontalLineTo(p1);
        pb.close();
        pb.moveTo(p2, p3);
        pb.verticalLineToRelative(p4);
    }

    /**
     * Multiplies first, then adds, then scales: (2, 3, 1, 4) gives (2*3+1)*4 = 28.
     */
    public static float scaleAndOffset(float f1, float f2, float f3, float f4) {
        return (f1 * f2 + f3) * f4;
    }

    /**
     * Each hash helper is one step of a running hash: it adds the part's hash to the accumulator
     * h, then multiplies by p, and int overflow wraps silently. For example, hashString("a", 0,
     * 31) gives (97+0)*31 = 3007.
     */
    public static int hashStyle(int h, int p, TextStyle style) {
        return (style.hashCode() + h) * p;
    }

    public static int hashBoolean(int h, int p, boolean b) {
        int boolHash = Boolean.hashCode(b);
        return (boolHash + h) * p;
    }

    public static int hashColor(long colorValue, int h, int p) {
        int colorHash = Color.hashCode_impl(colorValue);
        return (colorHash + h) * p;
    }

    public static int hashString(String s, int h, int p) {
        return (s.hashCode() + h) * p;
    }

    public static PathBuilder buildPathVLineRel(float start1, float start2,
                                                float v, float rx, float ry) {

        PathBuilder pb = new PathBuilder();
        pb.moveTo(start1, start2);
        pb.verticalLineToRelative(v);
        pb.lineToRelative(rx, ry);
        return pb;
    }

    /**
     * Produces initial, then a, the separator, then b, with nothing after b: (3, 4, "(", ",")
     * yields "(3,4".
     */
    public static String concatWithSeparators(int a, int b, String initial, String sep) {
        StringBuilder sb = new StringBuilder(initial);
        sb.append(a);
        sb.append(sep);
        sb.append(b);
        return sb.toString();
    }

    /**
     * The returned list includes nodes the caller added earlier, not only the three appended here.
     */
    public static List pathNodesHRelLineRelClose(PathBuilder pb,
                                                 float hRel, float lineRelX, float lineRelY) {
        pb.horizontalLineToRelative(hRel);
        pb.lineToRelative(lineRelX, lineRelY);
        pb.close();
        return pb.getNodes();
    }

    /**
     * The third segment is relative, but the final vertical line goes to an absolute y.
     */
    public static List pathNodesHVHRelVClose(PathBuilder pb,
                                             float hLine1, float vLine1,
                                             float hLineRel1, float vLineRel1) {
        pb.horizontalLineTo(hLine1);
        pb.verticalLineTo(vLine1);
        pb.horizontalLineToRelative(hLineRel1);
        pb.verticalLineTo(vLineRel1);
        pb.close();
        return pb.getNodes();
    }

    /**
     * Appends the colour's text form followed by the separator, so repeated calls leave a trailing
     * separator.
     */
    public static void appendColor(long color, StringBuilder sb, String sep) {
        String s = Color.toString_impl(color);
        sb.append(s);
        sb.append(sep);
    }

    public static void pathHRelVRelHClose(PathBuilder pb,
                                          float hRelA, float vRelA, float hRelB) {
        pb.horizontalLineToRelative(hRelA);
        pb.verticalLineToRelative(vRelA);
        pb.horizontalLineTo(hRelB);
        pb.close();
    }

    public static void pathLineRelVHClose(PathBuilder pb,
                                          float lx, float ly, float vx, float hy) {
        pb.lineToRelative(lx, ly);
        pb.verticalLineTo(vx);
        pb.horizontalLineTo(hy);
        pb.close();
    }

    /**
     * Releases a resource by the first type test it matches: close() for AutoCloseable, an orderly
     * shutdown for an executor, and recycle or release for the Android types. A null argument
     * matches no test and throws IllegalArgumentException.
     */
    public static void closeResource(AutoCloseable resource) throws Exception {
        AutoCloseable resource1 = resource;

        if (resource1 instanceof AutoCloseable) {
            ((AutoCloseable) resource1).close();
        } else if (resource1 instanceof ExecutorService) {
            ExecutorService executor = ((ExecutorService) resource1);

            // The shared common pool is never shut down, and an executor that has already
            // terminated needs nothing.
            if (executor != ForkJoinPool.commonPool() && !executor.isTerminated()) {
                {
                    executor.shutdown();
                    boolean interrupted = false;
                    while (true) {
                        try {
                            // Waits in one-day slices until termination; a false result simply
                            // waits again.
                            if (!executor.awaitTermination(1, TimeUnit.DAYS)) {
                                continue;
                            }
                            break;
                        } catch (InterruptedException e) {
                            // The first interrupt escalates to shutdownNow and is remembered, and
                            // later interrupts are ignored. The interrupt flag is restored on the
                            // current thread once the executor has terminated.
                            if (interrupted) {
                                continue;
                            }
                            executor.shutdownNow();
                            interrupted = true;
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } else if (resource1 instanceof TypedArray) {
            ((TypedArray) resource1).recycle();
        } else if (resource1 instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) resource1).release();
        } else if (resource1 instanceof MediaDrm) {
            ((MediaDrm) resource1).release();
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Unlike buildPathVRelHRelV, the last vertical segment here is relative as well.
     */
    public static PathBuilder buildPathMoveVRelHRelV(float moveX, float moveY, float vA, float hA, float vB) {
        PathBuilder p = new PathBuilder();
        p.moveTo(moveX, moveY);
        p.verticalLineToRelative(vA);
        p.horizontalLineToRelative(hA);
        p.verticalLineToRelative(vB);
        return p;
    }

    /**
     * The middle segment is an absolute lineTo to the point (hRel1, hRel2).
     */
    public static List pathNodesVLineHClose(PathBuilder pb,
                                            float v1, float hRel1, float hRel2, float extra) {
        pb.verticalLineTo(v1);
        pb.lineTo(hRel1, hRel2);
        pb.horizontalLineTo(extra);
        pb.close();
        return pb.getNodes();
    }

    /**
     * All three segments use absolute coordinates before closing back to the subpath start.
     */
    public static void pathHVHClose(PathBuilder pb,
                                    float h1Rel, float v1Rel, float h1Rel2) {
        pb.horizontalLineTo(h1Rel);
        pb.verticalLineTo(v1Rel);
        pb.horizontalLineTo(h1Rel2);
        pb.close();
    }

    /**
     * Two relative segments, then an absolute vertical line to y = vRel.
     */
    public static void pathHRelLineRelV(PathBuilder pb, float hRel, float lineX, float lineY, float vRel) {
        pb.horizontalLineToRelative(hRel);
        pb.lineToRelative(lineX, lineY);
        pb.verticalLineTo(vRel);
    }

    /**
     * An absolute horizontal line and close, then a new subpath from (moveX, moveY) whose line is
     * relative; pathHClosedMoveH does the same with an absolute last line.
     */
    public static void pathHClosedMoveRelH(PathBuilder pb, float h1Abs, float moveX, float moveY, float h2Rel) {
        pb.horizontalLineTo(h1Abs);
        pb.close();
        pb.moveTo(moveX, moveY);
        pb.horizontalLineToRelative(h2Rel);
    }

    public static PathBuilder buildPathLineV(float moveX, float moveY, float lineX, float lineY, float vTo) {
        PathBuilder p = new PathBuilder();
        p.moveTo(moveX, moveY);
        p.lineTo(lineX, lineY);
        p.verticalLineTo(vTo);
        return p;
    }

    public static void pathVHRelVClose(PathBuilder pb, float vStart, float hRel1, float vRel2) {
        pb.verticalLineTo(vStart);
        pb.horizontalLineToRelative(hRel1);
        pb.verticalLineTo(vRel2);
        pb.close();
    }

    public static void pathMoveVHRel(PathBuilder pb, float moveX, float moveY, float vRel1, float hRel1) {
        pb.moveTo(moveX, moveY);
        pb.verticalLineTo(vRel1);
        pb.horizontalLineToRelative(hRel1);
    }

    public static PathBuilder buildPathVRelHRelV(float moveX, float moveY, float vA, float hA, float vB) {
        PathBuilder p = new PathBuilder();
        p.moveTo(moveX, moveY);
        p.verticalLineToRelative(vA);
        p.horizontalLineToRelative(hA);
        p.verticalLineTo(vB);
        return p;
    }

    public static void pathLineRelHV(PathBuilder pb, float lx, float ly, float hAbs, float vAbs) {
        pb.lineToRelative(lx, ly);
        pb.horizontalLineTo(hAbs);
        pb.verticalLineTo(vAbs);
    }

    /**
     * Only the first vertical segment is relative; the horizontal line and the last vertical line
     * are absolute.
     */
    public static PathBuilder buildPathVRelHV(float moveX, float moveY, float vA, float hA, float vB) {
        PathBuilder p = new PathBuilder();
        p.moveTo(moveX, moveY);
        p.verticalLineToRelative(vA);
        p.horizontalLineTo(hA);
        p.verticalLineTo(vB);
        return p;
    }

    /**
     * The first segment is an absolute lineTo, and the next two are relative.
     */
    public static void pathLineVRelHRelClose(PathBuilder pb,
                                             float lx, float ly,
                                             float vRel, float hRel) {
        pb.lineTo(lx, ly);
        pb.verticalLineToRelative(vRel);
        pb.horizontalLineToRelative(hRel);
        pb.close();
    }

    /**
     * Closing before moveTo finishes the first subpath, so the second vertical line is offset from
     * (moveX, moveY).
     */
    public static void pathVRelClosedMoveVRel(PathBuilder pb,
                                              float vRel1,
                                              float moveX, float moveY,
                                              float vRel2) {
        pb.verticalLineToRelative(vRel1);
        pb.close();
        pb.moveTo(moveX, moveY);
        pb.verticalLineToRelative(vRel2);
    }

}
