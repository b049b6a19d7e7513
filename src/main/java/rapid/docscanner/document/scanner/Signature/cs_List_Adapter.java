package rapid.docscanner.document.scanner.Signature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import rapid.docscanner.document.scanner.R;

/**
 * Lists the pen size labels, one pen_size_item row each, with the label shown in size_text.
 */
public class cs_List_Adapter extends ArrayAdapter<String> {

    String[] text_sizes;
    Context c;

    cs_List_Adapter(Context c, String[] text_sizes) {
        super(c, R.layout.pen_size_item, R.id.size_text, text_sizes);
        this.text_sizes = text_sizes;
    }

    @Override
    public int getCount() {
        // The row count comes from the array given to the constructor, so that array must not be
        // null.
        return text_sizes.length;
    }

    @Override
    public View getView(int pos, View v, ViewGroup par) {


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused and only gets its text set. attachToRoot is false because the
        // ListView adds the returned row itself. par is passed only so the row's layout params
        // resolve.
        if (v == null) v = inflater.inflate(R.layout.pen_size_item, par, false);
        TextView txt = v.findViewById(R.id.size_text);


        txt.setText(text_sizes[pos]);
        return v;
    }
}
