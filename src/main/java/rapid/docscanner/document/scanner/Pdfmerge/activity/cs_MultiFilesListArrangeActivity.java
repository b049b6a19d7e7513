/*
 * Lets the user put the chosen files in order before a merge. On start it splits the static
 * filePathStr on '&&&&&' into a list, shown in a RecyclerView whose rows can be dragged through
 * cs_SwipeAndDragHelper. Tapping next runs CheckingUnlock, which rejoins the paths in list order
 * and tries to open each one with iText's PdfReader. When every file opens and there are at least
 * two, it passes the joined string to the static OnClickDataPassPDF callback and closes. A
 * Facebook Audience Network banner is requested only when GlobalClass reports the device online.
 */
package rapid.docscanner.document.scanner.Pdfmerge.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rapid.docscanner.document.scanner.GlobalClass;
import rapid.docscanner.document.scanner.Pdfmerge.adapter.cs_FileListArrangeAdapter;
import rapid.docscanner.document.scanner.Pdfmerge.model.cs_FilesModel;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_SwipeAndDragHelper;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_Utility;
import rapid.docscanner.document.scanner.R;

public class cs_MultiFilesListArrangeActivity extends AppCompatActivity implements View.OnClickListener {
    public GlobalClass globalClass;

    /**
     * Static input filled in before this screen starts; an empty value means no files were passed,
     * and initActions then closes the screen.
     */
    public static String filePathStr = "";

    /**
     * Filled from filePathStr, passed to the adapter through setList and read again by
     * CheckingUnlock to build the merge string.
     */
    List<cs_FilesModel> listFileName = new ArrayList<>();
    /**
     * Static, so it is not tied to one activity instance; cs_MergePDFActivity sets it through
     * setOnClickDataPassListener.
     */
    public static OnClickDataPassPDF onClickDataPassPDF;

    String[] fileArrStr;

    SharedPreferences pref;
    Button next;
    ProgressDialog progressDialog;
    ImageView backIV;
    Intent i1;
    AdView adView1;
    CardView cvBanner;
    RelativeLayout rvBanner;
    private void BannerShow() {
        // The card stays hidden until onAdLoaded shows it; onError hides both the card and the ad
        // container.
        cvBanner.setVisibility(View.GONE);
        adView1 = new AdView(getApplicationContext(), getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        rvBanner.addView(adView1);
        AdListener adListener = new AdListener() {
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
        AdView.AdViewLoadConfig loadAdConfig = adView1.buildLoadAdConfig().withAdListener(adListener).build();
        adView1.loadAd(loadAdConfig);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_file_arrange_list);
        globalClass = (GlobalClass) getApplication();




        cvBanner = findViewById(R.id.cvBanner);
        rvBanner = findViewById(R.id.rvBanner);
        // When offline, no ad request is made and the card stays hidden.
        if (globalClass.isOnline()) {
            BannerShow();

        } else {
            cvBanner.setVisibility(View.GONE);
        }
        InitIds();
        InitListerns();
        initActions();
    }

    private void InitIds() {
        backIV = findViewById(R.id.back_iv);
        next = findViewById(R.id.next);
    }

    private void InitListerns() {
        backIV.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    private void initActions() {
        // An empty path string means there is nothing to arrange, so the user gets an error toast
        // and the screen is closed.
        if (filePathStr.equalsIgnoreCase("")) {
            cs_Utility.ToastMassage(this, "Something went wrong, please try again !!!");
            finish();
        }
        // For example, '/d/a.pdf&&&&&/d/b.pdf' gives two entries, each holding the absolute path
        // and the file name.
        fileArrStr = filePathStr.split("&&&&&");
        for (String str : fileArrStr) {
            File file = new File(str);
            listFileName.add(new cs_FilesModel(file.getAbsolutePath(), file.getName()));
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cs_FileListArrangeAdapter adapter = new cs_FileListArrangeAdapter();
        // The adapter is given the ItemTouchHelper that wraps it, so the adapter and the helper
        // each hold the other.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new cs_SwipeAndDragHelper(adapter));
        adapter.setTouchHelper(mItemTouchHelper);
        recyclerView.setAdapter(adapter);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setList(listFileName);
    }

    public static void setOnClickDataPassListener(OnClickDataPassPDF onClickDataPass) {
        onClickDataPassPDF = onClickDataPass;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.next) {
            // A new task on each tap, since an AsyncTask instance can only be executed once.
            new CheckingUnlock().execute("");
        }
    }


    public class CheckingUnlock extends AsyncTask<String, Void, String> {

        /**
         * Starts true and is cleared by any file PdfReader cannot open; onPostExecute reads it
         * after the background work.
         */
        boolean isAble = true;

        private CheckingUnlock() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the UI thread, so this block runs at once. The dialog
            // cannot be cancelled, so the user waits for the check to finish.
            runOnUiThread(new Runnable() {
                public final void run() {
                    progressDialog = new ProgressDialog(cs_MultiFilesListArrangeActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please wait, it will take 1 or more minutes...");
                    progressDialog.show();
                }
            });
        }

        @Override
        public String doInBackground(String... fileName) {
            StringBuilder stringBuilder = new StringBuilder();
            // Joins paths in the current list order with '&&&&&' and no leading separator: [a, b,
            // c] gives 'a&&&&&b&&&&&c'.
            for (cs_FilesModel csFilesModel : listFileName) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append(csFilesModel.getFilePath());
                } else {
                    stringBuilder.append("&&&&&");
                    stringBuilder.append(csFilesModel.getFilePath());
                }
            }
            String data = stringBuilder.toString();
            // No separator means zero or one file, which is too few to merge.
            if (data.contains("&&&&&")) {
                // Every file must open without a password to be merged
                for (String str : data.split("&&&&&")) {
                    try {
                        // The reader is built only to test opening. An IOException marks the whole
                        // set unusable, and the loop still tries the remaining files.
                        new PdfReader(str);
                    } catch (IOException e) {
                        isAble = false;
                        e.printStackTrace();
                    }
                }
                return data;
            }
            // doInBackground runs off the UI thread, so the toast is posted to it.
            runOnUiThread(new Runnable() {
                public final void run() {
                    cs_Utility.ToastMassage(cs_MultiFilesListArrangeActivity.this, "Select more then one files !!!");
                }
            });
            // An empty result tells onPostExecute to skip the callback; isAble is still true, so
            // the screen closes anyway.
            return "";
        }

        @Override
        public void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            runOnUiThread(new Runnable() {
                public final void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
            // If every file opened, the screen closes, calling back first when the result is not
            // empty. If any file failed, the screen stays open with a toast so the user can change
            // the selection.
            if (isAble) {
                if (!fileName.equals("")) {
                    onClickDataPassPDF.onOkClick(fileName);
                }
                finish();
                return;
            }
            cs_Utility.ToastMassage(cs_MultiFilesListArrangeActivity.this, "Select only unlocked files !!!");
        }
    }

    /**
     * Implemented by cs_MergePDFActivity, which receives the '&&&&&'-joined path string in the
     * chosen order.
     */
    public interface OnClickDataPassPDF {
        void onOkClick(String str);
    }

}
