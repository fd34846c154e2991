/*
 * Runs the app's home screen. Its buttons open a photo picker (camera or gallery), an ideas
 * dialog, saved works and a popup menu. Every storage-dependent action first passes a
 * storage-permission check, and onRequestPermissionsResult maps each request code back to the
 * action to retry it. Launched screens report back through onActivityResult by request code: 191
 * camera, 292 gallery, 9824 editor and 111 connectivity recheck. The camera and gallery paths
 * share photoFile, which onPhotoCaptured reads to open the editor. Alongside this it loads ads and
 * fetches another-apps list over Volley into a horizontal RecyclerView.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.CacheUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.ConnectionUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.ExitTimer;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.MediaSaver;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.RequestCodes;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.UriUtils;
import com.mivotia.photoeditor.forpowerrangers.Idea.AppInfo;
import com.mivotia.photoeditor.forpowerrangers.Idea.ideaGrid;
import com.mivotia.photoeditor.forpowerrangers.adapter.MoreAppsAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The handler, permissionHelper, logTag, toggleProgressView, hasStoragePermissions,
 * requestStoragePermissions, getHostActivity and showInterstitialIfEligible are not declared here
 * and come from BaseAdActivity. The override of tryLoadInterstitial shows that it is declared
 * there too.
 */
public class SplashActivity extends BaseAdActivity implements View.OnClickListener {

    /**
     * View references are filled by findViews. Only menu, start, lets-start, WhatsDp, saved-photo,
     * ideas and save-photo get this activity as click listener; moreAppButton, rateUsButton and
     * menuLogo are only sized and placed.
     */
    ImageView menuButton, startButton, whatsDpButton, savedPhotoButton, letsStartButton, ideasButton, savePhotoButton, moreAppButton, rateUsButton, menuLogo;
    /**
     * Posted on handler after a request-111 result. Nothing happens while still offline, so
     * loadMoreApps runs only if the device is online when the delay ends.
     */
    Runnable connectionCheckTask = new Runnable() {
        @Override
        public void run() {
            // Connectivity is tested when the delayed task runs, not when it is posted, so a
            // connection that comes back during the wait still counts.
            if (AppUtils.isOnline(getHostActivity())) {
                loadMoreApps();
            }
        }
    };
    /**
     * This stays null if initImageLoader catches an exception. checkDataUpdate fetches its own
     * instance instead of reading this field.
     */
    ImageLoader imageLoader;
    /**
     * At most one instance is kept. tryLoadInterstitial and the ideas click destroy the previous
     * one before replacing it, and onDestroy destroys the last.
     */
    public InterstitialAd facebookInterstitialAd;
    /**
     * openCamera sets this to the file the camera should write. The camera and gallery result
     * branches may replace it with a path resolved from the returned Uri, and onPhotoCaptured
     * opens whatever it holds.
     */
    File photoFile;
    /**
     * Set to true in openEditor just before the editor is launched.
     */
    boolean isCropping = false;
    /**
     * Filled in pixels by setupLayoutSizes and used as the base for every percentage size and
     * position there.
     */
    int screenWidth, screenHeight;
    private NativeAdScrollView nativeAdView;
    /**
     * Created in preloadGoogleInterstitialAd; its load callback builds nativeAdView from it.
     */
    private NativeAdsManager nativeAdLoader;
    /**
     * Assigned this in onCreate before any ad or network call, because those calls and the adapter
     * use it as their Context.
     */
    private Activity activity;
    /**
     * Each loadAdMobInterstitial call replaces this with a fresh instance.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    RecyclerView recyclerView;
    /**
     * Rebuilt as an empty list at each loadMoreApps call and filled by the response listener.
     * showMoreAppsList and its click handler read it.
     */
    private ArrayList<AppInfo> moreAppsList;
    private TextView advertisingText;
    /**
     * Created lazily in loadMoreApps and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Retrieve notification extra if notification is generated.
     */
    private void readNotificationExtra() {

        // A launch with no extras did not come from the notification.
        if (getIntent() == null || getIntent().getExtras() == null) {
            // A plain launch stores 0, so a value of 1 left by an earlier notification launch does
            // not carry over.
            AppUtils.putInt(getHostActivity(), "notification_open", 0);
            return;
        }

        // Only the presence of the key matters; its value is never read.
        if (getIntent().hasExtra("notify_open")) {
            AppUtils.putInt(getHostActivity(), "notification_open", 1);
        } else {
            AppUtils.putInt(getHostActivity(), "notification_open", 0);
        }
    }

