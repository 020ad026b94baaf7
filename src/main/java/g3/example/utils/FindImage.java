package g3.example.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Finds where the picture is in a cut-out image: the box around its non-transparent pixels.
 */
public class FindImage {

    /**
     * One box: its top-left pixel (startX, startY) and, past its bottom-right pixel, (endX, endY).
     */
    public static class PointBitmap {
        private final int startX;
        private final int startY;
        private final int endX;
        private final int endY;

        public PointBitmap(int startX, int startY, int endX, int endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }

        public int getStartX() {
            return startX;
        }

        public int getStartY() {
            return startY;
        }

        public int getEndX() {
            return endX;
        }

        public int getEndY() {
            return endY;
        }
    }

    /**
     * The box around the bitmap's non-transparent pixels, as the only entry; the whole bitmap
     * when every pixel is transparent.
     */
    public ArrayList<PointBitmap> findPointImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        ArrayList<PointBitmap> points = new ArrayList<>();
        if (right < 0) {
            points.add(new PointBitmap(0, 0, width, height));
        } else {
            points.add(new PointBitmap(left, top, right + 1, bottom + 1));
        }
        return points;
    }
}
