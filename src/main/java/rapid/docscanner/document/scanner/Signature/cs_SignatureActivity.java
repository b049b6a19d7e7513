/*
 * Lets the user draw a signature on an InkView and hands it back to the calling activity as a
 * Base64 string. onCreate wires four controls: a color picker that sets the pen color, an erase
 * button that clears the canvas, a size dialog that scales the stroke width range, and a save
 * button. Saving encodes the drawing as PNG, stores the string in cs_Utils.path and in the result
 * Intent under RESULT_STRING, then finishes. min_w and max_w act as fixed 1X widths, while
 * var_min_w and var_max_w hold the currently scaled ones.
 */
package rapid.docscanner.document.scanner.Signature;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.simplify.ink.InkView;

import java.io.ByteArrayOutputStream;

import rapid.docscanner.document.scanner.Model.cs_Utils;
import rapid.docscanner.document.scanner.R;

public class cs_SignatureActivity extends AppCompatActivity {

    Context context;

    cs_MyPreference csMyPreference;
    ImageView pen_size_btn, pen_clr_btn, er_btn;
    LinearLayout parent_layout;
    boolean check_pen = false;
    /**
     * These base widths are never reassigned; the size dialog multiplies them rather than the
     * current values, so sizes do not compound.
     */
    float max_w = 4, min_w = 1;
    Button pen_save_btn;
    InkView ink;
    Bitmap signatureBitmap;
    /**
     * Static, so the count is shared by every instance of this activity in the process.
     */
    static int sign_maker_save = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_sig_layout);

        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the color to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_back_color));
        }
        context = this;
        csMyPreference = cs_MyPreference.getInstance(this);

        parent_layout = findViewById(R.id.parent_layout);
        pen_size_btn = findViewById(R.id.pen_size_btn);
        pen_clr_btn = findViewById(R.id.pen_clr_btn);
        er_btn = findViewById(R.id.er_btn);
        pen_save_btn = findViewById(R.id.pen_save_btn);
        ink = findViewById(R.id.ink);
        ink.setColor(Color.BLACK);
        ink.setMinStrokeWidth(min_w);
        ink.setMaxStrokeWidth(max_w);


        // Start the scaled widths at 1X so they match what the InkView was just given.
        var_min_w = min_w;
        var_max_w = max_w;
        ink.addListener(new InkView.InkListener() {
            @Override
            public void onInkDraw() {

            }

            @Override
            public void onInkClear() {

            }
        });
        //**************** BRUSH CLR
        pen_clr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });


        //**************** ERASE
        er_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ink.clear();

                cs_SignatureActivity.sign_maker_save++;
            }
        });
        //**************** BRUSH SIZE
        pen_size_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.size_of_brush_dilg);
                dialog.show();

                final ListView listview = dialog.findViewById(R.id.listview);

                // Rows show the labels from sizes, and the tapped row's position picks the
                // multiplier.
                listview.setAdapter(new cs_List_Adapter(context, sizes));

                listview.setOnItemClickListener((adapterView, itemView, position, l) -> {
                    // Example: tapping "3X" gives position 2, so min becomes 3 * 1 = 3 and max 3 *
                    // 4 = 12.
                    var_min_w = (position + 1) * min_w;
                    var_max_w = (position + 1) * max_w;
                    // When check_pen is set, min and max are both the scaled maximum, giving one
                    // fixed width instead of a range.
                    if (check_pen) {

                        ink.setMinStrokeWidth(var_max_w);
                        ink.setMaxStrokeWidth(var_max_w);
                    } else {
                        ink.setMinStrokeWidth(var_min_w);
                        ink.setMaxStrokeWidth(var_max_w);
                    }
                    dialog.dismiss();
                });
            }
        });

        //**************** PEN SAVE
        pen_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank canvas is not returned; the toast shows and the activity stays open.
                if (ink.isViewEmpty()) {
                    Toast.makeText(context, "Please Maker Signature First", Toast.LENGTH_SHORT).show();
                } else {

                    signatureBitmap = ink.getBitmap();
                    Intent resultIntent = new Intent();
                    // The assignment stores the encoded string in cs_Utils.path and passes the
                    // same string as the extra; it encodes a fresh getBitmap result, not
                    // signatureBitmap.
                    resultIntent.putExtra("RESULT_STRING", cs_Utils.path = BitMapToString(ink.getBitmap()));
                    // RESULT_OK plus the intent lets the caller's result handler read
                    // RESULT_STRING once finish closes this screen.
                    setResult(RESULT_OK, resultIntent);
                    finish();

                }
            }
        });




    }

    /**
     * Index 0 to 4 maps to multipliers 1 to 5 in the size handler.
     */
    String[] sizes = {"1X", "2X", "3X", "4X", "5X"};
    /**
     * Field initializers run at construction, before onCreate, so the values onCreate assigns
     * replace these zeros.
     */
    float var_max_w = 0, var_min_w = 0;


    /**
     * Only the OK button applies a color; live selection changes and cancel leave the pen color as
     * it was.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        ink.setColor(selectedColor);

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show();
    }

    /**
     * PNG is lossless and keeps transparency, so the quality argument does not change the output;
     * Base64.DEFAULT inserts line breaks, so the reader must decode with matching flags.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }


}
