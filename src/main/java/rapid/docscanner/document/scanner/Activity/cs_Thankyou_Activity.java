/*
 * On start it requests a list with Retrofit, keyed by this app's package name, and shows it.
 * Tapping an entry opens its app_url with ACTION_VIEW. The exit text closes every activity of the
 * task.
 */
package rapid.docscanner.document.scanner.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import rapid.docscanner.document.scanner.MoreApps.Adapter.cs_AppAdapter;
import rapid.docscanner.document.scanner.MoreApps.Model.cs_AppListModel;
import rapid.docscanner.document.scanner.MoreApps.Retrofit.cs_ApiClient;
import rapid.docscanner.document.scanner.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Exit screen: lists the maker's other apps from the server and closes the app on exit.
 */
public class cs_Thankyou_Activity extends AppCompatActivity {
    RecyclerView app_rec;
    TextView exit_btn;
    cs_AppAdapter appAdapter;
    /**
     * Starts empty so the adapter can be built before the response arrives.
     */
    ArrayList<cs_AppListModel> appList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thankyou);
        InitIds();
        InitListerns();
        InitActions();
    }

    private void InitIds() {
        app_rec = findViewById(R.id.app_rec);
        exit_btn = findViewById(R.id.exit_btn);
    }

    private void InitListerns() {
        exit_btn.setOnClickListener((View view) -> { exitClick(view); });
    }

    private void InitActions() {
        app_rec.setLayoutManager(new LinearLayoutManager(this));
        // The click callback gets the entry's title and url; only the url is used.
        appAdapter = new cs_AppAdapter(this, appList, (title, app_url) -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_url)));
        });
        app_rec.setAdapter(appAdapter);
        GetAppList();
    }

    private void GetAppList() {
        // A failed call leaves the list empty.
        cs_ApiClient.getApiInterface(this).getApps(getPackageName()).enqueue(new Callback<ArrayList<cs_AppListModel>>() {
            @Override
            public void onResponse(Call<ArrayList<cs_AppListModel>> call, Response<ArrayList<cs_AppListModel>> response) {
                // A non-2xx reply or an empty body leaves the list as it was.
                if (response.isSuccessful() && response.body() != null) {
                    // The field is replaced by the response list, and the adapter receives it
                    // together with its size.
                    appList = response.body();
                    appAdapter.setNewCatDataList(appList, appList.size());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<cs_AppListModel>> call, Throwable t) {
            }
        });
    }

    public void exitClick(View view) {
        // finishAffinity closes this activity and every one below it in the task that shares its
        // affinity.
        finishAffinity();
    }
}
