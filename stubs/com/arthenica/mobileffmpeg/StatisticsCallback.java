// Stand-in for mobile-ffmpeg (not served by any registry): see FFmpeg.
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
