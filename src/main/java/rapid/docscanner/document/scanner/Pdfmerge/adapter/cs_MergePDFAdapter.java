/*
 * Shows saved merge records from cs_DatabaseHandler as RecyclerView rows and moves each one
 * through a status string: "0" failed (retry icon), "1" queued, "2" merging, "3" finished (info
 * menu). Binding a "1" row whose sources exist creates a Handler in initPDFMerging and starts
 * cs_MergeFilesAsyncTask with it. That handler's messages move the record to "2", to "3", or back
 * to "0" through onFail, and each change is redrawn with notifyItemChanged. Only "2" stays
 * unsaved; the other status changes are written to the database. Taps on finished rows open the
 * output through openBook, and records whose files have vanished are deleted and reported to the
 * static Count listener.
 */
package rapid.docscanner.document.scanner.Pdfmerge.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import rapid.docscanner.document.scanner.Pdfmerge.cs_DatabaseHandler;
import rapid.docscanner.document.scanner.Pdfmerge.model.cs_MergePDFModel;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_MergeFilesAsyncTask;
import rapid.docscanner.document.scanner.Pdfmerge.utility.cs_Utility;
import rapid.docscanner.document.scanner.R;

public class cs_MergePDFAdapter extends RecyclerView.Adapter<cs_MergePDFAdapter.MyViewHolder> {
    /**
     * Static, so one listener is shared by every adapter instance; it is called after a record has
     * been removed from both the list and the database.
     */
    public static Count count;

    public interface Count {
        void count();
    }

    public static void setCountPass(Count count) {
        cs_MergePDFAdapter.count = count;
    }

    /**
     * Each task started in onBindViewHolder receives the handler that initPDFMerging made just
     * before, so a running task keeps its own handler even after this field is replaced for a
     * later merge.
     */
    private Handler mainHandler = new Handler();
    public final Activity activity;
    public cs_DatabaseHandler csDatabaseHandler;
    /**
     * Loaded once in the constructor; every later removal or status change edits this list and the
     * database together, and indexes in it are the adapter positions.
     */
    public List<cs_MergePDFModel> conversionsList;


    public cs_MergePDFAdapter(Activity activity) {
        this.activity = activity;
        this.csDatabaseHandler = new cs_DatabaseHandler(activity);
        conversionsList = csDatabaseHandler.getAllConversions();
    }