    /**
     * Must run after setContentView and before setupLayoutSizes, which dereferences these fields
     * without null checks.
     */
    private void findViews() {

        menuButton = (ImageView) findViewById(R.id.imgMenu);
        menuButton.setOnClickListener(this);
        letsStartButton = (ImageView) findViewById(R.id.img_lets_start);
        letsStartButton.setOnClickListener(this);
        startButton = (ImageView) findViewById(R.id.imgStart);
        startButton.setOnClickListener(this);
        whatsDpButton = (ImageView) findViewById(R.id.imgWhatsDp);
        whatsDpButton.setOnClickListener(this);
        savedPhotoButton = (ImageView) findViewById(R.id.imgSavedPhoto);
        savedPhotoButton.setOnClickListener(this);
        ideasButton = (ImageView) findViewById(R.id.img_ideas);
        ideasButton.setOnClickListener(this);
        savePhotoButton = (ImageView) findViewById(R.id.img_save_photo);
        savePhotoButton.setOnClickListener(this);
        moreAppButton = (ImageView) findViewById(R.id.img_more_app);
        rateUsButton = (ImageView) findViewById(R.id.img_rate_us);
        menuLogo = (ImageView) findViewById(R.id.menu_logo);
    }

    private void setupLayoutSizes() {
        // Display.getWidth and getHeight return pixels. On a 1080 x 1920 screen, screenWidth is
        // 1080 and screenHeight is 1920.
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();  // deprecated
        screenHeight = display.getHeight();  // deprecated
        // Multiplying before dividing keeps integer precision. At 1080 x 1920 the logo becomes 216
        // x 384 px, and because both X and Y use screenWidth it sits at (324, 324).
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams(screenWidth * 20 / 100, screenHeight * 20 / 100);
        menuLogo.setLayoutParams(layoutParams);
        menuLogo.setX(screenWidth * 30 / 100);
        menuLogo.setY(screenWidth * 30 / 100);

        RelativeLayout.LayoutParams bigPhotoLayoutParams = new
                RelativeLayout.LayoutParams(screenWidth * 20 / 100, screenHeight * 20 / 100);

        // On 1080 x 1920 this gives 108 x 134 px, since 1920 * 7 / 100 = 134.4 is truncated by
        // integer division.
        RelativeLayout.LayoutParams ideaStart = new
                RelativeLayout.LayoutParams(screenWidth * 10 / 100, screenHeight * 7 / 100);

        RelativeLayout.LayoutParams savePhotoParams = new
                RelativeLayout.LayoutParams(screenWidth * 12 / 100, screenHeight * 6 / 100);

        RelativeLayout.LayoutParams rateus = new
                RelativeLayout.LayoutParams(screenWidth * 12 / 100, screenHeight * 8 / 100);

        RelativeLayout.LayoutParams moreAppStart = new
                RelativeLayout.LayoutParams(screenWidth * 12 / 100, screenHeight * 7 / 100);

        // One LayoutParams object is handed to both views, so they share the same size.
        letsStartButton.setLayoutParams(ideaStart);
        ideasButton.setLayoutParams(ideaStart);
        savePhotoButton.setLayoutParams(savePhotoParams);
        moreAppButton.setLayoutParams(moreAppStart);
        rateUsButton.setLayoutParams(rateus);

        // Heights follow screenHeight, but every X and Y here is a fraction of screenWidth. At
        // width 1080, rate-us lands at (302, 1155) and lets-start at (486, 615).
        rateUsButton.setX(screenWidth * 28 / 100);
        rateUsButton.setY(screenWidth * 107 / 100);

        savePhotoButton.setX(screenWidth * 18 / 100);
        savePhotoButton.setY(screenWidth * 78 / 100);

        ideasButton.setX(screenWidth * 71 / 100);
        ideasButton.setY(screenWidth * 77 / 100);

        letsStartButton.setX(screenWidth * 45 / 100);
        letsStartButton.setY(screenWidth * 57 / 100);

        moreAppButton.setX(screenWidth * 60 / 100);
        moreAppButton.setY(screenWidth * 108 / 100);


    }


