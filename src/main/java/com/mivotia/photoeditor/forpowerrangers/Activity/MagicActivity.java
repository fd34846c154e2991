/*
 * Edits one image whose file path arrives as the "image_uri" extra. The image is loaded with
 * Universal Image Loader, fitted to the screen width and shown beneath StickerView children and a
 * brush overlay. One click listener checks storage permission first, then dispatches on the
 * clicked view to the crop, pick, sticker, text, filter, adjust, brush, lock, save and back
 * actions. Child screens report back through onActivityResult under request codes 292, 333, 393
 * and 444, and emoji stickers report back through an ACTION_DASH broadcast. Adjust modes are keyed
 * by whichever indicator view is visible, and lookup filters start from originalBitmap. onCreate
 * must set imagePath and imageLoader before findViews, which ends by loading the image.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.Brusheffect.BrushEffectManager;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.Brusheffect.OverlayBrushView;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.RequestCodes;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.UriUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.sticker.StickerView;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.touch.MultiTouchListener;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.touch.TouchCallback;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.filter.ColorFilters;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.colorSeekBar.ColorSeekBar;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.helper.FrameRegistry;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.model.AppUpdateResponse;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.adapter.BrushThumbAdapter;
import com.mivotia.photoeditor.forpowerrangers.adapter.FilterAdapter;
import com.mivotia.photoeditor.forpowerrangers.model.EffectItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * Every background task and image load wraps its work in toggleProgressView(true) and
 * toggleProgressView(false), inherited from BaseAdActivity, and onActivityResult turns the
 * progress view off again whenever a child screen returns.
 */
public class MagicActivity extends BaseAdActivity {
    //Changing Brightness/contrast/exposure/saturation/hue/temp
    ImageView saturationButton;
    ImageView exposureButton;
    ImageView hueButton;
    ImageView tempButton;
    ImageView cancelButton;
    ImageView saveEffectButton;
    ImageView backButton;
    SeekBar adjustSeekBar;
    ColorSeekBar tempSeekBar;
    HorizontalScrollView toolScrollView;
    /**
     * The six indicator views hold the current adjust mode. The tool branches of clickListener
     * hide all six and then make exactly one VISIBLE. seekBarListener, colorChangeListener,
     * resetAdjustSeekBar, cancelButton and saveEffectButton all branch on which one that is, so
     * changing indicator visibility elsewhere changes what the sliders do.
     */
    View brightnessIndicator;
    View contrastIndicator;
    View saturationIndicator;
    View exposureIndicator;
    View hueIndicator;
    View tempIndicator;
    /**
     * Hidden while the magic brush panel is open and shown again only by brushDoneLayout.
     */
    LinearLayout bottomMenu;
    /**
     * Taken in initImageLoader. loadImage and the brush thumbnail adapter both use it, so
     * initImageLoader must run before findViews.
     */
    ImageLoader imageLoader;
    /**
     * The layout SaveTask renders to a bitmap, so whatever it contains at save time is what goes
     * into the output file.
     */
    RelativeLayout mainFrame;
    /**
     * Receives live color filters from the adjust sliders and bitmaps from showBitmap, FilterTask
     * and saveEffectButton. While the screen is unlocked it also receives a MultiTouchListener.
     */
    ImageView backgroundImage;
    /**
     * Parent of every StickerView. stickerViews mirrors its children, and emojiRemoveButton clears
     * both together.
     */
    RelativeLayout canvasLayout;
    ImageView cropButton;
    ImageView addPhotoButton;
    ImageView emojiButton;
    ImageView textButton;
    ImageView emojiRemoveButton;
    ImageView effectButton;
    ImageView saveButton;
    ImageView lockButton;
    ImageView adjustButton;
    ImageView magicBrushButton;
    /**
     * Created and registered in registerUpdateReceiver. It stays null if construction failed,
     * which unregisterUpdateReceiver checks for.
     */
    UpdateReceiver updateReceiver;
    /**
     * Assigned only in the 292 result branch, when a picked photo resolves to a path.
     * cropCurrentImage needs this file to exist, so crop shows the missing-picture message until a
     * photo has been picked on this screen.
     */
    File imageFile;
    LinearLayout brightnessLayout;
    LinearLayout contrastLayout;
    LinearLayout saturationLayout;
    LinearLayout exposureLayout;
    LinearLayout hueLayout;
    LinearLayout tempLayout;
    LinearLayout adjustSeekBarLayout;
    /**
     * saveEffectButton commits an adjustment only while this layout is visible.
     */
    LinearLayout bottomColorLayout;
    ImageView brightnessButton;
    ImageView contrastButton;

