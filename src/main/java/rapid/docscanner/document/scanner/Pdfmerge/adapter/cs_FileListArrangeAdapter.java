/*
 * Shows the chosen files as a reorderable RecyclerView list and applies the drag and swipe
 * callbacks it receives through cs_SwipeAndDragHelper.ActionCompletionContract. setList stores the
 * caller's list itself, so moves and removals change that same list and the caller sees the new
 * order. Pressing a row starts a drag through touchHelper, which the owner supplies with
 * setTouchHelper.
 */
package rapid.docscanner.document.scanner.Pdfmerge.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import rapid.docscanner.document.scanner.Pdfmerge.model.cs_FilesModel;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_SwipeAndDragHelper;
import rapid.docscanner.document.scanner.R;

public class cs_FileListArrangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements cs_SwipeAndDragHelper.ActionCompletionContract {
    public ItemTouchHelper touchHelper;
    private List<cs_FilesModel> csFilesModelList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_file_arrange_item, parent, false));
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((FilesViewHolder) holder).filenameTV.setText(csFilesModelList.get(position).getFileName());
        ((FilesViewHolder) holder).pdf_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN on the row starts a drag, and returning false leaves the
                // event unconsumed. setTouchHelper must have been called before any row is
                // touched.
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                cs_FileListArrangeAdapter.this.touchHelper.startDrag(holder);
                return false;
            }
        });
    }

    /**
     * Reports zero until setList has supplied a list.
     */
    public int getItemCount() {
        if (csFilesModelList == null) {
            return 0;
        }
        return csFilesModelList.size();
    }

    /**
     * Replaces the whole list and redraws every row, since there is no per-item change to report.
     */
    public void setList(List<cs_FilesModel> csFilesModelList) {
        this.csFilesModelList = csFilesModelList;
        notifyDataSetChanged();
    }

    public void onViewMoved(int oldPosition, int newPosition) {
        // The item is copied, removed, then reinserted at the target index. Moving index 0 to 2 in
        // [A, B, C] gives [B, C] and then [B, C, A], which matches the single notifyItemMoved
        // call.
        cs_FilesModel csFilesModel = new cs_FilesModel(csFilesModelList.get(oldPosition));
        csFilesModelList.remove(oldPosition);
        csFilesModelList.add(newPosition, csFilesModel);
        notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * A swiped file is dropped from the shared list, so it leaves the set being arranged.
     */
    public void onViewSwiped(int position) {
        csFilesModelList.remove(position);
        notifyItemRemoved(position);
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * Row views are looked up once per inflated row and reused when the row is rebound.
     */
    public class FilesViewHolder extends RecyclerView.ViewHolder {
        TextView filenameTV;
        ImageView reorderView;
        RelativeLayout pdf_view;

        FilesViewHolder(View itemView) {
            super(itemView);
            filenameTV = itemView.findViewById(R.id.filename);
            reorderView = itemView.findViewById(R.id.imageview_reorder);
            pdf_view = itemView.findViewById(R.id.pdf_view);
        }
    }
}
