/*
 * Builds Android colour-matrix filters for brightness, contrast, saturation, exposure, hue and
 * tint. Each public method only wraps the ColorMatrix from its package-private helper, so a matrix
 * can be checked on its own. Each ColorMatrix row gives one output channel as weights of R, G, B
 * and A plus a constant offset in 0..255 units, and the results are clamped to 0..255 when the
 * filter draws.
 */
package com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.filter;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour-matrix filters for the adjust bars. Each adjustment takes the bar value with 0 as
 * neutral, and 0 gives the identity matrix, so the picture is unchanged.
 */
public class ColorFilters {

    /**
     * -100..100 adds that many levels (of 255) to red, green and blue.
     */
    public static ColorFilter adjustBrightness(int value) {
        return new ColorMatrixColorFilter(brightnessMatrix(value));
    }

    /**
     * -100..100: -100 turns everything mid grey, 100 doubles the distance from mid grey.
     */
    public static ColorFilter adjustContrast(int value) {
        return new ColorMatrixColorFilter(contrastMatrix(value));
    }

    /**
     * -100..100: -100 is greyscale, 100 doubles the saturation.
     */
    public static ColorFilter adjustSaturation(int value) {
        return new ColorMatrixColorFilter(saturationMatrix(value));
    }

    /**
     * In stops of 1/100: 100 doubles red, green and blue, -100 halves them.
     */
    public static ColorFilter adjustExposure(float value) {
        return new ColorMatrixColorFilter(exposureMatrix(value));
    }

    /**
     * -100..100 rotates the hue by -180..180 degrees, keeping luminance.
     */
    public static ColorFilter adjustHue(float value) {
        return new ColorMatrixColorFilter(hueMatrix(value));
    }

    /**
     * Multiplies each channel by the given colour part over 255, so white leaves the image as it
     * is.
     */
    public static ColorFilter colorTint(int red, int green, int blue) {
        return new ColorMatrixColorFilter(tintMatrix(red, green, blue));
    }

    static ColorMatrix brightnessMatrix(int value) {
        // The fifth column adds value to R, G and B only; the alpha row keeps alpha as it is.
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
    }

    static ColorMatrix contrastMatrix(int value) {
        // Scale runs from 0 at -100 to 2 at 100; value 50 gives 1.5.
        float scale = (100 + value) / 100f;
        // The offset keeps 128 fixed. With scale 1.5 the offset is -64, so 128 stays 128, while
        // 228 becomes 342 - 64 = 278 and is clamped to 255.
        float offset = 128f * (1f - scale);
        return new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    static ColorMatrix saturationMatrix(int value) {
        ColorMatrix matrix = new ColorMatrix();
        // Maps -100..100 onto 0..2; 1 leaves colours unchanged and 0 leaves only grey.
        matrix.setSaturation((100 + value) / 100f);
        return matrix;
    }

    static ColorMatrix exposureMatrix(float value) {
        // Two raised to value/100: 50 gives about 1.41 and 0 gives 1.
        float scale = (float) Math.pow(2, value / 100f);
        ColorMatrix matrix = new ColorMatrix();
        // An alpha scale of 1 keeps transparency.
        matrix.setScale(scale, scale, scale, 1);
        return matrix;
    }

    static ColorMatrix hueMatrix(float value) {
        // value 50 gives 90 degrees and -100 gives -180.
        double angle = Math.toRadians(value / 100f * 180f);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double lumR = 0.213;
        double lumG = 0.715;
        double lumB = 0.072;
        // At angle 0, cos is 1 and sin is 0, so this reduces to the identity. In each row the cos
        // terms and the sin terms each sum to zero, because the three weights add up to 1, so a
        // grey pixel with equal R, G and B keeps its value at every angle.
        double[] m = {
                lumR + cos * (1 - lumR) + sin * (-lumR), lumG + cos * (-lumG) + sin * (-lumG), lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                lumR + cos * (-lumR) + sin * 0.143, lumG + cos * (1 - lumG) + sin * 0.140, lumB + cos * (-lumB) + sin * (-0.283), 0, 0,
                lumR + cos * (-lumR) + sin * (-(1 - lumR)), lumG + cos * (-lumG) + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0};
        // ColorMatrix takes floats, so each double is narrowed in turn.
        float[] array = new float[m.length];
        for (int i = 0; i < m.length; i++) {
            array[i] = (float) m[i];
        }
        return new ColorMatrix(array);
    }

    static ColorMatrix tintMatrix(int red, int green, int blue) {
        ColorMatrix matrix = new ColorMatrix();
        // For example, 255,128,0 keeps red, roughly halves green and removes blue.
        matrix.setScale(red / 255f, green / 255f, blue / 255f, 1);
        return matrix;
    }
}
