/*
 * Checks that each sticker category button on Edit_photo opens StickerList with the expected
 * number of stickers, and that tapping the first sticker opens StikerEdit with that sticker's
 * absolute path. Edit_photo is launched with an image path that does not exist. The test waits
 * until sticker files appear under the redirected MediaSaver.storagePath and the zip is gone, then
 * runs each category in turn.
 */
package com.mivotia.photoeditor.forpowerrangers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.mivotia.photoeditor.forpowerrangers.Activity.Edit_photo;
import com.mivotia.photoeditor.forpowerrangers.Activity.StickerList;
import com.mivotia.photoeditor.forpowerrangers.Activity.StikerEdit;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.MediaSaver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickerListTest {
    /**
     * Captured when the test instance is created, before the test changes the static path, so
     * tearDown can put it back.
     */
    private final String storagePath = MediaSaver.storagePath;

    @After
    public void tearDown() {
        MediaSaver.storagePath = storagePath;
    }

    // Men/women/kids/other open StickerList on their unzipped folders; a tap opens StikerEdit on that sticker.
    @Test
    public void categoriesListTheirStickersAndTapOpensStikerEdit() throws Exception {
        // Points the static path at a folder under Robolectric's external storage; the trailing
        // slash matters because the paths below are appended to it.
        MediaSaver.storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RangersPhotoEditor/";
        Edit_photo edit = Robolectric.buildActivity(Edit_photo.class, new Intent().putExtra("image_uri", "none.png")).setup().get();
        // Waits until the last kid sticker exists and sticker.zip has been removed, which is taken
        // as extraction having finished.
        assertTrue(TestSupport.idleUntil(() -> new File(MediaSaver.storagePath + "sticker/kid/3.png").exists() && !new File(MediaSaver.storagePath + "sticker.zip").exists(), 10000));
        int[] buttons = {R.id.img_men, R.id.img_women, R.id.img_kids, R.id.img_other};
        // Expected item counts and first sticker paths per button, in the same order as buttons.
        int[] counts = {32, 36, 3, 20};
        String[] firsts = {"sticker/men/hair_style/1.png", "sticker/women/hairstyle/1.png", "sticker/kid/1.png", "sticker/other/birthday/1.png"};
        for (int i = 0; i < buttons.length; i++) {
            edit.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(edit).getNextStartedActivity();
            assertEquals(StickerList.class.getName(), intent.getComponent().getClassName());
            // StickerList is built from Edit_photo's own intent, so the extras Edit_photo set
            // reach it unchanged.
            StickerList list = Robolectric.buildActivity(StickerList.class, intent).setup().get();
            RecyclerView grid = list.findViewById(R.id.recyclerViewEmojie);
            assertEquals(counts[i], grid.getAdapter().getItemCount());
            // Clicks the grid's first child; the path it passes on must match the matching entry
            // in firsts.
            grid.getChildAt(0).performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(StikerEdit.class.getName(), next.getComponent().getClassName());
            assertEquals(new File(MediaSaver.storagePath + firsts[i]).getAbsolutePath(), next.getStringExtra("sticker_path"));
        }
    }
}
