/*
 * Builds a small test picture, gives it to a SketchView hosted by a bare activity, presses the
 * view's apply button and checks the bitmap passed to onSketchSuccess. figure draws a dark square
 * on a light background. find locates the apply button by its label. The test checks that a
 * background pixel comes out light grey and that the darkest red value near the square's left edge
 * is low.
 */
package com.devs.sketchimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import g3.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The editor's sketch tool (onSketchClick hands the photo to the sketch view; apply hands the
 * sketch to onSketchSuccess): a dark figure on a light background becomes a grey pencil drawing, light inside
 * the flat areas and dark at the figure's edge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchViewTest {

    /**
     * The square spans 40 to 80 on both axes, so (10,10) is background and row 60 crosses the
     * square's left edge at x = 40.
     */
    public static Bitmap figure() {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 220, 250));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(20, 20, 60));
        canvas.drawRect(40, 40, 80, 80, paint);
        return bitmap;
    }

    /**
     * Depth-first search that returns the first TextView in child order whose text equals the
     * given string, or null when none does; contentEquals lets styled CharSequence text match too.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void applyHandsOnASketchOfThePhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SketchView sketchView = new SketchView(activity);
        // A one-element array lets the anonymous listener store the bitmap, because a captured
        // local must stay effectively final.
        Bitmap[] result = new Bitmap[1];
        sketchView.setListenerSketch(new SketchView.SketchListener() {
            @Override
            public void onSketchSuccess(Bitmap bitmap) {
                result[0] = bitmap;
            }

            @Override
            public void onCloseSketch() {
            }
        });
        sketchView.setBitmap(figure());
        // The button is found by the string resource's text, so changing the label or the resource
        // breaks the lookup and find returns null.
        find(sketchView, activity.getString(R.string.sketch_apply)).performClick();

        assertNotNull(result[0]);
        assertEquals(120, result[0].getWidth());
        int flat = result[0].getPixel(10, 10);
        int edge = 255;
        // Starting at 255 and keeping the minimum red over x 30..50 catches the darkest pixel
        // wherever the stroke falls around the edge at x = 40.
        for (int x = 30; x <= 50; x++) edge = Math.min(edge, Color.red(result[0].getPixel(x, 60)));
        // A grey pixel has equal channels, so red and blue are compared.
        assertEquals("grey", Color.red(flat), Color.blue(flat));
        assertTrue("flat areas turn light: " + Integer.toHexString(flat), Color.red(flat) > 230);
        assertTrue("the edge is drawn dark: " + edge, edge < 150);
    }
}
