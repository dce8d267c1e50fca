/*
 * A value object pairing bounds of type u9 with a density, and basing equality, hash code and text
 * form on both.
 */
package unnamed;

import android.graphics.Rect;

public final class WindowMetrics {
    public final u9 bounds;
    public final float density;

    /**
     * Wraps the Rect in a new u9; the second constructor takes a ready u9 instead.
     */
    public WindowMetrics(Rect rect, float density) {
        u9 boundsValue = new u9(rect);
        this.bounds = boundsValue;
        this.density = density;
    }

    @Override
    public final boolean equals(Object obj) {
        Class<?> cls;
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            cls = obj.getClass();
        } else {
            cls = null;
        }
        // A null argument gives a null class and so returns false; any class other than exactly
        // WindowMetrics also returns false.
        if (!WindowMetrics.class.equals(cls)) {
            return false;
        }
        WindowMetrics windowMetrics = (WindowMetrics) obj;
        // Density is compared with ==, so a NaN density never equals itself, while 0.0 and -0.0
        // count as equal.
        return pc.d(this.bounds, windowMetrics.bounds) && this.density == windowMetrics.density;
    }

    @Override
    public final int hashCode() {
        // Combines the bounds hash times 31 with the density's hash.
        return Float.hashCode(this.density) + (this.bounds.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("WindowMetrics(_bounds=");
        sb.append(this.bounds);
        sb.append(", density=");
        return x1.g(sb, this.density, ')');
    }

    public WindowMetrics(u9 bounds, float density) {
        this.bounds = bounds;
        this.density = density;
    }
}
