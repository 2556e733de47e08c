// Stand-in for mobile-ffmpeg (not served by any registry): see FFprobe.
package com.arthenica.mobileffmpeg;

public class StreamInformation {
    private final String type;
    Long width;
    Long height;

    StreamInformation(String type) {
        this.type = type;
    }

    /** "video", "audio", ... */
    public String getType() {
        return type;
    }

    public Long getWidth() {
        return width;
    }

    public Long getHeight() {
        return height;
    }
}
