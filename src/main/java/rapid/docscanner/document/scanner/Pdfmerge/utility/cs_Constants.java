/*
 * Two paths under the shared external storage root, computed once when the class loads. SAVING_DIR
 * ends in a slash, so a file name can be appended directly; STORAGE_MAIN_DIR does not.
 */
package rapid.docscanner.document.scanner.Pdfmerge.utility;

import android.os.Environment;

public class cs_Constants {
    /**
     * Merged PDFs go into the app's own folder, the one the home list shows.
     */
    public static final String SAVING_DIR = Environment.getExternalStorageDirectory() + "/Smart Scanner/";
    /**
     * Root of the search for files to merge.
     */
    public static final String STORAGE_MAIN_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
}
