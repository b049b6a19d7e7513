/*
 * Lists font file names and previews each one in its own typeface, loaded from the app's assets at
 * strroot followed by the name. Rows are recycled through a ViewHolder kept in the row view's tag.
 */
package rapid.docscanner.document.scanner.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import rapid.docscanner.document.scanner.R;

public class cs_TextStyleAdapter extends ArrayAdapter {
    private int layId;
    private String[] strlist;
    private Context context;
    AssetManager assmang;
    String strroot;

    public cs_TextStyleAdapter(Context context, int layId, String[] strlist, String strroot) {
        super(context, layId, strlist);
        this.layId = layId;
        this.context = context;
        this.strlist = strlist;
        this.assmang = context.getAssets();
        this.strroot = strroot;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            convertView = ((Activity) context).getLayoutInflater().inflate(layId, parent, false);
            holder = new ViewHolder();
            holder.demotxt = convertView.findViewById(R.id.txtdemo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // For strroot fonts/ and name a.ttf the asset path is fonts/a.ttf; if loading fails,
            // the error is printed and the text keeps whatever typeface the recycled view already
            // had.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), strroot + strlist[position]);
            holder.demotxt.setTypeface(typeface);
            // Stores the full asset path on the TextView's own tag, separate from the row view's
            // tag that holds the ViewHolder.
            holder.demotxt.setTag(strroot + strlist[position]);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        TextView demotxt;
    }
}
