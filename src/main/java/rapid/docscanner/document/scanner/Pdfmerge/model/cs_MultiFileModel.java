/*
 * Wraps one File for a checkbox list. The file is fixed at construction, and checked starts false
 * and changes only through setChecked.
 */
package rapid.docscanner.document.scanner.Pdfmerge.model;

import java.io.File;

/**
 * A file offered for merging and whether the user has checked it.
 */
public class cs_MultiFileModel {
    private File file;
    private boolean checked;

    public cs_MultiFileModel(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
