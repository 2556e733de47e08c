/*
 * Streams a URL into the app's cache directory on a background thread and reports progress, the
 * saved path or failure through Kotlin function callbacks posted to the main looper. Downloads
 * from every instance share one single-thread executor, so they run one after another in
 * submission order.
 */
package g3.videoeditor.videomaker.intromaker.data.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Downloads a link into the cache folder; the callbacks run on the main thread. */
public class DownloadFile {
    /**
     * Static, so a second download waits until the one before it finishes.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Function1<String, Unit> onSuccess;
    private final Function1<Integer, Unit> onProgress;
    private final Function0<Unit> onFail;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadFile(Context context, Function1<String, Unit> onSuccess, Function1<Integer, Unit> onProgress, Function0<Unit> onFail) {
        this.context = context.getApplicationContext();
        this.onSuccess = onSuccess;
        this.onProgress = onProgress;
        this.onFail = onFail;
    }

    /** Saves {@code link} as {@code <cache>/<name><extension>} and hands its path to onSuccess. */
    public void download(String link, String name, String extension) {
        // The target path is fixed before the task runs. FileOutputStream overwrites any existing
        // file of that name.
        File out = new File(context.getCacheDir(), name + extension);
        executor.execute(() -> {
            try {
                // For a status of 400 or above, getInputStream throws, which lands in the catch
                // and reports failure.
                HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                    // getContentLengthLong is -1 when no length is sent. Example: total 200000 and
                    // done 8192 give 819200 / 200000 = 4 percent, computed in long so done * 100
                    // cannot overflow int.
                    long total = conn.getContentLengthLong(), done = 0;
                    byte[] buffer = new byte[8192];
                    int n, last = -1;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // A post is made only when the whole percent changes, not once per 8 KB
                        // buffer. With an unknown length, only a single 0 is posted, since last
                        // starts at -1.
                        if (percent != last) {
                            last = percent;
                            main.post(() -> onProgress.invoke(percent));
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                main.post(() -> onSuccess.invoke(out.getAbsolutePath()));
            } catch (Exception e) {
                // The partial file is removed so a truncated download is not left under the final
                // name before onFail runs.
                out.delete();
                main.post(onFail::invoke);
            }
        });
    }
}
