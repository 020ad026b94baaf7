/*
 * Collects a text with a colour and a font and turns it into a bitmap for an IBitmap. The
 * constructor builds the dialog once, with one swatch per entry of COLORS and one sample row per
 * font from reloadListTabFont. Taps on these set the color and typeface fields that drawText later
 * reads. showDialog clears only the text, so the last colour and font carry over. Done hands the
 * result to onCompleted; cancel or back goes to the InterFaceDialog listener instead.
 */
package g3.example.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import g3.example.AppConst;
import g3.example.R;
import g3.example.interfaces.IBitmap;

/**
 * Asks for a text, its colour and its font, and hands the text drawn on a transparent bitmap to the
 * IBitmap. The fonts are the system ones plus those unpacked into the app's font folder.
 */
public class DialogInputText {
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    /**
     * Text size in pixels on the paint, which also sets the line height of the drawn bitmap.
     */
    private static final float TEXT_SIZE = 96f;

    /**
     * Told when the dialog is left without a text.
     */
    public interface InterFaceDialog {
        void updateBack();
    }

    private final Activity activity;
    private final IBitmap iBitmap;
    private final Dialog dialog;
    private final EditText editText;
    private final LinearLayout llFonts;
    private final List<Typeface> listFont = new ArrayList<>();
    private InterFaceDialog backListener;
    private int color = Color.WHITE;
    private Typeface typeface = Typeface.DEFAULT;

    public DialogInputText(Activity activity, IBitmap iBitmap) {
        this.activity = activity;
        this.iBitmap = iBitmap;
        dialog = new Dialog(activity, R.style.ThemeDialogEditor);
        dialog.setContentView(R.layout.dialog_input_text);
        editText = dialog.findViewById(R.id.edtDialogInputText);
        llFonts = dialog.findViewById(R.id.llDialogInputTextFonts);
        LinearLayout llColors = dialog.findViewById(R.id.llDialogInputTextColors);
        for (int c : COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(c);
            // Swatch side in pixels; the margins add a quarter of it on each side, so a 40 px
            // swatch takes 60 px of the row.
            int size = activity.getResources().getDimensionPixelSize(R.dimen.dialog_input_text_swatch);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 4, 0, size / 4, 0);
            swatch.setOnClickListener(v -> {
                color = c;
                editText.setTextColor(c);
            });
            llColors.addView(swatch, params);
        }
        dialog.findViewById(R.id.btnDialogInputTextDone).setOnClickListener(v -> done());
        dialog.findViewById(R.id.btnDialogInputTextCancel).setOnClickListener(v -> dialog.cancel());
        // Runs on the Cancel button and on back, but not on the dismiss that done makes, so
        // updateBack means no bitmap was sent.
        dialog.setOnCancelListener(d -> {
            if (backListener != null) backListener.updateBack();
        });
        reloadListTabFont();
    }

    public void setBackListener(InterFaceDialog backListener) {
        this.backListener = backListener;
    }

    public void showDialog() {
        editText.setText("");
        dialog.show();
    }

    /**
     * Reads the font list again (after a font pack was unpacked).
     */
    public void reloadListTabFont() {
        // The four system faces always come first, so a missing or unreadable font folder still
        // leaves them.
        listFont.clear();
        listFont.add(Typeface.DEFAULT);
        listFont.add(Typeface.DEFAULT_BOLD);
        listFont.add(Typeface.SERIF);
        listFont.add(Typeface.MONOSPACE);
        File[] files = new File(AppConst.FOLDER_SAVE_FONT_EXTRACT).listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-cased so FONT.TTF matches as well as font.ttf.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                    try {
                        listFont.add(Typeface.createFromFile(file));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Rows are rebuilt from listFont; the typeface already chosen stays in effect even if its
        // file is gone.
        llFonts.removeAllViews();
        for (Typeface font : listFont) {
            TextView item = new TextView(activity);
            item.setText(R.string.dialog_input_text_font_sample);
            item.setTypeface(font);
            item.setTextColor(Color.WHITE);
            item.setPadding(24, 12, 24, 12);
            item.setOnClickListener(v -> {
                typeface = font;
                editText.setTypeface(font);
            });
            llFonts.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void done() {
        String text = editText.getText().toString();
        // Dismissed first, so onCompleted runs with the dialog closed; dismiss does not fire the
        // cancel listener.
        dialog.dismiss();
        // Blank or whitespace-only input gives null rather than an empty bitmap.
        iBitmap.onCompleted(text.trim().isEmpty() ? null : drawText(text));
    }

    private Bitmap drawText(String text) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextSize(TEXT_SIZE);
        int width = 1;
        // The bitmap is as wide as the widest line: for "hi\nthere" the width is that of "there",
        // rounded up to a whole pixel.
        for (String line : text.split("\n")) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        // Given that width, centre alignment places each narrower line in the middle of the widest
        // one.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        // Height is at least 1 because Bitmap.createBitmap rejects a zero size; ARGB_8888 leaves
        // the area around the glyphs transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }
}
