/*
 * Scales the bitmap, copies it into an int array, and runs three rounds of a horizontal then
 * vertical sliding-window average before writing back into the copy. The input bitmap is never
 * written to; two arrays of width times height ints are the working memory.
 */
package g3.example.components.blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU: three box blurs in a row, which together come close to a gaussian
 * blur of the given radius.
 */
public class BlurBitmap {

    /**
     * scale first resizes the bitmap (1 keeps its size, 0.5 halves it, which blurs faster); radius
     * is in pixels of the scaled bitmap. Returns a new bitmap; a null bitmap gives null and a
     * radius below 1 a plain copy.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, float scale, int radius) {
        if (bitmap == null) return null;
        // Example: a 1000x600 bitmap at scale 0.5 becomes 500x300; a scale that rounds a side to 0
        // still gives 1 pixel.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap source = (width == bitmap.getWidth() && height == bitmap.getHeight())
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The copy is mutable so setPixels can write into it, and ARGB_8888 packs each pixel as
        // one int of alpha, red, green, blue.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return result;

        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each pass averages a window of 2*box+1 pixels; radius 10 gives box 3, a 7-pixel window,
        // while radii 1 to 5 all give box 1.
        int box = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlurHorizontal(pixels, buffer, width, height, box);
            // Horizontal goes from pixels into buffer and vertical back into pixels, so after the
            // loop the final values are in pixels.
            boxBlurVertical(buffer, pixels, width, height, box);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        int div = r * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long a = 0, red = 0, g = 0, b = 0;
            // The first window, centred on index 0, sums indices -r to r; clamping repeats the
            // edge pixel for positions before 0.
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[row + x] = (int) (a / div) << 24 | (int) (red / div) << 16 | (int) (g / div) << 8 | (int) (b / div);
                // After writing x, the pixel at x-r leaves the sum and x+r+1 enters, so the next
                // window is centred on x+1; dividing by div truncates.
                int pOut = in[row + clamp(x - r, w)];
                int pIn = in[row + clamp(x + r + 1, w)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
        int div = r * 2 + 1;
        for (int x = 0; x < w; x++) {
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[clamp(i, h) * w + x];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int y = 0; y < h; y++) {
                out[y * w + x] = (int) (a / div) << 24 | (int) (red / div) << 16 | (int) (g / div) << 8 | (int) (b / div);
                int pOut = in[clamp(y - r, h) * w + x];
                int pIn = in[clamp(y + r + 1, h) * w + x];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
