/*
 * Keeps a shared Bitmap and an int in static fields.
 */
package rapid.docscanner.document.scanner.Extra;

import android.graphics.Bitmap;

public class cs_DocScanConstant {

	public static Bitmap Cropped;
	public static int inFile = 0;
}
