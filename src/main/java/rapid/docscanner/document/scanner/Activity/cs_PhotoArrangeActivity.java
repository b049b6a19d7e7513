/*
 * Shows the image paths passed in by intent as a reorderable grid and turns them, in list order,
 * into one PDF on external storage. A long press puts the grid into drag mode. The Done button
 * opens a dialog that takes portrait or landscape and a file name, then starts savePDF, whose
 * background step calls convertPDF. convertPDF reads the static selected list, the orientation
 * flag, and the page size and compression strings in cs_Constant_values, so these must be set
 * before the task runs. On success the screen opens cs_MainActivity and finishes; a banner ad is
 * requested only when the app reports being online.
 */
package rapid.docscanner.document.scanner.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.askerov.dynamicgrid.DynamicGridView;

import rapid.docscanner.document.scanner.Adapter.cs_DynamicGridAdapter;
import rapid.docscanner.document.scanner.Extra.cs_Constant_values;
import rapid.docscanner.document.scanner.Extra.cs_Mediautils;
import rapid.docscanner.document.scanner.GlobalClass;
import rapid.docscanner.document.scanner.R;
import rapid.docscanner.document.scanner.ScanExtra.cs_MyToast;

public class cs_PhotoArrangeActivity extends AppCompatActivity {
    /**
     * Static, so the list outlives this screen. InitListerns points it at the intent's list. The
     * grid adapter in onResume and convertPDF both use it, and convertPDF adds one page per entry
     * in this list's order.
     */
    public static ArrayList<String> selected = new ArrayList<String>();
    DynamicGridView dynamic_grid;
    Button done;
    ImageView back;
    ProgressDialog pd;
    RelativeLayout tp_bar;
    Intent i1;
    /**
     * Orientation chosen in the save dialog: 0 means portrait and 1 means landscape, starting at
     * 0. Being a field, a choice made in one dialog carries over when Done is pressed again.
     */
    int flag = 0;
    /**
     * The activity itself, used for the progress dialog and for toasts, including those shown from
     * savePDF.
     */
    Context mContext = cs_PhotoArrangeActivity.this;
    public GlobalClass globalClass;
    CardView cvBanner;
    /**
     * Stays null when the device was offline in onCreate, which is why onDestroy checks it before
     * destroying.
     */
    AdView adView1;
    RelativeLayout rvBanner;

