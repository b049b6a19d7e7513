/*
 * Read-only holder with no setters, so values come only from deserialization. Both urls are kept
 * as plain strings.
 */
package rapid.docscanner.document.scanner.MoreApps.Model;

/**
 * One entry of the other-apps list; Gson fills the fields from the server's JSON by name.
 */
public class cs_AppListModel {

    String title;
    String thumb_url;
    String app_url;

    public String getTitle() {
        return title;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getApp_url() {
        return app_url;
    }
}
