// Stand-in for the colour-picker library (com.flask.colorpicker), not served: the dialog builder,
// with the members the app calls. It shows the stand-in ColorPickerView in an AlertDialog.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Setters write straight into the AlertDialog.Builder or the ColorPickerView and return this for
 * chaining; the positive button passes the view's selectedColor at click time, and allColors holds
 * only that colour.
 */
public class ColorPickerDialogBuilder {
    public AlertDialog.Builder builder;
    public ColorPickerView view;

    public static ColorPickerDialogBuilder with(Context context) {
        ColorPickerDialogBuilder b = new ColorPickerDialogBuilder();
        b.builder = new AlertDialog.Builder(context);
        b.view = new ColorPickerView(context);
        return b;
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        view.selectedColor = color;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        view.wheelType = type;
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        view.density = Math.max(2, density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        view.listener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (d, which) -> listener.onClick(d, view.selectedColor, new Integer[]{view.selectedColor}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        builder.setView(view);
        return builder.create();
    }
}