    @Override
    public int getItemCount() {
        return conversionsList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so a row's id changes when an earlier row is removed.
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_convert, parent, false));
    }

    /**
     * Looks up the row views once per inflated item_convert layout so that each bind can reset and
     * reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rowRelativeLayout;

        LinearLayout iconsLinearLayout;
        LinearLayout fileNameLinearLayout;

        TextView filenameTV;
        TextView msgTV;
        ProgressBar mergingProgress;

        ImageView retryIV;
        ImageView infoIV;

        MyViewHolder(View itemView) {
            super(itemView);

            rowRelativeLayout = itemView.findViewById(R.id.row_convert_file);
            iconsLinearLayout = itemView.findViewById(R.id.leftLayout);
            fileNameLinearLayout = itemView.findViewById(R.id.filenameLL);
            filenameTV = itemView.findViewById(R.id.filename);
            msgTV = itemView.findViewById(R.id.msg);
            mergingProgress = itemView.findViewById(R.id.merge_progress);
            retryIV = itemView.findViewById(R.id.retry_iv);
            infoIV = itemView.findViewById(R.id.info_iv);
        }
    }

    /**
     * Opens the merged output with a FileProvider content URI and a read grant. If the output file
     * is gone, the record is instead deleted from the database and the list, and the listener is
     * told. Only ActivityNotFoundException is caught, and it shows a toast.
     */
    public void openBook(cs_MergePDFModel file) {
        try {
            File book = new File(file.getToPath());
            if (!book.exists()) {
                final int indexOf = this.conversionsList.indexOf(file);
                this.csDatabaseHandler.deleteConversion(file.getId());
                cs_Utility.ToastMassage(activity, "File does not exist !!!");
                // Looking the record up again by index yields the same position that indexOf
                // returned above.
                int positionInList = this.conversionsList.indexOf(this.conversionsList.get(indexOf));
                this.conversionsList.remove(positionInList);
                notifyItemRemoved(positionInList);
                // Rebinds every row after the removed one because their click listeners hold the
                // position from their last bind. For example, after removing row 2 of 5, the old
                // row 3 becomes row 2 but would still act on index 3 until it is rebound.
                notifyItemRangeChanged(positionInList, this.conversionsList.size());
                if (count!=null)
                count.count();
            } else {
                Uri bookUri = FileProvider.getUriForFile(activity, "rapid.docscanner.document.scanner.provider", book);
                // The provider supplies the MIME type for this URI, so the chosen viewer depends
                // on the file's type.
                String mimeType = activity.getContentResolver().getType(bookUri);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(bookUri, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            cs_Utility.ToastMassage(activity, "No app found to open this file !!!");
        }
    }

    /**
     * Resets the views a recycled holder may still show, then configures the row by status; an
     * unrecognised status keeps the reset state. All listeners set below capture this bind's
     * position.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        String status = conversionsList.get(position).getStatus();

        holder.filenameTV.setText(new File(conversionsList.get(position).getToPath()).getName());
        // The reset runs first so a holder reused from a "0" or "3" row does not keep its retry
        // icon, info icon, enabled layouts or colour.
        holder.msgTV.setTextColor(activity.getResources().getColor(R.color.black));
        holder.retryIV.setVisibility(View.GONE);
        holder.mergingProgress.setVisibility(View.GONE);
        holder.infoIV.setVisibility(View.GONE);
        holder.iconsLinearLayout.setEnabled(false);
        holder.fileNameLinearLayout.setEnabled(false);

        // Status "0" is a failed merge: the text is shown in colorPrimary and the retry icon is
        // offered.
        if (status.equalsIgnoreCase("0")) {
            holder.msgTV.setText(activity.getResources().getString(R.string.retry_file));
            holder.msgTV.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            holder.retryIV.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("1")) {
            holder.msgTV.setText(activity.getResources().getString(R.string.merging_file));
            holder.mergingProgress.setVisibility(View.VISIBLE);

            // initPDFMerging must run before the task is built. It replaces mainHandler, and the
            // task receives whichever handler is current at construction. A bind of a row with
            // status "1" whose sources exist starts a merge and marks the row "2" in memory, so a
            // rebind before the task's first message starts no second merge.
            if (cs_Utility.checkExistFiles(conversionsList.get(position).getFromPath())) {
                initPDFMerging(conversionsList.get(position));
                conversionsList.get(position).setStatus("2");
                new cs_MergeFilesAsyncTask(conversionsList.get(position), mainHandler).execute();
            }

        } else if (status.equalsIgnoreCase("2")) {
            // The downloading text is written only when it is not already shown, so repeated binds
            // during a merge skip the setText.
            if (!holder.msgTV.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.downloading_file)))
                holder.msgTV.setText(activity.getResources().getString(R.string.downloading_file));
            holder.mergingProgress.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("3")) {
            // There are three cases. If both the source and the output exist, the text reads as
            // the output size, then "from", then the source size. If only the output exists, just
            // its size is shown. If there is no output, a warning appears in colorPrimary. Here
            // getFromPath is read as a single file.
            if (new File(conversionsList.get(position).getFromPath()).exists() && new File(conversionsList.get(position).getToPath()).exists()) {
                String f1size = cs_Utility.getFileSize(new File(conversionsList.get(position).getFromPath()));
                String f2size = cs_Utility.getFileSize(new File(conversionsList.get(position).getToPath()));
                holder.msgTV.setText(f2size + " from " + f1size);
                holder.msgTV.setTextColor(activity.getResources().getColor(R.color.black));
            } else if (!new File(conversionsList.get(position).getFromPath()).exists() && new File(conversionsList.get(position).getToPath()).exists()) {
                String f1size = cs_Utility.getFileSize(new File(conversionsList.get(position).getToPath()));
                holder.msgTV.setText(f1size);
            } else {
                holder.msgTV.setText("File does not exist");
                holder.msgTV.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }

            holder.retryIV.setVisibility(View.GONE);
            holder.mergingProgress.setVisibility(View.GONE);
            holder.infoIV.setVisibility(View.VISIBLE);
            // Layouts are enabled only for finished rows, so only those rows respond to taps that
            // reach openBook.
            holder.iconsLinearLayout.setEnabled(true);
            holder.fileNameLinearLayout.setEnabled(true);
        }

        holder.retryIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the sources are missing, the record is dropped as in openBook. Otherwise,
                // when a network is connected, the record goes back to "1", is saved, and is
                // rebound, and that bind starts a new merge.
                if (!cs_Utility.checkExistFiles(conversionsList.get(position).getFromPath())) {
                    csDatabaseHandler.deleteConversion(conversionsList.get(position).getId());
                    conversionsList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, conversionsList.size());
                    cs_Utility.ToastMassage(activity, activity.getString(R.string.file_not_found));
                    count.count();
                } else {
                    if (cs_Utility.isNetworkConnected(activity)) {
                        conversionsList.get(position).setStatus("1");
                        csDatabaseHandler.updateConversion(conversionsList.get(position));
                        notifyItemChanged(position);
                    } else {
                        cs_Utility.ToastMassage(activity, activity.getString(R.string.no_internet));
                    }
                }
            }
        });

        holder.infoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu appears only while the output file exists; otherwise the tap does
                // nothing.
                if (new File(conversionsList.get(position).getToPath()).exists()) {
                    PopupMenu popup = new PopupMenu(activity, holder.infoIV);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.first_menu, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @SuppressLint("WrongConstant")
                        public boolean onMenuItemClick(MenuItem item) {
                            // Opening repeats the existence check and the content-URI intent used
                            // by openBook, but catches the missing-viewer error locally.
                            if (item.getItemId() == R.id.open) {
                                File book = new File(conversionsList.get(position).getToPath());
                                if (book.exists()) {
                                    Uri bookUri = FileProvider.getUriForFile(activity, "rapid.docscanner.document.scanner.provider", book);
                                    String mimeType = activity.getContentResolver().getType(bookUri);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(bookUri, mimeType);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    try {
                                        activity.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        cs_Utility.ToastMassage(activity, "No app found to open this file !!!");
                                    }
                                }
                            } else if (item.getItemId() == R.id.share) {
                                // Sharing sends the output's content URI through a chooser, both
                                // as the stream and as the text extra.
                                File shareFile = new File(conversionsList.get(position).getToPath());
                                Uri uri = FileProvider.getUriForFile(activity, "rapid.docscanner.document.scanner.provider", shareFile);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("application/" + cs_Utility.getFileExtension(shareFile));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                                intent.putExtra(Intent.EXTRA_TEXT, uri);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setType("application/*");
                                activity.startActivity(Intent.createChooser(intent, "Share with..."));
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            }
        });
        holder.iconsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the icon area and the name area open the record bound at this position.
                openBook(conversionsList.get(position));
            }
        });

        holder.fileNameLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(conversionsList.get(position));
            }
        });


    }

    /**
     * Marks the record failed, saves that, and rebinds its row, which then shows the retry icon.
     * The record is found by indexOf, so it must still be in conversionsList.
     */
    public void onFail(cs_MergePDFModel file) {
        int fileLocation = conversionsList.indexOf(file);
        file.setStatus("0");
        csDatabaseHandler.updateConversion(file);
        conversionsList.set(fileLocation, file);
        notifyItemChanged(fileLocation);
    }

    /**
     * Builds a handler for one record. Its callback runs on the looper of the thread calling
     * onBindViewHolder, so the notify calls happen there. It locates the record with indexOf on
     * each message because earlier rows may have been removed since the merge began.
     */
    private void initPDFMerging(final cs_MergePDFModel convertedFile) {
        mainHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                int fileLocation = conversionsList.indexOf(convertedFile);
                // A what of 4 means the merge is running; this "2" is kept in memory only and is
                // not written to the database.
                if (message.what == 4) {
                    convertedFile.setStatus("2");
                    conversionsList.set(fileLocation, convertedFile);
                    notifyItemChanged(fileLocation);
                    return true;
                } else if (!new File(convertedFile.getToPath()).exists() || !message.obj.toString().equalsIgnoreCase("done")) {
                    if (message.obj.toString().equalsIgnoreCase("memory")) {
                        cs_Utility.ToastMassage(activity, "You selected files are large and your device has less memory to do merging !!!");
                        onFail(convertedFile);
                        return true;
                    }
                    onFail(convertedFile);
                    return true;
                } else {
                    // On success the "3" status is saved so the row stays finished after the list
                    // is reloaded from the database.
                    convertedFile.setStatus("3");
                    csDatabaseHandler.updateConversion(convertedFile);
                    conversionsList.set(fileLocation, convertedFile);
                    notifyItemChanged(fileLocation);
                    return true;
                }

            }
        });
    }
}
