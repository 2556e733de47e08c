/*
 * Runs the FFMPEG helper's join, crop and frame-extraction calls on real media made by the system
 * ffmpeg in a temporary folder. Latches wait on the asynchronous callbacks, and ffprobe then
 * measures the output. Each Java lambda returns null to satisfy the callback type it is passed as.
 */
package g3.videoeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FFMPEGTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Encodes a one-second 96x64 test pattern to H.264, and the exit-code check makes a missing or
     * failing ffmpeg fail the test here.
     */
    private File clip(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=size=96x64:rate=25:duration=1", "-c:v", "libx264", "-pix_fmt", "yuv420p", f.getPath())
                .start().waitFor());
        return f;
    }

    @Test
    public void joinFileVideoConcatenatesAndAFailureReachesOnFail() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File out = new File(tmp.getRoot(), "joined.mp4");
        // The latch counts two events: the join's success and the crop's failure, and both calls
        // are started before the wait.
        CountDownLatch done = new CountDownLatch(2);
        AtomicBoolean failed = new AtomicBoolean();
        // An empty path sits between the two one-second clips, and the 2-second expectation below
        // shows that it adds no length.
        FFMPEG.INSTANCE.joinFileVideo(activity, new ArrayList<>(Arrays.asList(clip("a.mp4").getPath(), "", clip("b.mp4").getPath())),
                out.getPath(), () -> { done.countDown(); return null; }, () -> null);
        // Cropping a file that does not exist must end in the failure callback, because the
        // success callback here counts nothing.
        FFMPEG.INSTANCE.cropVideo(new File(tmp.getRoot(), "missing.mp4").getPath(), tmp.getRoot() + "/c.mp4",
                new android.graphics.Rect(0, 0, 10, 10), () -> null, () -> { failed.set(true); done.countDown(); return null; });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertTrue(failed.get());
        // ffprobe prints only the container duration, as a bare number in seconds.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out.getPath()).start();
        assertEquals(2.0, Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim()), 0.1);
    }

    @Test
    public void cropMp3KeepsTheSpanFromStartToEnd() throws Exception {
        File song = new File(tmp.getRoot(), "song.mp3");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=40", song.getPath()).start().waitFor());
        File out = new File(tmp.getRoot(), "cut.mp3");
        CountDownLatch done = new CountDownLatch(1);
        // Cutting 10000 to 20000 ms from the 40-second tone should leave 10 seconds, within half a
        // second.
        FFMPEG.INSTANCE.cropMp3(song.getPath(), out.getPath(), 10000, 20000, () -> { done.countDown(); return null; }, () -> null);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out.getPath()).start();
        assertEquals(10.0, Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim()), 0.5);
    }

    @Test
    public void extractBitmapFromVideoReportsAFailure() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        // A missing input should reach the failure callback within 30 seconds.
        FFMPEG.INSTANCE.extractBitmapFromVideo(new File(tmp.getRoot(), "missing.mp4").getPath(), tmp.getRoot().getPath(),
                () -> null, () -> { failed.countDown(); return null; });
        assertTrue(failed.await(30, TimeUnit.SECONDS));
    }
}
