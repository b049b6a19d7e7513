/*
 * Lets the user type a short text, choose a font from the bundled font assets and choose a colour,
 * then returns all three to the caller. A text watcher copies the input into a preview TextView. A
 * grid click sets the preview's typeface and stores the font's asset path in its tag, and the
 * colour dialog sets the preview's colour. On done, the preview's text, colour and tag become
 * result extras with RESULT_OK, while closing or going back finishes without setting a result.
 */
package rapid.docscanner.document.scanner.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import rapid.docscanner.document.scanner.Adapter.cs_TextStyleAdapter;
import rapid.docscanner.document.scanner.Model.cs_Utils;
import rapid.docscanner.document.scanner.R;

public class cs_HighlightActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView opencolor,cimg;
    Button doneimagebtn;
    TextView addtext,txtdemo;
    GridView adaptergridview;
    EditText edittext;
    FrameLayout banner_container;
    cs_TextStyleAdapter textstyleadapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highligh);
        // White status bar with the light-status-bar flag, so its icons are drawn dark and stay
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewId();

        setupAdapter();
    }

    private void findViewId() {
        addtext = findViewById(R.id.textadd);
        banner_container = findViewById(R.id.banner);
        edittext = findViewById(R.id.open_edtxt);
        cimg = findViewById(R.id.open_cimg);
        doneimagebtn = findViewById(R.id.open_img_done);
        opencolor = findViewById(R.id.open_opencolor);
        txtdemo = findViewById(R.id.open_txtsample);

        cimg.setOnClickListener(this);
        opencolor.setOnClickListener(this);
        doneimagebtn.setOnClickListener(this);
        edittext.addTextChangedListener(new textChangeListner());
    }

    private void setupAdapter() {
        adaptergridview = findViewById(R.id.open_stylegrid);
        try {
            // The adapter gets the file names under assets font/english together with their folder
            // prefix. If listing the assets fails, the error is printed and the grid is left
            // without an adapter.
            textstyleadapter = new cs_TextStyleAdapter(this, R.layout.font_text, getAssets().list("font/english"), "font/english/");
            adaptergridview.setAdapter(textstyleadapter);
            textstyleadapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The click listener is attached even when the adapter setup failed.
        adaptergridview.setOnItemClickListener(new gridViewListner());
    }

    @Override
    public void onClick(View v) {
        if (R.id.open_cimg == v.getId()) {
            onBackPressed();
            finish();
        } else if (R.id.open_img_done == v.getId()) {
            // Input made only of whitespace counts as empty, so nothing is returned and an error
            // is shown.
            if (edittext.getText().toString().trim().equals("")){
                edittext.setError("please enter text");
            } else {
                Intent resultIntent = new Intent();
                // The text is read from the preview, which the watcher keeps equal to the input.
                resultIntent.putExtra(cs_Utils.NAME_BACK,txtdemo.getText().toString().trim());
                resultIntent.putExtra(cs_Utils.TEXT_COLOR,txtdemo.getCurrentTextColor());
                // The tag holds the asset path of the chosen font, set by gridViewListner; an
                // empty tag is sent as an empty font.
                if (txtdemo.getTag().toString().equalsIgnoreCase("")){
                    resultIntent.putExtra(cs_Utils.TEXT_FONT, "");
                }else {
                    resultIntent.putExtra(cs_Utils.TEXT_FONT, txtdemo.getTag().toString());
                }
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        } else if (R.id.open_opencolor == v.getId()){
            showColorPicker();
        }
    }

    /**
     * The colour is applied only on ok. onColorSelected is empty, so moving the wheel changes
     * nothing, and cancel keeps the previous colour.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder.with(this)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) { }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        txtdemo.setTextColor(selectedColor);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onBackPressed() {
        // Closes without calling setResult.
        finish();
    }

    public class textChangeListner implements TextWatcher{

        textChangeListner() { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies the whole text after every edit, so the preview always matches the input.
            txtdemo.setText(""+s);
        }
    }

    public class gridViewListner implements AdapterView.OnItemClickListener {
        gridViewListner() { }

        @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TextView textView = view.findViewById(R.id.txtdemo);
            // The tapped cell's tag is used as an asset path, and Typeface.createFromAsset throws
            // if no font is found there.
            Typeface myCustomFont = Typeface.createFromAsset(getAssets(), textView.getTag().toString());
            txtdemo.setTypeface(myCustomFont);
            // Storing the path lets the done button return which font was chosen.
            txtdemo.setTag(""+textView.getTag().toString());
        }
    }

}
