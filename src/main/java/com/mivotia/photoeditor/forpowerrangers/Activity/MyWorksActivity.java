/*
 * Shows the user's saved frames as a paged grid of nine image slots and opens a chosen frame in
 * ImageViewsActivity. loadFrames posts a task that refills the shared frames list from
 * AppUtils.getSavedFrames and calls changePage. changePage clears every slot, moves pageIndex
 * according to its action code, and then has loadPageImages bind the frames from pageIndex *
 * pageSize onward to the slots through ImageLoader. Each slot's tag holds its FrameItem, which the
 * image click listener reads before computing the absolute index it passes on. Returning from that
 * screen with request code 555 reloads the list and steps back a page if the current one became
 * empty.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.RequestCodes;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.helper.FrameRegistry;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.frames.FrameImageUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.model.FrameItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Keeps nine parallel ImageView and ProgressBar pairs in fields. Slot n shows the frame at
 * pageIndex * pageSize + (n - 1), so pageSize has to stay equal to the number of slots for the
 * index math in the click listener and in loadPageImages to line up.
 */
public class MyWorksActivity extends BaseAdActivity {

    // region Variable Declaration

    private ImageView image01;
    private ImageView image02;
    private ImageView image03;
    private ImageView image04;
    private ImageView image05;
    private ImageView image06;
    private ImageView image07;
    private ImageView image08;
    private ImageView image09;

    /**
     * The previous and next containers share pageClickListener, which tells them apart by
     * comparing the clicked view against these fields.
     */
    private FrameLayout previousButton;
    private FrameLayout nextButton;
    private ImageView previousIcon;
    private ImageView nextIcon;
    private TextView pageText;

    /**
     * Shown only while the loaded frames list is empty; updateEmptyView toggles it after each
     * load.
     */
    private TextView noMediaText;

    /**
     * Each bar overlays the matching image slot and is visible only while ImageLoader is loading
     * that slot.
     */
    private ProgressBar progressBar01;
    private ProgressBar progressBar02;
    private ProgressBar progressBar03;
    private ProgressBar progressBar04;
    private ProgressBar progressBar05;
    private ProgressBar progressBar06;
    private ProgressBar progressBar07;
    private ProgressBar progressBar08;
    private ProgressBar progressBar09;

    /**
     * Used as the tag for every Logger call in this activity.
     */
    private String className = getClass().getSimpleName();

    private FrameRegistry frameRegistry = new FrameRegistry();
    /**
     * Created during activity construction on the main thread, so the work that loadFrames posts
     * runs on the main looper after the current callback returns.
     */
    private Handler frameListHandler = new Handler();

    /**
     * The list shared by the whole screen. loadFrames clears and refills it, loadPageImages reads
     * a nine-item window of it, and the slot tags point at its items.
     */
    private ArrayList<FrameItem> frames = new ArrayList<>();

    ImageLoader imageLoader;

    /**
     * Items per page, matching the nine slots. pageIndex is zero-based and pageText shows it plus
     * one.
     */
    private int pageSize = 9;
    private int pageIndex = 0;
    /**
     * Set to frames.size() only in loadPageImages, and only when the list is non-empty, so it
     * keeps its last non-zero value if the list later empties. The page listener ignores clicks
     * while it is still 0, that is, before any frame has been shown.
     */
    private int totalCount = 0;

    // endregion

    // region Image and page click Listener

    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without storage permission the click only triggers the permission request and is
            // otherwise dropped; the user has to tap again once permission is granted.
            boolean frameStoragePermissionDenied = false;
            if (!MyWorksActivity.this.hasStoragePermissions()) {
                frameStoragePermissionDenied = true;
                requestStoragePermissions(RequestCodes.STORAGE_PERMISSION);
            }

