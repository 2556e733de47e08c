/*
 * Follows the video tools from their launcher buttons to the save-done screen, using real media
 * files. setUp starts the home and inserts two videos into the media store: an older 3 s 160x120
 * camera clip and a newer 2 s 320x240 clip in the app's save folder. ToolMedia then writes the
 * real files at the paths the store chose. runTool chains the steps a user goes through: tap,
 * picker, result back, tool, result back, save-done. next pops the last started intent between
 * steps. The tests check output names, durations, codecs and sizes with ToolMedia's probes, the
 * save-done controls and share intents, and which tool class each home button opens.
 */
package g3.videov2.direct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import g3.videoeditor.ConfigCameraG;
import g3.videoeditor.R;
import g3.videoeditor.activity.DirectSaveDoneActivity;
import g3.videoeditor.popup.PopupBackSaveDone;
import g3.videoeditor.popup.PopupVip;
import g3.videov2.direct.activity.tool.ToolMedia;
import g3.videov2.module.permissionutils.utils.PermissionConstants;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The video tools as a user reaches them: Home (or a save-done screen) → picker → tool → save-done. */
@RunWith(RobolectricTestRunner.class)
public class ToolPathTest {
    /**
     * A fresh home is started in each setUp; it is the launcher for the tools and the context for
     * the media store.
     */
    private DirectUiHomeActivity home;
    /**
     * The newer 2 s video in the app's save folder; tests that open save-done directly pass its
     * path.
     */
    private File saved;

    @Before
    public void setUp() throws Exception {
        // Grants the permission module's storage list on top of the two storage permissions that
        // startHome grants itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.INSTANCE.getListPermissionsStorage());
        home = HomeTestUtil.startHome();
        // The device's videos, in the media store: one from the camera, and a newer one the app saved.
        mediaVideo("DCIM/Camera/", "160x120", 3, 1000);
        // DATE_ADDED 2000 against 1000 makes this the newer row, so the picker lists it first.
        // Pick 0 is this 2 s clip and pick 1 the 3 s camera clip, as the trimmer (2 s) and joiner
        // (1,0 → 5 s, 160x120 first) results show.
        saved = mediaVideo("Movies/" + ConfigCameraG.DEFAULT_FOLDER_SAVE + "/", "320x240", 2, 2000);
        // Drops the intents the home started while launching, so next() only sees what the tests
        // tap.
        shadowOf(home).clearNextStartedActivities();
    }

