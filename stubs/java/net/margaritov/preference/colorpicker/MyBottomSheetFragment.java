// Stand-in for this app's bottom-sheet colour picker from its copy of the colour picker library
// (net.margaritov.preference.colorpicker), written from BlurActivity's and ListBackground's calls: a
// bottom sheet with a ColorPickerView that opens on setColor's colour and reports each picked colour
// to the listener as it changes.
package net.margaritov.preference.colorpicker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class MyBottomSheetFragment extends BottomSheetDialogFragment {
    private int color = Color.BLACK;
    private ColorPickerDialog.OnColorChangedListener listener;
    private ColorPickerView pickerView;

    public void setColor(int color) {
        this.color = color;
        if (pickerView != null) pickerView.setColor(color);
    }

    public void setOnColorChangedListener(ColorPickerDialog.OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        int pad = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        pickerView = new ColorPickerView(inflater.getContext());
        pickerView.setColor(color);
        pickerView.setOnColorChangedListener(picked -> {
            color = picked;
            if (listener != null) listener.onColorChanged(picked);
        });
        root.addView(pickerView);
        return root;
    }
}
