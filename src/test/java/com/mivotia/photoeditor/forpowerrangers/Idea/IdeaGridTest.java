/*
 * Checks the ideaGrid page for the "love" category against stub images served after
 * TestSupport.startServer: six tiles per page, paging with wrap-around, and the tap that opens
 * IdeaWall. Each check waits until every tile shows a Glide bitmap whose first pixel matches the
 * expected stub file and whose progress bar is gone.
 */
package com.mivotia.photoeditor.forpowerrangers.Idea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdeaGridTest {

    /**
     * TILES and BARS are parallel: index i holds a tile and that tile's progress bar.
     */
    private static final int[] TILES = {R.id.image01, R.id.image02, R.id.image03, R.id.image04, R.id.image05, R.id.image06};
    private static final int[] BARS = {R.id.progressBar01, R.id.progressBar02, R.id.progressBar03, R.id.progressBar04, R.id.progressBar05, R.id.progressBar06};

    private ideaGrid activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(ideaGrid.class, new Intent().putExtra("url_path", "love")).setup().get();
    }

    /**
     * Returns true only when all six tiles show the images numbered first to first+5. A tile still
     * loading, a visible bar or a wrong image gives false, so idleUntil keeps waiting. Each stub
     * file under the stub.root property is decoded as RGB_565 before the top-left pixels are
     * compared.
     */
    private boolean shows(int first) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        for (int i = 0; i < 6; i++) {
            Drawable shown = ((ImageView) activity.findViewById(TILES[i])).getDrawable();
            String file = System.getProperty("stub.root") + "/idea/love/1 (" + (first + i) + ").jpg";
            if (!(shown instanceof GlideBitmapDrawable) || activity.findViewById(BARS[i]).getVisibility() != View.GONE
                    || ((GlideBitmapDrawable) shown).getBitmap().getPixel(0, 0) != BitmapFactory.decodeFile(file, options).getPixel(0, 0)) {
                return false;
            }
        }
        return true;
    }

    private void showsAfter(int id, int first) throws Exception {
        activity.findViewById(id).performClick();
        assertTrue("page from " + first, TestSupport.idleUntil(() -> shows(first), 10000));
    }

    // Six remote idea images a page, next/previous paging, a tap opens IdeaWall on that image.
    @Test
    public void pagesSixImagesAndOpensTheTappedOne() throws Exception {
        assertTrue(TestSupport.idleUntil(() -> shows(1), 10000));
        // Next moves on by six, so the page from 1 becomes the page from 7.
        showsAfter(R.id.frm_next, 7);
        showsAfter(R.id.frm_previous, 1);
        activity.findViewById(R.id.frmImage03).performClick();
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(IdeaWall.class.getName(), wall.getComponent().getClassName());
        // The position is the tile's number on its page, 3 for frmImage03 on the first page, and
        // the extra passed on is the category prefix, not a full image URL.
        assertEquals(3, wall.getIntExtra("imgposition", 0));
        assertEquals("http://imagehost.example/idea/love/1%20(", wall.getStringExtra("imgurl_name"));
    }

    // Previous on the first page wraps to the last six images, next on the last page to the first six.
    @Test
    public void pagingWrapsAtTheEnds() throws Exception {
        // 85 = 90 - 6 + 1: the last page holds images 85 to 90.
        showsAfter(R.id.frm_previous, 85);
        showsAfter(R.id.frm_next, 1);
    }
}
