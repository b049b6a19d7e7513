/*
 * Exercises PDF merging end to end. The flow runs from file selection in cs_SelectForMerge,
 * through reordering in cs_MultiFilesListArrangeActivity, to the job that cs_DatabaseHandler
 * records and cs_MergePDFActivity shows. Source PDFs are written with iText under
 * cs_Constants.STORAGE_MAIN_DIR, and results are read back with PDFBox. Merges finish
 * asynchronously, so waitFor polls a condition while idling the main looper, and onlyJob fails
 * unless exactly one job is stored. Path lists are joined with "&&&&&", the same form used for a
 * job's from path.
 */
package rapid.docscanner.document.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rapid.docscanner.document.scanner.Pdfmerge.activity.cs_MergePDFActivity;
import rapid.docscanner.document.scanner.Pdfmerge.activity.cs_MultiFilesListArrangeActivity;
import rapid.docscanner.document.scanner.Pdfmerge.activity.cs_SelectForMerge;
import rapid.docscanner.document.scanner.Pdfmerge.adapter.cs_FileListArrangeAdapter;
import rapid.docscanner.document.scanner.Pdfmerge.adapter.cs_FilesListAdapter;
import rapid.docscanner.document.scanner.Pdfmerge.cs_DatabaseHandler;
import rapid.docscanner.document.scanner.Pdfmerge.model.cs_MergePDFModel;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_Constants;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_SwipeAndDragHelper;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_Utility;

@RunWith(RobolectricTestRunner.class)
public class MergePdfTest {
    /**
     * Cast to GlobalClass so the test can call setTimer.
     */
    private GlobalClass app;
    private File docs;

    @Before
    public void setUp() {
        app = (GlobalClass) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The docs folder under the main storage dir, where the selection screen is expected to
        // find the fixtures.
        docs = new File(cs_Constants.STORAGE_MAIN_DIR, "docs");
        docs.mkdirs();
    }

    /**
     * Writes one paragraph per string, each followed by newPage. The merge test's count of 3
     * pages, from one plus two strings, relies on this giving one page per string.
     */
    private File pdf(String name, String... pages) throws Exception {
        File file = new File(docs, name);
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (String page : pages) {
            document.add(new Paragraph(page));
            document.newPage();
        }
        document.close();
        return file;
    }

    /**
     * Tries up to 500 times, 20 ms apart (about 10 s). If the condition still fails, the final
     * assert fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * plus_icon must start the selection screen; its list adapter arrives later, hence the wait.
     */
    private cs_SelectForMerge openSelect(cs_MergePDFActivity merge) throws Exception {
        merge.findViewById(R.id.plus_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(merge).getNextStartedActivity();
        assertEquals(cs_SelectForMerge.class.getName(), intent.getComponent().getClassName());
        cs_SelectForMerge select = Robolectric.buildActivity(cs_SelectForMerge.class, intent).setup().get();
        ListView list = select.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        return select;
    }

    /**
     * Matches rows by File equality through adapter.files and clicks the checkbox on a freshly
     * made row view. Files that are not listed are silently skipped.
     */
    private void check(cs_SelectForMerge select, File file) {
        ListView list = select.findViewById(R.id.list_view);
        cs_FilesListAdapter adapter = (cs_FilesListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.files.get(i).getFile().equals(file)) {
                adapter.getView(i, null, list).findViewById(R.id.checkbox).performClick();
            }
        }
    }

    /**
     * Reads all stored jobs afresh each time, so polling it sees status changes.
     */
    private cs_MergePDFModel onlyJob() {
        List<cs_MergePDFModel> jobs = new cs_DatabaseHandler(app).getAllConversions();
        assertEquals(1, jobs.size());
        return jobs.get(0);
    }

    @Test
    public void selectedPdfsAreReorderedAndMerged() throws Exception {
        File a = pdf("alpha.pdf", "Alpha page");
        File b = pdf("beta.pdf", "Beta one", "Beta two");
        // Alpha gets the newer time so the two files reach the arrange screen in a known order.
        // Moving row 1 to row 0 then has to put beta first, as the output name and the page 1 text
        // confirm.
        a.setLastModified(System.currentTimeMillis());
        b.setLastModified(System.currentTimeMillis() - 60000);
        cs_MergePDFActivity merge = Robolectric.buildActivity(cs_MergePDFActivity.class).setup().get();
        // Before any job exists, tap_txt is visible.
        assertEquals(View.VISIBLE, merge.findViewById(R.id.tap_txt).getVisibility());

        cs_SelectForMerge select = openSelect(merge);
        check(select, a);
        check(select, b);
        // Within the pacing interval the ad is skipped; the file list still hands over and closes.
        app.setTimer("false");
        select.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(select.isFinishing());
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(cs_MultiFilesListArrangeActivity.class.getName(), intent.getComponent().getClassName());

        cs_MultiFilesListArrangeActivity arrange = Robolectric.buildActivity(cs_MultiFilesListArrangeActivity.class, intent).setup().get();
        RecyclerView rows = arrange.findViewById(R.id.recyclerview);
        // Calls the drag helper's onMove directly, moving the holder at position 1 onto position
        // 0, instead of sending touch gestures.
        new cs_SwipeAndDragHelper((cs_FileListArrangeAdapter) rows.getAdapter())
                .onMove(rows, rows.findViewHolderForAdapterPosition(1), rows.findViewHolderForAdapterPosition(0));
        arrange.findViewById(R.id.next).performClick();
        waitFor(arrange::isFinishing);

        // The output path is read only after the job's status reaches "3", so the file is complete
        // when opened.
        waitFor(() -> "3".equals(onlyJob().getStatus()));
        File out = new File(onlyJob().getToPath());
        // The output is named after the first file in the arranged order, with _merge added,
        // inside SAVING_DIR.
        assertEquals(cs_Constants.SAVING_DIR + "beta_merge.pdf", out.getPath());
        try (PDDocument merged = PDDocument.load(out)) {
            // One page from alpha plus two from beta gives 3 pages: page 1 is beta's first page
            // and page 3 is alpha's.
            assertEquals(3, merged.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setStartPage(1);
            stripper.setEndPage(1);
            assertTrue(stripper.getText(merged).contains("Beta one"));
            stripper.setStartPage(3);
            stripper.setEndPage(3);
            assertTrue(stripper.getText(merged).contains("Alpha page"));
        }
        RecyclerView jobs = merge.findViewById(R.id.recycler_view);
        waitFor(() -> jobs.findViewHolderForAdapterPosition(0) != null);
        // The finished row shows info_iv.
        assertEquals(View.VISIBLE, jobs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.info_iv).getVisibility());
    }

