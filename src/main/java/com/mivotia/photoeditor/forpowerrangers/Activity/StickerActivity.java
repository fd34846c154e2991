/*
 * Shows the emoji stickers stored in the app's assets as a paged grid of twelve slots, split into
 * five categories, and opens the tapped sticker in the sticker editor. Category buttons and the
 * next and previous arrows call changePage. changePage fills stickerNames from cached asset
 * listings, which a background task reads all at once the first time, then calls showPage to bind
 * one page of names to the thumbnails through the shared ImageLoader. The selected-category flags,
 * assetDir, stickerNames, itemCount and pageIndex are shared across these calls, and resetAndLoad
 * must clear the last three before a new category is filled. onCreate creates the image loader
 * before initViews because initViews starts the first load.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.helper.FrameRegistry;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.frames.FrameImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Ad, progress-view and host helpers called here without a definition in this class, such as
 * showInterstitialIfEligible, startRotateAd, toggleProgressView and getHostActivity, come through
 * BaseAdActivity.
 */
public class StickerActivity extends BaseAdActivity {

    /**
     * Log tag for every Logger call in this class, taken at runtime from the simple class name.
     */
    private String tag = this.getClass().getSimpleName();

    /**
     * The five category icons are tinted by updateCategoryIcons, and the two arrow icons by the
     * dim and reset methods. Each FrameLayout in the third field line is the clickable frame
     * around the icon of the same name.
     */
    private ImageView smileyIcon, natureIcon, objectsIcon, placesIcon, symbolsIcon, nextIcon, previousIcon;
    /**
     * One ImageView per grid slot, numbered in page order. Slot k shows the name at index
     * pageIndex * 12 + (k - 1), and its tag holds that name for photoClickListener.
     */
    private ImageView thumbnail1, thumbnail2, thumbnail3, thumbnail4, thumbnail5, thumbnail6, thumbnail7, thumbnail8, thumbnail9, thumbnail10, thumbnail11, thumbnail12;
    private FrameLayout smileyButton, natureButton, objectsButton, placesButton, symbolsButton, nextButton, previousButton;
    /**
     * One loading spinner per slot, paired with the thumbnail of the same number and switched by
     * the setProgressBarNVisible methods.
     */
    private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5, progressBar6, progressBar7, progressBar8, progressBar9, progressBar10, progressBar11, progressBar12;


    private FrameRegistry messageHelper = new FrameRegistry();

