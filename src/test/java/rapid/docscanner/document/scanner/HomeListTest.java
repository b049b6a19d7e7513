/*
 * Checks the main screen's list of PDFs in the scanner folder. It covers newest-first order,
 * search filtering, opening, sharing, renaming, deleting, and the storage permission panel.
 * Fixtures are one-page PDFs made with PDFBox, whose last-modified times are set so the order is
 * known in advance. The RecyclerView is measured and laid out by hand on every lookup, so that
 * view holders exist for the positions being read. Thumbnails can arrive after a row is bound, so
 * thumbnail() polls while idling the main looper.
 */
package rapid.docscanner.document.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ferfalk.simplesearchview.SimpleSearchView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import rapid.docscanner.document.scanner.Activity.cs_MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    /**
     * The same pair is granted in start(true) and passed back as the requested permissions in the
     * permission test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private File folder;

    @Before
    public void setUp() {
        // The same folder the main screen lists; it is created fresh before each test.
        folder = new File(Environment.getExternalStorageDirectory(), "Smart Scanner");
        folder.mkdirs();
    }

    /** A 200 x 300 point page, white with a black square in its top left quarter. */
    private File pdf(String name, long modified) throws Exception {
        return pdf(name, modified, 200);
    }

    /**
     * The width parameter lets a test make a 300 by 300 square page, whose thumbnail should then
     * be square.
     */
    private File pdf(String name, long modified, float width) throws Exception {
        File file = new File(folder, name);
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(width, 300));
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                // PDF coordinates start at the bottom left, so y 200 to 300 is the top 100 points
                // of the 300-point page and x 0 to 100 is its left part.
                content.addRect(0, 200, 100, 100);
                content.fill();
            }
            document.save(file);
        }
        // Set after save, because saving stamps the current time; the list order depends on this
        // value.
        file.setLastModified(modified);
        return file;
    }

    /**
     * Optionally grants storage, builds the main screen, then idles so that posted list loading
     * has run before the test reads rows.
     */
    private cs_MainActivity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        cs_MainActivity activity = Robolectric.buildActivity(cs_MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(cs_MainActivity activity) {
        RecyclerView rec = activity.findViewById(R.id.creation_rec);
        // An exact 1080 by 1920 layout gives room for every row used here, and re-laying out on
        // each call binds rows for data that has changed since.
        rec.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 1080, 1920);
        return rec;
    }

    private static View row(cs_MainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound row, so
        // asking for a missing position throws here.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(cs_MainActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.f_name)).getText().toString();
    }

    private static Bitmap thumbnail(cs_MainActivity activity, int position) throws InterruptedException {
        ImageView thumb = row(activity, position).findViewById(R.id.image_pdf);
        // Polls up to 200 times, 20 ms apart (about 4 s), idling the looper each round. If the
        // drawable never becomes a BitmapDrawable, the cast below throws ClassCastException.
        for (int i = 0; i < 200 && !(thumb.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) thumb.getDrawable()).getBitmap();
    }

    @Test
    public void listsPdfsNewestFirstWithThumbnailNameAndDate() throws Exception {
        // The two PDFs get different modification times, and notes.txt must be left out because
        // only PDFs are listed.
        pdf("older.pdf", 1_600_000_000_000L);
        File newer = pdf("newer.pdf", 1_700_000_000_000L);
        new File(folder, "notes.txt").createNewFile();
        cs_MainActivity activity = start(true);

        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("newer.pdf", name(activity, 0));
        assertEquals("older.pdf", name(activity, 1));
        // The expected date uses this pattern in the default locale and time zone, built from the
        // same modification time.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(newer.lastModified())),
                ((TextView) row(activity, 0).findViewById(R.id.date)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.touch_txt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.permission_rel).getVisibility());

        Bitmap bitmap = thumbnail(activity, 0);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The page is 200 by 300, so the thumbnail's width over height should be about 2/3, within
        // 0.05.
        assertEquals(2 / 3f, w / (float) h, 0.05f);
        // The bitmap's y axis runs downward, so (w/4, h/6) lies in the black top-left block and
        // (3w/4, 5h/6) in the white bottom right.
        assertEquals(Color.BLACK, bitmap.getPixel(w / 4, h / 6));
        assertEquals(Color.WHITE, bitmap.getPixel(w * 3 / 4, h * 5 / 6));
    }

    @Test
    public void searchFiltersByNameAndClearingRestoresTheList() throws Exception {
        File invoice = pdf("Invoice March.pdf", 1_600_000_000_000L);
        pdf("receipt.pdf", 1_700_000_000_000L);
        cs_MainActivity activity = start(true);
        SimpleSearchView search = activity.findViewById(R.id.searchview);
        assertEquals(View.GONE, search.getVisibility());

        // The search view stays hidden until serch_btn is tapped.
        activity.findViewById(R.id.serch_btn).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        // The text field is taken as the search view's first child.
        EditText field = (EditText) search.getChildAt(0);
        // Lower-case "invoice" must match "Invoice March.pdf", so the filter ignores case.
        field.setText("invoice");
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Invoice March.pdf", name(activity, 0));
        // Sharing from the filtered list must send the filtered row's own file.
        row(activity, 0).findViewById(R.id.share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(invoice), send.getParcelableExtra(Intent.EXTRA_STREAM));

        field.setText("");
        assertEquals(2, list(activity).getAdapter().getItemCount());

        field.setText("zzz");
        assertEquals(0, list(activity).getAdapter().getItemCount());
        // Back both hides the search and restores the full list, even though the filter text was
        // "zzz".
        activity.onBackPressed();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(2, list(activity).getAdapter().getItemCount());

        // A file removed behind the list is still found by name, without a thumbnail.
        invoice.delete();
        activity.findViewById(R.id.serch_btn).performClick();
        field.setText("invoice");
        // The filter still returns the row by its name after the file itself is gone.
        assertEquals("Invoice March.pdf", name(activity, 0));
    }

    @Test
    public void tappingARowOpensThePdf() throws Exception {
        File file = pdf("open.pdf", 1_600_000_000_000L);
        cs_MainActivity activity = start(true);

        // Tapping the row body, not an icon, opens the file as application/pdf.
        row(activity, 0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void shareIconSendsThePdfThroughAChooser() throws Exception {
        File file = pdf("share.pdf", 1_600_000_000_000L);
        cs_MainActivity activity = start(true);

        row(activity, 0).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameRejectsEmptyAndSameNameThenRenamesInTheListFolder() throws Exception {
        File file = pdf("scan.pdf", 1_600_000_000_000L);
        cs_MainActivity activity = start(true);
        // A newer, square PDF lands in the folder while the list is open.
        pdf("square.pdf", 1_700_000_000_000L, 300);

        // Only scan.pdf is in the list at this point, because square.pdf was written after the
        // list loaded.
        row(activity, 0).findViewById(R.id.edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editTextRename);
        View rename = dialog.findViewById(R.id.btnRename);
        rename.performClick();
        assertEquals("Please input file name", field.getError().toString());
        // "scan" clashes with the row's own current name.
        field.setText("scan");
        rename.performClick();
        assertEquals("File Already exist with this name", field.getError().toString());
        assertTrue(dialog.isShowing());
        // The error is cleared so the next assertion proves that the square check sets it again.
        field.setError(null);
        // square.pdf is not in the list yet, so this refusal shows the name check looks at the
        // folder.
        field.setText("square");
        rename.performClick();
        assertEquals("File Already exist with this name", field.getError().toString());
        assertTrue(dialog.isShowing());
        assertTrue(file.exists());

        field.setText("contract");
        rename.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(file.exists());
        assertTrue(new File(folder, "contract.pdf").exists());
        // After the rename the list is reloaded from the folder: the newer square.pdf comes first
        // and contract.pdf second.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("square.pdf", name(activity, 0));
        assertEquals("contract.pdf", name(activity, 1));
        Bitmap square = thumbnail(activity, 0), contract = thumbnail(activity, 1);
        // The square thumbnail is 1:1 and contract's is 2:3, which shows each reloaded row got the
        // thumbnail of its own file.
        assertEquals(1f, square.getWidth() / (float) square.getHeight(), 0.05f);
        assertEquals(2 / 3f, contract.getWidth() / (float) contract.getHeight(), 0.05f);
    }

    @Test
    public void deleteAsksThenDeletesAndReloads() throws Exception {
        File keep = pdf("keep.pdf", 1_600_000_000_000L);
        File gone = pdf("gone.pdf", 1_700_000_000_000L);
        cs_MainActivity activity = start(true);

        // Row 0 is gone.pdf, the newer of the two.
        row(activity, 0).findViewById(R.id.delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Advancing the clock 800 ms runs the delayed work after deletion, which posts the toast
        // and the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("keep.pdf", name(activity, 0));
    }

    @Test
    public void permissionPanelShowsUntilGrantedAndTheListReloadsAfter() throws Exception {
        // Without permission, both the panel and touch_txt are shown.
        cs_MainActivity activity = start(false);
        View panel = activity.findViewById(R.id.permission_rel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.touch_txt).getVisibility());

        pdf("later.pdf", 1_600_000_000_000L);
        activity.findViewById(R.id.button_per).performClick();
        // The request must use code 100, which is the code replayed below.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Permission is granted in the shadow as well, so later permission checks agree with the
        // replayed result of two grants (0).
        activity.onRequestPermissionsResult(100, STORAGE, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.touch_txt).getVisibility());
        assertNotNull(list(activity).getAdapter());
        // later.pdf was written while access was denied, so seeing it proves the list is loaded
        // after the grant.
        assertEquals("later.pdf", name(activity, 0));
    }
}
