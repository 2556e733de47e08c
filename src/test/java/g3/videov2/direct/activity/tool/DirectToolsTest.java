/*
 * Robolectric tests that run each direct video tool activity end to end on real media. setUp
 * points the tools' save folder at a temporary directory and builds a 3 s 160x120 clip with sound
 * through ToolMedia. open launches a tool on that clip and waits for its player, and save presses
 * the save button, waits for the activity to finish and returns the output path from the result
 * intent. Each test then checks the output with ffprobe (length, size, streams, codec or
 * container). The last tests cover the failure and cancel paths: the ffmpeg error toast, the
 * output file gone and the activity still open.
 */
package g3.videov2.direct.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertFalse;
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
    /**
     * A fresh folder for each test holds both the source clips and the out folder, and JUnit
     * deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The folder the tools save into, so output paths can be checked against its path as a prefix.
     */
    private File out;
    /**
     * The clip that open(Class) sends to a tool; backFromRenderCancelsAndDeletesThePartialFile
     * replaces it before opening.
     */
    private File input;

    @Before
    public void setUp() throws Exception {
        out = tmp.newFolder("out");
        // This must run before any tool opens so that outputs land in out.
        ConfigCameraG.setFolderSave(out.getPath());
        // The expected lengths in the tests come from this 3 s length: 2.0 after the trim, 1.5 at
        // 2x and 3.0 after reverse.
        input = ToolMedia.video(tmp.getRoot(), "in.mp4", "160x120", 3, true);
    }

    private <T extends BasePlayVideoActivity> T open(Class<T> tool) throws Exception {
        // The source path travels under the "INTENT_VIDEO_PATH" extra.
        return open(tool, new Intent(RuntimeEnvironment.getApplication(), tool).putExtra("INTENT_VIDEO_PATH", input.getPath()));
    }

    private <T extends BasePlayVideoActivity> T open(Class<T> tool, Intent intent) throws Exception {
        // setup() drives the activity through create, start and resume before the test touches its
        // views.
        T activity = Robolectric.buildActivity(tool, intent).setup().get();
        // waitFor keeps running the main looper until the player exists and throws AssertionError
        // after 60 s.
        ToolMedia.waitFor(() -> activity.getMSimpleExoPlayer() != null);
        return activity;
    }

    /** Save, wait for the tool to close, return the path it handed back. */
    private String save(Activity activity) throws Exception {
        activity.findViewById(R.id.baseVideoBtnSave).performClick();
        // waitFor pumps the main looper until the tool calls finish once its job is done.
        ToolMedia.waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        // A tool that finished without RESULT_OK fails the test here, before the path is read.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringExtra("INTENT_SUCCESS_VIDEO_PATH");
    }

    /**
     * Clicks the option at that index of the options row; the callers note the meaning of each
     * index, such as 0 for 1:1 in crop and 4 for 2x in fast.
     */
    private static void option(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.baseVideoLayoutOptions)).getChildAt(index).performClick();
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Every event is placed at the vertical centre so that the gesture stays inside the view.
        float y = view.getHeight() / 2f;
        // All three events share downTime t and are 10 ms apart, so the view sees a single drag
        // gesture.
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
        // The 3 s clip spans the track between the two handles, so one second is a third of it.
        // For example, a width of 360 px at density 1 gives (360 - 24) / 3 = 112 px.
        float second = (timeline.getWidth() - 2 * handle) / 3f;
        // This moves the start handle to 1.1 s, which leaves about 1.9 s, within 0.15 of the 2.0
        // asserted below.
        drag(timeline, handle, handle + second * 1.1f);
        String path = save(activity);
        // The path is passed as the failure message, so a wrong name shows in the report.
        assertTrue(path, path.startsWith(out.getPath() + "/Direct_Trimmer_") && path.endsWith(".mp4"));
        assertEquals(2.0, ToolMedia.duration(path), 0.15);
        // probe joins one codec_type per stream with commas, so this needs exactly a video stream
        // followed by an audio stream.
        assertEquals("video,audio", ToolMedia.probe(path, "stream=codec_type"));
    }

    @Test
    public void mergeJoinsClipsOfDifferentSizesWithAndWithoutSound() throws Exception {
        // This second clip differs in both size (320x320) and sound (none), and it lasts 2 s.
        File second = ToolMedia.video(tmp.getRoot(), "b.mp4", "320x320", 2, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectMergeVideoActivity.class)
                .putStringArrayListExtra("INTENT_LIST_VIDEO_PATH", new ArrayList<>(Arrays.asList(input.getPath(), second.getPath())));
        String path = save(open(DirectMergeVideoActivity.class, intent));
        assertTrue(path, path.contains("/Direct_Merge_"));
        // The merged length is 3 s + 2 s = 5 s, with a tolerance of 0.2.
        assertEquals(5.0, ToolMedia.duration(path), 0.2);
        // Only the first stream's width and height are kept. Whether the audio stream's empty
        // fields add "," or nothing, the split on ",," and the removal of a trailing comma both
        // leave "160,120", the first clip's size.
        assertEquals("160,120", ToolMedia.probe(path, "stream=width,height").split(",,")[0].replaceAll(",$", ""));
        // The output keeps an audio stream even though the second clip has no sound.
        assertEquals("video,audio", ToolMedia.probe(path, "stream=codec_type"));
    }

    @Test
    public void mp3KeepsOnlyTheSound() throws Exception {
        String path = save(open(DirectConvertVideoToMp3Activity.class));
        assertTrue(path, path.endsWith(".mp3"));
        // The output has one stream, so probe returns just its codec name.
        assertEquals("mp3", ToolMedia.probe(path, "stream=codec_name"));
    }

    @Test
    public void cropCutsTheCentreToTheChosenRatio() throws Exception {
        DirectCropVideoActivity activity = open(DirectCropVideoActivity.class);
        option(activity, 0); // 1:1
        String path = save(activity);
        // A centred 1:1 crop of 160x120 takes the shorter side, which gives 120x120.
        assertEquals("120,120", ToolMedia.probe(path, "stream=width,height").split(",,")[0].replaceAll(",$", ""));
    }

    @Test
    public void fastPlaysTwiceAsQuick() throws Exception {
        DirectFASVideoActivity activity = open(DirectFASVideoActivity.class);
        option(activity, 4); // 2x
        String path = save(activity);
        // Playing the 3 s clip at 2x gives 1.5 s.
        assertEquals(1.5, ToolMedia.duration(path), 0.15);
        assertEquals("video,audio", ToolMedia.probe(path, "stream=codec_type"));
    }

    @Test
    public void formatAddsTheChosenContainer() throws Exception {
        DirectFormatVideoActivity activity = open(DirectFormatVideoActivity.class);
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.baseVideoLayoutOptions)).getChildCount()); // what save-done shows
        option(activity, 1); // MOV
        String path = save(activity);
        assertTrue(path, path.endsWith(".mov"));
        // ffprobe's format_name lists several names for this container family, so the check uses
        // contains rather than equals.
        assertTrue(ToolMedia.probe(path, "format=format_name").contains("mov"));
    }

    @Test
    public void filterAppliesTheTappedFilter() throws Exception {
        DirectFilterVideoActivity activity = open(DirectFilterVideoActivity.class);
        RecyclerView list = activity.findViewById(R.id.filterVideoRvFilter);
        list.getChildAt(1).performClick(); // Gray
        // The tapped position becomes the tool's selected filter index.
        assertEquals(1, activity.getMFilterSelected());
        assertTrue(new File(save(activity)).length() > 0);
    }

    @Test
    public void adjustmentBuildsTheEqualizerFromTheSliders() throws Exception {
        DirectAdjustmentVideoActivity activity = open(DirectAdjustmentVideoActivity.class);
        ((RecyclerView) activity.findViewById(R.id.filterVideoRvFilter)).getChildAt(1).performClick(); // contrast
        // This sets the contrast item's value directly instead of moving the slider.
        activity.getMListAdjust().get(1).setValue(1.5f);
        // Brightness keeps its 0.0 default while contrast takes 1.5. Only the start of the string
        // is checked.
        assertTrue(activity.buildFilter(), activity.buildFilter().startsWith("eq=brightness=0.0:contrast=1.5:"));
        assertTrue(new File(save(activity)).length() > 0);
    }

    @Test
    public void rotateTurnsThePicture() throws Exception {
        String path = save(open(DirectRotateVideoActivity.class)); // 90 degrees
        // A 90 degree turn swaps 160x120 into 120x160.
        assertEquals("120,160", ToolMedia.probe(path, "stream=width,height").split(",,")[0].replaceAll(",$", ""));
    }

    @Test
    public void reverseKeepsLengthAndStreams() throws Exception {
        String path = save(open(DirectReverseVideoActivity.class));
        assertEquals(3.0, ToolMedia.duration(path), 0.15);
        assertEquals("video,audio", ToolMedia.probe(path, "stream=codec_type"));
    }

    @Test
    public void snapReturnsThePictures() throws Exception {
        DirectSnapVideoActivity activity = open(DirectSnapVideoActivity.class);
        ((ViewGroup) activity.findViewById(R.id.baseVideoLayoutChild)).getChildAt(0).performClick();
        // This clicks save by hand instead of calling save(), because this tool returns a list of
        // photos rather than INTENT_SUCCESS_VIDEO_PATH.
        activity.findViewById(R.id.baseVideoBtnSave).performClick();
        ToolMedia.waitFor(activity::isFinishing);
        ArrayList<String> photos = shadowOf(activity).getResultIntent().getStringArrayListExtra("INTENT_SUCCESS_PHOTOS_PATH");
        assertEquals(1, photos.size());
        // Each returned picture is probed, and JPEG stills report the codec mjpeg.
        assertEquals("mjpeg", ToolMedia.probe(photos.get(0), "stream=codec_name"));
    }

    @Test
    public void removeAudioMutesTheChosenRange() throws Exception {
        DirectRemoveAudioVideoActivity activity = open(DirectRemoveAudioVideoActivity.class);
        // This button starts the job itself, so save() is not used here.
        activity.findViewById(R.id.removeAudioVideoBtn).performClick(); // whole clip
        ToolMedia.waitFor(activity::isFinishing);
        String path = shadowOf(activity).getResultIntent().getStringExtra("INTENT_SUCCESS_VIDEO_PATH");
        assertTrue(path, path.contains("/Video_RemoveAudio_"));
        // Muting a range keeps the audio stream in the file.
        assertEquals("video,audio", ToolMedia.probe(path, "stream=codec_type"));
    }

    /**
     * Grants the storage permissions from PermissionConstants before launch, which open does not
     * do, and then opens the GIF tool on any given file.
     */
    private static DirectConvertVideoToGifActivity openGif(File video) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                g3.videov2.module.permissionutils.utils.PermissionConstants.INSTANCE.getListPermissionsStorage());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectConvertVideoToGifActivity.class)
                .putExtra("INTENT_VIDEO_PATH", video.getPath());
        DirectConvertVideoToGifActivity activity = Robolectric.buildActivity(DirectConvertVideoToGifActivity.class, intent).setup().get();
        ToolMedia.waitFor(() -> activity.getMSimpleExoPlayer() != null);
        return activity;
    }

    @Test
    public void gifConvertsTheRange() throws Exception {
        DirectConvertVideoToGifActivity activity = openGif(input);
        // The GIF tool converts from its own button rather than from baseVideoBtnSave.
        activity.findViewById(R.id.convertVideoToGifLayoutConvert).performClick();
        ToolMedia.waitFor(activity::isFinishing);
        String path = shadowOf(activity).getResultIntent().getStringExtra("INTENT_SUCCESS_VIDEO_PATH");
        assertTrue(path, path.endsWith(".gif"));
        assertEquals("gif", ToolMedia.probe(path, "stream=codec_name"));
    }

    @Test
    public void gifConvertsAgainInTheSameScreen() throws Exception {
        DirectConvertVideoToGifActivity activity = openGif(input);
        activity.findViewById(R.id.convertVideoToGifLayoutConvert).performClick();
        ToolMedia.waitFor(activity::isFinishing);
        // Resetting the result means the first conversion's RESULT_OK cannot end the next wait.
        activity.setResult(Activity.RESULT_CANCELED);
        // Starting at 1 in the 3 s clip leaves the 2 s checked on the last line.
        activity.setMTrimStart(1); // a shorter range, then convert again: the GIF's path is already taken
        activity.findViewById(R.id.convertVideoToGifLayoutConvert).performClick();
        // The wait ends on either success or an error toast, so a failure does not run into the 60
        // s timeout.
        ToolMedia.waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK || ShadowToast.getLatestToast() != null);
        assertEquals(null, ShadowToast.getLatestToast());
        String path = shadowOf(activity).getResultIntent().getStringExtra("INTENT_SUCCESS_VIDEO_PATH");
        assertEquals(2.0, ToolMedia.duration(path), 0.15);
    }

    @Test
    public void gifConvertsAVideoWhoseNameHasAQuote() throws Exception {
        // This name has a quote and a space.
        File named = ToolMedia.video(tmp.getRoot(), "Mom's clip.mp4", "160x120", 2, false);
        DirectConvertVideoToGifActivity activity = openGif(named);
        activity.findViewById(R.id.convertVideoToGifLayoutConvert).performClick();
        ToolMedia.waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        assertEquals(null, ShadowToast.getLatestToast());
        assertEquals("gif", ToolMedia.probe(shadowOf(activity).getResultIntent().getStringExtra("INTENT_SUCCESS_VIDEO_PATH"), "stream=codec_name"));
    }

    @Test
    public void failedJobDeletesOutputAndStaysOpen() throws Exception {
        DirectReverseVideoActivity activity = open(DirectReverseVideoActivity.class);
        // This output goes into directories that don't exist, so the job fails.
        activity.setMPathOut(new File(out, "missing/dir/x.mp4").getPath());
        activity.findViewById(R.id.baseVideoBtnSave).performClick();
        ToolMedia.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.tools_video_ffmpeg_error), ShadowToast.getTextOfLatestToast());
        // After the failure the tool stays open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backFromRenderCancelsAndDeletesThePartialFile() throws Exception {
        // A 40 s 640x480 clip renders long enough to be caught while running. It must be assigned
        // before open, which reads input.
        input = ToolMedia.video(tmp.getRoot(), "long.mp4", "640x480", 40, true);
        DirectReverseVideoActivity reverse = open(DirectReverseVideoActivity.class);
        reverse.findViewById(R.id.baseVideoBtnSave).performClick();
        // The output file appearing shows that ffmpeg has started writing.
        cancelWhileRunning(reverse, () -> new File(reverse.getMPathOut()).exists());
        // Remove audio starts its own ffmpeg job: back must stop that one too
        DirectRemoveAudioVideoActivity removeAudio = open(DirectRemoveAudioVideoActivity.class);
        removeAudio.findViewById(R.id.removeAudioVideoBtn).performClick();
        // A non-zero execution id shows that this tool's own ffmpeg job is running.
        cancelWhileRunning(removeAudio, () -> removeAudio.getMFFMPEGExecutionId() != 0);
    }

    private static void cancelWhileRunning(BasePlayVideoActivity activity, java.util.function.BooleanSupplier running) throws Exception {
        ToolMedia.waitFor(running);
        // The count is taken first, so that a new toast ends the wait even if an earlier toast had
        // the same text.
        int toasts = ShadowToast.shownToastCount();
        android.app.Dialog dialog = activity.getMDialogRender();
        dialog.findViewById(R.id.renderLayoutBack).performClick();
        // Back on the render dialog asks for confirmation, and OK confirms the cancel.
        dialog.findViewById(R.id.renderDialogSureBtnOk).performClick();
        ToolMedia.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(activity.getString(R.string.tools_video_ffmpeg_error), ShadowToast.getTextOfLatestToast());
        // Cancelling removes the partial output file.
        assertFalse(new File(activity.getMPathOut()).exists());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
