/*
 * Plain holder for one saved item: its display name, content uri and file path. Setters store
 * values as given, with no checks.
 */
package rapid.docscanner.document.scanner.Model;

import android.net.Uri;

public class cs_MyCreationModel {

    String name;
    Uri uri;
    String file_path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
