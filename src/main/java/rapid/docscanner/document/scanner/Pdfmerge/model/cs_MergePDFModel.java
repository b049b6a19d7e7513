/*
 * Mutable record of a merge job, filled through setters. cs_MergeFilesAsyncTask reads fromPath and
 * toPath from it. cs_Utility.checkFileExist asks the database handler whether a stored job already
 * uses an output path.
 */
package rapid.docscanner.document.scanner.Pdfmerge.model;

/**
 * One merge job: the "&&&&&"-joined source paths, the output path and the status code.
 */
public class cs_MergePDFModel {
    private int id;
    /**
     * split takes a regex, and '&' has no special meaning there, so "&&&&&" splits literally.
     */
    private String fromPath;
    private String toPath;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFromPath() {
        return fromPath;
    }

    public void setFromPath(String fromPath) {
        this.fromPath = fromPath;
    }

    public String getToPath() {
        return toPath;
    }

    public void setToPath(String toPath) {
        this.toPath = toPath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
