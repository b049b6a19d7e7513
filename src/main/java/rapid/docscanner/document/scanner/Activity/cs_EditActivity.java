/*
 * Loads one page, either decoded from the first path in the intent when the "key" extra is
 * "single" or taken from cs_DocScanConstant.Cropped. It keeps two bitmaps: original, the
 * unfiltered base, and page, which is original with the chosen filter applied and is the one shown
 * and saved. setPage rebuilds the strip thumbnails and resets the choice to filter 0. It needs the
 * adapter, so InitActions creates the adapter first. Text, signature and eraser results come back
 * through onActivityResult and pass through setPage again. Done writes page as a JPEG to the temp
 * folder and opens cs_PhotoArrangeActivity with that single path.
 */
package rapid.docscanner.document.scanner.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import rapid.docscanner.document.scanner.Adapter.cs_FiltersAdapter;
import rapid.docscanner.document.scanner.Extra.cs_DocScanConstant;
import rapid.docscanner.document.scanner.Extra.cs_Mediautils;
import rapid.docscanner.document.scanner.Extra.cs_SystemOperations;
import rapid.docscanner.document.scanner.Model.cs_Utils;
import rapid.docscanner.document.scanner.R;
import rapid.docscanner.document.scanner.Signature.cs_SignatureActivity;

/**
 * Edits one page: filters, text, signature and eraser, then hands the page to the arrange screen.
 * Every edit is drawn on the page as shown, which then becomes the new unfiltered original.
 */
public class cs_EditActivity extends AppCompatActivity {

    /**
     * onActivityResult uses these request codes to tell which child screen is answering.
     */
    private static final int REQUEST_TEXT = 1;
    private static final int REQUEST_SIGNATURE = 2;
    private static final int REQUEST_ERASER = 3;
    /**
     * Original, grey, black and white, brighter: the strip's order.
     */
    private static final int FILTER_COUNT = 4;
    /**
     * Longest side of the filter strip thumbnails, in pixels.
     */
    private static final int PREVIEW_SIZE = 96;

