/*
 * Shows the home screen that lists the PDF files in a folder named after the app on external
 * storage, newest first, each with a thumbnail of its first page, and sends the user on to camera
 * capture, gallery picking, PDF merging or settings. GetCreationList and OnRenameClick rebuild the
 * shared lists array and logos together, so that index i in logos always belongs to index i in
 * array, and then wrap both in a new adapter. The adapter calls back into onShare, onDelete and
 * OnRenameClick through the interfaces this activity implements. Camera and picker results come
 * back through onActivityResult by request code (1, 111, 123), which forwards them to the crop,
 * arrange or edit screens. A native banner ad is loaded only when the device is online and is
 * attached to its container when it first arrives.
 */
package rapid.docscanner.document.scanner.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.ferfalk.simplesearchview.SimpleOnQueryTextListener;
import com.ferfalk.simplesearchview.SimpleSearchView;
import com.google.android.material.navigation.NavigationView;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rapid.docscanner.document.scanner.Adapter.cs_CreationAdapter;
import rapid.docscanner.document.scanner.Extra.cs_Constant_values;
import rapid.docscanner.document.scanner.Extra.cs_Mediautils;
import rapid.docscanner.document.scanner.Extra.cs_RenameInterfase;
import rapid.docscanner.document.scanner.GlobalClass;
import rapid.docscanner.document.scanner.Interface.cs_Delete_interface;
import rapid.docscanner.document.scanner.Interface.cs_Share_interface;
import rapid.docscanner.document.scanner.Model.cs_MyCreationModel;
import rapid.docscanner.document.scanner.Pdfmerge.activity.cs_MergePDFActivity;
import rapid.docscanner.document.scanner.R;
import rapid.docscanner.document.scanner.cs_CustomScrollListener;
import rapid.docscanner.document.scanner.showFullScreen;

public class cs_MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        cs_Share_interface, cs_Delete_interface, cs_RenameInterfase, NativeAdListener
{
    ImageView drawer_open;
    Fragment newFragment1;
    public GlobalClass globalClass;
    /**
     * Static handle to the running activity, set first in onCreate; the ad code, the delete toast
     * and the exit intent read it.
     */
    public static Context context;
    TextView button_per;
    RelativeLayout permission_rel;
    TextView touch_txt;
    showFullScreen showFullScreen;
    LinearLayout flot_view;
    LinearLayoutManager linearLayout;
    Boolean isActivityLeft;
    cs_CreationAdapter csCreationAdapter;
    SharedPreferences pref;
    private static final String PREFS_NAME = "preferenceName";

    SimpleSearchView searchview;
    ImageView serch_btn,menu_btn;
    RecyclerView creation_rec;
    /**
     * Static host for the settings fragment; showing or hiding this frame is how the settings
     * overlay opens and closes.
     */
    public static FrameLayout setting_frameLayout;

    Uri out_uri;
    Intent launchIntent;
    Dialog loaddialog;
    /**
     * Static copy of the path of the last camera photo file, written alongside the stored
     * preference.
     */
    public static String pathhh;
    Activity mContext;
    ImageView Merge_pfd;
    ImageView start_lay,Gallry;
    String currentPhotoPath;

    int flag=0;


    /**
     * PDF entries of the app folder, sorted newest first; rebuilt from disk on every refresh
     * rather than edited in place.
     */
    ArrayList<cs_MyCreationModel>array=new ArrayList<>();

    /**
     * Thumbnails that run in step with array, one per entry in the same order; an entry is null
     * when its PDF could not be rendered.
     */
    ArrayList<Bitmap> logos = new ArrayList<Bitmap>();


    /**
     * onResume and the request-code-100 result check only the first two entries, the storage
     * permissions; the camera entry is not checked there.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,

    };

    /**
     * Makes sure mAdView goes into the ad container only once, however many times onAdLoaded
     * fires.
     */
    public boolean isAdViewAdded;
    public RelativeLayout mAdChoicesContainer;
    public LinearLayout mAdView;
    public NativeAdLayout mNativeBannerAdContainer;
    CardView scrlad;

