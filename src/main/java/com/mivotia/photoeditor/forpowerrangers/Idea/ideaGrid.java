/*
 * Shows a paged grid of six remote images for a category passed in the launching intent, loading
 * each with Glide into its own slot. onCreate turns the category into a URL prefix, sets
 * imageCount and loads images 1 to 6. The next and previous buttons shift all six positions by
 * pageStep, wrap at either end, and reload through loadImages. Tapping a slot opens IdeaWall with
 * that slot's image number and the prefix. loadImages also counts loads, and on every fourth it
 * calls tryLoadInterstitial for an ad that shows itself once it has loaded.
 */
package com.mivotia.photoeditor.forpowerrangers.Idea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivotia.photoeditor.forpowerrangers.Activity.BaseAdActivity;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Implements the click listener itself, so one onClick, switching on view id, serves both
 * navigation buttons and all six image frames.
 */
public class ideaGrid extends BaseAdActivity implements View.OnClickListener {

    /**
     * Holds the raw category name only briefly in onCreate. After that it is the full URL prefix,
     * which loadImages completes with a number and ").jpg", and which is passed unchanged to
     * IdeaWall.
     */
    String baseUrl;
    FrameLayout frameImage1, frameImage2, frameImage3, frameImage4, frameImage5, frameImage6;
    private TextView noMediaText;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView5;
    ImageView imageView6;
    /**
     * Image numbers shown in the six slots. Every path that changes them keeps them consecutive,
     * position1 to position1 + 5, so position1 and position6 alone decide where the page sits.
     */
    int position1, position2, position3, position4, position5, position6;
    /**
     * imageCount is the highest image number in the category, not a page count. It is set from the
     * category in onCreate.
     */
    int imageCount = 90;
    /**
     * pageStep equals the number of slots, so one step moves to the next set of six with no
     * overlap.
     */
    int startIndex = 1, pageStep = 6;
    FrameLayout nextButton;
    FrameLayout previousButton;
    /**
     * mainProgressBar is hidden once in onCreate after the first loads have started, while each of
     * the six loadingBars tracks its own slot.
     */
    ProgressBar mainProgressBar;
    ProgressBar loadingBar1;
    ProgressBar loadingBar2;
    ProgressBar loadingBar3;
    ProgressBar loadingBar4;
    ProgressBar loadingBar5;
    ProgressBar loadingBar6;
    /**
     * Counts calls to loadImages, including the first one from onCreate, so the first ad is
     * requested on the third navigation tap (load 4), then on loads 8, 12 and so on. It is never
     * reset.
     */
    int loadCount = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();


