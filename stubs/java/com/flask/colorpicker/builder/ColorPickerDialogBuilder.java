// Stand-in for the ColorPicker library's ColorPickerDialogBuilder: a plain dialog with R, G and B SeekBars and a preview.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    /**
     * In this stub the wheel type is stored but never read, as are density and the alpha,
     * lightness, edit, preview and edit text colour settings below; the real builder uses them to
     * shape its colour wheel dialog.
     */
    private ColorPickerView.WHEEL_TYPE wheelType;
    private int density;
    private OnColorChangedListener changedListener;
    private OnColorSelectedListener selectedListener;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean alphaSlider;
    private boolean lightnessSlider;
    private boolean colorEdit;
    private boolean colorPreview;
    private int colorEditTextColor;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        this.changedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.selectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder showAlphaSlider(boolean alphaSlider) {
        this.alphaSlider = alphaSlider;
        return this;
    }

    public ColorPickerDialogBuilder showLightnessSlider(boolean lightnessSlider) {
        this.lightnessSlider = lightnessSlider;
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean colorEdit) {
        this.colorEdit = colorEdit;
        return this;
    }

    public ColorPickerDialogBuilder showColorPreview(boolean colorPreview) {
        this.colorPreview = colorPreview;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int colorEditTextColor) {
        this.colorEditTextColor = colorEditTextColor;
        return this;
    }

    // Builds the dialog: a preview swatch above three SeekBars (R, G, B) starting at the initial colour.
    public AlertDialog build() {
        // In place of the real builder's colour wheel this stub shows a swatch and three bars, and
        // Color.rgb sets alpha to 255, so the initial colour's alpha is dropped and every picked
        // colour is opaque.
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
                    changedListener.onColorChanged(color);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectedListener != null) {
                    selectedListener.onColorSelected(pickedColor(bars));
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
                    // Here the all-colours array holds only the one picked colour.
                    positiveListener.onClick(dialog, color, new Integer[]{color});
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
