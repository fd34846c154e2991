/*
 * Exercises the Edit_photo screen: showing the picked photo, placing stickers received by
 * broadcast, moving stickers and the photo by touch, the sticker dialog, the save prompt on back,
 * and the hand-off to CropActivity. Every test points MediaSaver.storagePath into emulated
 * external storage, launches the activity on a 200x100 solid PNG and waits for the sticker files
 * under that path. tearDown puts the old storagePath back because the field is static and shared
 * with other tests. Touch coordinates in the sticker test are tied to the composed layout, so they
 * must change along with it.
 */
package com.mivotia.photoeditor.forpowerrangers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivotia.photoeditor.forpowerrangers.Activity.CropActivity;
import com.mivotia.photoeditor.forpowerrangers.Activity.Edit_photo;
import com.mivotia.photoeditor.forpowerrangers.Activity.StikerEdit;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.MediaSaver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoTest {
    private Edit_photo activity;
    private RelativeLayout canvas;
    /**
     * Captured when the test instance is built, before setUp overwrites MediaSaver.storagePath, so
     * it holds the value to restore.
     */
    private final String storagePath = MediaSaver.storagePath;

    @Before
    public void setUp() throws Exception {
        MediaSaver.storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RangersPhotoEditor/";
        activity = Robolectric.buildActivity(Edit_photo.class, new Intent().putExtra("image_uri", png("photo", 200, 100, 0xff00ff00))).setup().get();
        canvas = activity.findViewById(R.id.canvasView);
        // Waits up to 10000 until sticker/kid/3.png exists and sticker.zip no longer does, so no
        // test starts while that folder is still being prepared.
        assertTrue(TestSupport.idleUntil(() -> new File(MediaSaver.storagePath + "sticker/kid/3.png").exists() && !new File(MediaSaver.storagePath + "sticker.zip").exists(), 10000));
    }

    @After
    public void tearDown() {
        MediaSaver.storagePath = storagePath;
    }

    /**
     * Writes a solid-colour PNG of the given size into the cache directory and returns its
     * absolute path; reusing a name overwrites the earlier file.
     */
    private static String png(String name, int w, int h, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The file name uses the current child count, so each sticker gets its own file; the method
     * then waits up to 5000 until the canvas has more children than before.
     */
    private void addSticker(int color) throws Exception {
        int count = canvas.getChildCount();
        activity.sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", png("sticker" + count, 200, 100, color)));
        assertTrue(TestSupport.idleUntil(() -> canvas.getChildCount() > count, 5000));
    }

    /**
     * Sends one gesture built from coordinate pairs: the first pair is DOWN, the rest are MOVE,
     * and UP repeats the last pair, so a single pair makes a tap. All events share one timestamp,
     * and xy needs an even length of at least two.
     */
    private static void touch(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    // The picked photo is shown, a returned sticker is placed on it, next saves the composed picture and opens CropActivity.
    @Test
    public void showsPhotoPlacesStickerAndNextOpensCrop() throws Exception {
        ImageView main = activity.findViewById(R.id.img_main);
        assertTrue(TestSupport.idleUntil(() -> main.getDrawable() != null, 5000));
        addSticker(0xffff0000);
        activity.findViewById(R.id.img_next).performClick();
        assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("image_uri"));
        // The saved picture is 320x358, not the photo's 200x100. Its centre pixel (160, 179) shows
        // the sticker's colour, while the pixel at x 20 on the same row still shows the photo's
        // colour.
        assertEquals(320, saved.getWidth());
        assertEquals(358, saved.getHeight());
        assertEquals(0xffff0000, saved.getPixel(160, 179));
        assertEquals(0xff00ff00, saved.getPixel(20, 179));
    }

    // The sticker dialog lists the emoji and a tap opens StikerEdit on the asset.
    @Test
    public void stickerDialogOpensStikerEdit() throws Exception {
        activity.findViewById(R.id.img_celebrity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView grid = dialog.findViewById(R.id.recyclerViewEmojie);
        TestSupport.idle();
        // There are six emoji entries; the click on child 1 picks the second, which maps to
        // emoji_02.png in the emoji1 asset folder.
        assertEquals(6, grid.getAdapter().getItemCount());
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StikerEdit.class.getName(), next.getComponent().getClassName());
        assertEquals("/android_asset/emoji1/emoji_02.png", next.getStringExtra("sticker_path"));
        assertFalse(dialog.isShowing());
    }

    // The photo moves only while unlocked.
    @Test
    public void lockButtonTogglesMovingThePhoto() {
        ImageView main = activity.findViewById(R.id.img_main);
        View lock = activity.findViewById(R.id.img_lock);
        // The photo starts locked, so a drag of (50, 30) leaves it in place.
        touch(main, 100, 100, 150, 130);
        assertEquals(0f, main.getTranslationX(), 0.01f);
        lock.performClick();
        touch(main, 100, 100, 150, 130);
        // Once unlocked, the translation equals the drag: 150-100 = 50 and 130-100 = 30.
        assertEquals(50f, main.getTranslationX(), 0.01f);
        assertEquals(30f, main.getTranslationY(), 0.01f);
        // Locking again freezes the photo at its last translation.
        lock.performClick();
        touch(main, 100, 100, 150, 130);
        assertEquals(50f, main.getTranslationX(), 0.01f);
    }

    // StickerView rules: a drag moves the selected sticker, a tap selects another, the delete handle works only when selected, the corner handle scales.
    @Test
    public void stickersMoveSelectAndDelete() throws Exception {
        addSticker(0xffff0000);
        addSticker(0xff0000ff);
        View second = canvas.getChildAt(1);
        TestSupport.idle();
        // The drag from the canvas centre moves the sticker added last down by 300-179 = 121.
        touch(canvas, 160, 179, 160, 300);
        // The first tap at (82, 141) only selects the other sticker, still at its old place; the
        // second tap there hits a selected sticker's delete handle and removes it.
        touch(canvas, 82, 141);
        assertEquals(2, canvas.getChildCount());
        touch(canvas, 82, 141);
        assertEquals(1, canvas.getChildCount());
        assertSame(second, canvas.getChildAt(0));
        // 262 = 141 + 121, the same handle spot on the moved sticker, and this tap is followed by
        // a corner drag that scales it.
        touch(canvas, 82, 262);
        touch(canvas, 240, 340, 280, 360, 320, 380);
        // After the scaling, the old handle spot no longer deletes; the handle now sits at (3,
        // 223), where the tap removes the last sticker.
        touch(canvas, 82, 262);
        assertEquals(1, canvas.getChildCount());
        touch(canvas, 3, 223);
        assertEquals(0, canvas.getChildCount());
    }

    // Back after a change asks save/discard; save stays, discard closes.
    @Test
    public void backAsksToSaveAfterChanges() {
        // The click on the photo counts as a change, so back must ask before leaving.
        activity.findViewById(R.id.img_main).performClick();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Positive saves and keeps the activity open; negative, below, discards and finishes it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }
}
