/*
 * Static helpers: reading the EXIF orientation of a content uri, rotating a bitmap to match it,
 * and showing a short toast.
 */
package rapid.docscanner.document.scanner.Extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class cs_DocScanHelper {

    /**
     * Turns the bitmap upright by the EXIF orientation of the file the uri names; other
     * orientations leave it as it is.
     */
    public static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {
        int orientation;
        // Try-with-resources closes the stream. A uri that cannot be opened throws an IOException
        // to the caller, and a missing tag reads as ORIENTATION_NORMAL.
        try (InputStream input = context.getContentResolver().openInputStream(selectedImage)) {
            orientation = new ExifInterface(input).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            // Returns the same object, not a copy.
            default:
                return img;
        }
    }

    /**
     * createBitmap applies the matrix and sizes the result to the rotated bounds, so a 4000x3000
     * image turned 90 degrees comes back 3000x4000; true smooths it.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
