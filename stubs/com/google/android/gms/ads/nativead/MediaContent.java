// Stand-in for the Google Mobile Ads SDK (not available here): the media of a native ad.
package com.google.android.gms.ads.nativead;

public interface MediaContent {
    boolean hasVideoContent();
}
