/*
 * Drives the gallery import and PDF saving flow under Robolectric. A picker result delivered to
 * the main screen leads either to the editor, for one image, or to the arrange grid, for several.
 * The arrange screen's save dialog then writes a PDF into the scanner folder, which the tests read
 * back with PDFBox. Helpers build PNG fixtures in the cache dir, open the arrange screen straight
 * from paths, and send touch events to grid cells. The tests share static state in
 * cs_PhotoArrangeActivity.selected and in the page size and compression of cs_Constant_values, so
 * each saving test sets these before it clicks save.
 */
package rapid.docscanner.document.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import rapid.docscanner.document.scanner.Activity.cs_EditActivity;
import rapid.docscanner.document.scanner.Activity.cs_MainActivity;
import rapid.docscanner.document.scanner.Activity.cs_PhotoArrangeActivity;
import rapid.docscanner.document.scanner.Extra.cs_Constant_values;
import rapid.docscanner.document.scanner.Extra.cs_Mediautils;

@RunWith(RobolectricTestRunner.class)
public class GalleryPdfTest {

    /**
     * Saved PDFs are looked for here, so setUp creates the folder before any activity runs.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Smart Scanner");

    @Before
    public void setUp() {
        // Storage permissions are granted before any activity is built, so that screens checking
        // them at start see them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder.mkdirs();
    }

    /**
     * Runs only main-looper tasks that are already due; delayed ones stay queued, which is why the
     * drag step uses idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a solid-colour PNG of the given size and returns its absolute path. The sizes chosen
     * in the save test differ in width, so each page's embedded image can be traced back to its
     * source file.
     */
    private static String image(String name, int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Gallry, then single or multi in new_image_dialog; answers the picker and returns what opens next. */
    private static Intent pick(int option, Intent result) {
        // A fresh main activity is built on every call, and its recorded starts are cleared so
        // that the picker intent is the first one found.
        cs_MainActivity main = Robolectric.buildActivity(cs_MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        shadow.clearNextStartedActivities();
        main.findViewById(R.id.Gallry).performClick();
        // The option id is looked up in the latest dialog, which the Gallry click is expected to
        // have shown.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // EXTRA_ALLOW_MULTIPLE must be true only for the multi option; for single it must be
        // absent or false.
        assertEquals(option == R.id.multi, picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Cleared again so the value returned is the activity started in answer to the result, not
        // the picker itself.
        shadow.clearNextStartedActivities();
        // The result is delivered as a reply to the picker intent, and idling lets any posted work
        // start the next screen before it is read.
        shadow.receiveResult(picker, Activity.RESULT_OK, result);
        idle();
        return shadow.getNextStartedActivity();
    }

    /**
     * Skips the picker and opens the arrange screen with the paths under cs_Mediautils.ImagePath,
     * kept in argument order.
     */
    private static cs_PhotoArrangeActivity arrange(String... paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cs_PhotoArrangeActivity.class);
        intent.putStringArrayListExtra(cs_Mediautils.ImagePath, new ArrayList<>(Arrays.asList(paths)));
        return Robolectric.buildActivity(cs_PhotoArrangeActivity.class, intent).setup().get();
    }

    /**
     * Clicking done is expected to show a dialog holding et_name; the caller gets the dialog back
     * so it can choose the orientation and press save.
     */
    private static Dialog saveDialog(cs_PhotoArrangeActivity activity, String name) {
        activity.findViewById(R.id.done).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        return dialog;
    }

    /**
     * Builds one event at the centre of the cell. For example, a cell at left 100 with width 50
     * gives x = 125. The cell's left and top are relative to its parent, so this only lines up
     * when the event goes to the grid that holds the cell. Down time equals event time, so a long
     * press depends on the looper clock moving on afterwards.
     */
    private static void touch(View view, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
    }

    @Test
    public void multiPickOpensTheGrid() throws Exception {
        // Three distinct images are packed as ClipData items, the form a multiple pick returns.
        String a = image("a", 30, 30, Color.RED);
        String b = image("b", 30, 30, Color.GREEN);
        String c = image("c", 30, 30, Color.BLUE);
        Intent result = new Intent();
        ClipData clip = new ClipData("images", new String[]{"image/png"}, new ClipData.Item(Uri.fromFile(new File(a))));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(b))));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(c))));
        result.setClipData(clip);

        Intent next = pick(R.id.multi, result);

        assertEquals(cs_PhotoArrangeActivity.class.getName(), next.getComponent().getClassName());
        cs_PhotoArrangeActivity activity = Robolectric.buildActivity(cs_PhotoArrangeActivity.class, next).setup().get();
        DynamicGridView grid = activity.findViewById(R.id.dynamic_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // selected is a static list, and it must keep the clip's order a, b, c.
        assertEquals(Arrays.asList(a, b, c), cs_PhotoArrangeActivity.selected);
    }

    @Test
    public void singlePickOpensTheEditor() throws Exception {
        String a = image("single", 30, 30, Color.RED);

        // A single pick returns its one image as the intent's data URI instead of ClipData.
        Intent next = pick(R.id.single, new Intent().setData(Uri.fromFile(new File(a))));

        assertEquals(cs_EditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("single", next.getStringExtra("key"));
        assertEquals(Arrays.asList(a), next.getStringArrayListExtra(cs_Mediautils.ImagePath));
    }

    @Test
    public void savingWritesOnePagePerImageInTheGridOrder() throws Exception {
        // Overriding the executor with Runnable::run makes AsyncTask background work run at once
        // on the calling thread, so the PDF exists by the time idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These static settings are read when saving; LETTER is what yields the 612 by 792 box
        // checked below.
        cs_Constant_values.page_sizee = "LETTER";
        cs_Constant_values.compression = "50";
        // The widths are 60, 40 and 50, so the image width alone tells which file each page holds.
        String wide = image("wide", 60, 40, Color.RED);
        String tall = image("tall", 40, 60, Color.GREEN);
        String square = image("square", 50, 50, Color.BLUE);
        cs_PhotoArrangeActivity activity = arrange(wide, tall, square);
        idle();
        DynamicGridView grid = activity.findViewById(R.id.dynamic_grid);

        // A long press on the first cell starts edit mode; dragging it onto the third moves it last.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // Advancing the clock by one second lets the grid's delayed long-press callback fire,
        // which switches on edit mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(grid.isEditMode());
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
        // Dropping cell 0 on cell 2 moves wide from index 0 to 2, and the other two shift up by
        // one.
        assertEquals(Arrays.asList(tall, square, wide), cs_PhotoArrangeActivity.selected);
        // Back leaves drag mode only; the screen stays with the new order.
        activity.findViewById(R.id.back).performClick();
        assertFalse(grid.isEditMode());
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList(tall, square, wide), cs_PhotoArrangeActivity.selected);

        // The name typed here becomes pages.pdf in the folder.
        Dialog dialog = saveDialog(activity, "pages");
        dialog.findViewById(R.id.lanscap).performClick();
        dialog.findViewById(R.id.save_btn).performClick();
        idle();

        try (PDDocument pdf = PDDocument.load(new File(folder, "pages.pdf"))) {
            assertEquals(3, pdf.getNumberOfPages());
            // The expected widths follow the dragged order: tall 40, square 50, wide 60.
            int[] widths = {40, 50, 60};
            for (int i = 0; i < 3; i++) {
                PDPage page = pdf.getPage(i);
                // iText writes a landscape page as the LETTER box turned by 90 degrees.
                assertEquals(90, page.getRotation());
                // 612 by 792 is the unturned box; the landscape choice shows only through the
                // rotation of 90.
                assertEquals(612f, page.getMediaBox().getWidth(), 0.5f);
                assertEquals(792f, page.getMediaBox().getHeight(), 0.5f);
                PDResources res = page.getResources();
                // Takes the first XObject name on the page, so this relies on each page holding
                // exactly one image.
                PDImageXObject image = (PDImageXObject) res.getXObject(res.getXObjectNames().iterator().next());
                assertEquals(widths[i], image.getWidth());
            }
        }
        // A finished save is expected to start the main screen.
        assertEquals(cs_MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadableImageIsNotReportedAsSaved() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        cs_Constant_values.page_sizee = "A4";
        cs_Constant_values.compression = "50";
        // The second path does not exist, so reading it must fail partway through the save.
        cs_PhotoArrangeActivity activity = arrange(image("kept", 30, 30, Color.RED), "/missing/page.png");

        saveDialog(activity, "broken").findViewById(R.id.save_btn).performClick();
        idle();

        // The whole save must fail: a failure toast appears, the screen stays open, and no
        // broken.pdf is left in the folder.
        assertEquals("PDF Not Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(new File(folder, "broken.pdf").exists());
    }

    @Test
    public void saveRefusesAnEmptyOrTakenName() throws Exception {
        // A file that already exists, to hit the duplicate-name check.
        new File(folder, "taken.pdf").createNewFile();
        cs_PhotoArrangeActivity activity = arrange(image("one", 30, 30, Color.RED));

        // The same dialog is reused for both attempts, first with an empty name and then with a
        // taken one.
        Dialog dialog = saveDialog(activity, "");
        dialog.findViewById(R.id.save_btn).performClick();
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_name)).setText("taken");
        dialog.findViewById(R.id.save_btn).performClick();
        assertEquals("File Already Present", ShadowToast.getTextOfLatestToast());
        // After either refusal the dialog stays open and the screen is not finished.
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
