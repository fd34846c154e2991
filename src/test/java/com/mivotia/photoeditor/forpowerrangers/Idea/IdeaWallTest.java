/*
 * Checks IdeaWall, the full view of one "love" image, against stub images served after
 * TestSupport.startServer, with saves routed by TestSupport.useExternalPictures. It covers paging,
 * download and delete, the failure when saving is impossible, and the wallpaper and share
 * choosers. Each test opens the activity with a position and the category URL prefix, then waits
 * until the full photo shows the expected stub's first pixel. Downloads land in
 * AppUtils.getSaveDirectory(activity, true), which saved lists to see what was written.
 */
package com.mivotia.photoeditor.forpowerrangers.Idea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.ScanShadow.class)
public class IdeaWallTest {

    private IdeaWall activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.useExternalPictures();
    }

    /**
     * Uses the same prefix ideaGrid passes on; position picks the image number.
     */
    private void open(int position) {
        activity = Robolectric.buildActivity(IdeaWall.class, new Intent().putExtra("imgposition", position)
                .putExtra("imgurl_name", "http://imagehost.example/idea/love/1%20(")).setup().get();
    }

    private static File stubFile(int n) {
        return new File(System.getProperty("stub.root"), "idea/love/1 (" + n + ").jpg");
    }

    /**
     * Becomes true once the full photo is a Glide bitmap whose top-left pixel matches stub n
     * decoded as RGB_565; while the image is loading it is false, so idleUntil keeps waiting.
     */
    private boolean shows(int n) {
        Drawable shown = ((ImageView) activity.findViewById(R.id.imgFullPhoto)).getDrawable();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return shown instanceof GlideBitmapDrawable && ((GlideBitmapDrawable) shown).getBitmap().getPixel(0, 0)
                == BitmapFactory.decodeFile(stubFile(n).getPath(), options).getPixel(0, 0);
    }

    private void showsAfter(int id, int n) throws Exception {
        activity.findViewById(id).performClick();
        assertTrue("image " + n, TestSupport.idleUntil(() -> shows(n), 10000));
    }

    private File[] saved() {
        return new File(AppUtils.getSaveDirectory(activity, true)).listFiles();
    }

    /**
     * Clicks, waits up to 10000 for a started activity, requires it to be a chooser and returns
     * the intent it wraps. getNextStartedActivity consumes the start, so a later null check sees
     * only new starts.
     */
    private Intent chooserAfter(int id) throws Exception {
        activity.findViewById(id).performClick();
        assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // The remote image, next/previous, download (file saved, delete offered), delete the download.
    @Test
    public void showsPagesDownloadsAndDeletes() throws Exception {
        open(3);
        assertTrue(TestSupport.idleUntil(() -> shows(3), 10000));
        showsAfter(R.id.img_next, 4);
        showsAfter(R.id.img_previous, 3);
        activity.findViewById(R.id.frmDownload).performClick();
        assertTrue(TestSupport.idleUntil(() -> activity.findViewById(R.id.frmdelete).getVisibility() == View.VISIBLE, 10000));
        File[] files = saved();
        assertEquals(1, files.length);
        // The name is the fixed prefix, 14 digits and the position padded to two digits, 03 for
        // image 3; the bytes equal the stub file, so the download is stored unchanged.
        assertTrue(files[0].getName(), files[0].getName().matches("Rangers Photo Editor_\\d{14}_03\\.jpg"));
        assertArrayEquals(Files.readAllBytes(stubFile(3).toPath()), Files.readAllBytes(files[0].toPath()));
        assertEquals("Downloaded.", ShadowToast.getTextOfLatestToast());
        // After a download the download option is hidden and delete is shown; delete swaps them
        // back.
        assertEquals(View.GONE, activity.findViewById(R.id.frmDownload).getVisibility());
        activity.findViewById(R.id.frmdelete).performClick();
        assertFalse(files[0].exists());
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frmDownload).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frmdelete).getVisibility());
    }

    // Error path: a download that cannot be written says so, keeps the download option and shares nothing.
    @Test
    public void failedDownloadKeepsTheDownloadOption() throws Exception {
        open(3);
        File folder = new File(AppUtils.getSaveDirectory(activity, false));
        // Replacing the save folder with a plain file makes the write fail.
        folder.delete();
        assertTrue(folder.createNewFile());
        // Here the top icon's click must end in the failure toast and start no chooser.
        activity.findViewById(R.id.action_bar_icon_downloand).performClick();
        assertTrue(TestSupport.idleUntil(() -> "The picture could not be saved.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frmDownload).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frmdelete).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Set as wallpaper opens the ATTACH_DATA chooser and share (its own icon) the send chooser, each on the downloaded file, once.
    @Test
    public void wallpaperAndShareActOnTheDownload() throws Exception {
        open(5);
        // Setting a wallpaper first downloads image 5, so the ATTACH_DATA intent points at the
        // single saved file through a file Uri.
        Intent attach = chooserAfter(R.id.frmSetAsWallpaper);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(Uri.fromFile(saved()[0]), attach.getData());
        Bitmap top = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.action_bar_icon_downloand)).getDrawable()).getBitmap();
        // After the download the top icon shows ic_share, and its click shares the saved file
        // instead of downloading again.
        assertTrue(top.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_share)));
        Intent send = chooserAfter(R.id.action_bar_icon_downloand);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share goes through the app's content provider, and reading the stream gives the
        // stub's bytes.
        assertEquals("com.mivotia.photoeditor.forpowerrangers.provider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(stubFile(5).toPath()), in.readAllBytes());
        }
        // Delete and then download again: this new download must start no chooser, which shows
        // that each earlier action ran once.
        activity.findViewById(R.id.frmdelete).performClick();
        activity.findViewById(R.id.frmDownload).performClick();
        assertTrue(TestSupport.idleUntil(() -> activity.findViewById(R.id.frmdelete).getVisibility() == View.VISIBLE, 10000));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Previous from the first image wraps to the last of the category, next from the last to the first.
    @Test
    public void nextAndPreviousWrapAtTheEnds() throws Exception {
        open(1);
        assertTrue(TestSupport.idleUntil(() -> shows(1), 10000));
        // Previous from image 1 wraps to 90, the last of the category, and next from 90 goes back
        // to 1.
        showsAfter(R.id.img_previous, 90);
        showsAfter(R.id.img_next, 1);
    }
}
