package g3.videov2.direct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import g3.version2.saveproject.ManagerData;
import g3.version2.saveproject.itemData.ItemPhotoData;
import g3.version2.saveproject.objectData.VideoData;
import g3.videov2.module.uihome.R;
import g3.videov2.module.uihome.dialog.DeleteDialog;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeProjectTest {
    static void save(ManagerData data, String key, String name) {
        VideoData video = new VideoData();
        video.setNameVideo(name);
        video.setDurationVideo(4000);
        video.getEditor().getListItemPhotoData().add(new ItemPhotoData());
        data.saveVideoData(key, video);
    }

    @Test
    public void savedProjectsShowNewestFirstAndDeleteFromAllProjects() throws Exception {
        ActivityController<DirectUiHomeActivity> controller = Robolectric.buildActivity(DirectUiHomeActivity.class).setup();
        DirectUiHomeActivity home = controller.get();
        assertEquals(View.GONE, home.findViewById(R.id.llViewProject).getVisibility());

        ManagerData editorSide = new ManagerData(home);
        save(editorSide, "P1", "first");
        save(editorSide, "P2", "second");
        controller.pause().resume();
        HomeTestUtil.idle();
        RecyclerView row = home.findViewById(R.id.rcViewProjectHome);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llViewProject).getVisibility());
        assertEquals(2, row.getAdapter().getItemCount());

        home.findViewById(R.id.btnViewAllProject).performClick();
        View all = home.findViewById(R.id.allProjectView);
        assertEquals(View.VISIBLE, all.getVisibility());
        RecyclerView grid = all.findViewById(R.id.allProjectRv);
        HomeTestUtil.idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        HomeTestUtil.idle();
        home.findViewById(R.id.uiHomeBottomBtnDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DeleteDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        confirm.findViewById(R.id.txtApplyProject).performClick();
        HomeTestUtil.waitFor(() -> new ManagerData(home).getManagerListKeyProjectFromCache().getListKeyProject().size() == 1);
        assertEquals("P1", new ManagerData(home).getManagerListKeyProjectFromCache().getListKeyProject().get(0));
    }
}
