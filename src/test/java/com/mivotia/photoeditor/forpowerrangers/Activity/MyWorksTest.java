/*
 * Robolectric tests of MyWorksActivity, which shows saved pictures nine to a page. open creates
 * empty JPEG files in the public Pictures/Rangers Photo Editor folder, with the newest first, and
 * builds the activity. click and assertPage then drive the paging buttons and check the page label
 * and the FrameItem tagged on a slot.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.model.FrameItem;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyWorksTest
{
    /**
     * Holds up to twenty files; saved[i] is expected at list position i, on page i / 9 + 1 in slot
     * i % 9 + 1.
     */
    private final File[] saved = new File[20];
    private MyWorksActivity activity;

    private void open(int count) throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rangers Photo Editor");
        folder.mkdirs();
        for (int i = 0; i < count; i++)
        {
            saved[i] = new File(folder, "photo" + i + ".jpg");
            new FileOutputStream(saved[i]).close();
            // Times fall by one second per index, so photo0 is newest; the assertions show the
            // list follows that order.
            saved[i].setLastModified(1700000000000L - i * 1000L);
        }
        activity = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        TestSupport.idle();
    }

    private void click(int id)
    {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * Passing null for first asserts that the slot has no FrameItem tag.
     */
    private void assertPage(String page, int firstSlot, File first)
    {
        assertEquals(page, ((TextView) activity.findViewById(R.id.txt_page)).getText().toString());
        FrameItem item = (FrameItem) activity.findViewById(firstSlot).getTag();
        assertEquals(first == null ? null : first.getAbsolutePath(), item == null ? null : item.imagePath);
    }

    // Home opens My works, the first nine pictures fill the slots and a tap opens ImageViewsActivity on it.
    @Test
    public void myWorksShowsNineAndTapOpensViewer() throws Exception
    {
        open(10);
        // The splash screen is built only to check that its button launches My works; the rest of
        // the test uses the activity that open built.
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home.findViewById(R.id.imgSavedPhoto).performClick();
        assertEquals(MyWorksActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        assertPage("1", R.id.image09, saved[8]);
        // Slot 4 holds position 3, so the viewer gets start "3" and total "10" for the ten files.
        click(R.id.image04);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("3", viewer.getStringExtra("start"));
        assertEquals("10", viewer.getStringExtra("total"));
        assertTrue(viewer.getStringExtra("FrameCategory").contains(saved[3].getName()));
    }

    // Previous stays on the first page; next reaches the last partial page and stops there.
    @Test
    public void pagingStopsAtFirstAndLastPartialPage() throws Exception
    {
        // Eleven files make page 2 hold positions 9 and 10 in slots 1 and 2, with slot 3 empty;
        // previous on page 1 and next on page 2 change nothing.
        open(11);
        click(R.id.frm_previous);
        assertPage("1", R.id.image01, saved[0]);
        click(R.id.frm_next);
        assertPage("2", R.id.image02, saved[10]);
        assertPage("2", R.id.image03, null);
        click(R.id.frm_next);
        assertPage("2", R.id.image01, saved[9]);
        click(R.id.frm_previous);
        assertPage("1", R.id.image09, saved[8]);
    }

    // With an exact multiple of nine, next stops on the last full page.
    @Test
    public void pagingStopsOnLastFullPage() throws Exception
    {
        // Eighteen files fill exactly two pages, so the second next stays on page 2, whose slot 9
        // holds position 17.
        open(18);
        click(R.id.frm_next);
        click(R.id.frm_next);
        assertPage("2", R.id.image09, saved[17]);
    }

    // Back from the viewer with the last page emptied, the list steps back a page.
    @Test
    public void returnFromViewerStepsBackWhenPageEmptied() throws Exception
    {
        // Page 2 holds only position 9. The file is deleted before the viewer's result comes back,
        // so the reload finds nine files, page 2 is empty, and the list returns to page 1.
        open(10);
        click(R.id.frm_next);
        click(R.id.image01);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("9", viewer.getStringExtra("start"));
        assertTrue(saved[9].delete());
        shadowOf(activity).receiveResult(viewer, Activity.RESULT_OK, null);
        TestSupport.idle();
        assertPage("1", R.id.image09, saved[8]);
    }
}
