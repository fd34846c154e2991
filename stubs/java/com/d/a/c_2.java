// Stand-in for the ColorPicker library's ColorPickerView: only its wheel type is used.
package com.d.a;

public class c_2 {
    public enum a {
        FLOWER
    }
}
