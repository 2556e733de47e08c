// Stand-in for mobile-ffmpeg (not served by any registry): runs the system's /usr/bin/ffmpeg with the
// same arguments, split as mobile-ffmpeg splits a command string. No shell; stdin closed. Callbacks
// (statistics, then the return code) are delivered one at a time on a single background thread.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    static final String BINARY = "/usr/bin/ffmpeg";
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");
    private static final AtomicLong nextId = new AtomicLong(3000);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> cancelled = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> pending = new ConcurrentHashMap<>();
    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ffmpeg-callbacks");
        t.setDaemon(true);
        return t;
    });

    public static long executeAsync(String command, ExecuteCallback callback) {
        return executeAsync(parseArguments(command), callback);
    }

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long id = nextId.incrementAndGet();
        pending.put(id, true);
        Thread worker = new Thread(() -> {
            int rc = run(id, arguments);
            synchronized (FFmpeg.class) {
                pending.remove(id);
                if (cancelled.remove(id) != null) rc = Config.RETURN_CODE_CANCEL;
            }
            int code = rc;
            // Here the execute callback runs on the shared background thread, while
            // mobile-ffmpeg's executeAsync delivers it through an AsyncTask on the main thread.
            callbacks.execute(() -> callback.apply(id, code));
        }, "ffmpeg-" + id);
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    public static void cancel(long executionId) {
        synchronized (FFmpeg.class) {
            if (pending.containsKey(executionId)) cancelled.put(executionId, true);
            Process p = running.get(executionId);
            if (p != null) p.destroy();
        }
    }

    private static int run(long id, String[] arguments) {
        List<String> cmd = new ArrayList<>();
        cmd.add(BINARY);
        cmd.add("-nostdin");
        for (String a : arguments) cmd.add(a);
        Process p;
        synchronized (FFmpeg.class) {
            if (cancelled.containsKey(id)) return Config.RETURN_CODE_CANCEL;
            try {
                p = new ProcessBuilder(cmd).redirectInput(new File("/dev/null")).redirectErrorStream(true).start();
            } catch (IOException e) {
                return 1;
            }
            running.put(id, p);
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    Matcher m = TIME.matcher(line);
                    if (m.find()) {
                        // Only the output time is taken, from ffmpeg's printed time= text.
                        // mobile-ffmpeg's statistics come from inside the library and also carry
                        // frame number, fps, size, bitrate and speed, which this Statistics lacks.
                        String cs = (m.group(4) + "00").substring(0, 3);
                        int ms = ((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60
                                + Integer.parseInt(m.group(3))) * 1000 + Integer.parseInt(cs);
                        Statistics s = new Statistics(id, ms);
                        callbacks.execute(() -> Config.statistics(s));
                    }
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            return p.waitFor();
        } catch (IOException | InterruptedException e) {
            return 1;
        } finally {
            running.remove(id);
        }
    }

    /** Splits on spaces outside '…' and "…", drops the quotes and empty tokens. */
    static String[] parseArguments(String command) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        char quote = 0;
        for (char ch : command.toCharArray()) {
            if (quote != 0) {
                if (ch == quote) quote = 0;
                else cur.append(ch);
            } else if (ch == '\'' || ch == '"') {
                quote = ch;
            } else if (ch == ' ') {
                if (cur.length() > 0) out.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(ch);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }
}
