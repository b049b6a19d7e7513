// Stand-in for com.flask.colorpicker (QuadFlask colorpicker), which no registry here serves:
// called with each colour tapped in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
