// Stand-in for ExoPlayer (not on Maven Central in the versions used): a plain player, no decoding.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
