/*
 * Tests the gallery tab of the direct home screen against files written into the app's video and
 * photo folders. Small helpers write dated files, open the gallery and reach the list inside a
 * given pager page, while HomeTestUtil starts the activity and waits on the looper. One test
 * checks the gallery after the activity is recreated. The other checks ordering by modification
 * time, which screen each item opens, and how long-press selection and delete behave.
 */
package g3.videov2.direct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import g3.videoeditor.ConfigCameraG;
import g3.videoeditor.activity.DirectSaveDoneActivity;
import g3.videoeditor.activity.MainEditorActivity;
import g3.videov2.module.uihome.R;
import g3.videov2.module.uihome.adapter.GalleryViewPagerAdapter;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Writes one byte so the file is not empty and sets its modification time, which decides its
     * place in the newest-first order.
     */
    static File file(String dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(1); }
        f.setLastModified(modified);
        return f;
    }

    /**
     * Reaches the page's fragment through the adapter, and requireView throws if that page has no
     * view yet.
     */
    static RecyclerView page(ViewPager pager, int i) {
        return ((GalleryViewPagerAdapter) pager.getAdapter()).getItem(i).requireView().findViewById(R.id.rvGallery);
    }

    /**
     * Waits until the pager has an adapter and at least one page laid out as a child.
     */
    static ViewPager openGallery(DirectUiHomeActivity home) throws Exception {
        home.findViewById(R.id.uiHomeLayoutGallery).performClick();
        ViewPager pager = home.findViewById(R.id.galleryViewPager);
        HomeTestUtil.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return pager;
    }

    @Test
    public void afterARecreateTheGalleryShowsItsFilesUnderAQuarterWidthIndicator() throws Exception {
        ActivityController<DirectUiHomeActivity> controller = HomeTestUtil.startHomeController();
        // Clears earlier tests' files so that exactly one video is present.
        for (File f : new File(ConfigCameraG.fullPathFolderGalleryApp).listFiles()) f.delete();
        File video = file(ConfigCameraG.fullPathFolderGalleryApp, "a.mp4", 1_000_000L);
        openGallery(controller.get());
        controller.recreate(); // as after a language change
        DirectUiHomeActivity home = controller.get();
        // Permission handling is run again on the recreated instance before the gallery opens.
        home.requestMultiplePermissionWithListener();
        ViewPager pager = openGallery(home);
        assertEquals(1, page(pager, 0).getAdapter().getItemCount());
        int tabs = home.findViewById(R.id.galleryTabLayoutTop).getWidth();
        assertTrue(tabs > 0);
        // The indicator spans a quarter of the tab strip, so a 400 px strip gives a 100 px
        // indicator, with integer division.
        assertEquals(tabs / 4, home.findViewById(R.id.galleryIndicatorTop).getWidth());
        video.delete();
    }

    @Test
    public void listsTheAppFoldersNewestFirstOpensAndDeletes() throws Exception {
        DirectUiHomeActivity home = HomeTestUtil.startHome();
        for (String dir : new String[]{ConfigCameraG.fullPathFolderGalleryApp, ConfigCameraG.fullPathFolderGalleryAppPhoto})
            for (File f : new File(dir).listFiles()) f.delete(); // the folders keep earlier tests' saves
        // old.mp4 is older than new.mp4, so new.mp4 takes position 0 and old.mp4 takes position 1.
        File older = file(ConfigCameraG.fullPathFolderGalleryApp, "old.mp4", 1_000_000L);
        file(ConfigCameraG.fullPathFolderGalleryApp, "new.mp4", 2_000_000L);
        file(ConfigCameraG.fullPathFolderGalleryAppPhoto, "CAMERA.JPG", 1_000_000L);

        home.findViewById(R.id.uiHomeLayoutGallery).performClick();
        ViewPager pager = home.findViewById(R.id.galleryViewPager);
        HomeTestUtil.waitFor(() -> pager.getAdapter() != null);
        // There are four pages, with the photo folder's page last at index 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Photo", pager.getAdapter().getPageTitle(3).toString());

        RecyclerView videos = page(pager, 0);
        assertEquals(2, videos.getAdapter().getItemCount());
        // Tapping a video opens the saved-result screen, while tapping a photo below opens the
        // editor.
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(DirectSaveDoneActivity.class.getName(), open.getComponent().getClassName());

        pager.setCurrentItem(3);
        HomeTestUtil.idle();
        page(pager, 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MainEditorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        pager.setCurrentItem(0);
        HomeTestUtil.idle();
        // A long press starts selection, and the page change below must clear it so that the
        // delete bar hides.
        videos.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        HomeTestUtil.idle();
        pager.setCurrentItem(1); // paging clears the selection
        HomeTestUtil.waitFor(() -> home.findViewById(R.id.uiHomeBottomLayoutDelete).getVisibility() == View.GONE);
        assertEquals(View.GONE, home.findViewById(R.id.uiHomeBottomLayoutDelete).getVisibility());
        pager.setCurrentItem(0);
        HomeTestUtil.idle();
        // Position 1 is old.mp4, so deleting it removes that file and leaves one video listed.
        videos.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        HomeTestUtil.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.uiHomeBottomLayoutDelete).getVisibility());
        home.findViewById(R.id.uiHomeBottomBtnDelete).performClick();
        assertFalse(older.exists());
        assertEquals(1, videos.getAdapter().getItemCount());
    }
}
