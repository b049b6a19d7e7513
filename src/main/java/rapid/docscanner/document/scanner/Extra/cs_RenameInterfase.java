/*
 * Declares one no-argument callback, OnRenameClick, for implementers.
 */
package rapid.docscanner.document.scanner.Extra;

public interface cs_RenameInterfase {
	public void OnRenameClick();
}
