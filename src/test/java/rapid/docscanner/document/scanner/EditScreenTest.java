/*
 * Exercises the page editor under Robolectric, starting from a solid-coloured 200x300 page placed
 * in the shared Cropped field. Each tool's screen is opened by clicking in the editor, then built
 * by hand from the intent the editor sent. Its result is fed back through returnResult, and the
 * editor's page bitmap is inspected. The eraser is also tested on its own, with a proxy standing
 * in for GL10 to capture texture uploads. Other tests check picked-image handling, leaving with
 * unsaved work, and the done hand-off as a JPEG.
 */
package rapid.docscanner.document.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import rapid.docscanner.document.scanner.Activity.cs_EditActivity;
import rapid.docscanner.document.scanner.Activity.cs_EraserActivity;
import rapid.docscanner.document.scanner.Activity.cs_HighlightActivity;
import rapid.docscanner.document.scanner.Activity.cs_PhotoArrangeActivity;
import rapid.docscanner.document.scanner.Adapter.cs_FiltersAdapter;
import rapid.docscanner.document.scanner.Extra.cs_DocScanConstant;
import rapid.docscanner.document.scanner.Extra.cs_Mediautils;
import rapid.docscanner.document.scanner.Model.cs_Utils;
import rapid.docscanner.document.scanner.Signature.cs_SignatureActivity;

