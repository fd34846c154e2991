/*
 * Shows a numbered series of remote JPEG images one at a time, lets the user step through them in
 * a loop, and downloads the current one to a save directory so it can be kept, set through the
 * system chooser, shared or deleted again. onCreate reads the starting position and URL prefix
 * from the launching intent, picks the series length from the prefix and loads the first image
 * with Glide; the previous and next buttons rebuild the URL from prefix and position and reload.
 * Every download goes through startDownload, which fixes the target file in fields before
 * ImageDownloadTask copies the bytes on a background thread. handleResult then runs on the UI
 * thread and uses pendingAction to decide whether to open the set-as chooser, share, or just keep
 * the file.
 */
package com.mivotia.photoeditor.forpowerrangers.Idea;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mivotia.photoeditor.forpowerrangers.Activity.BaseAdActivity;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.Logger;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.StaticUitls.MediaSaver;
import com.mivotia.photoeditor.forpowerrangers.CommonDataUtils.stickerview.touch.MultiTouchListener;
import com.mivotia.photoeditor.forpowerrangers.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IdeaWall extends BaseAdActivity implements OnClickListener {
/**
 * Action to run after the current download succeeds: 0 only saves, 1 opens the set-as chooser
 * through scanAndSetImage, 2 shares the file. handleResult resets it to 0 once used.
 */
int pendingAction= 0;
/**
 * 1-based index of the shown image; validatePosition wraps it so that 0 becomes imageCount and
 * imageCount + 1 becomes 1.
 */
int imagePosition = 0;
ImageView fullPhotoView, setWallpaperIcon, downloadIcon, shareIcon,
previousButton, nextButton, shareActionIcon;
String imageUrlPrefix;
String imageUrl;
   /**
    * Number of images in the series, replaced in onCreate from the URL prefix; 90 stays when no
    * keyword matches.
    */
   int imageCount= 90;
FrameLayout wallpaperFrame, downloadFrame, deleteFrame;
ProgressBar progressBar;
/**
 * Set together by startDownload for the latest download; imageFile and savedFilePath name the same
 * file, and the delete button takes a non-null folderPath as its sign that a download was started.
 */
String folderPath, fileName, savedFilePath;
File  imageFile;
/**
 * Counts previous and next taps together so that every fourth one asks for an interstitial.
 */
int  clickCount= 0;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
     setContentView(R.layout.idea_wall);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      imagePosition = extras.getInt("imgposition", 0);
      imageUrlPrefix = getIntent().getExtras().getString("imgurl_name");
    }

 
// The first matching keyword wins, checked in this order, so a prefix containing both "English"
// and "Hindi" gets 144.
if(imageUrlPrefix.contains("English")) {
	imageCount = 144;	
}else if(imageUrlPrefix.contains("Hindi")) {
imageCount = 60;		
}else if(imageUrlPrefix.contains("hug")) { 
	imageCount= 144;	
	}else if(imageUrlPrefix.contains("love")) {
		imageCount= 90;	
		}

    int toolbarColor = Color.parseColor("#424242");
    int navigationBarColor = Color.parseColor("#77777777");

    // Idea image
    fullPhotoView = (ImageView) findViewById(R.id.imgFullPhoto);
    fullPhotoView.setOnTouchListener(new MultiTouchListener(null));

    // bottom menu
     setWallpaperIcon = (ImageView) findViewById(R.id.imgSetAsWallpaper);
     downloadIcon = (ImageView) findViewById(R.id.imgDownload);
    shareIcon = (ImageView) findViewById(R.id.imgShare);

    // circular arrows
    previousButton = (ImageView) findViewById(R.id.img_previous);
    nextButton = (ImageView) findViewById(R.id.img_next);
    shareActionIcon =  (ImageView) findViewById(R.id.action_bar_icon_downloand);
    shareActionIcon.setOnClickListener(this);
    
    wallpaperFrame = (FrameLayout) findViewById(R.id.frmSetAsWallpaper);
    downloadFrame = (FrameLayout) findViewById(R.id.frmDownload);
    deleteFrame = (FrameLayout) findViewById(R.id.frmdelete);
    deleteFrame.setOnClickListener(this);
    // The delete option stays hidden until handleResult reports a successful download.
    deleteFrame.setVisibility(View.GONE);
    
    nextButton.setOnClickListener(this);
    previousButton.setOnClickListener(this);
    wallpaperFrame.setOnClickListener(this);
    downloadFrame.setOnClickListener(this);
    progressBar = (ProgressBar) findViewById(R.id.progress00);

