/*
 * Screen listing PDF merge jobs stored by cs_DatabaseHandler, showing the list when rows exist and
 * an intro text otherwise. The plus icon asks for storage write permission when needed, then
 * passes a picker intent for PDF files to showFullScreen. The activity registers itself as a
 * static callback on cs_MultiFilesListArrangeActivity. When that screen returns a '&&&&&'-joined
 * path string, onOkClick builds a merge record, picks an output path, inserts the record and
 * refreshes the list. It also registers with cs_MergePDFAdapter so that count() can rebuild the
 * list.
 */
package rapid.docscanner.document.scanner.Pdfmerge.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import rapid.docscanner.document.scanner.GlobalClass;
import rapid.docscanner.document.scanner.Pdfmerge.adapter.cs_MergePDFAdapter;
import rapid.docscanner.document.scanner.Pdfmerge.cs_DatabaseHandler;
import rapid.docscanner.document.scanner.Pdfmerge.model.cs_MergePDFModel;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_Constants;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_Utility;
import rapid.docscanner.document.scanner.R;
import rapid.docscanner.document.scanner.showFullScreen;

public class cs_MergePDFActivity extends AppCompatActivity implements View.OnClickListener, cs_MergePDFAdapter.Count, cs_MultiFilesListArrangeActivity.OnClickDataPassPDF {

    Context context;

    public GlobalClass globalClass;
    String downloadLocation;
    RecyclerView recyclerView;
    TextView textViewintro;
   ImageView Plus,back;
    LinearLayout linearLayout;
    Activity activity;
    Intent intent;
    /**
     * Replaced by a new handler on each refreshList; onCreate runs refreshList first, so onOkClick
     * finds it set.
     */
    cs_DatabaseHandler csDatabaseHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_conversion);
        // setStatusBarColor exists only from Lollipop on, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // required for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_back_color));
        }
        globalClass = (GlobalClass) getApplication();
        InitIds();
        InitListerns();
        // Must follow InitIds, because refreshList toggles the views found there.
        refreshList();
    }


    private void InitIds() {

        activity = this;
        Plus=findViewById(R.id.plus_icon);
        textViewintro = findViewById(R.id.tap_txt);
        linearLayout = findViewById(R.id.listLL);
        recyclerView = findViewById(R.id.recycler_view);
        back=findViewById(R.id.back);

    }


    private void InitListerns() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both registrations are static, so whichever instance of this activity ran onCreate last
        // receives the callbacks.
        cs_MergePDFAdapter.setCountPass(this);
        cs_MultiFilesListArrangeActivity.setOnClickDataPassListener(this);
        Plus.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission is requested; denial shows
        // a toast and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFileExp();
        } else {
            cs_Utility.ToastMassage(getApplicationContext(), getResources().getString(R.string.permission_storage));
            finish();
        }
    }
    private void openFileExp() {
        intent = new Intent(getApplicationContext(), cs_SelectForMerge.class);
        intent.putExtra("extension", "pdf");
        intent.putExtra("noMsg", "PDF file not found !!!");

        // The intent is not started here; it is passed with the context to showFullScreen, and
        // setTimer is called on it.
        showFullScreen showFullScreen = new showFullScreen(context, intent);
        showFullScreen.setTimer();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plus_icon:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1; the answer arrives in onRequestPermissionsResult, which
                    // opens the picker when access is granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    openFileExp();

                }
                break;
        }
    }

    @Override
    public void count() {
        refreshList();
    }

    @Override
    public void onOkClick(String data) {

        cs_MergePDFModel csMergePDFModel = new cs_MergePDFModel();
        csMergePDFModel.setFromPath(data);
        // Every new job is stored with status text '1'.
        csMergePDFModel.setStatus("1");

        // The output name comes from the first path only: for '/a/x.pdf&&&&&/b/y.pdf' it is
        // SAVING_DIR + getFileName(/a/x.pdf) + '_merge.pdf'.
        downloadLocation = cs_Constants.SAVING_DIR + cs_Utility.getFileName(new File(data.split("&&&&&")[0])) + "_merge.pdf";

        // checkFileExist gets the handler and the candidate path, and its result, as a string,
        // becomes the stored target path.
        csMergePDFModel.setToPath(cs_Utility.checkFileExist(csDatabaseHandler, downloadLocation).toString());

        csDatabaseHandler.addConversion(csMergePDFModel);
        refreshList();
    }

    private void refreshList() {

        csDatabaseHandler = new cs_DatabaseHandler(activity);
        // Any stored row switches to the list view. The adapter is built from the activity alone,
        // so this method hands it no rows, and a new adapter replaces the old one on each refresh.
        if (csDatabaseHandler.getConversionCount() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            textViewintro.setVisibility(View.GONE);
            cs_MergePDFAdapter adapter = new cs_MergePDFAdapter(activity);
            this.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return;
        }
        // Reached only when the table is empty: hides the list and shows the intro prompt.
        linearLayout.setVisibility(View.GONE);
        textViewintro.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        finish();

    }
}
