package bzlibs.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    public interface IBackground {
        /** Runs on a background thread. */
        void doingBackground();

        /** Runs on the main thread after {@link #doingBackground()} returns. */
        void onCompleted();

        /** Runs on the main thread instead of onCompleted when doingBackground throws. */
        void onCancel();
    }

    private static ThreadUtils instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized ThreadUtils getInstance() {
        if (instance == null) instance = new ThreadUtils();
        return instance;
    }

    public void runBackground(IBackground task) {
        executor.execute(() -> {
            try {
                task.doingBackground();
                main.post(task::onCompleted);
            } catch (RuntimeException e) {
                main.post(task::onCancel);
            }
        });
    }

    public void runOnUI(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else main.post(runnable);
    }
}
