// Stand-in for the sticker library's TextSticker (com.xiaopo.flying.sticker), written from this
// app's calls: a sticker that lays its text out in lines (split at '\n') with its typeface, colour,
// size and alignment, sized to the text, and draws it through the sticker's matrix. The drawable is
// the box behind the text (transparent unless set) and carries the sticker's alpha.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private int textColor = Color.BLACK;
    private int alpha = 255;
    private final int padding;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this(context, null);
    }

    public TextSticker(Context context, Drawable drawable) {
        if (drawable == null) {
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.TRANSPARENT);
            drawable = box;
        }
        this.drawable = drawable;
        padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics()));
        applyColor();
        resizeText();
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        return resizeText();
    }

    public String getText() {
        return text;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return resizeText();
    }

    public Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    public TextSticker setTextColor(int color) {
        textColor = color;
        applyColor();
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return resizeText();
    }

    public Layout.Alignment getTextAlign() {
        return alignment;
    }

    /** Text size in pixels. */
    public TextSticker setTextSize(float size) {
        textPaint.setTextSize(size);
        return resizeText();
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    /** Lays the text out again: the sticker is as wide as its longest line. */
    public TextSticker resizeText() {
        // The library's TextSticker shrinks the text size until the text fits its drawable; this
        // stub keeps the text size as set and makes the layout as wide as the widest line, at
        // least 1 px.
        float widest = 0;
        for (String line : text.split("\n", -1)) {
            widest = Math.max(widest, textPaint.measureText(line));
        }
        int width = Math.max(1, (int) Math.ceil(widest));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                .setAlignment(alignment)
                .setIncludePad(true)
                .build();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        applyTransform(canvas);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // The library takes the sticker's size from the drawable's intrinsic size. This stub takes
        // it from the text layout plus padding on each side, so setDrawable changes the box drawn
        // behind the text but not the size.
        return layout.getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        return layout.getHeight() + 2 * padding;
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public TextSticker setAlpha(int alpha) {
        this.alpha = alpha;
        drawable.setAlpha(alpha);
        applyColor();
        return this;
    }

    private void applyColor() {
        textPaint.setColor(textColor);
        textPaint.setAlpha(Color.alpha(textColor) * alpha / 255);
    }
}
