/*
 * Converts a CIE XYZ color to an Android color int. It applies the standard XYZ-to-linear-sRGB
 * matrix, then the sRGB transfer curve, then rounds and clamps each channel to 0..255.
 */
package unnamed;

import android.graphics.Color;

public abstract class XyzColorConverter {
    static {
        new ThreadLocal<>();
    }

    // Converts CIE XYZ values to a gamma-encoded sRGB color int, clamping each channel to 0..255.
    public static int xyzToRgb(double x, double y, double z) {
        // Inputs are on a 0..100 scale, hence the division by 100. For example, the D65 white
        // (95.047, 100, 108.883) gives linear red of about 1.0.
        double linearRed = (((x * 3.2406d) + ((-1.5372d) * y)) + ((-0.4986d) * z)) / 100.0d;
        double linearGreen = (((x * (-0.9689d)) + (1.8758d * y)) + (0.0415d * z)) / 100.0d;
        double linearBlue = (((x * 0.0557d) + ((-0.204d) * y)) + (1.057d * z)) / 100.0d;
        // Above 0.0031308 the value gets the 1/2.4 power curve; otherwise it is scaled linearly by
        // 12.92. A linear value of 1.0 encodes to 1.055 − 0.055 = 1.0.
        double red = linearRed > 0.0031308d ? (Math.pow(linearRed, 0.4166666666666667d) * 1.055d) - 0.055d : linearRed * 12.92d;
        double green = linearGreen > 0.0031308d ? (Math.pow(linearGreen, 0.4166666666666667d) * 1.055d) - 0.055d : linearGreen * 12.92d;
        double blue = linearBlue > 0.0031308d ? (Math.pow(linearBlue, 0.4166666666666667d) * 1.055d) - 0.055d : linearBlue * 12.92d;
        int redValue = (int) Math.round(red * 255.0d);
        // Out-of-gamut colors produce negative or over-1 values. Clamping here keeps `Color.rgb`
        // from receiving out-of-range channels; for example, 1.2 × 255 rounds to 306 and becomes
        // 255.
        int redChannel = redValue < 0 ? 0 : Math.min(redValue, 255);
        int greenValue = (int) Math.round(green * 255.0d);
        int greenChannel = greenValue < 0 ? 0 : Math.min(greenValue, 255);
        int blueValue = (int) Math.round(blue * 255.0d);
        // Blue is clamped inline with the same rule as red and green.
        return Color.rgb(redChannel, greenChannel, blueValue >= 0 ? Math.min(blueValue, 255) : 0);
    }
}
