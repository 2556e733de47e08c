/*
 * Drives the home screen's saved-project list end to end: two projects are stored through
 * ManagerData as the editor would store them, and a pause and resume makes the home reload its
 * list. The test checks that both projects appear newest first and that tapping a row starts
 * MainEditorActivity. It then selects the first project in the "view all" grid by long press and
 * deletes it. Cancelling the confirmation keeps both keys, while confirming after the one-second
 * gap removes the newest project and hides the delete bar.
 */
package g3.videov2.direct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import g3.videoeditor.activity.MainEditorActivity;
import g3.version2.saveproject.ManagerData;
import g3.version2.saveproject.itemData.ItemPhotoData;
import g3.version2.saveproject.objectData.VideoData;
import g3.videov2.module.uihome.R;
import g3.videov2.module.uihome.dialog.DeleteDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeProjectTest {
    /**
     * Stores a minimal project under key through the same ManagerData call the editor side uses: a
     * name, a duration of 4000 and one empty photo item, so the home sees it as a real saved
     * project.
     */
    static void save(ManagerData data, String key, String name) {
        VideoData video = new VideoData();
        video.setNameVideo(name);
        video.setDurationVideo(4000);
        video.getEditor().getListItemPhotoData().add(new ItemPhotoData());
        data.saveVideoData(key, video);
    }

    @Test
    public void savedProjectsListOpenAndDelete() throws Exception {
        ActivityController<DirectUiHomeActivity> controller = HomeTestUtil.startHomeController();
        DirectUiHomeActivity home = controller.get();
        // No project is saved yet, so the project strip starts hidden; this is the baseline for
        // the VISIBLE check after saving.
        assertEquals(View.GONE, home.findViewById(R.id.llViewProject).getVisibility());

        // A separate ManagerData on the same context writes the projects; the home only picks them
        // up when it resumes.
        ManagerData editorSide = new ManagerData(home);
        save(editorSide, "P1", "first");
        save(editorSide, "P2", "second");
        // Pause then resume makes the home reload its list, and idle runs the work posted for it
        // so the adapter is filled before it is read.
        controller.pause().resume();
        HomeTestUtil.idle();
        RecyclerView row = home.findViewById(R.id.rcViewProjectHome);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llViewProject).getVisibility());
        assertEquals(2, row.getAdapter().getItemCount());
        // P2 was saved last, so "second" at position 0 shows the list is ordered newest first.
        View newest = row.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("second", ((TextView) newest.findViewById(R.id.itemProjectTvName)).getText().toString());

        newest.performClick();
        HomeTestUtil.idle();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainEditorActivity.class.getName(), editor.getComponent().getClassName());

        // The grid in allProjectView is laid out only after idle, which is why its view holder is
        // fetched after that call.
        home.findViewById(R.id.btnViewAllProject).performClick();
        View all = home.findViewById(R.id.allProjectView);
        assertEquals(View.VISIBLE, all.getVisibility());
        RecyclerView grid = all.findViewById(R.id.allProjectRv);
        HomeTestUtil.idle();
        // A long press on the first grid item selects it and brings up the bottom delete controls
        // used next.
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        HomeTestUtil.idle();
        home.findViewById(R.id.uiHomeBottomBtnDelete).performClick();
        // Cancelling must leave both keys; a fresh ManagerData reads the key list from the cache
        // rather than the home's adapter.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancelProject).performClick();
        assertEquals(2, new ManagerData(home).getManagerListKeyProjectFromCache().getListKeyProject().size());

        Thread.sleep(1100); // confirmations within a second of the last one are ignored
        home.findViewById(R.id.uiHomeBottomBtnDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DeleteDialog);
        confirm.findViewById(R.id.txtApplyProject).performClick();
        // Deletion finishes later and posts back to the main looper, so waitFor pumps it until one
        // row is left and the delete bar is gone. waitFor gives up silently after its tries, so
        // the assertions below repeat both conditions to make a timeout fail.
        HomeTestUtil.waitFor(() -> row.getAdapter().getItemCount() == 1
                && home.findViewById(R.id.uiHomeBottomLayoutDelete).getVisibility() == View.GONE);
        assertEquals(1, row.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.uiHomeBottomLayoutDelete).getVisibility());
        // The grid's first item was P2, the newest project, so P1 is the only key left.
        assertEquals("P1", new ManagerData(home).getManagerListKeyProjectFromCache().getListKeyProject().get(0));
    }
}
