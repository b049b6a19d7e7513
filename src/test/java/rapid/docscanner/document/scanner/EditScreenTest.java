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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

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

    private static final int PAGE_COLOR = Color.rgb(200, 120, 60);
    private cs_EditActivity edit;

    @Before
    public void openCroppedPage() {
        Bitmap cropped = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(PAGE_COLOR);
        cs_DocScanConstant.Cropped = cropped;
        edit = Robolectric.buildActivity(cs_EditActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap page() {
        return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_page)).getDrawable()).getBitmap();
    }

    private ShadowActivity.IntentForResult click(int id, Class<?> expected) {
        edit.findViewById(id).performClick();
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private void returnResult(ShadowActivity.IntentForResult started, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(edit).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static int changedPixels(Bitmap page) {
        int changed = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++) {
                changed += page.getPixel(x, y) != PAGE_COLOR ? 1 : 0;
            }
        }
        return changed;
    }

    @Test
    public void filterTurnsThePageGrey() {
        assertEquals(PAGE_COLOR, page().getPixel(100, 150));
        RecyclerView strip = edit.findViewById(R.id.rv_filters);
        assertEquals(4, strip.getChildCount());
        strip.getChildAt(1).performClick();
        idle();

        int pixel = page().getPixel(100, 150);
        assertEquals(1, cs_FiltersAdapter.pos);
        assertNotEquals(PAGE_COLOR, pixel);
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

        text.setText("   ");
        done.performClick();
        assertEquals("please enter text", text.getError().toString());

        text.setText("Signed");
        highlight.findViewById(R.id.open_opencolor).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() - 5, wheel.getHeight() / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, wheel.getWidth() - 5, wheel.getHeight() / 2f, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        GridView fonts = highlight.findViewById(R.id.open_stylegrid);
        fonts.performItemClick(fonts.getChildAt(0), 0, 0);
        done.performClick();
        assertTrue(shadowOf(highlight).getResultIntent().getStringExtra(cs_Utils.TEXT_FONT).startsWith("font/english/"));
        returnResult(started, highlight);

        Bitmap page = page();
        int red = 0;
        for (int x = 0; x < page.getWidth(); x++) {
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

        save.performClick();
        assertEquals("Please Maker Signature First", ShadowToast.getTextOfLatestToast());

        View ink = signature.findViewById(R.id.ink);
        long t = SystemClock.uptimeMillis();
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 120, 60, 0));
        ink.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 200, 30, 0));
        save.performClick();
        returnResult(started, signature);

        Bitmap page = page();
        assertTrue(changedPixels(page) > 20);
        assertEquals(changedPixels(page), changedPixels(Bitmap.createBitmap(page, 100, 200, 100, 100)));
    }

    @Test
    public void eraserRoundTripKeepsThePage() {
        Bitmap before = page();
        ShadowActivity.IntentForResult started = click(R.id.btn_eraser, cs_EraserActivity.class);
        assertSame(before, cs_Utils.firstBitmap);
        cs_EraserActivity eraser = Robolectric.buildActivity(cs_EraserActivity.class, started.intent).setup().get();
        idle();

        eraser.findViewById(R.id.BtnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        returnResult(started, eraser);

        assertTrue(page().sameAs(before));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void doneHandsAJpegOfThePickedImageToTheArrangeScreen() throws Exception {
        File picked = File.createTempFile("picked", ".png");
        Bitmap image = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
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
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(120, jpeg.getWidth());
        int pixel = jpeg.getPixel(60, 40);
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 15);
    }

    @Test
    public void unreadablePickClosesTheEditor() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/missing/page.jpg");
        Intent intent = new Intent().putStringArrayListExtra(cs_Mediautils.ImagePath, paths).putExtra("key", "single");
        edit = Robolectric.buildActivity(cs_EditActivity.class, intent).setup().get();
        assertTrue(edit.isFinishing());
    }
}