    /** Adds a video to the media store as an app saving one does (the store names the file), then writes it. */
    private File mediaVideo(String folder, String size, double seconds, long dateAdded) throws Exception {
        // Only the relative path, display name and duration are given; the store decides the
        // actual file path.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.RELATIVE_PATH, folder);
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "video.mp4");
        row.put(MediaStore.Video.Media.DURATION, (long) (seconds * 1000));
        Uri uri = home.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // The values are cleared so the second call writes only DATE_ADDED, which the picker's
        // newest-first order depends on.
        row.clear();
        row.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        home.getContentResolver().update(uri, row, null, null);
        // The DATA column returns the absolute path the store assigned; ToolMedia.video then
        // creates a video of the given size and length there.
        try (Cursor c = home.getContentResolver().query(uri, new String[] {MediaStore.Video.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            return ToolMedia.video(file.getParentFile(), file.getName(), size, seconds, true);
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps a tool on [from], picks videos [picks] in the picker, runs [inTool] in the tool, and opens the save-done screen [from] starts. */
    private DirectSaveDoneActivity runTool(Activity from, int button, Consumer<Activity> inTool, int... picks) throws Exception {
        // The tap must start the video picker; the intent it used is kept so the result can be
        // routed back to it.
        click(from, button);
        IntentForResult toPicker = next(from);
        assertEquals(DirectPickVideoActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        DirectPickVideoActivity picker = Robolectric.buildActivity(DirectPickVideoActivity.class, toPicker.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.pickVideoRv);
        // Both setUp videos must be listed, because the picks below use child positions 0 and 1.
        assertEquals(2, list.getAdapter().getItemCount());
        // Picks are tapped in the given order; a single pick returns at once, while more than one
        // needs the Done button before the picker finishes.
        for (int i : picks) list.getChildAt(i).performClick();
        if (picks.length > 1) click(picker, R.id.pickVideoBtnDone);
        assertTrue(picker.isFinishing());
        // Hands the picker's result to from, as the system would when the picker closes.
        shadowOf(from).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        IntentForResult toTool = next(from);
        // The tool is started with request code 5001; its result is what makes from open
        // save-done.
        assertEquals(5001, toTool.requestCode);
        // The tool class is resolved from the intent's component name, so one helper serves every
        // tool.
        Activity tool = Robolectric.buildActivity(
                Class.forName(toTool.intent.getComponent().getClassName()).asSubclass(Activity.class), toTool.intent).setup().get();
        // The tool is used only once its player exists; the player is read by reflection because
        // the tool class is known only at run time.
        ToolMedia.waitFor(() -> player(tool) != null);
        inTool.accept(tool);
        // Saving works in the background, so the looper is pumped until the tool finishes itself.
        ToolMedia.waitFor(tool::isFinishing);
        shadowOf(from).receiveResult(toTool.intent, shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
        // After the tool's result, from is expected to start the save-done screen, which open
        // checks and starts.
        return open(next(from).intent);
    }

    /** The activity [from] started last (the started lists are then emptied). */
    private static IntentForResult next(Activity from) {
        // Prefers an activity started for result; a plain start is wrapped with request code -1
        // and no options. The lists are then cleared, so a later call can't return a stale intent.
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        if (next == null) next = new IntentForResult(shadowOf(from).getNextStartedActivity(), -1, null);
        shadowOf(from).clearNextStartedActivities();
        return next;
    }

    /**
     * A tool without a getMSimpleExoPlayer method fails the test with an AssertionError instead of
     * throwing a checked exception.
     */
    private static Object player(Activity tool) {
        try {
            return tool.getClass().getMethod("getMSimpleExoPlayer").invoke(tool);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the save-done screen and lets its preview come up (it waits a second). */
    private static DirectSaveDoneActivity open(Intent intent) {
        assertEquals(DirectSaveDoneActivity.class.getName(), intent.getComponent().getClassName());
        DirectSaveDoneActivity done = Robolectric.buildActivity(DirectSaveDoneActivity.class, intent).setup().get();
        // Waits 1100 ms, 100 ms past the one-second delay, so the delayed preview has surely
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return done;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void trimmerFromHomeOpensSaveDoneWithTheVideo() throws Exception {
        // Trims pick 0 (the 2 s clip) and saves it unchanged. The output lands in the gallery
        // folder with the Direct_Trimmer_ prefix and lasts about 2 s, within 0.15.
        DirectSaveDoneActivity done = runTool(home, R.id.uiHomeLayoutVideoTrimmer, t -> click(t, R.id.baseVideoBtnSave), 0);
        String path = done.getIntent().getStringExtra("KEY_PATH_VIDEO");
        assertTrue(path, path.startsWith(ConfigCameraG.fullPathFolderGalleryApp + "/Direct_Trimmer_"));
        assertEquals(2.0, ToolMedia.duration(path), 0.15);
        // When reached from a tool, the back button is hidden; the editor path at the end of the
        // share test shows it.
        assertEquals(View.GONE, visibility(done, R.id.btnBackSaveDone));
        assertEquals(path, text(done, R.id.uiSaveDoneTvPathSave));
        assertEquals(done.getString(R.string.ui_save_video_exported_successfully), text(done, R.id.uiSaveDoneTvSuccessfully));
        android.widget.VideoView video = done.findViewById(R.id.uiSaveDoneVideoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(path, shadowOf(video).getVideoURIString());
        // The shadow VideoView never prepares on its own, so the stored listener is called by hand
        // to start playback.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        // Tapping the play area pauses the video and shows the play icon again.
        click(done, R.id.uiSaveDoneLayoutPlayVideoMusic);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, visibility(done, R.id.uiSaveDoneImgPlayVideoMusic));
        done.onBackPressed();
        assertTrue(done.isFinishing());
    }

    @Test
    public void joinerJoinsTheTwoPickedVideosInPickOrder() throws Exception {
        // Picks 1 then 0: the 3 s 160x120 clip, then the 2 s one. 3 + 2 = 5 s, and the first
        // probed stream starting with 160,120 shows the order is kept.
        DirectSaveDoneActivity done = runTool(home, R.id.uiHomeLayoutVideoJoiner, t -> click(t, R.id.baseVideoBtnSave), 1, 0);
        String path = done.getIntent().getStringExtra("KEY_PATH_VIDEO");
        assertEquals(5.0, ToolMedia.duration(path), 0.2);
        assertTrue(ToolMedia.probe(path, "stream=width,height").startsWith("160,120"));
    }

    @Test
    public void addAudioUsesTheSoundPickedInTheChooser() throws Exception {
        File tone = new File(home.getCacheDir(), "tone.mp3");
        // Makes a 1 s 880 Hz tone at 22050 Hz with ffmpeg; an exit code other than 0 fails the
        // test, so ffmpeg must be on the path.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i",
                "sine=frequency=880:duration=1", "-ar", "22050", tone.getPath()).start().waitFor());
        // The tone's bytes are served under this content URI by the shadow content resolver, so
        // the tool reads it as a document returned by the chooser.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/audio%3A42");
        shadowOf(home.getContentResolver()).registerInputStream(picked, new FileInputStream(tone));
        DirectSaveDoneActivity done = runTool(home, R.id.uiHomeLayoutAddAudio, t -> {
            click(t, R.id.replaceAudioTvPick);
            IntentForResult chooser = next(t);
            assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
            assertEquals("audio/*", chooser.intent.getType());
            // Returns RESULT_OK with the URI as data, as the system chooser does after a
            // selection.
            shadowOf(t).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
            click(t, R.id.baseVideoBtnSave);
        }, 0);
        String path = done.getIntent().getStringExtra("KEY_PATH_VIDEO");
        // Output must hold h264 video and aac audio; a sample rate of 22050 shows the audio came
        // from the picked tone.
        assertEquals("h264,aac", ToolMedia.probe(path, "stream=codec_name"));
        assertTrue(ToolMedia.probe(path, "stream=sample_rate").contains("22050"));
        assertEquals(2.0, ToolMedia.duration(path), 0.15); // the 1 s sound does not cut the 2 s video
    }

    @Test
    public void saveDoneSharesTheFileRatesOpensVipAndGoesHome() throws Exception {
        DirectSaveDoneActivity.Companion.startActivitySaveDoneFromMenu(home, saved.getPath());
        DirectSaveDoneActivity done = open(next(home).intent);
        // Every share intent must carry the FileProvider URI for the saved file under this
        // authority.
        Uri uri = FileProvider.getUriForFile(done, "g3.videoeditor.fileprovider", saved);
        for (int id : new int[] {R.id.btnShareFacebook, R.id.btnShareInstagram, R.id.btnShareTwitter,
                R.id.btnSharePinterest, R.id.btnShareMessage, R.id.btnShareMore}) {
            click(done, id);
            // Each share button starts a chooser whose EXTRA_INTENT is the ACTION_SEND with the
            // file as EXTRA_STREAM.
            Intent send = next(done).intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        click(done, R.id.uiHomeLayoutBuyVipSave);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupVip);
        // Rate shows a popup whose OK opens the market page for g3.videoeditor.
        click(done, R.id.uiSaveImgRate);
        ShadowDialog.getLatestDialog().findViewById(R.id.popupBtnOk).performClick();
        assertEquals("market://details?id=g3.videoeditor", next(done).intent.getDataString());

        // The trending button restarts the home in a new, cleared task; the new home reads the
        // intent and selects TAB_TEMPLATE.
        click(done, R.id.uiHomeLayoutTmpTrending);
        Intent toHome = next(done).intent;
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, toHome.getFlags());
        assertEquals("TAB_TEMPLATE", Robolectric.buildActivity(DirectUiHomeActivity.class, toHome).setup().get().getMTabSelect());
        click(done, R.id.btnHomeSaveDone);
        // The extra is read with true as default, so false proves the home button sends
        // KEY_SELECT_TEMPLATE as false; the screen also finishes.
        assertFalse(next(done).intent.getBooleanExtra("KEY_SELECT_TEMPLATE", true));
        assertTrue(done.isFinishing());

        // Opened by the editor, back asks first: home or leave.
        DirectSaveDoneActivity.Companion.startActivitySaveDoneFromMainEditor(home, saved.getPath());
        DirectSaveDoneActivity fromEditor = open(next(home).intent);
        click(fromEditor, R.id.btnBackSaveDone);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PopupBackSaveDone);
        // Cancel in the back popup is the leave choice, so the screen must finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.popupBtnCancel).performClick();
        assertTrue(fromEditor.isFinishing());
    }

    @Test
    public void saveDoneLeftWithinASecondMakesNoPlayerAfterwards() {
        // No file is created at this path; the test is only about the timing of the delayed player
        // set-up.
        DirectSaveDoneActivity.Companion.startActivitySaveDoneFromMenu(home, new File(home.getCacheDir(), "sound.mp3").getPath());
        org.robolectric.android.controller.ActivityController<DirectSaveDoneActivity> done =
                Robolectric.buildActivity(DirectSaveDoneActivity.class, next(home).intent).setup();
        // The screen is destroyed before its one-second delay runs out, then the clock is moved
        // past it; no player may be created afterwards.
        done.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(null, done.get().getMSimpleExoPlayer());
    }

    @Test
    public void toolButtonsOnSaveDoneOpenTheNextResult() throws Exception {
        DirectSaveDoneActivity.Companion.startActivitySaveDoneFromMenu(home, saved.getPath());
        DirectSaveDoneActivity done = open(next(home).intent);

        // From save-done, the mp3 tool gets pick 1. The mp3 result shows the music image and an
        // ExoPlayer that plays at once, and tapping the play area clears playWhenReady.
        DirectSaveDoneActivity mp3 = runTool(done, R.id.uiHomeLayoutVideoMp3, t -> click(t, R.id.baseVideoBtnSave), 1);
        assertEquals(mp3.getString(R.string.ui_save_mp3_exported_successfully), text(mp3, R.id.uiSaveDoneTvSuccessfully));
        assertEquals(View.VISIBLE, visibility(mp3, R.id.uiSaveDoneImgMusic));
        SimpleExoPlayer player = mp3.getMSimpleExoPlayer();
        assertTrue(player.getPlayWhenReady());
        click(mp3, R.id.uiSaveDoneLayoutPlayVideoMusic);
        assertFalse(player.getPlayWhenReady());

        // The GIF image is loaded asynchronously, so the looper is pumped until the ImageView has
        // a drawable.
        DirectSaveDoneActivity gif = runTool(done, R.id.uiHomeLayoutVideoToGif, t -> click(t, R.id.convertVideoToGifLayoutConvert), 0);
        assertEquals(View.VISIBLE, visibility(gif, R.id.view_group_gif));
        ImageView image = gif.findViewById(R.id.uiSaveDoneImgGif);
        ToolMedia.waitFor(() -> image.getDrawable() != null);

        DirectSaveDoneActivity photos = runTool(done, R.id.uiHomeLayoutSnapVideo, t -> {
            // Two taps on the first child of the tool's layout take two snaps, so the photo
            // preview opens at "1/2".
            View snap = ((ViewGroup) t.findViewById(R.id.baseVideoLayoutChild)).getChildAt(0);
            snap.performClick();
            snap.performClick();
            click(t, R.id.baseVideoBtnSave);
        }, 0);
        assertEquals(View.VISIBLE, visibility(photos, R.id.uiSaveDoneLayoutPhotoPreview));
        assertEquals("1/2", text(photos, R.id.uiSaveDoneTvCurrentPhoto));
    }

    @Test
    public void eachHomeToolButtonOpensItsToolWithThePickedVideo() {
        // Each row pairs a home button with the simple name of the class in the tool package it
        // must open.
        Object[][] buttons = {
                {R.id.uiHomeLayoutVideoMp3, "DirectConvertVideoToMp3Activity"}, {R.id.uiHomeLayoutCropVideo, "DirectCropVideoActivity"},
                {R.id.uiHomeLayoutFilterVideo, "DirectFilterVideoActivity"}, {R.id.uiHomeLayoutRotateVideo, "DirectRotateVideoActivity"},
                {R.id.uiHomeLayoutAdjustVideo, "DirectAdjustmentVideoActivity"}, {R.id.uiHomeLayoutFormatVideo, "DirectFormatVideoActivity"},
                {R.id.uiHomeLayoutReverseVideo, "DirectReverseVideoActivity"}, {R.id.uiHomeLayoutVideoToGif, "DirectConvertVideoToGifActivity"},
                {R.id.uiHomeLayoutFastSlow, "DirectFASVideoActivity"}, {R.id.uiHomeLayoutSnapVideo, "DirectSnapVideoActivity"},
                {R.id.uiHomeLayoutRemoveAudio, "DirectRemoveAudioVideoActivity"}};
        // The picked paths go back as a list under KEY_SELECT_TO_VIDEO, the same key the request
        // used for the count.
        java.util.ArrayList<String> picked = new java.util.ArrayList<>(java.util.List.of(saved.getPath()));
        for (Object[] button : buttons) {
            click(home, (Integer) button[0]);
            IntentForResult toPicker = next(home);
            // Each of these tools asks the picker for exactly one video.
            assertEquals(1, toPicker.intent.getIntExtra("KEY_SELECT_TO_VIDEO", 0));
            // The picker is skipped; the home gets its result directly, as if the saved video had
            // been picked.
            shadowOf(home).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putExtra("KEY_SELECT_TO_VIDEO", picked));
            Intent tool = next(home).intent;
            assertEquals("g3.videov2.direct.activity.tool." + button[1], tool.getComponent().getClassName());
            // The tool receives the single picked path as INTENT_VIDEO_PATH.
            assertEquals(saved.getPath(), tool.getStringExtra("INTENT_VIDEO_PATH"));
        }
    }
}
