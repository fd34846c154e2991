/*
 * Lets the user recolour one sticker image and then save it. onCreate reads the "sticker_path"
 * extra and starts two loaders on it. Whichever delivers first stores the source in
 * originalBitmap, shows it with the transparent default tint and writes a PNG copy to a temp file.
 * Swatch clicks and the colour picker each retint originalBitmap into tintedBitmap and push the
 * opacity bar back to 255, and that bar's listener redraws tintedBitmap at the chosen alpha. The
 * hue bar instead sets a colour filter on the view itself. OK hands the sticker view to
 * SaveStickerTask, which saves it off the UI thread, broadcasts the saved path and closes the
 * activity.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.filter.ColorFilters;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The activity is its own click listener and its own listener for the opacity bar. A single
 * onClick switches on view ids, while the hue bar gets a separate anonymous listener.
 */
public class StikerEdit extends BaseAdActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Each swatch view has a matching check image, and the picker and the default option have one
     * as well. hideAllChecks plus one setVisibility call keeps just the selected option marked.
     */
    ImageView stickerView, colorPickerView, defaultView, swatch1View, swatch2View, swatch3View, swatch4View, swatch5View, swatch6View, swatch7View, swatch8View, swatch9View, swatch10View, defaultCheck, swatch1Check, swatch2Check, swatch3Check, swatch4Check, swatch5Check, swatch6Check, swatch7Check, swatch8Check, swatch9Check, swatch10Check, pickerCheck;
    /**
     * The swatch strings are hex colours fed to Color.parseColor on every click. loadedState moves
     * from "0" to "1" after the first successful load. adjustState is "1" after an alpha redraw
     * and "0" after a retint.
     */
    String defaultColor, swatchColor1, swatchColor2, swatchColor3, swatchColor4, swatchColor5, swatchColor6, swatchColor7, swatchColor8, swatchColor9, swatchColor10, stickerPath, loadedState, adjustState;
    /**
     * originalBitmap is the untouched loaded sticker, and every tint starts from it, so tints
     * never stack. tintedBitmap is the current tint at full alpha and is the input of every alpha
     * redraw. adjustedBitmap holds the latest alpha result.
     */
    Bitmap originalBitmap, tintedBitmap, adjustedBitmap;
    ImageLoader imageLoader;
    Button okButton, backButton;
    SeekBar opacitySeekBar, hueSeekBar;
    /**
     * tempFile is only assigned inside saveBitmap, so it stays null until a load has delivered the
     * sticker.
     */
    File storageDir, tempFile;

    /**
     * This is the starting colour of the picker wheel. It starts as white and is replaced by each
     * colour confirmed with the picker's ok button.
     */
    private int selectedColor = Color.WHITE;
    private static final String TAG = "StikerEdit";

    /**
     * Returns a new ARGB_8888 bitmap of the same size and leaves the input untouched; a null input,
     * a sticker not loaded yet or not at all, gives null. Only the SRC_ATOP pass reaches the
     * result. It keeps each pixel's alpha and replaces its colour with `color`, weighted by that
     * colour's alpha. A fully transparent colour such as "#00000000" therefore returns the sticker
     * unchanged, and an opaque "#ffe0bd" turns every visible pixel into that shade.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlay);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY));
        overlayCanvas.drawBitmap(bitmap, 0, 0, paint);
        Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tintCanvas = new Canvas(tinted);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        tintCanvas.drawBitmap(bitmap, 0, 0, paint);
        return tinted;
    }

    /**
     * Writes the bitmap as a lossless PNG to the fixed temp path. If the directory cannot be
     * created, tempFile becomes null and nothing is written. Write errors are only logged, so the
     * caller cannot tell whether the file exists.
     */
    private void saveBitmap(Bitmap bitmap) {

        // Assigning the field here, not a local, is what lets the OK branch of onClick read the
        // path later.
        tempFile = getTempImageFile();
        if (tempFile == null) {
            Log.d(TAG, "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    private void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Builds the path ".TEMP/img.png" under the external storage root and creates the folder when
     * it is missing. Every call returns the same path, so each load overwrites the previous copy.
     * The method returns null only when the folder is absent and mkdirs fails.
     */
    private File getTempImageFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() +
                "/.TEMP");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator + "img.png");
    }

    /**
     * The result is a new transparent ARGB_8888 bitmap with the source drawn at the given paint
     * alpha (0..255). A source pixel of alpha 200 drawn at 128 ends up near 100. A null source
     * gives null.
     */
    public Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Hue bar listener. It takes the bar as centred on 100 and passes the signed offset to
     * ColorFilters.adjustHue. For example, progress 150 gives 50 and progress 40 gives -60. The
     * filter goes on the ImageView, not on any stored bitmap, so a later swatch click replaces the
     * image but leaves the hue filter in place.
     */
    SeekBar.OnSeekBarChangeListener hueSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Logger.log(TAG, "Hue Adjust Seekbar");
            int progressValue = progress;

            // progress 100 is the neutral hue
            if (progressValue == 100) {
                progressValue = 0;
            } else {
                progressValue = progressValue - 100;
            }

            stickerView.setColorFilter(ColorFilters.adjustHue(progressValue));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
    };

    /**
     * Hides all twelve check marks: the default, ten swatches and the picker. Callers then show
     * exactly one.
     */
    public void hideAllChecks() {
        defaultCheck.setVisibility(View.GONE);
        swatch1Check.setVisibility(View.GONE);
        swatch2Check.setVisibility(View.GONE);
        swatch3Check.setVisibility(View.GONE);
        swatch4Check.setVisibility(View.GONE);
        swatch5Check.setVisibility(View.GONE);
        swatch6Check.setVisibility(View.GONE);
        swatch7Check.setVisibility(View.GONE);
        swatch8Check.setVisibility(View.GONE);
        swatch9Check.setVisibility(View.GONE);
        swatch10Check.setVisibility(View.GONE);
        pickerCheck.setVisibility(View.GONE);
    }

    /**
     * Every click, back included, first resets the shared counter, registers the click and may
     * show an ad before the id switch runs. A failure in the counter step is only logged and does
     * not stop the switch.
     */
    @Override
    public void onClick(View v) {

        try {
            AppUtils.putInt(getHostActivity(), "Common_Counter", 0);
            AppUtils.registerClick(getHostActivity());
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        showInterstitialIfEligible();
        startRotateAd();

        switch (v.getId()) {

            case R.id.btn_ok:

                // tempFile is set only after the sticker has loaded and saveBitmap got its folder.
                // Before that, getAbsolutePath throws, the catch logs it, and no save task starts.
                try {
                    Logger.log(TAG, tempFile.getAbsolutePath());
                    (new SaveStickerTask(true, false)).execute(new ImageView[]{stickerView});
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
                break;

            case R.id.btn_back:

                finish();

                break;

            case R.id.img_default:
                // Each swatch case follows the same order. It retints the untouched original with
                // that colour, shows it, moves the check mark and then resets the opacity bar.
                adjustState = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(defaultColor));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                defaultCheck.setVisibility(View.VISIBLE);
                // setProgress only calls onProgressChanged when the value changes. If the bar was
                // at 128, the listener redraws tintedBitmap at alpha 255 and sets adjustState back
                // to "1". If the bar was already at 255, nothing fires and adjustState stays "0".
                opacitySeekBar.setProgress(255);
                break;

            case R.id.c1:
                adjustState = "0";
                // Because the tint always starts from originalBitmap, tapping swatch 1 and then
                // swatch 2 gives pure swatch 2, not a mix.
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor1));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                swatch1Check.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.c2:
                adjustState = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor2));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                swatch2Check.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.c3:
                adjustState = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor3));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                swatch3Check.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.c4:
                adjustState = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor4));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                swatch4Check.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.c5:
                adjustState = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor5));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                swatch5Check.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.c6:
                adjustState = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor6));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                swatch6Check.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.c7:
                adjustState = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor7));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                swatch7Check.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.c8:
                adjustState = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor8));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                swatch8Check.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.c9:
                adjustState = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor9));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                swatch9Check.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.c10:
                adjustState = "0";
                tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(swatchColor10));
                stickerView.setImageBitmap(tintedBitmap);
                hideAllChecks();
                swatch10Check.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(255);
                break;

            case R.id.img_color_pk:

                // The dialog opens on the last confirmed colour, which is white before any pick.
                // Live changes are only logged, and cancel changes nothing.
                ColorPickerDialogBuilder.with(this)
                        .setTitle("Choose color")
                        .initialColor(selectedColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(10)
                        .setOnColorChangedListener(new OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int selectedColor) {
                                Log.d("ColorPicker", "onColorChanged: 0x" + Integer.toHexString(selectedColor));
                            }
                        })
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // The picked colour is stored first, so the next opening starts
                                // from it even when the sticker is not retinted below.
                                setSelectedColor(selectedColor);
                                if (allColors != null) {
                                    StringBuilder sb = null;
                                    for (Integer c : allColors) {
                                        if (c != null) {
                                            if (sb == null) {
                                                sb = new StringBuilder("Color List:");
                                            }
                                            sb.append("\r\n#" + Integer.toHexString(c).toUpperCase());
                                        }
                                    }

                                    // The sticker is retinted only when the picker passes a
                                    // non-null colour array. Then the same sequence as a swatch
                                    // click runs, with the picker's check mark shown.
                                    tintedBitmap = tintBitmap(originalBitmap, selectedColor);
                                    stickerView.setImageBitmap(tintedBitmap);
                                    hideAllChecks();
                                    pickerCheck.setVisibility(View.VISIBLE);
                                    adjustState = "0";
                                    opacitySeekBar.setProgress(255);

                                }
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .showColorEdit(false)
                        .showColorPreview(true)
                        .showAlphaSlider(false)
                        .showLightnessSlider(true)
                        .setColorEditTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright))
                        .build()
                        .show();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.stiker_edit);

        // The banner and interstitial are set up only when AppUtils says ads should show.
        // Otherwise the layout's ad slot is left as is.
        if (AppUtils.shouldShowAds(getHostActivity())) {
            initBannerAdLayout(R.id.adLayout);
            showInterstitialWhenReady();
        }

        loadedState = "0";
        adjustState = "0";

        storageDir = Environment.getExternalStorageDirectory();

        // A fully transparent default tint lets the sticker first appear in its own colours. The
        // ten swatches are opaque six-digit hex colours.
        defaultColor = "#00000000";
        swatchColor1 = "#ffe0bd";
        swatchColor2 = "#ffcd94";
        swatchColor3 = "#eac086";
        swatchColor4 = "#ffad60";
        swatchColor5 = "#ffe39f";
        swatchColor6 = "#8d5524";
        swatchColor7 = "#c68642";
        swatchColor8 = "#e0ac69";
        swatchColor9 = "#f1c27d";
        swatchColor10 = "#ffdbac";

        okButton = (Button) findViewById(R.id.btn_ok);
        backButton = (Button) findViewById(R.id.btn_back);
        stickerView = (ImageView) findViewById(R.id.img_stiker);
        defaultView = (ImageView) findViewById(R.id.img_default);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_color);
        opacitySeekBar.setOnSeekBarChangeListener(StikerEdit.this);
        swatch1View = (ImageView) findViewById(R.id.c1);
        swatch2View = (ImageView) findViewById(R.id.c2);
        swatch3View = (ImageView) findViewById(R.id.c3);
        swatch4View = (ImageView) findViewById(R.id.c4);
        swatch5View = (ImageView) findViewById(R.id.c5);
        swatch6View = (ImageView) findViewById(R.id.c6);
        swatch7View = (ImageView) findViewById(R.id.c7);
        swatch8View = (ImageView) findViewById(R.id.c8);
        swatch9View = (ImageView) findViewById(R.id.c9);
        swatch10View = (ImageView) findViewById(R.id.c10);
        colorPickerView = (ImageView) findViewById(R.id.img_color_pk);

        defaultCheck = (ImageView) findViewById(R.id.img_default_r);
        swatch1Check = (ImageView) findViewById(R.id.c1_r);
        swatch2Check = (ImageView) findViewById(R.id.c2_r);
        swatch3Check = (ImageView) findViewById(R.id.c3_r);
        swatch4Check = (ImageView) findViewById(R.id.c4_r);
        swatch5Check = (ImageView) findViewById(R.id.c5_r);
        swatch6Check = (ImageView) findViewById(R.id.c6_r);
        swatch7Check = (ImageView) findViewById(R.id.c7_r);
        swatch8Check = (ImageView) findViewById(R.id.c8_r);
        swatch9Check = (ImageView) findViewById(R.id.c9_r);
        swatch10Check = (ImageView) findViewById(R.id.c10_r);
        pickerCheck = (ImageView) findViewById(R.id.img_color_pk_r);

        hideAllChecks();
        defaultCheck.setVisibility(View.VISIBLE);

        try{
            // The picker icon is multiplied by the theme colour stored in preferences, or
            // "#424242" when none is stored. If that value does not parse, the exception is logged
            // and the icon keeps its own colours.
            int themeColor = Color.parseColor(AppUtils.getString(getHostActivity(),"APP_COLOR_THEME", "#424242"));
            colorPickerView.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);
        }catch (Exception ex){
            Logger.logException(ex);
        }

        // create a drawable and set corner radius
        GradientDrawable drawable0 = new GradientDrawable();
        drawable0.setColor(Color.parseColor("#424242"));
        drawable0.setCornerRadius(5);

        // create a drawable and set corner radius
        GradientDrawable drawable1 = new GradientDrawable();
        // Each swatch button shows a rounded rectangle filled with the colour it applies, read
        // from the same string the click handler parses.
        drawable1.setColor(Color.parseColor(swatchColor1));
        drawable1.setCornerRadius(5);
        // Display the generated rectangle drawable
        swatch1View.setImageDrawable(drawable1);

        // create a drawable and set corner radius
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(Color.parseColor(swatchColor2));
        drawable2.setCornerRadius(5);
        // Display the generated rectangle drawable
        swatch2View.setImageDrawable(drawable2);

        // create a drawable and set corner radius
        GradientDrawable drawable3 = new GradientDrawable();
        drawable3.setColor(Color.parseColor(swatchColor3));
        drawable3.setCornerRadius(5);
        // Display the generated rectangle drawable
        swatch3View.setImageDrawable(drawable3);

        // create a drawable and set corner radius
        GradientDrawable drawable4 = new GradientDrawable();
        drawable4.setColor(Color.parseColor(swatchColor4));
        drawable4.setCornerRadius(5);
        // Display the generated rectangle drawable
        swatch4View.setImageDrawable(drawable4);

        // create a drawable and set corner radius
        GradientDrawable drawable5 = new GradientDrawable();
        drawable5.setColor(Color.parseColor(swatchColor5));
        drawable5.setCornerRadius(5);
        // Display the generated rectangle drawable
        swatch5View.setImageDrawable(drawable5);

        // create a drawable and set corner radius
        GradientDrawable drawable6 = new GradientDrawable();
        drawable6.setColor(Color.parseColor(swatchColor6));
        drawable6.setCornerRadius(5);
        // Display the generated rectangle drawable
        swatch6View.setImageDrawable(drawable6);

        // create a drawable and set corner radius
        GradientDrawable drawable7 = new GradientDrawable();
        drawable7.setColor(Color.parseColor(swatchColor7));
        drawable7.setCornerRadius(5);
        // Display the generated rectangle drawable
        swatch7View.setImageDrawable(drawable7);

        // create a drawable and set corner radius
        GradientDrawable drawable8 = new GradientDrawable();
        drawable8.setColor(Color.parseColor(swatchColor8));
        drawable8.setCornerRadius(5);
        // Display the generated rectangle drawable
        swatch8View.setImageDrawable(drawable8);

        // create a drawable and set corner radius
        GradientDrawable drawable9 = new GradientDrawable();
        drawable9.setColor(Color.parseColor(swatchColor9));
        drawable9.setCornerRadius(5);
        // Display the generated rectangle drawable
        swatch9View.setImageDrawable(drawable9);

        // create a drawable and set corner radius
        GradientDrawable drawable10 = new GradientDrawable();
        drawable10.setColor(Color.parseColor(swatchColor10));
        drawable10.setCornerRadius(5);
        // Display the generated rectangle drawable
        swatch10View.setImageDrawable(drawable10);

        // All fourteen clickable views share this activity's onClick, which tells them apart by
        // id.
        defaultView.setOnClickListener(this);
        swatch1View.setOnClickListener(this);
        swatch2View.setOnClickListener(this);
        swatch3View.setOnClickListener(this);
        swatch4View.setOnClickListener(this);
        swatch5View.setOnClickListener(this);
        swatch6View.setOnClickListener(this);
        swatch7View.setOnClickListener(this);
        swatch8View.setOnClickListener(this);
        swatch9View.setOnClickListener(this);
        swatch10View.setOnClickListener(this);
        colorPickerView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();
        stickerPath = getIntent().getStringExtra("sticker_path");
        Logger.log(TAG, "stiker_path--------" + stickerPath);
        // Glide is given the application context, so this request is not tied to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(stickerPath).asBitmap().into((new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Both load callbacks run this same body, and the loadedState guard lets only the
                // first delivery set the sticker and write the temp file, so a later one does not
                // undo a colour already picked.
                if (loadedState.equals("0")) {
                    originalBitmap = resource;
                    tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(defaultColor));
                    stickerView.setImageBitmap(tintedBitmap);
                    loadedState = "1";
                    saveBitmap(originalBitmap);
                }
            }
        }));
        // The second loader uses the same path with the file scheme. Its failure and cancel
        // callbacks do nothing. If neither loader delivers, originalBitmap stays null, every tint
        // returns null and the view shows nothing.
        imageLoader.loadImage("file://" + stickerPath, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View v) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // This repeats the Glide callback's body, so whichever loader finishes first
                // decides originalBitmap.
                if (loadedState.equals("0")) {
                    originalBitmap = loadedImage;
                    tintedBitmap = tintBitmap(originalBitmap, Color.parseColor(defaultColor));
                    stickerView.setImageBitmap(tintedBitmap);
                    loadedState = "1";
                    saveBitmap(originalBitmap);
                }
            }

            @Override
            public void onLoadingFailed(String s, View v, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String s, View v) {

            }
        });
        // The hue bar is wired last. Moving it before a load only sets the filter on an empty
        // view.
        hueSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_color);
        hueSeekBar.setOnSeekBarChangeListener(hueSeekListener);
    }

    /**
     * Alpha bar listener. It fires for user drags and also for setProgress calls whose value
     * differs from the current one. The progress is used directly as the paint alpha, so the bar
     * must run 0..255 to reach full opacity. It always starts from tintedBitmap, never
     * adjustedBitmap, so repeated moves do not compound: 128 gives about half opacity whatever
     * came before. Before the sticker has loaded it shows nothing.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Marks that an alpha redraw happened after the last retint. The swatch and picker paths
        // set it to "0" just before calling setProgress.
        adjustState = "1";
        adjustedBitmap = applyAlpha(tintedBitmap, progress);
        stickerView.setImageBitmap(applyAlpha(tintedBitmap, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Runs the save in three steps. onPreExecute shows the progress view on the UI thread,
     * doInBackground calls saveImage on a worker thread, and onPostExecute hands the path to
     * handleResult back on the UI thread.
     */
    private class SaveStickerTask extends AsyncTask<ImageView, Void, String> {

        /**
         * With shareResult set, a successful save broadcasts the path and closes the activity.
         * finishOnSave closes the host activity without broadcasting, and it is checked first.
         */
        final boolean shareResult;
        final boolean finishOnSave;

        public SaveStickerTask(boolean share, boolean finish) {
            super();
            this.shareResult = share;
            this.finishOnSave = finish;
        }

        /**
         * Called from onPostExecute on the UI thread. It always hides the progress view first. An
         * exception in any branch also shows the failure toast and is logged.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            try {
                toggleProgressView(false);
                // A null or empty path hides the progress view and shows the failure; the
                // activity stays open and nothing is broadcast.
                if (result == null || result.length() == 0) {
                    Toast.makeText(getHostActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                } else {
                    // With both flags true, only the finish branch runs and no broadcast is sent.
                    // With both false, a successful save just hides the progress view.
                    if (this.finishOnSave) {
                        getHostActivity().finish();
                    } else if (this.shareResult) {

                        // Two broadcasts go out in this order. "ACTION_LIST" carries
                        // FINISHLIST=FINISH, then "ACTION_DASH" carries the saved path under
                        // "sticker_path". The activity finishes only after both are sent.
                        Intent finishListIntent = new Intent();
                        finishListIntent.setAction("ACTION_LIST");
                        Bundle bundle = new Bundle();
                        bundle.putString("FINISHLIST", "FINISH");
                        finishListIntent.putExtras(bundle);
                        sendBroadcast(finishListIntent);

                        Intent dashIntent = new Intent();
                        dashIntent.setAction("ACTION_DASH");
                        Bundle dashBundle = new Bundle();
                        dashBundle.putString("sticker_path", result);
                        dashIntent.putExtras(dashBundle);
                        sendBroadcast(dashIntent);

                        finish();

                    }
                }
            } catch (Exception ex) {
                Toast.makeText(getHostActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Logger.logException(ex);
            }
        }

        /**
         * Runs on the AsyncTask worker thread. Any exception is logged and turns into a null path,
         * which handleResult shows as a failure.
         */
        protected String saveImage(ImageView... params) {
            Bitmap bitmap;
            String path = null;
            try {
                // The bitmap is taken from the view passed to execute, the sticker view for OK,
                // rather than from the stored bitmaps. A null bitmap skips saving and leaves path
                // null.
                bitmap = AppUtils.getBitmapFromView(params[0]);
                if (bitmap != null) {
                    // The file is saved under the name "temp", with the quality and format fields
                    // declared at the end of the class.
                    path = AppUtils.saveBitmap(getHostActivity(), bitmap, "temp", saveQuality, saveFormat);
                }
            } catch (Exception ex) {
                Logger.logException(getHostActivity(), "SaveFilesTask", ex);
            }
            return path;
        }

        @Override
        protected String doInBackground(ImageView... params) {
            // The worker thread only delegates to saveImage, so failure handling stays in one
            // place.
            return saveImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the worker starts. handleResult hides it again on every outcome.
            toggleProgressView(true);
        }

    }

    // Quality and format used when saving the edited sticker
    private int saveQuality = 100;
    /**
     * Field initialisers run when the activity is constructed, so both values are set before any
     * save task can read them. Quality 100 goes to AppUtils.saveBitmap together with "png".
     */
    private String saveFormat = "png";
}
