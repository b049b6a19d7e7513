/*
 * Shows a list of apps in a RecyclerView, one row per cs_AppListModel with a scrolling title and a
 * thumbnail loaded by Glide. Tapping a row's download text hands that app's title and app URL to
 * the CatSelectListener given by the owner. The list can be swapped later through
 * setNewCatDataList, which redraws every row.
 */
package rapid.docscanner.document.scanner.MoreApps.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import rapid.docscanner.document.scanner.MoreApps.Model.cs_AppListModel;
import rapid.docscanner.document.scanner.R;

public class cs_AppAdapter extends RecyclerView.Adapter<cs_AppAdapter.MyviewHolder> {

    Context context;
    ArrayList<cs_AppListModel> newCatDataList;
    public CatSelectListener catSelectListener;

    public cs_AppAdapter(Context context, ArrayList<cs_AppListModel> newCatDataList, CatSelectListener catSelectListener) {
        this.context = context;
        this.newCatDataList = newCatDataList;
        this.catSelectListener = catSelectListener;

    }

    /**
     * The int argument is not used; the method only replaces the list and redraws all rows.
     */
    public void setNewCatDataList(ArrayList<cs_AppListModel> newCatDataList, int n) {
        this.newCatDataList = newCatDataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyviewHolder holder, final int position) {

        holder.txtName.setText(newCatDataList.get(position).getTitle());
        // Marquee scrolling only runs while the TextView is selected, so setSelected(true) is what
        // starts a long title moving.
        holder.txtName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.txtName.setSelected(true);
        // centerCrop fills the ImageView; main_logo shows until the thumbnail arrives.
        Glide.with(context).load(newCatDataList.get(position).getThumb_url()).apply(RequestOptions.centerCropTransform()).placeholder(R.drawable.main_logo).into(holder.imgLogo);

        holder.txtdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, a tap only redraws the list.
                if (catSelectListener != null) {
                    catSelectListener.onCatSelectListener(newCatDataList.get(position).getTitle(), newCatDataList.get(position).getApp_url());
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return newCatDataList != null ? newCatDataList.size() : 0;
    }

    public class MyviewHolder extends RecyclerView.ViewHolder {

        public TextView txtName,txtdownload ;
        ImageView imgLogo;

        public MyviewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtdownload = itemView.findViewById(R.id.txtdownload);
            imgLogo = itemView.findViewById(R.id.imgLogo);
        }
    }

    /**
     * Callback for the download tap.
     */
    public interface CatSelectListener {
        /**
         * Receives the tapped app's title first and its app URL second.
         */
        public void onCatSelectListener(String title, String appUrl);
    }
}
