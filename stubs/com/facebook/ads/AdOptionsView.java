/* Plain stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): every load answers onError (no fill) on the main thread. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * The ad, layout and icon size are ignored, so no AdChoices icon appears, unlike in the SDK
     * view.
     */
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout, Orientation orientation, int iconSizeDp) {
        super(context);
        setOrientation(orientation == Orientation.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }
}
