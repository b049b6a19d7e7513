/*
 * The Application subclass; cs_Utility casts getApplicationContext() to it to call isOnline.
 * getTimer and setTimer keep a string flag in the "globalPreference" prefs, and time1 sets that
 * flag to "true" after 30 seconds. Only one loading dialog is kept, in loadDialog, so showDialog
 * replaces any earlier one.
 */
package rapid.docscanner.document.scanner;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

/**
 * The application: network state, the interstitial pacing flag and the loading dialog shown while
 * an ad loads.
 */
public class GlobalClass extends Application
{
    private static final String PREFS_NAME = "globalPreference";
    private static final String TIMER_KEY = "timer";
    private static final long AD_INTERVAL_MS = 30000;

    Dialog loadDialog;

    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public boolean isEmptyString(String text)
    {
        return text == null || text.trim().length() == 0;
    }

    public String getTimer()
    {
        // Gives "" until something is stored.
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(TIMER_KEY, "");
    }

    public void setTimer(String value)
    {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString(TIMER_KEY, value);
        // apply updates the in-memory prefs at once and writes to disk later, so getTimer sees the
        // value immediately.
        editor.apply();
    }

    public void time1()
    {
        // Posting to the main looper makes time1 callable from any thread. Pending posts are never
        // cancelled, so each call writes "true" once its 30 seconds pass.
        new Handler(Looper.getMainLooper()).postDelayed(() -> setTimer("true"), AD_INTERVAL_MS);
    }

    public void showDialog(Context context)
    {
        // Any earlier dialog is closed first, so at most one is ever open.
        dismissDialog();
        // The context must be an activity, since a dialog needs a window token to show.
        loadDialog = new Dialog(context);
        loadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadDialog.setContentView(R.layout.loading_view);
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The user cannot cancel it; only dismissDialog closes it.
        loadDialog.setCancelable(false);
        loadDialog.show();
    }

    public void dismissDialog()
    {
        if (loadDialog != null && loadDialog.isShowing())
        {
            loadDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second call does nothing.
        loadDialog = null;
    }
}
