// Stand-in for mobile-ffmpeg (not served by any registry): media information from the system's /usr/bin/ffprobe.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FFprobe {
    /** Null when the file can't be read as media. */
    public static MediaInformation getMediaInformation(String path) {
        try {
            // Only the container duration and each stream's type, width and height are read.
            // mobile-ffmpeg's MediaInformation also carries format, bitrate, codec names and tags.
            Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=codec_type,width,height", "-of", "default=nw=1", path)
                    .redirectInput(new File("/dev/null")).redirectErrorStream(true).start();
            String duration = null;
            List<StreamInformation> streams = new ArrayList<>();
            StreamInformation stream = null;
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    int eq = line.indexOf('=');
                    if (eq < 0) continue;
                    String key = line.substring(0, eq), value = line.substring(eq + 1);
                    if (key.equals("codec_type")) {
                        stream = new StreamInformation(value);
                        streams.add(stream);
                    } else if (key.equals("width") && stream != null) {
                        stream.width = Long.parseLong(value);
                    } else if (key.equals("height") && stream != null) {
                        stream.height = Long.parseLong(value);
                    } else if (key.equals("duration") && !value.equals("N/A")) {
                        duration = value;
                    }
                }
            }
            if (p.waitFor() != 0 || streams.isEmpty()) return null;
            return new MediaInformation(duration, streams);
        } catch (Exception e) {
            return null;
        }
    }
}