    private String tag = getClass().getSimpleName();
    /**
     * Shows the missing-picture message, and the update and no-service dialogs raised by
     * UpdateReceiver.
     */
    private FrameRegistry messageHelper = new FrameRegistry();
    /**
     * True means the background has no touch listener. It starts locked; lockButton flips the
     * flag, swaps the icon and attaches or removes the MultiTouchListener.
     */
    boolean locked = true;
    /**
     * Starts as the intent's "image_uri" and is replaced by a picked photo's path. Crop results do
     * not change it. emojiRemoveButton reloads from it only while originalBitmap is still null.
     */
    private String imagePath;
    /**
     * Set as soon as loadFilters is started, not when it finishes, so later effect taps only
     * toggle the panel instead of rebuilding the list.
     */
    private boolean effectsLoaded = false;
    /**
     * Shared by every clickable view wired in findViews. It branches on the identity of the
     * clicked view, so a registered view that matches no branch triggers only the ad calls and the
     * selection clearing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // These ad calls run on every click, before the permission check and whatever its
            // outcome.
            showInterstitialIfEligible();
            startRotateAd();
            // Without storage permission the click only requests it and is then dropped; the
            // action itself is not carried out on this tap.
            boolean permissionRequested = false;
            if (!hasStoragePermissions()) {
                requestStoragePermissions(RequestCodes.STORAGE_PERMISSION);
                permissionRequested = true;
            }
            if (!permissionRequested) {
                // Takes the selected sticker out of edit mode before any action runs;
                // selectedSticker keeps its reference.
                clearStickerSelection();
                if (view == cropButton) {
                    adjustLayout.setVisibility(View.GONE);
                    brushLayout.setVisibility(View.GONE);
                    // Crop works from imageFile, not from what is on screen, so stickers, filters
                    // and adjustments are not passed to CropActivity.
                    try {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        cropCurrentImage();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == addPhotoButton) {
                    try {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        // The picked image comes back in onActivityResult under request code 292
                        // and replaces the background.
                        pickImage();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                } else if (view == emojiButton) {
                    adjustLayout.setVisibility(View.GONE);
                    brushLayout.setVisibility(View.GONE);
                    try {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        // Ad views are removed before leaving. The 333 result branch rebuilds the
                        // banner when ads are enabled.
                        removeAdViews(false);
                        Intent intent = new Intent(getHostActivity(), StickerActivity.class);
                        if (AppUtils.shouldShowAds(getHostActivity())) {
                            startActivityWithInterstitial(getHostActivity(), intent, 333);
                        } else {
                            startActivityForResult(intent, 333);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                } else if (view == textButton) {
                    adjustLayout.setVisibility(View.GONE);
                    brushLayout.setVisibility(View.GONE);
                    try {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        // Same pattern as the emoji branch, but under request code 444. That
                        // result carries the rendered text as an image file in "text_path", which
                        // is added as a sticker.
                        removeAdViews(false);
                        Intent intent = new Intent(getHostActivity(), TextActivity.class);
                        if (AppUtils.shouldShowAds(getHostActivity())) {
                            startActivityWithInterstitial(getHostActivity(), intent, 444);
                        } else {
                            startActivityForResult(intent, 444);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                } else if (view == effectButton) {
                    adjustLayout.setVisibility(View.GONE);
                    brushLayout.setVisibility(View.GONE);
                    try {
                        // The filter list is built once per activity. The flag is set right after
                        // the task starts, so a quick second tap does not start another build.
                        if(!effectsLoaded){
                            loadFilters();
                            effectsLoaded = true;
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    try {
                        // The same button opens and closes the filter strip.
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        } else {
                            showView(effectsLayout);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == emojiRemoveButton) {
                    try {
                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        // Drops every sticker from the canvas and from the list, then shows
                        // originalBitmap again. This also replaces any lookup filter or committed
                        // adjustment on backgroundImage. If no bitmap has loaded yet, it reloads
                        // imagePath unscaled. Brush strokes on brushOverlay are left as they are.
                        canvasLayout.removeAllViews();
                        stickerViews.clear();
                        if (originalBitmap != null) {
                            showBitmap(originalBitmap);
                        } else {
                            loadImage(imagePath, false);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == saveButton) {
                    brushLayout.setVisibility(View.GONE);
                    try {

                        if (effectsLayout.getVisibility() == View.VISIBLE) {
                            hideView(effectsLayout);
                        }
                        // Saves with shareAfterSave set and finishAfterSave clear. On success the
                        // result opens in SharePhoto, and shareImage then finishes this screen.
                        new SaveTask(true, false).execute(mainFrame);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                } else if (view == lockButton) {
                    // Unlocking attaches a MultiTouchListener that reports to
                    // backgroundTouchCallback. Locking passes null, which removes any touch
                    // listener from the background.
                    if (locked) {
                        locked = false;
                        lockButton.setImageResource(R.drawable.btn_unlock);
                        backgroundImage.setOnTouchListener(new MultiTouchListener(backgroundTouchCallback));
                    } else {
                        locked = true;
                        lockButton.setImageResource(R.drawable.btn_lock);
                        backgroundImage.setOnTouchListener(null);
                    }
                } else if (view == adjustButton) {

                    toggleAdjustMenu();
                } else if (view == magicBrushButton) {
                    // Entering brush mode hides the filter strip, the adjust strip and the bottom
                    // menu. The brush thumbnails are loaded only on the first entry, and choosing
                    // a thumbnail is what enables drawing.
                    clearStickerSelection();
                    hideView(effectsLayout);
                    adjustLayout.setVisibility(View.GONE);
                    brushLayout.setVisibility(View.VISIBLE);
                    bottomMenu.setVisibility(View.GONE);
                    try {
                        if (!brushesLoaded) {
                            loadBrushes();
                            brushesLoaded = true;
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (view == brushDeleteLayout) {
                    brushOverlay.clearDrawing();
                } else if (view == brushUndoLayout) {
                    brushOverlay.undo();
                } else if (view == brushDoneLayout) {
                    // Leaving brush mode disables further drawing but keeps the strokes already
                    // drawn.
                    brushOverlay.drawingDisabled = true;
                    brushLayout.setVisibility(View.GONE);
                    bottomMenu.setVisibility(View.VISIBLE);
                } else if (view == brightnessLayout) {
                    // Order matters here. hideAdjustIndicators clears every mode, this indicator
                    // marks the new one, and only then can resetAdjustSeekBar read it to set the
                    // range and neutral position. Brightness, contrast, saturation, exposure and
                    // hue share adjustSeekBar; temperature uses tempSeekBar.
                    hideAdjustIndicators();
                    brightnessIndicator.setVisibility(View.VISIBLE);
                    // Scrolls the tool strip toward the chosen tool.
                    toolScrollView.requestChildFocus(brightnessLayout, brightnessLayout);
                    resetAdjustSeekBar();
                    tempSeekBar.setVisibility(View.GONE);
                    adjustSeekBar.setVisibility(View.VISIBLE);
                    if (adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekBarLayout);
                    }

                } else if (view == contrastLayout) {
                    hideAdjustIndicators();
                    contrastIndicator.setVisibility(View.VISIBLE);

                    toolScrollView.requestChildFocus(contrastIndicator, contrastIndicator);
                    resetAdjustSeekBar();
                    tempSeekBar.setVisibility(View.GONE);
                    adjustSeekBar.setVisibility(View.VISIBLE);
                    if (adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekBarLayout);
                    }
                } else if (view == saturationLayout) {
                    hideAdjustIndicators();
                    saturationIndicator.setVisibility(View.VISIBLE);
                    toolScrollView.requestChildFocus(saturationIndicator, saturationIndicator);
                    resetAdjustSeekBar();
                    tempSeekBar.setVisibility(View.GONE);
                    adjustSeekBar.setVisibility(View.VISIBLE);
                    if (adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekBarLayout);
                    }
                } else if (view == exposureLayout) {
                    hideAdjustIndicators();

                    exposureIndicator.setVisibility(View.VISIBLE);
                    toolScrollView.requestChildFocus(exposureIndicator, exposureIndicator);
                    resetAdjustSeekBar();
                    tempSeekBar.setVisibility(View.GONE);
                    adjustSeekBar.setVisibility(View.VISIBLE);

                    if (adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekBarLayout);
                    }
                } else if (view == hueLayout) {
                    hideAdjustIndicators();
                    hueIndicator.setVisibility(View.VISIBLE);
                    toolScrollView.requestChildFocus(hueIndicator, hueIndicator);
                    resetAdjustSeekBar();
                    tempSeekBar.setVisibility(View.GONE);
                    adjustSeekBar.setVisibility(View.VISIBLE);
                    if (adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekBarLayout);
                    }
                } else if (view == tempLayout) {
                    // Temperature is the one mode that swaps to the color bar. resetAdjustSeekBar
                    // has already moved that bar to position 50 before it is shown here.
                    hideAdjustIndicators();
                    tempIndicator.setVisibility(View.VISIBLE);
                    toolScrollView.requestChildFocus(tempIndicator, tempIndicator);
                    resetAdjustSeekBar();
                    tempSeekBar.setVisibility(View.VISIBLE);
                    adjustSeekBar.setVisibility(View.GONE);
                    if (adjustSeekBarLayout.getVisibility() != View.VISIBLE) {
                        makeVisible(adjustSeekBarLayout);
                    }
                } else if (view == cancelButton) {
                    // setColorFilter with an int applies that color in SRC_ATOP mode, and a
                    // transparent color leaves pixels unchanged. If a mode indicator is visible,
                    // the branch below then clears the filter and sets the slider progress. Any
                    // change in progress also fires seekBarListener, which maps 100 to an
                    // adjustment of 0.
                    backgroundImage.setColorFilter(Color.TRANSPARENT);
                    makeGone(adjustSeekBarLayout);
                    if (brightnessIndicator.getVisibility() == View.VISIBLE) {
                        backgroundImage.setColorFilter(null);
                        adjustSeekBar.setProgress(100);
                    } else if (contrastIndicator.getVisibility() == View.VISIBLE) {
                        backgroundImage.setColorFilter(null);
                        adjustSeekBar.setProgress(100);
                    } else if (saturationIndicator.getVisibility() == View.VISIBLE) {
                        backgroundImage.setColorFilter(null);
                        adjustSeekBar.setProgress(100);
                    } else if (exposureIndicator.getVisibility() == View.VISIBLE) {
                        backgroundImage.setColorFilter(null);
                        adjustSeekBar.setProgress(100);
                    } else if (hueIndicator.getVisibility() == View.VISIBLE) {
                        backgroundImage.setColorFilter(null);
                        adjustSeekBar.setProgress(100);
                    } else if (tempIndicator.getVisibility() == View.VISIBLE) {
                        backgroundImage.setColorFilter(null);
                        adjustSeekBar.setProgress(70);
                    }
                } else if (view == saveEffectButton) {
                    // Commits the live adjustment. The bitmap that AppUtils.getBitmapFromView
                    // returns for backgroundImage becomes its image and the filter is cleared, so
                    // the next adjustment starts from that bitmap. originalBitmap and
                    // currentBitmap are left unchanged, so a later lookup filter or
                    // emojiRemoveButton goes back to the image without this adjustment.
                    if (bottomColorLayout.getVisibility() == View.VISIBLE) {
                        if (brightnessIndicator.getVisibility() == View.VISIBLE) {

                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekBarLayout);
                        } else if (contrastIndicator.getVisibility() == View.VISIBLE) {

                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekBarLayout);
                        } else if (saturationIndicator.getVisibility() == View.VISIBLE) {

                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekBarLayout);
                        } else if (exposureIndicator.getVisibility() == View.VISIBLE) {

                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekBarLayout);
                        } else if (hueIndicator.getVisibility() == View.VISIBLE) {

                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekBarLayout);
                        } else if (tempIndicator.getVisibility() == View.VISIBLE) {

                            Bitmap adjustedBitmap = AppUtils.getBitmapFromView(backgroundImage);
                            backgroundImage.setColorFilter(null);
                            backgroundImage.setImageBitmap(adjustedBitmap);
                            makeGone(adjustSeekBarLayout);
                        }
                    }
                } else if (view == backButton) {
                    // Same save-or-leave decision as onBackPressed, except that an open filter
                    // strip is not closed first.
                    if (modified) {
                        clearStickerSelection();
                        showSaveChangesDialog();
                    } else {
                        finish();
                    }
                }
            }
        }
    };
    /**
     * Asset URIs for the brush thumbnails, filled by loadBrushes. A tap on list position i passes
     * i to brushEffectManager.getBrushResource, so this order must match that manager's brushes.
     */
    private ArrayList<String> brushPaths = new ArrayList<>();
    private boolean brushesLoaded = false;
    /**
     * Maps the 0–200 slider to a signed adjustment around the midpoint 100. It applies the result
     * as a color filter on backgroundImage for whichever of the five slider modes is visible;
     * temperature is handled by colorChangeListener instead. Each filter replaces the previous
     * one, so dragging does not stack adjustments.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (brightnessIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Brightness Adjust Seekbar");
                // Example: progress 150 gives +50, progress 40 gives -60, and progress 100 gives
                // 0. The 100 case lands on the same value the subtraction would give.
                int brightness = progress;
                if (brightness != 100) {
                    brightness = progress - 100;
                } else
                    brightness = 0;
                backgroundImage.setColorFilter(ColorFilters.adjustBrightness(brightness));
            } else if (contrastIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Contrast Adjust Seekbar");
                int contrast = progress;
                if (contrast != 100) {
                    contrast = progress - 100;
                } else
                    contrast = 0;
                backgroundImage.setColorFilter(ColorFilters.adjustContrast(contrast));
            } else if (saturationIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Saturation Adjust Seekbar");
                int saturation = progress;
                if (saturation != 100) {
                    saturation = progress - 100;
                } else
                    saturation = 0;
                backgroundImage.setColorFilter(ColorFilters.adjustSaturation(saturation));
            } else if (exposureIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Exposure Adjust Seekbar");
                int exposure = progress;
                if (exposure != 100) {
                    exposure = progress - 100;
                } else
                    exposure = 0;
                backgroundImage.setColorFilter(ColorFilters.adjustExposure(exposure));
            } else if (hueIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Hue Adjust Seekbar");
                int hue = progress;
                if (hue != 100) {
                    hue = progress - 100;
                } else
                    hue = 0;
                backgroundImage.setColorFilter(ColorFilters.adjustHue(hue));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Acts only in temperature mode. The red, green and blue parts of the color the bar reports go
     * to ColorFilters.colorTint; the progress and max arguments are not used.
     */
    ColorSeekBar.ColorChangeListener colorChangeListener = new ColorSeekBar.ColorChangeListener() {
        @Override
        public void onColorChanged(int progress, int max, int color) {
            if (tempIndicator.getVisibility() == View.VISIBLE) {
                Logger.log(tag, "Tempature Adjust Seekbar");
                backgroundImage.setColorFilter(ColorFilters.colorTint(Color.red(color), Color.green(color), Color.blue(color)));
            }
        }
    };
    /**
     * Filter strip. Several tool branches hide it before opening their own panel, and
     * onBackPressed closes it before anything else.
     */
    private LinearLayout effectsLayout;

