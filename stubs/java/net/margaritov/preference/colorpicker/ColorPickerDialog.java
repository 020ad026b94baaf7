// Stand-in for the colour picker library's ColorPickerDialog (net.margaritov.preference.colorpicker):
// a dialog holding a ColorPickerView, with the listener type the pickers report colours to.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;

public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final ColorPickerView pickerView;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        pickerView = new ColorPickerView(context);
        pickerView.setColor(initialColor);
        setContentView(pickerView);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        pickerView.setOnColorChangedListener(listener);
    }
}