// Wraps a start position of 0, the default when the extra is missing, to the last image; e.g. 0
// becomes 144 for an "English" prefix.
validatePosition(imagePosition);
 
// The image URL is the prefix followed by the number and ").jpg"; e.g. prefix P and position 7
// give "P7).jpg".
imageUrl = imageUrlPrefix + imagePosition +").jpg";	 

if (AppUtils.isOnline(getHostActivity())) {
	imageUrl = imageUrlPrefix + imagePosition +").jpg";
	  loadImage(imageUrl);
} else {

permissionHelper.showAlertDialog(getHostActivity(),
             getString(R.string.connection_title),
             getString(R.string.connection_not_available));

}

savedFilePath = null;

    if (AppUtils.isOnline(getHostActivity())) {
      // Ads are set up only when a connection is available when the screen is created.
      initBannerAdLayout(R.id.adLayout);
      showInterstitialWhenReady();
    }
  }

  /**
   * Uses the separate R.id.progress spinner, not the download progressBar, so image loading and
   * downloading each show their own indicator.
   */
  private void loadImage(String imgurl) {
    final ProgressBar progressView = (ProgressBar)findViewById(R.id.progress);
    progressView.setVisibility(View.VISIBLE);
    Glide.with(getApplicationContext()).load(  imgurl)
        .fitCenter()
        .crossFade()
        .listener(new RequestListener<String, GlideDrawable>() {

          @Override public boolean onResourceReady(GlideDrawable resource, String model,
              Target<GlideDrawable> target, boolean isFromMemoryCache,
              boolean isFirstResource) {
            progressView.setVisibility(View.GONE);
            // Returning false leaves Glide to put the image, or its error state, into
            // fullPhotoView as usual; the listener only hides the spinner.
            return false;
          }

          @Override public boolean onException(Exception e, String model,
              Target<GlideDrawable> target, boolean isFirstResource) {
            progressView.setVisibility(View.GONE);
            return false;
          }
        })
        .into(fullPhotoView);
  }


/**
 * Only the two overflow cases change the field: 0, one step before the first image, goes to
 * imageCount, and any value above imageCount goes to 1; positions in between are kept as set by
 * the caller.
 */
