/*
 * Runs a photo-editing screen: the photo named by the image_uri extra is shown in mainFrame, and
 * bitmaps are layered over it as selectable StickerView children of canvasView. Stickers are
 * picked on other screens: the category buttons start StickerList or StikerEdit, and a chosen file
 * path comes back in an ACTION_DASH broadcast, which loadStickerImage decodes through ImageLoader
 * and addStickerBitmap places on the canvas. At start-up one background task copies the sticker
 * assets into MediaSaver.storagePath, and its completion starts a second task that unzips zipPath
 * into storageDir and deletes the archive. The next button renders mainFrame to a file on a
 * background task and hands the file name to CropActivity.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.MediaSaver;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.SpaceItemDecoration;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.touch.MultiTouchListener;
import com.mivotia.photoeditor.forpowerrangers.adapter.StickerAdapter;
import com.mivotia.photoeditor.forpowerrangers.model.ImageItem;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * At most one sticker is in edit mode at a time, tracked by selectedSticker; clicks, touches and
 * the back press all call deselectSticker first, so the edit state is cleared before anything else
 * happens.
 */
public class  Edit_photo extends BaseAdActivity implements View.OnClickListener {

    RelativeLayout mainFrame;
    RelativeLayout canvasView;
    ImageView lockButton, photoView, celebrityButton, menButton, womenButton, kidsButton, otherButton, nextButton;
    /**
     * imagePath comes from the launching intent; storageDir and zipPath are set in onCreate from
     * MediaSaver.storagePath, so with folderName "sticker" and a storage path of "/x/", zipPath is
     * "/x/sticker.zip".
     */
    String imagePath, storageDir, zipPath;
    ImageLoader imageLoader;
    /**
     * folderName is used both for the directory created in onCreate and as the base name of the
     * zip archive; assetFolder is the asset directory that copyAssetFiles lists and copies.
     */
    String folderName = "sticker", assetFolder = "sticker";
    /**
     * While locked is true, photoView has no touch listener; lockClickListener flips this flag and
     * attaches or removes the listener to match.
     */
    boolean locked = true;

    /**
     * Set by any click in onClick and by the Save button of the save-changes dialog; onBackPressed
     * shows that dialog instead of leaving while it is true.
     */
    boolean hasChanges = false;

    // Save settings
    private int saveQuality = 100;
    /**
     * saveQuality, saveFormat and tempName are passed unchanged to AppUtils.saveBitmap when the
     * layout is rendered and written.
     */
    private String saveFormat = "png";
    private String tempName = "temp";

    /**
     * Clears sticker edit state, then toggles the lock. Unlocking routes touches on photoView
     * through a MultiTouchListener that reports to touchCallback. Locking sets the listener to
     * null, so photoView stops reacting to touches. The v == lockButton check ignores clicks from
     * any other view this listener might be attached to.
     */
    OnClickListener lockClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            deselectSticker();

