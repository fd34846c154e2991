/*
 * Exercises StikerEdit on a 100x100 grey (0xff808080) PNG sticker: saving and broadcasting it, the
 * colour swatches and their check marks, the alpha and hue bars, a sticker that fails to load, and
 * the colour picker dialog. setUp writes the PNG to the cache folder, launches the activity on it,
 * and waits until the image view has a drawable and .TEMP/img.png exists under external storage.
 * shown() reads the displayed bitmap, while drawn() renders the view and so also reflects anything
 * applied at draw time.
 */
package com.mivotia.photoeditor.forpowerrangers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mivotia.photoeditor.forpowerrangers.Activity.StikerEdit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StikerEditTest {
    private StikerEdit activity;
    private ImageView sticker;

    @Before
    public void setUp() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sticker.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff808080);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = Robolectric.buildActivity(StikerEdit.class, new Intent().putExtra("sticker_path", file.getAbsolutePath())).setup().get();
        sticker = activity.findViewById(R.id.img_stiker);
        assertTrue(TestSupport.idleUntil(() -> sticker.getDrawable() != null && new File(Environment.getExternalStorageDirectory(), ".TEMP/img.png").exists(), 10000));
    }

    /**
     * Centre of the 100x100 bitmap; swatch tints and the alpha bar are checked through these
     * bitmap pixels.
     */
    private int shown() {
        return ((BitmapDrawable) sticker.getDrawable()).getBitmap().getPixel(50, 50);
    }

    private int drawn() {
        // The hue bar is checked through this rendering rather than through shown().
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
    }

    /**
     * Scans every broadcast the application has recorded and returns the first ACTION_DASH one; it
     * stays null until such a broadcast is sent.
     */
    private static Intent dash() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("ACTION_DASH".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    // OK saves the shown sticker, broadcasts its path on ACTION_DASH and closes.
    @Test
    public void okSavesAndBroadcastsTheSticker() throws Exception {
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(TestSupport.idleUntil(() -> dash() != null, 10000));
        // The broadcast's sticker_path names the saved PNG. Its width equals the sticker view's
        // width, not the 100 px source, and its centre keeps the grey.
        Bitmap saved = BitmapFactory.decodeFile(dash().getStringExtra("sticker_path"));
        assertEquals(sticker.getWidth(), saved.getWidth());
        assertEquals(0xff808080, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertTrue(activity.isFinishing());
    }

    // Default and ten swatches tint the sticker and mark only their own check; the alpha and hue bars; back closes.
    @Test
    public void swatchesAlphaAndHueBars() {
        int[] ids = {R.id.img_default, R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6, R.id.c7, R.id.c8, R.id.c9, R.id.c10};
        int[] checks = {R.id.img_default_r, R.id.c1_r, R.id.c2_r, R.id.c3_r, R.id.c4_r, R.id.c5_r, R.id.c6_r, R.id.c7_r, R.id.c8_r, R.id.c9_r, R.id.c10_r};
        String[] colors = {"#808080", "#ffe0bd", "#ffcd94", "#eac086", "#ffad60", "#ffe39f", "#8d5524", "#c68642", "#e0ac69", "#f1c27d", "#ffdbac"};
        // Walks from c10 back to the default, so the default is clicked while a tint is in place
        // and must bring back 0xff808080.
        for (int i = ids.length - 1; i >= 0; i--) {
            activity.findViewById(ids[i]).performClick();
            // The hex string is the failure message; the shown pixel must equal that colour
            // exactly.
            assertEquals(colors[i], Color.parseColor(colors[i]), shown());
            for (int c = 0; c < checks.length; c++) {
                // Exactly one check mark is visible: the one for the swatch just clicked.
                assertEquals(c == i ? View.VISIBLE : View.GONE, activity.findViewById(checks[c]).getVisibility());
            }
        }
        ((SeekBar) activity.findViewById(R.id.seekbar_color)).setProgress(128);
        // Progress 128 on the alpha bar gives the pixel an alpha of 128, within 1.
        assertEquals(128, Color.alpha(shown()), 1);
        // Picking a swatch again resets alpha to a full 255.
        activity.findViewById(R.id.c1).performClick();
        assertEquals(255, Color.alpha(shown()));
        SeekBar hue = activity.findViewById(R.id.seekbar_adjust_color);
        // Hue 150 moves the rendered colour away from c1's. Progress 100 brings it back exactly,
        // so 100 is the neutral point.
        hue.setProgress(150);
        assertNotEquals(0xffffe0bd, drawn());
        hue.setProgress(100);
        assertEquals(0xffffe0bd, drawn());
        // Back finishes the activity.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    // Error path: with a sticker that did not load, a swatch and the alpha bar leave the screen working.
    @Test
    public void swatchAndAlphaBarWithoutASticker() {
        // A path in the cache folder that was never written, so no sticker loads.
        String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png").getAbsolutePath();
        StikerEdit empty = Robolectric.buildActivity(StikerEdit.class, new Intent().putExtra("sticker_path", missing)).setup().get();
        TestSupport.idle();
        // Neither the swatch nor the alpha bar may throw, and the c1 check mark must still show.
        empty.findViewById(R.id.c1).performClick();
        ((SeekBar) empty.findViewById(R.id.seekbar_color)).setProgress(128);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.c1_r).getVisibility());
    }

    // The colour picker's OK tints the sticker with the picked colour and marks the picker.
    @Test
    public void colourPickerTintsWithThePickedColour() {
        activity.findViewById(R.id.img_color_pk).performClick();
        // The picker dialog's content view holds a SeekBar as its second child; at progress 0, OK
        // must tint the sticker 0xff00ffff.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).setProgress(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(0xff00ffff, shown());
        // The picker's check mark takes the place of the default's.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_color_pk_r).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_default_r).getVisibility());
    }
}
