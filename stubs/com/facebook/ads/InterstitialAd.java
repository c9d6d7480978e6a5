// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAd): ads never fill: loadAd
// reports onError(AdError.NO_FILL) on the main looper, isAdLoaded is false and show shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** False: there is no loaded ad to show. */
    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
