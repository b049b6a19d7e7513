/*
 * Builds a new Retrofit client on every call, using the base url from string resources and Gson
 * for bodies. It returns an implementation of cs_ApiInterface, and nothing is cached between
 * calls.
 */
package rapid.docscanner.document.scanner.MoreApps.Retrofit;

import android.content.Context;

import androidx.core.content.ContextCompat;

import rapid.docscanner.document.scanner.R;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class cs_ApiClient {

    public static cs_ApiInterface getApiInterface(Context context) {
        // Retrofit rejects a base url whose path does not end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.moreapps_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                // Retrofit picks the main thread on its own only on a Dalvik VM; the callbacks
                // update views, so the main thread is named here.
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build();
        return retrofit.create(cs_ApiInterface.class);
    }
}