            if (!frameStoragePermissionDenied) {
                // loadPageImages sets the tag and clearImages clears it, so a slot past the end of
                // the list on the last page has a null tag and only logs.
                FrameItem frameItem = (FrameItem) v.getTag();

                if (frameItem != null) {
                    // Absolute index in frames is the page start plus the slot offset. For
                    // example, on pageIndex 2 tapping image04 gives 2 * 9 + 3 = 21, while image01
                    // keeps the page start unchanged.
                    int frameIndex = pageIndex * pageSize;

                    if (v == image01) {
                    } else if (v == image02) {
                        frameIndex++;
                    } else if (v == image03) {
                        frameIndex = frameIndex + 2;
                    } else if (v == image04) {
                        frameIndex = frameIndex + 3;
                    } else if (v == image05) {
                        frameIndex = frameIndex + 4;
                    } else if (v == image06) {
                        frameIndex = frameIndex + 5;
                    } else if (v == image07) {
                        frameIndex = frameIndex + 6;
                    } else if (v == image08) {
                        frameIndex = frameIndex + 7;
                    } else if (v == image09) {
                        frameIndex = frameIndex + 8;
                    }
                    openFrameCategory(frameItem, frameIndex);
                } else {
                    Logger.log(className, "No photo");
                }
            }
        }
    };

    /**
     * Moves one page forward or back and refreshes the slots through changePage. Every handled
     * path also calls preloadGoogleInterstitialAd, including the ones that stop at the first or
     * last page.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (totalCount != 0) {
                if (view == nextButton) {

                    Logger.log(className, "page number:" + totalCount / pageSize);

                    // When the count isn't a multiple of nine, integer division gives the last
                    // page index. With 20 frames, 20 / 9 = 2, so pages 0, 1 and 2 exist and next
                    // stops at 2.
                    if (pageIndex == totalCount / pageSize) {

                        tintLastPageButton();
                        tintFirstPageButtonAlt();
                        preloadGoogleInterstitialAd();
                        return;
                    }

                    // Covers counts that are exact multiples of nine, where the division above
                    // points one past the last page. With 18 frames, 18 / 9 = 2, but on pageIndex
                    // 1 the size equals (1 + 1) * 9 = 18, so next stops there.
                    if (frames.size() == (pageIndex + 1) * pageSize) {

                        tintLastPageButton();
                        tintFirstPageButtonAlt();
                        preloadGoogleInterstitialAd();
                        return;
                    } else {

                        tintPageButton();
                        tintFirstPageButtonAlt();
                        // changePage(1) increments pageIndex itself before redrawing, so pageIndex
                        // must not be changed here as well.
                        changePage(1);
                        tintFirstPageButtonAlt();
                        preloadGoogleInterstitialAd();
                        return;
                    }
                } else if (view == previousButton) {

                    // Already on the first page, so there is nothing to go back to; pageIndex
                    // never goes below 0 through this button.
                    if (pageIndex == 0) {

                        tintFirstPageButton();
                        tintFirstPageButtonAlt();
                        preloadGoogleInterstitialAd();
                        return;
                    }

                    tintPageButton();
                    tintFirstPageButtonAlt();
                    // This path is also reached through performClick from changePage(2) when a
                    // reload leaves the current page empty.
                    changePage(-1);
                    tintFirstPageButtonAlt();
                    preloadGoogleInterstitialAd();
                    return;
                }
                return;
            } else {
                // totalCount stays 0 until a non-empty list has been shown once, so paging does
                // nothing before then.
                Logger.log(className, "total page is " + totalCount);
                return;
            }
        }
    };

    // endregion

    // region Helper Method

    private void openFrameCategory(FrameItem frameItem, int start) {
        // The frame travels as a Gson JSON string, while start and total are sent as decimal
        // strings rather than ints, so the receiving screen has to parse them. Request code 555
        // must match the case in onActivityResult, which reloads the list when that screen
        // returns. Any exception here is logged and the screen is not opened.
        try {
            String frameJson = new Gson().toJson(frameItem);
            Logger.log(className, "FrameCategory::" + frameJson);
            Intent intent = new Intent(MyWorksActivity.this, ImageViewsActivity.class);
            intent.putExtra("start", "" + start);
            intent.putExtra("total", "" + totalCount);
            intent.putExtra("FrameCategory", frameJson);
            startActivityForResult(intent, 555);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void initImageLoader() {
        try {
            // This must be set before the first page loads, because clearImages and loadPageImages
            // call through imageLoader. The load is posted, so it runs after this anyway. If
            // this throws, the field stays null and those calls raise exceptions that their
            // callers only log.
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void tintFirstPageButton() {
        Color.parseColor("#4D4D4D");
    }

    private void tintLastPageButton() {
        Color.parseColor("#4D4D4D");
    }

    private void tintPageButton() {
        Color.parseColor("#424242");
    }

    private void tintFirstPageButtonAlt() {
        Color.parseColor("#424242");
    }

    /**
     * Must run after setContentView, since every lookup assumes that layout. It hides the no-media
     * text, the page label and all progress bars until a load decides what to show.
     */
    private void initViews() {

        noMediaText = ((TextView) findViewById(R.id.imgNoMedia));
        noMediaText.setBackgroundResource(R.drawable.bg_white);
        noMediaText.setText(R.string.no_download);
        noMediaText.setVisibility(View.GONE);

        pageText = (TextView) findViewById(R.id.txt_page);
        // INVISIBLE rather than GONE, so the label still takes its space in the layout.
        pageText.setVisibility(View.INVISIBLE);

        nextIcon = (ImageView) findViewById(R.id.img_next);
        nextButton = (FrameLayout) findViewById(R.id.frm_next);
        nextButton.setOnClickListener(pageClickListener);

        previousIcon = (ImageView) findViewById(R.id.img_previous);
        previousButton = (FrameLayout) findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(pageClickListener);

        image01 = (ImageView) findViewById(R.id.image01);
        image01.setOnClickListener(imageClickListener);
        image02 = (ImageView) findViewById(R.id.image02);
        image02.setOnClickListener(imageClickListener);
        image03 = (ImageView) findViewById(R.id.image03);
        image03.setOnClickListener(imageClickListener);
        image04 = (ImageView) findViewById(R.id.image04);
        image04.setOnClickListener(imageClickListener);
        image05 = (ImageView) findViewById(R.id.image05);
        image05.setOnClickListener(imageClickListener);
        image06 = (ImageView) findViewById(R.id.image06);
        image06.setOnClickListener(imageClickListener);
        image07 = (ImageView) findViewById(R.id.image07);
        image07.setOnClickListener(imageClickListener);
        image08 = (ImageView) findViewById(R.id.image08);
        image08.setOnClickListener(imageClickListener);
        image09 = (ImageView) findViewById(R.id.image09);
        image09.setOnClickListener(imageClickListener);

        progressBar01 = (ProgressBar) findViewById(R.id.progressBar01);
        progressBar01.setVisibility(View.GONE);
        progressBar02 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar02.setVisibility(View.GONE);
        progressBar03 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar03.setVisibility(View.GONE);
        progressBar04 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar04.setVisibility(View.GONE);
        progressBar05 = (ProgressBar) findViewById(R.id.progressBar05);
        progressBar05.setVisibility(View.GONE);
        progressBar06 = (ProgressBar) findViewById(R.id.progressBar06);
        progressBar06.setVisibility(View.GONE);
        progressBar07 = (ProgressBar) findViewById(R.id.progressBar07);
        progressBar07.setVisibility(View.GONE);
        progressBar08 = (ProgressBar) findViewById(R.id.progressBar08);
        progressBar08.setVisibility(View.GONE);
        progressBar09 = (ProgressBar) findViewById(R.id.progressBar09);
        progressBar09.setVisibility(View.GONE);

        // Tinting needs the bars found above and runs before the first load, so the first spinners
        // already use the theme color.
        tintProgressBars();

        // -2 matches none of changePage's action codes, so pageIndex stays at its initial 0 and
        // the first page is simply drawn.
        loadFrames(-2);
    }

    /**
     * Runs at the end of every posted refill, so it sees the list just loaded, including the empty
     * list left when permission is missing. The visibility checks only skip redundant
     * setVisibility calls.
     */
    private void updateEmptyView() {
        if (frames != null &&
                frames.isEmpty()) {

            if (noMediaText.getVisibility() == View.GONE) {
                noMediaText.setVisibility(View.VISIBLE);
            }
            tintFirstPageButton();
            tintLastPageButton();

        } else {
            if (noMediaText.getVisibility() == View.VISIBLE) {
                noMediaText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called from loadPageImages before the slots are bound, with totalCount already updated for
     * this load.
     */
    private void updateNavButtons() {
        if (pageIndex == totalCount / pageSize) {
            tintLastPageButton();
        }

        if (pageIndex == 0) {
            tintFirstPageButton();
        }
    }

    /**
     * pageAction goes straight to changePage: 1 is next, -1 previous, 0 first page, 2 stays but
     * steps back if the page emptied, and any other value redraws the current page. The list is
     * cleared before the permission check, so without permission it stays empty, changePage isn't
     * called and the slots keep what they showed.
     */
    public void loadFrames(final int pageAction) {
        frameListHandler.post(new Runnable() {
            @Override
            public void run() {

                frames.clear();

                boolean frameStoragePermissionGranted = MyWorksActivity.this.hasStoragePermissions();
                if (frameStoragePermissionGranted) {
                    // The order from getSavedFrames defines the slot order. The list is replaced
                    // as a whole rather than merged, so removed frames disappear on the next load.
                    frames.addAll(AppUtils.getSavedFrames());
                    MyWorksActivity.this.changePage(pageAction);
                }

                updateEmptyView();
            }
        });
    }

    public void changePage(int actionCode) {
        try {
            // Clearing first cancels pending loads and resets the tags, so a slot the new page
            // doesn't fill ends up blank and unclickable.
            clearImages();

            if (actionCode == 1) {
                // No bounds check here; the page listener checks the first and last page before
                // passing 1 or -1.
                ++pageIndex;

            } else if (actionCode == -1) {
                --pageIndex;

            } else if (actionCode == 0) {
                pageIndex = 0;

            } else if (actionCode == 2 &&
                    this.frames.size() > 0) {

                // Reached after returning from the viewer. pageStart is the first index of the
                // current page: with pageIndex 1 it is 9, and if the list shrank from 10 to 9
                // frames, 9 > 9 fails and the page counts as empty.
                int pageStart = pageIndex * pageSize;

                Logger.log(className, "frameData.size():" + this.frames.size());
                Logger.log(className, "start:" + pageStart);

                // the current page became empty, step back one page
                boolean back = true;
                if (this.frames.size() > pageStart) {
                    back = false;
                }

                if (back) {
                    Logger.log(className, "Need previous click");
                    // performClick runs pageClickListener synchronously, which calls
                    // changePage(-1) and redraws the previous page. Control then returns here, and
                    // loadPageImages below draws that same page once more.
                    previousButton.performClick();
                } else {
                    Logger.log(className, "No Need previous click");
                }
            }

            // Runs for every action code, including unknown ones and action 2 with an empty list;
            // in that case loadPageImages returns at once because the list is empty.
            loadPageImages();

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Binds up to nine frames starting at pageIndex * pageSize. An empty list leaves totalCount,
     * the page label and the slots untouched. Each slot stores its FrameItem as the view tag for
     * the click listener and shows its progress bar from load start until the load completes,
     * fails or is cancelled.
     */
    private void loadPageImages() {
        int size = this.frames.size();

        if (size > 0) {

            // Updated on every non-empty load, so paging and the total extra sent by
            // openFrameCategory use the current count.
            totalCount = size;
            Logger.log(className, "total images :" + totalCount);
            pageText.setText("" + (pageIndex + 1));
            // Final so the anonymous listeners below can capture it; with pageIndex 2 it is 18 and
            // the slots cover indices 18 to 26.
            final int start = pageIndex * pageSize;

            updateNavButtons();

            // A slot is filled only when its index exists. On the last page of 20 frames (start
            // 18), only image01 and image02 get frames.
            if (frames.size() > start) {
                image01.setTag(this.frames.get(start));
                imageLoader.displayImage(FrameImageUtils.getImageUri(getHostActivity(), this.frames.get(start)), image01, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        MyWorksActivity.this.setProgressBar01Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        MyWorksActivity.this.setProgressBar01Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // On failure the bar is hidden and the same URI is requested once more
                        // without a listener, so a second failure is not retried and shows no
                        // progress.
                        MyWorksActivity.this.setProgressBar01Visible(false);
                        MyWorksActivity.this.imageLoader.displayImage(FrameImageUtils.getImageUri(MyWorksActivity.this.getHostActivity(), MyWorksActivity.this.frames.get(start)), image01);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        MyWorksActivity.this.setProgressBar01Visible(false);
                    }
                });
            }

            // Slots two to nine repeat the same pattern with offsets 1 to 8, each driving its own
            // progress bar.
            if (frames.size() > start + 1) {
                image02.setTag((this.frames.get(start + 1)));
                imageLoader.displayImage(FrameImageUtils.getImageUri(getHostActivity(), this.frames.get(start + 1)), image02, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        MyWorksActivity.this.setProgressBar02Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        MyWorksActivity.this.setProgressBar02Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        MyWorksActivity.this.setProgressBar02Visible(false);
                        MyWorksActivity.this.imageLoader.displayImage(FrameImageUtils.getImageUri(MyWorksActivity.this.getHostActivity(), MyWorksActivity.this.frames.get(start + 1)), image02);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        MyWorksActivity.this.setProgressBar02Visible(false);
                    }
                });
            }

            if (frames.size() > start + 2) {
                image03.setTag((this.frames.get(start + 2)));
                imageLoader.displayImage(FrameImageUtils.getImageUri(getHostActivity(), this.frames.get(start + 2)), image03, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        MyWorksActivity.this.setProgressBar03Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        MyWorksActivity.this.setProgressBar03Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        MyWorksActivity.this.setProgressBar03Visible(false);
                        MyWorksActivity.this.imageLoader.displayImage(FrameImageUtils.getImageUri(MyWorksActivity.this.getHostActivity(), MyWorksActivity.this.frames.get(start + 2)), image03);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        MyWorksActivity.this.setProgressBar03Visible(false);
                    }
                });
            }

            if (frames.size() > start + 3) {
                image04.setTag((this.frames.get(start + 3)));
                imageLoader.displayImage(FrameImageUtils.getImageUri(getHostActivity(), this.frames.get(start + 3)), image04, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        MyWorksActivity.this.setProgressBar04Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        MyWorksActivity.this.setProgressBar04Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        MyWorksActivity.this.setProgressBar04Visible(false);
                        MyWorksActivity.this.imageLoader.displayImage(FrameImageUtils.getImageUri(MyWorksActivity.this.getHostActivity(), MyWorksActivity.this.frames.get(start + 3)), image04);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        MyWorksActivity.this.setProgressBar04Visible(false);
                    }
                });
            }

            if (frames.size() > start + 4) {
                image05.setTag((this.frames.get(start + 4)));
                imageLoader.displayImage(FrameImageUtils.getImageUri(getHostActivity(), this.frames.get(start + 4)), image05, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        MyWorksActivity.this.setProgressBar05Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        MyWorksActivity.this.setProgressBar05Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        MyWorksActivity.this.setProgressBar05Visible(false);
                        MyWorksActivity.this.imageLoader.displayImage(FrameImageUtils.getImageUri(MyWorksActivity.this.getHostActivity(), MyWorksActivity.this.frames.get(start + 4)), image05);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        MyWorksActivity.this.setProgressBar05Visible(false);
                    }
                });
            }

            if (frames.size() > start + 5) {
                image06.setTag((this.frames.get(start + 5)));
                imageLoader.displayImage(FrameImageUtils.getImageUri(getHostActivity(), this.frames.get(start + 5)), image06, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        MyWorksActivity.this.setProgressBar06Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        MyWorksActivity.this.setProgressBar06Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        MyWorksActivity.this.setProgressBar06Visible(false);
                        MyWorksActivity.this.imageLoader.displayImage(FrameImageUtils.getImageUri(MyWorksActivity.this.getHostActivity(), MyWorksActivity.this.frames.get(start + 5)), image06);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        MyWorksActivity.this.setProgressBar06Visible(false);
                    }
                });
            }

            if (frames.size() > start + 6) {
                image07.setTag((this.frames.get(start + 6)));
                imageLoader.displayImage(FrameImageUtils.getImageUri(getHostActivity(), this.frames.get(start + 6)), image07, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        MyWorksActivity.this.setProgressBar07Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        MyWorksActivity.this.setProgressBar07Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        MyWorksActivity.this.setProgressBar07Visible(false);
                        MyWorksActivity.this.imageLoader.displayImage(FrameImageUtils.getImageUri(MyWorksActivity.this.getHostActivity(), MyWorksActivity.this.frames.get(start + 6)), image07);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        MyWorksActivity.this.setProgressBar07Visible(false);
                    }
                });
            }

            if (frames.size() > start + 7) {
                image08.setTag((this.frames.get(start + 7)));
                imageLoader.displayImage(FrameImageUtils.getImageUri(getHostActivity(), this.frames.get(start + 7)), image08, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        MyWorksActivity.this.setProgressBar08Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        MyWorksActivity.this.setProgressBar08Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        MyWorksActivity.this.setProgressBar08Visible(false);
                        MyWorksActivity.this.imageLoader.displayImage(FrameImageUtils.getImageUri(MyWorksActivity.this.getHostActivity(), MyWorksActivity.this.frames.get(start + 7)), image08);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        MyWorksActivity.this.setProgressBar08Visible(false);
                    }
                });
            }

            if (frames.size() > start + 8) {
                image09.setTag((this.frames.get(start + 8)));
                imageLoader.displayImage(FrameImageUtils.getImageUri(getHostActivity(), this.frames.get(start + 8)), image09, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        MyWorksActivity.this.setProgressBar09Visible(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        MyWorksActivity.this.setProgressBar09Visible(false);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        MyWorksActivity.this.setProgressBar09Visible(false);
                        MyWorksActivity.this.imageLoader.displayImage(FrameImageUtils.getImageUri(MyWorksActivity.this.getHostActivity(), MyWorksActivity.this.frames.get(start + 8)), image09);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        MyWorksActivity.this.setProgressBar09Visible(false);
                    }
                });
            }
        }
    }

    /**
     * Uses GONE rather than INVISIBLE. The nine setters are driven by the loader callbacks in
     * loadPageImages and by clearImages.
     */
    public void setProgressBar01Visible(boolean visible) {
        if (visible) {
            progressBar01.setVisibility(View.VISIBLE);
        } else {
            progressBar01.setVisibility(View.GONE);
        }
    }

    public void setProgressBar02Visible(boolean visible) {
        if (visible) {
            progressBar02.setVisibility(View.VISIBLE);
        } else {
            progressBar02.setVisibility(View.GONE);
        }
    }

    public void setProgressBar03Visible(boolean visible) {
        if (visible) {
            progressBar03.setVisibility(View.VISIBLE);
        } else {
            progressBar03.setVisibility(View.GONE);
        }
    }

    public void setProgressBar04Visible(boolean visible) {
        if (visible) {
            progressBar04.setVisibility(View.VISIBLE);
        } else {
            progressBar04.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the theme color string from AppUtils under APP_COLOR_THEME, with #424242 as the
     * fallback, and applies it with MULTIPLY to each bar's indeterminate drawable. If the stored
     * value is not a color Color.parseColor accepts, it throws, the catch logs it, and every bar
     * keeps its default look.
     */
    public void tintProgressBars() {

        try {
            int tintColor = Color.parseColor("#424242");

            String themeHexColor = AppUtils.getString(getHostActivity(), "APP_COLOR_THEME", "#424242");

            tintColor = Color.parseColor(themeHexColor);

            progressBar01.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
            progressBar02.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
            progressBar03.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
            progressBar04.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
            progressBar05.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
            progressBar06.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
            progressBar07.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
            progressBar08.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
            progressBar09.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void setProgressBar05Visible(boolean visible) {
        if (visible) {
            progressBar05.setVisibility(View.VISIBLE);
        } else {
            progressBar05.setVisibility(View.GONE);
        }
    }

    /**
     * Three independent passes: clearing bitmaps, setting resource 0 and clearing drawables. Each
     * pass has its own try, so an exception in one still lets the later passes run. onDestroy
     * calls this after clearImages.
     */
    public void resetImages() {
        try {
            image01.setImageBitmap(null);
            image02.setImageBitmap(null);
            image03.setImageBitmap(null);
            image04.setImageBitmap(null);
            image05.setImageBitmap(null);

            image06.setImageBitmap(null);
            image07.setImageBitmap(null);
            image08.setImageBitmap(null);
            image09.setImageBitmap(null);
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            image01.setImageResource(0);
            image02.setImageResource(0);
            image03.setImageResource(0);
            image04.setImageResource(0);
            image05.setImageResource(0);

            image06.setImageResource(0);
            image07.setImageResource(0);
            image08.setImageResource(0);
            image09.setImageResource(0);
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            image01.setImageDrawable(null);
            image02.setImageDrawable(null);
            image03.setImageDrawable(null);
            image04.setImageDrawable(null);
            image05.setImageDrawable(null);

            image06.setImageDrawable(null);
            image07.setImageDrawable(null);
            image08.setImageDrawable(null);
            image09.setImageDrawable(null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public void setProgressBar06Visible(boolean visible) {
        if (visible) {
            progressBar06.setVisibility(View.VISIBLE);
        } else {
            progressBar06.setVisibility(View.GONE);
        }
    }

    public void setProgressBar07Visible(boolean visible) {
        if (visible) {
            progressBar07.setVisibility(View.VISIBLE);
        } else {
            progressBar07.setVisibility(View.GONE);
        }
    }

    public void setProgressBar08Visible(boolean visible) {
        if (visible) {
            progressBar08.setVisibility(View.VISIBLE);
        } else {
            progressBar08.setVisibility(View.GONE);
        }
    }

    public void setProgressBar09Visible(boolean visible) {
        if (visible) {
            progressBar09.setVisibility(View.VISIBLE);
        } else {
            progressBar09.setVisibility(View.GONE);
        }
    }

    /**
     * The null checks let this run even if the views were never looked up. A single try wraps
     * everything, so an exception partway through, such as from a null imageLoader, leaves the
     * later slots and progress bars as they were.
     */
    private void clearImages() {

        try {

            if (image01 != null) {
                image01.invalidate();
                image01.setImageBitmap(null);
                // A transparent placeholder replaces the old frame, so the slot looks empty while
                // the next load runs.
                image01.setImageResource(R.drawable.transperent_full);
                // Clearing the tag makes a slot that the new page leaves unfilled log instead of
                // opening the frame it showed before.
                image01.setTag(null);
                // Cancels this view's pending display task, so a slow load from the previous page
                // can't land in the slot after the new page starts.
                imageLoader.cancelDisplayTask(image01);
            }

            if (image02 != null) {
                image02.invalidate();
                image02.setImageBitmap(null);
                image02.setImageResource(R.drawable.transperent_full);
                image02.setTag(null);
                imageLoader.cancelDisplayTask(image02);
            }

            if (image03 != null) {
                image03.invalidate();
                image03.setImageBitmap(null);
                image03.setImageResource(R.drawable.transperent_full);
                image03.setTag(null);
                imageLoader.cancelDisplayTask(image03);
            }

            if (image04 != null) {
                image04.invalidate();
                image04.setImageBitmap(null);
                image04.setImageResource(R.drawable.transperent_full);
                image04.setTag(null);
                imageLoader.cancelDisplayTask(image04);
            }

            if (image05 != null) {
                image05.invalidate();
                image05.setImageBitmap(null);
                image05.setImageResource(R.drawable.transperent_full);
                image05.setTag(null);
                imageLoader.cancelDisplayTask(image05);
            }

            if (image06 != null) {
                image06.invalidate();
                image06.setImageBitmap(null);
                image06.setImageResource(R.drawable.transperent_full);
                image06.setTag(null);
                imageLoader.cancelDisplayTask(image06);
            }

            if (image07 != null) {
                image07.invalidate();
                image07.setImageBitmap(null);
                image07.setImageResource(R.drawable.transperent_full);
                image07.setTag(null);
                imageLoader.cancelDisplayTask(image07);
            }

            if (image08 != null) {
                image08.invalidate();
                image08.setImageBitmap(null);
                image08.setImageResource(R.drawable.transperent_full);
                image08.setTag(null);
                imageLoader.cancelDisplayTask(image08);
            }

            if (image09 != null) {
                image09.invalidate();
                image09.setImageBitmap(null);
                image09.setImageResource(R.drawable.transperent_full);
                image09.setTag(null);
                imageLoader.cancelDisplayTask(image09);
            }

            // Every bar is hidden here, regardless of what the cancelled loads report through
            // their listeners.
            if (progressBar01 != null) {
                setProgressBar01Visible(false);
            }

            if (progressBar02 != null) {
                setProgressBar02Visible(false);
            }

            if (progressBar03 != null) {
                setProgressBar03Visible(false);
            }

            if (progressBar04 != null) {
                setProgressBar04Visible(false);
            }

            if (progressBar05 != null) {
                setProgressBar05Visible(false);
            }

            if (progressBar06 != null) {
                setProgressBar06Visible(false);
            }

            if (progressBar07 != null) {
                setProgressBar07Visible(false);
            }

            if (progressBar08 != null) {
                setProgressBar08Visible(false);
            }

            if (progressBar09 != null) {
                setProgressBar09Visible(false);
            }

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // endregion

    // region Default Activity Override Method

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // toggleProgressView(false) runs for every result; only request 555, sent by
        // openFrameCategory, reloads the frame list.
        super.onActivityResult(requestCode, resultCode, data);

        toggleProgressView(false);

        switch (requestCode) {
            case 555:
                try {
                    // Action 2 keeps the current page but steps back one page if the viewer left
                    // it empty, for example after the only frame on the last page was removed.
                    loadFrames(2);
                } catch (Exception e) {
                    Logger.logException(e);

                }
                break;
        }
    }

    /**
     * Order matters: the layout must be set before initViews finds its views, and initImageLoader
     * must run before initViews starts the first load. Banner and interstitial setup run only when
     * AppUtils.shouldShowAds allows ads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallary);

        initImageLoader();

        initViews();

        if (AppUtils.shouldShowAds(getHostActivity())) {
            initBannerAdLayout(R.id.adLayout);
            showInterstitialWhenReady();
        }
    }

    /**
     * Ad views are removed first, then pending image loads are cancelled and the slots emptied
     * before the base class tears down.
     */
    @Override
    public void onDestroy() {
        removeAdViews(true);
        clearImages();
        resetImages();
        super.onDestroy();
    }

    // endregion


}
