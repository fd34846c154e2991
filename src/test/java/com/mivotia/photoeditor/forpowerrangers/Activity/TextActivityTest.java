/*
 * Robolectric tests of TextActivity, the text-sticker editor. A text-entry dialog, font and style
 * pickers, a shadow panel and a colour panel each change the preview TextView. OK renders
 * textviewLayout to a PNG and returns its path as "text_path", and cancel returns no result. setUp
 * grants storage and builds a fresh activity for each test; the styling test checks the preview
 * after each control and the decoded pixels at the end.
 */
package com.mivotia.photoeditor.forpowerrangers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivotia.photoeditor.forpowerrangers.R;
import com.mivotia.photoeditor.forpowerrangers.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * NATIVE graphics mode is needed so the saved PNG holds real pixels that can be decoded and
 * counted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest
{
    private TextActivity activity;

    @Before
    public void setUp()
    {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(TextActivity.class).setup().get();
    }

    /**
     * Idling after the click runs any work the click posted before the next assertion.
     */
    private void click(int id)
    {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * The gallery must be visible, because its panel is opened by an earlier button; the click
     * passes a null view, with an id equal to the position.
     */
    private void pick(int id, int position)
    {
        AdapterView<?> gallery = activity.findViewById(id);
        assertTrue(gallery.isShown());
        gallery.performItemClick(null, position, position);
    }

    /**
     * Depth-first search for the first EditText under a view; returns null when there is none, so
     * the caller's setText would throw.
     */
    private static EditText findEdit(View view)
    {
        if (view instanceof EditText)
        {
            return (EditText) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    // Text, font, gradient colour, shadow, bars and style, then save returns "text_path" of the rendered PNG.
    @Test
    public void styledTextIsSaved()
    {
        TextView text = activity.findViewById(R.id.textView);
        click(R.id.inputKet);
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(input.getWindow().getDecorView()).setText("Rangers");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Rangers", text.getText().toString());

        Typeface first = text.getTypeface();
        // Font position 2 must give a different Typeface object from the default.
        pick(R.id.fontGallery, 2);
        Typeface chosen = text.getTypeface();
        assertNotSame(first, chosen);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(40);
        click(R.id.btn_normal_bold_font);
        AlertDialog style = (AlertDialog) ShadowDialog.getLatestDialog();
        // Style item 3 gives BOLD_ITALIC and closes the dialog. Item 0 later restores the exact
        // font object chosen from the gallery, not a derived copy.
        style.getListView().performItemClick(null, 3, 3);
        TestSupport.idle();
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
        assertFalse(style.isShowing());
        click(R.id.btn_normal_bold_font);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertSame(chosen, text.getTypeface());

        click(R.id.btn_textStyle);
        pick(R.id.shadowcolorGallery, 1);
        // Shadow colour position 1 is black.
        assertEquals(Color.BLACK, text.getShadowColor());
        ((SeekBar) activity.findViewById(R.id.textOpacitySeekBar)).setProgress(50);
        ((SeekBar) activity.findViewById(R.id.shadwoXYSeekBar)).setProgress(100);
        ((SeekBar) activity.findViewById(R.id.shadowRadiosSeekBar)).setProgress(50);
        // Progress maps to values as follows: opacity 50 gives alpha 0.5 (progress / 100), shadow
        // offset 100 gives dx 10 (progress / 10), and shadow radius 50 gives radius 10 (progress /
        // 5).
        assertEquals(0.5f, text.getAlpha(), 0.001f);
        assertEquals(10f, text.getShadowDx(), 0.001f);
        assertEquals(10f, text.getShadowRadius(), 0.001f);

        click(R.id.btn_textColor);
        // Switches to the multi-colour mode, picks colour 3 and toggles the checkbox; the result
        // is checked only through the saved pixels.
        click(R.id.btn_multiColor);
        pick(R.id.colorGallery, 3);
        click(R.id.colorCheckBox);

        click(R.id.btn_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("text_path"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        View layout = activity.findViewById(R.id.textviewLayout);
        // The PNG must have the same size as textviewLayout, so the saved image is the whole
        // layout, not just the text.
        assertEquals(layout.getWidth() + "x" + layout.getHeight(), bitmap.getWidth() + "x" + bitmap.getHeight());
        // flat counts pixels with alpha near 127 (half opacity, as set above) and fixed red, green
        // and blue bounds; blend counts pixels with alpha over 0x30 and some blue, which the flat
        // colour lacks.
        int flat = 0, blend = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
        {
            for (int x = 0; x < bitmap.getWidth(); x++)
            {
                int p = bitmap.getPixel(x, y);
                flat += Math.abs(Color.alpha(p) - 127) < 3 && Color.red(p) > 0xF0 && Math.abs(Color.green(p) - 0x98) < 3 && Color.blue(p) < 3 ? 1 : 0;
                blend += Color.alpha(p) > 0x30 && Color.blue(p) > 0 ? 1 : 0;
            }
        }
        assertTrue(flat > 100 && blend > 10);
        assertTrue(activity.isFinishing());
    }

    // Cancel closes with no result.
    @Test
    public void cancelReturnsNothing()
    {
        // Cancel sets RESULT_CANCELED and finishes without writing a path.
        click(R.id.btn_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
