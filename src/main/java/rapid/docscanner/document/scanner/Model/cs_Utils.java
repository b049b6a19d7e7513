/*
 * Shared static values: three string keys, each equal to its own name, plus a path and a bitmap
 * that any class can read or replace.
 */
package rapid.docscanner.document.scanner.Model;

import android.graphics.Bitmap;

public class cs_Utils {

    public static String NAME_BACK = "NAME_BACK";
    public static String TEXT_FONT = "TEXT_FONT";
    public static String TEXT_COLOR = "TEXT_COLOR";

    public static String path;

    public static Bitmap firstBitmap;

}
