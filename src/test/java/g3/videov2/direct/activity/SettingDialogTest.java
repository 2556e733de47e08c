package g3.videov2.direct.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;
import com.orhanobut.hawk.Hawk;
import g3.videoeditor.ConfigCameraG;
import g3.videov2.module.uihome.R;
import g3.videov2.module.uihome.dialog.ListFolderSaveDialog;
import g3.videov2.module.uihome.dialog.SettingDialog;
import g3.videov2.module.uihome.entities.SettingModel;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {
    @Test
    public void saveLocationReachesTheHomeAndRestoreReportsNoPurchase() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MyVideos");
        assertTrue(folder.mkdirs());
        DirectUiHomeActivity home = HomeTestUtil.startHome();

        home.findViewById(R.id.uiHomeImgMenu).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        assertTrue(setting instanceof SettingDialog);

        setting.findViewById(R.id.uiSettingLayoutSaveLocation).performClick();
        Dialog folders = ShadowDialog.getLatestDialog();
        assertTrue(folders instanceof ListFolderSaveDialog);
        ViewGroup list = folders.findViewById(R.id.listFolderContainer);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals("MyVideos")) list.getChildAt(i).performClick();
        }
        HomeTestUtil.idle();
        assertEquals(folder.getAbsolutePath(), ConfigCameraG.fullPathFolderGalleryApp);
        assertEquals(folder.getAbsolutePath(), home.getMPathGalleryVideo());
        assertEquals("MyVideos", ((TextView) setting.findViewById(R.id.uiSettingTvSaveFolder)).getText().toString());
        assertEquals(folder.getAbsolutePath(), Hawk.<SettingModel>get("HAWK_SETTING").getMPathSave());

        setting.findViewById(R.id.uiSettingLayoutRestore).performClick();
        HomeTestUtil.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(g3.videoeditor.R.string.message_restore_vip_fail), ShadowToast.getTextOfLatestToast());
    }
}
