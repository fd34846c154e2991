/*
 * Robolectric tests of ImageViewsActivity, the full-screen viewer for saved pictures. setUp writes
 * three single-colour PNGs into the save directory, and open starts the viewer on one of them
 * through the "start", "total" and "FrameCategory" extras. The helpers then identify the shown
 * picture by its top-left pixel, take started intents off the shadow one at a time, open the share
 * dialog, and read the image matrix scale after a synthetic pinch. The tests chain clicks and
 * checks on one activity, so every step depends on the state the previous one left.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.RequestCodes;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.model.FrameItem;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.TestSupport;

import org.junit.Before;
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
import java.util.ArrayList;

/**
 * NATIVE graphics mode gives real Bitmap pixels and real PNG encoding, which shows() needs;
 * TestSupport.ScanShadow is installed as a shadow for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.ScanShadow.class)
public class ImageViewsTest {

    /**
     * COLORS[i] is the fill colour of work<i>.png, so one pixel is enough to tell which file is on
     * screen.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Index i here is expected to be viewer position i; every test's next/previous/delete
     * assertions rely on that mapping.
     */
    private final ArrayList<File> files = new ArrayList<File>();
    private ImageViewsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Permissions are granted before any activity is built, so the viewer can read the save
        // directory without asking.
        TestSupport.useExternalPictures();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        for (int i = 0; i < COLORS.length; i++) {
            File file = new File(AppUtils.getSaveDirectory(RuntimeEnvironment.getApplication(), true), "work" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // File 0 gets 1000000000000 ms, file 1 one million ms less, file 2 two million less,
            // so each file has its own distinct modification time.
            file.setLastModified(1000000000000L - i * 1000000L);
            files.add(file);
        }
    }

    /**
     * The extras are strings, so start is sent as "" + start, and "3" matches the three files
     * written in setUp. The assertion fails the test if the start picture is not shown within the
     * wait.
     */
    private void open(int start) throws Exception {
        FrameItem item = new FrameItem();
        item.imagePath = files.get(start).getAbsolutePath();
        Intent intent = new Intent().putExtra("start", "" + start).putExtra("total", "3").putExtra("FrameCategory", new Gson().toJson(item));
        activity = Robolectric.buildActivity(ImageViewsActivity.class, intent).setup().get();
        assertTrue(TestSupport.idleUntil(() -> shows(start), 10000));
    }

    private ImageView photo() {
        return activity.findViewById(R.id.imgFullPhoto);
    }

    /**
     * Returns false while there is no drawable, when the drawable is not a BitmapDrawable, or when
     * its bitmap is null; only then does it compare pixel (0,0) with the expected colour.
     */
    private boolean shows(int i) {
        Drawable shown = photo().getDrawable();
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == COLORS[i];
    }

    private void showsAfter(int id, int i) throws Exception {
        activity.findViewById(id).performClick();
        assertTrue("picture " + i, TestSupport.idleUntil(() -> shows(i), 10000));
    }

    /**
     * Waits for an intent, then removes it with getNext rather than peek, so the following call
     * sees the next started activity.
     */
    private Intent started() throws Exception {
        assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks the share button each time, so the lookup always goes into the newest dialog.
     */
    private View shareButton(int id) {
        activity.findViewById(R.id.frmShare).performClick();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * Drives a two-finger gesture on the photo's centre line and returns the resulting horizontal
     * scale. For 200 to 600 the spans are 200, 300, 400, 500 and 600, with events 10 ms apart.
     */
    private float scaleAfterPinch(float fromSpan, float toSpan) {
        long time = SystemClock.uptimeMillis();
        float x = photo().getWidth() / 2f, y = photo().getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps the default id 0, and the second needs a distinct id so that
        // both are tracked.
        ids[1].id = 1;
        photo().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x - fromSpan / 2, y, 0));
        for (int step = 0; step <= 4; step++) {
            float span = fromSpan + (toSpan - fromSpan) * step / 4;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = x - span / 2;
            at[1].x = x + span / 2;
            at[0].y = at[1].y = y;
            // Step 0 adds pointer index 1 (ACTION_POINTER_DOWN with the index shifted into the
            // action); steps 1 to 4 move both fingers apart or together.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            photo().dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * (step + 1), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        float[] values = new float[9];
        photo().getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    // The picture, next/previous, delete (list reloaded), set as wallpaper, share to an installed app (the progress layer goes when it returns) or any app.
    @Test
    public void showsPagesDeletesAndOffersWallpaperAndShare() throws Exception {
        open(0);
        // Paging forward and back, then frmDownload deletes the shown file; the list reloads and
        // position 0 now holds work1.
        showsAfter(R.id.frm_next, 1);
        showsAfter(R.id.frm_previous, 0);
        showsAfter(R.id.frmDownload, 1);
        assertFalse(files.get(0).exists());
        activity.findViewById(R.id.frmSetAsWallpaper).performClick();
        Intent chooser = started();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // File 0 is gone, so the wallpaper intent must carry work1's file URI.
        assertEquals(Uri.fromFile(files.get(1)), attach.getData());
        // Once this package is installed, the share dialog shows its button, while the Facebook
        // button stays hidden because that package is absent.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        assertEquals(View.GONE, shareButton(R.id.share_facebook).getVisibility());
        View whatup = ShadowDialog.getLatestDialog().findViewById(R.id.share_whatup);
        assertEquals(View.VISIBLE, whatup.getVisibility());
        whatup.performClick();
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(RequestCodes.REQUEST_EXTERNAL_APP, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // While the external share is open, a second child (the progress layer) sits over the
        // layout; the cancelled result removes it.
        assertEquals(2, content.getChildCount());
        shadowOf(activity).receiveResult(send, Activity.RESULT_CANCELED, null);
        assertEquals(1, content.getChildCount());
        shareButton(R.id.share_other).performClick();
        chooser = started();
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream points at the remaining file inside the app's Pictures folder.
        assertTrue(stream.getPath().endsWith("/Pictures/Rangers Photo Editor/work1.png"));
    }

    // Next stops at the last picture; deleting the last picture steps back, deleting the only one closes the screen.
    @Test
    public void deletingAtTheEndStepsBackThenCloses() throws Exception {
        // Starts on the last of three, so next must leave picture 2 in place.
        open(2);
        activity.findViewById(R.id.frm_next).performClick();
        TestSupport.idle();
        assertTrue(shows(2));
        showsAfter(R.id.frmDownload, 1);
        showsAfter(R.id.frmDownload, 0);
        // The third delete removes the only remaining picture; the viewer finishes and the saved
        // list is empty.
        activity.findViewById(R.id.frmDownload).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, AppUtils.getSavedFrames().size());
    }

    // Opened with no picture of its own, the viewer shows the one at "start" once the list loads.
    @Test
    public void withoutItsPictureShowsTheOneAtStart() throws Exception {
        // Without "FrameCategory" there is no picture to show until the saved list loads.
        activity = Robolectric.buildActivity(ImageViewsActivity.class, new Intent().putExtra("start", "1")).setup().get();
        assertTrue(TestSupport.idleUntil(() -> shows(1), 10000));
    }

    // A pinch zooms the picture between its fitted size and four times that.
    @Test
    public void pinchZoomStaysWithinOneToFourTimes() throws Exception {
        open(0);
        // Tripling the span gives a scale between 1.5 and 4, so it grows but stays under the cap.
        float zoomed = scaleAfterPinch(200, 600);
        assertTrue("" + zoomed, zoomed > 1.5f && zoomed < 4f);
        // These calls continue from the previous matrix: spreading to 4000 clamps at 4, then
        // closing back to 200 clamps at 1.
        assertEquals(4f, scaleAfterPinch(200, 4000), 0.001f);
        assertEquals(1f, scaleAfterPinch(4000, 200), 0.001f);
    }
}
