/*
 * Drives editor popups, the text paragraph fragment and the library exposure screen on a running
 * MainEditorActivity. The editor is opened with two generated photos through the helpers imported
 * from MainEditorActivityTest. Most checks read a pixel from CustomViewMain.update at a chosen
 * frame index, or compare whole frame snapshots, before and after a click. Each assertion
 * therefore ties a UI action to a change in the rendered slideshow or in the item's data. The
 * music tests generate audio with ffmpeg and need it on the PATH. The library test serves its list
 * from a local HTTP server configured through the APIFactory preferences.
 */
package g3.videoeditor.activity;

import static g3.videoeditor.activity.MainEditorActivityTest.durationOf;
import static g3.videoeditor.activity.MainEditorActivityTest.nativeConstantsOnTheTestThread;
import static g3.videoeditor.activity.MainEditorActivityTest.open;
import static g3.videoeditor.activity.MainEditorActivityTest.twoPhotos;
import static g3.videoeditor.activity.MainEditorActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import g3.version2.editor.PopupEditorCropInsideCenter;
import g3.version2.editor.PopupEditorDraw;
import g3.version2.music.ManagerMusic;
import g3.version2.music.view.PopupAdjustmentMusic;
import g3.version2.other.CustomViewItemMusic;
import g3.version2.other.ManagerCustomViewItemInTimeLine;
import g3.version2.saveproject.itemData.ItemMusicData;
import g3.version2.saveproject.itemData.ItemStickerData;
import g3.version2.text.fragment.TextParagraphFragment;
import g3.videoeditor.R;
import g3.videoeditor.customView.CustomViewMain;
import g3.videoeditor.database.APIFactory;
import g3.videoeditor.sticker.ItemSticker;
import kotlin.Unit;

