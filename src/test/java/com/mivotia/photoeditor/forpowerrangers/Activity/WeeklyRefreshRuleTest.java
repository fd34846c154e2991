/*
 * Checks, through SplashActivity launches, the rule that clears the ImageLoader memory cache when
 * the stored "last_user_update" date is missing or more than seven days old, and the AppUtils
 * day-count and date-format helpers behind it. The first test runs three launches in order against
 * the same stored preference, so each step starts from the value the previous launch left behind.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WeeklyRefreshRuleTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Formats today minus the given days as dd-MM-yyyy, the form stored under "last_user_update";
     * 0 gives today and 7 the date a week back.
     */
    private String daysAgo(int days)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
    }

    // Launches home with the last refresh the given days ago; answers whether the image cache was cleared.
    private boolean launchRefreshes(int days)
    {
        // A negative count stores nothing, so the launch sees whatever is already stored, which on
        // the first launch of a test is no date at all.
        if (days >= 0)
        {
            AppUtils.putString(app, "last_user_update", daysAgo(days));
        }
        // The 1x1 probe bitmap survives only if the launch leaves the memory cache alone, so its
        // absence afterwards is the sign of a refresh.
        ImageLoader.getInstance().getMemoryCache().put("probe", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Robolectric.buildActivity(SplashActivity.class).setup();
        return ImageLoader.getInstance().getMemoryCache().get("probe") == null;
    }

    // The first launch and a gap of more than seven days clear the image cache and store today; seven days do not.
    @Test
    public void cacheRefreshRunsAfterMoreThanSevenDays()
    {
        assertTrue(launchRefreshes(-1));
        assertEquals(daysAgo(0), AppUtils.getString(app, "last_user_update", ""));
        // Exactly seven days is not enough: there is no refresh, and the stored date stays seven
        // days back.
        assertFalse(launchRefreshes(7));
        assertEquals(daysAgo(7), AppUtils.getString(app, "last_user_update", ""));
        assertTrue(launchRefreshes(8));
        assertEquals(daysAgo(0), AppUtils.getString(app, "last_user_update", ""));
    }

    // The day count is whole calendar days, also across a daylight saving change, from the stored dd-MM-yyyy form.
    @Test
    public void daysBetweenCountsCalendarDays()
    {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try
        {
            // This span crosses the spring clock change in this zone, so its length in
            // milliseconds is an hour short of seven days; the result must still be 7.
            assertEquals(7, AppUtils.getDaysBetween("2024-03-28", "2024-04-04"));
            assertEquals("2024-01-05", AppUtils.convertDateFormat("05-01-2024", "dd-MM-yyyy", "yyyy-MM-dd"));
        }
        finally
        {
            // Restores the default zone even when an assertion fails, so later tests keep their
            // own zone.
            TimeZone.setDefault(saved);
        }
    }
}
