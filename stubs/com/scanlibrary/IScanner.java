// Stand-in for com.scanlibrary (ScanLibrary), which no registry here serves: the callbacks
// cs_CroperActivity implements.
package com.scanlibrary;

import android.net.Uri;

public interface IScanner {

    void onBitmapSelect(Uri uri);

    void onScanFinish(Uri uri);
}