    public String TAG = "MainActivity";

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before createAndLoadNativeAd, which builds the ad from this static context.
        context=this;
        setContentView(R.layout.activity_main2);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_back_color));
        }

        isActivityLeft = false;
        globalClass = (GlobalClass) getApplicationContext();
        scrlad = findViewById(R.id.scrlad);
        mNativeBannerAdContainer =  findViewById(R.id.native_banner_ad_container);
        // Inflated without attaching it, so the container stays empty until an ad actually loads
        // and onAdLoaded adds the view.
        mAdView = (LinearLayout) getLayoutInflater().inflate(R.layout.s_ad_unit_fb_banner_native, mNativeBannerAdContainer, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // When offline, no ad is requested and the ad card is hidden for this screen's whole life.
        if (globalClass.isOnline()){
            createAndLoadNativeAd();
        } else {
            scrlad.setVisibility(View.GONE);
        }
        // Order matters: InitIds binds the views the listeners need, and InitActions sets mContext
        // and the layout manager before GetCreationList passes mContext into the adapter.
        InitIds();
        InitListerns();
        InitActions();
        GetCreationList();


    }
    NativeBannerAd mNativeBannerAd;
    protected void createAndLoadNativeAd() {

        // The placement id comes from resources; this activity is the listener, so load results
        // come back through onAdLoaded or onError.
        mNativeBannerAd = new NativeBannerAd(context, getString(R.string.fb_nativebanner_id));

        mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig().withAdListener(this).build());


    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad object other than the current one, for example one replaced
        // by a later request.
        if (mNativeBannerAd == null || mNativeBannerAd != ad) {
            return;
        }
        scrlad.setVisibility(View.VISIBLE);

        if (!isAdViewAdded) {
            isAdViewAdded = true;
            mNativeBannerAdContainer.addView(mAdView);
        }
        // Unregister last ad
        mNativeBannerAd.unregisterView();

        // Add the Audience Network ad to the native ad view
        AdOptionsView adOptionsView = new AdOptionsView(context, mNativeBannerAd,
                mNativeBannerAdContainer, AdOptionsView.Orientation.HORIZONTAL, 20);
        // Cleared first so that repeated loads do not stack several options views in the choices
        // container.
        mAdChoicesContainer.removeAllViews();
        mAdChoicesContainer.addView(adOptionsView);

        inflateAd(mNativeBannerAd, mAdView);

        // The listener only logs which part was touched; it returns false so the touch still
        // reaches the ad SDK's own click handling.
        mNativeBannerAd.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                int viewId = view.getId();
                if (viewId == R.id.native_ad_call_to_action) {
                    Log.d(TAG, "Call to action button clicked");
                } else if (viewId == R.id.native_icon_view) {
                    Log.d(TAG, "Main image clicked");
                } else {
                    Log.d(TAG, "Other ad component clicked");
                }
            }
            return false;
        });

    }

    @Override
    public void onError(Ad ad, AdError adError) { }

    @Override
    public void onAdClicked(Ad ad) { }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        Log.d(TAG, "onMediaDownloaded");
    }



    /**
     * Fills the inflated ad layout from the ad's metadata. Only the call-to-action button is
     * registered as clickable, and the icon view is handed over as the media view.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, View adView) {

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the button keeps its space and the layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                mNativeBannerAdContainer,
                nativeAdIconView,
                clickableViews);

        sponsoredLabel.setText(R.string.sponsored);

    }


    @SuppressLint("WrongConstant")
    private void GetCreationList()
    {
        try
        {
            ShowDialog1();
            flag=0;
            File file = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name));
            // Both lists are cleared together so the index pairing between entries and thumbnails
            // starts fresh.
            array.clear();
            logos.clear();
            if (file.exists()) {
                File[] filteredFileArray = file.listFiles();
                Arrays.sort(filteredFileArray, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return compareByLastModified(f1, f2);
                    }
                });
                for (File states : filteredFileArray) {
                    // The match is on the suffix and is case-sensitive, so a file named "X.PDF" is
                    // skipped.
                    if (states.getName().endsWith(".pdf")) {
                        cs_MyCreationModel creationModel=new cs_MyCreationModel();
                        creationModel.setName(states.getName());
                        creationModel.setUri(Uri.fromFile(states));
                        creationModel.setFile_path(states.getAbsolutePath());
                        array.add(creationModel);
                    }
                }
            }
            // Thumbnails are rendered one by one on the calling thread after the list is complete,
            // which keeps logos in the same order as array.
            for (int i = 0; i < array.size(); i++) {
                logos.add(getBitmap(new File(array.get(i).getFile_path())));
            }
            if (array.size() == 0){
                touch_txt.setVisibility(View.VISIBLE);
            }else {
                touch_txt.setVisibility(View.GONE);
            }

            // The last argument is false for the full list; the search listener passes true when
            // it shows filtered results.
            csCreationAdapter = new cs_CreationAdapter(mContext, array,logos, cs_MainActivity.this,  cs_MainActivity.this,false);
            creation_rec.setAdapter(csCreationAdapter);
            loaddialog.dismiss();

        }
        catch (Exception e)
        {
            e.printStackTrace();
            loaddialog.dismiss();
        }

    }
    /**
     * Renders only page 0 of the file as a thumbnail. A new PdfiumCore is created for every call,
     * and the descriptor is closed even when the document cannot be opened.
     */
    public Bitmap getBitmap(File files) {
        PdfiumCore pdfiumCore = new PdfiumCore(this);
        Rect mTempBounds = new Rect();
        try (ParcelFileDescriptor descriptor = cs_CreationAdapter.openFile(files)) {
            PdfDocument pdfFile = pdfiumCore.newDocument(descriptor);
            pdfiumCore.openPage(pdfFile, 0);
            // Sizes are in PDF points, so the bitmap uses one pixel per point. An A4 page of 595 x
            // 842 points gives a 595 x 842 RGB_565 bitmap at 2 bytes per pixel, about 1 MB for
            // each thumbnail.
            int width = pdfiumCore.getPageWidthPoint(pdfFile, 0);
            int height = pdfiumCore.getPageHeightPoint(pdfFile, 0);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // The Rect is freshly constructed, so left and top are 0 and the page is drawn from
            // the bitmap's top-left corner.
            pdfiumCore.renderPageBitmap(pdfFile, bmp, 0, mTempBounds.left,mTempBounds.top, width, height);
            pdfiumCore.closeDocument(pdfFile);
            return bmp;
        } catch (IOException ex) {
            ex.printStackTrace();
            return  null;
        }
    }

    private void InitIds()
    {
        drawer_open=findViewById(R.id.drawer);
        setting_frameLayout=findViewById(R.id.setting_frameLayout);
        button_per=findViewById(R.id.button_per);
        permission_rel=findViewById(R.id.permission_rel);
        touch_txt=findViewById(R.id.touch_txt);
        flot_view=findViewById(R.id.flot_view);
        searchview=findViewById(R.id.searchview);
        serch_btn=findViewById(R.id.serch_btn);
        menu_btn=findViewById(R.id.menu_btn);
        creation_rec=findViewById(R.id.creation_rec);
        Merge_pfd=findViewById(R.id.Merge_pdf);
        start_lay=findViewById(R.id.start_lay);
        Gallry=findViewById(R.id.Gallry);
    }
    private void InitListerns()
    {
        // Request code 100 from this button is handled in onRequestPermissionsResult, which
        // reloads the list once storage is granted.
        button_per.setOnClickListener((View view) -> { setPermisson(view); });
        serch_btn.setOnClickListener((View view) -> {
            searchview.showSearch();
        });
        searchview.setOnQueryTextListener(new SimpleOnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Case-insensitive substring match on the file name: the query "scan" matches
                // "Scan_01.pdf". An empty query matches every entry.
                ArrayList<cs_MyCreationModel>tempArray=new ArrayList<cs_MyCreationModel>();
                for (cs_MyCreationModel temp : array)
                {
                    if (temp.getName().toLowerCase().contains(newText.toLowerCase()))
                    {
                        tempArray.add(temp);
                    }
                }
                // A new adapter is built on each keystroke. Its list is the filtered entries,
                // while logos is still the full thumbnail list.
                csCreationAdapter = new cs_CreationAdapter(mContext, tempArray,logos, cs_MainActivity.this,  cs_MainActivity.this,true);
                creation_rec.setAdapter(csCreationAdapter);
                return false;
            }

            @Override
            public boolean onQueryTextCleared() {
                // Clearing the query puts back an adapter over the full list with the false flag.
                csCreationAdapter = new cs_CreationAdapter(mContext, array,logos, cs_MainActivity.this,  cs_MainActivity.this,false);
                creation_rec.setAdapter(csCreationAdapter);
                return false;
            }
        });
        menu_btn.setOnClickListener((View view) -> { menuBtnClick(view); });
        Merge_pfd.setOnClickListener((View view) -> { mergePDF_Click(view); });
        start_lay.setOnClickListener((View view) -> { start_lay_Btn_Click(view); });
        Gallry.setOnClickListener((View view) -> { gallry_Btn_Click(view); });
    }
    public void setPermisson(View view)
    {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 100);
    }
    @SuppressLint("WrongConstant")
    public void menuBtnClick(View view)
    {
        // The frame is made visible before the fragment goes in; back handling in this activity
        // hides the frame again rather than popping the transaction.
        setting_frameLayout.setVisibility(View.VISIBLE);
        newFragment1 = new cs_Setting_Fragment();
        FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
        transaction1.replace(R.id.setting_frameLayout, newFragment1);
        // The transaction goes onto the fragment back stack, so the system back-stack handling can
        // also remove it.
        transaction1.addToBackStack(null);
        transaction1.commit();
    }
    public void mergePDF_Click(View view)
    {
        launchIntent=new Intent(this, cs_MergePDFActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
    }
    public void start_lay_Btn_Click(View view)
    {
        // Creates an empty temp file in the app's own pictures directory and asks the camera app
        // to write the photo into it through a content URI. The name is "JPEG_" plus a timestamp,
        // an underscore, a random suffix from createTempFile, and ".jpg".
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File photoFile = null;
        try {
            photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(mContext, "Photo file could not be created", Toast.LENGTH_SHORT).show();
            return;
        }
        currentPhotoPath = photoFile.getAbsolutePath();
        pathhh = photoFile.getAbsolutePath();
        // The path is also saved to preferences because onActivityResult reads it from there,
        // which still works if the activity is recreated while the camera app is open.
        setPreference(cs_MainActivity.this,"IMAGE",photoFile.getAbsolutePath());
        // The authority string has to match the FileProvider declared for the app, or
        // getUriForFile throws.
        out_uri=FileProvider.getUriForFile(mContext, "rapid.docscanner.document.scanner.provider",new File(currentPhotoPath));
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, out_uri);
        // Request code 1 is what onActivityResult checks to start cropping.
        startActivityForResult(takePictureIntent,1);
    }
    public void gallry_Btn_Click(View view)
    {
        // Lets the user choose between single and multiple image picking. The window attributes
        // are applied twice; the second pass also sets the dialog animation style.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_image_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        RelativeLayout single = dialog.findViewById(R.id.single);
        single.setOnClickListener((View view1) -> { singleImage_Click(dialog, view1); });
        RelativeLayout multi = dialog.findViewById(R.id.multi);
        multi.setOnClickListener((View view1) -> { multiImage_Click(dialog, view1); });
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    @SuppressLint("WrongConstant")
    public void singleImage_Click(Dialog dialog,View view)
    {
        // Closes the chooser dialog before opening the picker; whichever option was tapped takes
        // over.
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Picks at most 1 image; request code 123 routes the result to the edit screen in single
        // mode.
        Matisse.from(this)
                .choose(MimeType.ofImage(),false)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .maxSelectable(1).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine()).showPreview(false)
                .forResult(123);
    }
    @SuppressLint("WrongConstant")
    public void multiImage_Click(Dialog dialog,View view)
    {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Picks up to 30 images; request code 111 routes the paths to the arrange screen.
        Matisse.from(this)
                .choose(MimeType.ofImage(),false)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .maxSelectable(30).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine()).showPreview(false)
                .forResult(111);
    }
    /**
     * Writes one string to the private preferences file. commit() writes to disk before it returns
     * and gives true only if the write succeeded.
     */
    public static boolean setPreference(Context cntxt, String keyForPreference, String valueForPreference) {
        SharedPreferences.Editor editor = cntxt.getSharedPreferences(
                PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString(keyForPreference, valueForPreference);
        return editor.commit();
    }

    private void InitActions()
    {
        mContext=this;
        linearLayout=new LinearLayoutManager(this);
        creation_rec.setLayoutManager(linearLayout);
        // onScrolled has an empty body, so this call has no effect; hiding on scroll comes from
        // the custom listener added next.
        onScrolled(creation_rec);
        // The custom scroll listener is given flot_view, the floating action area, to react to
        // list scrolling.
        creation_rec.addOnScrollListener(new cs_CustomScrollListener(flot_view));

    }
    public void onScrolled(RecyclerView recyclerView) {
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {

        isActivityLeft=false;
        // Only read and write storage decide whether the permission prompt shows; the camera
        // permission is not part of this check.
        if (hasPermission(permissions[0]) && hasPermission(permissions[1])) {
            permission_rel.setVisibility(View.GONE);
        } else {
            permission_rel.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }
    // Sorts files newest first
    static int compareByLastModified(Object o1, Object o2) {

        // Returning -1 when o1 is newer puts newer files first. Equal timestamps return 0, and
        // Arrays.sort on objects is stable, so ties keep the order listFiles gave them.
        if (((File) o1).lastModified() > ((File) o2).lastModified()) {
            return -1;
        } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
            return +1;
        } else {
            return 0;
        }
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        return false;
    }

    boolean doubleBackToExitPressedOnce = false;
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {

        // Back is handled in three tiers: an open search is closed and the full list restored;
        // otherwise an open settings overlay is hidden; otherwise the double-press exit applies.
        if (searchview.onBackPressed())
        {
            searchview.clearFocus();
            searchview.closeSearch();
            csCreationAdapter = new cs_CreationAdapter(mContext, array,logos, cs_MainActivity.this,  cs_MainActivity.this,false);
            creation_rec.setAdapter(csCreationAdapter);
        }
        else if(setting_frameLayout.getVisibility() == View.VISIBLE){
            setting_frameLayout.setVisibility(View.GONE);
        }else {
            // A second press within 2000 ms opens the thank-you screen and returns without calling
            // super, so this activity is not finished here.
            if (doubleBackToExitPressedOnce) {
                launchIntent=new Intent(context, cs_Thankyou_Activity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Resets the flag after 2000 ms, so a press followed by another 3 s later only shows
            // the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( requestCode == 1 && resultCode == RESULT_OK) {
            // The photo path is read from preferences instead of the field. If the key is missing,
            // getPreference returns its default string, which is then turned into a file Uri.
            cs_Constant_values.uri= Uri.fromFile(new File(getPreference(cs_MainActivity.this,"IMAGE")));
            launchIntent=new Intent(mContext, cs_CroperActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }else if(requestCode == 111 && data != null && resultCode == RESULT_OK) {
            launchIntent=new Intent(this, cs_PhotoArrangeActivity.class);
            // Matisse returns a List of paths; it is cast to ArrayList because
            // putStringArrayListExtra requires that type.
            launchIntent.putStringArrayListExtra(cs_Mediautils.ImagePath,(ArrayList<String>) Matisse.obtainPathResult(data));
            // The intent is handed to showFullScreen and its timer is started rather than calling
            // startActivity here.
            showFullScreen = new showFullScreen(context, launchIntent);
            showFullScreen.setTimer();
        }else if(requestCode == 123 && data != null && resultCode == RESULT_OK){
            launchIntent=new Intent(this, cs_EditActivity.class);
            launchIntent.putStringArrayListExtra(cs_Mediautils.ImagePath,(ArrayList<String>) Matisse.obtainPathResult(data));
            launchIntent.putExtra("key","single");
            showFullScreen = new showFullScreen(context, launchIntent);
            showFullScreen.setTimer();
        }
    }

    public static String getPreference(Context context, String key) {
        // Returns the fixed default string when the key has never been stored.
        return context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(key, "defaultValue");
    }

    private void ShowDialog1()
    {
        // Each call builds a new dialog and overwrites loaddialog, so only the most recently shown
        // one can be dismissed through the field.
        loaddialog = new Dialog(this,android.R.style.Theme_Material_Dialog);
        loaddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loaddialog.setContentView(R.layout.loading_view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(loaddialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        loaddialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loaddialog.getWindow().setAttributes(lp);
        loaddialog.setCancelable(false);
        loaddialog.show();

    }

    @Override
    public void onDelete(int position)
    {
        // Asks for confirmation first; only the positive button reaches the three-argument
        // onDelete that removes the file.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Sure You Want to Delete ?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", (dialog, id) -> { onDelete(position, dialog, id); });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();

    }
    public void onDelete(int position,DialogInterface dialog, int id)
    {
        dialog.cancel();
        dialog.dismiss();
        // The position indexes the list the adapter shows, which is the search result while
        // searching.
        String myPath = csCreationAdapter.getItem(position).getFile_path();
        File file = new File(myPath);
        Log.e("Index", String.valueOf(myPath));
        file.delete();
        array.remove(position);
        // After the file is gone, both lists are emptied and rebuilt from disk by GetCreationList,
        // instead of being patched in place.
        array.clear();
        logos.clear();
        ShowDialog1();
        // Shows the loading dialog for 800 ms, then dismisses it, shows the toast and rescans.
        // GetCreationList opens its own new loading dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loaddialog.dismiss();
                Toast.makeText(context,"Deleted Successfully",Toast.LENGTH_SHORT).show();
                GetCreationList();
            }
        }, 800);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onShare(int index)
    {
        // As with delete, the index is resolved through the current adapter, so sharing works on
        // filtered results.
        File fileWithinMyDir = new File(csCreationAdapter.getItem(index).getFile_path());
        Uri uri = Uri.fromFile(fileWithinMyDir);
        Intent intentShareFile = new Intent();
        intentShareFile.setAction(Intent.ACTION_SEND);
        intentShareFile.putExtra(Intent.EXTRA_TEXT, "Hey please check this application https://play.google.com/store/apps/details?id=" + getPackageName());
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        intentShareFile.setType("application/pdf");
        startActivity(Intent.createChooser(intentShareFile, "Share PDF"));
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requestedPermissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, requestedPermissions, grantResults);
        // Code 90 relaunches the camera with the last out_uri once both results are granted; code
        // 100 handles the storage request from the permission button.
        switch (requestCode) {
            case 90: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {

                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, out_uri);
                    startActivityForResult(takePictureIntent, 1);
                }
                break;
            }
            case 100: {
                // The check uses the live permission state, not grantResults, so a grant made some
                // other way also counts.
                if (!((hasPermission(permissions[0])) && (hasPermission(permissions[1]))))
                {
                    permission_rel.setVisibility(View.VISIBLE);
                    // From API 23, a false rationale result right after a denial means the system
                    // will no longer show the prompt, so the app details settings page is opened
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0]))
                    {
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivityForResult(intent, 100);
                        return;
                    }
                }
                else
                {
                    // Once storage is granted, the prompt is hidden and the list is loaded right
                    // away.
                    permission_rel.setVisibility(View.GONE);
                    GetCreationList();
                }
                break;
            }
        }
    }
    private boolean hasPermission(String permission)
    {
        // Before API 23 the permissions were granted at install, so this returns true without a
        // check; for example, on API 22 it is always true.
        return !isAboveLollipop()
                || (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, permission));
    }
    private boolean isAboveLollipop() {
        // Despite the name, this is true only from API 23 (M) up, the level where runtime
        // permissions began.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void OnRenameClick() {

        try
        {
            flag=0;
            File file = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name));
            array.clear();
            logos.clear();
            if (file.exists()) {
                File[] filteredFileArray = file.listFiles();
                Arrays.sort(filteredFileArray, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        return compareByLastModified(f1, f2);
                    }
                });
                for (File states : filteredFileArray) {
                    if (states.getName().endsWith(".pdf")) {
                        cs_MyCreationModel creationModel=new cs_MyCreationModel();
                        creationModel.setName(states.getName());
                        creationModel.setUri(Uri.fromFile(states));
                        creationModel.setFile_path(states.getAbsolutePath());
                        array.add(creationModel);
                    }
                }
            }

            // Rebuilt in the same order as array to keep the thumbnail pairing.
            for (int i = 0; i < array.size(); i++) {
                logos.add(getBitmap(new File(array.get(i).getFile_path())));
            }

            if (array.size() == 0){
                touch_txt.setVisibility(View.VISIBLE);
            }else {
                touch_txt.setVisibility(View.GONE);
            }
            csCreationAdapter = new cs_CreationAdapter(mContext, array,logos, cs_MainActivity.this,  cs_MainActivity.this,false);
            creation_rec.setAdapter(csCreationAdapter);
            creation_rec.setHasFixedSize(true);

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    @Override
    public void onDestroy() {
        // The same flag is set in onPause, onStop and onDestroy, and cleared again in onCreate and
        // onResume.
        isActivityLeft = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        isActivityLeft = true;
        super.onPause();
    }

    @Override
    public void onStop() {
        isActivityLeft = true;
        super.onStop();
    }
}
