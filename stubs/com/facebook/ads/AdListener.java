/* Plain stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): every load answers onError (no fill) on the main thread. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
