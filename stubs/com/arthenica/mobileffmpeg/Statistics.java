// Stand-in for mobile-ffmpeg (not served by any registry): progress of a run, read from ffmpeg's stats lines.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final long executionId;
    private final int time;

    public Statistics(long executionId, int time) {
        this.executionId = executionId;
        this.time = time;
    }

    public long getExecutionId() {
        return executionId;
    }

    /** Milliseconds of output written so far. */
    public int getTime() {
        return time;
    }
}
