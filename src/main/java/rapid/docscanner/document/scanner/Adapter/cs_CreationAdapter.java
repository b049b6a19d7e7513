/*
 * Lists saved PDF files in a RecyclerView and shows each row's name, last-modified time and
 * thumbnail. It also handles taps on the row and on its edit, share and delete icons. Thumbnails
 * come from one of two sources, chosen once by chker: each bind either renders page 0 of the file
 * through Pdfium via getBitmap and openFile, or takes the bitmap at the same index in logoss.
 * Renaming happens here on disk through a dialog. Share and delete go to the constructor's
 * callbacks, and a row tap goes to whatever app handles PDFs.
 */
package rapid.docscanner.document.scanner.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import rapid.docscanner.document.scanner.Activity.cs_MainActivity;
import rapid.docscanner.document.scanner.Extra.cs_RenameInterfase;
import rapid.docscanner.document.scanner.Interface.cs_Delete_interface;
import rapid.docscanner.document.scanner.Interface.cs_Share_interface;
import rapid.docscanner.document.scanner.Model.cs_MyCreationModel;
import rapid.docscanner.document.scanner.R;

public class cs_CreationAdapter extends RecyclerView.Adapter<cs_CreationAdapter.MyViewHolder> {
    public final Activity activity;
    ArrayList<cs_MyCreationModel> csMyCreationModelArrayList;
    cs_Share_interface csShare_interface;
    cs_Delete_interface csDelete_interface;
    /**
     * Every bind overwrites this with its row's path, so after binding it holds the last-bound
     * row, not any particular one.
     */
    String file_path;
    cs_RenameInterfase cs_renameInterfase;
    /**
     * True means each bind renders a thumbnail from the file itself; false means logoss supplies
     * the thumbnails by position.
     */
    boolean chker;
    /**
     * When chker is false, this list must have an entry for every index of the model list, or
     * binding throws IndexOutOfBoundsException.
     */
    ArrayList<Bitmap> logoss = new ArrayList<>();

    public cs_CreationAdapter(Activity activity, ArrayList<cs_MyCreationModel> csMyCreationModelArrayList, ArrayList<Bitmap> logoss, cs_Share_interface csShare_interface, cs_Delete_interface csDelete_interface,boolean chker) {
        this.activity = activity;
        this.csMyCreationModelArrayList = csMyCreationModelArrayList;
        this.csShare_interface = csShare_interface;
        this.csDelete_interface = csDelete_interface;
        // The activity must be a cs_MainActivity, or this cast throws ClassCastException during
        // construction.
        this.cs_renameInterfase = (cs_MainActivity) activity;
        this.chker=chker;
        this.logoss = logoss;
    }


    public cs_MyCreationModel getItem(int position) {
        return csMyCreationModelArrayList.get(position);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.mycreation_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        cs_MyCreationModel csMyCreationModel = csMyCreationModelArrayList.get(position);
        file_path = csMyCreationModel.getFile_path();
        if(chker)
        {
            // The page is rendered here, on the binding thread, before Glide receives the bitmap.
            Glide.with(activity)
                    .load(getBitmap(new File(file_path)))
                    .into(holder.image_pdf);
        }
        else
        {
            Glide.with(activity)
                    .load(logoss.get(position))
                    .into(holder.image_pdf);
        }
        // hh is a 12-hour field paired with the a marker, so 14:05 shows as 02:05 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        // lastModified returns 0 for a file that no longer exists, so the row shows the epoch time
        // instead of failing.
        String currentDateandTime = sdf.format(new Date(new File(file_path).lastModified()));
        holder.date.setText(currentDateandTime);
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.update_file_name);
                dialog.findViewById(R.id.close_iv).setOnClickListener(view -> dialog.dismiss());
                final EditText editText = dialog.findViewById(R.id.editTextRename);
                dialog.findViewById(R.id.btnRename).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String newName = editText.getText().toString();
                            // Only a completely empty entry is rejected; a name of spaces alone
                            // passes on to the checks below.
                            if (newName.equalsIgnoreCase("")) {
                                editText.setError("Please input file name");
                                return;
                            }
                            // Keeps only the last path segment, so /x/scan.pdf gives scan.pdf.
                            String filePath = csMyCreationModel.getFile_path().substring(csMyCreationModel.getFile_path().lastIndexOf("/") + 1);
                            // Both old and new files are resolved in the folder file_path names,
                            // the one the list reads.
                            File myl= new File(csMyCreationModel.getFile_path());

