// Stand-in for Facebook Audience Network (com.facebook.ads.AdError): why an ad did not load; the
// stand-in ads only ever fail with NO_FILL.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
