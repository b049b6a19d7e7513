/*
 * Callback that reports which list position the user asked to delete.
 */
package rapid.docscanner.document.scanner.Interface;

public interface cs_Delete_interface {
    void onDelete(int position);
}
