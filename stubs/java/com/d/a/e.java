// Stand-in for the ColorPicker library's OnColorSelectedListener.
package com.d.a;

public interface e {
    void a(int selectedColor);
}
