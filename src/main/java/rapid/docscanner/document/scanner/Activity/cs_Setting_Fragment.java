/*
 * Two single-choice dialogs write the chosen page size and compression into static fields of
 * cs_Constant_values, storing both the text and the index. Any screen that reads those fields
 * later sees the choice. This code does not persist them anywhere else.
 */
package rapid.docscanner.document.scanner.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

import rapid.docscanner.document.scanner.Extra.cs_Constant_values;
import rapid.docscanner.document.scanner.R;

/**
 * Settings panel shown over the home screen: the page size and image compression that
 * cs_PhotoArrangeActivity.convertPDF uses for the next PDF.
 */
public class cs_Setting_Fragment extends Fragment {
    /**
     * Clicking either text opens its dialog.
     */
    TextView page_size_txt, compression_txt;

    // The names convertPDF accepts, A4 (the default) first.
    static final String[] page_sizes = {"A4", "Fit image", "Custom Size", "LETTER", "NOTE", "LEGAL", "TABLOID",
            "A0", "A1", "A2", "A3", "A5", "A6", "A7", "A8", "A9", "A10",
            "B0", "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10"};
    /**
     * Quality steps of 10, kept as strings because the chosen string itself is stored.
     */
    static final String[] compressions = {"0", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100"};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        InitIds(view);
        InitListerns();
        return view;
    }

    private void InitIds(View view) {
        page_size_txt = view.findViewById(R.id.page_size_txt);
        compression_txt = view.findViewById(R.id.compression_txt);
    }

    private void InitListerns() {
        page_size_txt.setOnClickListener((View view) -> { pageSizeClick(view); });
        compression_txt.setOnClickListener((View view) -> { compressionClick(view); });
    }

    public void pageSizeClick(View view) {
        // indexOf preselects the stored value. A value not in the array gives -1, which
        // setSingleChoiceItems shows as nothing checked.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.page_size)
                .setSingleChoiceItems(page_sizes, Arrays.asList(page_sizes).indexOf(cs_Constant_values.page_sizee), (dialog, which) -> {
                    // The name and the index are set together and must stay in step, since which
                    // indexes page_sizes.
                    cs_Constant_values.page_sizee = page_sizes[which];
                    cs_Constant_values.select_page_size = which;
                    // Picking an item closes the dialog at once; there is no OK button.
                    dialog.dismiss();
                })
                .show();
    }

    public void compressionClick(View view) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.image_compression)
                .setSingleChoiceItems(compressions, Arrays.asList(compressions).indexOf(cs_Constant_values.compression), (dialog, which) -> {
                    // As with page size, the string and its index are written together.
                    cs_Constant_values.compression = compressions[which];
                    cs_Constant_values.select_image_quality = which;
                    dialog.dismiss();
                })
                .show();
    }
}
