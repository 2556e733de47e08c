package g3.videov2.module.uihome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.orhanobut.hawk.Hawk;
import g3.videov2.module.uihome.R;
import g3.videov2.module.uihome.adapter.GalleryViewPagerAdapter;
import g3.videov2.module.uihome.appinterface.OnSettingInterface;
import g3.videov2.module.uihome.dialog.SettingDialog;
import g3.videov2.module.uihome.entities.SettingModel;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's gallery tab and settings dialog, on a plain subclass of the abstract home. */
@RunWith(RobolectricTestRunner.class)
public class HomeGalleryTest {
    public static class Home extends UiHomeActivity {
        final List<String> opened = new ArrayList<>();
        @Override public void callAdsInTemplate() {}
        @Override public void removeProject(String key, boolean all) {}
        @Override public void callAdsInGallery() {}
        @Override public void setStringUrlAndPath() {}
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    static File file(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(1); }
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void galleryListsTheFoldersNewestFirstOpensAndDeletes() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.setMOnGalleryInterface(home.opened::add);
        File videos = new File(Environment.getExternalStorageDirectory(), "v");
        File photos = new File(Environment.getExternalStorageDirectory(), "p");
        videos.mkdirs();
        photos.mkdirs();
        home.setMPathGalleryVideo(videos.getPath());
        home.setMPathGalleryPhoto(photos.getPath());
        File older = file(videos, "old.mp4", 1_000_000L);
        File newer = file(videos, "new.mp4", 2_000_000L);
        file(photos, "a.gif", 1_000_000L);

        home.findViewById(R.id.uiHomeLayoutGallery).performClick();
        ViewPager pager = home.findViewById(R.id.galleryViewPager);
        waitFor(() -> pager.getAdapter() != null);
        GalleryViewPagerAdapter adapter = (GalleryViewPagerAdapter) pager.getAdapter();
        assertEquals(4, adapter.getCount());
        assertEquals("GIF", adapter.getPageTitle(2).toString());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = adapter.getItem(0).requireView().findViewById(R.id.rvGallery);
        RecyclerView gifs = adapter.getItem(2).requireView().findViewById(R.id.rvGallery);
        assertEquals(1, gifs.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(newer.getPath(), home.opened.get(0));

        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.uiHomeBottomLayoutDelete).getVisibility());
        assertEquals("1", ((TextView) home.findViewById(R.id.uiHomeBottomTvSizeSelected)).getText().toString());
        home.findViewById(R.id.uiHomeBottomBtnDelete).performClick();
        assertFalse(older.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void settingsSaveLocationIsStoredAndReported() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "MyVideos");
        folder.mkdirs();
        List<String> saved = new ArrayList<>();
        SettingDialog dialog = new SettingDialog(home, false);
        dialog.setOnSettingInterface(new OnSettingInterface() {
            @Override public void onPremiumClick() {}
            @Override public void onClickRestore() {}
            @Override public void onClickCheckUpdate() {}
            @Override public void onClickFeedBack() {}
            @Override public void onClickPolicy() {}
            @Override public void onClickShareApp() {}
            @Override public void onCallAds() {}
            @Override public void onClickSaveInFolder(String path) { saved.add(path); }
            @Override public void onClickFollowFaceBook() {}
            @Override public void onChangeLanguage(boolean vn) {}
        });
        dialog.show();
        dialog.findViewById(R.id.uiSettingLayoutSaveLocation).performClick();
        Dialog folders = ShadowDialog.getLatestDialog();
        ViewGroup list = folders.findViewById(R.id.listFolderContainer);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals("MyVideos")) list.getChildAt(i).performClick();
        }
        assertEquals(folder.getAbsolutePath(), saved.get(0));
        assertEquals("MyVideos", ((TextView) dialog.findViewById(R.id.uiSettingTvSaveFolder)).getText().toString());
        assertEquals(folder.getAbsolutePath(), Hawk.<SettingModel>get("HAWK_SETTING").getMPathSave());
    }
}
