/*
 * Runs on AsyncTask's background thread and reaches the caller only through the handler, which
 * delivers on its own thread. iText's PdfCopy appends every page of each source reader, in turn,
 * to one Document written to the output stream. A failed output file is deleted, so no partial
 * file remains.
 */
package rapid.docscanner.document.scanner.Pdfmerge.utility;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;

import rapid.docscanner.document.scanner.Pdfmerge.model.cs_MergePDFModel;

/**
 * Merges the job's source PDFs, in their joined order, into its output path. The handler gets a
 * message with what 4 at the start and then one whose obj is "done", "memory" or the error.
 */
public class cs_MergeFilesAsyncTask extends AsyncTask<Void, Void, Void> {
    private final cs_MergePDFModel csMergePDFModel;
    private final Handler handler;

    public cs_MergeFilesAsyncTask(cs_MergePDFModel csMergePDFModel, Handler handler) {
        this.csMergePDFModel = csMergePDFModel;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Sent before any work starts, so the caller can show progress first.
        handler.sendEmptyMessage(4);
        // obtainMessage() leaves what at 0 for the result message.
        Message message = handler.obtainMessage();
        File output = new File(csMergePDFModel.getToPath());
        // Creates any missing folders; an existing folder is fine.
        output.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(output)) {
            Document document = new Document();
            // PdfCopy must be attached before document.open().
            PdfCopy copy = new PdfCopy(document, out);
            document.open();
            for (String path : csMergePDFModel.getFromPath().split("&&&&&")) {
                PdfReader reader = new PdfReader(path);
                copy.addDocument(reader);
                reader.close();
            }
            // Closing the document finishes the PDF; the stream is closed afterwards by
            // try-with-resources.
            document.close();
            message.obj = "done";
        } catch (OutOfMemoryError e) {
            message.obj = "memory";
        } catch (Exception e) {
            e.printStackTrace();
            // The exception object itself becomes obj.
            message.obj = e;
        }
        if (!"done".equals(message.obj)) {
            // Runs after try-with-resources has closed the stream.
            output.delete();
        }
        handler.sendMessage(message);
        return null;
    }
}
