// Stand-in for com.scanlibrary.ScanActivity (ScanLibrary), which no registry here serves and whose
// page detection and warp are native code: the page is found as the bounds of the pixels that
// differ clearly from the image's border colour, and the crop is a perspective mapping with
// android.graphics.Matrix.setPolyToPoly.
package com.scanlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A plain class here, not an Activity as in ScanLibrary, and without the library's other native
 * filters such as getBWBitmap.
 */
public class ScanActivity {

    private static final int CLEAR_DIFFERENCE = 60;

    /**
     * Four x values, then four y values, of the corners top-left, top-right, bottom-left and
     * bottom-right; the whole image when no pixel differs clearly from the border colour.
     */
    public float[] getPoints(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        long r = 0, g = 0, b = 0;
        int count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (y == 0 || y == h - 1 || x == 0 || x == w - 1) {
                    int p = pixels[y * w + x];
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
            }
        }
        int br = (int) (r / count), bg = (int) (g / count), bb = (int) (b / count);

        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                int diff = Math.max(Math.abs(((p >> 16) & 0xff) - br),
                        Math.max(Math.abs(((p >> 8) & 0xff) - bg), Math.abs((p & 0xff) - bb)));
                if (diff > CLEAR_DIFFERENCE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            left = 0;
            top = 0;
            right = w - 1;
            bottom = h - 1;
        }
        float x1 = left, x2 = right + 1, y1 = top, y2 = bottom + 1;
        // The corners always form an upright rectangle here, while ScanLibrary's native detection
        // can return a tilted quadrilateral.
        return new float[]{x1, x2, x1, x2, y1, y1, y2, y2};
    }

    /**
     * Maps the quadrilateral (x1, y1) top-left, (x2, y2) top-right, (x3, y3) bottom-left,
     * (x4, y4) bottom-right onto an upright rectangle as wide and high as its longer opposite sides.
     */
    public Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float width = Math.max((float) Math.hypot(x2 - x1, y2 - y1), (float) Math.hypot(x4 - x3, y4 - y3));
        float height = Math.max((float) Math.hypot(x3 - x1, y3 - y1), (float) Math.hypot(x4 - x2, y4 - y2));
        int w = Math.round(width);
        int h = Math.round(height);

        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(new float[]{x1, y1, x2, y2, x4, y4, x3, y3}, 0,
                new float[]{0, 0, w, 0, w, h, 0, h}, 0, 4);

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
