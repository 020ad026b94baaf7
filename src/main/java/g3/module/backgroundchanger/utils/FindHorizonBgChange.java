/*
 * Softens the edge of the visible area of a bitmap by fading pixels beside fully transparent ones.
 * feather copies the source, collects edge points (non-transparent pixels with a fully transparent
 * neighbour among the eight around them), and passes them to alpha. alpha clears each edge pixel
 * and ramps alpha back up along short runs in four directions. listPoint is kept on the instance
 * and filled only while empty, so later calls on the same object reuse the first edge points.
 * isBitmapTransparent separately samples pixels to test how much of a bitmap has any opacity.
 */
package g3.module.backgroundchanger.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;

public class FindHorizonBgChange {
    /**
     * Edge points shared across calls; stays filled after the first feather call.
     */
    ArrayList<Point> listPoint = new ArrayList<>();
    public Bitmap feather(Bitmap source, int distanceAlpha) {
        // A mutable copy lets setPixels write the result while the source is left unchanged.
        final Bitmap bitmap = source.copy(source.getConfig(), true);
        // get original image size
        int W = bitmap.getWidth();
        int H = bitmap.getHeight();

        int[] pix = new int[W * H];
        // Row-major buffer: pixel (x, y) sits at y * W + x.
        bitmap.getPixels(pix, 0, W, 0, 0, W, H);

        // data structures for storing
        // pixel transparency and visited states
        int[][] alphas = new int[W][H];
        boolean[][] visit = new boolean[W][H];
        //initialize data

        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                alphas[x][y] = Color.alpha(pix[y * W + x]);
                visit[x][y] = false;
            }
        }
        // Edge detection runs only while the list is empty.
        if(listPoint.size()==0) {
            for (int x = 0; x < W; x++) {
                for (int y = 0; y < H; y++) {
                    // Fully transparent pixels are never edge points.
                    if (alphas[x][y] == 0) {
                        continue;
                    }
                    // The else-if chain adds a pixel at most once, at its first transparent
                    // neighbour; bounds checks skip neighbours outside the image.
                    if ((x - 1 >= 0) && (y - 1 >= 0) && (alphas[x - 1][y - 1] == 0)) {    // check left top corners
                        listPoint.add(new Point(x, y));
                    } else if ((y - 1 >= 0) && (alphas[x][y - 1] == 0)) {    // check center top
                        listPoint.add(new Point(x, y));
                    } else if ((x + 1 < W) && (y - 1 >= 0) && (alphas[x + 1][y - 1] == 0)) {    // check right top corner
                        listPoint.add(new Point(x, y));
                    } else if ((x - 1 >= 0) && (alphas[x - 1][y] == 0)) {    // check left center
                        listPoint.add(new Point(x, y));
                    } else if ((x + 1 < W) && (alphas[x + 1][y] == 0)) {    // check right center
                        listPoint.add(new Point(x, y));
                    } else if ((x - 1 >= 0) && (y + 1 < H) && (alphas[x - 1][y + 1] == 0)) {     // check left bottom corner
                        listPoint.add(new Point(x, y));
                    } else if ((y + 1 < H) && (alphas[x][y + 1] == 0)) {     // check center bottom
                        listPoint.add(new Point(x, y));
                    } else if ((x + 1 < W) && (y + 1 < H) && (alphas[x + 1][y + 1] == 0)) {     // check bottom right corner
                        listPoint.add(new Point(x, y));
                    }
                }
            }
        }
        pix = alpha(listPoint,distanceAlpha,  pix,  W,  H,  visit);

        bitmap.setPixels(pix, 0, W, 0, 0, W, H);
        return bitmap;
    }
    // fades the pixels around each edge point in the four directions, alpha rising with the distance
    public int[] alpha(ArrayList<Point> listPoint, int distanceAlpha,int[] pix,int W,int H,boolean[][] visit)
    {
        // Avoids dividing by zero in the step below.
        if(distanceAlpha==0) distanceAlpha=1;
        for (Point p : listPoint) {
            int x=p.x; int y=p.y;
            pix[y * W + x] = Color.argb(0, 0, 0, 0);
            // Step per pixel; for distanceAlpha 5 it is 51, so the next four pixels get alpha 51,
            // 102, 153, 204.
            int new_alpha=255/distanceAlpha;

            int index = 0;
            int array_index =  y * W;
            // Rightward run of up to distanceAlpha - 1 pixels, stopping at the image edge.
            for (int ii = x + 1; (ii < x + distanceAlpha) && (ii <= W - 1); ii++) {
                index = array_index + ii;
                int a = Color.alpha(pix[index]);
                int r = Color.red(pix[index]);
                int g = Color.green(pix[index]);
                int b = Color.blue(pix[index]);
                // Stops at nearly transparent pixels, including those already cleared as edge
                // points, so the ramp does not cross gaps.
                if (a < 2) break;
                // A pixel already faded from a closer edge keeps its lower alpha, and the ramp
                // continues upward from that value.
                if ((visit[ii][y]) && (new_alpha> a)) {
                    new_alpha = a;
                }
                visit[ii][y] = true;
                pix[index] = Color.argb(new_alpha, r, g, b);
                new_alpha+=255/distanceAlpha;
            }
            // Reset the ramp for the upward run.
            new_alpha=255/distanceAlpha;
            for (int ii = y - 1; (ii > y - distanceAlpha) && (ii >= 0); ii--) {
                index = ii * W + x;
                int a = Color.alpha(pix[index]);
                int r = Color.red(pix[index]);
                int g = Color.green(pix[index]);
                int b = Color.blue(pix[index]);
                if (a < 2) break;
                if ((visit[x][ii]) && (new_alpha > a)) {
                    new_alpha = a;
                }
                visit[x][ii] = true;

                pix[index] = Color.argb(new_alpha, r, g, b);
                new_alpha+=255/distanceAlpha;

            }
            new_alpha=255/distanceAlpha;
            // Downward run, same rules as the rightward one.
            for (int ii = y + 1; (ii < y + distanceAlpha)&&(ii<=H-1); ii++) {
                index = ii*W+x;
                int a = Color.alpha(pix[index]);
                int r = Color.red(pix[index]);
                int g = Color.green(pix[index]);
                int b = Color.blue(pix[index]);
                if(a<2) break;
                if((visit[x][ii])&&(new_alpha >a)) {
                    new_alpha =a;
                }
                visit[x][ii] = true;
                pix[index] = Color.argb(new_alpha, r, g, b);
                new_alpha+=255/distanceAlpha;
            }
            new_alpha=255/distanceAlpha;
            array_index = y * W;
            // Leftward run, same rules.
            for (int ii = x - 1; (ii > x - distanceAlpha) && (ii >= 0); ii--) {
                index = array_index + ii;
                int a = Color.alpha(pix[index]);
                int r = Color.red(pix[index]);
                int g = Color.green(pix[index]);
                int b = Color.blue(pix[index]);
                if (a < 2) break;
                if ((visit[ii][y]) && (new_alpha > a)) {
                    new_alpha = a;
                }
                visit[ii][y] = true;
                pix[index] = Color.argb(new_alpha, r, g, b);
                new_alpha+=255/distanceAlpha;
            }
        }
        return pix;
    }

    public boolean isBitmapTransparent(Bitmap bitmap, int percentNeedCheck){
        int width = bitmap.getWidth();
        int heigh = bitmap.getHeight();
        int len = heigh*width;
        // The percentage is taken against half the pixel count.
        int len2 = len/2;
        int[] pix = new int[len];
        bitmap.getPixels(pix, 0, width, 0, 0, width, heigh);
        int countPixelTransparent = 0;
        // Samples every second row and column, about a quarter of the pixels; a fully opaque
        // 100x100 bitmap reaches 2500 * 100 / 5000 = 50 percent.
        for (int i = 0; i< heigh; i+=2){
            for (int j = 0; j< width; j+=2){
                // Counts pixels with any opacity.
                if (Color.alpha(pix[i*width+j])>0){
                    countPixelTransparent++;
                    // Returns as soon as the threshold is met, skipping the remaining samples.
                    if (((countPixelTransparent * 100)/len2) >= percentNeedCheck) {
                        Log.d("percentTmp","TRUE");
                        return true;
                    }
                }
            }
        }
        Log.d("percentTmp","FALSE");
        return false;
    }
}
