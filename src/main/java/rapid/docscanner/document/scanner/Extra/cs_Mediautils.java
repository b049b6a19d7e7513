/*
 * Keeps an int and an image path in static fields.
 */
package rapid.docscanner.document.scanner.Extra;

public class cs_Mediautils {

    public static int btn = 0;

    public  static  String ImagePath = null;
}