    /**
     * Adds a 50-high banner to rvBanner and keeps the card hidden until the ad arrives. The
     * listener shows both containers on load and hides both on error, so no empty frame stays on
     * screen.
     */
    private void BannerShow() {
        cvBanner.setVisibility(View.GONE);
        adView1 = new AdView(getApplicationContext(), getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        rvBanner.addView(adView1);
        AdListener listener = new AdListener() {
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

        // Initiate a request to load an ad.
        AdView.AdViewLoadConfig loadAdConfig = adView1.buildLoadAdConfig().withAdListener(listener).build();
        // Loading is asynchronous, so visibility is decided later in the listener callbacks, not
        // here.
        adView1.loadAd(loadAdConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_photo);
        // The status bar colour call exists only from Lollipop on, so older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_back_color));
        }
        globalClass = (GlobalClass) getApplication();
        cvBanner = findViewById(R.id.cvBanner);
        rvBanner = findViewById(R.id.rvBanner);
        // cvBanner and rvBanner are looked up first because BannerShow and the offline branch both
        // use them.
        if (globalClass.isOnline()) {
            BannerShow();
        } else {
            cvBanner.setVisibility(View.GONE);
        }
        // InitIds must run before InitListerns, which attaches listeners to the views it finds.
        InitIds();
        InitListerns();
    }

    private void InitIds() {
        dynamic_grid = findViewById(R.id.dynamic_grid);
        done = findViewById(R.id.done);
        tp_bar = findViewById(R.id.tp_bar);
        back = findViewById(R.id.back);
    }

    @SuppressLint("WrongConstant")
    private void InitListerns() {
        // The previous list is emptied, then the field is pointed at the list stored in the intent
        // under cs_Mediautils.ImagePath. That list feeds the grid in onResume and the pages in
        // convertPDF.
        selected.clear();
        selected = getIntent().getStringArrayListExtra(cs_Mediautils.ImagePath);
        // Each press of Done inflates and shows a fresh save dialog with two orientation icons, a
        // name field and a save button.
        done.setOnClickListener(view -> {
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.savedailog, null);
            final ImageView lanscap = dialogView.findViewById(R.id.lanscap);
            final ImageView portrate = dialogView.findViewById(R.id.portrate);
            final EditText et_name = dialogView.findViewById(R.id.et_name);
            final TextView save_btn = dialogView.findViewById(R.id.save_btn);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);
            final AlertDialog b = dialogBuilder.create();
            b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog is shown only while the activity is not finishing, since a dialog needs a
            // live window to attach to.
            if (!isFinishing()) {
                b.show();
            }
            // Marks portrait as chosen by swapping the two icons, and leaves flag at 0.
            portrate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    portrate.setImageDrawable(getResources().getDrawable(R.drawable.portrait_pr));
                    lanscap.setImageDrawable(getResources().getDrawable(R.drawable.landscape_un));
                    if (flag == 1) {
                        flag = 0;
                    }

                }
            });
            // Marks landscape as chosen by swapping the icons the other way, and leaves flag at 1.
            lanscap.setOnClickListener(view1 -> {
                lanscap.setImageDrawable(getResources().getDrawable(R.drawable.landscape_pr));
                portrate.setImageDrawable(getResources().getDrawable(R.drawable.portrait_un));
                if (flag == 0) {
                    flag = 1;
                }
            });
            // An empty name is rejected with a toast and the dialog stays open. Otherwise a
            // progress dialog appears. If a PDF of that name already exists under the Smart
            // Scanner folder, the progress dialog closes, a toast reports it, and the save dialog
            // stays open for another name.
            save_btn.setOnClickListener(view12 -> {
                cs_Constant_values.pdf_file_name = et_name.getText().toString();
                if (TextUtils.isEmpty(cs_Constant_values.pdf_file_name)) {
                    cs_MyToast.Toast(cs_PhotoArrangeActivity.this, "Please Enter Name");
                } else {

                    pd = new ProgressDialog(mContext);
                    pd.setMessage("Creating PDF");
                    pd.setCancelable(false);
                    pd.show();
                    File pdfFolder = new File(Environment.getExternalStorageDirectory() + "/Smart Scanner/", cs_Constant_values.pdf_file_name + ".pdf");
                    if (pdfFolder.exists()) {
                        pd.dismiss();
                        cs_MyToast.Toast(cs_PhotoArrangeActivity.this, "File Already Present");
                    } else {
                        // Both selections in cs_Constant_values are reset to 0 before the task
                        // starts. The save dialog closes here, but pd stays up until savePDF's
                        // onPostExecute dismisses it.
                        cs_Constant_values.select_page_size=0;
                        cs_Constant_values.select_image_quality=0;
                        b.dismiss();
                        new savePDF().execute();

                    }

                }

            });


        });
        back.setOnClickListener(view -> {
            onBackPressed();

        });
        // A long press starts the grid's drag mode at the pressed cell. A back press ends it.
        dynamic_grid.setOnItemLongClickListener(this::onGridItemLongClick);
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    public boolean onGridItemLongClick(AdapterView parent, View view, int position, long id) {
        dynamic_grid.startEditMode(position);
        return true;
    }

    /**
     * A new adapter is set on every resume, so the grid is rebuilt from selected each time the
     * screen comes back.
     */
    public void onResume() {
        super.onResume();
        dynamic_grid.setAdapter(new cs_DynamicGridAdapter(cs_PhotoArrangeActivity.this, selected, 2));
    }

    /**
     * Builds an iText Document from the page-size name in cs_Constant_values.page_sizee and from
     * flag. It writes one centred image per entry of selected into pdf_file_name.pdf inside the
     * app-named folder, and rethrows DocumentException or IOException after deleting the partial
     * file.
     */
    public void convertPDF() throws DocumentException, IOException {
        Document document = null;
        String mydir = getResources().getString(R.string.app_name);
        // Creates the app-named folder that the output file goes into, if it is not there yet.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + mydir);
        if (!folder.exists()) {
            folder.mkdir();
        }
        final String pageSize = cs_Constant_values.page_sizee;
        // Each named size maps to the PageSize constant of that name. rotate() swaps width and
        // height for landscape, so A4 at 595 by 842 points becomes 842 by 595.
        final String orientationOption = (flag == 0) ? "portrait" : "landscape";
        final String imageQualityOption = cs_Constant_values.compression;

        // "Fit image" uses A4 pages. Each image is still scaled to fit the page, not the page to
        // the image.
        if (pageSize.equalsIgnoreCase("Fit image")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A4.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
        } else if (pageSize.equalsIgnoreCase("Custom Size")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document();
                document.setPageSize(new Rectangle(500, 500));
            } else {
                document = new Document();
                document.setPageSize(new Rectangle(500, 500));

            }
        } else if (pageSize.equalsIgnoreCase("A4")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A4.rotate());
            } else {
                document = new Document(PageSize.A4);
            }
        } else if (pageSize.equalsIgnoreCase("LETTER")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.LETTER.rotate());
            } else {
                document = new Document(PageSize.LETTER);
            }
        } else if (pageSize.equalsIgnoreCase("NOTE")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.NOTE.rotate());
            } else {
                document = new Document(PageSize.NOTE);
            }
        } else if (pageSize.equalsIgnoreCase("LEGAL")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.LEGAL.rotate());
            } else {
                document = new Document(PageSize.LEGAL);
            }
        } else if (pageSize.equalsIgnoreCase("TABLOID")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.TABLOID.rotate());
            } else {
                document = new Document(PageSize.TABLOID);
            }
        } else if (pageSize.equalsIgnoreCase("A0")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A0.rotate());
            } else {
                document = new Document(PageSize.A0);
            }
        } else if (pageSize.equalsIgnoreCase("A1")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A1.rotate());
            } else {
                document = new Document(PageSize.A1);
            }
        } else if (pageSize.equalsIgnoreCase("A2")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A2.rotate());
            } else {
                document = new Document(PageSize.A2);
            }
        } else if (pageSize.equalsIgnoreCase("A3")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A3.rotate());
            } else {
                document = new Document(PageSize.A3);
            }
        } else if (pageSize.equalsIgnoreCase("A5")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A5.rotate());
            } else {
                document = new Document(PageSize.A5);
            }
        } else if (pageSize.equalsIgnoreCase("A6")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A6.rotate());
            } else {
                document = new Document(PageSize.A6);
            }
        } else if (pageSize.equalsIgnoreCase("A7")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A7.rotate());
            } else {
                document = new Document(PageSize.A7);
            }
        } else if (pageSize.equalsIgnoreCase("A8")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A8.rotate());
            } else {
                document = new Document(PageSize.A8);
            }
        } else if (pageSize.equalsIgnoreCase("A9")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A9.rotate());
            } else {
                document = new Document(PageSize.A9);
            }
        } else if (pageSize.equalsIgnoreCase("A10")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.A10.rotate());
            } else {
                document = new Document(PageSize.A10);
            }
        } else if (pageSize.equalsIgnoreCase("B0")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B0.rotate());
            } else {
                document = new Document(PageSize.B0);
            }
        } else if (pageSize.equalsIgnoreCase("B1")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B1.rotate());
            } else {
                document = new Document(PageSize.B1);
            }
        } else if (pageSize.equalsIgnoreCase("B2")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B2.rotate());
            } else {
                document = new Document(PageSize.B2);
            }
        } else if (pageSize.equalsIgnoreCase("B3")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B3.rotate());
            } else {
                document = new Document(PageSize.B3);
            }
        } else if (pageSize.equalsIgnoreCase("B4")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B4.rotate());
            } else {
                document = new Document(PageSize.B4);
            }
        } else if (pageSize.equalsIgnoreCase("B5")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B5.rotate());
            } else {
                document = new Document(PageSize.B5);
            }
        } else if (pageSize.equalsIgnoreCase("B6")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B6.rotate());
            } else {
                document = new Document(PageSize.B6);
            }
        } else if (pageSize.equalsIgnoreCase("B7")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B7.rotate());
            } else {
                document = new Document(PageSize.B7);
            }
        } else if (pageSize.equalsIgnoreCase("B8")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B8.rotate());
            } else {
                document = new Document(PageSize.B8);
            }
        } else if (pageSize.equalsIgnoreCase("B9")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B9.rotate());
            } else {
                document = new Document(PageSize.B9);
            }
        } else if (pageSize.equalsIgnoreCase("B10")) {
            if (orientationOption.equalsIgnoreCase("landscape")) {
                document = new Document(PageSize.B10.rotate());
            } else {
                document = new Document(PageSize.B10);
            }
        } else {
            // Any other name is read as width and height in points separated by a space, so "300
            // 400" gives a 300 by 400 page.
            String[] txt = pageSize.split(" ");
            int width = Integer.parseInt(txt[0]);
            int height = Integer.parseInt(txt[1]);
            if (orientationOption.equalsIgnoreCase("landscape")) {

                document = new Document();
                document.setPageSize(new Rectangle(width, height));

            } else {

                document = new Document();
                document.setPageSize(new Rectangle(width, height));
            }
        }
        // The name is used as entered with .pdf appended, in the same folder created above.
        File output = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" +
                cs_Constant_values.pdf_file_name + ".pdf");
        // The stream is closed on every path, and a file left unfinished by a failure is deleted.
        try (FileOutputStream out = new FileOutputStream(output)) {
            PdfWriter.getInstance(document, out);
            document.open();
            // Each pass adds one image and then starts a new page, so entry i of selected lands on
            // page i + 1.
            for (int i = 0; i < selected.size(); i++) {

                // Image.getInstance loads the file at the path. An unreadable path throws, and the
                // handler below deletes the output.
                Image image = Image.getInstance(selected.get(i));
                // The usable area is the page minus its margins. With iText's default 36-point
                // margins, A4 portrait leaves 523 by 770 points.
                float documentWidthskale = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
                float documentHeightskale = document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin();
                Rectangle pageRect = document.getPageSize();
                // The compression string is multiplied by 0.09 and truncated. For example, "100"
                // gives level 9, and "50" gives 4.5, which truncates to 4.
                image.setCompressionLevel((int) (Integer.parseInt(imageQualityOption) * 0.09));
                // scaleToFit keeps the aspect ratio. A 1000 by 2000 image in 523 by 770 scales by
                // min(0.523, 0.385) = 0.385, giving 385 by 770.
                image.scaleToFit(documentWidthskale, documentHeightskale);
                // The image is centred on the whole page, not on the margin box. For that image on
                // A4, x = (595 - 385) / 2 = 105 and y = (842 - 770) / 2 = 36.
                float x = (pageRect.getWidth() - image.getScaledWidth()) / 2;
                float y = (pageRect.getHeight() - image.getScaledHeight()) / 2;
                image.setAbsolutePosition(x, y);
                image.setAlignment(Image.ALIGN_CENTER);
                document.add(image);
                document.newPage();

            }


            // close finishes the PDF while the stream is still open; the try-with-resources closes
            // the stream after this.
            document.close();
        } catch (DocumentException | IOException e) {
            output.delete();
            throw e;
        }
    }

    /**
     * Both selections are reset on every back press, even one that only ends drag mode. While the
     * grid is in drag mode, back stops it and the screen stays open.
     */
    @Override
    public void onBackPressed() {
         cs_Constant_values.select_page_size=0;
                cs_Constant_values.select_image_quality=0;
        if (dynamic_grid.isEditMode()) {
            dynamic_grid.stopEditMode();
        } else {
            super.onBackPressed();
        }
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
     * Runs convertPDF off the main thread. pd must already exist and be showing, because
     * doInBackground and onPostExecute both use it.
     */
    public class savePDF extends AsyncTask<Void, Void, Void> {
        boolean saved;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // pd is a UI widget, so its message is changed on the UI thread and not from this
                // background thread.
                runOnUiThread(() -> pd.setMessage("Saving PDF"));
                // Both checked exceptions are printed and leave saved false, so onPostExecute
                // closes the progress dialog and reports the failure.
                convertPDF();
                // Set only when convertPDF returns without throwing.
                saved = true;
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // A failed save keeps this screen, so the pages can be saved again.
            if (!saved) {
                cs_MyToast.Toast(mContext, "PDF Not Saved");
                return;
            }
            // On success the main screen is opened and this one finished, so back does not lead to
            // the arrange grid again.
            i1 = new Intent(cs_PhotoArrangeActivity.this, cs_MainActivity.class);
            i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i1);
            finish();
            cs_MyToast.Toast(mContext, "PDF Saved Successful");
        }
    }
}
