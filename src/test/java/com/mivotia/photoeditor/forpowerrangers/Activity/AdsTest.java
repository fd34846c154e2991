/*
 * Robolectric tests of ad pacing in StickerActivity, driven through the static testFill switches
 * on the banner and interstitial classes. Each test opens the activity and waits until image01 has
 * a tag. It then advances the main looper clock or taps buttons, and checks the banner container
 * adLayout, the started intents and activity.interstitialAd. The switches are static and outlive a
 * test, so tearDown clears them along with the cached ad view.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.CacheUtils;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    private StickerActivity activity;
    private LinearLayout adLayout;

    @After
    public void tearDown()
    {
        // Static flags persist across tests in the same JVM, so each is set back to no fill here.
        AdView.testFill = false;
        InterstitialAd.testFill = false;
        com.facebook.ads.AdView.testFill = false;
        CacheUtils.destroyAdView(RuntimeEnvironment.getApplication());
    }

    private void open() throws InterruptedException
    {
        activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        adLayout = activity.findViewById(R.id.adLayout);
        // setup() only drives the lifecycle. The test then idles until image01 carries a tag,
        // giving up at the 10000 limit.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.image01).getTag() != null, 10000);
    }

    private void pass(int millis)
    {
        // Moves the paused main looper clock forward, running every posted task that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id, int times)
    {
        for (int i = 0; i < times; i++)
        {
            activity.findViewById(id).performClick();
        }
    }

    // Cache mode: no fill keeps the banner hidden; once the cached view fills, the next poll shows it.
    @Test
    public void cachedBannerShownOnceFilled() throws Exception
    {
        open();
        assertEquals(0, adLayout.getChildCount());
        assertEquals(View.GONE, adLayout.getVisibility());
        AdView.testFill = true;
        // Two 1500 ms steps give the banner poll time to run after testFill turns on.
        pass(1500);
        pass(1500);
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
    }

    // Provider mode: the Google banner has no fill, so the Facebook banner takes its place.
    @Test
    public void googleBannerFallsBackToFacebook() throws Exception
    {
        // Setting reload_ad_view selects provider mode before the activity opens.
        AppUtils.putBoolean(RuntimeEnvironment.getApplication(), "reload_ad_view", true);
        com.facebook.ads.AdView.testFill = true;
        open();
        assertTrue(adLayout.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
    }

    // Navigation interstitial is due on every 4th launch (counted first), shown from the preload, counter reset only when shown.
    @Test
    public void navigationInterstitialPacing() throws Exception
    {
        open();
        InterstitialAd.testFill = true;
        for (int i = 0; i < 3; i++)
        {
            assertNotNull(navigate());
            TestSupport.idle();
        }
        // The fourth launch is due, so the loaded interstitial shows and no activity starts yet.
        assertNull(navigate());
        InterstitialAd.testFill = false;
        TestSupport.idle();
        // After idling, the launch held back by the ad has started.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Four launches with no fill. The fourth is due, but nothing is loaded, so it starts
        // directly and the counter is not reset.
        for (int i = 0; i < 4; i++)
        {
            TestSupport.idle();
            assertNotNull(navigate());
        }
        InterstitialAd.testFill = true;
        TestSupport.idle();
        // Nothing reset the counter, so once the preload fills, the very next launch shows the ad.
        assertNull(navigate());
        InterstitialAd.testFill = false;
        TestSupport.idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    private Intent navigate()
    {
        // 444 is the request code handed on. The started intent, or null, tells whether the ad
        // intercepted the launch.
        activity.startActivityWithInterstitial(activity, new Intent(activity, TextActivity.class), 444);
        return shadowOf(activity).getNextStartedActivity();
    }

    // A direct interstitial is loaded and shown on every 4th tap, a new round starting after it.
    @Test
    public void directInterstitialPacing() throws Exception
    {
        open();
        InterstitialAd.testFill = true;
        click(R.id.frm_smiley_emoji, 3);
        // Three taps create no interstitial; the fourth builds one.
        assertNull(activity.interstitialAd);
        click(R.id.frm_smiley_emoji, 1);
        InterstitialAd first = activity.interstitialAd;
        assertNotNull(first);
        TestSupport.idle();
        // After idling, the first ad no longer reports loaded.
        assertFalse(first.isLoaded());
        click(R.id.frm_smiley_emoji, 3);
        assertSame(first, activity.interstitialAd);
        click(R.id.frm_smiley_emoji, 1);
        // The eighth tap starts a new round with a new ad object.
        assertNotSame(first, activity.interstitialAd);
    }

    // With a loaded banner every 4th page turn hides it for three seconds; the count then starts over.
    @Test
    public void bannerRotationPacing() throws Exception
    {
        AdView.testFill = true;
        open();
        // 5000 ms lets the filled banner load and show before the page turns start.
        pass(5000);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        click(R.id.frm_next, 3);
        TestSupport.idle();
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        click(R.id.frm_next, 1);
        TestSupport.idle();
        assertEquals(View.GONE, adLayout.getVisibility());
        // After 3000 ms the banner shows again and the count starts from zero, so three more turns
        // keep it visible.
        pass(3000);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        click(R.id.frm_next, 3);
        TestSupport.idle();
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        click(R.id.frm_next, 1);
        TestSupport.idle();
        assertEquals(View.GONE, adLayout.getVisibility());
    }
}
