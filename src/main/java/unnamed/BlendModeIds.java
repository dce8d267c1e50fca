/*
 * Maps each listed BlendMode constant to its ordinal, which is its zero-based position in the
 * enum's declaration, so callers get plain ints instead of enum references. The numbers follow the
 * platform enum's order, not the order of the methods here. Two methods never return the same
 * number, but the numbers need not run consecutively.
 */
package unnamed;

import android.graphics.BlendMode;

/**
 * Has only static members, so it is used without instances. BlendMode exists only from API level
 * 29, so calls on older devices need a version check first.
 */
public abstract class BlendModeIds {
    /**
     * CLEAR is the first declared constant, so this returns 0.
     */
    public static int clear() {
        return BlendMode.CLEAR.ordinal();
    }

    public static int src() {
        return BlendMode.SRC.ordinal();
    }

    public static int dst() {
        return BlendMode.DST.ordinal();
    }

    public static int srcOver() {
        return BlendMode.SRC_OVER.ordinal();
    }

    public static int dstOver() {
        return BlendMode.DST_OVER.ordinal();
    }

    public static int srcIn() {
        return BlendMode.SRC_IN.ordinal();
    }

    public static int dstIn() {
        return BlendMode.DST_IN.ordinal();
    }

    public static int srcOut() {
        return BlendMode.SRC_OUT.ordinal();
    }

    public static int dstOut() {
        return BlendMode.DST_OUT.ordinal();
    }

    public static int modulate() {
        return BlendMode.MODULATE.ordinal();
    }

    public static int screen() {
        return BlendMode.SCREEN.ordinal();
    }

    public static int overlay() {
        return BlendMode.OVERLAY.ordinal();
    }

    public static int darken() {
        return BlendMode.DARKEN.ordinal();
    }

    public static int lighten() {
        return BlendMode.LIGHTEN.ordinal();
    }

    public static int colorDodge() {
        return BlendMode.COLOR_DODGE.ordinal();
    }

    public static int colorBurn() {
        return BlendMode.COLOR_BURN.ordinal();
    }

    public static int hardLight() {
        return BlendMode.HARD_LIGHT.ordinal();
    }

    public static int softLight() {
        return BlendMode.SOFT_LIGHT.ordinal();
    }

    public static int difference() {
        return BlendMode.DIFFERENCE.ordinal();
    }

    public static int exclusion() {
        return BlendMode.EXCLUSION.ordinal();
    }

    public static int multiply() {
        return BlendMode.MULTIPLY.ordinal();
    }

    public static int hue() {
        return BlendMode.HUE.ordinal();
    }

    public static int saturation() {
        return BlendMode.SATURATION.ordinal();
    }

    public static int color() {
        return BlendMode.COLOR.ordinal();
    }

    public static int luminosity() {
        return BlendMode.LUMINOSITY.ordinal();
    }
}
