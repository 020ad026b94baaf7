// Stand-in for Huawei ML Kit image segmentation (no HMS here). It separates foreground from
// background by a plain colour rule: the background colour is the most common colour on the
// image border, and a pixel is foreground when it differs from that colour by more than THRESHOLD
// (sum of the absolute R, G and B differences). The foreground keeps its pixels, the rest becomes
// transparent. An image without a foreground pixel answers a foreground with no visible pixel, as
// for a photo with no person (the sky editor's "no person" sheet is shown from that).
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {
    static final int THRESHOLD = 90;

    public MLImageSegmentationAnalyzer() {
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Bitmap bitmap = frame.getPreviewBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int background = borderColour(pixels, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int difference = Math.abs(Color.red(p) - Color.red(background))
                    + Math.abs(Color.green(p) - Color.green(background))
                    + Math.abs(Color.blue(p) - Color.blue(background));
            if (difference <= THRESHOLD) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap foreground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        foreground.setPixels(pixels, 0, width, 0, 0, width, height);
        return new Task<>(new MLImageSegmentation(foreground));
    }

    /**
     * The mean colour of the border pixels that fall in the most frequent colour bin (4 bits per
     * channel).
     */
    private static int borderColour(int[] pixels, int width, int height) {
        int[] count = new int[4096];
        long[][] sum = new long[4096][3];
        for (int y = 0; y < height; y++) {
            int step = (y == 0 || y == height - 1) ? 1 : Math.max(width - 1, 1);
            for (int x = 0; x < width; x += step) {
                int p = pixels[y * width + x];
                int bin = (Color.red(p) >> 4) << 8 | (Color.green(p) >> 4) << 4 | Color.blue(p) >> 4;
                count[bin]++;
                sum[bin][0] += Color.red(p);
                sum[bin][1] += Color.green(p);
                sum[bin][2] += Color.blue(p);
            }
        }
        int best = 0;
        for (int bin = 1; bin < count.length; bin++) {
            if (count[bin] > count[best]) {
                best = bin;
            }
        }
        int n = Math.max(count[best], 1);
        return Color.rgb((int) (sum[best][0] / n), (int) (sum[best][1] / n), (int) (sum[best][2] / n));
    }

    public void stop() {
    }
}
