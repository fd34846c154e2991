/*
 * Robolectric test of the exit flow. Back on the home screen must start ExitMoreApp and finish
 * home. The exit screen then fills its grid from the local test server, and its buttons choose
 * between returning home and closing.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitMoreAppTest
{
    // Back on home opens ExitMoreApp; its grid fills from the stub server, a tap opens the store page, No goes home, Yes closes.
    @Test
    public void backShowsMoreAppsGridThenNoGoesHomeAndYesCloses() throws Exception
    {
        TestSupport.startServer();
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // next one.
        assertEquals(ExitMoreApp.class.getName(), exit.getComponent().getClassName());
        assertTrue(home.isFinishing());

        ExitMoreApp activity = Robolectric.buildActivity(ExitMoreApp.class, exit).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Four children means all four server apps were bound; the wait stops at the 10000 limit.
        assertTrue(TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 4, 10000));
        grid.getChildAt(1).performClick();
        // Tapping the second app opens the store details page built from its package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sampletwo", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        // Back here must not finish the screen; only Yes closes it.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.tvNo).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tvYes).performClick();
        assertTrue(activity.isFinishing());
    }
}
