/*
 * Lists files with a requested extension from a storage directory, lets the user check them, and
 * hands two or more checked paths to the arrange screen. onCreate shows a banner only when online,
 * wires the views and listeners, then starts GetFileListTask, which passes the shared files list
 * to cs_Utility.loadFileListMulti off the main thread. When the task finishes, a non-empty list
 * gets a cs_FilesListAdapter, which registers itself as the static select-all callback; an empty
 * list shows noMsg and closes the screen. The next button reads the check state the adapter wrote
 * into files and passes the joined paths through a static field.
 */
package rapid.docscanner.document.scanner.Pdfmerge.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

import rapid.docscanner.document.scanner.GlobalClass;
import rapid.docscanner.document.scanner.Pdfmerge.adapter.cs_FilesListAdapter;
import rapid.docscanner.document.scanner.Pdfmerge.model.cs_MultiFileModel;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_Constants;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_Utility;
import rapid.docscanner.document.scanner.R;
import rapid.docscanner.document.scanner.showFullScreen;

public class cs_SelectForMerge extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by the list adapter through setOnSelectAllClickListener; each new adapter replaces
     * the previous one.
     */
    public static SelectAllFiles selectAllFiles;
    Handler handlerCheckAll;
    Activity activity;
    ImageView GoBak;
    Context context;
    Intent intent;
    public GlobalClass globalClass;
    ArrayList<cs_MultiFileModel> files;

    ListView listView;
    String extension = "";
    String noMsg = "";
    cs_FilesListAdapter csFilesListAdapter;
    String filesStr = "";
    Button next;

    AdView adView1;
    CardView cvBanner;
    RelativeLayout rvBanner;

    /**
     * The card stays hidden until the ad loads, and a load error hides both containers, so no
     * empty banner space is left on screen.
     */
    private void BannerShow() {
        cvBanner.setVisibility(View.GONE);
        // Built on the application context, with the banner placement id from string resources, at
        // the fixed 50dp height.
        adView1 = new AdView(getApplicationContext(), this.getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        rvBanner.addView(adView1);
        AdListener adListener1 = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                cvBanner.setVisibility(View.GONE);
                rvBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                cvBanner.setVisibility(View.VISIBLE);
                rvBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        AdView.AdViewLoadConfig loadAdConfig = adView1.buildLoadAdConfig().withAdListener(adListener1).build();
        adView1.loadAd(loadAdConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_multi_file_explore);
        activity = this;

        globalClass = (GlobalClass) getApplication();
        cvBanner = findViewById(R.id.cvBanner);
        rvBanner = findViewById(R.id.rvBanner);
        if (globalClass.isOnline()) {
            BannerShow();
        } else {
            cvBanner.setVisibility(View.GONE);
        }
        InitIds();
        InitListers();
        InitActions();
    }

    private void InitIds() {
        GoBak = findViewById(R.id.back_iv);
        next = findViewById(R.id.next);
        listView = findViewById(R.id.list_view);

    }

    /**
     * Loads the file list off the main thread behind a progress dialog that cannot be cancelled;
     * the pre-execute and post-execute steps run on the main thread.
     */
    public class GetFileListTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        private GetFileListTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        public Void doInBackground(Void... params) {
            cs_Utility.loadFileListMulti(cs_Constants.STORAGE_MAIN_DIR, files, extension);
            return null;
        }

        public void onPostExecute(Void output) {
            super.onPostExecute(output);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // With no matching files there is nothing to select, so the screen shows noMsg and
            // closes itself.
            if (files.size() > 0) {
                csFilesListAdapter = new cs_FilesListAdapter(activity, files, handlerCheckAll);
                listView.setAdapter(csFilesListAdapter);
            } else {
                cs_Utility.ToastMassage(activity, noMsg);
                finish();
            }
        }
    }

    private void InitListers() {
        GoBak.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    private void InitActions() {
        extension = getIntent().getStringExtra("extension");
        noMsg = getIntent().getStringExtra("noMsg");

        if (noMsg == null || noMsg.equalsIgnoreCase("")) {
            noMsg = "File not found !!!";
        }
        files = new ArrayList<>();
        // initCheckAllHandler runs after execute but still sets handlerCheckAll in time, because
        // onPostExecute is queued on the main thread and cannot run until onCreate returns.
        new GetFileListTask().execute();
        initCheckAllHandler();
    }

    /**
     * Called by cs_FilesListAdapter from its constructor, so this screen can reach the adapter
     * without holding a reference to it.
     */
    public static void setOnSelectAllClickListener(SelectAllFiles callback) {
        selectAllFiles = callback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.next) {
            // Checked file paths are joined with "&&&&&" for the arrange screen
            filesStr = "";
            for (cs_MultiFileModel csMultiFileModel : files) {
                if (csMultiFileModel.isChecked()) {
                    // The first checked path starts the string, and each later one is appended
                    // after the separator; with a, b and c checked the result is "a&&&&&b&&&&&c".
                    if (filesStr.equalsIgnoreCase("")) {
                        filesStr = csMultiFileModel.getFile().toString();
                    } else {
                        filesStr = filesStr + "&&&&&" + csMultiFileModel.getFile().toString();
                    }
                }

            }

            // The separator appears only when at least two files were checked. One checked file
            // gives a bare path and none gives an empty string, and both cases end in the toast.
            if (filesStr.contains("&&&&&")) {
                // The path string travels in a static field on the arrange activity rather than as
                // an intent extra, so it must be set before that screen starts.
                cs_MultiFilesListArrangeActivity.filePathStr = filesStr;
                intent = new Intent(context, cs_MultiFilesListArrangeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                new showFullScreen(context, intent, cs_SelectForMerge.this).setTimer_with_Finsh();
            } else {
                cs_Utility.ToastMassage(activity, "Select at least two files from list !!!");
                filesStr = "";
            }
        } else {
            selectAllFiles.selectAll(selectAllFiles != null);
        }
    }

    /**
     * The callback returns false for every message, including the what = 1 select-all updates the
     * adapter sends, so they fall through to the Handler's default handling.
     */
    private void initCheckAllHandler() {
        handlerCheckAll = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // The banner exists only when the screen was opened online.
        if (adView1 != null) {
            adView1.destroy();
        }
        super.onDestroy();
    }


    /**
     * Implemented by cs_FilesListAdapter: true checks every file and false clears every check.
     */
    public interface SelectAllFiles {
        void selectAll(boolean selected);
    }
}
