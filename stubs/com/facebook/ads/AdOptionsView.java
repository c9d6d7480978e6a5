// Stand-in for Facebook Audience Network (com.facebook.ads.AdOptionsView): the AdChoices icon of a
// native ad; stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
