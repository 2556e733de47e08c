// Stand-in for the Google Mobile Ads SDK (not available here): no ad server answers, so it carries nothing.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {}
}
