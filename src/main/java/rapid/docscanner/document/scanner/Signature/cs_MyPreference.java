/*
 * Keeps one process-wide instance that opens a private SharedPreferences file; getInstance builds
 * it on the first call and returns that same object on every later call.
 */
package rapid.docscanner.document.scanner.Signature;

import android.content.Context;
import android.content.SharedPreferences;

public class cs_MyPreference {
    private SharedPreferences sharedPreferences;
    private static cs_MyPreference yourPreference;

    public static cs_MyPreference getInstance(Context context) {
        if (yourPreference == null) {
            yourPreference = new cs_MyPreference(context);
        }
        return yourPreference;
    }

    private cs_MyPreference(Context context) {
        sharedPreferences = context.getSharedPreferences("YourCustomNamedPreference", Context.MODE_PRIVATE);
    }
}