    /**
     * Builds a plain-text share intent whose body is the store listing address made from this
     * app's package name, and lets the user pick the target app.
     */
    private void shareApp() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        startActivity(Intent.createChooser(i, "Share via"));
    }

    /**
     * Opens the market: scheme for this package. When no installed app handles that scheme,
     * startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    private void launchMarket() {
        System.out.println("launchMarket........................." + getPackageName());
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    private void initImageLoader() {

        // If the call throws, imageLoader stays null and onCreate carries on.
        try {
            // Failures are only logged, so later code must allow imageLoader to be null.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Shows a full-screen, transparent, untitled dialog with four idea categories. Each entry
     * opens ideaGrid with its own url_path extra under request code REQUEST_IDEAS.
     */
    private void showIdeaDialog() {

        final Dialog dialog = new Dialog(AppUtils.getDialogContext(getHostActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without a window the dialog cannot be styled, so it is never shown.
        if (dialog.getWindow() == null) {
            return;
        }

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogLayout = layoutInflater.inflate(R.layout.dialog_idea, null);

        ImageView ivCloseDialog = (ImageView) dialogLayout.findViewById(R.id.iv_close_dialog);
        LinearLayout llLove = (LinearLayout) dialogLayout.findViewById(R.id.ll_love);
        LinearLayout llEnglish = (LinearLayout) dialogLayout.findViewById(R.id.ll_english);
        LinearLayout llHug = (LinearLayout) dialogLayout.findViewById(R.id.ll_hug);
        LinearLayout llHIndi = (LinearLayout) dialogLayout.findViewById(R.id.ll_hindi);

        // The content is set before show(). The click listeners attached afterwards still work,
        // because taps are handled on the main thread once this method returns.
        dialog.setContentView(dialogLayout);
        dialog.show();
        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        llLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the love and English entries call loadAdMobInterstitial; hug and Hindi go
                // straight on.
                loadAdMobInterstitial();
                // Dismissing first means the dialog is not left on screen behind ideaGrid or the
                // permission prompt.
                dialog.dismiss();
                if (!hasStoragePermissions()) {
                    // A permission result with REQUEST_IDEAS reopens this dialog rather than the
                    // chosen grid, so the user picks the category again.
                    requestStoragePermissions(RequestCodes.REQUEST_IDEAS);
                } else {
                    try {
                        Intent intent = new Intent(getHostActivity(), ideaGrid.class);
                        intent.putExtra("url_path", "love");
                        startActivityForResult(intent, RequestCodes.REQUEST_IDEAS);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        });
        llEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAdMobInterstitial();
                dialog.dismiss();
                if (!hasStoragePermissions()) {
                    requestStoragePermissions(RequestCodes.REQUEST_IDEAS);
                } else {
                    try {
                        Intent intent = new Intent(getHostActivity(), ideaGrid.class);
                        intent.putExtra("url_path", "English");
                        startActivityForResult(intent, RequestCodes.REQUEST_IDEAS);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        });
        llHug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (!hasStoragePermissions()) {
                    requestStoragePermissions(RequestCodes.REQUEST_IDEAS);
                } else {
                    try {
                        Intent intent = new Intent(getHostActivity(), ideaGrid.class);
                        intent.putExtra("url_path", "hug");
                        startActivityForResult(intent, RequestCodes.REQUEST_IDEAS);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        });
        llHIndi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (!hasStoragePermissions()) {
                    requestStoragePermissions(RequestCodes.REQUEST_IDEAS);
                } else {
                    try {

                        Intent intent = new Intent(getHostActivity(), ideaGrid.class);
                        intent.putExtra("url_path", "Hindi");
                        startActivityForResult(intent, RequestCodes.REQUEST_IDEAS);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        });


    }

    /**
     * POSTs to a fixed endpoint and reads the FontView array. Each element becomes AppInfo(name,
     * logo, package, image), in server order, before showMoreAppsList runs. Errors are only
     * printed, so the list stays hidden or empty.
     */
    private void loadMoreApps() {
        moreAppsList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://moreapps.example/moreapps/apps.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            System.out.println("response" + " -->  " + response);
                            JSONObject jobj = new JSONObject(response);
                            // optJSONArray returns null when the key is missing or not an array.
                            // The loop's length() call then throws, the catch prints the message,
                            // and showMoreAppsList is never reached.
                            JSONArray jsonArray = jobj.optJSONArray("FontView");
                            System.out.println("jsonArray" + " -->  " + jsonArray);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                // optString yields an empty string for a missing key, so an
                                // element lacking "package" still adds an entry, with an empty
                                // package name. For example, three array elements give three
                                // entries.
                                moreAppsList.add(new AppInfo(json.optString("name"), json.optString("logo"), json.optString("package"), json.optString("image")));

                            }
                            showMoreAppsList();
                        } catch (final Exception e) {
                            System.out.println("response" + " --> " + e.getMessage());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("response" + " --> " + error.getMessage());
                    }
                }

        ) {
        };
        // Volley's DefaultRetryPolicy grows the timeout by timeout * multiplier on each retry.
        // With 60000 ms, one retry and 1.0, the first try waits 60 s and the single retry waits
        // 120 s before the error listener fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        // Volley delivers the listeners on the main thread, so the callbacks can touch
        // recyclerView and advertisingText directly. One queue serves every call and stops in
        // onDestroy.
        if (requestQueue == null) {
            // Uses the activity field, so this must not run before onCreate assigns it.
            requestQueue = Volley.newRequestQueue(activity);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * The adapter and the click handler both read moreAppsList, so a click position indexes the same
     * list the adapter shows.
     */
    private void showMoreAppsList() {
        // A fresh adapter is built on every successful response, replacing any earlier one on the
        // RecyclerView.
        advertisingText.setVisibility(View.VISIBLE);
        MoreAppsAdapter adapter = new MoreAppsAdapter(activity,
                moreAppsList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MoreAppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the web store listing for the tapped app through ACTION_VIEW, using the
                // package name stored from the response.
                final String appPackageName = moreAppsList.get(position).getPackageName();
                Intent playIntent = new Intent(Intent.ACTION_VIEW);
                playIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(playIntent);
            }
        });
    }

    /**
     * The popup is anchored to menuButton, whatever view is passed in. Returning true marks every
     * item click as handled, including ids that match no case.
     */
    private void showPopupMenu(View anchor) {

        PopupMenu popup = new PopupMenu(this, menuButton);
        popup.getMenuInflater().inflate(R.menu.menu_more, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.m_rate:
                        launchMarket();
                        break;
                    case R.id.m_more:
                        try {
                            // The progress view stays up until something calls
                            // toggleProgressView(false), as onActivityResult, onBackPressed and
                            // the catch paths in openCamera and openGallery do.
                            toggleProgressView(true);
                            MediaSaver.openMoreApps(getHostActivity());
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        break;
                    case R.id.m_share:
                        shareApp();
                        break;

                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * A null or empty path shows the missing-picture message. Otherwise the filesystem path, not a
     * Uri string, is passed as "image_uri" to Edit_photo under request 9824. In onActivityResult,
     * RESULT_OK from that request finishes this screen; any other result may show an interstitial.
     */
    private void openEditor(String imagePath) {

        if (imagePath == null || imagePath.length() == 0) {
            permissionHelper.showMessage(getHostActivity(), getString(R.string.Picture_not_exist_in_memory_card));
            return;
        }
        Logger.log(logTag, "cropp_path::" + imagePath);
        isCropping = true;
        Intent intent = new Intent(getHostActivity(), Edit_photo.class);
        intent.putExtra("image_uri", imagePath);
        startActivityForResult(intent, 9824);
    }

    /**
     * Opens the idea dialog when storage permission is held. Otherwise it requests the permission
     * with REQUEST_IDEAS, whose result calls this method again.
     */
    public void showIdeaDialogWithPermission() {

        if (!hasStoragePermissions()) {
            requestStoragePermissions(RequestCodes.REQUEST_IDEAS);
        } else {
            try {
                showIdeaDialog();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Creates and loads a new AdMob interstitial on each call, and the listener shows it as soon
     * as it has loaded.
     */
    public void loadAdMobInterstitial() {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Set the ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(adRequest);

        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adMobInterstitial.show();
            }
        });
    }

    /**
     * Creates the target file, hands its Uri to the camera app as EXTRA_OUTPUT and starts it under
     * request 191.
     */
    public void openCamera() {
        try {
            toggleProgressView(true);
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);

            // Kept in the field so the request-191 result can check whether the camera wrote to
            // this file.
            photoFile = AppUtils.createImageFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.log(logTag, "SDK >= N 24");
                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", photoFile));
            } else {
                Logger.log(logTag, "SDK: " + Build.VERSION.SDK_INT);
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
            // A failure anywhere in this method is logged and takes the progress view down.
            startActivityForResult(i, 191);
        } catch (Exception e) {
            Logger.logException(e);
            toggleProgressView(false);
        }
    }

    /**
     * Asks any content picker for an image under request 292. The progress view is hidden again in
     * onActivityResult, or in the catch if the launch fails.
     */
    public void openGallery() {
        try {
            toggleProgressView(true);
            Intent i = new Intent();

            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivityForResult(i, 292);
        } catch (Exception e) {
            Logger.logException(e);
            toggleProgressView(false);
        }
    }

    /**
     * Reads photoFile, which the camera or gallery result has already set or cleared. It opens the
     * editor only when the file exists on disk, and otherwise shows the missing-picture message.
     */
    public void onPhotoCaptured() {

        String file_path = null;

        if (photoFile == null || !photoFile.exists()) {
            permissionHelper.showMessage(getHostActivity(), getString(R.string.Picture_not_exist_in_memory_card));
        } else {
            file_path = photoFile.getAbsolutePath();
            Logger.log(logTag, "file_path::" + file_path);
            openEditor(file_path);
        }
    }

    /**
     * Loads up to five native ads. When they arrive, a horizontally scrolling ad view of type
     * HEIGHT_120 replaces anything already in the native_ad layout; load errors are ignored.
     */
    public void preloadGoogleInterstitialAd() {
        nativeAdLoader = new NativeAdsManager(activity, "", 5);
        nativeAdLoader.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                nativeAdView = new NativeAdScrollView(activity, nativeAdLoader, NativeAdView.Type.HEIGHT_120);
                // This runs in the load callback, so setContentView must already have been called
                // for the lookup to succeed.
                LinearLayout nativeAdLayout = (LinearLayout) findViewById(R.id.native_ad);
                // Add the ad view to your activity layout
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(nativeAdView);
            }

            @Override
            public void onAdError(com.facebook.ads.AdError error) {

            }
        });

        nativeAdLoader.loadAds(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
    }

    //Pick image from camera or gallery
    public void showPickPhotoDialog() {
        // Builds a full-screen, transparent pick dialog with typefaces from AppUtils. Either
        // choice dismisses it before starting the permission-checked camera or gallery path.
        final Dialog dialog = new Dialog(AppUtils.getDialogContext(getHostActivity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogLayout = layoutInflater.inflate(R.layout.dialog_pick_photo, null);
        TextView tvTitleText = (TextView) dialogLayout.findViewById(R.id.tvTitleText);
        tvTitleText.setTypeface(AppUtils.getTitleTypeface(getHostActivity()));
        ImageView ivCloseDialog = (ImageView) dialogLayout.findViewById(R.id.iv_close_dialog);
        LinearLayout llPickFromCamera = (LinearLayout) dialogLayout.findViewById(R.id.ll_select_from_camera);
        LinearLayout llPickFromGallery = (LinearLayout) dialogLayout.findViewById(R.id.ll_select_from_gallery);
        TextView tvCamera = (TextView) dialogLayout.findViewById(R.id.tvcamera);
        tvCamera.setTypeface(AppUtils.getTextTypeface(getHostActivity()));
        TextView tvGallery = (TextView) dialogLayout.findViewById(R.id.tvgallery);
        tvGallery.setTypeface(AppUtils.getTextTypeface(getHostActivity()));

        dialog.setContentView(dialogLayout);
        dialog.show();
        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        llPickFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openGalleryWithPermission();
            }
        });
        llPickFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // show a message if the device doesn't have a camera
                if (!AppUtils.hasCamera(getHostActivity())) {
                    permissionHelper.showMessage(getHostActivity(), getString(R.string.camera_not_found));
                    return;
                }
                // Only reached when a camera exists. Storage permission is still checked inside,
                // and its result retries through REQUEST_CAMERA.
                openCameraWithPermission();
            }
        });
    }

    /**
     * The stored and current dates are kept as dd-MM-yyyy and converted to yyyy-MM-dd for
     * getDaysBetween. When more than 7 days have passed, all image caches are cleared. For
     * example, 8 days clears them and exactly 7 does not.
     */
    public void checkDataUpdate() {
        // With no stored value, the built-in default string is compared against today.
        String last_update = AppUtils.getString(getApplicationContext(), "last_user_update", "01-01-2016");
        String current_update = AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy");
        int day_different = AppUtils.getDaysBetween(AppUtils.convertDateFormat(last_update, "dd-MM-yyyy", "yyyy-MM-dd"), AppUtils.convertDateFormat(current_update, "dd-MM-yyyy", "yyyy-MM-dd"));
        // Log
        Logger.log(logTag, "last_update:" + last_update);
        Logger.log(logTag, "current_update:" + current_update);
        Logger.log(logTag, "day_different:" + day_different);
        if (day_different > 7) {
            try {
                ImageLoader loader = ImageLoader.getInstance();
                if (loader != null) {
                    loader.clearDiscCache();
                    loader.clearDiskCache();
                    loader.clearMemoryCache();

                    // Update the last user update.
                    AppUtils.putString(getApplicationContext(), "last_user_update", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress view is hidden for every result, including cancelled ones, before the
        // request code is checked.
        toggleProgressView(false);
        try {
            if (requestCode == 9824) {
                if (resultCode == Activity.RESULT_OK) {
                    // A successful edit closes this screen as well. A cancelled or failed edit
                    // stays here and gives the base class a chance to show an interstitial.
                    getHostActivity().finish();
                } else {
                    showInterstitialIfEligible();
                }

            } else if (requestCode == 111) {
                // Removing the pending check first means several request-111 results within 2 s
                // lead to a single check, 2 s after the last one.
                handler.removeCallbacks(connectionCheckTask);
                // Verify network connection after 2000 ms
                handler.postDelayed(connectionCheckTask, 2000L);
            } else {

                if (requestCode == 191) { // From camera
                    if (resultCode == Activity.RESULT_OK) {
                        // When the expected output file is missing, the returned data Uri is
                        // resolved to a path by UriUtils.getPath. A null or empty path leaves
                        // photoFile as it was, and onPhotoCaptured then reports the missing
                        // picture.
                        if (photoFile == null || !photoFile.exists()) {
                            if (data != null && data.getData() != null) {
                                // process fileUri here
                                Uri fileUri = data.getData();
                                Logger.log(logTag, "fileUri Temp : " + fileUri.getPath());
                                String filePath = UriUtils.getPath(getHostActivity(), fileUri);
                                if (filePath != null && filePath.length() != 0) {
                                    photoFile = new File(filePath);
                                    Logger.log(logTag, "fileUri : " + photoFile.getAbsolutePath());
                                }
                            }
                        }
                        onPhotoCaptured();
                    }
                } else if (requestCode == 292) { // From gallery
                    if (resultCode == Activity.RESULT_OK) {
                        // Cleared first so a leftover camera file is never opened for a gallery
                        // pick whose Uri cannot be resolved; onPhotoCaptured then shows the
                        // message instead.
                        photoFile = null;
                        if (data != null && data.getData() != null) {
                            // process fileUri here
                            Uri fileUri = data.getData();
                            Logger.log(logTag, "tmp_fileUri : " + fileUri.getPath());
                            String selectedImagePath = UriUtils.getPath(getHostActivity(), fileUri);
                            if (selectedImagePath != null && selectedImagePath.length() != 0) {
                                // process fileUri here
                                Logger.log(logTag, "selectedImagePath : " + selectedImagePath);
                                photoFile = new File(selectedImagePath);
                                Logger.log(logTag, "fileUri : " + photoFile.getAbsolutePath());
                            }
                        }
                        onPhotoCaptured();
                    }

                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * The first press while ExitTimer is idle starts a 3 s timer. Both branches then navigate the
     * same way: online goes to ExitMoreApp and finishes this screen, offline uses the default back
     * behaviour, each with the slide animation.
     */
    @Override
    public void onBackPressed() {

        toggleProgressView(false);
        if (!ExitTimer.isRunning()) {
            ExitTimer.start(3000L);
            if (ConnectionUtils.isNetworkAvailable(this)) {
                startActivity(new Intent(this, ExitMoreApp.class));
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

            }
            return;
        }
        if (ConnectionUtils.isNetworkAvailable(this)) {
            startActivity(new Intent(this, ExitMoreApp.class));
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        }
    }

    /**
     * Every click, whatever the view, resets Common_Counter to 0 and registers a click before
     * dispatch. A failure there is logged and does not stop the switch.
     */
    @Override
    public void onClick(View view) {

        try {
            AppUtils.putInt(getHostActivity(), "Common_Counter", 0);
            AppUtils.registerClick(getHostActivity());
        } catch (Exception e) {
            Logger.logException(e);
        }

        // advertisingText also uses this listener, but its id matches no case, so tapping it only
        // runs the counter steps above.
        switch (view.getId()) {

            case R.id.img_save_photo:
            case R.id.imgSavedPhoto:
                openMyWorks();
                break;
            case R.id.imgMenu:
                showPopupMenu(view);
                break;


            // The ideas dialog opens only after the new interstitial fails to load or is
            // dismissed. A loaded ad is shown straight away, so the dialog waits behind it.
            case R.id.img_ideas:
            case R.id.imgWhatsDp:

                // The instance made in tryLoadInterstitial or by an earlier tap is destroyed
                // before it is replaced, and onDestroy destroys the most recent one.
                if (facebookInterstitialAd != null) {
                    facebookInterstitialAd.destroy();
                }
                facebookInterstitialAd = new InterstitialAd(this, "");

                // Set listeners for the Interstitial Ad
                facebookInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        facebookInterstitialAd.show();

                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                        // Interstitial ad failed to load
                        showIdeaDialogWithPermission();

                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                        showIdeaDialogWithPermission();

                    }
                });
                // Loading is asynchronous, so the listener callbacks run after this case has
                // returned.
                facebookInterstitialAd.loadAd();
                break;
            case R.id.img_lets_start:
            case R.id.imgStart:
                showPickPhotoDialog();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before preloadGoogleInterstitialAd and findViews, because both
        // look up views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        activity = this;
        preloadGoogleInterstitialAd();
        // Interstitial ad
        tryLoadInterstitial();
        // Read notification data
        readNotificationExtra();
        // Read screen size
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screen_width = displayMetrics.widthPixels;
            int screen_height = displayMetrics.heightPixels;
            int screen_density = displayMetrics.densityDpi;
            // On a 1080 x 1920 screen at 480 dpi this stores " (1080 X 1920 Dpi-480)".
            String information = " (" + screen_width + " X " + screen_height + " Dpi-" + screen_density + ")";
            AppUtils.putString(getHostActivity(), "screen_information", information);

            // Written only when empty, so the first launch's date is kept on later launches.
            if (AppUtils.getString(getHostActivity(), "last_user_ad_update_date", "").length() == 0) {
                AppUtils.putString(getApplicationContext(), "last_user_ad_update_date", AppUtils.formatDate(new Date().getTime(), "dd-MM-yyyy"));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        initImageLoader();
        // findViews must run before setupLayoutSizes, which uses the view fields it sets.
        findViews();
        setupLayoutSizes();
        // The permission-required flag is only cleared here, never set to true.
        if (hasStoragePermissions()) {
            AppUtils.setPermissionRequired(getHostActivity(), false);
        }
        checkDataUpdate();
        AppUtils.putBoolean(getHostActivity(), "show_progress", true);
        AppUtils.putInt(getHostActivity(),"direct_position",5);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        advertisingText = (TextView)findViewById(R.id.tvAdvertising);
        advertisingText.setOnClickListener(this);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(this);
        horizontalLayoutManagaer.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Offline at start, the list is not requested here. Only the delayed check after a
        // request-111 result calls loadMoreApps again.
        if (ConnectionUtils.isNetworkAvailable(activity)) {
            loadMoreApps();
            advertisingText.setVisibility(View.VISIBLE);
        }else {
            Toast.makeText(activity,"Please cheked your internet connection!!",Toast.LENGTH_SHORT).show();
            advertisingText.setVisibility(View.GONE);
        }
    }

    /**
     * Offline shows a toast and returns before the progress view is turned on, so no spinner is
     * left on screen.
     */
    public void onClickMoreApps(View view) {
        try {
            if (!AppUtils.isOnline(getHostActivity())) {
                AppUtils.showToast(getHostActivity(), getString(R.string.connection_not_available));
                return;
            }
            toggleProgressView(true);
            MediaSaver.openMoreApps(getHostActivity());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void onClickRateUs(View view) {
        try {
            if (!AppUtils.isOnline(getHostActivity())) {
                AppUtils.showToast(getHostActivity(), getString(R.string.connection_not_available));
                return;
            }
            // The open count is set to -1 before the rating screen opens.
            AppUtils.putInt(getHostActivity(), "app_open_count", -1);
            toggleProgressView(true);
            MediaSaver.rateApp(getHostActivity());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void onClickShareApp(View view) {
        try {
            if (!AppUtils.isOnline(getHostActivity())) {
                AppUtils.showToast(getHostActivity(), getString(R.string.connection_not_available));
                return;
            }
            // Same guard as the other click handlers: the progress view is shown only once the
            // device is online.
            toggleProgressView(true);
            MediaSaver.shareApp(getHostActivity());
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // The ad view is released and the queued connectivity check is removed, so
        // connectionCheckTask cannot call loadMoreApps on a destroyed activity. The request queue
        // is then stopped.
        try {
            CacheUtils.destroyAdView(getHostActivity());
            handler.removeCallbacks(connectionCheckTask);
            if (requestQueue != null) {
                requestQueue.stop();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Destroy the interstitial ad
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each code retries the action that requested it. The decision rests on
        // hasStoragePermissions, not on grantResults, and a denial does nothing.
        if (requestCode == RequestCodes.REQUEST_MY_WORKS) {
            if (hasStoragePermissions()) {
                openMyWorks();
            }
        } else if (requestCode == RequestCodes.REQUEST_GALLERY) {
            if (hasStoragePermissions()) {
                openGalleryWithPermission();
            }
        } else if (requestCode == RequestCodes.REQUEST_CAMERA) {
            if (hasStoragePermissions()) {
                openCameraWithPermission();
            }
        } else if (requestCode == RequestCodes.REQUEST_IDEAS) {
            if (hasStoragePermissions()) {
                showIdeaDialogWithPermission();
            }
        }
    }

    /**
     * Called from onCreate. A loaded ad is shown immediately, and a load error is silently
     * ignored.
     */
    @Override
    public void tryLoadInterstitial() {
        // Instantiate the interstitial ad, destroying the one it replaces.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        facebookInterstitialAd = new InterstitialAd(this, "");

        // Set listeners for the Interstitial Ad
        facebookInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                facebookInterstitialAd.show();

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Interstitial ad failed to load
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }
        });

        facebookInterstitialAd.loadAd();
    }

    /**
     * A permission result with REQUEST_CAMERA calls this method again, and exceptions from
     * openCamera are logged.
     */
    public void openCameraWithPermission() {
        if (!hasStoragePermissions()) {
            requestStoragePermissions(RequestCodes.REQUEST_CAMERA);
        } else {
            try {
                openCamera();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * A permission result with REQUEST_GALLERY calls this method again, which leads to
     * openGallery's request 292.
     */
    public void openGalleryWithPermission() {
        if (!hasStoragePermissions()) {
            requestStoragePermissions(RequestCodes.REQUEST_GALLERY);
        } else {
            try {
                openGallery();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Saved-photo buttons and permission results with REQUEST_MY_WORKS both land here.
     * MyWorksActivity is started under that same code.
     */
    public void openMyWorks() {
        if (!hasStoragePermissions()) {
            requestStoragePermissions(RequestCodes.REQUEST_MY_WORKS);
        } else {
            try {
                Intent intent = new Intent(getHostActivity(), MyWorksActivity.class);
                startActivityForResult(intent, RequestCodes.REQUEST_MY_WORKS);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
}
