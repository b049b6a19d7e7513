/*
 * Immutable pair of a file's path and display name. The second constructor copies both references
 * from another instance, giving a separate object with equal values.
 */
package rapid.docscanner.document.scanner.Pdfmerge.model;

public class cs_FilesModel {
    private String filePath;
    private String fileName;

    public cs_FilesModel(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public cs_FilesModel(cs_FilesModel csFilesModel) {
        this(csFilesModel.getFilePath(), csFilesModel.getFileName());
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
