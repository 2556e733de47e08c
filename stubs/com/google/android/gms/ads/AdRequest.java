// Stand-in for the Google Mobile Ads SDK (not available here): an ad request (no targeting options are used).
package com.google.android.gms.ads;

public class AdRequest {
    /** No ad could be served for the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
