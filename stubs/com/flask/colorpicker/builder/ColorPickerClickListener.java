// Stand-in for com.flask.colorpicker (QuadFlask colorpicker), which no registry here serves:
// the positive button's listener, handed the chosen colour and the colours offered.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
