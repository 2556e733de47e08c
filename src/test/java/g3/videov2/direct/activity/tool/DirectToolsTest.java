package g3.videov2.direct.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import g3.videoeditor.ConfigCameraG;
import g3.videoeditor.R;
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity;
import java.io.File;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DirectToolsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File out;
    private File input;

    @Before
    public void setUp() throws Exception {
        out = tmp.newFolder("out");
        ConfigCameraG.setFolderSave(out.getPath());
        input = ToolMedia.video(tmp.getRoot(), "in.mp4", "160x120", 3, true);
    }

    private <T extends BasePlayVideoActivity> T open(Class<T> tool) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), tool)
                .putExtra("INTENT_VIDEO_PATH", input.getPath());
        T activity = Robolectric.buildActivity(tool, intent).setup().get();
        ToolMedia.waitFor(() -> activity.getMSimpleExoPlayer() != null);
        return activity;
    }

    /** Save, wait for the tool to close, return the path it handed back. */
    private String save(Activity activity) throws Exception {
        activity.findViewById(R.id.baseVideoBtnSave).performClick();
        ToolMedia.waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("INTENT_SUCCESS_VIDEO_PATH");
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void trimmerKeepsTheRangeBetweenTheHandles() throws Exception {
        DirectTrimmerActivity activity = open(DirectTrimmerActivity.class);
        View timeline = activity.findViewById(R.id.trimTimeLine);
        // Start handle from 0 s to just past 1 s of the 3 s clip: the kept range is 1..3 s.
        float handle = 12 * activity.getResources().getDisplayMetrics().density;
        float second = (timeline.getWidth() - 2 * handle) / 3f;
        drag(timeline, handle, handle + second * 1.1f);
        String path = save(activity);
        assertTrue(path, path.startsWith(out.getPath() + "/Direct_Trimmer_") && path.endsWith(".mp4"));
        assertEquals(2.0, ToolMedia.duration(path), 0.15);
        assertEquals("video,audio", ToolMedia.probe(path, "stream=codec_type"));
    }
}
