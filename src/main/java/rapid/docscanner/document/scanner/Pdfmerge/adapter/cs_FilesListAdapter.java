/*
 * Backs the selection ListView with the activity's file models, newest first, and keeps each
 * model's checked flag in step with its checkbox. The constructor sorts the passed list in place,
 * so the activity's files list takes the same order, and it registers the adapter as
 * cs_SelectForMerge's select-all callback. Each checkbox tap flips its model, works out whether
 * every file is now checked, and posts that result as a what = 1 message to the activity's
 * handler. Rows also show the file size and a modification time, labelled Today or Yesterday when
 * it falls on those days.
 */
package rapid.docscanner.document.scanner.Pdfmerge.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import rapid.docscanner.document.scanner.Pdfmerge.activity.cs_SelectForMerge;
import rapid.docscanner.document.scanner.Pdfmerge.model.cs_MultiFileModel;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_Utility;
import rapid.docscanner.document.scanner.R;

public class cs_FilesListAdapter extends BaseAdapter implements cs_SelectForMerge.SelectAllFiles {

    public ArrayList<cs_MultiFileModel> files;
    public Handler handlerCheckAll;
    private final Activity activity;


    public cs_FilesListAdapter(Activity activity, ArrayList<cs_MultiFileModel> files, Handler handlerCheckAll) {
        // Newest files first
        Collections.sort(files, (s1, s2) -> Long.valueOf(s2.getFile().lastModified()).compareTo(Long.valueOf(s1.getFile().lastModified())));

        this.activity = activity;
        this.files = files;
        this.handlerCheckAll = handlerCheckAll;
        cs_SelectForMerge.setOnSelectAllClickListener(this);
    }

    public int getCount() {
        return files.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the model; code that needs the file must index files
        // directly.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.row_files, parent, false);
            holder.filename = view.findViewById(R.id.filename);
            holder.checkBox = view.findViewById(R.id.checkbox);
            holder.size = view.findViewById(R.id.filesize);
            holder.modified = view.findViewById(R.id.modified);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.filename.setText(files.get(position).getFile().getName());
        // The listener is set on every bind because rows are recycled. It captures this position,
        // so it toggles the model of the row currently shown.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                files.get(position).setChecked(!files.get(position).isChecked());
                boolean isAllSelected = false;
                int i = 0;
                // The loop stops with false at the first unchecked file, and ends true only when
                // every file is checked. Checked, checked, unchecked gives false at index 2, and
                // an empty list gives false.
                while (true) {
                    if (i >= files.size()) {
                        break;
                    } else if (!files.get(i).isChecked()) {
                        isAllSelected = false;
                        break;
                    } else {
                        isAllSelected = true;
                        i++;
                    }
                }
                if (handlerCheckAll != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = isAllSelected;
                    handlerCheckAll.sendMessage(msg);
                }
            }
        });
        // Set after the listener; setChecked does not fire an OnClickListener, so rebinding a row
        // never toggles its model.
        holder.checkBox.setChecked(files.get(position).isChecked());

        holder.size.setText(cs_Utility.getFileSize(files.get(position).getFile()));

        String date = "";
        SimpleDateFormat formatter = new SimpleDateFormat("dd,MMM yyyy HH:mm");
        SimpleDateFormat formatter3 = new SimpleDateFormat("dd/MMM/yyyy");
        SimpleDateFormat formatter2 = null;
        Date da = new Date(files.get(position).getFile().lastModified());
        // Today and yesterday are compared as day-month-year strings, so the time of day plays no
        // part; subtracting one day through Calendar handles month and year rollover.
        String todayDateStr = formatter3.format(new Date());
        Date date2 = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date2);
        cal.add(Calendar.DATE, -1);
        String yesDateStr = formatter3.format(cal.getTime());
        formatter2 = new SimpleDateFormat(" HH:mm");

        String fnTmp = formatter3.format(da);

        // Files from the same day read as "Today, " plus the hour and minute, and files from the
        // previous day as "Yesterday, ". Older files fall back to day, month name, year and time.
        if (todayDateStr.equalsIgnoreCase(fnTmp)) {
            date = "Today, " + formatter2.format(da);
        } else if (yesDateStr.equalsIgnoreCase(fnTmp)) {
            date = "Yesterday, " + formatter2.format(da);
        } else {
            date = formatter.format(da);
        }


        holder.modified.setText(date);
        return view;
    }

    /**
     * Sets every model to the same flag, then notifyDataSetChanged rebinds the visible rows so
     * their checkboxes match.
     */
    public void selectAll(boolean isAllSelected) {
        int i;
        if (isAllSelected) {
            for (i = 0; i < files.size(); i++) {
                files.get(i).setChecked(true);
            }
        } else {
            for (i = 0; i < files.size(); i++) {
                files.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        CheckBox checkBox;
        TextView filename;
        TextView modified;
        TextView size;

        private ViewHolder() {
        }
    }

}
