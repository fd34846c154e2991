/*
 * Shows saved frame images full screen, one at a time, with next and previous navigation and
 * share, delete and set-as-wallpaper actions. onCreate reads a start index, a total and an
 * optional JSON-encoded item from the intent, then posts a list reload to the main-thread Handler
 * and wires the views. Because that reload runs later as a posted Runnable, initViews shows the
 * intent item (or tries the index) before the list is filled. currentIndex, totalCount, frameItems
 * and currentItem are shared state: navigation moves the index, loadCurrentItem turns it into
 * currentItem, and displayCurrentImage loads that item through the shared ImageLoader, disabling
 * the action buttons while it loads. A delete reloads the list in mode 1, and handleIndexChange
 * then repositions the index or leaves the screen when nothing is left.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.RequestCodes;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.MediaSaver;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.helper.FrameRegistry;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.model.FrameItem;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.frames.FrameImageUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.zoom.ZoomAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * Progress, permission, ad and host-activity helpers such as toggleProgressView,
 * hasStoragePermissions and getHostActivity are inherited from BaseAdActivity and called
 * throughout.
 */
public class ImageViewsActivity extends BaseAdActivity {


    /**
     * Uses the runtime class, so a subclass would log under its own simple name.
     */
    private String tag = getClass().getSimpleName();

    private ImageView imgNext, imgPrevious, imgShare, imgDelete, imgSetAsWallpaper;

    private ImageView imgFullPhoto;

    private FrameLayout frmNext, frmPrevious, frmShare, frmDelete, frmSetAsWallpaper;

    /**
     * Used in this class only for showMessage, to report missing files and load failures to the
     * user.
     */
    private FrameRegistry messageHelper = new FrameRegistry();

    private boolean imageLoaded = false;

    /**
     * Filled only inside the posted reload Runnable, so it is empty during onCreate, and it stays
     * empty when storage permission is missing.
     */
    private ArrayList<FrameItem> frameItems = new ArrayList<FrameItem>();

    /**
     * Position in frameItems. It starts from the intent's start extra, and showNext and
     * showPrevious only move it within 0..totalCount-1. After a delete it can equal the reduced
     * totalCount until handleIndexChange adjusts it.
     */
    private int currentIndex = 0;

    /**
     * Starts from the intent's total extra and is overwritten with frameItems.size() on every
     * reload.
     */
    private int totalCount = 0;

    /**
     * Item the actions operate on. It may be decoded from the intent before the list exists; while
     * it is null, actionClickListener ignores taps.
     */
    private FrameItem currentItem;

    /**
     * Wraps imgFullPhoto; after each successful load it is refreshed and reset so zoom state
     * matches the new bitmap.
     */
    private ZoomAttacher zoomHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the progress view for any returning result, whatever the request or result code.
        toggleProgressView(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_views);
        // Order matters: the extras set currentIndex and currentItem before anything reads them,
        // imageLoader must exist before initViews can display, and reloadFrameItems only posts its
        // work, so the reload runs after initViews has found the views it touches.
        readIntentExtras();
        initImageLoader();
        reloadFrameItems(0);
        initViews();

