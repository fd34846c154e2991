/*
 * Robolectric tests of StickerActivity, which shows emoji from per-category asset folders, twelve
 * slots to a page, with each slot tagged by its file name. open waits until the first slot is
 * tagged; the tests then click category and paging buttons and read the tags. Paging runs past one
 * category's last page into the next category, and tapping a slot hands the sticker to StikerEdit.
 * The TwelvePlaces shadow cuts the places folder down to twelve entries, to test the exact-page
 * boundary.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.View;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest
{
    /**
     * Slot tags are set after setup, so this waits for image01's tag; the result of idleUntil is
     * not asserted, and a slow load shows up as failing tag checks instead.
     */
    private StickerActivity open() throws InterruptedException
    {
        final StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.image01).getTag() != null, 10000);
        return activity;
    }

    private Object tag(StickerActivity activity, int id)
    {
        return activity.findViewById(id).getTag();
    }

    // Places opens first with twelve emoji; a tap opens StikerEdit on the sticker file.
    @Test
    public void tapOpensStikerEdit() throws Exception
    {
        StickerActivity activity = open();
        // Places is the first category shown, and its first page runs from places_01 to places_12.
        assertEquals("places_01.png", tag(activity, R.id.image01));
        assertEquals("places_12.png", tag(activity, R.id.image12));
        activity.findViewById(R.id.image03).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StikerEdit.class.getName(), started.getComponent().getClassName());
        // The extra is a URI string; a non-empty file shows that the asset was written out to a
        // real file before StikerEdit was started.
        File sticker = new File(Uri.parse(started.getStringExtra("sticker_path")).getPath());
        assertEquals("places_03.png", sticker.getName());
        assertTrue(sticker.length() > 0);
        assertTrue(activity.isFinishing());
    }

    // Each of the five category buttons shows its own emoji folder.
    @Test
    public void categoriesShowTheirFolders() throws Exception
    {
        StickerActivity activity = open();
        // Each button is paired with the first file its folder should put in slot 1; places comes
        // last, so the loop ends back on the starting category.
        int[] buttons = {R.id.frm_smiley_emoji, R.id.frm_nature_emoji, R.id.frm_objects_emoji, R.id.frm_symbols_emoji, R.id.frm_places_emoji};
        String[] first = {"smiley_01.png", "nature_01.png", "objects_01.png", "symbols_01.png", "places_01.png"};
        for (int i = 0; i < buttons.length; i++)
        {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(first[i], tag(activity, R.id.image01));
        }
    }

    // Next past a category's last page opens the next category; previous from page 0 opens the previous one's last page.
    @Test
    public void pagingCrossesCategories() throws Exception
    {
        StickerActivity activity = open();
        View next = activity.findViewById(R.id.frm_next);
        View previous = activity.findViewById(R.id.frm_previous);
        // Places has fifteen emoji, so page 2 holds places_13 to places_15 in slots 1 to 3, and
        // slot 4 is empty.
        next.performClick();
        assertEquals("places_13.png", tag(activity, R.id.image01));
        assertNull(tag(activity, R.id.image04));
        next.performClick();
        // Next from the last places page moves on to objects, page 0.
        assertEquals("objects_01.png", tag(activity, R.id.image01));
        previous.performClick();
        // Previous from objects page 0 opens the last places page, not its first.
        assertEquals("places_15.png", tag(activity, R.id.image03));
        assertNull(tag(activity, R.id.image04));
        previous.performClick();
        assertEquals("places_01.png", tag(activity, R.id.image01));
        // Previous from places page 0 lands on smiley's last page, which ends in slot 4.
        previous.performClick();
        assertEquals("smiley_04.png", tag(activity, R.id.image04));
        assertNull(tag(activity, R.id.image05));
    }

    // A category of exactly twelve emoji is one page; next moves on from it and previous comes back to it.
    @Test
    @Config(shadows = TwelvePlaces.class)
    public void twelveEmojiMakeOnePage() throws Exception
    {
        // With twelve entries, places_12 fills the last slot, and there is no second page for next
        // to reach.
        StickerActivity activity = open();
        assertEquals("places_12.png", tag(activity, R.id.image12));
        activity.findViewById(R.id.frm_next).performClick();
        assertEquals("objects_01.png", tag(activity, R.id.image01));
        activity.findViewById(R.id.frm_previous).performClick();
        assertEquals("places_01.png", tag(activity, R.id.image01));
    }

    /** The places folder holds its first twelve emoji only. */
    @Implements(AssetManager.class)
    public static class TwelvePlaces extends ShadowArscAssetManager14
    {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException
        {
            // The listing itself comes from ShadowArscAssetManager10.nativeList; only the returned
            // array is changed.
            String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
            // Arrays.copyOf keeps the first twelve names; a folder with fewer entries would be
            // padded with nulls.
            return "emoji/places".equals(path) ? Arrays.copyOf(names, 12) : names;
        }
    }
}