@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

    /**
     * The channels differ, so a grey filter must change the colour, and anything drawn on the page
     * shows up as a changed pixel.
     */
    private static final int PAGE_COLOR = Color.rgb(200, 120, 60);
    private cs_EditActivity edit;

    @Before
    public void openCroppedPage() {
        Bitmap cropped = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(PAGE_COLOR);
        // Set before the activity is built, because an editor started without extras takes its
        // page from this field.
        cs_DocScanConstant.Cropped = cropped;
        edit = Robolectric.buildActivity(cs_EditActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap page() {
        // Assumes the page view holds a BitmapDrawable; the cast fails otherwise.
        return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_page)).getDrawable()).getBitmap();
    }

    private ShadowActivity.IntentForResult click(int id, Class<?> expected) {
        edit.findViewById(id).performClick();
        // Returns the started request, so the test can build that screen from the same intent and
        // answer it.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private void returnResult(ShadowActivity.IntentForResult started, Activity screen) {
        // The tool screen must have finished; its result code and data are delivered to the editor
        // as the framework would.
        assertTrue(screen.isFinishing());
        shadowOf(edit).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static File png(int width, int height, int color) throws Exception {
        // PNG is lossless, so exact colour checks on the decoded image hold.
        File file = File.createTempFile("picked", ".png");
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static int changedPixels(Bitmap page) {
        int changed = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                // Every pixel that differs from PAGE_COLOR was drawn by a tool.
                changed += page.getPixel(x, y) != PAGE_COLOR ? 1 : 0;
            }
        }
        return changed;
    }

    @Test
    public void filterTurnsThePageGrey() {
        assertEquals(PAGE_COLOR, page().getPixel(100, 150));
        RecyclerView strip = edit.findViewById(R.id.rv_filters);
        // The strip must have laid out four filter entries; the second one is clicked.
        assertEquals(4, strip.getChildCount());
        strip.getChildAt(1).performClick();
        idle();

        int pixel = page().getPixel(100, 150);
        // pos is a static adapter field that records the chosen filter.
        assertEquals(1, cs_FiltersAdapter.pos);
        assertNotEquals(PAGE_COLOR, pixel);
        // Equal red, green and blue means the pixel is grey.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
    }

    @Test
    public void textLandsOnThePageInItsFont() {
        ShadowActivity.IntentForResult started = click(R.id.btn_add_text, cs_HighlightActivity.class);
        cs_HighlightActivity highlight = Robolectric.buildActivity(cs_HighlightActivity.class, started.intent).setup().get();
        idle();
        EditText text = highlight.findViewById(R.id.open_edtxt);
        View done = highlight.findViewById(R.id.open_img_done);

        // Text made only of spaces counts as empty and sets an error instead of finishing.
        text.setText("   ");
        done.performClick();
        assertEquals("please enter text", text.getError().toString());

        text.setText("Signed");
        highlight.findViewById(R.id.open_opencolor).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Touches near the right edge at mid-height of the picker's custom view; the later check
        // for pure red pixels relies on this spot giving Color.RED.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() - 5, wheel.getHeight() / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, wheel.getWidth() - 5, wheel.getHeight() / 2f, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        GridView fonts = highlight.findViewById(R.id.open_stylegrid);
        fonts.performItemClick(fonts.getChildAt(0), 0, 0);
        done.performClick();
        // The first font in the grid must be passed back as a path under font/english/.
        assertTrue(shadowOf(highlight).getResultIntent().getStringExtra(cs_Utils.TEXT_FONT).startsWith("font/english/"));
        returnResult(started, highlight);

        Bitmap page = page();
        int red = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            // Row 145 sits at the page's vertical middle; more than five pure red pixels there
            // shows the text was drawn, and the unchanged corner shows it did not fill the page.
            red += page.getPixel(x, 145) == Color.RED ? 1 : 0;
        }
        assertTrue(red > 5);
        assertEquals(PAGE_COLOR, page.getPixel(2, 2));
    }

    @Test
    public void signatureLandsInTheLowerRightCorner() {
        ShadowActivity.IntentForResult started = click(R.id.btn_signature, cs_SignatureActivity.class);
        cs_SignatureActivity signature = Robolectric.buildActivity(cs_SignatureActivity.class, started.intent).setup().get();
        idle();
        View save = signature.findViewById(R.id.pen_save_btn);

        signature.findViewById(R.id.pen_size_btn).performClick();
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // Row 0's view is passed back as the recycled view for position 3, so this checks that the
        // row is rebound to show "4X".
        View recycled = sizes.getAdapter().getView(3, sizes.getAdapter().getView(0, null, sizes), sizes);
        assertEquals("4X", ((TextView) recycled.findViewById(R.id.size_text)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        save.performClick();
        // Saving before any stroke only shows a toast; the later returnResult needs the screen to
        // be finishing, which happens only after a stroke exists.
        assertEquals("Please Maker Signature First", ShadowToast.getTextOfLatestToast());

        View ink = signature.findViewById(R.id.ink);
        long t = SystemClock.uptimeMillis();
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 120, 60, 0));
        // One down, move and up sequence draws a single stroke.
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 200, 30, 0));
        save.performClick();
        returnResult(started, signature);

        Bitmap page = page();
        assertTrue(changedPixels(page) > 20);
        // The crop covers x 100..199 and y 200..299, the bottom-right quarter; equal counts mean
        // every changed pixel lies there.
        assertEquals(changedPixels(page), changedPixels(Bitmap.createBitmap(page, 100, 200, 100, 100)));
    }

    @Test
    public void eraserRoundTripKeepsThePage() {
        Bitmap before = page();
        ShadowActivity.IntentForResult started = click(R.id.btn_eraser, cs_EraserActivity.class);
        // Opening the eraser puts the editor's current page object itself, not a copy, in the
        // static firstBitmap.
        assertSame(before, cs_Utils.firstBitmap);
        cs_EraserActivity eraser = Robolectric.buildActivity(cs_EraserActivity.class, started.intent).setup().get();
        idle();

        eraser.findViewById(R.id.BtnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        returnResult(started, eraser);

        // sameAs compares pixels, so saving without edits leaves the page as it was and the editor
        // stays open.
        assertTrue(page().sameAs(before));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void eraserSurfaceUploadsEachCloneMask() throws Exception {
        cs_EraserActivity eraser = Robolectric.buildActivity(cs_EraserActivity.class).setup().get();
        // The renderer is read from GLSurfaceView's private field because the view offers no
        // getter.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(eraser.findViewById(R.id.glSurfaceView), "mRenderer");
        List<int[]> uploads = new ArrayList<>();
        // Every GL call on the proxy returns null; for glTexImage2D, argument 8 is the pixel
        // buffer, and it is cloned at call time.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glTexImage2D")) {
                uploads.add(((IntBuffer) args[8]).array().clone());
            }
            return null;
        });
        // Called directly with the proxy, so no real GL context is needed.
        renderer.onSurfaceCreated(gl, null);

        // The expected upload order is the five brush masks, then the clone source.
        int[] masks = {R.drawable.clonebrushmask00, R.drawable.clonebrushmask01, R.drawable.clonebrushmask02,
                R.drawable.clonebrushmask03, R.drawable.clonebrushmask04, R.drawable.clonesource};
        assertEquals(masks.length, uploads.size());
        for (int i = 0; i < masks.length; i++) {
            Bitmap mask = BitmapFactory.decodeResource(eraser.getResources(), masks[i]);
            int[] pixels = new int[mask.getWidth() * mask.getHeight()];
            mask.getPixels(pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
            for (int p = 0; p < pixels.length; p++) {
                // The unsigned shift puts the top byte in 0..255, so alpha 255 compares as 255
                // rather than -1.
                assertEquals(Color.alpha(pixels[p]), uploads.get(i)[p] >>> 24);
            }
        }
    }

    @Test
    public void eraserOpensAPickedPicture() throws Exception {
        cs_EraserActivity eraser = Robolectric.buildActivity(cs_EraserActivity.class).setup().get();
        // Called once before the pick and its result ignored; the check below reads the queue only
        // after the picked picture arrives.
        eraser.GetFromPictureQueue();

        eraser.findViewById(R.id.BtnOpenPicture).performClick();
        ShadowActivity.IntentForResult open = shadowOf(eraser).getNextStartedActivityForResult();
        // The picked file's uri comes back as the result data, the way a picker returns it.
        shadowOf(eraser).receiveResult(open.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(90, 70, Color.GREEN))));

        Bitmap queued = eraser.GetFromPictureQueue();
        // Width 90 and a green centre show that the bitmap was decoded from the picked file.
        assertEquals(90, queued.getWidth());
        assertEquals(Color.GREEN, queued.getPixel(45, 35));
    }

    @Test
    public void eraserAsksToSaveUnsavedWorkBeforeLeaving() {
        cs_EraserActivity eraser = Robolectric.buildActivity(cs_EraserActivity.class).setup().get();
        // The id the menu shows when the engine reports unsaved work.
        eraser.showDialog(603);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());

        // The positive answer must set RESULT_OK and finish the eraser.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        assertTrue(eraser.isFinishing());
    }

    @Test
    public void doneHandsAJpegOfThePickedImageToTheArrangeScreen() throws Exception {
        File picked = png(120, 80, Color.BLUE);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        // With an ImagePath list and key "single", the editor works on the picked file, as the
        // width and colour checks below confirm.
        Intent intent = new Intent().putStringArrayListExtra(cs_Mediautils.ImagePath, paths).putExtra("key", "single");
        edit = Robolectric.buildActivity(cs_EditActivity.class, intent).setup().get();

        edit.findViewById(R.id.btn_done).performClick();
        Intent arrange = shadowOf(edit).getNextStartedActivity();
        assertEquals(cs_PhotoArrangeActivity.class.getName(), arrange.getComponent().getClassName());
        ArrayList<String> pages = arrange.getStringArrayListExtra(cs_Mediautils.ImagePath);
        assertEquals(1, pages.size());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeFile(pages.get(0), options);
        assertNotNull(jpeg);
        // Decoding fills outMimeType, which shows the file handed on is a JPEG even though the
        // pick was a PNG.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(120, jpeg.getWidth());
        int pixel = jpeg.getPixel(60, 40);
        // Loose bounds allow for JPEG compression drift in the blue pixel.
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 15);
    }

    @Test
    public void unreadablePickClosesTheEditor() {
        ArrayList<String> paths = new ArrayList<>();
        // A path that cannot be read makes the editor finish already during setup.
        paths.add("/missing/page.jpg");
        Intent intent = new Intent().putStringArrayListExtra(cs_Mediautils.ImagePath, paths).putExtra("key", "single");
        edit = Robolectric.buildActivity(cs_EditActivity.class, intent).setup().get();
        assertTrue(edit.isFinishing());
    }
}
