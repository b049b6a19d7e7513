/*
 * Holds app-wide mutable settings and selections in public static fields, with defaults of an "A4"
 * page size and a "0" compression.
 */
package rapid.docscanner.document.scanner.Extra;

import android.net.Uri;

public class cs_Constant_values {

 public static String file_path;

    public static Uri uri;

    public static String pdf_file_name;

    public static String page_sizee ="A4";

    public static boolean recy_flag = false;

    public static String compression ="0";

    public static int select_page_size = 0;
    public static int select_image_quality = 0;

}
