/*
 * Declares two Retrofit GET calls to the same app-list endpoint that differ only in the fixed flag
 * value. Each adds the given id as a query parameter and parses the response as a list of
 * cs_AppListModel.
 */
package rapid.docscanner.document.scanner.MoreApps.Retrofit;

import java.util.ArrayList;

import rapid.docscanner.document.scanner.MoreApps.Model.cs_AppListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface cs_ApiInterface {

    @GET("getalldata.php?type=listapp&flag=mvs")
    Call<ArrayList<cs_AppListModel>> getApps(@Query("id") String id);

    @GET("getalldata.php?type=listapp&flag=tikboost")
    Call<ArrayList<cs_AppListModel>> getAppsStart(@Query("id") String id);
}
