/*
 * Drives CropActivity from a picture file written into the app cache: the done button, the ratio
 * buttons, and the failure paths for an unreadable file and for missing storage permission. Each
 * test calls start, which grants or withholds storage permission, writes the picture, launches the
 * activity with the file's path in "image_uri" and calls TestSupport.idle once. The done tests
 * then wait for MagicActivity to be started and inspect the files the activity wrote. Native
 * graphics mode lets real PNGs be encoded and decoded, and ScanShadow is installed for every test.
 */
package com.mivotia.photoeditor.forpowerrangers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.isseiaoki.simplecropview.CropImageView;
import com.mivotia.photoeditor.forpowerrangers.Activity.CropActivity;
import com.mivotia.photoeditor.forpowerrangers.Activity.MagicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.ScanShadow.class)
public class CropActivityTest {
    /**
     * A null content writes a 400x200 PNG; any other string is written as raw bytes, giving a file
     * that cannot be decoded as a picture. Permission is granted only when permitted is true;
     * otherwise the application holds neither storage permission.
     */
    private CropActivity start(boolean permitted, String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (content == null) {
                Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(content.getBytes());
            }
        }
        // The intent extra carries a plain file path, not a content URI.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("image_uri", file.getAbsolutePath())).setup().get();
        TestSupport.idle();
        return activity;
    }

    // Done writes the 1:1 crop privately and publicly and opens MagicActivity on the public copy.
    @Test
    public void doneWritesTheCropAndOpensMagic() throws Exception {
        CropActivity activity = start(true, null);
        activity.findViewById(R.id.btn_done).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicActivity.class.getName(), next.getComponent().getClassName());
        File output = new File(next.getStringExtra("image_uri"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rangers Photo Editor"), output.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), size);
        // With the default 1:1 frame on a 400x200 picture, the largest centred square is 200x200.
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);
        // Exactly one private cropped_ PNG with the same byte length as the public copy shows that
        // the crop was written to both places.
        File[] own = activity.getFilesDir().listFiles((dir, name) -> name.startsWith("cropped_") && name.endsWith(".png"));
        assertEquals(1, own.length);
        assertEquals(output.length(), own[0].length());
        assertTrue(TestSupport.idleUntil(activity::isFinishing, 10000));
    }

    // Error path: when the public folder cannot be made, MagicActivity opens on the private crop.
    @Test
    public void blockedPublicFolderHandsOnThePrivateCrop() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rangers Photo Editor");
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path keeps the public folder from being created as a
        // directory, which forces the fallback.
        assertTrue(folder.createNewFile());
        CropActivity activity = start(true, null);
        activity.findViewById(R.id.btn_done).performClick();
        assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        File output = new File(shadowOf(activity).getNextStartedActivity().getStringExtra("image_uri"));
        // The fallback hands on the file in getFilesDir instead of the public Pictures folder.
        assertEquals(activity.getFilesDir(), output.getParentFile());
        assertTrue(output.isFile());
    }

    // Crop ratio rule: each ratio button sets the largest centred frame of its ratio (free: the whole picture).
    @Test
    public void ratioButtonsSetTheCropFrame() throws Exception {
        CropActivity activity = start(true, null);
        CropImageView crop = activity.findViewById(R.id.cropimageview);
        int[] buttons = {R.id.free_crop_btn, R.id.crop_11_btn, R.id.crop_43_btn, R.id.crop_169_btn, R.id.crop_34_btn, R.id.crop_916_btn};
        // The expected sizes keep the full 200 height and truncate the width: 200*4/3 = 266.7
        // gives 266, 200*16/9 = 355.6 gives 355, 200*3/4 = 150, and 200*9/16 = 112.5 gives 112;
        // free crop keeps the whole 400x200.
        int[][] sizes = {{400, 200}, {200, 200}, {266, 200}, {355, 200}, {150, 200}, {112, 200}};
        // The buttons are pressed in sequence on one activity, so each frame must replace the
        // previous one rather than start from it.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Bitmap cropped = crop.getCroppedBitmap();
            assertEquals("button " + i, sizes[i][0], cropped.getWidth());
            assertEquals("button " + i, sizes[i][1], cropped.getHeight());
        }
    }

    // Error paths: an unreadable picture shows the load failure; without storage permission done asks for it and writes nothing.
    @Test
    public void unreadablePictureAndMissingPermission() throws Exception {
        // Permission is withheld and the file holds text, so loading fails and done has no
        // permission to write.
        CropActivity activity = start(false, "not a picture");
        assertEquals(activity.getString(R.string.Fail_to_load_image), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_done).performClick();
        TestSupport.idle();
        // Robolectric records a permission request as a started activity with this action; the
        // null that follows shows that nothing else, such as MagicActivity, was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