    @Test
    public void oneSelectedFileIsNotEnough() throws Exception {
        File a = pdf("single.pdf", "Single");
        cs_MergePDFActivity merge = Robolectric.buildActivity(cs_MergePDFActivity.class).setup().get();
        cs_SelectForMerge select = openSelect(merge);
        check(select, a);
        select.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With one file checked, a toast is shown and nothing is started.
        assertEquals("Select at least two files from list !!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void brokenPdfIsRefused() throws Exception {
        File good = pdf("good.pdf", "Good");
        File broken = new File(docs, "broken.pdf");
        Files.write(broken.toPath(), "not a pdf".getBytes());
        Robolectric.buildActivity(cs_MergePDFActivity.class).setup();
        // The static filePathStr is set directly, with the joined paths, instead of arriving
        // through the selection screen.
        cs_MultiFilesListArrangeActivity.filePathStr = good + "&&&&&" + broken;
        cs_MultiFilesListArrangeActivity arrange = Robolectric.buildActivity(cs_MultiFilesListArrangeActivity.class).setup().get();
        arrange.findViewById(R.id.next).performClick();
        waitFor(() -> "Select only unlocked files !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(arrange.isFinishing());
        // The refusal happens before any job is stored.
        assertEquals(0, new cs_DatabaseHandler(app).getConversionCount());
    }

    @Test
    public void failedMergeShowsRetry() throws Exception {
        File good = pdf("first.pdf", "First");
        File broken = new File(docs, "damaged.pdf");
        // Unlike the plain-text file above, this one starts with a PDF header. It is expected to
        // get past onOkClick into a job whose merge then fails.
        Files.write(broken.toPath(), "%PDF-1.4 damaged".getBytes());
        cs_MergePDFActivity merge = Robolectric.buildActivity(cs_MergePDFActivity.class).setup().get();
        // onOkClick is called directly with the joined paths, skipping both selection screens.
        merge.onOkClick(good + "&&&&&" + broken);
        waitFor(() -> "0".equals(onlyJob().getStatus()));
        assertFalse(new File(onlyJob().getToPath()).exists());
        RecyclerView jobs = merge.findViewById(R.id.recycler_view);
        waitFor(() -> jobs.findViewHolderForAdapterPosition(0) != null
                && jobs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.retry_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void reboundRowStartsItsMergeOnce() throws Exception {
        List<Runnable> merges = new ArrayList<>();
        // The executor only collects tasks without running them, so merges.size() counts how many
        // merge tasks were submitted.
        ShadowPausedAsyncTask.overrideExecutor(merges::add);
        File a = pdf("once.pdf", "Once");
        File b = pdf("twice.pdf", "Twice");
        cs_MergePDFActivity merge = Robolectric.buildActivity(cs_MergePDFActivity.class).setup().get();
        merge.onOkClick(a + "&&&&&" + b);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, merges.size());

        RecyclerView jobs = merge.findViewById(R.id.recycler_view);
        // Rebinding row 0 must not submit the same job a second time; the count stays at 1.
        jobs.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, merges.size());
    }

    @Test
    public void jobCountAndUniqueOutputNames() throws Exception {
        cs_DatabaseHandler db = new cs_DatabaseHandler(app);
        // The path comes back unchanged while neither the database nor the disk has it.
        String path = cs_Constants.SAVING_DIR + "x_merge.pdf";
        assertEquals(path, cs_Utility.checkFileExist(db, path));
        cs_MergePDFModel job = new cs_MergePDFModel();
        job.setFromPath("/a.pdf&&&&&/b.pdf");
        job.setToPath(path);
        job.setStatus("1");
        db.addConversion(job);
        assertEquals(1, db.getConversionCount());
        // Once a stored job holds the path, "(1)" is inserted before ".pdf".
        String first = cs_Constants.SAVING_DIR + "x_merge(1).pdf";
        assertEquals(first, cs_Utility.checkFileExist(db, path));
        new File(cs_Constants.SAVING_DIR).mkdirs();
        // With x_merge(1).pdf now on disk as well, the next free name is x_merge(2).pdf, so both
        // the database and the disk are checked.
        new File(first).createNewFile();
        assertEquals(cs_Constants.SAVING_DIR + "x_merge(2).pdf", cs_Utility.checkFileExist(db, path));
    }
}
