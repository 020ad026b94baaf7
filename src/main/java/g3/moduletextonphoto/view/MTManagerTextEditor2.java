/*
 * Builds the text-sticker editor. Its constructor adds a panel to the bottom of the activity's
 * content view with one swatch per colour, one sample per font, and edit and close buttons. Text
 * typed in the MTInputText comes back through onInputDone, which either makes a new white,
 * centred, default-font sticker and reports it with onAddTextSticker, or rewrites the current
 * sticker and reports onUpdateTextSticker. mCurrentSticker is the shared target of every tool:
 * showEditorTools sets it, and changeStyle and showEditText act on it. The MTInputText constructor
 * calls setInputText; until then the show methods do nothing.
 */
package g3.moduletextonphoto.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import g3.example.R;
import g3.moduletextonphoto.interfaces.MTManagerTextListener;

/**
 * Makes and styles the text stickers of a screen. A new text is typed in the MTInputText, then
 * added as a sticker through the listener; the editor tools (colour, font, edit, close) work on
 * the text sticker being edited. The style of each text sticker is kept by its key.
 */
public class MTManagerTextEditor2 {
    /**
     * One swatch is built per entry, in this order, and each swatch passes its own colour to
     * changeStyle.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF, Typeface.MONOSPACE};
    /**
     * Size given to every typed text; template stickers bring their own size instead.
     */
    private static final float DEFAULT_TEXT_SIZE = 96f;

    /**
     * The text sticker being edited.
     */
    public TextSticker mCurrentSticker;

    private final Activity activity;
    private final View viewEditorTools;
    /**
     * Keyed by TextSticker.getKeyManager(). Entries come only from cacheTextData and leave only
     * through removeKeyManager, so a sticker never cached has no entry and its edits go to the
     * sticker alone.
     */
    private final Map<String, TextStyles> mapTextStyles = new HashMap<>();
    private StickerView stickerView;
    private MTInputText inputText;
    private MTManagerTextListener listener;

