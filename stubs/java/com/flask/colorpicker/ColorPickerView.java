// Stand-in for the ColorPicker library's ColorPickerView: only its wheel type is used.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
