/* Plain stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): every load answers onError (no fill) on the main thread. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    /**
     * Shows nothing, unlike the SDK view, which displays the ad's media or icon.
     */
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
