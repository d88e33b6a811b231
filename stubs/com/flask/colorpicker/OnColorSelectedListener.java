// Stand-in for the colour-picker library (com.flask.colorpicker), not served: the listener type it calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
