// Stand-in for the ColorPicker library's ColorPickerClickListener (the "ok" button).
package com.d.a.a;

import android.content.DialogInterface;

public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
