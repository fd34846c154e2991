// Stand-in for SimpleCropView's CropImageView: shows an image with the centred crop frame of the current mode and crops to it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

public class CropImageView extends ImageView {
    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_4_3(4, 3), RATIO_16_9(16, 9), RATIO_3_4(3, 4), RATIO_9_16(9, 16);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.SQUARE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private int frameColor = 0xFFFFFFFF;
    private int handleColor = 0xFFFFFFFF;
    private int guideColor = 0xAAFFFFFF;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The crop frame in image pixels: the largest rectangle of the mode's ratio centred in a w x h
     * image (FREE: the whole image).
     */
    public static Rect frameRect(int w, int h, CropMode mode) {
        if (mode == CropMode.FREE) {
            return new Rect(0, 0, w, h);
        }
        int frameW = w;
        int frameH = (int) ((long) w * mode.ratioY / mode.ratioX);
        if (frameH > h) {
            frameH = h;
            frameW = (int) ((long) h * mode.ratioX / mode.ratioY);
        }
        int left = (w - frameW) / 2;
        int top = (h - frameH) / 2;
        return new Rect(left, top, left + frameW, top + frameH);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    // Loads the image of a content: or file: Uri and answers the callback.
    public void startLoad(Uri uri, LoadCallback callback) {
        // In this stub the image is decoded on the calling thread and the callback runs before
        // startLoad returns, whereas the real view loads in the background; any exception while
        // opening or decoding ends in onError.
        Bitmap loaded = null;
        try {
            if ("file".equals(uri.getScheme())) {
                loaded = BitmapFactory.decodeFile(uri.getPath());
            } else {
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                try {
                    loaded = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            loaded = null;
        }
        if (loaded == null) {
            callback.onError();
            return;
        }
        bitmap = loaded;
        setImageBitmap(loaded);
        callback.onSuccess();
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // The crop always uses the centred frame of the mode, since this view has no touch
        // handling to move or resize the frame as the real one allows.
        Rect r = frameRect(bitmap.getWidth(), bitmap.getHeight(), cropMode);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF frame = new RectF(frameRect(bitmap.getWidth(), bitmap.getHeight(), cropMode));
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // With no touch handling, SHOW_ON_TOUCH hides the guides and handles for good in this
        // stub.
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setColor(guideColor);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
        paint.setColor(frameColor);
        canvas.drawRect(frame, paint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            float radius = 12;
            canvas.drawCircle(frame.left, frame.top, radius, paint);
            canvas.drawCircle(frame.right, frame.top, radius, paint);
            canvas.drawCircle(frame.left, frame.bottom, radius, paint);
            canvas.drawCircle(frame.right, frame.bottom, radius, paint);
        }
    }
}
