// Stand-in for the ColorPicker library's ColorPickerDialogBuilder: a plain dialog with R, G and B SeekBars and a preview.
package com.d.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

import com.d.a.c_2;
import com.d.a.d;
import com.d.a.e;

public class b {
    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private c_2.a wheelType;
    private int density;
    private d changedListener;
    private e selectedListener;
    private String positiveText;
    private a positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean alphaSlider;
    private boolean lightnessSlider;
    private boolean colorEdit;
    private boolean colorPreview;
    private int colorEditTextColor;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        this.title = title;
        return this;
    }

    public b a(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public b a(c_2.a wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    public b b(int density) {
        this.density = density;
        return this;
    }

    public b a(d listener) {
        this.changedListener = listener;
        return this;
    }

    public b a(e listener) {
        this.selectedListener = listener;
        return this;
    }

    public b a(String text, a listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public b a(boolean alphaSlider) {
        this.alphaSlider = alphaSlider;
        return this;
    }

    public b b(boolean lightnessSlider) {
        this.lightnessSlider = lightnessSlider;
        return this;
    }

    public b c(boolean colorEdit) {
        this.colorEdit = colorEdit;
        return this;
    }

    public b d(boolean colorPreview) {
        this.colorPreview = colorPreview;
        return this;
    }

    public b c(int colorEditTextColor) {
        this.colorEditTextColor = colorEditTextColor;
        return this;
    }

    // Builds the dialog: a preview swatch above three SeekBars (R, G, B) starting at the initial colour.
    public AlertDialog a() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final View preview = new View(context);
        preview.setBackgroundColor(Color.rgb(Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)));
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        final SeekBar[] bars = new SeekBar[3];
        int[] start = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color = pickedColor(bars);
                preview.setBackgroundColor(color);
                if (fromUser && changedListener != null) {
                    changedListener.a(color);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectedListener != null) {
                    selectedListener.a(pickedColor(bars));
                }
            }
        };
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress(start[i]);
            layout.addView(bars[i]);
        }
        for (SeekBar bar : bars) {
            bar.setOnSeekBarChangeListener(barListener);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(layout);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int color = pickedColor(bars);
                if (positiveListener != null) {
                    positiveListener.a(dialog, color, new Integer[]{color});
                }
            }
        });
        builder.setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }

    private static int pickedColor(SeekBar[] bars) {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }
}