    ImageView iv_page;
    RecyclerView rv_filters;
    Button btn_back, btn_done, btn_add_text, btn_signature, btn_eraser;
    /**
     * A mutable ARGB_8888 copy that this activity owns; only setPage replaces it.
     */
    Bitmap original;
    /**
     * Always applyFilter(original, chosen position). It stays null until setPage first runs.
     */
    Bitmap page;
    /**
     * One thumbnail per filter, indexed by strip position. The adapter holds this same list, so it
     * is cleared and refilled in place rather than replaced.
     */
    ArrayList<Bitmap> previews = new ArrayList<>();
    cs_FiltersAdapter filtersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Order matters: the listeners use the views found here, and InitActions may finish the
        // activity before any page exists.
        InitIds();
        InitListerns();
        InitActions();
    }

    private void InitIds() {
        iv_page = findViewById(R.id.iv_page);
        rv_filters = findViewById(R.id.rv_filters);
        btn_back = findViewById(R.id.btn_back);
        btn_done = findViewById(R.id.btn_done);
        btn_add_text = findViewById(R.id.btn_add_text);
        btn_signature = findViewById(R.id.btn_signature);
        btn_eraser = findViewById(R.id.btn_eraser);
    }

    private void InitListerns() {
        btn_back.setOnClickListener(v -> finish());
        btn_done.setOnClickListener(v -> savePage());
        btn_add_text.setOnClickListener(v ->
                startActivityForResult(new Intent(this, cs_HighlightActivity.class), REQUEST_TEXT));
        btn_signature.setOnClickListener(v ->
                startActivityForResult(new Intent(this, cs_SignatureActivity.class), REQUEST_SIGNATURE));
        btn_eraser.setOnClickListener(v -> {
            // The eraser exchanges bitmaps through static fields. Clearing savedBitmap first means
            // onActivityResult only picks up a result written during this run.
            cs_Utils.firstBitmap = page;
            cs_EraserActivity.savedBitmap = null;
            startActivityForResult(new Intent(this, cs_EraserActivity.class), REQUEST_ERASER);
        });
        // The adapter binds no clicks, so each strip item gets its listener when it is attached.
        rv_filters.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // getChildAdapterPosition can give NO_POSITION while the list is changing;
                // selectFilter ignores that value.
                view.setOnClickListener(v -> selectFilter(rv_filters.getChildAdapterPosition(v)));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) { }
        });
    }

    private void InitActions() {
        Bitmap source;
        // Comparing from the literal means a missing "key" extra falls to the Cropped branch
        // instead of throwing.
        if ("single".equals(getIntent().getStringExtra("key"))) {
            ArrayList<String> paths = getIntent().getStringArrayListExtra(cs_Mediautils.ImagePath);
            // decodeFile gives null for an unreadable file, which leads to the toast below.
            source = paths == null || paths.isEmpty() ? null : BitmapFactory.decodeFile(paths.get(0));
        } else {
            source = cs_DocScanConstant.Cropped;
        }
        if (source == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The adapter must exist before setPage, because selectFilter calls notifyDataSetChanged
        // on it.
        filtersAdapter = new cs_FiltersAdapter(this, previews);
        rv_filters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_filters.setAdapter(filtersAdapter);
        setPage(source);
    }

    private void setPage(Bitmap edited) {
        // Working on a copy leaves the caller's bitmap (Cropped or the eraser's static) untouched,
        // and it also makes original mutable.
        original = edited.copy(Bitmap.Config.ARGB_8888, true);
        // For a 1200x1600 page the scale is 96/1600 = 0.06, giving a 72x96 thumbnail. Math.max(1,
        // ...) keeps a very thin page from rounding a side to 0.
        float scale = (float) PREVIEW_SIZE / Math.max(original.getWidth(), original.getHeight());
        Bitmap thumb = Bitmap.createScaledBitmap(original, Math.max(1, Math.round(original.getWidth() * scale)),
                Math.max(1, Math.round(original.getHeight() * scale)), true);
        previews.clear();
        for (int i = 0; i < FILTER_COUNT; i++) {
            previews.add(applyFilter(thumb, i));
        }
        // Resetting to filter 0 matters after an edit, because the previous filter is already
        // baked into original.
        selectFilter(0);
    }

    /**
     * Sets the adapter's static pos, which drives the highlight, then recomputes the full-size
     * page and redraws the strip.
     */
    private void selectFilter(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        cs_FiltersAdapter.pos = position;
        // Filters always start from original, so they never stack: choosing 2 and then 1 gives
        // plain grey.
        page = applyFilter(original, position);
        iv_page.setImageBitmap(page);
        filtersAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size as source. Position 0, and any other unknown
     * value, keeps the identity matrix; every filter leaves alpha as it is.
     */
    private static Bitmap applyFilter(Bitmap source, int position) {
        ColorMatrix matrix = new ColorMatrix();
        if (position == 1 || position == 2) {
            matrix.setSaturation(0);
        }
        // Positions 1 and 2 share the desaturation, and postConcat applies the contrast after it.
        // A grey g becomes 4g-384, clamped to 0..255: 96 or less gives 0, 160 or more gives 255,
        // and 97..159 map to 4..252.
        if (position == 2) {
            // Contrast 4 around mid grey pushes every grey to black or white.
            matrix.postConcat(new ColorMatrix(new float[]{
                    4, 0, 0, 0, -384,
                    0, 4, 0, 0, -384,
                    0, 0, 4, 0, -384,
                    0, 0, 0, 1, 0}));
        } else if (position == 3) {
            // set replaces the whole matrix and adds 50 to each channel, so 100 becomes 150 and
            // 220 clamps to 255.
            matrix.set(new float[]{
                    1, 0, 0, 0, 50,
                    0, 1, 0, 0, 50,
                    0, 0, 1, 0, 50,
                    0, 0, 0, 1, 0});
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Draws on page, not original, so the current filter is baked in too. Text size starts at a
     * tenth of the width and shrinks to fit 90%: on a 1000 px page it starts at 100, and text
     * measuring 1200 shrinks to 100*900/1200 = 75.
     */
    private void drawText(String text, int color, String font) {
        Bitmap edited = page.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        if (!TextUtils.isEmpty(font)) {
            paint.setTypeface(Typeface.createFromAsset(getAssets(), font));
        }
        paint.setTextSize(edited.getWidth() / 10f);
        float width = paint.measureText(text);
        if (width > edited.getWidth() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * edited.getWidth() * 0.9f / width);
        }
        // The y value is the text baseline, so the glyphs sit just above the vertical centre;
        // CENTER alignment makes x the horizontal middle.
        new Canvas(edited).drawText(text, edited.getWidth() / 2f, edited.getHeight() / 2f, paint);
        setPage(edited);
    }

    /**
     * Scales the signature into the lower right corner, at most 40% of the width and 20% of the
     * height of the page.
     */
    private void drawSignature(String base64Png) {
        byte[] png = Base64.decode(base64Png, Base64.DEFAULT);
        Bitmap sign = BitmapFactory.decodeByteArray(png, 0, png.length);
        Bitmap edited = page.copy(Bitmap.Config.ARGB_8888, true);
        int w = edited.getWidth(), h = edited.getHeight(), margin = w / 20;
        // Example: a 1000x1500 page has margin 50. A 400x200 signature gets scale min(400/400,
        // 300/200) = 1, so dst is (550, 1250, 950, 1450).
        float scale = Math.min(w * 0.4f / sign.getWidth(), h * 0.2f / sign.getHeight());
        RectF dst = new RectF(w - margin - sign.getWidth() * scale, h - margin - sign.getHeight() * scale,
                w - margin, h - margin);
        // A null source rect draws the whole signature, stretched into dst; FILTER_BITMAP_FLAG
        // smooths the scaling.
        new Canvas(edited).drawBitmap(sign, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        setPage(edited);
    }

    private void savePage() {
        // The millisecond timestamp gives each save its own name, so earlier pages in the temp
        // folder are not overwritten.
        File file = new File(cs_SystemOperations.GetTempDirectory(), "page_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, "Page could not be saved", Toast.LENGTH_SHORT).show();
            // On failure the user stays here with the edits intact.
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        Intent intent = new Intent(this, cs_PhotoArrangeActivity.class);
        intent.putStringArrayListExtra(cs_Mediautils.ImagePath, paths);
        // This activity is not finished, so Back returns to the same edit state.
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves page unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TEXT && data != null) {
            // The extras are read by the cs_Utils keys; a missing colour falls back to black.
            drawText(data.getStringExtra(cs_Utils.NAME_BACK), data.getIntExtra(cs_Utils.TEXT_COLOR, Color.BLACK),
                    data.getStringExtra(cs_Utils.TEXT_FONT));
        } else if (requestCode == REQUEST_SIGNATURE && data != null) {
            drawSignature(data.getStringExtra("RESULT_STRING"));
        } else if (requestCode == REQUEST_ERASER && cs_EraserActivity.savedBitmap != null) {
            // The eraser's result comes through its static field, not through data.
            setPage(cs_EraserActivity.savedBitmap);
        }
    }
}
