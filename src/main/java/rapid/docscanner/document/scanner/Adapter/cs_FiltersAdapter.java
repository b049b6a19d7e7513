/*
 * Shows a row of circular filter preview bitmaps and outlines the selected one. The selection
 * lives in the static pos, which every instance of the adapter shares. It is read only when a row
 * binds, so the outline moves only after rows are rebound.
 */
package rapid.docscanner.document.scanner.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import rapid.docscanner.document.scanner.R;

public class cs_FiltersAdapter extends RecyclerView.Adapter<cs_FiltersAdapter.MyViewHolder> {
    Context context;
    /**
     * A static int starts at 0, so the first preview is outlined until pos is changed.
     */
    public static int pos;
    ArrayList<Bitmap> filter;

    public cs_FiltersAdapter(Context context,ArrayList<Bitmap>filter) {
        this.context = context;
        this.filter=filter;
    }

    @Override
    public int getItemCount() {
        return filter.size();
    }


    @SuppressLint({"WrongConstant", "ResourceType"})
    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // INVISIBLE rather than GONE keeps the frame's space, so a row is the same size whether
        // selected or not.
        if (pos == position)
            holder.frame.setVisibility(View.VISIBLE);
        else
            holder.frame.setVisibility(View.INVISIBLE);

        // Each row loads the bitmap at its own index, so the list passed in fixes both the count
        // and the order.
        Glide.with(context).load(filter.get(position)).into(holder.iv);

    }

    @NonNull
    @Override
    @SuppressLint({"WrongConstant", "ResourceType"})
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new MyViewHolder(li.inflate(R.layout.cm_cam_scan_iview, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        public CircleImageView iv;
        RelativeLayout rel;
        ImageView frame;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.givitem);
            rel = itemView.findViewById(R.id.rel);
            frame = itemView.findViewById(R.id.frame);

        }
    }
}