        Glide.get(getApplicationContext()).clearMemory();
        finish();

    }

    /**
     * Takes the six image numbers to show and starts one independent Glide request per slot. The
     * requests are asynchronous, so the method returns before any image arrives, and each bar is
     * hidden later by its own listener. Because Glide is given the application context, these
     * requests are not tied to this activity's lifecycle.
     */
    private void loadImages(int index1, int index2, int index3, int index4, int index5, int index6)
    {

        loadCount++;
        // every fourth page load triggers an interstitial
        if (loadCount % 4 == 0) {
            tryLoadInterstitial();
        }

        // All six bars are shown before any request starts, so each slot keeps its spinner until
        // its own listener fires, whether the image comes from cache or network.
        loadingBar1.setVisibility(View.VISIBLE);
        loadingBar2.setVisibility(View.VISIBLE);
        loadingBar3.setVisibility(View.VISIBLE);
        loadingBar4.setVisibility(View.VISIBLE);
        loadingBar5.setVisibility(View.VISIBLE);
        loadingBar6.setVisibility(View.VISIBLE);
        // The prefix ends in an encoded space and an opening parenthesis. For position 7 the file
        // requested is therefore named "1 (7).jpg" inside the category folder.
        Glide.with(getApplicationContext()).load(baseUrl + index1 + ").jpg").centerCrop().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                loadingBar1.setVisibility(View.GONE);
                // Returning false lets Glide go on to place the drawable into imageView1 itself.
                // Returning true would mean the listener had handled the target and the view would
                // stay unchanged.
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                // The bar is also hidden on failure, so a missing number or a lost connection does
                // not leave a spinner running. Returning false lets Glide apply its own failure
                // handling to the view.
                loadingBar1.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView1);

        // Slots two to six repeat the same request and listener pattern, each bound to its own bar
        // and view.
        Glide.with(getApplicationContext()).load(baseUrl + index2 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        loadingBar2.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        loadingBar2.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView2);

        Glide.with(getApplicationContext()).load(baseUrl + index3 + ").jpg")
                .centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        loadingBar3.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        loadingBar3.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView3);

        Glide.with(getApplicationContext()).load(baseUrl + index4 + ").jpg").centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        loadingBar4.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        loadingBar4.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView4);


        Glide.with(getApplicationContext()).load(baseUrl + index5 + ").jpg").centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        loadingBar5.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        loadingBar5.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView5);


        // Last slot. Its number, position6, is the value the next button compares against
        // imageCount.
        Glide.with(getApplicationContext()).load(baseUrl + index6 + ").jpg").centerCrop()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        loadingBar6.setVisibility(View.GONE);

                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        loadingBar6.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView6);




    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Any id not listed here is ignored.
        switch (view.getId()) {
            case R.id.frm_next:

                // position6 is the highest index on screen and moves in steps of 6 from 6, so with
                // imageCount 90 it stops advancing at 90, after 15 pages. 144 gives 24 pages and 60
                // gives 10. An imageCount that is not a multiple of 6 would let position6 step past
                // it once.
                if(position6 < imageCount)
                {
                    // All six move together, so one step from the first page gives 7 to 12.
                    position1 =  (position1+pageStep);
                    position2 =  (position2+pageStep);
                    position3 =  (position3+pageStep);
                    position4 = (position4+pageStep);
                    position5 =  (position5+pageStep);
                    position6 =  (position6+pageStep);
                    loadImages(position1, position2, position3, position4, position5, position6);
                }
                else
                {
                    // Past the last page the grid wraps to the first page instead of stopping.
                    position1 = 1;
                    position2 = 2;
                    position3 = 3;
                    position4 = 4;
                    position5 = 5;
                    position6 = 6;
                    loadImages(position1, position2, position3, position4, position5, position6);
                }
                break;
            case R.id.frm_previous:

                Logger.log(logTag, "im1ooo-->" + position1);
                // Any position1 of 1 or less counts as the first page. From 7, the else branch
                // below gives exactly 1 to 6.
                if(position1 <= 1)
                {
                    // Wrapping back from the start shows the last six images. With imageCount 90
                    // they are 85 to 90.
                    position1 = imageCount - 5;
                    position2 = imageCount - 4;
                    position3 = imageCount - 3;
                    position4 = imageCount - 2;
                    position5 = imageCount - 1;
                    position6 = imageCount;
                    loadImages(position1, position2, position3, position4, position5, position6);
                    Logger.log(logTag, "im1IN-->" + position1);
                }
                else {
                    // Stepping back from the wrapped last page reaches 1 exactly when imageCount
                    // is a multiple of 6. With 90, the page starting at 85 goes down by 6 fourteen
                    // times to reach 1.
                    position1 =  (position1-pageStep);
                    position2 =  (position2-pageStep);
                    position3 =  (position3-pageStep);
                    position4 = (position4-pageStep);
                    position5 =  (position5-pageStep);
                    position6 =  (position6-pageStep);
                    loadImages(position1, position2, position3, position4, position5, position6);
                    Logger.log(logTag, "im1OUT-->" + position1);
                }
                break;
            // Each frame starts IdeaWall with that slot's current number and the same prefix, so
            // IdeaWall receives exactly what the grid used to build that slot's address.
            case R.id.frmImage01:

                    final Intent intent1 = new Intent(getBaseContext(), IdeaWall.class);
                    intent1.putExtra("imgposition",position1);
                    intent1.putExtra("imgurl_name",baseUrl);
                    startActivity(intent1);


                break;

            case R.id.frmImage02:

                    final Intent intent2 = new Intent(getBaseContext(), IdeaWall.class);
                    intent2.putExtra("imgposition",position2);
                    intent2.putExtra("imgurl_name",baseUrl);
                    startActivity(intent2);


                break;
            case R.id.frmImage03:

                    final Intent intent3 = new Intent(getBaseContext(), IdeaWall.class);
                    intent3.putExtra("imgposition",position3);
                    intent3.putExtra("imgurl_name",baseUrl);
                    startActivity(intent3);


                break;
            case R.id.frmImage04:

                    final Intent intent4 = new Intent(getBaseContext(), IdeaWall.class);
                    intent4.putExtra("imgposition",position4);
                    intent4.putExtra("imgurl_name",baseUrl);
                    startActivity(intent4);


                break;
            case R.id.frmImage05:

                    final Intent intent5 = new Intent(getBaseContext(), IdeaWall.class);
                    intent5.putExtra("imgposition",position5);
                    intent5.putExtra("imgurl_name",baseUrl);
                    startActivity(intent5);


                break;
            case R.id.frmImage06:

                    final Intent intent6 = new Intent(getBaseContext(), IdeaWall.class);
                    intent6.putExtra("imgposition",position6);
                    intent6.putExtra("imgurl_name",baseUrl);
                    startActivity(intent6);


                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.idea_grid);

        // Only these four category names change imageCount. Any other value keeps the default of 90.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("url_path")) {
            baseUrl = getIntent().getExtras().getString("url_path");
            if(baseUrl.equals("English"))
            {
                imageCount = 144;
            }
            else if(baseUrl.equals("Hindi"))
            {
                imageCount = 60;
            }
            else if(baseUrl.equals("hug"))
            {
                imageCount = 144;
            }
            else if(baseUrl.equals("love"))
            {
                imageCount = 90;
            }
            // The prefix is built only after the category checks above, because those checks
            // compare the raw name.
            baseUrl = "http://imagehost.example/idea/" + baseUrl + "/1%20(";

        }
        else
            finish();


        // Start on the first page, images 1 to 6. These must be set before the first loadImages
        // call further down.
        position1 = 1;
        position2 = 2;
        position3 = 3;
        position4 = 4;
        position5 = 5;
        position6 = 6;

        this.noMediaText = (TextView) findViewById(R.id.imgNoMedia);
        this.nextButton = (FrameLayout) findViewById(R.id.frm_next);
        this.previousButton = (FrameLayout) findViewById(R.id.frm_previous);
        this.frameImage1 = (FrameLayout) findViewById(R.id.frmImage01);
        this.frameImage2 = (FrameLayout) findViewById(R.id.frmImage02);
        this.frameImage3 = (FrameLayout) findViewById(R.id.frmImage03);
        this.frameImage4 = (FrameLayout) findViewById(R.id.frmImage04);
        this.frameImage5 = (FrameLayout) findViewById(R.id.frmImage05);
        this.frameImage6 = (FrameLayout) findViewById(R.id.frmImage06);
        this.mainProgressBar = (ProgressBar) findViewById(R.id.progressBar00);
        this.loadingBar1 = (ProgressBar) findViewById(R.id.progressBar01);
        this.loadingBar2 = (ProgressBar) findViewById(R.id.progressBar02);
        this.loadingBar3 = (ProgressBar) findViewById(R.id.progressBar03);
        this.loadingBar4 = (ProgressBar) findViewById(R.id.progressBar04);
        this.loadingBar5 = (ProgressBar) findViewById(R.id.progressBar05);
        this.loadingBar6 = (ProgressBar) findViewById(R.id.progressBar06);
        this.imageView1 = (ImageView) findViewById(R.id.image01);
        this.imageView2 = (ImageView) findViewById(R.id.image02);
        this.imageView3 = (ImageView) findViewById(R.id.image03);
        this.imageView4 = (ImageView) findViewById(R.id.image04);
        this.imageView5 = (ImageView) findViewById(R.id.image05);
        this.imageView6 = (ImageView) findViewById(R.id.image06);

        // Every clickable view routes to onClick, which tells them apart by id.
        this.nextButton.setOnClickListener(this);
        this.previousButton.setOnClickListener(this);
        this.frameImage1.setOnClickListener(this);
        this.frameImage2.setOnClickListener(this);
        this.frameImage3.setOnClickListener(this);
        this.frameImage4.setOnClickListener(this);
        this.frameImage5.setOnClickListener(this);
        this.frameImage6.setOnClickListener(this);
        // Images are requested only when online. Otherwise a dialog reports that no connection is
        // available, and the slots are not loaded until the user pages.
        if (AppUtils.isOnline(getHostActivity())) {
            loadImages(position1, position2, position3, position4, position5, position6);
        } else {
            permissionHelper.showAlertDialog(getHostActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
        // Hidden whichever branch ran above.
        this.mainProgressBar.setVisibility(View.GONE);
        // The online check is repeated, so banner and interstitial setup happen only when a
        // connection exists. Offline, this method sets up no ads.
        if (AppUtils.isOnline(getHostActivity())) {
            initBannerAdLayout(R.id.adLayout);
            showInterstitialWhenReady();
        }
    }

    /**
     * Holds the latest interstitial, so tryLoadInterstitial can destroy it before creating another
     * and onDestroy can release it.
     */
    public InterstitialAd facebookInterstitialAd;
    @Override
    public void tryLoadInterstitial() {

        // A new object replaces the field on each call, and the one it replaces is destroyed. The
        // listener calls show() through the field, not a local variable, so it acts on whichever
        // instance was created most recently.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        facebookInterstitialAd = new InterstitialAd(this, "");
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, so it appears shortly after the page load
                // that requested it, once the network returns it.
                facebookInterstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }
            @Override public void onAdClicked(Ad ad) { }
            @Override public void onLoggingImpression(Ad ad) { }
            @Override public void onInterstitialDisplayed(Ad ad) { }
            @Override public void onInterstitialDismissed(Ad ad) { }
        };
        // Load a new interstitial.
        facebookInterstitialAd.setAdListener(listener);
        facebookInterstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the last interstitial before the activity goes away. Earlier ones were already
        // destroyed when they were replaced.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        super.onDestroy();
    }
}
