/*
 * Serves as a base activity that places banner ads in an adLayout container and decides when to
 * show full-screen interstitials, with storage-permission and progress helpers alongside. Banners
 * come either from the shared CacheUtils view (reload_ad_view false) or from a Google or Facebook
 * view built here, where one failed load can fall back once to the other network. A single Handler
 * runs the delayed first load, the cache polling and the hide/show rotation, and releaseAds,
 * removeAdViews and onDestroy cancel those runnables. Interstitials run in one of two modes chosen
 * by preferences: a direct mode that loads and shows at once behind a progress dialog, and a
 * navigation mode where startActivityWithInterstitial shows a shared preloaded ad before launching
 * the next screen.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.CacheUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.MediaSaver;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.helper.FrameRegistry;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.progressview.ProgressView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BaseAdActivity extends AppCompatActivity
{
    /**
     * Tag passed to Logger by most calls here; the banner listener and loadFacebookBannerAd log
     * under the literal "LocalBaseActivity" instead.
     */
    public String logTag = "LocalBaseActivity";
    /**
     * Helper whose showPermissionSettings is the last step in requestStoragePermissions.
     */
    public FrameRegistry permissionHelper = new FrameRegistry();
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; every
     * delayed ad step (first load, cache polling, rotation) goes through it, which is what lets
     * the removeCallbacks calls cancel them.
     */
    public Handler handler = new Handler();
    /**
     * Set by each banner loader from its argument and read by both failure listeners: true allows
     * at most one fallback to the other network, and the listener clears it before falling back,
     * so a failure of the second network ends the chain.
     */
    private boolean isRetry = false;
    private ProgressDialog progressDialog;
    ProgressView progressView;
    private com.facebook.ads.AdView facebookAdView;
    private AdView googleAdView;
    /**
     * Interstitial for the direct mode, owned by this activity; loadInterstitialAd replaces it
     * whenever it is not loaded, and onDestroy clears its listener.
     */
    protected InterstitialAd interstitialAd;
    protected LinearLayout adLayout;
    /**
     * Static, so one preloaded interstitial is shared by every instance of this class and stays
     * set after the activity that created it finishes; preloadGoogleInterstitialAd replaces it and
     * startActivityWithInterstitial consumes it.
     */
    private static InterstitialAd preloadedInterstitialAd;
    /**
     * Listener for the Google banner; it keeps adLoaded in step with the load result, which
     * loadBannerAd reads to decide whether to request again.
     */
    private AdListener googleAdListener = new AdListener()
    {
        @Override
        public void onAdOpened()
        {
            super.onAdOpened();
        }

        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            super.onAdFailedToLoad(errorCode);
            try
            {
                // The failed banner is destroyed and dropped, so loadBannerAd sees googleAdView
                // null and builds a fresh one on its next call.
                BaseAdActivity.this.adLoaded = false;
                if (BaseAdActivity.this.googleAdView != null)
                {
                    BaseAdActivity.this.googleAdView.destroy();
                    BaseAdActivity.this.googleAdView = null;
                }
                Logger.log("LocalBaseActivity", "isRetry: " + BaseAdActivity.this.isRetry);
                // Example: loadBannerAd calls loadGoogleBannerAd(true); on failure this branch
                // resets isRetry and calls loadFacebookBannerAd(false), so if Facebook also fails
                // its listener finds isRetry false and stops there.
                if (BaseAdActivity.this.isRetry)
                {
                    BaseAdActivity.this.isRetry = false;
                    BaseAdActivity.this.loadFacebookBannerAd(false);
                }
            }
            catch (Exception ex)
            {
                Logger.logException(ex);
            }
        }

        @Override
        public void onAdLoaded()
        {
            super.onAdLoaded();
            try
            {
                BaseAdActivity.this.adLoaded = true;
            }
            catch (Exception ex)
            {
                Logger.logException(ex);
            }
        }
    };
    /**
     * Facebook counterpart of the Google listener, sharing the same adLoaded and isRetry fields;
     * click and impression callbacks are ignored.
     */
    com.facebook.ads.AdListener facebookAdListener = new com.facebook.ads.AdListener()
    {
        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad)
        {
            try
            {
                BaseAdActivity.this.adLoaded = true;
            }
            catch (Exception ex)
            {
                Logger.logException(ex);
            }
        }

        @Override
        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError)
        {
            try
            {
                BaseAdActivity.this.adLoaded = false;
                if (BaseAdActivity.this.facebookAdView != null)
                {
                    BaseAdActivity.this.facebookAdView.destroy();
                    BaseAdActivity.this.facebookAdView = null;
                }
                // A Facebook failure on a retry attempt falls back once to Google with isRetry
                // false, which makes loadGoogleBannerAd pick SMART_BANNER rather than BANNER.
                if (BaseAdActivity.this.isRetry)
                {
                    BaseAdActivity.this.isRetry = false;
                    BaseAdActivity.this.loadGoogleBannerAd(false);
                }
            }
            catch (Exception ex)
            {
                Logger.logException(ex);
            }
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad)
        {
        }

        @Override
        public void onLoggingImpression(com.facebook.ads.Ad ad)
        {
        }
    };
    /**
     * Posted by initBannerAdLayout 1.5 seconds after setup; it rechecks connectivity at run time
     * because the network may have dropped during the delay.
     */
    protected Runnable loadAdIfOnlineRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (AppUtils.isOnline(BaseAdActivity.this.getHostActivity()))
            {
                BaseAdActivity.this.loadAd();
            }
        }
    };
    /**
     * Polling step that loadAd reposts every 1.5 seconds while the cached ad is not ready; it does
     * no connectivity check of its own and leaves that to loadAd.
     */
    protected Runnable loadAdRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            BaseAdActivity.this.loadAd();
        }
    };
    /**
     * True once the current banner, own or cached, reports loaded; startRotateAd does nothing
     * while it is false, and each banner loader resets it to false before requesting.
     */
    protected boolean adLoaded = false;
    /**
     * Whether the last rotation step hid the layout. It starts true, so the first rotateAdRunnable
     * posted by loadAd only shows the banner; startRotateAd sets it false first so that its run
     * hides the banner.
     */
    protected boolean rotateHidden = true;
    /**
     * Copied from the rotate_data preference by initBannerAdLayout and startRotateAd; when true,
     * each rotation step just shows the banner and schedules nothing more.
     */
    protected boolean rotateEnabled = false;
    // Without rotation the banner is hidden for three seconds and then shown again
    protected Runnable rotateAdRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (BaseAdActivity.this.rotateEnabled)
            {
                BaseAdActivity.this.rotateHidden = false;
                if (BaseAdActivity.this.adLayout != null && BaseAdActivity.this.adLayout.getVisibility() == View.GONE)
                {
                    BaseAdActivity.this.adLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (!BaseAdActivity.this.rotateHidden)
            {
                BaseAdActivity.this.rotateHidden = true;
                if (BaseAdActivity.this.adLayout != null && BaseAdActivity.this.adLayout.getVisibility() == View.VISIBLE)
                {
                    BaseAdActivity.this.adLayout.setVisibility(View.GONE);
                }
                // Reposting itself happens only in this branch, so a cycle ends after one hide and
                // one show.
                BaseAdActivity.this.handler.postDelayed(BaseAdActivity.this.rotateAdRunnable, 3000L);
            }
            else
            {
                // Reached on the second run of a hide cycle, or on the first run after loadAd
                // while rotateHidden still holds its initial true.
                BaseAdActivity.this.rotateHidden = false;
                if (BaseAdActivity.this.adLayout != null && BaseAdActivity.this.adLayout.getVisibility() == View.GONE)
                {
                    BaseAdActivity.this.adLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Builds a new Google banner, starts its request and attaches it to adLayout at once, before
     * it has loaded; the listener later records the outcome in adLoaded and, when isRetry is true
     * and the load fails, hands over to the Facebook banner.
     */
    private void loadGoogleBannerAd(boolean isRetry)
    {
        Logger.log(logTag, "loadGoogleBannerAdd Call");
        adLoaded = false;
        this.isRetry = isRetry;
        // The container is looked up and its layer type set only once; later calls reuse the
        // field. If the id is not in the layout, the field stays null and the attach step below is
        // skipped.
        if (adLayout == null)
        {
            adLayout = (LinearLayout) findViewById(R.id.adLayout);
            try
            {
                // Software rendering on API 21 and on Nexus devices
                boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                // Here only API 21 exactly matches, while initBannerAdLayout uses API 21 or later,
                // so the layer type depends on which method first found the container.
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipop || isNexus)
                {
                    adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
            catch (Exception ex)
            {
                Logger.logException(ex);
            }
        }
        // A banner still loading from an earlier call is destroyed before its field is replaced.
        if (googleAdView != null)
        {
            googleAdView.destroy();
        }
        googleAdView = new AdView(getHostActivity());
        googleAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Calls from loadBannerAd pass true and get the fixed BANNER size; the fallback from
        // Facebook passes false and gets SMART_BANNER.
        if (isRetry)
        {
            googleAdView.setAdSize(AdSize.BANNER);
        }
        else
        {
            googleAdView.setAdSize(AdSize.SMART_BANNER);
        }
        googleAdView.setAdListener(googleAdListener);
        googleAdView.loadAd(new AdRequest.Builder().build());
        if (adLayout != null)
        {
            // Clearing the container first removes any earlier banner or cached view, so it holds
            // only this one.
            adLayout.removeAllViews();
            adLayout.addView(googleAdView);
            if (adLayout.getVisibility() == View.GONE)
            {
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the dialog that covers a pending direct-mode interstitial. Showing happens
     * only when the show_progress preference is true, while hiding is always attempted; the dialog
     * is built once and reused until a dismissal clears the field.
     */
    private void showProgressDialog(boolean show)
    {
        try
        {
            if (show)
            {
                try
                {
                    if (AppUtils.getBoolean(getHostActivity(), "show_progress", false))
                    {
                        if (progressDialog == null)
                        {
                            progressDialog = new ProgressDialog(AppUtils.getDialogContext(getHostActivity()));
                            progressDialog.setMessage(getString(R.string.please_wait));
                            progressDialog.setTitle("");
                            progressDialog.setIndeterminate(true);
                            // With rotate_data true the user cannot back out of the wait;
                            // otherwise Back cancels the dialog, while the interstitial request
                            // keeps running.
                            if (AppUtils.getBoolean(getHostActivity(), "rotate_data", false))
                            {
                                progressDialog.setCancelable(false);
                            }
                            else
                            {
                                progressDialog.setCancelable(true);
                            }
                        }
                        progressDialog.show();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // Returning here keeps the show path from falling through into the dismissal code
                // below.
                return;
            }
            try
            {
                // A dialog that exists but is not showing, such as one the user cancelled, is
                // kept, so the next show reuses it.
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Starts loading a fresh navigation-mode interstitial into the static field, replacing any
     * earlier one without checking its state; callers decide when a replacement is needed. Its
     * listener only logs, so callers learn the result only later through isLoaded() and
     * isLoading().
     */
    protected void preloadGoogleInterstitialAd()
    {
        Logger.log(logTag, "preloadGoogleInterstitialAd  Call");
        preloadedInterstitialAd = new InterstitialAd(getHostActivity());
        preloadedInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        preloadedInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdOpened()
            {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                try
                {
                    Logger.log(logTag, "preloadGoogleInterstitialAd New onAdLoaded");
                }
                catch (Exception ex)
                {
                    Logger.logException(ex);
                }
            }
        });
        Logger.log(logTag, "preloadGoogleInterstitialAd  New Request");
        // The three MediaSaver ids are registered as test devices for this request.
        preloadedInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice(MediaSaver.firstDeviceId).addTestDevice(MediaSaver.secondDeviceId).addTestDevice(MediaSaver.thirdDeviceId).build());
    }

    /**
     * Launches intent from the given activity with requestCode, possibly after an interstitial.
     * Every path starts the activity at once except one: when an ad is due and loaded, the launch
     * waits until the ad closes. A null intent starts nothing, and an exception is logged, so a
     * failure before the launch leaves the activity unstarted.
     */
    public void startActivityWithInterstitial(final Activity activity, final Intent intent, final int requestCode)
    {
        try
        {
            // With show_progress true, interstitials belong to the direct mode handled by
            // showInterstitialWhenReady, so navigation never shows one.
            if (AppUtils.getBoolean(getHostActivity(), "show_progress", false))
            {
                if (intent != null)
                {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
            else if (AppUtils.shouldShowAds(getHostActivity()))
            {
                // Ads removed, skipped or no connection: navigation goes ahead without counting a
                // trigger, so these navigations do not advance the interstitial counter.
                if ((AppUtils.isAdRemoved(getHostActivity())) || (AppUtils.isAdSkipped(getHostActivity())) || (!AppUtils.isOnline(getHostActivity())))
                {
                    if (intent != null)
                    {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
                else
                {
                    // direct_position 0 selects the direct mode; any other value, including the
                    // default 5, selects this navigation mode.
                    boolean isDirectAd = AppUtils.getInt(getHostActivity(), "direct_position", 5) == 0;
                    if (!isDirectAd)
                    {
                        // The trigger is counted before asking whether an interstitial is due, so
                        // this navigation itself counts toward the threshold kept by AppUtils.
                        AppUtils.countInterstitialTrigger(getHostActivity());
                        boolean canShowInterstitial = AppUtils.isInterstitialDue(getHostActivity());
                        if (canShowInterstitial)
                        {
                            if (preloadedInterstitialAd != null && preloadedInterstitialAd.isLoaded())
                            {
                                Logger.log(logTag, "interstitialAd Already Loaded");
                                // The counter is reset only when an ad is actually shown; a due
                                // navigation without a loaded ad leaves it as it is.
                                AppUtils.resetInterstitialCounter(getHostActivity());
                                // show() runs before the listener is replaced; the new listener
                                // supersedes the logging one set at preload time.
                                preloadedInterstitialAd.show();
                                // When an interstitial is due and already loaded, the launch is
                                // deferred to this listener's onAdClosed() callback, which also preloads
                                // the next one before starting the activity.
                                preloadedInterstitialAd.setAdListener(new AdListener()
                                {
                                    @Override
                                    public void onAdClosed()
                                    {
                                        super.onAdClosed();
                                        // Preloading before the launch lets the next interstitial
                                        // load while the user is on the new screen.
                                        BaseAdActivity.this.preloadGoogleInterstitialAd();
                                        if (intent != null)
                                        {
                                            activity.startActivityForResult(intent, requestCode);
                                        }
                                    }
                                });
                            }
                            else
                            {
                                // Still due: a failed preload is replaced, so the ad shows later.
                                if (preloadedInterstitialAd == null || !preloadedInterstitialAd.isLoading())
                                {
                                    preloadGoogleInterstitialAd();
                                }
                                if (intent != null)
                                {
                                    activity.startActivityForResult(intent, requestCode);
                                }
                            }
                        }
                        else
                        {
                            // A new preload starts only when none exists, or when both isLoaded() and isLoading()
                            // report false. Repeated navigations leave an existing object in place
                            // while either reports true.
                            if (preloadedInterstitialAd != null && !preloadedInterstitialAd.isLoaded() && !preloadedInterstitialAd.isLoading())
                            {
                                preloadGoogleInterstitialAd();
                            }
                            else if (preloadedInterstitialAd == null)
                            {
                                preloadGoogleInterstitialAd();
                            }
                            if (intent != null)
                            {
                                activity.startActivityForResult(intent, requestCode);
                            }
                        }
                    }
                    else if (intent != null)
                    {
                        // Direct mode: showInterstitialWhenReady handles the ad, so navigation
                        // proceeds at once.
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            }
            else
            {
                // AppUtils.shouldShowAds returned false, so navigation proceeds with no ad work at
                // all.
                if (intent != null)
                {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    /**
     * Facebook counterpart of loadGoogleBannerAd, with the same container lookup, isRetry handling
     * and immediate attach; a failure with isRetry true falls back to the Google banner.
     */
    public void loadFacebookBannerAd(boolean isRetry)
    {
        Logger.log(logTag, "loadFacebookBannerAdd Call");
        adLoaded = false;
        this.isRetry = isRetry;
        if (adLayout == null)
        {
            adLayout = (LinearLayout) findViewById(R.id.adLayout);
            try
            {
                // Software rendering on API 21 and on Nexus devices
                boolean isLollipop = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipop || isNexus)
                {
                    adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
            catch (Exception ex)
            {
                Logger.logException(ex);
            }
        }
        // Both branches below select BANNER_HEIGHT_50, whatever isTablet and isRetry hold.
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        Logger.log("LocalBaseActivity", "isRetry: " + isRetry);
        // The banner of an earlier call is destroyed before its field is replaced.
        if (facebookAdView != null)
        {
            facebookAdView.destroy();
        }
        if (isRetry)
        {
            facebookAdView = new com.facebook.ads.AdView(getHostActivity(), "", isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_50 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        }
        else
        {
            facebookAdView = new com.facebook.ads.AdView(getHostActivity(), "", isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_50 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        }
        facebookAdView.setAdListener(facebookAdListener);
        facebookAdView.loadAd();
        if (adLayout != null)
        {
            adLayout.removeAllViews();
            adLayout.addView(facebookAdView);
            if (adLayout.getVisibility() == View.GONE)
            {
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setRotateEnabled(boolean enabled)
    {
        rotateEnabled = enabled;
    }

    /**
     * Entry point for screens with a banner: it stores the rotation setting, finds the container
     * by layoutId, then either schedules the first load 1.5 seconds later or releases ads when
     * they must not show.
     */
    public void initBannerAdLayout(int layoutId)
    {
        setRotateEnabled(AppUtils.getBoolean(getHostActivity(), "rotate_data", false));
        if (adLayout == null)
        {
            adLayout = (LinearLayout) findViewById(layoutId);
            try
            {
                // Unlike the two banner loaders, this applies the software layer on API 21 and
                // every later level, and on any Nexus model.
                boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");
                if (isLollipopOrLater || isNexus)
                {
                    adLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
            catch (Exception ex)
            {
                Logger.logException(ex);
            }
        }
        try
        {
            if (AppUtils.shouldShowAds(getHostActivity()))
            {
                // Removed, skipped or offline ads clear the container, cancel pending steps and
                // destroy the Google banner through releaseAds.
                if ((AppUtils.isAdRemoved(getHostActivity())) || (AppUtils.isAdSkipped(getHostActivity())) || (!AppUtils.isOnline(getHostActivity())))
                {
                    releaseAds();
                }
                else
                {
                    // Removing first keeps repeated calls from stacking several delayed loads;
                    // only the latest one runs.
                    handler.removeCallbacks(loadAdIfOnlineRunnable);
                    handler.postDelayed(loadAdIfOnlineRunnable, 1500);
                }
            }
            else
            {
                releaseAds();
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    /**
     * All pending ad runnables are cancelled. Views are removed only when reload_ad_view is false;
     * true leaves the layout untouched. collapse true collapses the layout (GONE),
     * while false hides it but keeps its space (INVISIBLE).
     */
    public void removeAdViews(boolean collapse)
    {
        try
        {
            handler.removeCallbacks(loadAdIfOnlineRunnable);
            handler.removeCallbacks(loadAdRunnable);
            handler.removeCallbacks(rotateAdRunnable);
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
        try
        {
            if (!AppUtils.getBoolean(getHostActivity(), "reload_ad_view", false))
            {
                if (adLayout != null)
                {
                    adLayout.removeAllViews();
                    if (collapse)
                    {
                        // Visibility changes only from VISIBLE, so an INVISIBLE container stays
                        // INVISIBLE even when collapse is true.
                        if (adLayout.getVisibility() == View.VISIBLE)
                        {
                            adLayout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        if (adLayout.getVisibility() == View.VISIBLE)
                        {
                            adLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestStoragePermissions(int requestCode)
    {
        // Defaults to true, so the first request asks for both permissions together; the flag is
        // cleared before asking, so later calls with no rationale pending go to settings instead
        // of asking again.
        boolean isFirstTime = AppUtils.getBoolean(getHostActivity(), "firstTimePermission", true);
        // A pending rationale means the user denied that permission before without blocking
        // further requests, so that permission alone is requested again; WRITE is checked before
        // READ.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            android.support.v4.app.ActivityCompat.requestPermissions(getHostActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
        else if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getHostActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            android.support.v4.app.ActivityCompat.requestPermissions(getHostActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
        else if (isFirstTime)
        {
            AppUtils.putBoolean(getHostActivity(), "firstTimePermission", false);
            android.support.v4.app.ActivityCompat.requestPermissions(getHostActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
        else
        {
            // Example: a user who denied both with "don't ask again" gets no rationale for either
            // and isFirstTime is false, so the helper's settings path is used rather than a
            // request the system would deny at once.
            permissionHelper.showPermissionSettings(getHostActivity());
        }
    }

    /**
     * Below API 23 storage permissions are granted at install, so the result is true; from 23 on,
     * WRITE and READ must both be granted.
     */
    public boolean hasStoragePermissions()
    {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                granted = false;
            }
            else if (android.support.v4.content.ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                granted = false;
            }
        }
        return granted;
    }

    public void toggleProgressView(boolean visible)
    {
        try
        {
            if (visible)
            {
                // The view is created once and kept; each show reapplies the theme color, so a
                // changed preference takes effect on the next show.
                if (progressView == null)
                {
                    progressView = new ProgressView(getHostActivity());
                }
                // Color.parseColor throws IllegalArgumentException on a malformed APP_COLOR_THEME
                // value; the catch logs it and the view is not shown. "#424242" is used when the key
                // is unset.
                int color = Color.parseColor(AppUtils.getString(getHostActivity(), "APP_COLOR_THEME", "#424242"));
                progressView.setColor(color);
                progressView.show();
            }
            else
            {
                if (progressView != null)
                {
                    progressView.hide();
                }
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    /**
     * Every context this class uses comes from here; it returns the activity itself.
     */
    public FragmentActivity getHostActivity()
    {
        return this;
    }

    /**
     * Fills adLayout only when online and the container has been found. With reload_ad_view true
     * it builds its own banner; otherwise it attaches the shared view from CacheUtils.
     */
    protected void loadBannerAd()
    {
        if (AppUtils.isOnline(getHostActivity()) && adLayout != null)
        {
            try
            {
                boolean displayAdView = AppUtils.getBoolean(getHostActivity(), "reload_ad_view", false);
                if (displayAdView)
                {
                    // A new request is made only when no Google banner exists or the last load did
                    // not succeed, so a loaded Google banner is kept across calls.
                    if (googleAdView == null || !adLoaded)
                    {
                        // Provider 1 or any unknown value selects Google and 2 selects Facebook;
                        // the true argument allows one fallback to the other network.
                        if (AppUtils.getBannerProvider(getApplicationContext()) == 1)
                        {
                            loadGoogleBannerAd(true);
                        }
                        else if (AppUtils.getBannerProvider(getApplicationContext()) == 2)
                        {
                            loadFacebookBannerAd(true);
                        }
                        else
                        {
                            loadGoogleBannerAd(true);
                        }
                    }
                }
                else
                {
                    // The cached view is attached without a loaded check here; loadAd takes this
                    // path only after CacheUtils.isAdLoaded returned true.
                    Logger.log(logTag, "AddUtils.getAdView Call");
                    adLayout.removeAllViews();
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.addView(CacheUtils.getAdView(getHostActivity()));
                }
            }
            catch (Exception ex)
            {
                Logger.logException(ex);
            }
        }
    }

    /**
     * Central load step used by both runnables. Offline it does nothing and schedules nothing, so
     * polling stops until something calls it again; online, reload_ad_view true hands off to
     * loadBannerAd, otherwise it waits on the CacheUtils ad.
     */
    protected void loadAd()
    {
        if (AppUtils.isOnline(getHostActivity()))
        {
            // Dropping a pending poll first keeps at most one loadAdRunnable queued, however this
            // method was reached.
            handler.removeCallbacks(loadAdRunnable);
            boolean displayAdView = AppUtils.getBoolean(getHostActivity(), "reload_ad_view", false);
            if (displayAdView)
            {
                loadBannerAd();
            }
            else
            {
                if (CacheUtils.isAdLoaded(getHostActivity()))
                {
                    loadBannerAd();
                    adLoaded = true;
                    handler.removeCallbacks(rotateAdRunnable);
                    // Example: the cache is empty at t=0, so it requests and polls; at 1.5 s the
                    // view is ready and attached, and at 4.5 s rotateAdRunnable runs and, with
                    // rotateHidden still true, only makes the container visible.
                    handler.postDelayed(rotateAdRunnable, 3000);
                }
                else
                {
                    // The container is collapsed while waiting so an empty box takes no space;
                    // CacheUtils.requestAd is called again on every poll.
                    adLoaded = false;
                    if (adLayout != null)
                    {
                        if (adLayout.getVisibility() == View.VISIBLE)
                        {
                            adLayout.setVisibility(View.GONE);
                        }
                    }
                    CacheUtils.requestAd(getHostActivity());
                    handler.postDelayed(loadAdRunnable, 1500);
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Cancelling the runnables first keeps delayed steps from touching views after
            // destruction; both banner views are then destroyed and nulled.
            handler.removeCallbacks(loadAdIfOnlineRunnable);
            handler.removeCallbacks(loadAdRunnable);
            handler.removeCallbacks(rotateAdRunnable);
            if (googleAdView != null)
            {
                googleAdView.destroy();
                googleAdView = null;
            }
            if (facebookAdView != null)
            {
                facebookAdView.destroy();
                facebookAdView = null;
            }
            // A dialog still waiting on an interstitial is closed, and the interstitial's later
            // callback no longer reaches this activity.
            showProgressDialog(false);
            if (interstitialAd != null)
            {
                interstitialAd.setAdListener((AdListener) null);
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        try
        {
            // The cached view is paused only when one exists and has loaded, matching the check in
            // onResume.
            if (CacheUtils.hasAdView(getHostActivity()))
            {
                if (CacheUtils.isAdLoaded(getHostActivity()))
                {
                    CacheUtils.pauseAdView(getHostActivity());
                }
            }
            if (googleAdView != null)
            {
                googleAdView.pause();
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // super.onResume() runs before the ad views resume, while onPause pauses them before
        // calling super.onPause().
        super.onResume();
        try
        {
            if (CacheUtils.hasAdView(getHostActivity()))
            {
                if (CacheUtils.isAdLoaded(getHostActivity()))
                {
                    CacheUtils.resumeAdView(getHostActivity());
                }
            }
            if (googleAdView != null)
            {
                googleAdView.resume();
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Public entry for a rotation step: it counts a trigger only when a banner is attached and
     * loaded, and starts the step only when AppUtils reports a rotation is due.
     */
    public void startRotateAd()
    {
        try
        {
            Logger.log(logTag, "rotateAd Call");
            if (adLayout != null && adLoaded)
            {
                Logger.log(logTag, "rotateAd Call with add loaded");
                AppUtils.countRotateTrigger(getHostActivity());
                boolean canShowRotateAd = AppUtils.isRotateDue(getHostActivity());
                if (canShowRotateAd)
                {
                    // rotate_data is read again here, so a preference change since
                    // initBannerAdLayout takes effect.
                    setRotateEnabled(AppUtils.getBoolean(getHostActivity(), "rotate_data", false));
                    Logger.log(logTag, "canShowRotateAd Now");
                    // With rotation disabled, this false makes the immediate run hide the banner
                    // and bring it back three seconds later; with rotate_data true the run just
                    // shows it.
                    rotateHidden = false;
                    handler.removeCallbacks(rotateAdRunnable);
                    handler.post(rotateAdRunnable);
                }
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    /**
     * Tears down banner state: cancels pending steps, collapses the container, destroys the cached
     * view if it loaded, and destroys the Google banner. Repeated calls find the fields null and
     * the callbacks already removed.
     */
    public void releaseAds()
    {
        try
        {
            handler.removeCallbacks(loadAdIfOnlineRunnable);
            handler.removeCallbacks(loadAdRunnable);
            handler.removeCallbacks(rotateAdRunnable);
            if (adLayout != null)
            {
                adLayout.removeAllViews();
                if (adLayout.getVisibility() == View.VISIBLE)
                {
                    adLayout.setVisibility(View.GONE);
                }
            }
            try
            {
                if (CacheUtils.hasAdView(getHostActivity()))
                {
                    if (CacheUtils.isAdLoaded(getHostActivity()))
                    {
                        CacheUtils.destroyAdView(getHostActivity());
                    }
                }
                // Clearing adLoaded makes startRotateAd do nothing and lets loadBannerAd request
                // again.
                adLoaded = false;
                if (googleAdView != null)
                {
                    googleAdView.destroy();
                    googleAdView = null;
                }
            }
            catch (Exception ex)
            {
                Logger.logException(ex);
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    /**
     * Direct-mode trigger: with show_progress true it always goes on to the eligibility check;
     * otherwise only when ads are allowed, the device is online and direct_position is 0.
     * preloadInterstitialIfNeeded covers the navigation mode.
     */
    public void showInterstitialWhenReady()
    {
        boolean isDirectAd = AppUtils.getBoolean(getHostActivity(), "show_progress", false);
        if (isDirectAd)
        {
            showInterstitialIfEligible();
        }
        else
        {
            isDirectAd = AppUtils.shouldShowAds(getHostActivity()) && !AppUtils.isAdRemoved(getHostActivity()) && !AppUtils.isAdSkipped(getHostActivity()) && AppUtils.isOnline(getHostActivity()) && AppUtils.getInt(getHostActivity(), "direct_position", 5) == 0;
            if (isDirectAd)
            {
                showInterstitialIfEligible();
            }
        }
    }

    public void preloadInterstitialIfNeeded()
    {
        // These are the same conditions under which startActivityWithInterstitial uses the
        // preloaded ad: show_progress false, ads allowed, online and direct_position not 0.
        boolean shouldPreload = !AppUtils.getBoolean(getHostActivity(), "show_progress", false) && AppUtils.shouldShowAds(getHostActivity()) && !AppUtils.isAdRemoved(getHostActivity()) && !AppUtils.isAdSkipped(getHostActivity()) && AppUtils.isOnline(getHostActivity()) && AppUtils.getInt(getHostActivity(), "direct_position", 5) != 0;
        if (shouldPreload)
        {
            preloadGoogleInterstitialAd();
        }
    }

    /**
     * Checks ad eligibility, then lets AppUtils refresh its state and count this request before
     * asking whether a direct interstitial is due; only then is one shown or loaded. Because
     * counting comes first, the current request counts toward the threshold.
     */
    public void showInterstitialIfEligible()
    {
        try
        {
            boolean isDirectAd = AppUtils.shouldShowAds(getHostActivity()) && !AppUtils.isAdRemoved(getHostActivity()) && !AppUtils.isAdSkipped(getHostActivity()) && AppUtils.isOnline(getHostActivity());
            if (isDirectAd)
            {
                AppUtils.refreshAdState(getHostActivity());
                AppUtils.countDirectTrigger(getHostActivity());
                isDirectAd = AppUtils.isDirectDue(getHostActivity());
                if (isDirectAd)
                {
                    tryLoadInterstitial();
                }
            }
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    /**
     * Wraps loadInterstitialAd so an exception from the ad library is logged instead of reaching
     * the caller.
     */
    protected void tryLoadInterstitial()
    {
        try
        {
            loadInterstitialAd();
        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    /**
     * Shows the current direct-mode interstitial if already loaded; otherwise shows the progress
     * dialog and starts a new one that shows itself as soon as it loads. The dialog is dismissed
     * on open, on failure or on load.
     */
    protected void loadInterstitialAd()
    {
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            Logger.log(logTag, "interstitialAd Loaded");
            interstitialAd.show();
        }
        else
        {
            Logger.log(logTag, "interstitialAd Load");
            showProgressDialog(true);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(MediaSaver.firstDeviceId).addTestDevice(MediaSaver.secondDeviceId).addTestDevice(MediaSaver.thirdDeviceId).build());
            // onAdClosed is not overridden, so closing this ad simply returns to the current
            // screen.
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                    try
                    {
                        showProgressDialog(false);
                    }
                    catch (Exception ex)
                    {
                        Logger.logException(ex);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    super.onAdFailedToLoad(errorCode);
                    try
                    {
                        showProgressDialog(false);
                    }
                    catch (Exception ex)
                    {
                        Logger.logException(ex);
                    }
                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    try
                    {
                        // The dialog is dismissed before show() so it does not stay over the ad,
                        // and isLoaded() is checked once more before showing.
                        showProgressDialog(false);
                        if (BaseAdActivity.this.interstitialAd.isLoaded())
                        {
                            BaseAdActivity.this.interstitialAd.show();
                        }
                    }
                    catch (Exception ex)
                    {
                        Logger.logException(ex);
                    }
                }
            });
        }
    }
}
