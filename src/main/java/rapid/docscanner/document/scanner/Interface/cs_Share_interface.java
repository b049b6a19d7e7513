/*
 * Callback that reports which list position the user asked to share.
 */
package rapid.docscanner.document.scanner.Interface;

public interface cs_Share_interface {
    void onShare(int position);
}