private void validatePosition(int position) {
	if(position == 0) {
	imagePosition = imageCount;
	}
	if(position > imageCount) {
	imagePosition = 1;
	}
	
}

  private void startDownload(String url) {
			// The second-resolution timestamp keeps downloads of the same image from sharing a
			// name unless made within the same second; the position follows "_0", so position 12
			// gives a name ending "_012.jpg" and position 7 one ending "_07.jpg".
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date();
			
			String timestamp = dateFormat.format(date);
			folderPath = AppUtils.getSaveDirectory(getHostActivity(), true);
			
			fileName = "Rangers Photo Editor_" +timestamp+"_0"+imagePosition+".jpg";
			

			// imageFile and savedFilePath are written here on the UI thread before the task
			// starts; the task reads them from these fields instead of receiving them as
			// arguments.
			imageFile= new File(folderPath +"/"+ fileName);
			
			savedFilePath = folderPath +"/"+ fileName;
			
		
			// The URL is passed as a String[], so the raw AsyncTask hands that same array to
			// doInBackground and the String[] cast there holds.
			new ImageDownloadTask().execute(new String[] { url });
  }


  
  /**
   * Raw AsyncTask: parameters, progress values and the result travel as Object and are cast back
   * to String in the small wrapper methods below.
   */
  class ImageDownloadTask extends AsyncTask {

    
    /**
     * Shows the progress bar before starting the background download
     * */
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressBar.setVisibility(View.VISIBLE);
      
    }
    
    /**
     * Downloading file in background thread
     * */
    @Override
    protected Object doInBackground(Object... f_url) {
      return downloadFile((String[]) f_url);
    }
    
    protected String downloadFile(String... f_url) {
         InputStream input = null;
         OutputStream output = null;
         try {

                     // The first connection is used only to read the content length; the bytes
                     // come from a second stream opened by url.openStream().
                     URL url = new URL(f_url[0]);
                     URLConnection connection = url.openConnection();
                     connection.connect();
                     // getting file length
                     int lenghtOfFile = connection.getContentLength();
                     
                     // input stream to read file - with 8k buffer
                     input = new BufferedInputStream(url.openStream(), 8192);
                     // Output stream to write file
                     output = new FileOutputStream(imageFile);

                     byte data[] = new byte[1024];

                     long total = 0;
                     int count;

                     // Copies in 1 KB chunks until read returns -1 at end of stream; each chunk
                     // publishes the whole percentage so far, e.g. 51200 of 102400 bytes gives
                     // "50".
                     while ((count = input.read(data)) != -1) {
                         total += count;
                         // publishing the progress....
                         // After this onProgressUpdate will be called
                         publishProgress(new String[] { ""+(int)((total*100)/lenghtOfFile) });

                         // writing data to file
                         output.write(data, 0, count);
                     }

                     // flushing output
                     output.flush();

                     // closing streams
                     output.close();
                     input.close();

                 } catch (Exception e) {
                     Log.e("Error: ", e.getMessage());
                     // A failed download closes its streams, leaves no partial file and returns
                     // null.
                     try {
                         if (input != null) input.close();
                         if (output != null) output.close();
                     } catch (IOException closeError) {
                         Logger.logException(closeError);
                     }
                     imageFile.delete();
                     return null;
                 }

                 // The saved path tells handleResult that the download finished.
                 return savedFilePath;
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
      // The cast holds because the one publishProgress call passes a String[].
      updateProgress((String[]) progress);
    }

    // Progress is not displayed
    protected void updateProgress(String... progress) {
    }

    @Override
    protected void onPostExecute(Object result) {
      // Runs on the UI thread, so handleResult can change views and read the pendingAction that
      // onClick set after starting the task.
      handleResult((String) result);
    }

    protected void handleResult(String file_url) {
         progressBar.setVisibility(View.GONE);
         // A failed download keeps the download option and does not set or share.
         if (file_url == null) {
             permissionHelper.showMessage(getHostActivity(), getString(R.string.failed_to_save));
             return;
         }
			permissionHelper.showMessage(getHostActivity(), getString(R.string.Downloaded_successfully));
		  downloadFrame.setVisibility(View.GONE);
		  deleteFrame.setVisibility(View.VISIBLE);
			
		 // pendingAction is read only after a successful download; a failed set-as or share leaves
		 // its code in place until the next download button sets it again.
		 if (savedFilePath != null) {
      if (pendingAction == 1) {
        pendingAction = 0;
        scanAndSetImage(savedFilePath);
      }

      if (pendingAction == 2) {
        pendingAction = 0;
        MediaSaver.shareImage(getHostActivity(), savedFilePath, fileName);
      }
    }
    }
}
  

 
  /**
   * Indexes the saved file with the media scanner so a content Uri exists for it, then offers it
   * through an ACTION_ATTACH_DATA chooser titled "Set as:"; if starting that fails, it falls back
   * to plain ACTION_VIEW. A path that is not an existing regular file is ignored with no message.
   */
  public void scanAndSetImage(String filePathComplete) {

    try {
      final File file = new File(filePathComplete);
      if (file.isFile()) {
			MediaScannerConnection.scanFile(getHostActivity(), new String[] { file.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {

			  @Override
			  public void onScanCompleted(String path, final Uri uri) {

				  try {
					  // The scan-completed callback can arrive off the main thread, so starting
					  // the activity is posted to the UI thread.
					  getHostActivity().runOnUiThread(new Runnable() {
						  public void run() {
							  Logger.log(logTag, "picUri : " + uri);

							  try {
								  Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
								  intent.addCategory(Intent.CATEGORY_DEFAULT);
								  intent.setDataAndType(uri, "image/*");
								  intent.putExtra("mimeType", "image/*");
								  startActivity(Intent.createChooser(intent, "Set as:"));
							  } catch (Exception e) {
								  Logger.logException(e);
								  try {
									  Intent intent = new Intent();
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
					  Logger.logException(e);
					  permissionHelper.showMessage(getHostActivity(), getString(R.string.Fail_to_load_image));
				  }
			  }
			});

      }

    } catch (Exception e) {
        Logger.logException(e);
      permissionHelper.showMessage(getHostActivity(), getString(R.string.Fail_to_load_image));
    }
  }
 
 
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();

        Glide.get(getApplicationContext()).clearMemory();
    finish();
  }
 
  @Override public void onClick(View v) {

 	Logger.log("imgposition", "imgposition-PUB------>"+imagePosition);
	 switch (v.getId()) {
    
     case R.id.img_previous:
    	
 		// Every fourth previous or next tap, counted across both buttons (taps 4, 8, 12 and so
 		// on), tries to show an interstitial.
 		clickCount++;
 		if (clickCount % 4 == 0) {
 		  tryLoadInterstitial();
 		}
		 // Stepping back from image 1 gives 0, which validatePosition turns into imageCount, so
		 // browsing loops.
		 imagePosition--;
 		validatePosition(imagePosition);
		 
		  	 
		 
		 imageUrl = imageUrlPrefix + imagePosition +").jpg";
		 loadImage(imageUrl);
		  

	     Logger.log("imgposition", "imgposition------->"+imagePosition);
	  break;
	     case R.id.img_next:
	     
	    	 	clickCount++;
	    		if (clickCount % 4 == 0) { 
	    		  tryLoadInterstitial();
	    		}
	    		
	    		 // Stepping past imageCount, e.g. from 90 to 91 with the default count, wraps to
	    		 // 1.
	    		 imagePosition++;
	    		validatePosition(imagePosition);
	    		
	     
     
	     imageUrl = imageUrlPrefix + imagePosition +").jpg";	
	     loadImage(imageUrl);
	      

	     Logger.log("imgposition", "imgposition-+------>"+imagePosition);
	  break;
		case R.id.frmSetAsWallpaper:
			 
			
if (AppUtils.isOnline(getHostActivity())) {
            imageUrl = imageUrlPrefix + imagePosition +").jpg";
			startDownload(imageUrl);
			
			 // Assigned after startDownload but still in time, because the task reports back
			 // through onPostExecute on this UI thread only after this handler returns.
			 pendingAction = 1;
			
            } else {

            permissionHelper.showAlertDialog(getHostActivity(),
                         getString(R.string.connection_title),
                         getString(R.string.connection_not_available));

      }

			break;
			
		case R.id.frmDownload:
			 
			if (AppUtils.isOnline(getHostActivity())) {
			
			 imageUrl = imageUrlPrefix + imagePosition +").jpg";
			startDownload(imageUrl);
			 // Clears any set-as or share request left by an earlier download that failed.
			 pendingAction = 0;

			} else {

			permissionHelper.showAlertDialog(getHostActivity(),
                     getString(R.string.connection_title),
                     getString(R.string.connection_not_available));

			}
			break;
			
		case R.id.action_bar_icon_downloand:
			 
			if (AppUtils.isOnline(getHostActivity())) {
			
			 imageUrl = imageUrlPrefix + imagePosition +").jpg";
			startDownload(imageUrl);
			 // 2 makes handleResult share the saved file once it is written.
			 pendingAction = 2;

			} else {

				permissionHelper.showAlertDialog(getHostActivity(),
                     getString(R.string.connection_title),
                     getString(R.string.connection_not_available));

			}
			break;
			
		case R.id.frmdelete:
			 
			// folderPath is non-null once any download has started, and the delete targets the
			// file of the latest one, then shows the download option again.
			if (folderPath !=null) {
				 
				imageFile.delete();
					
			    downloadFrame.setVisibility(View.VISIBLE);
				deleteFrame.setVisibility(View.GONE);
				
				permissionHelper.showMessage(getHostActivity(), getString(R.string.Deleted_successfully));
				}
			break;
	 
	}
  }

 
}