/** The editor's popups, text paragraph panel and library screen, each from its public call on a running editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPanelsTest {
    @Before
    public void setUp() {
        nativeConstantsOnTheTestThread();
    }

    /**
     * Renders slideshow frame indexFrame and reads the pixel at x 360, y 20, near the top edge. A
     * centre-inside photo leaves a black bar there, while a centre-crop photo shows its own
     * colour. Frames 0 and 90 fall in the red and the blue photo, since each photo spans 60 of the
     * 120 frames. Rendering with true also makes that frame's photo the current one, which the
     * crop test relies on.
     */
    static int frameTop(MainEditorActivity editor, int indexFrame) {
        CustomViewMain view = editor.findViewById(R.id.customViewMain);
        return view.update(true, indexFrame).getPixel(360, 20);
    }

    @Test
    public void centerCropAndInsideChangeCurrentPhotoAndApplyForAll() throws Exception {
        MainEditorActivity editor = open(twoPhotos(), ""); // 4:3 photos on a square canvas
        assertEquals(Color.BLACK, frameTop(editor, 90)); // centre inside: bars above and below
        assertEquals(Color.BLACK, frameTop(editor, 0)); // the red photo is now current
        PopupEditorCropInsideCenter popup = new PopupEditorCropInsideCenter(editor,
                editor.findViewById(android.R.id.content), R.string.popup_center_crop, R.layout.popup_editor_crop_inside_center);
        popup.show();

        // Centre crop on the current red photo fills the top with red, while the blue photo at
        // frame 90 keeps its bars. The button's label turns white to mark it as selected.
        popup.getBtnEditorEditCenterCrop().performClick();
        assertTrue(Color.red(frameTop(editor, 0)) > 200);
        assertEquals(Color.BLACK, frameTop(editor, 90));
        assertEquals(Color.WHITE, ((TextView) popup.getBtnEditorEditCenterCrop().findViewById(R.id.txt)).getCurrentTextColor());

        // Re-rendering frame 0 makes red current again before apply-for-all copies its crop
        // setting, after which blue reaches the top too.
        frameTop(editor, 0);
        popup.getBtnApplyForAll().performClick();
        assertTrue(Color.blue(frameTop(editor, 90)) > 200);
        assertEquals("Applied to all photos", ShadowToast.getTextOfLatestToast());

        // Frame 90 was the last frame rendered, at the apply-for-all check, which is what made
        // blue current.
        popup.getBtnEditorEditCenterInside().performClick(); // current photo is the blue one
        assertEquals(Color.BLACK, frameTop(editor, 90));
        assertTrue(Color.red(frameTop(editor, 0)) > 200);
    }

    @Test
    public void drawPopupShowsItsSeekBar() throws Exception {
        MainEditorActivity editor = open(twoPhotos(), "");
        PopupEditorDraw popup = new PopupEditorDraw(editor, editor.findViewById(android.R.id.content), 0, R.layout.popup_editor_draw);
        popup.show();
        // isShown needs the popup's views attached to a visible window, so these checks also prove
        // that show() attached the layout.
        assertTrue(popup.getSeekBar().isShown());
        assertTrue(popup.getTxtProgressSeekbar().isShown());
    }

    @Test
    public void adjustmentMusicChangesTrackAndVoiceEffectReplaysPreview() throws Exception {
        MainEditorActivity editor = open(twoPhotos(), "");
        File song = new File(editor.getCacheDir(), "song.mp3");
        // ffmpeg's lavfi sine source writes a one-second 440 Hz tone to an MP3 in the cache
        // directory. A non-zero exit fails the test before any editor code runs.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                song.getAbsolutePath()).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        ItemMusicData data = new ItemMusicData(song.getAbsolutePath(), "song");
        ManagerCustomViewItemInTimeLine tracks = editor.getManagerMusic().getManagerCustomViewItemInTimeLine();
        // The track is put in the timeline map under id 3 and selected, so the popup opens on this
        // item.
        tracks.getHashMapItem().put(3, new CustomViewItemMusic(data));
        tracks.setIdHashMapSelected(3);

        data.setVolume(0.29f); // 28.999998 in percent: bar and label both show 29
        PopupAdjustmentMusic popup = new PopupAdjustmentMusic(editor, editor.findViewById(android.R.id.content), 0, R.layout.popup_adjustment_music);
        popup.show();
        assertEquals("Adjust", popup.getTxtTitle().getText().toString());
        assertEquals(29, popup.getSeekBarVolume().getProgress());
        assertEquals("29", popup.getTxtVolume().getText().toString());
        // Progress 40 is stored as volume 0.4, the percentage divided by 100. The fade-in progress
        // 3 is stored unchanged as a duration of 3.
        popup.getSeekBarVolume().setProgress(40);
        popup.getSeekBarFadeIn().setProgress(3);
        assertEquals(0.4f, data.getVolume(), 1e-6);
        assertEquals(3, data.getDurationFadeIn());
        assertEquals("40", popup.getTxtVolume().getText().toString());

        // Preview is started first, so the effect click can be seen pausing it (label Play) and
        // resuming it (label Pause) once the new file is ready.
        editor.rePlayPreview();
        TextView btnPlay = editor.findViewById(R.id.btnPlayEditor);
        RecyclerView effects = popup.getRcViewEffectVoice();
        // The effects list binds its rows asynchronously, so waitUntil drives the looper until row
        // 1 exists.
        waitUntil(() -> effects.findViewHolderForAdapterPosition(1) != null);
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Play", btnPlay.getText().toString());
        assertEquals(1, data.getPositionEffectVoice());
        // Applying the effect swaps the track's path for a new file. That file must equal
        // ManagerMusic's mixer path and still last about one second, within 0.1 s.
        waitUntil(() -> !data.getPath().equals(song.getAbsolutePath()));
        assertEquals("Pause", btnPlay.getText().toString());
        assertEquals(data.getPath(), ManagerMusic.Companion.getPathFileMixer());
        assertEquals(1.0, durationOf(data.getPath()), 0.1);
        editor.pausePreview();
    }

    @Test
    public void voiceEffectThatFailsKeepsTrackAndResumesPreview() throws Exception {
        MainEditorActivity editor = open(twoPhotos(), "");
        String missing = new File(editor.getCacheDir(), "missing.mp3").getAbsolutePath(); // unreadable source
        ItemMusicData data = new ItemMusicData(missing, "song");
        ManagerCustomViewItemInTimeLine tracks = editor.getManagerMusic().getManagerCustomViewItemInTimeLine();
        tracks.getHashMapItem().put(3, new CustomViewItemMusic(data));
        tracks.setIdHashMapSelected(3);
        PopupAdjustmentMusic popup = new PopupAdjustmentMusic(editor, editor.findViewById(android.R.id.content), 0, R.layout.popup_adjustment_music);
        popup.show();
        RecyclerView effects = popup.getRcViewEffectVoice();
        waitUntil(() -> effects.findViewHolderForAdapterPosition(1) != null);
        effects.findViewHolderForAdapterPosition(1).itemView.performClick();
        View loading = editor.findViewById(R.id.layoutLoadingEditor);
        // The loading overlay disappearing marks the end of the failed effect run. The effect
        // position must fall back to 0, the path must stay the missing file, and the preview must
        // be playing again.
        waitUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals(0, data.getPositionEffectVoice());
        assertEquals(missing, data.getPath());
        assertEquals("Pause", ((TextView) editor.findViewById(R.id.btnPlayEditor)).getText().toString());
        editor.pausePreview();
    }

    /**
     * Counts near-white pixels, where all three channels are above 200, on every second row and
     * column. One pixel in four is sampled, which is enough to see text strokes get thicker.
     */
    static int whitePixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2)
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) count++;
            }
        return count;
    }

    /**
     * The copy is taken so the snapshot stays fixed even if update reuses its bitmap for the next
     * render, which keeps sameAs comparisons between two distinct states.
     */
    static Bitmap frame(MainEditorActivity editor) {
        CustomViewMain view = editor.findViewById(R.id.customViewMain);
        return view.update(true, 0).copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void textParagraphStylesCurrentTextStickerAndRedraws() throws Exception {
        MainEditorActivity editor = open(twoPhotos(), "");
        CustomViewMain view = editor.findViewById(R.id.customViewMain);
        ItemStickerData data = new ItemStickerData();
        // A two-line text is added and made the current sticker, the item the paragraph panel acts
        // on; the second line lets alignment change the drawing.
        data.setTextString("HELLO WORLD\nHI");
        ItemSticker sticker = new ItemSticker(data);
        view.getControllerTextSticker().getListItemSticker().add(sticker);
        view.getControllerTextSticker().setItemStickerCurrent(sticker);
        Bitmap centred = frame(editor);

        TextParagraphFragment fragment = new TextParagraphFragment(editor);
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View panel = fragment.requireView();
        // Left alignment moves the shorter second line, so the frame must differ from the centred
        // snapshot.
        panel.findViewById(R.id.btnTxtAlignLeft).performClick();
        assertEquals(Paint.Align.LEFT, data.getTextAlignment());
        assertFalse(frame(editor).sameAs(centred));

        int thin = whitePixels(frame(editor));
        // Bold draws thicker white strokes, which shows up as more white samples than the regular
        // text gave.
        panel.findViewById(R.id.btnTxtStyleBold).performClick();
        assertTrue(data.isBoldText() && panel.findViewById(R.id.btnTxtStyleBold).isSelected());
        assertTrue(whitePixels(frame(editor)) > thin);
        panel.findViewById(R.id.btnTxtStyleItalic).performClick();
        panel.findViewById(R.id.btnTxtDashCenter).performClick();
        panel.findViewById(R.id.btnTxtDashUnder).performClick();
        assertTrue(data.isItalicText() && data.isDashText() && data.isDashUnderText());
        // A second click toggles bold off and clears the button's selected state.
        panel.findViewById(R.id.btnTxtStyleBold).performClick();
        assertFalse(data.isBoldText() || panel.findViewById(R.id.btnTxtStyleBold).isSelected());

        Bitmap before = frame(editor);
        // onProgressChanged is called directly with fromUser true instead of dragging. Progress
        // 100 on the character bar gives MAX_SPACING_CHARACTER, and 50 on the line bar gives a
        // line spacing of 1.75.
        fragment.onProgressChanged(panel.findViewById(R.id.seekBarCharacterTextSticker), 100, true);
        fragment.onProgressChanged(panel.findViewById(R.id.seekBarLineTextSticker), 50, true);
        assertEquals(ItemSticker.MAX_SPACING_CHARACTER, data.getTextLetterSpacing(), 1e-6);
        assertEquals(1.75f, data.getTextLineSpacing(), 1e-6);
        assertEquals("100", ((TextView) panel.findViewById(R.id.txtProgressSeekbarCharacter)).getText().toString());
        // refreshDraw is called before the comparison so the new spacing is rendered into the
        // frame.
        editor.refreshDraw();
        assertFalse(frame(editor).sameAs(before));
    }

    /**
     * commitNow adds the panel synchronously over the content view, so requireView works straight
     * after this returns.
     */
    static TextParagraphFragment textParagraph(MainEditorActivity editor) {
        TextParagraphFragment fragment = new TextParagraphFragment(editor);
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void spacingDragWithNoStickerSelectedChangesNothing() throws Exception {
        MainEditorActivity editor = open(twoPhotos(), "");
        TextParagraphFragment fragment = textParagraph(editor);
        View panel = fragment.requireView();
        TextView label = panel.findViewById(R.id.txtProgressSeekbarCharacter);
        String before = label.getText().toString();
        // With no current sticker, the change is ignored and the progress label keeps its old
        // text.
        fragment.onProgressChanged(panel.findViewById(R.id.seekBarCharacterTextSticker), 80, true);
        assertEquals(before, label.getText().toString());
    }

    @Test
    public void applyForAllTimeButtonRunsItsHandler() throws Exception {
        MainEditorActivity editor = open(twoPhotos(), "");
        TextParagraphFragment fragment = textParagraph(editor);
        boolean[] applied = {false};
        // The handler is a Kotlin function returning Unit, so the lambda must return
        // Unit.INSTANCE.
        fragment.setOnApplyForAllTime(() -> { applied[0] = true; return Unit.INSTANCE; });
        fragment.requireView().findViewById(R.id.btnApplyForAllTime).performClick();
        assertTrue(applied[0]);
    }

    @Test
    public void textParagraphComesBackWhenTheEditorIsRecreated() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MainEditorActivity.Companion.startActivityMainEditor(home, twoPhotos(), "", "");
        // The editor is built from the Intent that home started, as open does, but kept as a
        // controller so it can be recreated.
        ActivityController<MainEditorActivity> controller =
                Robolectric.buildActivity(MainEditorActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitUntil(() -> controller.get().findViewById(R.id.layoutLoadingEditor).getVisibility() != View.VISIBLE);
        textParagraph(controller.get());

        controller.recreate(); // as on a configuration change
        MainEditorActivity editor = controller.get();
        waitUntil(() -> editor.findViewById(R.id.layoutLoadingEditor).getVisibility() != View.VISIBLE);
        // After recreation the fragment manager restores the panel into the new activity. The
        // panel must be attached to this instance, not the old one, and its bold button must be
        // shown.
        Fragment panel = editor.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(panel instanceof TextParagraphFragment);
        assertSame(editor, panel.requireActivity());
        assertTrue(panel.requireView().findViewById(R.id.btnTxtStyleBold).isShown());
    }

    @Test
    public void libraryListsTitlesAndPagesAndBackCloses() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = ("{\"list\":[{\"name\":\"Nature\",\"nameVi\":\"Thien nhien\",\"nameFolder\":\"nature\",\"totalFile\":2},"
                + "{\"name\":\"City\",\"nameVi\":\"Thanh pho\",\"nameFolder\":\"city\",\"totalFile\":1}]}").getBytes(StandardCharsets.UTF_8);
        // Only paths ending in exposure.json get the two-category list with status 200. Any other
        // path gets 404, and the -1 length tells sendResponseHeaders there is no body.
        server.createContext("/", ex -> {
            boolean list = ex.getRequestURI().getPath().endsWith("exposure.json");
            ex.sendResponseHeaders(list ? 200 : 404, list ? body.length : -1);
            if (list) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            MainEditorActivity editor = open(twoPhotos(), "");
            editor.getSharedPreferences(APIFactory.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(APIFactory.KEY_BASE_URL_API, "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .putString(APIFactory.KEY_LINK_EXPOSURE, "exposure.json").commit();
            // The library is started through a launcher registered on the editor's registry; the
            // empty callback ignores the result.
            ActivityResultLauncher<Intent> launcher = editor.getActivityResultRegistry()
                    .register("library", new ActivityResultContracts.StartActivityForResult(), result -> { });
            LibraryExposureActivity.Companion.startActivityLibraryExposure(editor, launcher);
            Intent intent = shadowOf(editor).getNextStartedActivity();
            assertEquals(LibraryExposureActivity.class.getName(), intent.getComponent().getClassName());

            LibraryExposureActivity library = Robolectric.buildActivity(LibraryExposureActivity.class, intent).setup().get();
            RecyclerView titles = library.findViewById(R.id.recyclerViewTitleLibraryExposure);
            // Titles load from the server asynchronously; two rows means both categories arrived,
            // in list order.
            waitUntil(() -> titles.getChildCount() == 2);
            assertEquals("Nature", ((TextView) titles.getChildAt(0).findViewById(R.id.exposureTxtTitle)).getText().toString());
            assertEquals("City", ((TextView) titles.getChildAt(1).findViewById(R.id.exposureTxtTitle)).getText().toString());
            ViewPager2 pages = library.findViewById(R.id.viewPagerExposure);
            assertEquals(2, pages.getAdapter().getItemCount());
            // Tapping the second title moves the pager to page index 1.
            titles.getChildAt(1).performClick();
            assertEquals(1, pages.getCurrentItem());

            library.findViewById(R.id.btnBackLibraryExposure).performClick();
            assertTrue(library.isFinishing());
        } finally {
            server.stop(0);
            // clearCache empties the companion's cache so later tests do not reuse the list
            // fetched from this server.
            LibraryExposureActivity.Companion.clearCache();
        }
    }
}
