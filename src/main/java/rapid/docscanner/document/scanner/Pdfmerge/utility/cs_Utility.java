/*
 * Static helpers for the merge screens: splitting names and extensions, unique output naming
 * checked against both disk and stored jobs, readable sizes, a network check through GlobalClass,
 * and a recursive search by extension. Names and extensions split at the last dot, so "a.b.pdf"
 * becomes "a.b" plus "pdf".
 */
package rapid.docscanner.document.scanner.Pdfmerge.utility;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import rapid.docscanner.document.scanner.GlobalClass;
import rapid.docscanner.document.scanner.Pdfmerge.cs_DatabaseHandler;
import rapid.docscanner.document.scanner.Pdfmerge.model.cs_MultiFileModel;

public class cs_Utility {

    public static void ToastMassage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * "/x/report.pdf" gives "report".
     */
    public static String getFileName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: ".pdf" stays ".pdf".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Uses >= 0, unlike getFileName, so ".pdf" gives "pdf"; a name without a dot gives "".
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Returns path unchanged when no file and no stored job uses it. Otherwise "/x/a.pdf" becomes
     * the first of "/x/a(1).pdf", "/x/a(2).pdf", ... that is free in both.
     */
    public static String checkFileExist(cs_DatabaseHandler csDatabaseHandler, String path) {
        // A path counts as taken if either the disk or the job table has it.
        if (!new File(path).exists() && csDatabaseHandler.getCountToPath(path) == 0) {
            return path;
        }
        File file = new File(path);
        String base = file.getParent() + File.separator + getFileName(file);
        String extension = getFileExtension(file);
        int n = 1;
        String candidate;
        do {
            // With no extension, "/x/notes" becomes "/x/notes(1)", with no trailing dot.
            candidate = base + "(" + n + ")" + (extension.isEmpty() ? "" : "." + extension);
            n++;
        } while (new File(candidate).exists() || csDatabaseHandler.getCountToPath(candidate) > 0);
        return candidate;
    }

    /**
     * True when every one of the "&&&&&"-joined paths exists.
     */
    public static boolean checkExistFiles(String joinedPaths) {
        for (String path : joinedPaths.split("&&&&&")) {
            if (!new File(path).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 1536 bytes give "1.5 KB".
     */
    public static String getFileSize(File file) {
        long size = file.length();
        // File.length() is also 0 for a file that does not exist, so that shows as "0 B".
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // group is the whole part of log base 1024, capped at TB. For 5,000,000 bytes, group is 2
        // and 5,000,000/1,048,576 = 4.77, shown as "4.8 MB".
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static boolean isNetworkConnected(Context context) {
        // Relies on the application object being GlobalClass.
        return ((GlobalClass) context.getApplicationContext()).isOnline();
    }

    /**
     * Adds every file under dir, at any depth, whose extension is extension (any case).
     */
    public static void loadFileListMulti(String dir, ArrayList<cs_MultiFileModel> files, String extension) {
        File[] children = new File(dir).listFiles();
        // listFiles gives null for a path that is not a readable directory, which adds nothing.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Results are appended to the caller's list, which is never cleared here, in
                // whatever order listFiles returns.
                loadFileListMulti(child.getAbsolutePath(), files, extension);
            } else if (getFileExtension(child).equalsIgnoreCase(extension)) {
                files.add(new cs_MultiFileModel(child));
            }
        }
    }
}