    private LinearLayout adjustLayout;
    /**
     * Brush panel. It is shown only by magicBrushButton and hidden by brushDoneLayout and by most
     * other tool branches.
     */
    private LinearLayout brushLayout;
    /**
     * Mirrors canvasLayout's StickerView children. addStickerFromBitmap, each sticker's delete
     * callback and emojiRemoveButton keep the two in step.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Base image for filters and resets, set only by showBitmap. FilterTask reads it on a worker
     * thread and does not write it.
     */
    private Bitmap originalBitmap;
    /**
     * Last filter result. showBitmap sets it, and so does FilterTask on its worker thread; if
     * FilterTask throws, the previous value stays and is shown again.
     */
    private Bitmap currentBitmap;
    private StickerView selectedSticker;
    /**
     * Decides whether back asks to save. It is set by showBitmap (including the first image load),
     * by stickers, by filters and by touching the unlocked background. It is cleared only after
     * SaveTask gets a non-empty path.
     */
    boolean modified = false;
    private BrushEffectManager brushEffectManager;
    private OverlayBrushView brushOverlay;
    private LinearLayout brushDeleteLayout;
    private LinearLayout brushUndoLayout;
    private LinearLayout brushDoneLayout;
    private LinearLayout brushEffectsLayout;
    private RecyclerView brushEffectsList;
    /**
     * Only ACTION_DOWN does anything: touching the unlocked background counts as a change and
     * deselects the current sticker. The UP and MOVE branches are empty.
     */
    TouchCallback backgroundTouchCallback = new TouchCallback() {
        @Override
        public void onTouch(View view, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                modified = true;
                clearStickerSelection();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {

            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }
        }
    };
    /**
     * Holds one save-changes dialog at a time. dismissSaveDialog closes and clears it before a new
     * one is built.
     */
    private AlertDialog saveDialog;
    // StikerEdit broadcasts the finished emoji (opened from emojiButton) as ACTION_DASH with "sticker_path"
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // addStickerFromBitmap ignores a null bitmap, so a "sticker_path" file that does not
            // decode adds nothing.
            addStickerFromBitmap(BitmapFactory.decodeFile(intent.getStringExtra("sticker_path")));
        }
    };
    private RecyclerView effectsList;

    /**
     * Created once in onCreate and reused by every FilterTask. Only the lookup bitmap and the
     * source image change between runs.
     */
    private GPUImageLookupFilter gpuFilter;
    private GPUImage gpuImage;

    /**
     * Quality and format that SaveTask passes to AppUtils.saveBitmap.
     */
    private int quality = 100;
    private String imageFormat = "png";
    /**
     * The name is fixed when the activity object is built, from the clock in whole seconds. For
     * example, 1234567890123 ms gives the suffix 1234567890. Repeated saves from one screen
     * therefore pass the same name.
     */
    private String outputName = "Rangers Photo Editor_" + System.currentTimeMillis() / 1000L;

    /**
     * Backs the filter strip. Entry i selects FilterTask index i, and the enabled flag marks the
     * single chosen entry.
     */
    private ArrayList<EffectItem> filterItems = new ArrayList<>();

    /**
     * ImageLoader.getInstance returns the library's shared instance, which must already be
     * configured before loadImage can use it.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Binds every view and wires clickListener and the two slider listeners. It sets up the brush
     * and filter strips as horizontal RecyclerViews without adapters; loadBrushes and loadFilters
     * attach those later. It finally starts loading imagePath scaled to fit. It must run after
     * setContentView, initImageLoader and the imagePath read in onCreate.
     */
    private void findViews() {
        mainFrame = (RelativeLayout) findViewById(R.id.layout_main_frame);
        backgroundImage = (ImageView) findViewById(R.id.img_main_background);
        canvasLayout = (RelativeLayout) findViewById(R.id.canvasView);
        bottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);
        cropButton = (ImageView) findViewById(R.id.img_crop);
        cropButton.setOnClickListener(clickListener);
        addPhotoButton = (ImageView) findViewById(R.id.img_add_photo);
        addPhotoButton.setOnClickListener(clickListener);
        emojiButton = (ImageView) findViewById(R.id.img_emoji);
        emojiButton.setOnClickListener(clickListener);
        textButton = (ImageView) findViewById(R.id.img_textplus);
        textButton.setOnClickListener(clickListener);
        effectButton = (ImageView) findViewById(R.id.img_effect);
        effectButton.setOnClickListener(clickListener);
        emojiRemoveButton = (ImageView) findViewById(R.id.img_emojiremove);
        emojiRemoveButton.setOnClickListener(clickListener);
        saveButton = (ImageView) findViewById(R.id.img_save);
        saveButton.setOnClickListener(clickListener);
        lockButton = (ImageView) findViewById(R.id.img_lock);
        lockButton.setOnClickListener(clickListener);
        adjustButton = (ImageView) findViewById(R.id.img_adj);
        adjustButton.setOnClickListener(clickListener);
        magicBrushButton = (ImageView) findViewById(R.id.img_magic_brush);
        magicBrushButton.setOnClickListener(clickListener);

        toolScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        brightnessButton = (ImageView) findViewById(R.id.img_brightness);
        contrastButton = (ImageView) findViewById(R.id.img_contrast);
        saturationButton = (ImageView) findViewById(R.id.img_saturation);
        exposureButton = (ImageView) findViewById(R.id.img_exposure);
        hueButton = (ImageView) findViewById(R.id.img_hue);
        tempButton = (ImageView) findViewById(R.id.img_temp);
        cancelButton = (ImageView) findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        saveEffectButton = (ImageView) findViewById(R.id.img_saveEffect);
        saveEffectButton.setOnClickListener(clickListener);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(clickListener);
        adjustSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust);
        tempSeekBar = (ColorSeekBar) findViewById(R.id.seekbar_adjustTemp);
        adjustSeekBar.setOnSeekBarChangeListener(seekBarListener);
        tempSeekBar.setOnColorChangeListener(colorChangeListener);
        brightnessLayout = (LinearLayout) findViewById(R.id.ll_img_brightness);
        contrastLayout = (LinearLayout) findViewById(R.id.ll_img_contrast);
        saturationLayout = (LinearLayout) findViewById(R.id.ll_img_saturation);
        exposureLayout = (LinearLayout) findViewById(R.id.ll_img_exposure);
        hueLayout = (LinearLayout) findViewById(R.id.ll_img_hue);
        tempLayout = (LinearLayout) findViewById(R.id.ll_img_temp);
        brightnessLayout.setOnClickListener(clickListener);
        contrastLayout.setOnClickListener(clickListener);
        saturationLayout.setOnClickListener(clickListener);
        exposureLayout.setOnClickListener(clickListener);
        hueLayout.setOnClickListener(clickListener);
        tempLayout.setOnClickListener(clickListener);
        brightnessIndicator = findViewById(R.id.indicator_brightness);
        contrastIndicator = findViewById(R.id.indicator_contrast);
        saturationIndicator = findViewById(R.id.indicator_saturation);
        exposureIndicator = findViewById(R.id.indicator_exposure);
        hueIndicator = findViewById(R.id.indicator_hue);
        tempIndicator = findViewById(R.id.indicator_temp);
        adjustSeekBarLayout = (LinearLayout) findViewById(R.id.ll_adjustSeekbar);
        bottomColorLayout = (LinearLayout) findViewById(R.id.bottom_view_color);
        adjustLayout = (LinearLayout) findViewById(R.id.ll_adj);
        brushLayout = (LinearLayout) findViewById(R.id.ll_bursh);
        // Fetched here so a brush tap can turn a thumbnail position into a brush resource.
        brushEffectManager = BrushEffectManager.getInstance(getHostActivity());
        brushOverlay = (OverlayBrushView) findViewById(R.id.brushoverlay);
        brushDeleteLayout = (LinearLayout) findViewById(R.id.layMagicBrushDelete);
        brushDeleteLayout.setOnClickListener(clickListener);
        brushUndoLayout = (LinearLayout) findViewById(R.id.layMagicBrushUndo);
        brushUndoLayout.setOnClickListener(clickListener);
        brushDoneLayout = (LinearLayout) findViewById(R.id.layMagicBrushDone);
        brushDoneLayout.setOnClickListener(clickListener);
        brushEffectsLayout = (LinearLayout) findViewById(R.id.brush_effects_hor);
        brushEffectsList = (RecyclerView) findViewById(R.id.brush_effects_layout);
        // Horizontal strip whose adapter is attached only when loadBrushes finishes.
        LinearLayoutManager layoutManagerbrush = new LinearLayoutManager(this);
        layoutManagerbrush.setOrientation(LinearLayoutManager.HORIZONTAL);
        brushEffectsList.setLayoutManager(layoutManagerbrush);
        brushEffectsList.setItemAnimator(new DefaultItemAnimator());

        effectsLayout = (LinearLayout) findViewById(R.id.effects_hor);
        adjustLayout = (LinearLayout) findViewById(R.id.ll_adj);
        effectsList = (RecyclerView) findViewById(R.id.effects_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectsList.setLayoutManager(layoutManager);
        effectsList.setItemAnimator(new DefaultItemAnimator());

        // The first image is fitted to the screen width; images picked later are loaded unscaled.
        loadImage(imagePath, true);
    }

    /**
     * Builds the fixed list of ten brush thumbnail paths on a worker thread. Then, on the main
     * thread, it attaches a BrushThumbAdapter that loads the thumbnails through imageLoader, and
     * hooks up selection.
     */
    private void loadBrushes() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                toggleProgressView(true);
            }

            protected Void doInBackground(Void... voids) {
                try {
                    // Clearing first keeps a second run from doubling the list.
                    brushPaths.clear();
                    brushPaths.add("assets://brushthumb/b1.png");
                    brushPaths.add("assets://brushthumb/b2.png");
                    brushPaths.add("assets://brushthumb/b3.png");
                    brushPaths.add("assets://brushthumb/b4.png");
                    brushPaths.add("assets://brushthumb/b5.png");
                    brushPaths.add("assets://brushthumb/b6.png");
                    brushPaths.add("assets://brushthumb/b7.png");
                    brushPaths.add("assets://brushthumb/b8.png");
                    brushPaths.add("assets://brushthumb/b9.png");
                    brushPaths.add("assets://brushthumb/b10.png");

                } catch (Exception e) {
                    try {
                        Logger.logException(e);
                    } catch (Exception e1) {
                        Logger.logException(e1);
                    }
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                final BrushThumbAdapter brushAdapter = new BrushThumbAdapter(MagicActivity.this, brushPaths, imageLoader);
                brushEffectsList.setAdapter(brushAdapter);
                brushAdapter.setOnItemClickListener(new BrushThumbAdapter.BrushThumbClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // The Handler is built on the main thread, so the brush change runs there
                        // 500 ms after the tap. The position captured at tap time selects the
                        // brush resource.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                brushOverlay.setBrush(brushEffectManager.getBrushResource(position));
                                brushOverlay.drawingDisabled = false;
                            }
                        }, 500);
                    }
                });
                toggleProgressView(false);
            }
        }.execute();
    }

    /**
     * Opening the adjust strip also closes the brush panel and the filter strip. A second tap
     * fades the adjust strip out again.
     */
    private void toggleAdjustMenu() {
        brushLayout.setVisibility(View.GONE);
        hideView(effectsLayout);
        if (adjustLayout.getVisibility() == View.VISIBLE) {
            hideView(adjustLayout);
        } else {
            showView(adjustLayout);
        }
    }

    /**
     * Listens through LocalBroadcastManager for the package name plus ".UPDATE_ACTION", so only
     * broadcasts sent within this app's process reach UpdateReceiver.
     */
    private void registerUpdateReceiver() {
        try {
            updateReceiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(getHostActivity().getPackageName() + ".UPDATE_ACTION");
            LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(updateReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are logged rather than thrown, so onDestroy can go on to its remaining steps.
     */
    private void unregisterUpdateReceiver() {
        try {
            if (updateReceiver != null) {
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Both dismiss and cancel are called and the field is cleared, so a new dialog replaces an
     * older one rather than stacking on it.
     */
    private void dismissSaveDialog() {
        try {
            if (saveDialog != null) {
                if (saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                saveDialog.cancel();
                saveDialog = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Makes 21 entries named filter_0 to filter_20, all switched off. Names and indexes line up
     * with FilterTask: index 0 is the plain image, and index i uses drawable lookup(i - 1). For
     * example, tapping entry 5 loads the drawable named lookup4, so these entries reach lookup0
     * through lookup19.
     */
    private void createFilterItems(){
        filterItems.clear();
        for (int i = 0; i < 21; i++) {
            filterItems.add(
                    new EffectItem("filter_"+i, false)
            );
        }

    }

    /**
     * Fills filterItems on a worker thread. Then, on the main thread, it marks entry 0 as
     * selected, attaches a FilterAdapter and makes each tap select one entry and start a
     * FilterTask.
     */
    private void loadFilters() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                toggleProgressView(true);
            }

            protected Void doInBackground(Void... voids) {
                try {
                    createFilterItems();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // Entry 0 is the unfiltered image, so it starts as the selected one. The size
                // check covers a build that threw after clearing and left the list empty.
                if(filterItems.size() > 0){
                    filterItems.get(0).enabled = true;
                }
                FilterAdapter filterAdapter = new FilterAdapter(MagicActivity.this, filterItems);
                effectsList.setAdapter(filterAdapter);
                filterAdapter.setOnItemClickListener(new FilterAdapter.FilterClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Exactly one entry stays enabled, because all are switched off before the
                        // tapped one is switched on.
                        for (int i = 0; i < filterItems.size(); i++) {
                            filterItems.get(i).enabled = false;
                        }
                        filterItems.get(position).enabled = true;
                        modified = true;
                        new FilterTask(position).execute();
                    }
                });

                toggleProgressView(false);
            }
        }.execute();
    }

    private void makeVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Moves edit mode to the given sticker, first taking it away from the previous one. Exceptions
     * are logged, so a failed switch does not stop addStickerFromBitmap.
     */
    private void selectSticker(StickerView selected) {
        try {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            selectedSticker = selected;
            selected.setInEdit(true);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void loadImage(String file_path, final boolean scale) {

        Logger.info(tag, "file_path:" + file_path);
        // Drop cached copies so an edited file at the same path is reloaded
        MemoryCacheUtils.removeFromCache("file://" + file_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + file_path, imageLoader.getDiskCache());
        imageLoader.loadImage("file://" + file_path, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.info(tag, "onLoadingStarted");
                toggleProgressView(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.info(tag, "Image Loaded");
                toggleProgressView(false);
                // Only the first load from findViews and crop results ask for scaling.
                if (scale) {
                    float scaleSize = computeFitScale(loadedImage);
                    Bitmap bitmap = scaleBitmap(loadedImage, scaleSize);
                    showBitmap(bitmap);
                } else {
                    showBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.info(tag, "onLoadingFailed");
                toggleProgressView(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.info(tag, "onLoadingCancelled");
                toggleProgressView(false);
            }
        });
    }

    /**
     * Returns the layout width divided by the image width, where the layout width is the display
     * width minus backgroundImage's left and right margins. Example: a 1080 display with margins
     * of 20 and 20 gives 1040, and a 2080-wide image then gives 0.5; a narrower image gives a
     * factor above 1 and is enlarged. backgroundImage's params must be RelativeLayout.LayoutParams
     * for the cast to work.
     */
    private float computeFitScale(Bitmap image) {
        Display display = getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int screenWidth = display.getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        int layoutWidth = screenWidth - (layoutParams.leftMargin + layoutParams.rightMargin);
        int imageWidth = image.getWidth();
        return (float) layoutWidth / (float) imageWidth;
    }

    private void makeGone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Sends the path as "image_uri". The result returns under request code 393 with "cropp_path".
     */
    private void openCrop(String file_path) {

        // Ad views are removed before leaving, and the 393 result branch rebuilds the banner when
        // ads are enabled.
        removeAdViews(false);
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("image_uri", file_path);
        if (AppUtils.shouldShowAds(getHostActivity())) {
            startActivityWithInterstitial(getHostActivity(), intent, 393);
        } else {
            startActivityForResult(intent, 393);
        }
    }

    /**
     * A null bitmap is ignored. Otherwise it becomes both originalBitmap and currentBitmap, so
     * later filters start from it, and the screen counts as modified even on the first load.
     */
    private void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            modified = true;
            originalBitmap = bitmap;
            currentBitmap = originalBitmap;
            backgroundImage.setImageBitmap(originalBitmap);
        }
    }

    /**
     * Each side is multiplied by the factor and truncated, then resampled with filtering. Example:
     * 1000 × 750 at 0.5 gives 500 × 375. A factor small enough to truncate a side to 0 makes
     * createScaledBitmap throw.
     */
    public Bitmap scaleBitmap(final Bitmap bitmap, final float scale) {
        final int sizeX = (int) (bitmap.getWidth() * scale);
        final int sizeY = (int) (bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, sizeX, sizeY, true);
    }

    /**
     * Wraps the bitmap in a full-size, centered StickerView, adds it to canvasLayout and to
     * stickerViews, and selects it. The delete callback removes it from both; the edit callback
     * moves the selection to the touched sticker.
     */
    public void addStickerFromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                modified = true;
                final StickerView sticker = new StickerView(this);
                sticker.setBitmap(bitmap);
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(sticker);
                        canvasLayout.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView view) {
                        // selectedSticker is already set here, because each sticker is selected
                        // when it is added.
                        selectedSticker.setInEdit(false);
                        selectedSticker = view;
                        modified = true;
                        selectedSticker.setInEdit(true);
                    }
                });
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasLayout.addView(sticker, params);
                stickerViews.add(sticker);
                selectSticker(sticker);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Opens SharePhoto with the saved path as "image_uri" and finishes this screen, so going back
     * from the share screen does not return here.
     */
    public void shareImage(String path) {

        Intent intent = new Intent(getApplicationContext(), SharePhoto.class);
        intent.putExtra("image_uri", path);
        startActivity(intent);
        finish();
    }

    /**
     * Fades the view to alpha 0 over 100 ms and only then sets it INVISIBLE, which keeps its
     * layout space; older platforms skip the fade. Visibility checks made during the fade still
     * see the old state.
     */
    public void hideView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With all six off no adjust mode is active, so the slider listeners and resetAdjustSeekBar do
     * nothing until one is shown again.
     */
    public void hideAdjustIndicators() {
        brightnessIndicator.setVisibility(View.INVISIBLE);
        contrastIndicator.setVisibility(View.INVISIBLE);
        exposureIndicator.setVisibility(View.INVISIBLE);
        hueIndicator.setVisibility(View.INVISIBLE);
        saturationIndicator.setVisibility(View.INVISIBLE);
        tempIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * The five slider modes use a range of 0 to 200, with 100 as the no-change point that
     * seekBarListener maps to 0. Temperature puts the color bar at 50. With no indicator visible,
     * nothing is reset.
     */
    public void resetAdjustSeekBar() {
        if (brightnessIndicator.getVisibility() == View.VISIBLE) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (contrastIndicator.getVisibility() == View.VISIBLE) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (saturationIndicator.getVisibility() == View.VISIBLE) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (exposureIndicator.getVisibility() == View.VISIBLE) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (hueIndicator.getVisibility() == View.VISIBLE) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (tempIndicator.getVisibility() == View.VISIBLE) {
            tempSeekBar.setColorBarPosition(50);
        }
    }


    /**
     * The reference is kept, so a later selectSticker or onEdit still turns this sticker's edit
     * mode off when the selection moves.
     */
    public void clearStickerSelection() {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
    }


    /**
     * The progress view is turned off first because pickImage turned it on before leaving. Each
     * request code matches one child screen: 444 text, 292 gallery pick, 333 sticker and 393 crop.
     * Every branch rebuilds the banner when ads are enabled, since ad views were removed before
     * leaving.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        toggleProgressView(false);

        Logger.info(tag, "requestCode: " + requestCode);
        Logger.info(tag, "resultCode : " + resultCode);

        if (requestCode == 444) {
            if (AppUtils.shouldShowAds(getHostActivity())) {
                initBannerAdLayout(R.id.adLayout);
            }
            // Only a successful result with a non-empty "text_path" is used. The file is decoded
            // and added as a sticker, and a file that does not decode is skipped.
            if (resultCode == RESULT_OK && null != data && data.getExtras() != null && data.getExtras().containsKey("text_path")) {
                String text_path = data.getStringExtra("text_path");
                if (null != text_path && text_path.length() != 0) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(text_path);
                        if (bitmap != null) {
                            Logger.info(tag, "decodeFile getHeight is " + bitmap.getHeight());
                            Logger.info(tag, "decodeFile getHeight is " + bitmap.getWidth());
                            addStickerFromBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        } else if (requestCode == 292) {
            if (AppUtils.shouldShowAds(getHostActivity())) {
                initBannerAdLayout(R.id.adLayout);
            }
            if (resultCode == RESULT_OK) {
                // The interstitial check runs only after a successful pick.
                showInterstitialIfEligible();
                if (null != data && data.getData() != null) {
                    Uri tmp_fileUri = data.getData();
                    Logger.info(tag, "tmp_fileUri : " + tmp_fileUri.getPath());

                    // UriUtils.getPath turns the returned Uri into a file path. If it yields null
                    // or an empty string, imageFile keeps its previous value, so an earlier pick
                    // may be reloaded instead.
                    String selectedImagePath = UriUtils.getPath(getHostActivity(), tmp_fileUri);

                    if (null != selectedImagePath && selectedImagePath.length() != 0) {
                        Logger.info(tag, "selectedImagePath : " + selectedImagePath);
                        imageFile = new File(selectedImagePath);
                        Logger.info(tag, "fileUri : " + imageFile.getAbsolutePath());
                    }
                }

                // If nothing has been picked yet, or the file is gone, the missing-picture message
                // is shown. Otherwise the picked path becomes imagePath and is shown unscaled.
                if (imageFile != null && imageFile.exists()) {
                    imagePath = imageFile.getAbsolutePath();
                    Logger.info(tag, "file_path::" + imagePath);
                    loadImage(imagePath, false);
                } else {
                    messageHelper.showMessage(getHostActivity(), getString(R.string.Picture_not_exist_in_memory_card));
                }
            }

        } else if (requestCode == 333) {
            // The emoji itself arrives through the ACTION_DASH broadcast.
            if (AppUtils.shouldShowAds(getHostActivity())) {
                initBannerAdLayout(R.id.adLayout);
            }
        } else if (requestCode == 393) {
            if (AppUtils.shouldShowAds(getHostActivity())) {
                initBannerAdLayout(R.id.adLayout);
            }
            // The cropped file is shown fitted to the screen, but imagePath and imageFile are not
            // updated, so a later crop starts again from the picked file.
            if (resultCode == RESULT_OK && null != data && data.getExtras() != null && data.getExtras().containsKey("cropp_path")) {

                String crop_path = data.getStringExtra("cropp_path");
                if (null != crop_path && crop_path.length() != 0) {
                    loadImage(crop_path, true);
                }
            }
        }

    }

    /**
     * Back first closes an open filter strip, then asks to save when modified, and otherwise
     * leaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (effectsLayout.getVisibility() == View.VISIBLE) {
            hideView(effectsLayout);
        } else if (modified) {
            clearStickerSelection();
            showSaveChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads imagePath, then sets up the loader, both receivers and the GPUImage objects before
     * findViews, which uses imageLoader and imagePath right away. Without an "image_uri" extra
     * finish() is requested, but the method still runs to its end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            imagePath = getIntent().getExtras().getString("image_uri");
        } else {
            finish();
        }
        initImageLoader();
        registerUpdateReceiver();
        // Registered on the Context rather than through LocalBroadcastManager, so it receives
        // global broadcasts with the plain action ACTION_DASH. onDestroy unregisters it.
        registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
        gpuFilter = new GPUImageLookupFilter();
        gpuImage = new GPUImage(getHostActivity());
        findViews();
    }

    /**
     * Cleanup shares one try block: if removeAdViews or unregisterReceiver throws, the later steps
     * in the block are skipped. super.onDestroy runs in every case.
     */
    @Override
    public void onDestroy() {
        try {
            removeAdViews(true);
            unregisterUpdateReceiver();
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Fades alpha to 1 over 100 ms and sets VISIBLE when the fade ends; older platforms show the
     * view at once.
     */
    public void showView(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.animate().alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any open dialog with a cancelable one. Save runs SaveTask with finishAfterSave set,
     * which on success closes the screen without sharing. Discard finishes at once.
     */
    public void showSaveChangesDialog() {
        try {
            dismissSaveDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(getHostActivity()))
                    .setTitle(R.string.save_changes)
                    .setMessage(R.string.save_changes_msg)
                    .setCancelable(true)
                    .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                new SaveTask(true, true).execute(mainFrame);
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    })
                    .setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                getHostActivity().finish();
                            } catch (Exception e) {
                                Logger.logException(e);
                            }
                        }
                    });

            saveDialog = builder.create();
            saveDialog.show();

            // Button colors are set only after show(), because AlertDialog creates its buttons
            // then. The positive color comes from the stored "APP_COLOR_THEME" value; a value that
            // Color.parseColor rejects throws into the catch below, leaving the dialog shown with
            // default colors.
            int dialogButtonColor = Color.parseColor(AppUtils.getString(getHostActivity(), "APP_COLOR_THEME", "#424242"));
            saveDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(dialogButtonColor);
            saveDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.txt_light_gray));

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Starts a gallery pick for any image type under request code 292. The progress view stays on
     * until onActivityResult turns it off.
     */
    public void pickImage() {
        try {
            removeAdViews(false);
            toggleProgressView(true);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (AppUtils.shouldShowAds(getHostActivity())) {
                startActivityWithInterstitial(getHostActivity(), intent, 292);
            } else {
                startActivityForResult(intent, 292);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Crops imageFile, the last picked photo, and shows the missing-picture message when none was
     * picked or the file is gone.
     */
    public void cropCurrentImage() {
        if (imageFile != null && imageFile.exists()) {
            String file_path = imageFile.getAbsolutePath();
            Logger.info(tag, "file_path::" + file_path);
            openCrop(file_path);
        } else {
            messageHelper.showMessage(getHostActivity(),
                    getString(R.string.Picture_not_exist_in_memory_card));
        }
    }


    /**
     * Applies one filter off the main thread. Index 0 restores originalBitmap; any other index
     * renders originalBitmap through a lookup table, so filters do not stack on each other. The
     * result goes into currentBitmap and is shown on the main thread.
     */
    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {

        int filterIndex = 1;

        public FilterTask(int index) {
            filterIndex = index;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleProgressView(true);
        }

        protected Bitmap doInBackground(Void... voids) {
            try {
                // Index 0 is the unfiltered image; others use drawable "lookup" + (index - 1)
                if (filterIndex == 0) {
                    currentBitmap = originalBitmap;
                } else {
                    // getIdentifier finds the drawable by name at runtime, so adding or renaming
                    // lookup drawables changes which entries work.
                    gpuFilter.setBitmap(
                            BitmapFactory.decodeResource(
                                    getResources(),
                                    getResources().getIdentifier("lookup" + (filterIndex - 1), "drawable", getPackageName())
                            )
                    );
                    gpuImage.setImage(originalBitmap);
                    gpuImage.setFilter(gpuFilter);
                    // GPUImage renders into a returned bitmap, leaving originalBitmap as the
                    // source for the next filter.
                    currentBitmap = gpuImage.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

            // If anything above threw, currentBitmap still holds the previous result, and that is
            // shown again.
            return currentBitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            toggleProgressView(false);
            // A null result, for example index 0 before any image has loaded, leaves the display
            // unchanged.
            if (bitmap != null) {
                backgroundImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Renders the layout passed to execute into a bitmap on a worker thread and saves it with
     * outputName, quality and imageFormat. Then, on the main thread, it clears modified and either
     * finishes or shares. When both flags are set, finishAfterSave takes precedence.
     */
    private class SaveTask extends AsyncTask<RelativeLayout, Void, String> {


        final boolean shareAfterSave;
        final boolean finishAfterSave;

        public SaveTask(boolean shareAfterSave, boolean finishAfterSave) {
            this.shareAfterSave = shareAfterSave;
            this.finishAfterSave = finishAfterSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleProgressView(true);
        }

        @Override
        protected String doInBackground(RelativeLayout... relativeLayouts) {

            String path = null;

            try {
                Bitmap bm = AppUtils.getBitmapFromView(relativeLayouts[0]);

                if (bm != null) {
                    // path stays null when rendering gives no bitmap or saving throws.
                    // onPostExecute then does nothing and shows no message.
                    path = AppUtils.saveBitmap(getHostActivity(), bm, outputName, quality, imageFormat);
                }

            } catch (Exception e) {
                Logger.logException(getHostActivity(), "SaveFilesTask", e);
            }

            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            try {

                toggleProgressView(false);


                if (null != path && path.length() != 0) {

                    // Only a non-empty saved path counts as success and clears the unsaved-changes
                    // flag.
                    modified = false;

                    if (finishAfterSave) {
                        getHostActivity().finish();
                    } else if (shareAfterSave) {
                        shareImage(path);
                    }

                }

            } catch (Exception e) {
                // This failure toast appears only when the post-save steps throw, not when the
                // save itself returned no path.
                Toast.makeText(getHostActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Logger.logException(e);
            }


        }
    }

    /**
     * Handles the update broadcast. The JSON under the package name plus ".SPLASH_DATA" is parsed
     * with Gson into AppUpdateResponse, and its status, adStatus and updateInfo fields drive the
     * stored flags and the dialogs.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.info(tag, "UpdateAppData UPDATE_ACTION Call:" + intent.getAction());
            // The IntentFilter already limits delivery to this action; this check repeats it.
            if (intent.getAction().equals(getHostActivity().getPackageName() + ".UPDATE_ACTION")) {
                Logger.info(tag, "UpdateAppData UPDATE_ACTION Call:");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey(getHostActivity().getPackageName() + ".SPLASH_DATA")) {
                        String jsonData = bundle.getString(getHostActivity().getPackageName() + ".SPLASH_DATA");
                        if (jsonData != null && jsonData.length() > 0) {
                            Logger.info(tag, "UpdateAppData response:" + jsonData);
                            Type collectionType = new com.google.gson.reflect.TypeToken<AppUpdateResponse>() {
                            }.getType();
                            AppUpdateResponse updateResponse = new com.google.gson.Gson()
                                    .fromJson(jsonData, collectionType);
                            // Status 1 or 2 marks the service as available and then applies the ad
                            // and update settings. Status 3 marks it unavailable and shows a
                            // no-service alert. Any other status, or JSON that parses to null,
                            // changes nothing.
                            if (updateResponse != null && (updateResponse.status == 1 || updateResponse.status == 2)) {
                                AppUtils.putBoolean(getHostActivity(), RequestCodes.NO_SERVICE, false);
                                // adStatus 1 stores the hide-ads flag as true and calls
                                // releaseAds; any other value stores it as false.
                                if (updateResponse.adStatus == 1) {
                                    AppUtils.putBoolean(getHostActivity(), RequestCodes.IS_HIDE_AD, true);
                                    releaseAds();
                                } else {
                                    AppUtils.putBoolean(getHostActivity(), RequestCodes.IS_HIDE_AD, false);
                                }
                                // An update dialog appears only for updateType 1 or 2, and only
                                // when the offered versionCode is above the installed one. For
                                // example, offered 12 against installed 10 shows it; 10 against 10
                                // does not.
                                if (updateResponse.updateInfo != null && (updateResponse.updateInfo.updateType == 1 || updateResponse.updateInfo.updateType == 2)) {
                                    if (updateResponse.updateInfo.versionCode > AppUtils.getVersionCode(getHostActivity())) {
                                        messageHelper.showUpdateDialog(getHostActivity(), updateResponse.updateInfo.updateType, updateResponse.updateInfo.message);
                                    }
                                }
                            } else if (updateResponse != null && updateResponse.status == 3) {
                                AppUtils.putBoolean(getHostActivity(), RequestCodes.NO_SERVICE, true);
                                messageHelper.showAlertDialog(getHostActivity(), getString(R.string.no_service_available), false, true);
                            }
                        }
                    }
                }
            }
        }
    }
}
