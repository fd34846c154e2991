/*
 * Drives MagicActivity under Robolectric with native graphics, on a solid 40x30 picture of colour
 * PICTURE, and then works its tools: the adjustment bars, lookup effects, the magic brush overlay,
 * stickers, lock, crop, saving, the back dialog and the SharePhoto screen it hands off to. Each
 * test first calls start(), which leaves the loaded activity in the field a; every view helper
 * reads from that activity. The main looper is paused, so work the activity posts runs only when a
 * helper idles it. Started screens are checked through Robolectric's recorded intents and answered
 * with receiveResult.
 */
package com.mivotia.photoeditor.forpowerrangers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mivotia.photoeditor.forpowerrangers.Activity.CropActivity;
import com.mivotia.photoeditor.forpowerrangers.Activity.MagicActivity;
import com.mivotia.photoeditor.forpowerrangers.Activity.SharePhoto;
import com.mivotia.photoeditor.forpowerrangers.Activity.StickerActivity;
import com.mivotia.photoeditor.forpowerrangers.Activity.TextActivity;
import com.google.android.gms.ads.AdView;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.CacheUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicActivityTest {
    /**
     * Color.rgb gives full alpha, so pixels read back from decoded PNGs can be compared to these
     * with plain assertEquals.
     */
    private static final int PICTURE = Color.rgb(200, 100, 50);
    private static final int STICKER = Color.rgb(0, 0, 255);
    /**
     * Set by start(); the view helpers below must not be called before it.
     */
    private MagicActivity a;

    /**
     * Writes a w-by-h PNG filled with one colour into the app's files folder and returns its
     * absolute path; PNG is lossless and ignores the quality argument, so decoded pixels equal
     * color exactly, and a second call with the same name overwrites the file.
     */
    private static String png(String name, int w, int h, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Grants both storage permissions before the activity is built, passes the picture path as
     * "image_uri", and polls up to 10 s of wall time until the picture view has a drawable,
     * because the picture may arrive after setup returns.
     */
    private void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(MagicActivity.class, new Intent(app, MagicActivity.class)
                .putExtra("image_uri", png("pic.png", 40, 30, PICTURE))).setup().get();
        assertTrue(TestSupport.idleUntil(() -> picture().getDrawable() != null, 10000));
    }

    private <T extends View> T view(int id) {
        return a.findViewById(id);
    }

    private ImageView picture() {
        return a.findViewById(R.id.img_main_background);
    }

    /**
     * Assumes a BitmapDrawable; the bitmap's own pixels do not include any colour filter set on
     * the view.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) picture().getDrawable()).getBitmap();
    }

    /**
     * Samples a quarter of the way in from the top-left; on the 40x30 start picture that is pixel
     * (10, 7).
     */
    private int pixel() {
        Bitmap b = shown();
        return b.getPixel(b.getWidth() / 4, b.getHeight() / 4);
    }

    /**
     * Renders the picture view itself, so unlike pixel() the result includes a colour filter that
     * is still only previewed on the view.
     */
    private int drawn() {
        Bitmap b = AppUtils.getBitmapFromView(picture());
        return b.getPixel(b.getWidth() / 4, b.getHeight() / 4);
    }

    /**
     * Moves the paused main looper's clock forward and runs messages due by then, with no real
     * waiting.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pops the next recorded started activity and checks its target class; when nothing was
     * started, the null intent throws.
     */
    private Intent next(Class<? extends Activity> type) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Counts pixels with non-zero alpha in the view's rendering: an empty overlay gives 0, and
     * each new stroke adds more.
     */
    private static int inked(View v) {
        Bitmap b = AppUtils.getBitmapFromView(v);
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (Color.alpha(b.getPixel(x, y)) != 0) n++;
        return n;
    }

    /**
     * A horizontal drag at height y made of down at x 20, a move to endX / 2 and up at endX, 10 ms
     * apart; for example stroke(v, 150, 150) goes 20, then 75, then 150.
     */
    private static void stroke(View v, float y, float endX) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, endX / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, endX, y, 0));
    }

    /**
     * Checks red, green and blue only, each within 2, to absorb rounding in the colour-filter
     * arithmetic; alpha is ignored.
     */
    private static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 2);
        assertEquals(Color.green(expected), Color.green(actual), 2);
        assertEquals(Color.blue(expected), Color.blue(actual), 2);
    }

    // The 0..200 bar previews a colour filter and cancel drops it; a touch on the colour bar tints and apply bakes it
    @Test
    public void adjustPreviewsCancelsAndApplies() throws Exception {
        start();
        SeekBar bar = view(R.id.seekbar_adjust);
        ColorSeekBar temp = view(R.id.seekbar_adjustTemp);
        view(R.id.img_adj).performClick();
        // Runs what falls due in the next 200 ms so the adjustment panel has opened before
        // brightness is chosen.
        idleFor(200);
        view(R.id.ll_img_brightness).performClick();
        // Progress 100 is neutral and 150 adds 50 to each channel, so (200, 100, 50) previews as
        // (250, 150, 100) on the view only.
        bar.setProgress(150);
        assertColor(Color.rgb(250, 150, 100), drawn());
        view(R.id.img_cancel).performClick();
        // Cancel must leave the view unfiltered and put the bar back at its neutral 100.
        assertEquals(PICTURE, drawn());
        assertEquals(100, bar.getProgress());
        view(R.id.ll_img_temp).performClick();
        assertEquals(View.VISIBLE, temp.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        // Runs queued layout so the bar that just became visible has a width before its last pixel
        // is touched.
        idleFor(50);
        temp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, temp.getWidth() - 1, 10, 0));
        view(R.id.img_saveEffect).performClick();
        assertNull(picture().getColorFilter());
        // Apply removes the filter and writes the tint into the bitmap: red stays 200, green
        // becomes 100 * 0xB0 / 255 = 69 and blue becomes 50 * 0x60 / 255 = 18.
        assertColor(Color.rgb(200, 100 * 0xB0 / 255, 50 * 0x60 / 255), pixel());
    }

    // 21 thumbnails; filter 2 paints the picture through lookup1, filter 0 restores it
    @Test
    public void effectsApplyLookupAndFilterZeroRestores() throws Exception {
        start();
        view(R.id.img_effect).performClick();
        RecyclerView list = view(R.id.effects_layout);
        // The effect list's adapter is set asynchronously, so the test waits for it before
        // counting.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null, 10000));
        assertEquals(21, list.getAdapter().getItemCount());
        // Gives the thumbnails time to bind, so view holders exist for positions 0 and 2.
        idleFor(200);
        Bitmap lut = BitmapFactory.decodeResource(a.getResources(), R.drawable.lookup1);
        // Expected colour traced through lookup1: red 200 scales to 200 * 63 / 255 = 49 and green
        // 100 to 24, offset into the tile at (256, 64), which gives pixel (305, 88); OR-ing
        // 0xFF000000 makes it fully opaque.
        int expected = lut.getPixel(4 * 64 + 200 * 63 / 255, 64 + 100 * 63 / 255) | 0xFF000000;
        View thumb = list.findViewHolderForAdapterPosition(2).itemView;
        assertNotNull(((ImageView) thumb.findViewById(R.id.imgFilter)).getDrawable());
        thumb.performClick();
        // The effect is applied asynchronously, so the test polls the shown bitmap until it
        // carries the lookup colour.
        assertTrue(TestSupport.idleUntil(() -> pixel() == expected, 10000));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(TestSupport.idleUntil(() -> pixel() == PICTURE, 10000));
    }

    // Ten brushes; strokes stamp the overlay, undo drops the last, delete all clears, done closes the panel
    @Test
    public void brushDrawsUndoesClearsAndCloses() throws Exception {
        start();
        view(R.id.img_magic_brush).performClick();
        // Opening the brush panel hides the bottom menu until Done is pressed.
        assertEquals(View.GONE, view(R.id.bottom_menu).getVisibility());
        RecyclerView list = view(R.id.brush_effects_layout);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null, 10000));
        assertEquals(10, list.getAdapter().getItemCount());
        idleFor(50);
        View thumb = list.findViewHolderForAdapterPosition(0).itemView;
        // Waits for the first brush thumbnail to have its image before choosing it.
        assertTrue(TestSupport.idleUntil(() -> ((ImageView) thumb.findViewById(R.id.imgBrushThumb)).getDrawable() != null, 10000));
        thumb.performClick();
        // Lets the chosen brush load before any drawing.
        idleFor(600);
        View overlay = view(R.id.brushoverlay);
        stroke(overlay, 40, 300);
        // Ink after a single stroke along y = 40; undo must bring the count back to exactly this.
        int one = inked(overlay);
        stroke(overlay, 150, 150);
        assertTrue(one > 0 && inked(overlay) > one);
        view(R.id.layMagicBrushUndo).performClick();
        assertEquals(one, inked(overlay));
        // Delete all clears every stroke and leaves the overlay fully transparent.
        view(R.id.layMagicBrushDelete).performClick();
        assertEquals(0, inked(overlay));
        view(R.id.layMagicBrushDone).performClick();
        assertEquals(View.VISIBLE, view(R.id.bottom_menu).getVisibility());
        // After Done the overlay no longer consumes touches, so a down event returns false.
        assertFalse(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 40, 0)));
    }

    /**
     * Puts AdView.testFill back to false after the sticker test sets it, and calls
     * CacheUtils.destroyAdView, so ad state held in statics does not carry into the next test.
     */
    @After
    public void tearDown() {
        AdView.testFill = false;
        CacheUtils.destroyAdView(RuntimeEnvironment.getApplication());
    }

    // Emoji comes back by ACTION_DASH (the banner is back on return), text by "text_path"; remove-all drops both and the baked adjustment
    @Test
    public void stickersPlacedAndRemoveAllRestores() throws Exception {
        // Set before start() so it is already in effect when the activity is created.
        AdView.testFill = true;
        start();
        ViewGroup canvas = view(R.id.canvasView);
        String sticker = png("sticker.png", 20, 20, STICKER);
        view(R.id.img_emoji).performClick();
        Intent emoji = next(StickerActivity.class);
        // Sends the ACTION_DASH broadcast directly with the sticker's path; after idling, the
        // canvas must hold exactly one sticker view.
        a.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", sticker));
        TestSupport.idle();
        assertEquals(1, canvas.getChildCount());
        // Cancels the StickerActivity request, then moves the clock on 5 s, after which the ad
        // layout's first child must be an AdView.
        shadowOf(a).receiveResult(emoji, Activity.RESULT_CANCELED, null);
        idleFor(5000);
        assertTrue(((ViewGroup) view(R.id.adLayout)).getChildAt(0) instanceof AdView);
        view(R.id.img_textplus).performClick();
        // A TextActivity result with "text_path" adds a second sticker view; the same PNG is used
        // as the text image.
        shadowOf(a).receiveResult(next(TextActivity.class), Activity.RESULT_OK, new Intent().putExtra("text_path", sticker));
        assertEquals(2, canvas.getChildCount());
        // Progress 200 is the top of the brightness bar; applying it bakes it into the bitmap, so
        // pixel() no longer matches PICTURE.
        view(R.id.ll_img_brightness).performClick();
        ((SeekBar) view(R.id.seekbar_adjust)).setProgress(200);
        view(R.id.img_saveEffect).performClick();
        assertNotEquals(PICTURE, pixel());
        // Remove-all clears both sticker views and also brings back the original picture colour,
        // undoing the baked brightness.
        view(R.id.img_emojiremove).performClick();
        assertEquals(0, canvas.getChildCount());
        assertEquals(PICTURE, pixel());
    }

    // Lock/unlock moving the picture; a gallery pick replaces it; crop opens CropActivity with "image_uri" and its result replaces the picture
    @Test
    @Config(shadows = TestSupport.ScanShadow.class)
    public void lockAddPhotoAndCrop() throws Exception {
        // ScanShadow, configured above, answers any media scan at once with the file's Uri.
        start();
        // Lock toggles: the first click puts a touch listener on the picture and the second
        // removes it.
        view(R.id.img_lock).performClick();
        assertNotNull(shadowOf(picture()).getOnTouchListener());
        view(R.id.img_lock).performClick();
        assertNull(shadowOf(picture()).getOnTouchListener());
        view(R.id.img_add_photo).performClick();
        // Add photo starts an ACTION_PICK; answering it with a file Uri to a 60x20 STICKER PNG
        // replaces the picture at its full 60 px width.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        String other = png("other.png", 60, 20, STICKER);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(other))));
        assertTrue(TestSupport.idleUntil(() -> pixel() == STICKER, 10000));
        assertEquals(60, shown().getWidth());
        view(R.id.img_crop).performClick();
        // Crop must pass the current picture's path, which is now the picked file, as "image_uri".
        Intent crop = next(CropActivity.class);
        assertEquals(other, crop.getStringExtra("image_uri"));
        // CropActivity is built from that same intent and given a as its caller, so its result can
        // be replayed into a.
        CropActivity c = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        shadowOf(c).setCallingActivity(a.getComponentName());
        TestSupport.idle();
        // Chooses the 1:1 ratio and confirms; CropActivity must finish without starting another
        // screen.
        c.findViewById(R.id.crop_11_btn).performClick();
        c.findViewById(R.id.btn_done).performClick();
        assertTrue(TestSupport.idleUntil(() -> c.isFinishing(), 10000));
        assertNull(shadowOf(c).getNextStartedActivity());
        // Hands CropActivity's result code and intent to a as the answer to the crop request; the
        // picture then becomes square and keeps its colour.
        shadowOf(a).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertTrue(TestSupport.idleUntil(() -> shown().getWidth() == shown().getHeight(), 10000));
        assertEquals(STICKER, pixel());
    }

    // Save writes the whole frame (picture and sticker) as one PNG in the save folder and opens SharePhoto with it
    @Test
    public void saveWritesFrameAndOpensSharePhoto() throws Exception {
        start();
        // Adds one sticker through a TextActivity result, so the saved frame has a layer above the
        // picture.
        view(R.id.img_textplus).performClick();
        shadowOf(a).receiveResult(next(TextActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("text_path", png("sticker.png", 20, 20, STICKER)));
        TestSupport.idle();
        View frame = view(R.id.layout_main_frame);
        view(R.id.img_save).performClick();
        // Saving is asynchronous, so the test waits until some activity has been started and then
        // requires SharePhoto.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        String path = next(SharePhoto.class).getStringExtra("image_uri");
        // The file sits in the save directory and its size equals the main frame's laid-out size,
        // not the picture's 40x30.
        assertEquals(AppUtils.getSaveDirectory(a, false), new File(path).getParent());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        // Pixel (2, 2) lies on the picture and the centre lies on the sticker, so both layers went
        // into the one file.
        assertEquals(PICTURE, saved.getPixel(2, 2));
        assertEquals(STICKER, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertTrue(a.isFinishing());
    }

    // Back with changes asks save/discard; save writes the picture and closes without sharing
    @Test
    public void backWithChangesAsksSaveOrDiscard() throws Exception {
        start();
        view(R.id.img_back).performClick();
        // The back button shows a support AlertDialog that has both a positive and a negative
        // button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        // The positive choice saves: the activity finishes, exactly one file lands in the save
        // directory and no share screen starts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.idleUntil(() -> a.isFinishing(), 10000));
        assertEquals(1, new File(AppUtils.getSaveDirectory(a, false)).list().length);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Shows the saved picture; an installed app's button shares to it, "other" shares through the chooser
    @Test
    public void showsPictureAndShares() throws Exception {
        // Moves Pictures under external storage and clears FileProvider's cached roots, so a
        // content Uri can be built for the saved file.
        TestSupport.useExternalPictures();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        // Registers a package named com.whatsapp; it is the only one this test registers.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        String path = png("saved.png", 30, 20, Color.RED);
        SharePhoto s = Robolectric.buildActivity(SharePhoto.class, new Intent().putExtra("image_uri", path)).setup().get();
        ImageView photo = s.findViewById(R.id.crop_photo);
        assertTrue(TestSupport.idleUntil(() -> photo.getDrawable() != null, 10000));
        // The Facebook button is expected to be hidden, since no such package is registered.
        assertEquals(View.GONE, s.findViewById(R.id.share_facebook).getVisibility());
        // The button for the registered app sends ACTION_SEND straight to its package, with the
        // file as EXTRA_STREAM.
        s.findViewById(R.id.share_whatup).performClick();
        Intent sent = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("saved.png"));
        // Other wraps an untargeted ACTION_SEND carrying the same stream in a chooser.
        s.findViewById(R.id.share_other).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(stream, inner.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(inner.getPackage());
    }
}
