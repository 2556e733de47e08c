/*
 * Exercises MainEditorActivity end to end on generated photos and provides the helpers that
 * EditorPanelsTest imports. photo writes solid-colour JPEGs, and open starts the editor through
 * its companion starter from a plain activity. waitUntil polls until the slideshow has frames and
 * the loading overlay is gone, after which frame pixels are read from CustomViewMain.update.
 * Saving drives the quality dialog and measures the rendered MP4 with ffprobe, so the ffmpeg tools
 * must be on the PATH. The tests share static state such as CustomViewMain's frame counters,
 * ManagerMusic's mixer path and Hawk storage.
 */
package g3.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import g3.module.pickimage.entities.ItemTemplateModel;
import g3.module.pickimage.entities.ListTemplateModel;
import g3.version2.music.ManagerMusic;
import g3.videoeditor.myenum.TypeProjectVideo;
import g3.version2.saveproject.ManagerData;
import g3.version2.saveproject.objectData.VideoData;
import g3.videoeditor.R;
import g3.videoeditor.customView.CustomViewMain;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainEditorActivityTest {

    /**
     * The native graphics set up their JNI constants on first use through one shared env pointer:
     * two picker or editor threads doing it at once can abort the JVM, so the test thread does it first.
     */
    @Before
    public void setUp() {
        nativeConstantsOnTheTestThread();
    }

    static void nativeConstantsOnTheTestThread() {
        // Creating a 1x1 bitmap and copying its 4 bytes, one ARGB_8888 pixel, into a buffer is
        // enough native work to set those constants up.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    static String photo(String name, int color) throws Exception {
        // The 160 by 120 size gives the 4:3 shape that the crop checks depend on. JPEG quality 95
        // keeps the solid colours close enough for the above-200 and below-50 channel checks.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Alternates 10 ms of main-looper time with 10 ms of real sleep, so both posted tasks and
     * background threads move on. After 6000 rounds, about 60 s of looper time, the final
     * assertTrue fails if the condition still does not hold.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the editor the way home does, and waits until the slideshow is ready. */
    static MainEditorActivity open(ArrayList<String> paths, String key) throws Exception {
        return open(paths, key, "");
    }

    /**
     * The editor is built from the exact Intent the starter fired, so it receives the same extras
     * as a launch from home would carry.
     */
    static MainEditorActivity open(ArrayList<String> paths, String key, String pathTemplate) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MainEditorActivity.Companion.startActivityMainEditor(home, paths, key, pathTemplate);
        Intent intent = shadowOf(home).getNextStartedActivity();
        MainEditorActivity editor = Robolectric.buildActivity(MainEditorActivity.class, intent).setup().get();
        waitUntil(() -> CustomViewMain.Companion.getTotalFrame() > 0
                && editor.findViewById(R.id.layoutLoadingEditor).getVisibility() != android.view.View.VISIBLE);
        return editor;
    }

    static ArrayList<String> twoPhotos() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("red.jpg", Color.RED));
        paths.add(photo("blue.jpg", Color.BLUE));
        return paths;
    }

    /**
     * Clicks save and picks item 0 of the latest AlertDialog, the first choice in its list.
     */
    static void clickSave480(MainEditorActivity editor) {
        editor.findViewById(R.id.btnSaveEditor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
    }

    /**
     * Asks ffprobe for the container duration only, printed as a bare number because nw=1:nk=1
     * drops the section wrapper and key name. The first output line, for example 4.000000,
     * therefore parses as seconds.
     */
    static double durationOf(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", path).redirectErrorStream(true).start();
        String out = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        p.waitFor();
        return Double.parseDouble(out.trim());
    }

    @Test
    public void playsPhotosAndSavesMp4OfSlideshowLength() throws Exception {
        MainEditorActivity editor = open(twoPhotos(), "");
        CustomViewMain view = editor.findViewById(R.id.customViewMain);
        assertEquals(120, CustomViewMain.Companion.getTotalFrame()); // 2 photos x 2 s x 30 fps
        // Frame 0 renders the red photo and frame 90 the blue one, since each photo takes 60 of
        // the 120 frames. Each update(false, ...) also advances the static index by one, which is
        // why it reads 91 afterwards.
        CustomViewMain.Companion.setIndexFrame(0);
        int first = view.update(false, 0).getPixel(360, 360);
        assertTrue(Color.red(first) > 200 && Color.blue(first) < 50);
        CustomViewMain.Companion.setIndexFrame(90);
        int center = view.update(false, 0).getPixel(360, 360);
        assertTrue(Color.blue(center) > 200 && Color.red(center) < 50);
        assertEquals(91, CustomViewMain.Companion.getIndexFrame());

        clickSave480(editor);
        // Rendering runs off the main thread, and the finished save shows up as a started
        // activity.
        waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent done = shadowOf(editor).getNextStartedActivity();
        assertEquals("g3.videoeditor.activity.DirectSaveDoneActivity", done.getComponent().getClassName());
        assertEquals(1, done.getIntExtra("KEY_CALL_FROM", 0));
        // The saved video lasts 4 s, two photos of 2 s each, within 0.1 s.
        assertEquals(4.0, durationOf(done.getStringExtra("KEY_PATH_VIDEO")), 0.1);
        waitUntil(() -> !editor.getMDialogRender().isShowing());
    }

    @Test
    public void cancelStopsAndCleansAndFailureClosesDialog() throws Exception {
        MainEditorActivity editor = open(twoPhotos(), "");
        clickSave480(editor);
        // Waits until rendering has created a SAVE_VIDEO_TMP file in the files directory, so the
        // cancel lands on a render in progress.
        waitUntil(() -> hasTmp(editor));
        // The dialog's back listener is called directly. The dialog must then close, the temporary
        // file must be removed and no done screen may start.
        editor.getMDialogRender().getMOnRenderListener().onBack();
        waitUntil(() -> !editor.getMDialogRender().isShowing() && !hasTmp(editor));
        assertNull(shadowOf(editor).getNextStartedActivity());

        // A mixer path that cannot exist makes the next save fail. The dialog must open and then
        // close again, with no done screen started.
        ManagerMusic.Companion.setPathFileMixer("/nonexistent/music.mp3");
        clickSave480(editor);
        waitUntil(() -> editor.getMDialogRender().isShowing());
        waitUntil(() -> !editor.getMDialogRender().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    static boolean hasTmp(Activity activity) {
        // list() returns null when the directory is missing or unreadable, which counts here as
        // having no temporary file.
        String[] names = activity.getFilesDir().list();
        if (names == null) return false;
        for (String name : names) if (name.startsWith("SAVE_VIDEO_TMP")) return true;
        return false;
    }

    @Test
    public void backSavesProjectAndKeyReopensIt() throws Exception {
        ArrayList<String> paths = twoPhotos();
        MainEditorActivity editor = open(paths, "");
        // Back saves the project and finishes the activity; waitUntil returns once isFinishing is
        // true.
        editor.onBackPressed();
        waitUntil(editor::isFinishing);

        ManagerData data = new ManagerData(editor);
        ArrayList<String> keys = data.getManagerListKeyProjectFromCache().getListKeyProject();
        assertEquals(1, keys.size());
        VideoData video = data.getVideoData(keys.get(0));
        // 4000 ms comes from two photos of 2 s each; photo order is kept, so index 1 holds the
        // blue path.
        assertEquals(4000, video.getDurationVideo());
        assertEquals(paths.get(1), video.getEditor().getListItemPhotoData().get(1).getPathBitmap());
        assertFalse(video.getNameVideo().isEmpty());

        // The first photo is shortened to 1 s and switched to centre crop. Reopening by key should
        // then give 1 s plus 2 s at 30 fps, which is 90 frames.
        video.getEditor().getListItemPhotoData().get(0).setDuration(1000);
        video.getEditor().getListItemPhotoData().get(0).setCenterCrop(true);
        data.saveVideoData(keys.get(0), video);
        MainEditorActivity reopened = open(paths, keys.get(0)); // Home passes the paths and the key
        assertEquals(90, CustomViewMain.Companion.getTotalFrame());
        reopened.onBackPressed();
        waitUntil(reopened::isFinishing);
        ManagerData after = new ManagerData(editor);
        // Reopening by key must update that project rather than add a new key, and must keep its
        // name and the centre-crop flag.
        assertEquals(keys, after.getManagerListKeyProjectFromCache().getListKeyProject());
        VideoData saved = after.getVideoData(keys.get(0));
        assertEquals(video.getNameVideo(), saved.getNameVideo());
        assertTrue(saved.getEditor().getListItemPhotoData().get(0).isCenterCrop());
    }

    @Test
    public void templatePickFillsOpenSlotsAndEditorPlaysThem() throws Exception {
        // A two-slot template is stored in Hawk as JSON under the key the picker is started with.
        // The first slot is a locked green photo and the second an empty open slot, each lasting 1
        // s.
        ListTemplateModel template = new ListTemplateModel();
        ItemTemplateModel locked = new ItemTemplateModel();
        locked.setPathFile(photo("green.jpg", Color.GREEN));
        locked.setLocked(true);
        locked.setDuration(1000);
        ItemTemplateModel open = new ItemTemplateModel();
        open.setDuration(1000);
        template.getList().add(locked);
        template.getList().add(open);
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.put("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE", new Gson().toJson(template));

        Intent pick = new Intent().putExtra("KEY_PICK_IMAGE", "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE");
        MainPickImageActivity picker = Robolectric.buildActivity(MainPickImageActivity.class, pick).setup().get();
        // The single red photo picked fills the open slot, and Done returns the same key as the
        // result extra.
        picker.onClickPhoto(photo("red.jpg", Color.RED));
        picker.findViewById(R.id.btnDonePickImage).performClick();
        assertEquals("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE",
                shadowOf(picker).getResultIntent().getStringExtra("PICK_MULTIPLE_PHOTO_FOR_TEMPLATE"));

        // With no photo paths and a template path, the editor builds its project from the stored
        // template and reports the TEMPLATE type.
        MainEditorActivity editor = open(new ArrayList<>(), "", "/template/data");
        assertEquals(TypeProjectVideo.TEMPLATE, editor.getTypeProject());
        // 60 frames come from two 1 s slots at 30 fps.
        assertEquals(60, CustomViewMain.Companion.getTotalFrame());
        CustomViewMain view = editor.findViewById(R.id.customViewMain);
        // Frame 45 lies in the second slot, frames 30 to 59, which holds the picked red photo
        // rather than the locked green one.
        CustomViewMain.Companion.setIndexFrame(45);
        int picked = view.update(false, 0).getPixel(360, 360);
        assertTrue(Color.red(picked) > 200 && Color.green(picked) < 50);
    }
}