            if (v == lockButton) {
                if (locked) {
                    locked = false;
                    lockButton.setImageResource(R.drawable.btn_unlock);
                    photoView.setOnTouchListener(new MultiTouchListener(touchCallback));
                } else {
                    locked = true;
                    lockButton.setImageResource(R.drawable.btn_lock);
                    photoView.setOnTouchListener(null);

                }
            }
        }
    };


    /**
     * Shared by the MultiTouchListener on mainFrame and the one on photoView. Its only effect is
     * deselectSticker, which runs for every event before the per-action checks.
     */
    com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.touch.TouchCallback touchCallback = new com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.touch.TouchCallback() {

        @Override
        public void onTouch(View v, MotionEvent event) {

            deselectSticker();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

            }
            if (event.getAction() == MotionEvent.ACTION_UP) {

            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }
        }
    };


    /**
     * alertDialog holds the single save-changes dialog and stickerDialog holds the single sticker
     * picker. Each is dismissed before it is replaced, so two copies never stack.
     */
    private AlertDialog alertDialog;
    private Dialog stickerDialog;
    Uri stickerUri;
    private com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.sticker.StickerView selectedSticker;
    /**
     * Mirrors the StickerView children of canvasView. addStickerBitmap adds to both, and a
     * sticker's delete callback removes it from both.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * Only reacts to ACTION_DASH broadcasts that carry a sticker_path extra. imageLoader is
     * assigned only in initImageLoader, so that call must come before loadStickerImage, which
     * reads its caches.
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_DASH")) {

                Bundle args = intent.getExtras();
                if (args != null && args.containsKey("sticker_path")) {
                    initImageLoader();
                    String stickerPath = args.getString("sticker_path");
                    Logger.log(logTag, "sticker_path:--NEW " + stickerPath);
                    loadStickerImage(stickerPath);
                }
            }
        }
    };

    /**
     * Both lists are built from the same emoji1 asset listing in the same order, so a position in
     * one names the same asset in the other. showStickerDialog displays emojiItemsAlt but resolves
     * clicks through emojiItems.
     */
    ArrayList<ImageItem> emojiItems = new ArrayList<ImageItem>();
    ArrayList<ImageItem> emojiItemsAlt = new ArrayList<ImageItem>();

    /**
     * Called once in onCreate and paired with unregisterStickerReceiver in onDestroy. Any
     * exception from registering is printed rather than thrown, so setup continues either way.
     */
    private void registerStickerReceiver() {
        try {
            registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * catching it here lets onDestroy finish regardless.
     */
    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog if it is showing, then cancels it and drops the reference, so the next
     * showSaveChangesDialog starts from null. Failures are only logged.
     */
    private void dismissAlertDialog() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Reads the asset listings off the UI thread. Each file in emoji1 becomes an ImageItem whose
     * imageName is the asset-relative path, e.g. file a.png gives "emoji1/a.png", which
     * showStickerDialog later prefixes with /android_asset/. An IOException from any listing skips
     * the rest and leaves the lists as they were before.
     */
    private void loadEmojiAssets() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {

                    String[] emoji1 = getAssets().list("emoji1");
                    String[] emoji2 = getAssets().list("emoji2");
                    String[] emoji3 = getAssets().list("emoji3");
                    String[] emoji4 = getAssets().list("emoji4");
                    String[] emoji5 = getAssets().list("emoji5");

                    String[] emoji1a = getAssets().list("emoji1");

                    // Each list is cleared before it is filled, so running the task again does not
                    // duplicate entries.
                    emojiItems.clear();
                    for (String asset : emoji1) {
                        ImageItem emojiItem = new ImageItem();

                        emojiItem.imageName = "emoji1/" + asset;

                        emojiItems.add(emojiItem);
                    }

                    emojiItemsAlt.clear();
                    for (String asset : emoji1a) {
                        ImageItem emojiItem = new ImageItem();
                        emojiItem.imageName = "emoji1/" + asset;
                        emojiItemsAlt.add(emojiItem);
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }

    // sticker
    private void selectSticker(com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.sticker.StickerView sticker) {
        // Takes the previous sticker out of edit mode before putting the new one in, which keeps
        // the one-in-edit rule. Any exception is logged rather than thrown.
        try {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            selectedSticker = sticker;
            selectedSticker.setInEdit(true);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, the end of the stream. Neither stream is
     * closed here; the caller owns both.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Turns the progress view on in onPreExecute, copies the assets on a background thread, then
     * chains into preloadGoogleInterstitialAd from onPostExecute. That second task unzips and only
     * then turns the progress view off, so the view stays visible across both tasks.
     */
    private void extractStickerAssets() {
        new AsyncTask<Void, String, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    copyAssetFiles();

                } catch (Exception ex) {
                    Logger.logException(ex);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... stickerPaths) {

            }

            @Override
            protected void onPostExecute(Void o) {
                Logger.log(logTag, "##extractZIP START");
                //after lets unzip
                preloadGoogleInterstitialAd();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Logger.log(logTag, "##COPYAZIP");
                toggleProgressView(true);
            }

        }.execute();

    }

    /**
     * Copies every file in the asset folder flat into MediaSaver.storagePath under its own name,
     * e.g. asset sticker/a.zip becomes storagePath + "a.zip". If the folder holds sticker.zip, the
     * copy lands at exactly zipPath, the archive the next step unzips. A failure on one file is
     * logged and the loop moves on to the next.
     */
    private void copyAssetFiles() {

        AssetManager assetManager = getAssets();

        String[] files = null;
        try {
            files = assetManager.list(this.assetFolder);
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        for (String filename : files) {
            System.out.println("File name => " + filename);
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(this.assetFolder + "/" + filename);

                Log.e(logTag, "assets Path : " + this.assetFolder + "/" + filename);

                out = new FileOutputStream(MediaSaver.storagePath + filename);
                copyStream(in, out);
                // Each stream is set to null after a successful close, so the finally block does
                // not close it a second time.
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;

            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            } finally {
                // Streams left open by a failed copy are closed here.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    Log.e(logTag, e.getMessage());
                }
            }

        }
    }

    /**
     * Fetches the shared Universal Image Loader singleton. Calling it again on every broadcast
     * returns the same instance.
     */
    private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Builds a fresh full-screen picker each time, after dismissing any earlier one. Touches
     * outside the dialog do not close it; only the back image or a sticker click does. Stickers
     * are laid out in a two-column grid.
     */
    public void showStickerDialog(final Context context) {

        if (stickerDialog != null) {
            stickerDialog.dismiss();
            stickerDialog = null;
        }

        stickerDialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.dialog_sticker);
        stickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stickerDialog.setCanceledOnTouchOutside(false);

        RecyclerView recyclerViewSticker = (RecyclerView) stickerDialog.findViewById(R.id.recyclerViewEmojie);
        recyclerViewSticker.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerViewSticker.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        // Horizontal padding is half of inline_padding on each side, e.g. 16px gives 8px left and
        // 8px right, with SpaceItemDecoration adding the spacing between items.
        recyclerViewSticker.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);
        final StickerAdapter stickerAdapter = new StickerAdapter(Edit_photo.this, emojiItemsAlt);
        recyclerViewSticker.setAdapter(stickerAdapter);

        stickerAdapter.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {
            @Override
            public void onStickerClick(View view, int position) {

                // Builds an asset URI path, e.g. "/android_asset/emoji1/a.png", and sends it to
                // StikerEdit. The picker is dismissed only after startActivity returns without
                // throwing. The edited result comes back later through stickerReceiver.
                String stickerPath = "/android_asset/" + emojiItems.get(position).imageName.toString();
                stickerUri = Uri.parse(stickerPath);

                System.out.println("stiker_path--------" + "1" + stickerUri.toString());



                try {

                    Intent intent = new Intent(getApplicationContext(), StikerEdit.class);
                    intent.putExtra("sticker_path", stickerPath);
                    startActivity(intent);
                    stickerDialog.dismiss();

                } catch (Exception ex) {
                    Logger.logException(ex);
                }

            }
        });

        ImageView closeButton = (ImageView) stickerDialog.findViewById(R.id.imgBack);
        closeButton.setImageResource(R.drawable.ic_back);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                stickerDialog.dismiss();

            }
        });

        stickerDialog.show();
    }

    /**
     * A null bitmap is ignored. Otherwise the new StickerView is added to canvasView and
     * stickerViews and then selected, so the newest sticker is always the one in edit mode. Its
     * delete callback removes it from both the list and the canvas.
     */
    public void addStickerBitmap(Bitmap bm) {
        if (bm != null) {
            try {
                final com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.sticker.StickerView sticker = new com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.sticker.StickerView(this);

                sticker.setBitmap(bm);
                sticker.setOperationListener(new com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.sticker.StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {

                        stickerViews.remove(sticker);
                        canvasView.removeView(sticker);
                    }

                    @Override
                    public void onEdit(com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.sticker.StickerView v) {
                        // selectedSticker was set by the selectSticker call below when this
                        // sticker was added, so it is not null here; the previous selection is
                        // taken out of edit mode before v replaces it.
                        selectedSticker.setInEdit(false);
                        selectedSticker = v;
                        selectedSticker.setInEdit(true);

                    }
                });

                // MATCH_PARENT in both directions makes the sticker view span the whole canvas,
                // centred in its parent.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                canvasView.addView(sticker, params);
                stickerViews.add(sticker);
                selectSticker(sticker);

            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    public void loadStickerImage(String path) {

        Logger.log(logTag, "sticker_path OLD:" + path);

        // drop any cached copy so the edited sticker is decoded fresh
        MemoryCacheUtils.removeFromCache("file://" + path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache("file://" + path, imageLoader.getDiskCache());
        imageLoader.loadImage("file://" + path, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                toggleProgressView(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap photoImg) {
                toggleProgressView(false);
                if (photoImg != null) {
                    Logger.log(logTag, " photoImg.getHeight():" + photoImg.getHeight());
                    Logger.log(logTag, "photoImg.getWidth():" + photoImg.getWidth());
                    addStickerBitmap(photoImg);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                toggleProgressView(false);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                toggleProgressView(false);
            }
        });
    }

    /**
     * Creates the destination directory (one level only), then writes each non-directory entry
     * under it in 2048-byte chunks. The first exception stops the rest of the archive and is only
     * logged.
     */
    public void unzipFile(String zipFile, String directoryPath) {
        try {

            ZipFile zipfile = new ZipFile(new File(zipFile));

            new File(directoryPath).mkdir();
            // The trailing separator makes the prefix test match whole directory names. With a
            // root of "/data/s/", an entry "../t/a.png" resolves to "/data/t/a.png" and is
            // skipped, and a sibling such as "/data/s2/b.png" also fails the test.
            String destinationRoot = new File(directoryPath).getCanonicalPath() + File.separator;

            Enumeration<? extends ZipEntry> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();

                File destinationFilePath = new File(directoryPath, entryName);

                // skip entries that would be written outside the destination directory
                if (!destinationFilePath.getCanonicalPath().startsWith(destinationRoot)) {
                    continue;
                }

                // create the parent directory structure if needed
                destinationFilePath.getParentFile().mkdirs();

                if (!entry.isDirectory()) {
                    BufferedInputStream bis = new BufferedInputStream(zipfile.getInputStream(entry));
                    int bytesRead;
                    byte buffer[] = new byte[2048];

                    FileOutputStream fos = new FileOutputStream(destinationFilePath);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);

                    while ((bytesRead = bis.read(buffer, 0, 2048)) != -1) {
                        bos.write(buffer, 0, bytesRead);
                    }

                    bos.flush();
                    bos.close();
                    bis.close();
                }
            }
            zipfile.close();

        } catch (Exception e) {
            Logger.log(logTag, "ERROR: " + e.getMessage());
        }
    }

    /**
     * Unzips zipPath into storageDir on a background thread, then deletes the archive on the UI
     * thread. If File.delete leaves it in place, it also tries Context.deleteFile with the bare
     * name, which only reaches the app's private files directory, and the canonical path. Finally
     * it hides the progress view turned on by extractStickerAssets.
     */
    public void preloadGoogleInterstitialAd() {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {

                super.onPostExecute(aVoid);


                File file = new File(zipPath);
                file.delete();
                if (file.exists()) {
                    try {
                        getApplicationContext().deleteFile(file.getName());

                        file.getCanonicalFile().delete();

                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

                toggleProgressView(false);
                Logger.log(logTag, "##extractZIP DONE");
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    unzipFile(zipPath, storageDir);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
                return null;
            }
        }.execute();

    }

    /**
     * Only clears the edit state and keeps the reference, so a later selectSticker or onEdit turns
     * the same sticker off again without harm.
     */
    public void deselectSticker() {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
    }


    /**
     * Save dismisses the dialog, keeps hasChanges true and stays on this screen with a toast;
     * Discard finishes the host activity. Any dialog already showing is dropped first.
     */
    public void showSaveChangesDialog() {
        try {
            dismissAlertDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getDialogContext(getHostActivity()));
            builder.setTitle(R.string.save_changes);
            builder.setMessage(R.string.save_changes_msg);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                        hasChanges = true;

                        Toast.makeText(getApplicationContext(), "GO Ahed", Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                        getHostActivity().finish();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            // The accent colour is a stored colour string with "#424242" as the default. Buttons
            // are recoloured only after show(), because AlertDialog.getButton returns null before
            // the dialog has been shown.
            int accentColor = Color.parseColor(AppUtils.getString(getHostActivity(), "APP_COLOR_THEME", "#424242"));
            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(getResources().getColor(R.color.txt_light_gray));
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setTextColor(accentColor);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * The sticker edit state is cleared before either branch. With pending changes the back press
     * is held and the save-changes dialog is shown instead.
     */
    @Override
    public void onBackPressed() {
        deselectSticker();
        if (hasChanges) {
            showSaveChangesDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Renders the single layout passed as params[0] off the UI thread and returns the saved file
     * name, or null on failure. The flags are stored at construction; onSaveFinished runs on the
     * UI thread through onPostExecute.
     */
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {
        final boolean cropAfterSave;
        final boolean replaceExisting;

        public SaveFilesTask(boolean cropAfterSave, boolean replaceExisting) {
            this.cropAfterSave = cropAfterSave;
            this.replaceExisting = replaceExisting;
        }

        protected String saveLayoutAsImage(RelativeLayout... params) {
            String filename = null;
            try {

                // A null bitmap leaves filename null, and onSaveFinished then only hides the
                // progress view.
                Bitmap layoutBitmap = AppUtils.getBitmapFromView(params[0]);
                if (layoutBitmap != null) {
                    filename = AppUtils.saveBitmap(getHostActivity(), layoutBitmap, tempName, saveQuality, saveFormat);
                }
            } catch (Exception e) {
                Logger.logException(getHostActivity(), "SaveFilesTask", e);
            }
            return filename;
        }

        /**
         * Hides the progress view first. Only a non-empty file name opens CropActivity with it as
         * image_uri. A null result shows nothing, and the failure toast appears only if this
         * method itself throws.
         */
        protected void onSaveFinished(String filename) {

            super.onPostExecute(filename);

            try {
                toggleProgressView(false); // TOGGLE PROGRESS BAR OFF

                if (filename != null && filename.length() != 0) {

                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    intent.putExtra("image_uri", filename);
                    startActivity(intent);
                }

            } catch (Exception e) {
                Toast.makeText(getHostActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Logger.logException(e);

            }
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            return saveLayoutAsImage(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            toggleProgressView(true); // TOGGLE PROGRESS BAR ON
        }

        @Override
        protected void onPostExecute(String result) {
            onSaveFinished(result);
        }
    }


    /**
     * Setup order matters: the receiver is registered before any button can launch StikerEdit, and
     * extraction starts last, once the views it shows progress on exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_photo);

        loadEmojiAssets();

        // Without an image_uri extra the activity calls finish(). That only schedules closing, so
        // the setup below still runs with imagePath left null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {

            imagePath = getIntent().getExtras().getString("image_uri");

            Logger.log(logTag, "file_path:" + imagePath);
        } else {
            finish();
        }

        registerStickerReceiver();
        canvasView = findViewById(R.id.canvasView);

        lockButton = findViewById(R.id.img_lock);
        lockButton.setOnClickListener(lockClickListener);

        // Both paths come from MediaSaver.storagePath. The sticker folder under it is created when
        // it is not already a directory.
        storageDir = MediaSaver.storagePath;
        zipPath = MediaSaver.storagePath + folderName + ".zip";

        File fileDirectory = new File(MediaSaver.storagePath + folderName);
        if (!fileDirectory.isDirectory()) {
            fileDirectory.mkdirs();

        }

        mainFrame = (RelativeLayout) findViewById(R.id.layout_main_frame);

        // mainFrame always gets a MultiTouchListener, while photoView gets one only when the lock
        // is off, so touches anywhere in the frame reach touchCallback and clear sticker
        // selection.
        mainFrame.setOnTouchListener(new MultiTouchListener(touchCallback));


        celebrityButton = (ImageView) findViewById(R.id.img_celebrity);

        photoView = (ImageView) findViewById(R.id.img_main);
        photoView.setOnClickListener(this);

        menButton = (ImageView) findViewById(R.id.img_men);

        womenButton = (ImageView) findViewById(R.id.img_women);
        kidsButton = (ImageView) findViewById(R.id.img_kids);
        otherButton = (ImageView) findViewById(R.id.img_other);

        nextButton = (ImageView) findViewById(R.id.img_next);

        // Glide loads imagePath into photoView asynchronously, so the photo may appear after the
        // rest of the setup has finished.
        Glide.with(getHostActivity()).load(imagePath).into(photoView);

        celebrityButton.setOnClickListener(this);
        menButton.setOnClickListener(this);
        womenButton.setOnClickListener(this);
        kidsButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Ads are set up only when AppUtils.shouldShowAds allows it. onResume repeats the same
        // calls each time the screen returns.
        if (AppUtils.shouldShowAds(getHostActivity())) {
            initBannerAdLayout(R.id.adLayout);
            showInterstitialWhenReady();
        }

        extractStickerAssets();

    }


    /**
     * Unregisters the receiver registered in onCreate, so no broadcast reaches this instance after
     * it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


        unregisterStickerReceiver();

    }


    @Override
    protected void onResume() {
        super.onResume();

        if (AppUtils.shouldShowAds(getHostActivity())) {
            initBannerAdLayout(R.id.adLayout);
            showInterstitialWhenReady();
        }

    }


    /**
     * Every click, including a tap on the photo, sets hasChanges and clears the sticker selection,
     * so any click makes the next back press ask about saving. The interstitial and rotate-ad
     * calls run before the per-button action.
     */
    @Override
    public void onClick(View v) {

        hasChanges = true;
        deselectSticker();

        showInterstitialIfEligible();
        startRotateAd();

        switch (v.getId()) {

            case R.id.img_celebrity:

                deselectSticker();

                showStickerDialog(getHostActivity());



                break;

            case R.id.img_main:

                deselectSticker();

                break;


            // The men, women and other buttons send StickerList a category code in "c" and asset
            // subfolders under sticker/ in c1 through c20; the remaining slots carry the string
            // NO/NO/NO. The kids button sends only sticker_type.
            case R.id.img_men:

                Intent intent = new Intent(getApplicationContext(), StickerList.class);

                intent.putExtra("c", "one");
                intent.putExtra("c1", "sticker/men/hair_style/");
                intent.putExtra("c2", "sticker/men/mustache/");
                intent.putExtra("c3", "sticker/men/beard/");
                intent.putExtra("c4", "sticker/men/goggles/");
                intent.putExtra("c5", "sticker/men/caps/");
                intent.putExtra("c6", "sticker/men/turben/");
                intent.putExtra("c7", "sticker/men/tie/");
                intent.putExtra("c8", "sticker/men/eye_lence/");
                intent.putExtra("c9", "sticker/men/suit/");
                intent.putExtra("c10", "sticker/men/jacket/");
                intent.putExtra("c11", "sticker/men/kurta/");
                intent.putExtra("c12", "sticker/men/shirt/");
                intent.putExtra("c13", "sticker/men/sherwani/");
                intent.putExtra("c14", "sticker/men/tshirt/");
                intent.putExtra("c15", "sticker/men/police_suit/");
                intent.putExtra("c16", "sticker/men/six_pack/");
                intent.putExtra("c17", "NO/NO/NO");
                intent.putExtra("c18", "NO/NO/NO");
                intent.putExtra("c19", "NO/NO/NO");
                intent.putExtra("c20", "NO/NO/NO");
                startActivity(intent);

                break;
            case R.id.img_women:

                Intent intent_w = new Intent(getApplicationContext(), StickerList.class);

                intent_w.putExtra("c", "two");

                intent_w.putExtra("c1", "sticker/women/hairstyle/");
                intent_w.putExtra("c2", "sticker/women/flower_crown/");
                intent_w.putExtra("c3", "sticker/women/gold_crown/");
                intent_w.putExtra("c4", "sticker/women/chain/");
                intent_w.putExtra("c5", "sticker/women/neckless/");
                intent_w.putExtra("c6", "sticker/women/bindi/");
                intent_w.putExtra("c7", "sticker/women/eyebrow/");
                intent_w.putExtra("c8", "sticker/women/eyelashes/");
                intent_w.putExtra("c9", "sticker/women/earing/");
                intent_w.putExtra("c10", "sticker/women/piercing/");
                intent_w.putExtra("c11", "sticker/women/lips/");
                intent_w.putExtra("c12", "sticker/women/caps/");
                intent_w.putExtra("c13", "sticker/women/goggles/");
                intent_w.putExtra("c14", "sticker/women/short_dress/");
                intent_w.putExtra("c15", "sticker/women/long_dress/");
                intent_w.putExtra("c16", "sticker/women/shari/");
                intent_w.putExtra("c17", "sticker/women/sweatshirt/");
                intent_w.putExtra("c18", "sticker/women/tshirt/");

                intent_w.putExtra("c19", "NO/NO/NO");
                intent_w.putExtra("c20", "NO/NO/NO");
                startActivity(intent_w);

                break;
            case R.id.img_kids:

                Intent intent_k = new Intent(getApplicationContext(), StickerList.class);
                intent_k.putExtra("sticker_type", "kid");
                startActivity(intent_k);

                break;
            case R.id.img_other:
                Intent intent_o = new Intent(getApplicationContext(), StickerList.class);

                intent_o.putExtra("c", "three");
                intent_o.putExtra("c1", "sticker/other/birthday/");
                intent_o.putExtra("c2", "sticker/other/love/");
                intent_o.putExtra("c3", "sticker/other/monstar/");
                intent_o.putExtra("c4", "sticker/other/text/");
                intent_o.putExtra("c5", "sticker/other/dogy_face/");
                intent_o.putExtra("c6", "sticker/other/emoji/");
                intent_o.putExtra("c7", "sticker/other/flower/");
                intent_o.putExtra("c8", "sticker/other/creackers/");
                intent_o.putExtra("c9", "sticker/other/animal/");
                intent_o.putExtra("c10", "sticker/other/girl/");
                intent_o.putExtra("c11", "NO/NO/NO");
                intent_o.putExtra("c12", "NO/NO/NO");
                intent_o.putExtra("c13", "NO/NO/NO");
                intent_o.putExtra("c14", "NO/NO/NO");
                intent_o.putExtra("c15", "NO/NO/NO");
                intent_o.putExtra("c16", "NO/NO/NO");
                intent_o.putExtra("c17", "NO/NO/NO");
                intent_o.putExtra("c18", "NO/NO/NO");
                intent_o.putExtra("c19", "NO/NO/NO");
                intent_o.putExtra("c20", "NO/NO/NO");


                startActivity(intent_o);
                break;
            // Renders mainFrame, which holds the photo and canvas, on a SaveFilesTask. Failures to
            // start the task are logged only.
            case R.id.img_next:

                try {
                    new SaveFilesTask(true, false).execute(mainFrame);


                } catch (Exception e) {

                    Logger.logException(e);

                }


                break;


        }

    }

}