    public MTManagerTextEditor2(Activity activity) {
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        viewEditorTools = LayoutInflater.from(activity).inflate(R.layout.mt_layout_editor_tools, content, false);
        viewEditorTools.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.BOTTOM;
        content.addView(viewEditorTools, params);
        LinearLayout llColors = viewEditorTools.findViewById(R.id.mtLlColorsEditorTools);
        // The swatch size also sets the spacing: for 40 px, swatches get 10 px margins on each
        // side and font samples 20 px horizontal and 10 px vertical padding.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.mt_swatch_size);
        for (int color : COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 4, 0, size / 4, 0);
            // color is the loop's own value, boxed to Integer, so only the colour branch of
            // changeStyle runs.
            swatch.setOnClickListener(v -> changeStyle(color, null));
            llColors.addView(swatch, lp);
        }
        LinearLayout llFonts = viewEditorTools.findViewById(R.id.mtLlFontsEditorTools);
        for (Typeface font : FONTS) {
            TextView item = new TextView(activity);
            item.setText(R.string.mt_font_sample);
            item.setTypeface(font);
            item.setTextColor(Color.WHITE);
            item.setPadding(size / 2, size / 4, size / 2, size / 4);
            // A null colour leaves the colour unchanged and applies only this font.
            item.setOnClickListener(v -> changeStyle(null, font));
            llFonts.addView(item);
        }
        viewEditorTools.findViewById(R.id.mtBtnEditEditorTools).setOnClickListener(v -> showEditText());
        viewEditorTools.findViewById(R.id.mtBtnCloseEditorTools).setOnClickListener(v -> {
            hideEditorTools();
            if (listener != null) listener.onBtnClose();
        });
    }

    void setInputText(MTInputText inputText) {
        this.inputText = inputText;
    }

    public void setStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    public void setManagerTextListener(MTManagerTextListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the input for a new text.
     */
    public void showAddTextDialog() {
        // With no input attached, the header is left as it is and nothing opens.
        if (inputText == null) return;
        if (listener != null) listener.onGoneHeader();
        // An empty text with true makes done add a new sticker rather than change the current one.
        inputText.showInputText("", true);
    }

    public void hideAddTextDialog() {
        if (inputText != null) inputText.hideInputText();
    }

    /**
     * Opens the input on the text being edited.
     */
    public void showEditText() {
        // Editing needs both the input and a current sticker; otherwise the call does nothing.
        if (inputText == null || mCurrentSticker == null) return;
        if (listener != null) listener.onGoneHeader();
        inputText.showInputText(mCurrentSticker.getText(), false);
    }

    void onInputDone(String text, boolean isNewText) {
        // An edit with no current sticker also falls here and makes a new sticker.
        if (isNewText || mCurrentSticker == null) {
            // Typed text gets 0 lines, while template stickers carry the count they were given.
            TextData textData = new TextData(text, Color.WHITE, null, Layout.Alignment.ALIGN_CENTER, DEFAULT_TEXT_SIZE, 0);
            TextSticker sticker = createSticker(textData, Typeface.DEFAULT);
            // The style is cached and the sticker made current before the listener hears of it, so
            // a lookup by its key already finds it.
            cacheTextData(new TextStyles(textData, sticker));
            mCurrentSticker = sticker;
            if (listener != null) listener.onAddTextSticker(sticker);
        } else {
            mCurrentSticker.setText(text);
            // resizeText runs after setText so the sticker's size fits the new text.
            mCurrentSticker.resizeText();
            TextStyles styles = mapTextStyles.get(mCurrentSticker.getKeyManager());
            // styles is null for an uncached sticker; then only the sticker itself holds the new
            // text.
            if (styles != null) styles.textData.text = text;
            if (listener != null) listener.onUpdateTextSticker(mCurrentSticker);
        }
        // Both branches show the header again, undoing the onGoneHeader of showAddTextDialog or
        // showEditText.
        if (listener != null) listener.onShowHeader();
    }

    void onInputClosed() {
        // Reached when the input is closed or done with blank text; nothing changes but the
        // header.
        if (listener != null) listener.onShowHeader();
    }

    public void showEditorTools(TextSticker textSticker) {
        // The given sticker becomes the target of the colour, font and edit buttons until another
        // is shown.
        mCurrentSticker = textSticker;
        viewEditorTools.setVisibility(View.VISIBLE);
    }

    public void hideEditorTools() {
        viewEditorTools.setVisibility(View.GONE);
    }

    public boolean isEditorShown() {
        return viewEditorTools.getVisibility() == View.VISIBLE;
    }

    public void removeKeyManager(String keyManager) {
        mapTextStyles.remove(keyManager);
    }

    public void cacheTextData(TextStyles textStyles) {
        // The key comes from the sticker, so caching again for the same sticker replaces its
        // earlier entry.
        mapTextStyles.put(textStyles.sticker.getKeyManager(), textStyles);
    }

    /**
     * A text sticker from a template: its text, lines, alignment and size, the font file named
     * textFont in the folder folderFont of the external storage (the default font when it is not
     * there) and the colour textColor ("#RRGGBB", white when missing or wrong).
     */
    public CustomTextSticker getDefaultCustomTextSticker(String text, int textLine, Layout.Alignment textAlign,
                                                         float textSize, String folderFont, String textFont,
                                                         String textColor) {
        int color = Color.WHITE;
        try {
            // An unparsable colour throws IllegalArgumentException, which is caught, so color
            // stays white; "#00FF00" would give green.
            if (textColor != null) color = Color.parseColor(textColor);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        String fontPath = null;
        Typeface typeface = Typeface.DEFAULT;
        if (textFont != null) {
            // The path is relative to the external storage root: folderFont "Fonts" and textFont
            // "a.ttf" name Fonts/a.ttf there.
            File file = new File(Environment.getExternalStorageDirectory(), folderFont + File.separator + textFont);
            if (file.exists()) {
                try {
                    // If the file cannot be read as a font, the exception is caught and the
                    // default font stays, with fontPath left null, so TextData matches the font
                    // actually used.
                    typeface = Typeface.createFromFile(file);
                    fontPath = file.getAbsolutePath();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        TextData textData = new TextData(text, color, fontPath, textAlign, textSize, textLine);
        // The sticker is not cached here; a caller that wants its style kept passes it to
        // cacheTextData.
        return new CustomTextSticker(createSticker(textData, typeface), textData);
    }

    private TextSticker createSticker(TextData textData, Typeface typeface) {
        TextSticker sticker = new TextSticker(activity);
        sticker.setText(textData.text);
        sticker.setTextColor(textData.color);
        sticker.setTypeface(typeface);
        sticker.setTextAlign(textData.align);
        sticker.setTextSize(textData.size);
        // resizeText comes last so the size is measured with the final text, font, alignment and
        // size.
        sticker.resizeText();
        return sticker;
    }

    /**
     * A colour or a font (whichever is not null) for the text sticker being edited.
     */
    private void changeStyle(Integer color, Typeface typeface) {
        // With no sticker being edited, a tap on a swatch or a font does nothing.
        if (mCurrentSticker == null) return;
        TextStyles styles = mapTextStyles.get(mCurrentSticker.getKeyManager());
        if (color != null) {
            mCurrentSticker.setTextColor(color);
            if (styles != null) styles.textData.color = color;
        }
        if (typeface != null) {
            mCurrentSticker.setTypeface(typeface);
            // A font change resizes the sticker, since glyph widths change; a colour change keeps
            // its size.
            mCurrentSticker.resizeText();
        }
        // The sticker view redraws only once it has been set.
        if (stickerView != null) stickerView.invalidate();
    }

    /**
     * How a text sticker was made: text, colour, font file (null for the default font), alignment,
     * size and number of lines.
     */
    public static class TextData {
        /**
         * The fields are mutable, so onInputDone and changeStyle update a cached TextData in
         * place.
         */
        public String text;
        public int color;
        public String fontPath;
        public Layout.Alignment align;
        public float size;
        public int lines;

        public TextData(String text, int color, String fontPath, Layout.Alignment align, float size, int lines) {
            this.text = text;
            this.color = color;
            this.fontPath = fontPath;
            this.align = align;
            this.size = size;
            this.lines = lines;
        }
    }

    /**
     * A text sticker with how it was made.
     */
    public static class TextStyles {
        /**
         * Both are fixed at creation; only the TextData's fields change afterwards.
         */
        public final TextData textData;
        public final TextSticker sticker;

        public TextStyles(TextData textData, TextSticker sticker) {
            this.textData = textData;
            this.sticker = sticker;
        }
    }

    /**
     * A text sticker made from a template, with how it was made.
     */
    public static class CustomTextSticker {
        private final TextSticker sticker;
        private final TextData textData;

        CustomTextSticker(TextSticker sticker, TextData textData) {
            this.sticker = sticker;
            this.textData = textData;
        }

        public TextSticker getSticker() {
            return sticker;
        }

        public TextData getTextData() {
            return textData;
        }
    }
}