                            // The typed name always gets .pdf appended, so typing report targets
                            // report.pdf in the same folder.
                            File myl2 = new File(myl.getParentFile(), newName+".pdf");

                            // The current name without ".pdf" and the name of any other file in
                            // the folder are rejected, and so is a rename the file system refuses.
                            String temp = StringUtils.substringBeforeLast(filePath, ".pdf");
                            // For scan.pdf the stripped name is scan, so typing scan is refused; a
                            // name with no .pdf suffix is compared whole.
                            if(temp.equals(newName) || myl2.exists())
                            {
                                editText.setError("File Already exist with this name");
                            }
                            else if (!myl.renameTo(myl2)) {
                                editText.setError("File could not be renamed");
                            }
                            else {
                                dialog.dismiss();
                                notifyDataSetChanged();
                            }

                            // Runs in every branch, including after an error.
                            cs_renameInterfase.OnRenameClick();
                        }catch (Exception e)
                        {
                            // Any exception while renaming is printed, and the dialog stays open.
                            e.printStackTrace();
                        }


                    }
                });

                editText.requestFocus();
                // The text field is focused first, so the keyboard is asked to appear for it as
                // soon as the dialog shows.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Starts from the window's current attributes, so only width, height, gravity and
                // animation are overridden.
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.windowAnimations = R.style.DialogAnimation;
                dialog.getWindow().setAttributes(layoutParams);
                // A transparent window background means only the inflated layout's own drawing is
                // visible.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            }
        });
        holder.f_name.setText(csMyCreationModel.getName());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at the position captured when this row was bound.
                File pdfPath = new File(csMyCreationModelArrayList.get(position).getFile_path());
                Intent target = new Intent(Intent.ACTION_VIEW);
                Uri apkURI = Uri.fromFile(pdfPath);
                target.setDataAndType(apkURI, "application/pdf");
                // NO_HISTORY keeps the viewer activity off the back stack once the user leaves it.
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                try {
                    // On a device with no PDF handler this throws, and the user sees a toast
                    // instead of a crash.
                    activity.startActivity(target);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "No app found to open this file", Toast.LENGTH_SHORT).show();
                }
            }
        });


        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either callback may be null, and the tap is then ignored; the receiver gets the
                // position captured at bind time.
                if (csShare_interface != null) {
                    csShare_interface.onShare(position);
                }
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (csDelete_interface != null) {
                    csDelete_interface.onDelete(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return csMyCreationModelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView f_name;
        ImageView share, delete,edit;
        TextView date;
        ImageView image_pdf;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            f_name = itemView.findViewById(R.id.f_name);
            share = itemView.findViewById(R.id.share);
            delete = itemView.findViewById(R.id.delete);
            edit = itemView.findViewById(R.id.edit);
            date = itemView.findViewById(R.id.date);
            image_pdf = itemView.findViewById(R.id.image_pdf);
        }
    }

    /**
     * Renders page 0 at its size in points, so one point becomes one pixel. Returns null for a
     * file that is gone and on IOException; the descriptor is closed on every path.
     */
    public Bitmap getBitmap(File file) {
        PdfiumCore pdfiumCore = new PdfiumCore(activity);
        // try-with-resources accepts a null resource and skips closing it, so a null from openFile
        // reaches the check below.
        try (ParcelFileDescriptor descriptor = openFile(file)) {
            if (descriptor == null) {
                return null;
            }
            PdfDocument pdfDocument = pdfiumCore.newDocument(descriptor);
            // Page 0 is opened before its size is read or it is rendered.
            pdfiumCore.openPage(pdfDocument, 0);

            // An A4 page of 595 by 842 points yields a 595 by 842 pixel bitmap.
            int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
            int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);

            // RGB_565 uses half the memory of ARGB_8888 at slightly lower quality
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // Fills the whole bitmap from its top-left corner at the full page size.
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, 0, 0, 0, width, height);
            pdfiumCore.closeDocument(pdfDocument);
            return bitmap;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the file read-only; if it cannot be opened, the error is printed and null is returned,
     * which getBitmap turns into a null thumbnail.
     */
    public static ParcelFileDescriptor openFile(File file) {
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
