/*
 * Shows a message as a short Android toast.
 */
package rapid.docscanner.document.scanner.ScanExtra;

import android.content.Context;

public class cs_MyToast {

    public static void Toast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
