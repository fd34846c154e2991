// Stand-in for the ColorPicker library's OnColorChangedListener.
package com.d.a;

public interface d {
    void a(int selectedColor);
}