    /**
     * Shared by all twelve thumbnails. The tapped view's tag, set by showPage, decides which
     * sticker opens.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // clearThumbnails resets every tag to null, so a slot left blank past the end of the
            // list, or tapped while a page is being rebuilt, yields null here.
            String imageName = (String) v.getTag();

            if (imageName != null) {
                // Calls the helper defined on this anonymous listener, not a method of the
                // activity.
                this.openSticker(imageName);
            } else {
                // A tap on an empty slot only logs and does nothing else.
                Logger.log(tag, "No photo");
            }

        }

        // Builds the sticker path from the current assetDir. That value is right here because
        // changePage sets assetDir for the selected category before showPage tags any slot, and it
        // clears all tags whenever the category changes.
        private void openSticker(String name) {

            try {

                Intent intent = new Intent(getApplicationContext(), StikerEdit.class);
                // The editor receives a path under the "sticker_path" extra. It does not receive
                // the name alone.
                intent.putExtra("sticker_path", FrameImageUtils.getStickerPath(getHostActivity(), assetDir, name));
                startActivity(intent);
                // Finishing removes this picker from the task, so leaving the editor does not
                // return to it.
                finish();


            } catch (Exception e) {
                // Any failure while building the path or starting the editor is logged, and the
                // picker stays open.
                Logger.logException(e);
            }

        }
    };


    /**
     * Shared by the five category frames. It tells them apart by object identity against the
     * stored fields.
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The interstitial check runs before the switch on every category tap, including a tap
            // on the category already shown.
            showInterstitialIfEligible();

            if (v == smileyButton) {

                // An id of -2 matches none of the cases in changePage that move pageIndex, so the
                // category opens on page 0, which resetAndLoad set. Tapping the current category
                // reloads it from its first page.
                selectSmiley(-2);


            } else if (v == natureButton) {

                selectNature(-2);

            } else if (v == objectsButton) {

                selectObjects(-2);

            } else if (v == placesButton) {
                selectPlaces(-2);

            } else if (v == symbolsButton) {
                selectSymbols(-2);
            }
        }
    };


    /**
     * Shared by the next and previous frames. At either end of a category it moves to the
     * neighbouring category instead of changing page.
     */
    View.OnClickListener pageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // itemCount stays 0 until the current category's names are added. For example, while
            // the first background listing is still running it is 0, and the click only retries
            // the load.
            if (itemCount != 0) {

                // Logs the page count derived from integer division. For 30 names this is 30 / 12
                // = 2.
                Logger.log(tag, "page number:" + itemCount / pageSize);

                if (v == nextButton) {

                    // The last-page test uses (itemCount - 1) / pageSize, the same value showPage
                    // uses for -3. For example, 30 names give page 2 and 24 names page 1.
                    if (pageIndex == ((itemCount - 1) / pageSize)) {

                        // On the last page, next wraps to the first page of the following category
                        // in the cycle set by goToNextCategory.
                        resetNextArrow();
                        goToNextCategory();
                        showInterstitialIfEligible();
                        startRotateAd();
                    } else {

                        // Both arrows go back to the white tint before the page moves, undoing any
                        // dim left by goToNextCategory or goToPreviousCategory.
                        resetPreviousArrow();
                        resetNextArrow();
                        // Moves forward by one page. With 30 names, page 0 becomes page 1, which
                        // shows names 12 to 23.
                        changePage(1);
                        showInterstitialIfEligible();
                        startRotateAd();
                    }

                } else if (v == previousButton) {

                    // On page 0, previous wraps to the last page of the preceding category.
                    if (pageIndex == 0) {
                        goToPreviousCategory();
                        showInterstitialIfEligible();
                        startRotateAd();
                    } else {
                        resetNextArrow();
                        resetPreviousArrow();
                        // Moves back by one page. The page test above keeps pageIndex from going
                        // below 0 through this path.
                        changePage(-1);
                        showInterstitialIfEligible();
                        startRotateAd();
                    }

                }


            } else {

                // With nothing added yet, changePage(0) sets pageIndex to 0 and runs the fill step
                // again. If the listing is still pending, that fill step starts another background
                // task.
                Logger.log(tag, "total page is " + itemCount);
                changePage(0);
            }


        }

    };


    /**
     * Views are looked up and wired first because applyThemeColors and the first load both
     * dereference the icons, arrows, thumbnails and spinners.
     */
    private void initViews() {

        smileyIcon = (ImageView) findViewById(R.id.img_smiley_emoji);
        smileyButton = (FrameLayout) findViewById(R.id.frm_smiley_emoji);
        // All five category frames share one listener, which tells them apart by object identity.
        smileyButton.setOnClickListener(categoryClickListener);

        natureIcon = (ImageView) findViewById(R.id.img_nature_emoji);
        natureButton = (FrameLayout) findViewById(R.id.frm_nature_emoji);
        natureButton.setOnClickListener(categoryClickListener);


        objectsIcon = (ImageView) findViewById(R.id.img_objects_emoji);
        objectsButton = (FrameLayout) findViewById(R.id.frm_objects_emoji);
        objectsButton.setOnClickListener(categoryClickListener);

        placesIcon = (ImageView) findViewById(R.id.img_places_emoji);
        placesButton = (FrameLayout) findViewById(R.id.frm_places_emoji);
        placesButton.setOnClickListener(categoryClickListener);

        symbolsIcon = (ImageView) findViewById(R.id.img_symbols_emoji);
        symbolsButton = (FrameLayout) findViewById(R.id.frm_symbols_emoji);
        symbolsButton.setOnClickListener(categoryClickListener);

        nextIcon = (ImageView) findViewById(R.id.img_next);
        nextButton = (FrameLayout) findViewById(R.id.frm_next);
        // The next and previous frames share pageClickListener, which compares the clicked view
        // against these two fields.
        nextButton.setOnClickListener(pageClickListener);

        previousIcon = (ImageView) findViewById(R.id.img_previous);
        previousButton = (FrameLayout) findViewById(R.id.frm_previous);
        previousButton.setOnClickListener(pageClickListener);

        thumbnail1 = (ImageView) findViewById(R.id.image01);
        // Every thumbnail uses the same listener. Only the tag set in showPage tells the slots
        // apart.
        thumbnail1.setOnClickListener(photoClickListener);

        thumbnail2 = (ImageView) findViewById(R.id.image02);
        thumbnail2.setOnClickListener(photoClickListener);

        thumbnail3 = (ImageView) findViewById(R.id.image03);
        thumbnail3.setOnClickListener(photoClickListener);

        thumbnail4 = (ImageView) findViewById(R.id.image04);
        thumbnail4.setOnClickListener(photoClickListener);

        thumbnail5 = (ImageView) findViewById(R.id.image05);
        thumbnail5.setOnClickListener(photoClickListener);

        thumbnail6 = (ImageView) findViewById(R.id.image06);
        thumbnail6.setOnClickListener(photoClickListener);

        thumbnail7 = (ImageView) findViewById(R.id.image07);
        thumbnail7.setOnClickListener(photoClickListener);

        thumbnail8 = (ImageView) findViewById(R.id.image08);
        thumbnail8.setOnClickListener(photoClickListener);

        thumbnail9 = (ImageView) findViewById(R.id.image09);
        thumbnail9.setOnClickListener(photoClickListener);

        thumbnail10 = (ImageView) findViewById(R.id.image10);
        thumbnail10.setOnClickListener(photoClickListener);

        thumbnail11 = (ImageView) findViewById(R.id.image11);
        thumbnail11.setOnClickListener(photoClickListener);

        thumbnail12 = (ImageView) findViewById(R.id.image12);
        thumbnail12.setOnClickListener(photoClickListener);

        // Spinners start hidden. showPage shows a spinner only while the loader is fetching that
        // slot's image.
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar01);
        progressBar1.setVisibility(View.GONE);

        progressBar2 = (ProgressBar) findViewById(R.id.progressBar02);
        progressBar2.setVisibility(View.GONE);

        progressBar3 = (ProgressBar) findViewById(R.id.progressBar03);
        progressBar3.setVisibility(View.GONE);

        progressBar4 = (ProgressBar) findViewById(R.id.progressBar04);
        progressBar4.setVisibility(View.GONE);

        progressBar5 = (ProgressBar) findViewById(R.id.progressBar05);
        progressBar5.setVisibility(View.GONE);

        progressBar6 = (ProgressBar) findViewById(R.id.progressBar06);
        progressBar6.setVisibility(View.GONE);

        progressBar7 = (ProgressBar) findViewById(R.id.progressBar07);
        progressBar7.setVisibility(View.GONE);

        progressBar8 = (ProgressBar) findViewById(R.id.progressBar08);
        progressBar8.setVisibility(View.GONE);

        progressBar9 = (ProgressBar) findViewById(R.id.progressBar09);
        progressBar9.setVisibility(View.GONE);

        progressBar10 = (ProgressBar) findViewById(R.id.progressBar10);
        progressBar10.setVisibility(View.GONE);

        progressBar11 = (ProgressBar) findViewById(R.id.progressBar11);
        progressBar11.setVisibility(View.GONE);

        progressBar12 = (ProgressBar) findViewById(R.id.progressBar12);
        progressBar12.setVisibility(View.GONE);

        // Needs the arrow icons and all twelve spinners bound above. Otherwise the call throws,
        // and its catch logs the error.
        applyThemeColors();


        // The first category shown is places. Exactly one flag is set, as the selection methods
        // also ensure.
        smileySelected = false;
        placesSelected = true;
        objectsSelected = false;
        symbolsSelected = false;
        natureSelected = false;

        // On first launch every cached listing is empty, so this call starts the background asset
        // listing. The first page appears only when that task finishes.
        this.resetAndLoad(-2);


    }

    /**
     * Only ever restores the white tint at the ends of a category and never dims an arrow. With 30
     * names, page 2 resets next, page 0 resets previous, and page 1 changes neither.
     */
    private void updateNavButtons() {

        // Last-page test. Java integer division truncates toward zero, so for itemCount 0 the
        // expression is -1 / 12 = 0, the same as for 1 to 12 names.
        if (pageIndex == ((itemCount - 1) / pageSize)) {
            resetNextArrow();
        }

        if (pageIndex == 0) {
            resetPreviousArrow();
        }


    }

    /**
     * MULTIPLY by the grey darkens the next arrow. It is called only from goToNextCategory when no
     * category flag is set.
     */
    private void dimNextArrow() {

        int color = Color.parseColor("#4D4D4D");
        nextIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * MULTIPLY by white leaves every channel unchanged, so this shows the arrow as drawn and
     * undoes dimNextArrow.
     */
    private void resetNextArrow() {

        int color = Color.parseColor("#FFFFFF");
        nextIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Darkens the previous arrow. It is called only from goToPreviousCategory when no category
     * flag is set.
     */
    private void dimPreviousArrow() {

        int color = Color.parseColor("#4D4D4D");
        previousIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * White MULTIPLY shows the previous arrow at its own colours, undoing dimPreviousArrow.
     */
    private void resetPreviousArrow() {

        int color = Color.parseColor("#FFFFFF");
        previousIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Equals the number of thumbnail slots. showPage fills at most names startIndex to startIndex
     * + 11.
     */
    private static final int pageSize = 12;

    /**
     * Zero-based page within the current category. changePage moves it for ids 1, -1 and 0,
     * showPage sets it for -3, and resetAndLoad returns it to 0.
     */
    private int pageIndex = 0;
    /**
     * Number of names added for the current category, or 0 if none have been added yet. When it
     * equals stickerNames.size(), changePage treats the category list as complete.
     */
    private int itemCount = 0;

    /**
     * Names for the current category in the order the asset listing returned them. resetAndLoad
     * clears the list, and changePage appends one full category listing at a time.
     */
    private ArrayList<String> stickerNames = new ArrayList<String>();
    /**
     * Library singleton set by initImageLoader. showPage starts loads on it and clearThumbnails
     * cancels them.
     */
    ImageLoader imageLoader;
    /**
     * Directory given to FrameImageUtils.getStickerPath for thumbnails and for the editor.
     * changePage overwrites it with the selected category's directory, with a trailing slash,
     * while it fills the list.
     */
    private String assetDir = "emoji/smiley";

    /**
     * Exactly one flag should be true. changePage, updateCategoryIcons, goToNextCategory and
     * goToPreviousCategory each act on the first true flag in their own order.
     */
    private boolean smileySelected = false;
    private boolean placesSelected = false;
    private boolean objectsSelected = false;
    private boolean symbolsSelected = false;
    private boolean natureSelected = false;

    /**
     * Returns every slot to a blank state before a page is bound or the activity is destroyed. For
     * each slot it sets the transparent drawable, drops the tag and cancels any pending load, so a
     * late result from the old page cannot appear in the new one. Then it hides all spinners. The
     * null checks let it run before the views are bound. One try covers the whole method, so an
     * exception is logged and the remaining slots are not reset.
     */
    private void clearThumbnails() {

        try {


            if (thumbnail1 != null) {

                thumbnail1.invalidate();
                thumbnail1.setImageBitmap(null);
                thumbnail1.setImageResource(R.drawable.transperent_full);
                // A null tag makes photoClickListener ignore taps on this slot until showPage tags
                // it again.
                thumbnail1.setTag(null);
                // Cancels the loader's pending display for this view. This matters when a new page
                // has fewer names and leaves the slot blank.
                imageLoader.cancelDisplayTask(thumbnail1);
            }

            if (thumbnail2 != null) {

                thumbnail2.invalidate();
                thumbnail2.setImageBitmap(null);
                thumbnail2.setImageResource(R.drawable.transperent_full);
                thumbnail2.setTag(null);
                imageLoader.cancelDisplayTask(thumbnail2);
            }

            if (thumbnail3 != null) {

                thumbnail3.invalidate();
                thumbnail3.setImageBitmap(null);
                thumbnail3.setImageResource(R.drawable.transperent_full);
                thumbnail3.setTag(null);
                imageLoader.cancelDisplayTask(thumbnail3);
            }

            if (thumbnail4 != null) {

                thumbnail4.invalidate();
                thumbnail4.setImageBitmap(null);
                thumbnail4.setImageResource(R.drawable.transperent_full);
                thumbnail4.setTag(null);


                imageLoader.cancelDisplayTask(thumbnail4);
            }


            if (thumbnail5 != null) {

                thumbnail5.invalidate();
                thumbnail5.setImageBitmap(null);
                thumbnail5.setImageResource(R.drawable.transperent_full);
                thumbnail5.setTag(null);


                imageLoader.cancelDisplayTask(thumbnail5);
            }


            if (thumbnail6 != null) {

                thumbnail6.invalidate();
                thumbnail6.setImageBitmap(null);
                thumbnail6.setImageResource(R.drawable.transperent_full);
                thumbnail6.setTag(null);

                imageLoader.cancelDisplayTask(thumbnail6);
            }

            if (thumbnail7 != null) {

                thumbnail7.invalidate();
                thumbnail7.setImageBitmap(null);
                thumbnail7.setImageResource(R.drawable.transperent_full);
                thumbnail7.setTag(null);


                imageLoader.cancelDisplayTask(thumbnail7);
            }

            if (thumbnail8 != null) {

                thumbnail8.invalidate();
                thumbnail8.setImageBitmap(null);
                thumbnail8.setImageResource(R.drawable.transperent_full);
                thumbnail8.setTag(null);

                imageLoader.cancelDisplayTask(thumbnail8);
            }


            if (thumbnail9 != null) {

                thumbnail9.invalidate();
                thumbnail9.setImageBitmap(null);
                thumbnail9.setImageResource(R.drawable.transperent_full);
                thumbnail9.setTag(null);

                imageLoader.cancelDisplayTask(thumbnail9);
            }


            if (thumbnail10 != null) {

                thumbnail10.invalidate();
                thumbnail10.setImageBitmap(null);
                thumbnail10.setImageResource(R.drawable.transperent_full);
                thumbnail10.setTag(null);

                imageLoader.cancelDisplayTask(thumbnail10);
            }

            if (thumbnail11 != null) {

                thumbnail11.invalidate();
                thumbnail11.setImageBitmap(null);
                thumbnail11.setImageResource(R.drawable.transperent_full);
                thumbnail11.setTag(null);


                imageLoader.cancelDisplayTask(thumbnail11);
            }

            if (thumbnail12 != null) {

                thumbnail12.invalidate();
                thumbnail12.setImageBitmap(null);
                thumbnail12.setImageResource(R.drawable.transperent_full);
                thumbnail12.setTag(null);


                imageLoader.cancelDisplayTask(thumbnail12);
            }

            // Hiding spinners here covers loads just cancelled, whose callbacks might not run to
            // hide them.
            if (progressBar1 != null) {

                this.setProgressBar1Visible(false);
            }

            if (progressBar2 != null) {

                this.setProgressBar2Visible(false);
            }

            if (progressBar3 != null) {

                this.setProgressBar3Visible(false);
            }


            if (progressBar4 != null) {

                this.setProgressBar4Visible(false);
            }

            if (progressBar5 != null) {

                this.setProgressBar5Visible(false);
            }

            if (progressBar6 != null) {

                this.setProgressBar6Visible(false);
            }

            if (progressBar7 != null) {

                this.setProgressBar7Visible(false);
            }

            if (progressBar8 != null) {

                this.setProgressBar8Visible(false);
            }

            if (progressBar9 != null) {

                this.setProgressBar9Visible(false);
            }

            if (progressBar10 != null) {

                this.setProgressBar10Visible(false);
            }

            if (progressBar11 != null) {

                this.setProgressBar11Visible(false);
            }

            if (progressBar12 != null) {

                this.setProgressBar12Visible(false);
            }


        } catch (Exception e) {
            // Logging is the only handling, so the grid may be left partly cleared.
            Logger.logException(e);

        }


    }


    /**
     * Each selection method sets only its own flag and passes id through unchanged. An id of -2
     * opens the category's first page and -3 its last page.
     */
    private void selectSmiley(int id) {
        smileySelected = true;
        placesSelected = false;
        objectsSelected = false;
        symbolsSelected = false;
        natureSelected = false;

        resetAndLoad(id);
    }

    /**
     * Nature is selected from its button, from goToNextCategory after symbols, and from
     * goToPreviousCategory before smiley.
     */
    private void selectNature(int id) {
        smileySelected = false;
        placesSelected = false;
        objectsSelected = false;
        symbolsSelected = false;
        natureSelected = true;

        resetAndLoad(id);

    }

    /**
     * Objects is reached from its button, after places going forward, and before symbols going
     * back.
     */
    private void selectObjects(int id) {
        smileySelected = false;
        placesSelected = false;
        objectsSelected = true;
        symbolsSelected = false;
        natureSelected = false;

        resetAndLoad(id);

    }

    /**
     * Places is also the category set directly by initViews at startup.
     */
    private void selectPlaces(int id) {
        smileySelected = false;
        placesSelected = true;
        objectsSelected = false;
        symbolsSelected = false;
        natureSelected = false;

        resetAndLoad(id);

    }

    /**
     * Symbols is reached from its button, after objects going forward, and before nature going
     * back.
     */
    private void selectSymbols(int id) {
        smileySelected = false;
        placesSelected = false;
        objectsSelected = false;
        symbolsSelected = true;
        natureSelected = false;

        resetAndLoad(id);

    }

    /**
     * Resets the paging state and loads the newly selected category. Zeroing itemCount and
     * clearing stickerNames forces changePage into its fill step, so the new category's names
     * replace the old ones. If either were kept, changePage could show the previous category's
     * names under the new directory. pageIndex returns to 0 so that -2 opens page 0 and -3
     * computes the last page from the new count.
     */
    private void resetAndLoad(int id) {

        pageIndex = 0;
        itemCount = 0;
        stickerNames.clear();

        // Both arrows go back to white, because a category switch may follow a dim from
        // goToNextCategory or goToPreviousCategory.
        resetPreviousArrow();
        resetNextArrow();

        // Runs after the caller set the flags, so the highlighted icon matches the category about
        // to load.
        updateCategoryIcons();

        changePage(id);
    }

    /**
     * Cached asset listings, one per category. An empty array means the category has not been
     * listed yet. loadEmojiLists fills all five in one pass, so only the first empty category
     * reached starts background work.
     */
    private String[] smileyFiles = new String[0];
    private String[] symbolsFiles = new String[0];
    private String[] placesFiles = new String[0];
    private String[] objectsFiles = new String[0];
    private String[] natureFiles = new String[0];

    // Reads the emoji file lists from the assets in the background, then shows the requested page.
    private void loadEmojiLists(final int id) {

        // Per AsyncTask, doInBackground runs on a worker thread, and onPreExecute and
        // onPostExecute run on the UI thread. The follow-up changePage therefore runs on the UI
        // thread.
        AsyncTask<Void, Void, Void> listAssetsTask = new AsyncTask<Void, Void, Void>() {

            // Lists the five category directories in one pass. The array fields are written here
            // on the worker thread and read by changePage after onPostExecute.
            protected Void loadAssetLists(Void... voids) {

                try {
                    smileyFiles = getAssets().list("emoji/smiley");
                    symbolsFiles = getAssets().list("emoji/symbols");
                    placesFiles = getAssets().list("emoji/places");
                    objectsFiles = getAssets().list("emoji/objects");
                    // If one of these list calls throws IOException, arrays already listed keep
                    // their new contents, and the rest keep their previous values.
                    natureFiles = getAssets().list("emoji/nature");

                } catch (IOException e) {
                    Logger.logException(e);
                }

                // The task has no result. Its output is the five array fields.
                return null;
            }


            // Hides the progress view shown in onPreExecute, then reruns changePage with the
            // original id. stickerNames is still empty and the cached arrays are now filled, so
            // that second pass adds the names and shows the page.
            protected void finishLoading(Void result) {
                // Calls the base onPostExecute directly, because this helper sits outside the
                // AsyncTask callback chain.
                super.onPostExecute(result);

                toggleProgressView(false);
                changePage(id);

            }


            @Override
            protected Void doInBackground(Void... params) {

                // Delegates the worker-thread step to loadAssetLists.
                return loadAssetLists(params);
            }


            @Override
            protected void onPostExecute(Void result) {

               // Delegates the UI-thread completion step to finishLoading.
               finishLoading(result);

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Shows the inherited progress view while the listing runs. finishLoading hides it
                // again.
                toggleProgressView(true);
            }
        };

        // Returns at once. The changePage that called this goes on with an empty list and shows
        // nothing until the task completes.
        listAssetsTask.execute();

    }


    /**
     * Binds the current page of stickerNames to the slots. It expects clearThumbnails to have run
     * first, as changePage does, so slots past the end of the list stay blank. Of the id values,
     * only -3 changes anything here. Nothing happens when the list is empty.
     */
    private void showPage(int id) {

        if (stickerNames.size() > 0) {

            if (id == -3) {
                // Last page index by integer division. For example, 30 names give 29 / 12 = 2, and
                // page 2 shows names 24 to 29; 24 names give 23 / 12 = 1.
                this.pageIndex = (itemCount - 1) / pageSize;
                Logger.log(tag, "page number:" + this.pageIndex);
            }

            // First name on this page. For example, page 1 starts at 1 * 12 = 12.
            final int startIndex = pageIndex * pageSize;

            // Uses pageIndex after any -3 adjustment above, so the end-of-category arrow resets
            // match the page actually shown.
            this.updateNavButtons();


            // Each slot is bound only if its name exists. With 30 names on page 2, slots 1 to 6
            // get names 24 to 29, and slots 7 to 12 stay blank with null tags.
            if (stickerNames.size() > startIndex) {
                // A final copy of the index so the anonymous listener can capture it for the retry
                // below.
                final int startIndexTemp = startIndex;
                // The tag is set before the load starts, so a tap works even while the image is
                // still loading.
                thumbnail1.setTag(stickerNames.get(startIndex));
                // The load runs asynchronously. The listener ties this slot's spinner to the
                // library's start, complete, failed and cancelled callbacks.
                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex)), thumbnail1,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar1Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar1Visible(false);
                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure the spinner is hidden and the same path is requested
                                // once more without a listener. The retry shows no spinner and is
                                // not retried again.
                                setProgressBar1Visible(false);
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail1);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar1Visible(false);
                            }
                        });
            }

            // Slot 2 repeats the slot-1 pattern with offset 1. Each later slot adds one to the
            // offset.
            if (stickerNames.size() > startIndex + 1) {
                final int startIndexTemp = startIndex + 1;
                thumbnail2.setTag(stickerNames.get(startIndex + 1));
                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 1)),
                        thumbnail2, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar2Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar2Visible(false);

                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar2Visible(false);
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail2);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar2Visible(false);
                            }
                        });
            }


            if (stickerNames.size() > startIndex + 2) {
                // The captured offset matches the slot number minus one, here 2 for slot 3.
                final int startIndexTemp = startIndex + 2;
                thumbnail3.setTag(stickerNames.get(startIndex + 2));
                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 2)),
                        thumbnail3, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar3Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar3Visible(false);
                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar3Visible(false);
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail3);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar3Visible(false);
                            }
                        });
            }

            // Slot 4 covers the fourth name on the page. A page holding exactly 3 names stops
            // before this block.
            if (stickerNames.size() > startIndex + 3) {

                final int startIndexTemp = startIndex + 3;

                thumbnail4.setTag(stickerNames.get(startIndex + 3));
                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 3)),
                        thumbnail4, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar4Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar4Visible(false);
                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar4Visible(false);
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail4);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar4Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > startIndex + 4) {
                final int startIndexTemp = startIndex + 4;
                thumbnail5.setTag(stickerNames.get(startIndex + 4));

                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 4)),
                        thumbnail5, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar5Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar5Visible(false);
                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar5Visible(false);
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail5);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar5Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > startIndex + 5) {
                // Slot 6 is the last slot filled on page 2 of a 30-name category, whose final name
                // has index 29.
                final int startIndexTemp = startIndex + 5;
                thumbnail6.setTag(stickerNames.get(startIndex + 5));

                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 5)),
                        thumbnail6, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                                setProgressBar6Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar6Visible(false);

                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar6Visible(false);
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail6);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar6Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > startIndex + 6) {
                final int startIndexTemp = startIndex + 6;
                thumbnail7.setTag(stickerNames.get(startIndex + 6));

                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 6)),
                        thumbnail7, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar7Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar7Visible(false);
                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar7Visible(false);
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail7);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar7Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > startIndex + 7) {
                // Slot 8 pairs with progressBar8. Each listener must name its own slot's spinner
                // and thumbnail.
                final int startIndexTemp = startIndex + 7;
                thumbnail8.setTag(stickerNames.get(startIndex + 7));

                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 7)),
                        thumbnail8, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar8Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar8Visible(false);
                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar8Visible(false);
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail8);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar8Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > startIndex + 8) {
                final int startIndexTemp = startIndex + 8;
                thumbnail9.setTag(stickerNames.get(startIndex + 8));

                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 8)),
                        thumbnail9, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar9Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar9Visible(false);
                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar9Visible(false);
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail9);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar9Visible(false);
                            }
                        });
            }


            // Slot 10 needs at least startIndex + 10 names. Page 0 of a 9-name category leaves it
            // blank.
            if (stickerNames.size() > startIndex + 9) {
                final int startIndexTemp = startIndex + 9;
                thumbnail10.setTag(stickerNames.get(startIndex + 9));

                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 9)),
                        thumbnail10, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar10Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar10Visible(false);
                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar10Visible(false);
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail10);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar10Visible(false);
                            }
                        });
            }

            if (stickerNames.size() > startIndex + 10) {
                final int startIndexTemp = startIndex + 10;
                thumbnail11.setTag(stickerNames.get(startIndex + 10));

                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 10)),
                        thumbnail11, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar11Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar11Visible(false);
                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar11Visible(false);

                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail11);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar11Visible(false);
                            }
                        });
            }

            // The last slot uses offset 11, which is pageSize - 1. The next name starts the
            // following page.
            if (stickerNames.size() > startIndex + 11) {
                final int startIndexTemp = startIndex + 11;
                thumbnail12.setTag(stickerNames.get(startIndex + 11));

                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndex + 11)),
                        thumbnail12, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                setProgressBar12Visible(true);
                            }


                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setProgressBar12Visible(false);
                            }


                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                setProgressBar12Visible(false);
                                // As in the other slots, the retry reads stickerNames when the
                                // failure arrives, using the captured index.
                                imageLoader.displayImage(FrameImageUtils.getStickerPath(getHostActivity(), assetDir, stickerNames.get(startIndexTemp)),
                                        thumbnail12);
                            }


                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                setProgressBar12Visible(false);
                            }
                        });
            }


        }

    }

    /**
     * Takes the library's process-wide ImageLoader instance. Any exception is logged, and the
     * field stays null. It must run before initViews, because the first load calls clearThumbnails
     * and showPage, which use this field.
     */
    private void initImageLoader() {


        try {
            imageLoader = ImageLoader.getInstance();

        } catch (Exception e) {
            Logger.logException(e);

        }
    }


    /**
     * Moves or sets the page and shows it, filling stickerNames first when needed. Ids: 1 is next,
     * -1 is previous and 0 is the first page. -2 and -3 leave pageIndex as resetAndLoad set it,
     * and showPage turns -3 into the last page. Slots are always cleared first, even when the fill
     * step must wait for the background listing.
     */
    public void changePage(int id) {

        try {


            this.clearThumbnails();

            if (id == 1) {
                pageIndex++;
            } else if (id == -1) {
                pageIndex--;
            } else if (id == 0) {
                pageIndex = 0;
            }

            // Exclusive end index of the page. For example, page 1 gives 1 * 12 + 12 = 24.
            int pageEnd = pageIndex * pageSize + pageSize;

            // The list already covers the whole page. For example, 30 names on page 1 need 24.
            if (stickerNames.size() >= pageEnd) {

                this.showPage(id);

            } else if (itemCount != 0 && itemCount == stickerNames.size()) {

                // The list is complete but the page is the partial last one. For example, 30 names
                // on page 2 give a pageEnd of 36, and itemCount 30 equals the size.
                this.showPage(id);

            } else {

                // This fill step runs when the current category's names have not been added,
                // normally right after resetAndLoad zeroed itemCount. The first true flag in this
                // order decides the category.
                if (smileySelected) {

                    // assetDir is set before any showPage for this category, so thumbnails and
                    // openSticker build paths from the same directory.
                    assetDir = "emoji/smiley/";
                    // An empty cached array starts the background listing, which calls
                    // changePage(id) again when done. This call adds no names.
                    if(smileyFiles!=null && smileyFiles.length==0){
                               this.loadEmojiLists(id);
                    }else {
                        // Appends the whole cached listing in its original order. The cached array
                        // itself is left intact for later visits.
                        Collections.addAll(stickerNames, smileyFiles);

                    }



                } else if (placesSelected) {

                    assetDir = "emoji/places/";
                    if(placesFiles!=null && placesFiles.length==0){

                        this.loadEmojiLists(id);
                    }else {
                        Collections.addAll(stickerNames, placesFiles);

                    }

                } else if (objectsSelected) {
                    assetDir = "emoji/objects/";
                    if(objectsFiles!=null && objectsFiles.length==0){

                        this.loadEmojiLists(id);
                    }else {
                        Collections.addAll(stickerNames, objectsFiles);

                    }

                } else if (symbolsSelected) {
                    assetDir = "emoji/symbols/";
                    if(symbolsFiles!=null && symbolsFiles.length==0){
                        this.loadEmojiLists(id);
                    }else {
                        Collections.addAll(stickerNames, symbolsFiles);

                    }

                } else if (natureSelected) {
                    assetDir = "emoji/nature/";
                    if(natureFiles!=null && natureFiles.length==0){
                        this.loadEmojiLists(id);
                    }else {
                        Collections.addAll(stickerNames, natureFiles);

                    }

                }

                // Stays 0 while a listing is pending. pageClickListener then sees 0 and calls
                // changePage(0) on the next arrow tap.
                itemCount = stickerNames.size();

                if (itemCount != 0 && stickerNames.size() == itemCount) {

                    // Shows the page as soon as the names are added in the same call.
                    showPage(id);

                }


            }


        } catch (Exception e) {
            // Any exception in paging or filling is logged, and the grid may stay blank.
            Logger.logException(e);

        }


    }


    /**
     * Each setProgressBarNVisible switches one spinner between VISIBLE and GONE. It is called from
     * the slot's loader callbacks and from clearThumbnails.
     */
    public void setProgressBar1Visible(boolean visible) {

        if (visible) {
            progressBar1.setVisibility(View.VISIBLE);


        } else {
            progressBar1.setVisibility(View.GONE);
        }


    }


    /**
     * Same switch for slot 2's spinner.
     */
    public void setProgressBar2Visible(boolean visible) {

        if (visible) {
            progressBar2.setVisibility(View.VISIBLE);

        } else {
            progressBar2.setVisibility(View.GONE);
        }
    }

    public void setProgressBar3Visible(boolean visible) {

        if (visible) {
            progressBar3.setVisibility(View.VISIBLE);

        } else {
            progressBar3.setVisibility(View.GONE);
        }
    }

    public void setProgressBar4Visible(boolean visible) {

        if (visible) {
            progressBar4.setVisibility(View.VISIBLE);

        } else {
            progressBar4.setVisibility(View.GONE);
        }
    }

    /**
     * Sets both arrows to white first, then tints every slot spinner with the theme colour stored
     * under "APP_COLOR_THEME", falling back to "#424242". If the stored string cannot be parsed,
     * the exception is logged after the arrows are already set, and the spinners keep their
     * previous tint.
     */
    public void applyThemeColors() {

        try {
            int color = Color.parseColor("#FFFFFF");
            nextIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            previousIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            int themeColor = Color.parseColor(AppUtils.getString(this.getHostActivity(), "APP_COLOR_THEME",
                    "#424242"));

            progressBar1.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar2.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar3.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar4.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar5.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar6.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar7.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar8.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar9.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar10.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar11.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
            progressBar12.getIndeterminateDrawable().setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

        } catch (Exception e) {
            Logger.logException(e);

        }

    }


    /**
     * Same switch for slot 5's spinner.
     */
    public void setProgressBar5Visible(boolean visible) {

        if (visible) {
            progressBar5.setVisibility(View.VISIBLE);

        } else {
            progressBar5.setVisibility(View.GONE);
        }
    }

    /**
     * Returns all five category icons to white, then tints the first selected category with the
     * theme colour, checking in the order smiley, places, objects, symbols, nature. If no flag is
     * set, every icon stays white.
     */
    public void updateCategoryIcons() {

        int color = Color.parseColor("#FFFFFF");
        smileyIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        symbolsIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        objectsIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        placesIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        natureIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        int themeColor = Color.parseColor(AppUtils.getString(this.getHostActivity(), "APP_COLOR_THEME",
                "#424242"));

        if (smileySelected) {

            smileyIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

        } else if (placesSelected) {

            placesIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

        } else if (objectsSelected) {

            objectsIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
        } else if (symbolsSelected) {

            symbolsIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

        } else if (natureSelected) {

            natureIcon.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

        }


    }


    /**
     * Same switch for slot 6's spinner.
     */
    public void setProgressBar6Visible(boolean visible) {

        if (visible) {
            progressBar6.setVisibility(View.VISIBLE);

        } else {
            progressBar6.setVisibility(View.GONE);
        }
    }

    /**
     * Advances through the cycle places, objects, symbols, nature, smiley, then back to places.
     * The target category opens on its first page.
     */
    public void goToNextCategory() {

        if (placesSelected) {

            Logger.log(tag, "places_emojis_loaded:");
            selectObjects(-2);
        } else if (objectsSelected) {
            Logger.log(tag, "objects_emojis_loaded:");
            selectSymbols(-2);

        } else if (symbolsSelected) {
            Logger.log(tag, "symbols_emojis_loaded:");
            selectNature(-2);

        } else if (natureSelected) {

            Logger.log(tag, "nature_emojis_loaded:");
            selectSmiley(-2);

        } else if (smileySelected) {

            Logger.log(tag, "smiley_emojis_loaded:");
            selectPlaces(-2);

        } else {
            // Reached only if no category flag is set. The next arrow is then dimmed.
            dimNextArrow();
        }
    }

    /**
     * Same switch for slot 7's spinner.
     */
    public void setProgressBar7Visible(boolean visible) {

        if (visible) {
            progressBar7.setVisibility(View.VISIBLE);

        } else {
            progressBar7.setVisibility(View.GONE);
        }
    }


    /**
     * Same switch for slot 8's spinner.
     */
    public void setProgressBar8Visible(boolean visible) {

        if (visible) {
            progressBar8.setVisibility(View.VISIBLE);

        } else {
            progressBar8.setVisibility(View.GONE);
        }
    }


    /**
     * Same switch for slot 9's spinner.
     */
    public void setProgressBar9Visible(boolean visible) {

        if (visible) {
            progressBar9.setVisibility(View.VISIBLE);

        } else {
            progressBar9.setVisibility(View.GONE);
        }
    }


    /**
     * Same switch for slot 10's spinner.
     */
    public void setProgressBar10Visible(boolean visible) {

        if (visible) {
            progressBar10.setVisibility(View.VISIBLE);

        } else {
            progressBar10.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the inherited progress view whenever any activity returns a result here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        toggleProgressView(false);

    }

    /**
     * Order matters. The layout must exist before any view lookup, and the image loader must exist
     * before initViews starts the first page load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        this.initImageLoader();
        this.initViews();

        // The banner is set up and requested only when AppUtils.shouldShowAds allows ads for the
        // host.
        if (AppUtils.shouldShowAds(this.getHostActivity())) {
            this.initBannerAdLayout(R.id.adLayout);
            this.loadAd();

        }

    }



    /**
     * Removes ad views, cancels pending thumbnail loads, then drops the images. The superclass
     * teardown runs last, after these steps have used the views.
     */
    @Override
    public void onDestroy() {
        removeAdViews(true);
        clearThumbnails();
        releaseImages();
        super.onDestroy();

    }


    /**
     * Same switch for slot 11's spinner.
     */
    public void setProgressBar11Visible(boolean visible) {

        if (visible) {
            progressBar11.setVisibility(View.VISIBLE);

        } else {
            progressBar11.setVisibility(View.GONE);
        }
    }

    /**
     * Same switch for slot 12's spinner.
     */
    public void setProgressBar12Visible(boolean visible) {

        if (visible) {
            progressBar12.setVisibility(View.VISIBLE);

        } else {
            progressBar12.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the previous category in the cycle at its last page. This is the reverse of
     * goToNextCategory.
     */
    public void goToPreviousCategory() {


        // Each branch passes -3, so showPage jumps to the last page. For example, going back from
        // places opens smiley at index (itemCount - 1) / 12.
        if (placesSelected) {

            Logger.log(tag, "places_emojis_loaded:");
            selectSmiley(-3);
        } else if (objectsSelected) {
            Logger.log(tag, "objects_emojis_loaded:");
            selectPlaces(-3);

        } else if (symbolsSelected) {
            Logger.log(tag, "symbols_emojis_loaded:");
            selectObjects(-3);

        } else if (natureSelected) {

            Logger.log(tag, "nature_emojis_loaded:");
            selectSymbols(-3);

        } else if (smileySelected) {

            Logger.log(tag, "smiley_emojis_loaded:");
            selectNature(-3);

        } else {
            // Reached only if no category flag is set. The previous arrow is then dimmed.
            dimPreviousArrow();
        }

    }

    /**
     * Drops the images held by all twelve thumbnails in three passes: bitmap, resource id 0, then
     * drawable. Each pass has its own try, so a failure in one pass is logged and the next pass
     * still runs. onDestroy calls it after clearThumbnails, which had set the transparent drawable
     * that these passes remove.
     */
    public void releaseImages() {

        try {

            thumbnail1.setImageBitmap(null);
            thumbnail2.setImageBitmap(null);
            thumbnail3.setImageBitmap(null);
            thumbnail4.setImageBitmap(null);
            thumbnail5.setImageBitmap(null);
            thumbnail6.setImageBitmap(null);
            thumbnail7.setImageBitmap(null);
            thumbnail8.setImageBitmap(null);
            thumbnail9.setImageBitmap(null);
            thumbnail10.setImageBitmap(null);
            thumbnail11.setImageBitmap(null);
            thumbnail12.setImageBitmap(null);

        } catch (Exception ex) {

            Logger.logException(ex);

        }

        try {

            // Resource id 0 is passed in place of the transparent resource set by clearThumbnails.
            thumbnail1.setImageResource(0);
            thumbnail2.setImageResource(0);
            thumbnail3.setImageResource(0);
            thumbnail4.setImageResource(0);
            thumbnail5.setImageResource(0);
            thumbnail6.setImageResource(0);
            thumbnail7.setImageResource(0);
            thumbnail8.setImageResource(0);
            thumbnail9.setImageResource(0);
            thumbnail10.setImageResource(0);
            thumbnail11.setImageResource(0);
            thumbnail12.setImageResource(0);

        } catch (Exception ex) {

            Logger.logException(ex);

        }

        try {

            thumbnail1.setImageDrawable(null);
            thumbnail2.setImageDrawable(null);
            thumbnail3.setImageDrawable(null);
            thumbnail4.setImageDrawable(null);
            thumbnail5.setImageDrawable(null);
            thumbnail6.setImageDrawable(null);
            thumbnail7.setImageDrawable(null);
            thumbnail8.setImageDrawable(null);
            thumbnail9.setImageDrawable(null);
            thumbnail10.setImageDrawable(null);
            thumbnail11.setImageDrawable(null);
            thumbnail12.setImageDrawable(null);

        } catch (Exception ex) {

            Logger.logException(ex);

        }

    }


}