        // The banner and interstitial are set up only when AppUtils.shouldShowAds allows it.
        if(AppUtils.shouldShowAds(getHostActivity())) {
            initBannerAdLayout(R.id.adLayout);
            showInterstitialWhenReady();
        }

    }

    @Override
    public void onDestroy() {
        // Wrapped so that a failure while removing ads is logged and does not skip dismissing the
        // dialog or super.onDestroy.
        try {
            removeAdViews(true);
        } catch (Exception e) {
            Logger.logException(e);
        }
        dismissShareDialog();

        super.onDestroy();

    }

    ImageLoader imageLoader;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so posted reloads run on the UI thread after the current callback returns.
     */
    Handler frameListHandler = new Handler();

    /**
     * At most one share dialog is held; showShareDialog dismisses any earlier one before building
     * a new one.
     */
    private android.support.v7.app.AlertDialog shareDialog;



    /**
     * Called after each successful load. With a single item both checks match, because index 0 is
     * also the last index.
     */
    private void updateNavColors() {
        if (currentIndex == totalCount - 1) {
            dimNextArrow();
        }
        if (currentIndex == 0) {
            dimPreviousArrow();
        }

    }

    private void dimNextArrow() {
        int color = Color.parseColor("#4D4D4D");
    }

    private void brightenNextArrow() {
        int color = Color.parseColor("#FFFFFF");
    }

    private void dimPreviousArrow() {
        int color = Color.parseColor("#4D4D4D");
    }

    private void brightenPreviousArrow() {
        int color = Color.parseColor("#FFFFFF");
    }

    /**
     * Moves forward only when the index is below the last one; for example, with totalCount 3 and
     * index 2 it stays at 2. Either branch calls the interstitial and rotation hooks, so every tap
     * reaches the ad logic even when the index does not move.
     */
    private void showNext() {

        if (currentIndex < totalCount - 1) {

            currentIndex++;
            brightenNextArrow();
            brightenPreviousArrow();
            loadCurrentItem();
            showInterstitialIfEligible();
            startRotateAd();

        } else {
            dimNextArrow();
            showInterstitialIfEligible();
            startRotateAd();
        }


    }

    /**
     * Steps back only while the index is above 0. handleIndexChange also calls it after a delete
     * to move to the neighbouring item, and the ad hooks run on every call.
     */
    private void showPrevious() {
        if (currentIndex  >0) {
            currentIndex--;
            brightenNextArrow();
            brightenPreviousArrow();
            loadCurrentItem();
            showInterstitialIfEligible();
            startRotateAd();

        } else {

            dimPreviousArrow();
            showInterstitialIfEligible();
            startRotateAd();
        }
    }

    /**
     * Checks the index against the list size rather than totalCount, so while the posted reload
     * has not yet filled frameItems nothing happens and currentItem keeps its value. A negative
     * index throws from get, and the exception is logged.
     */
    private void loadCurrentItem() {
        try {
            if (frameItems.size() > currentIndex) {
                currentItem = frameItems.get(currentIndex);
                displayCurrentImage();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }


    }

    private void displayCurrentImage() {

        // Clears the previous picture so a stale image is not shown while the next one loads.
        imgFullPhoto.setImageResource(android.R.color.transparent);
        imgFullPhoto.setImageBitmap(null);

        // The load is asynchronous: the listener callbacks below drive the progress view, the
        // action buttons and the zoom reset.
        imageLoader.displayImage(FrameImageUtils.getImageUri(getHostActivity(), currentItem), imgFullPhoto,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Disables the actions while loading, so share, delete and wallpaper
                        // cannot be tapped before the new image appears.
                        toggleProgressView(true);
                        disableActionButtons();

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            toggleProgressView(false);


                            // update recomputes the zoom for the new drawable, and resetScale then
                            // starts it unzoomed.
                            zoomHelper.update();
                            zoomHelper.resetScale();
                            imageLoaded = true;

                            enableActionButtons();


                            updateNavColors();


                        } catch (Exception e) {
                            Logger.logException(e);
                        }


                    }


                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        try {
                            toggleProgressView(false);
                            // Only onLoadingComplete re-enables the actions, so after a failure
                            // they stay disabled until another load succeeds.
                            messageHelper.showMessage(getHostActivity(),
                                    getString(R.string.Fail_to_load_image));
                        } catch (Exception e) {
                            Logger.logException(e);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        try {
                            // A cancelled load also leaves the action buttons disabled.
                            toggleProgressView(false);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }

                    }
                });

    }

    /**
     * The FrameLayouts carry the click listeners, so enabling them rather than the icons is what
     * gates the actions.
     */
    private void enableActionButtons() {
        frmDelete.setEnabled(true);
        frmSetAsWallpaper.setEnabled(true);
        frmShare.setEnabled(true);

    }

    private void disableActionButtons() {

        frmDelete.setEnabled(false);
        frmSetAsWallpaper.setEnabled(false);
        frmShare.setEnabled(false);

    }

    /**
     * The null check turns repeated calls into no-ops. Nulling the field lets the next
     * showShareDialog start fresh, and errors are logged instead of thrown.
     */
    private void dismissShareDialog() {
        try {
            if (shareDialog != null) {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog.cancel();
                shareDialog = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Requires a non-null currentItem, which actionClickListener checks first. A null or empty
     * path shows the "not in memory card" message instead.
     */
    private void onSetAsWallpaperClick() {
        if (!(currentItem.imagePath == null || currentItem.imagePath
                .length() <= 0)) {
            setAsWallpaper(currentItem.imagePath);
        } else {
            messageHelper.showMessage(getHostActivity(),
                    getString(R.string.Picture_not_exist_in_memory_card));
        }
    }


    /**
     * start and total arrive as strings and are parsed with Integer.parseInt, so a non-numeric
     * value throws out of onCreate. FrameCategory holds a FrameItem as JSON; decoding it with Gson
     * sets currentItem, which lets initViews display the item before the list loads.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("start")) {
                this.currentIndex = Integer.parseInt(extras.getString("start"));
            }

            if (extras.containsKey("total")) {
                this.totalCount = Integer.parseInt(extras.getString("total"));
            }

            if (extras.containsKey("FrameCategory")) {
                String frameJson = extras.getString("FrameCategory");
                Logger.log(tag, "FrameCategory Image Deatails::"
                        + frameJson);
                currentItem = new FrameItem();
                Gson gson = new Gson();
                currentItem = gson.fromJson(frameJson,
                        FrameItem.class);

            }

        }
    }


    /**
     * Uses the library's shared singleton; a failure here is logged and leaves imageLoader null.
     */
    private void initImageLoader() {

        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    /**
     * Each action first checks storage permission. If it is missing, the permission is requested
     * and this tap is dropped, so the user must tap again after granting it.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            boolean isPermissionDenied = false;


            if (!hasStoragePermissions()) {
                isPermissionDenied = true;
                requestStoragePermissions(RequestCodes.STORAGE_PERMISSION);

            }


            if (!isPermissionDenied && currentItem != null) {


                if (v == frmDelete) {

                    if (currentItem.imagePath == null
                            || currentItem.imagePath.length() <= 0) {

                        messageHelper.showMessage(getHostActivity(),
                                getString(R.string.Picture_not_exist_in_memory_card));

                    } else {

                        // The file is deleted, and the list is then reloaded in mode 1 so that
                        // handleIndexChange picks which item to show next from the reduced count.
                        File file = new File(currentItem.imagePath);
                        AppUtils.deleteImageFile(getHostActivity(), file);

                        reloadFrameItems(1);



                    }

                } else if (v == frmSetAsWallpaper) {

                    onSetAsWallpaperClick();

                } else if (v == frmShare) {
                    onShareClick();

                }

            }

        }
    };

    /**
     * Only the two navigation frames use this listener; any other view is ignored.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == frmNext) {
                showNext();
            } else if (v == frmPrevious) {
                showPrevious();
            }
        }

    };

    /**
     * Views must be found before any display call. The click listener fields already exist because
     * field initializers run before onCreate.
     */
    private void initViews() {

        imgNext = (ImageView) findViewById(R.id.img_next);

        frmNext = (FrameLayout) findViewById(R.id.frm_next);

        frmNext.setOnClickListener(navClickListener);

        imgPrevious = (ImageView) findViewById(R.id.img_previous);

        frmPrevious = (FrameLayout) findViewById(R.id.frm_previous);

        frmPrevious.setOnClickListener(navClickListener);

        imgShare = (ImageView) findViewById(R.id.imgShare);

        frmShare = (FrameLayout) findViewById(R.id.frmShare);
        frmShare.setOnClickListener(actionClickListener);

        // The layout ids still use the download names even though this frame acts as delete.
        imgDelete = (ImageView) findViewById(R.id.imgDownload);
        // frmDelete is wired as delete, so its icon is swapped to match.
        imgDelete.setImageResource(R.drawable.ic_delete);

        frmDelete = (FrameLayout) findViewById(R.id.frmDownload);
        frmDelete.setOnClickListener(actionClickListener);

        imgSetAsWallpaper = (ImageView) findViewById(R.id.imgSetAsWallpaper);
        frmSetAsWallpaper = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);

        frmSetAsWallpaper.setOnClickListener(actionClickListener);

        imgFullPhoto = (ImageView) findViewById(R.id.imgFullPhoto);
        // CENTER_INSIDE fits the whole image in the view without enlarging it beyond its own size.
        zoomHelper = new ZoomAttacher(imgFullPhoto);
        zoomHelper.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        preloadGoogleInterstitialAd();


        // An item from the intent is shown directly. Otherwise loadCurrentItem runs against the
        // still-empty list and does nothing, and the posted mode-0 reload loads the item later.
        if (currentItem != null) {
            displayCurrentImage();
        } else {
            loadCurrentItem();
        }



    }


    /**
     * Runs after a delete, with totalCount already reduced. If the index equals totalCount, the
     * last item was removed: with nothing left the screen closes through onBackPressed; otherwise
     * showPrevious steps back (3 items at index 2 become total 2, index 1). At index 0 the
     * following item has moved into slot 0 and is loaded in place. In any other case showPrevious
     * moves back one, so deleting index 1 of 4 shows index 0.
     */
    private void handleIndexChange() {


        if (currentIndex == totalCount) {


            if(totalCount == 0) {

                getHostActivity().onBackPressed();

            } else {
                showPrevious();
            }


        } else if (totalCount == 1  && currentIndex == 0) {

            loadCurrentItem();

        } else if (totalCount  > 1 && currentIndex == 0) {

            loadCurrentItem();

        } else {

            showPrevious();
        }
    }

    /**
     * Builds a new dialog each time, after dismissing any earlier one. The target icons hand
     * filePath to MediaSaver, and the icons for apps that are not installed are hidden before the
     * dialog is shown.
     */
    public void showShareDialog(final Activity activity,
                                final String filePath) {
        try {
            dismissShareDialog();

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(AppUtils.getDialogContext(
                    getHostActivity()));

            LayoutInflater inflater = getHostActivity().getLayoutInflater();
            final View dialogView = inflater.inflate(
                    R.layout.dialog_share_photo_layout, null);
            builder.setView(dialogView);

            ImageView cropPhoto = (ImageView) dialogView
                    .findViewById(R.id.crop_photo);

            // drop cached copies so the preview shows the current file
            MemoryCacheUtils.removeFromCache("file://" + filePath, imageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache("file://" + filePath, imageLoader.getDiskCache());
            imageLoader.displayImage("file://" + filePath, cropPhoto);

            ImageView share_facebook = (ImageView) dialogView
                    .findViewById(R.id.share_facebook);
            // This and the next four app-specific icons follow one pattern: dismiss the dialog,
            // show progress, then call MediaSaver.shareImageToApp with a package name. Any
            // exception is logged.
            share_facebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);

                        MediaSaver.shareImageToApp(getHostActivity(), filePath,
                                getString(R.string.app_name),
                                "com.facebook.katana");

                    } catch (Exception e) {
                        Logger.logException(e);
                    }


                }
            });


            ImageView share_whatup = (ImageView) dialogView
                    .findViewById(R.id.share_whatup);
            share_whatup.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    try {
                        dismissShareDialog();
                        toggleProgressView(true);

                        MediaSaver.shareImageToApp(getHostActivity(), filePath,
                                getString(R.string.app_name),
                                "com.whatsapp");


                    } catch (Exception e) {
                        Logger.logException(e);
                    }


                }
            });

            ImageView share_instagram = (ImageView) dialogView
                    .findViewById(R.id.share_instagram);
            share_instagram.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    try {
                        dismissShareDialog();
                        toggleProgressView(true);
                        MediaSaver.shareImageToApp(getHostActivity(), filePath,
                                getString(R.string.app_name),
                                "com.instagram.android");
                    } catch (Exception e) {
                        Logger.logException(e);
                    }


                }
            });

            ImageView share_gplus = (ImageView) dialogView
                    .findViewById(R.id.share_gplus);
            share_gplus.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                        toggleProgressView(true);

                        MediaSaver.shareImageToApp(getHostActivity(), filePath,
                                getString(R.string.app_name),
                                "com.google.android.apps.plus");

                    } catch (Exception e) {
                        Logger.logException(e);
                    }


                }
            });

            ImageView share_twitter = (ImageView) dialogView
                    .findViewById(R.id.share_twitter);
            share_twitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    try {
                        dismissShareDialog();
                        toggleProgressView(true);

                        MediaSaver.shareImageToApp(getHostActivity(), filePath,
                                getString(R.string.app_name),
                                "com.twitter.android");

                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });

            ImageView share_other = (ImageView) dialogView
                    .findViewById(R.id.share_other);
            // The generic target calls MediaSaver.shareImage without a package. Here only the
            // dismiss sits inside the try block.
            share_other.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dismissShareDialog();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }


                    toggleProgressView(true);

                    MediaSaver.shareImage(getHostActivity(), filePath,
                            getString(R.string.app_name));
                }
            });


            //hide those options from share dialog which is not installed on device
            if (AppUtils.isPackageInstalled(getHostActivity(), "com.facebook.katana")) {
                share_facebook.setVisibility(View.VISIBLE);
            } else {
                share_facebook.setVisibility(View.GONE);
            }

            if (AppUtils.isPackageInstalled(getHostActivity(),
                    "com.whatsapp")) {
                share_whatup.setVisibility(View.VISIBLE);
            } else {
                share_whatup.setVisibility(View.GONE);
            }


            if (AppUtils.isPackageInstalled(getHostActivity(),
                    "com.instagram.android")) {
                share_instagram.setVisibility(View.VISIBLE);
            } else {
                share_instagram.setVisibility(View.GONE);
            }


            if (AppUtils.isPackageInstalled(getHostActivity(),
                    "com.google.android.apps.plus")) {
                share_gplus.setVisibility(View.VISIBLE);
            } else {
                share_gplus.setVisibility(View.GONE);
            }

            if (AppUtils.isPackageInstalled(getHostActivity(),
                    "com.twitter.android")) {
                share_twitter.setVisibility(View.VISIBLE);
            } else {
                share_twitter.setVisibility(View.GONE);
            }


            // Button text is colored after show(), because an AlertDialog creates its buttons only
            // when shown. The color comes from the stored APP_COLOR_THEME setting, defaulting to
            // #424242.
            shareDialog = builder.create();
            shareDialog.show();
            int textColor = Color.parseColor(AppUtils.getString(getHostActivity(), "APP_COLOR_THEME", "#424242"));
            shareDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(textColor);
            shareDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(textColor);

        } catch (Exception e) {
            Logger.logException(e);
        }

    }


    /**
     * Only an existing regular file goes ahead; any other path returns without a message. Scanning
     * the file with MediaScannerConnection yields a content Uri, and the callback moves to the UI
     * thread before touching the progress view or starting activities.
     */
    public void setAsWallpaper(String imagePath) {
        try {

            final File file = new File(imagePath);


            if (file.isFile()) {


                android.media.MediaScannerConnection.scanFile(
                        getHostActivity(), new String[]{file.toString()},
                        null,
                        new android.media.MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, final Uri uri) {
                                try {

                                    getHostActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            toggleProgressView(false);
                                            Logger.log(tag,
                                                    "picUri : "
                                                            + uri);


                                            try {


                                                // ACTION_ATTACH_DATA with an image MIME type asks
                                                // the chooser for apps that can use the picture,
                                                // such as wallpaper setters. If launching it throws,
                                                // a plain ACTION_VIEW of the same Uri is tried.
                                                final Intent intent = new Intent(
                                                        Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(uri, "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                ImageViewsActivity.this
                                                        .startActivity(Intent
                                                                .createChooser(intent,
                                                                        "Set as:"));

                                            } catch (Exception e) {


                                                Logger.logException(e);


                                                try {

                                                    final Intent intent = new Intent();
                                                    intent.setAction(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(uri, "image/*");
                                                    startActivity(intent);

                                                } catch (Exception e2) {
                                                    Logger.logException(e2);
                                                }


                                            }

                                        }
                                    });


                                } catch (Exception e) {
                                    // Any error raised in the scan callback, before the work is
                                    // posted, hides the progress and shows the load-failure
                                    // message.
                                    Logger.logException(e);
                                    toggleProgressView(false);
                                    messageHelper
                                            .showMessage(getHostActivity(),
                                                    getString(R.string.Fail_to_load_image));

                                }

                            }
                        });

            }

        } catch (Exception e) {
            Logger.logException(e);
            toggleProgressView(false);
            messageHelper
                    .showMessage(getHostActivity(), getString(R.string.Fail_to_load_image));

        }

    }

    /**
     * The work is posted rather than run inline, so a call from onCreate finishes first. Each run
     * rebuilds frameItems from scratch, which keeps earlier contents from piling up.
     */
    public void reloadFrameItems(final int mode) {
        frameListHandler.post(new Runnable() {


            @Override
            public void run() {

                frameItems.clear();

                // Without storage permission the list stays empty, so totalCount becomes 0.
                if (hasStoragePermissions()) {
                    frameItems.addAll(AppUtils.getSavedFrames());
                }


                totalCount = frameItems.size();

                // Only mode 1 moves the index. Mode 0 refreshes the list and count, and shows the
                // item at the index when no item came with the intent.
                if(mode == 1) {
                    handleIndexChange();
                } else if (currentItem == null) {
                    loadCurrentItem();
                }

            }
        });

    }

    public void preloadGoogleInterstitialAd() {

        try {


            int mainColor = Color.parseColor("#FFFFFF");

        } catch (Exception e) {
            Logger.logException(e);
        }


    }


    /**
     * Same path check as the wallpaper action. currentItem is non-null here because
     * actionClickListener checks it before dispatching.
     */
    public void onShareClick() {
        if (!(currentItem.imagePath == null || currentItem.imagePath
                .length() <= 0)) {

            showShareDialog(getHostActivity(), currentItem.imagePath);

        } else {
            messageHelper.showMessage(getHostActivity(),
                    getString(R.string.Picture_not_exist_in_memory_card));

        }
    }

}
