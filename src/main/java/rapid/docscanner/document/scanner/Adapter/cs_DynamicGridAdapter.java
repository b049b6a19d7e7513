/*
 * Feeds the draggable grid of the dynamicgrid library. Each cell loads the image at its path with
 * Glide, and each cell's size is computed from the screen once, when its holder is made. Holders
 * are cached in the view's tag, so recycled views skip inflating and sizing.
 */
package rapid.docscanner.document.scanner.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import rapid.docscanner.document.scanner.R;

/**
 * Grid of image paths for reordering. The same list is handed to the base class.
 */
public class cs_DynamicGridAdapter extends BaseDynamicGridAdapter {

    Context mContext;

    /**
     * getView reads paths from this reference by position.
     */
    ArrayList<String> items;

    public cs_DynamicGridAdapter(Context context, ArrayList<String> items, int columnCount) {
        super(context, items, columnCount);
        mContext = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String imgPath = items.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // A null parent drops the root layout params from the XML. Sizes are set in ViewHolder
            // instead.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.rearrange_items, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled views carry the holder set when they were inflated, already sized.
            holder = (ViewHolder) convertView.getTag();
        }
        // Glide replaces any earlier request on this recycled ImageView, so a reused cell does not
        // show the previous path's image.
        Glide.with(mContext).load(imgPath).into(holder.image);


        return convertView;
    }

    /**
     * Inner, not static, because it reads mContext to size the cell.
     */
    private class ViewHolder {
        public ImageView image;
        CardView card;

        private ViewHolder(View view) {
            image = view.findViewById(R.id.image);
            card=view.findViewById(R.id.card);
            // Scaled from a 1080x1920 reference screen. On 720x1280: w = 500*720/1080 = 333 and h
            // = 500*1280/1920 = 333. Integer division truncates.
            int w = 500 * mContext.getResources().getDisplayMetrics().widthPixels / 1080;
            int h = 500 * mContext.getResources().getDisplayMetrics().heightPixels / 1920;
            // These params belong to the card, so the card's size is fixed regardless of the
            // image's own size.
            LinearLayout.LayoutParams rel_btn = new LinearLayout.LayoutParams(w,h);

            // Margins are raw pixels and are not scaled with the screen.
            rel_btn.setMargins(10,10,40,15);
            card.setLayoutParams(rel_btn);

            // The image gets the card's own size.
            LinearLayout.LayoutParams rel_image = new LinearLayout.LayoutParams( w, h);
            image.setLayoutParams(rel_image);
        }
    }
}
