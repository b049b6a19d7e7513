/*
 * Shows a captured photo, lets the user adjust a four-corner outline over it, and crops the photo
 * to that outline. onCreate binds the views, then InitExtra waits for the frame to be laid out
 * before it reads the photo from the path saved under "IMAGE". The photo is rotated and passed to
 * setBitmap, which shows a copy fitted to the frame and seeds the polygon with the detected
 * corners or the image's own corners. On done, ScanAsyncTask crops the full-size photo in the
 * background into bitmap1, and onScanFinish publishes a frame-sized copy and moves on to the edit
 * screen.
 */
package rapid.docscanner.document.scanner.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.scanlibrary.IScanner;
import com.scanlibrary.ScanActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rapid.docscanner.document.scanner.Extra.cs_Constant_values;
import rapid.docscanner.document.scanner.Extra.cs_DocScanConstant;
import rapid.docscanner.document.scanner.Extra.cs_DocScanHelper;
import rapid.docscanner.document.scanner.R;
import rapid.docscanner.document.scanner.ScanExtra.cs_DocScannerPolygonView;
import rapid.docscanner.document.scanner.showFullScreen;

public class cs_CroperActivity extends AppCompatActivity implements IScanner
{
    Button done;
    Context context;
    cs_DocScannerPolygonView polygon;
    FrameLayout frame;
    /**
     * Full-size rotated photo; each crop is taken from this bitmap, not from the scaled copy shown
     * on screen.
     */
    Bitmap bitmap;
    ProgressDialog pd;
    /**
     * Points back at this activity, so the crop task reports through the IScanner callback.
     */
    IScanner scanner;
    /**
     * Used only for its point detection and perspective crop methods; it is created with new, not
     * started as an activity.
     */
    ScanActivity scanActivity;
    ImageView returen, main_mg;
    RelativeLayout topBar;
    Intent i1;
    showFullScreen showFullScreen;
    /**
     * Result of the last crop, written by the background task and read by onScanFinish.
     */
    Bitmap bitmap1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan__camera);
        // Status bar colouring needs the Lollipop window API; older versions keep the default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_back_color));
        }

        context = this;
        scanner = this;
        scanActivity = new ScanActivity();

        // Views must be bound before InitExtra, which uses frame, polygon and main_mg.
        InitIds();
        InitExtra();

        // Installs an empty VM policy, which drops any earlier StrictMode VM checks for the whole
        // process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // On N and later the method is looked up by reflection so that passing file URIs does not
        // throw; if it cannot be found, only the stack trace is printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void InitIds()
    {
        this.done = findViewById(R.id.ivoption);
        this.main_mg = findViewById(R.id.sourceiv);
        this.polygon = findViewById(R.id.polygonView);
        this.frame = findViewById(R.id.sourceFrame);
        this.topBar = findViewById(R.id.top_bar);
        this.returen = findViewById(R.id.back);
    }

    private void InitExtra()
    {
        // The dialog stays up until setBitmap finishes or loading fails.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.show();

        // Posting to the frame runs after layout, so frame.getWidth and getHeight are non-zero
        // when setBitmap scales the photo.
        frame.post(new Runnable() {
            @Override
            public void run()
            {
                // A photo that cannot be read or turned closes the loading dialog and this screen.
                try {
                    Bitmap photo = getBitmap(cs_MainActivity.getPreference(context, "IMAGE"));
                    if (photo != null) {
                        bitmap = cs_DocScanHelper.rotateImageIfRequired(context, photo, cs_Constant_values.uri);
                        setBitmap(bitmap);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pd.dismiss();
                cs_DocScanHelper.show(context, "Image could not be opened");
                finish();
            }
        });
    }

    /**
     * Returns null on any failure, including a missing file or bad path. The stream is closed on
     * every path.
     */
    public static Bitmap getBitmap(String path)
    {
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setBitmap(Bitmap original) {
        // The view shows a copy fitted to the frame, while the field bitmap keeps the full-size
        // photo for cropping.
        this.main_mg.setImageBitmap(scaledBitmap(original, this.frame.getWidth(), this.frame.getHeight()));

        if (this.pd != null && this.pd.isShowing()) {
            this.pd.dismiss();
        }
        // Reads back the bitmap that was just set, so the corners are found in the same
        // coordinates as the image on screen.
        Bitmap scaledBitmap = ((BitmapDrawable) this.main_mg.getDrawable()).getBitmap();

        this.polygon.setPoints(getEdgePoints(scaledBitmap));

        this.polygon.setVisibility(View.VISIBLE);

        // The cast applies to getDimension before the doubling, so 16.5 becomes 16 and then 32,
        // which is padding for both sides.
        int padding = (int) getResources().getDimension(R.dimen.scanPadding) * 2;

        // The polygon view is sized to the shown bitmap plus that padding and centred, so its
        // handles line up with the image in the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledBitmap.getWidth() + padding, scaledBitmap.getHeight() + padding);

        layoutParams.gravity = Gravity.CENTER;

        this.polygon.setLayoutParams(layoutParams);
    }

    /**
     * setRectToRect with CENTER keeps the aspect ratio by scaling with the smaller ratio. For a
     * 4000x3000 bitmap fitted into 1080x1500, the factors are 0.27 and 0.5, so 0.27 is used and
     * the result is 1080x810.
     */
    public Bitmap scaledBitmap(Bitmap bitmap, int width, int height) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight()), new RectF(0.0f, 0.0f, width, height), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private Map<Integer, PointF> getEdgePoints(Bitmap tempBitmap)
    {
        List<PointF> pointFS = getContourEdgePoints(tempBitmap);
        return orderedValidEdgePoints(tempBitmap, pointFS);
    }

    private List<PointF> getContourEdgePoints(Bitmap tempBitmap)
    {
        // getPoints returns eight floats, all four x values first and then all four y values,
        // which are paired by index here.
        float[] points = this.scanActivity.getPoints(tempBitmap);

        float x1 = points[0];
        float x2 = points[1];
        float x3 = points[2];
        float x4 = points[3];

        float y1 = points[4];
        float y2 = points[5];
        float y3 = points[6];
        float y4 = points[7];

        List<PointF> pointFS = new ArrayList<>();
        pointFS.add(new PointF(x1, y1));
        pointFS.add(new PointF(x2, y2));
        pointFS.add(new PointF(x3, y3));
        pointFS.add(new PointF(x4, y4));
        return pointFS;
    }

    /**
     * Fallback corners covering the whole bitmap, keyed 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right.
     */
    private Map<Integer, PointF> getOutlinePoints(Bitmap tempBitmap) {
        Map<Integer, PointF> outlinePoints = new HashMap<>();
        outlinePoints.put(0, new PointF(0.0f, 0.0f));
        outlinePoints.put(1, new PointF(tempBitmap.getWidth(), 0.0f));
        outlinePoints.put(2, new PointF(0.0f, tempBitmap.getHeight()));
        outlinePoints.put(3, new PointF(tempBitmap.getWidth(), tempBitmap.getHeight()));
        return outlinePoints;
    }

    private Map<Integer, PointF> orderedValidEdgePoints(Bitmap tempBitmap, List<PointF> pointFS)
    {
        Map<Integer, PointF> pointFMap = this.polygon.getOrderedPoints(pointFS);

        // If the polygon rejects the ordered detected corners, the outline of the whole image is
        // used instead, so the user starts from the full photo.
        if (this.polygon.isValidShape(pointFMap)) {
            return pointFMap;
        }

        return getOutlinePoints(tempBitmap);
    }

    /**
     * Starts the crop only when the polygon holds four points; otherwise it shows an error
     * message.
     */
    public void option(View view) {
        Map<Integer, PointF> points = this.polygon.getPoints();
        if (isScanPointsValid(points)) {
            new ScanAsyncTask(points).execute();
            return;
        }

        cs_DocScanHelper.show(this, "Error On Done");
    }

    public boolean isScanPointsValid(Map<Integer, PointF> points) {
        // Only the number of points is checked, not where they are.
        return points.size() == 4;
    }

    public Bitmap getScannedBitmap(Bitmap original, Map<Integer, PointF> points)
    {
        // Polygon points are in view pixels, and scaling them by photo size over view size maps
        // them onto the full-size photo. With a 3000-wide photo in a 1000-wide view, ratioX is 3
        // and a handle at x 100 becomes 300.
        float ratioX = ((float) original.getWidth()) / ((float) this.main_mg.getWidth());
        float ratioY = ((float) original.getHeight()) / ((float) this.main_mg.getHeight());

        float x1 = points.get(0).x * ratioX;
        float x2 = points.get(1).x * ratioX;
        float x3 = points.get(2).x * ratioX;
        float x4 = points.get(3).x * ratioX;

        float y1 = points.get(0).y * ratioY;
        float y2 = points.get(1).y * ratioY;
        float y3 = points.get(2).y * ratioY;
        float y4 = points.get(3).y * ratioY;

        // Corners are passed in the order of map keys 0 to 3.
        return this.scanActivity.getScannedBitmap(original, x1, y1, x2, y2, x3, y3, x4, y4);
    }

    /**
     * Runs the crop off the main thread behind a non-cancelable "Processing" dialog, then reports
     * through scanner.
     */
    private class ScanAsyncTask extends AsyncTask<Void, Void, Bitmap>
    {
        private Map<Integer, PointF> points;
        Uri uri;
        ProgressDialog progressBar;

        public ScanAsyncTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        public void onPreExecute() {
            super.onPreExecute();

            progressBar = new ProgressDialog(cs_CroperActivity.this);
            progressBar.setMessage("Processing");
            progressBar.show();
            progressBar.setCancelable(false);
        }

        public Bitmap doInBackground(Void... params)
        {
            Bitmap bc = Bitmap.createBitmap(getScannedBitmap(cs_CroperActivity.this.bitmap, this.points));
            // Keeps a separate copy in the activity for onScanFinish; onPostExecute does not use
            // the bitmap it is given.
            cs_CroperActivity.this.bitmap1 = Bitmap.createBitmap(bc);
            return bc;
        }

        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Any exception from dismissing the dialog or from the callback is shown as a message
            // instead of crashing.
            try {
                progressBar.dismiss();
                scanner.onScanFinish(this.uri);
            } catch (Exception e) {
                cs_DocScanHelper.show(cs_CroperActivity.this.getApplicationContext(), "Error On post" + e.toString());
            }
        }

    }

    /**
     * The uri argument is not read. The crop is fitted to the frame size and stored in the static
     * cs_DocScanConstant.Cropped for the edit screen.
     */
    public void onScanFinish(Uri uri)
    {
        cs_DocScanConstant.Cropped = scaledBitmap(Bitmap.createBitmap(this.bitmap1), this.frame.getWidth(), this.frame.getHeight());

        i1 = new Intent(context, cs_EditActivity.class);
        i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The edit screen is started and this activity finished either right away, or after an
        // interstitial is dismissed or fails to load.
        showFullScreen = new showFullScreen(context, i1, cs_CroperActivity.this);
        showFullScreen.setTimer_with_Finsh();
    }

    public void back(View view) {
        onBackPressed();
    }

    public void onBackPressed() {
        // Runs the default back handling, then also finishes this activity.
        super.onBackPressed();

        finish();
    }

    /**
     * Required by IScanner; this screen does nothing when a bitmap is selected.
     */
    public void onBitmapSelect(Uri uri)
    {

    }
}
