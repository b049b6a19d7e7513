/*
 * Drives the capture, crop and edit flow end to end under Robolectric using a generated photo. A
 * JPEG with a light page on a dark background is written where the camera would write it, and the
 * test delivers it to the main screen or straight to the cropper. The cropper's done button is
 * pressed, and the cropped page is read from the shared static Cropped field. Aspect ratios and
 * sampled pixels then show whether the crop followed the page edges, a dragged corner, or the EXIF
 * rotation.
 */
package rapid.docscanner.document.scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import rapid.docscanner.document.scanner.Activity.cs_CroperActivity;
import rapid.docscanner.document.scanner.Activity.cs_EditActivity;
import rapid.docscanner.document.scanner.Activity.cs_MainActivity;
import rapid.docscanner.document.scanner.Extra.cs_Constant_values;
import rapid.docscanner.document.scanner.Extra.cs_DocScanConstant;
import rapid.docscanner.document.scanner.ScanExtra.cs_DocScannerPolygonView;

@RunWith(RobolectricTestRunner.class)
public class CaptureCropTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTasks then run inline on the calling thread, so background crop work is finished
        // once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Cropped is static and outlives a test; clearing it keeps one test's result from passing
        // another.
        cs_DocScanConstant.Cropped = null;
    }

    @Test
    public void cameraPhotoIsCroppedToThePage() throws IOException {
        // With all three permissions granted, the start button goes straight to the camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        cs_MainActivity main = Robolectric.buildActivity(cs_MainActivity.class).setup().get();

        main.findViewById(R.id.start_lay).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The IMAGE preference and the camera's EXTRA_OUTPUT must name the same file, because the
        // photo is later read from that file.
        File photo = new File(cs_MainActivity.getPreference(main, "IMAGE"));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(photo.getName(), output.getLastPathSegment());
        // The test writes the photo itself in place of the camera, then reports success with no
        // data intent.
        writePhoto(photo, ExifInterface.ORIENTATION_NORMAL);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Bitmap page = cropAndDone(shadowOf(main).getNextStartedActivity(), croper -> { });

        // The page is 240x200 inside a 400x300 photo, so a ratio near 1.2 rather than 1.33 shows
        // that the crop kept only the page.
        assertEquals(240f / 200f, (float) page.getWidth() / page.getHeight(), 0.05f);
        // The mark covers page pixels 10..50 in both directions; 0.12*240 = 28.8 and 0.15*200 = 30
        // fall inside it.
        assertTrue(isMark(pixel(page, 0.12f, 0.15f)));
        // All four corners at 3% and 97% must be light page, so no dark background survived the
        // crop.
        assertTrue(isLight(pixel(page, 0.03f, 0.03f)));
        assertTrue(isLight(pixel(page, 0.97f, 0.03f)));
        assertTrue(isLight(pixel(page, 0.03f, 0.97f)));
        assertTrue(isLight(pixel(page, 0.97f, 0.97f)));
    }

    @Test
    public void captureWithoutAPhotoFileStartsNoCamera() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        cs_MainActivity main = Robolectric.buildActivity(cs_MainActivity.class).setup().get();
        File pictures = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A plain file now sits where the pictures directory was, so the photo file cannot be
        // created inside it.
        pictures.delete();
        pictures.createNewFile();

        main.findViewById(R.id.start_lay).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("Photo file could not be created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingACornerChangesTheCrop() throws IOException {
        // The cropper is started directly, skipping the main screen.
        Bitmap page = cropAndDone(cropperIntent(ExifInterface.ORIENTATION_NORMAL), croper -> {
            cs_DocScannerPolygonView polygon = croper.findViewById(R.id.polygonView);
            PointF topLeft = polygon.getPoints().get(0);
            // Truncated to int the same way as in the view, so the touch lands on the drawn
            // corner.
            float padding = (int) croper.getResources().getDimension(R.dimen.scanPadding);
            touch(polygon, MotionEvent.ACTION_DOWN, topLeft.x + padding + 2, topLeft.y + padding + 2);
            // Moving to padding+2 shifts the corner by exactly minus its own x and y, so it lands
            // on image (0,0).
            touch(polygon, MotionEvent.ACTION_MOVE, padding + 2, padding + 2);
            touch(polygon, MotionEvent.ACTION_UP, padding + 2, padding + 2);
            assertEquals(0f, polygon.getPoints().get(0).x, 0.01f);
        });

        // The new top-left corner is the photo's dark corner, while the bottom-right is still the
        // page.
        assertTrue(isDark(pixel(page, 0.03f, 0.03f)));
        assertTrue(isLight(pixel(page, 0.97f, 0.97f)));
    }

    @Test
    public void photoIsTurnedByItsExifOrientation() throws IOException {
        // ROTATE_90 means the stored pixels need a clockwise quarter turn, so the 240x200 page
        // becomes 200x240, a ratio of about 0.83.
        Bitmap page = cropAndDone(cropperIntent(ExifInterface.ORIENTATION_ROTATE_90), croper -> { });

        assertEquals(200f / 240f, (float) page.getWidth() / page.getHeight(), 0.05f);
        // A clockwise turn carries the top-left mark to the top-right: old y 10..50 becomes new x
        // 150..190 of 200, and 0.85*200 = 170 falls inside.
        assertTrue(isMark(pixel(page, 0.85f, 0.12f)));
        assertTrue(isLight(pixel(page, 0.12f, 0.15f)));
    }

    private Intent cropperIntent(int orientation) throws IOException {
        File photo = new File(app.getExternalFilesDir(null), "photo.jpg");
        writePhoto(photo, orientation);
        // Both the IMAGE preference and the shared uri are pointed at the photo before the cropper
        // is built.
        cs_MainActivity.setPreference(app, "IMAGE", photo.getAbsolutePath());
        cs_Constant_values.uri = Uri.fromFile(photo);
        return new Intent(app, cs_CroperActivity.class);
    }

    private Bitmap cropAndDone(Intent intent, Consumer<cs_CroperActivity> beforeDone) {
        cs_CroperActivity croper = Robolectric.buildActivity(cs_CroperActivity.class, intent).setup().get();
        // Runs posted work before the check, so the polygon has been shown by the time it is
        // asserted.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, croper.findViewById(R.id.polygonView).getVisibility());
        // Lets a test change the corners after they appear and before done is pressed.
        beforeDone.accept(croper);

        // Done must open the edit screen, and the cropped bitmap is then read from the static
        // field.
        croper.findViewById(R.id.ivoption).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(cs_EditActivity.class.getName(),
                shadowOf(croper).getNextStartedActivity().getComponent().getClassName());
        return cs_DocScanConstant.Cropped;
    }

    /** A light 240x200 page with a red mark near its top-left corner on a dark 400x300 photo. */
    private static void writePhoto(File file, int orientation) throws IOException {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(30, 30, 30));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(240, 240, 235));
        canvas.drawRect(80, 50, 320, 250, paint);
        paint.setColor(Color.rgb(200, 30, 30));
        canvas.drawRect(90, 60, 130, 100, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts colours slightly; the wide thresholds in isLight, isDark
            // and isMark absorb that.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Orientation is written after compressing, because the bitmap encoder writes no EXIF tag;
        // saveAttributes rewrites the file.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int pixel(Bitmap bitmap, float fx, float fy) {
        // Fractions of the size keep the checks valid whatever size the crop comes out; the cast
        // truncates.
        return bitmap.getPixel((int) (fx * bitmap.getWidth()), (int) (fy * bitmap.getHeight()));
    }

    private static boolean isLight(int c) {
        // The page colour 240,240,235 passes; the background 30 and the mark 200,30,30 fall in
        // isDark and isMark.
        return Color.red(c) > 180 && Color.green(c) > 180 && Color.blue(c) > 180;
    }

    private static boolean isDark(int c) {
        return Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80;
    }

    private static boolean isMark(int c) {
        return Color.red(c) > 150 && Color.green(c) < 90 && Color.blue(c) < 90;
    }
}
