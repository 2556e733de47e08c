// Stand-in for mobile-ffmpeg (not served by any registry): see FFprobe.
package com.arthenica.mobileffmpeg;

import java.util.List;

public class MediaInformation {
    private final String duration;
    private final List<StreamInformation> streams;

    MediaInformation(String duration, List<StreamInformation> streams) {
        this.duration = duration;
        this.streams = streams;
    }

    /** Seconds, as text ("5.000000"); null if unknown. */
    public String getDuration() {
        return duration;
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }
}
