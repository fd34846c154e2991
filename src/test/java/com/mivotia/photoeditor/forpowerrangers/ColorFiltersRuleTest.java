/*
 * Pins the numeric results of the ColorFilters adjustments. Each check draws one reference colour,
 * rgb(200, 100, 50), through a filter onto a single pixel and reads the channels back. Native
 * graphics mode makes the drawing real, so the filter is actually applied to the pixel.
 */
package com.mivotia.photoeditor.forpowerrangers;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;

import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.filter.ColorFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorFiltersRuleTest {
    private static final int C = Color.rgb(200, 100, 50);

    /**
     * Fills a 1x1 bitmap with C through the filter and compares each channel with the expected
     * value within 1, which absorbs rounding in the filter arithmetic.
     */
    private static void assertFiltered(int r, int g, int b, ColorFilter filter) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(C);
        paint.setColorFilter(filter);
        new Canvas(bitmap).drawPaint(paint);
        int p = bitmap.getPixel(0, 0);
        assertEquals(r, Color.red(p), 1);
        assertEquals(g, Color.green(p), 1);
        assertEquals(b, Color.blue(p), 1);
    }

    // Neutral 0 (and a white tint) leaves the picture unchanged for every adjustment
    @Test
    public void neutralIsIdentity() {
        for (ColorFilter f : new ColorFilter[]{ColorFilters.adjustBrightness(0), ColorFilters.adjustContrast(0),
                ColorFilters.adjustSaturation(0), ColorFilters.adjustExposure(0), ColorFilters.adjustHue(0),
                ColorFilters.colorTint(255, 255, 255)}) {
            assertFiltered(200, 100, 50, f);
        }
    }

    // -100 and 100 ends of brightness, contrast, saturation and exposure
    @Test
    public void endsOfBrightnessContrastSaturationExposure() {
        // The expected values shift every channel by the value and clamp: 200-100=100, 100-100=0,
        // and 50-100 clamps to 0; at +100, 300 clamps to 255.
        assertFiltered(100, 0, 0, ColorFilters.adjustBrightness(-100));
        assertFiltered(255, 200, 150, ColorFilters.adjustBrightness(100));
        assertFiltered(128, 128, 128, ColorFilters.adjustContrast(-100));
        assertFiltered(255, 72, 0, ColorFilters.adjustContrast(100));
        // 118 is the weighted sum 0.2126*200 + 0.7152*100 + 0.0722*50 ≈ 117.7, rounded.
        assertFiltered(118, 118, 118, ColorFilters.adjustSaturation(-100));
        assertFiltered(255, 82, 0, ColorFilters.adjustSaturation(100));
        // Exposure -100 halves each channel and +100 doubles it, with 400 clamping to 255.
        assertFiltered(100, 50, 25, ColorFilters.adjustExposure(-100));
        assertFiltered(255, 200, 100, ColorFilters.adjustExposure(100));
    }

    // Both hue ends turn by half a circle (the same colour), and the blue end of the temperature bar cools the picture
    @Test
    public void hueEndsAndTemperatureTint() {
        assertFiltered(35, 135, 185, ColorFilters.adjustHue(-100));
        assertFiltered(35, 135, 185, ColorFilters.adjustHue(100));
        // The expected values use integer division: 200*128/255 = 100 and 100*176/255 = 69, while
        // blue is scaled by 255/255 and keeps 50.
        assertFiltered(200 * 0x80 / 255, 100 * 0xB0 / 255, 50, ColorFilters.colorTint(0x80, 0xB0, 0xFF));
    }
}
