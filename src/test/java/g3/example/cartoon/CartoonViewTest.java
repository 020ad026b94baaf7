package g3.example.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.devs.sketchimage.SketchViewTest;

import g3.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The editor's cartoon tool (the cropped photo from the crop before cartoon goes to the cartoon
 * view; apply hands the cartoon to onLoadDataSuccess): the figure's outline turns black and the
 * flat colours are cut down to a few levels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartoonViewTest {

    @Test
    public void applyHandsOnACartoonOfThePhoto() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CartoonView cartoonView = new CartoonView(activity);
        Bitmap[] result = new Bitmap[1];
        cartoonView.setCartoonListener(new CartoonView.CartoonListener() {
            @Override
            public void onLoadDataSuccess(Bitmap bitmap) {
                result[0] = bitmap;
            }

            @Override
            public void onBackCartoon() {
            }
        });
        Bitmap photo = SketchViewTest.figure();
        cartoonView.setBitmap(photo);
        SketchViewTest.find(cartoonView, activity.getString(R.string.sketch_apply)).performClick();

        assertNotNull(result[0]);
        assertEquals(120, result[0].getWidth());
        boolean outline = false;
        for (int x = 30; x <= 50; x++) outline |= result[0].getPixel(x, 60) == Color.BLACK;
        assertTrue("the outline is black", outline);
        int flat = result[0].getPixel(10, 10);
        assertTrue("the light blue stays light blue at another level: " + Integer.toHexString(flat),
                flat != photo.getPixel(10, 10) && Color.blue(flat) > 200 && Color.red(flat) < Color.blue(flat));
    }
}
