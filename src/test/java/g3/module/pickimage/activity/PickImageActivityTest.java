/*
 * Robolectric test of photo picking from home. A fake media provider supplies three images in two
 * folders, and a stored setting caps the pick at two. The test clicks create-video, drives the
 * picker that home started, feeds the picker's result back to home and checks the editor that home
 * then starts.
 */
package g3.module.pickimage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.orhanobut.hawk.Hawk;
import g3.videoeditor.activity.MainEditorActivity;
import g3.videoeditor.activity.MainPickImageActivity;
import g3.videov2.direct.activity.DirectUiHomeActivity;
import g3.videov2.module.uihome.entities.SettingModel;
import g3.module.pickimage.R;

@RunWith(RobolectricTestRunner.class)
public class PickImageActivityTest {

    /** The device's photo index: two folders. */
    public static class FakeMedia extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same three rows for any query. The values fill the caller's projection
         * columns in order: path first, then folder name.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg", "Camera"});
            cursor.addRow(new Object[]{"/sdcard/Pictures/b.jpg", "Pictures"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/c.jpg", "Camera"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void waitFor(RecyclerView view) throws InterruptedException {
        // Runs up to 500 rounds of about 10 ms each. A round runs pending main-thread work, then
        // sleeps so the background load can post its result. On timeout it returns quietly and the
        // assertions that follow fail.
        for (int i = 0; i < 500 && (view.getAdapter() == null || view.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void picksUpToMaxByFolderAndReturnsPaths() throws Exception {
        // Registered under the authority "media", the one MediaStore URIs use, so the picker's
        // queries reach the fake.
        Robolectric.buildContentProvider(FakeMedia.class).create("media");
        SettingModel setting = new SettingModel(RuntimeEnvironment.getApplication());
        setting.setMTotalImage(2); // the maximum chosen in the settings dialog
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Hawk.put("HAWK_SETTING", setting);
        DirectUiHomeActivity home = Robolectric.buildActivity(DirectUiHomeActivity.class).setup().get();
        home.findViewById(g3.videov2.module.uihome.R.id.uiHomeBgCreateVideo).performClick();
        // The intent started by home is reused, so the picker gets the same extras and its result
        // can be sent back against that intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        MainPickImageActivity activity = Robolectric.buildActivity(MainPickImageActivity.class, intent).setup().get();
        RecyclerView folders = activity.findViewById(R.id.recyclerFolderPickImage);
        RecyclerView photos = activity.findViewById(R.id.recyclerPhotoPickImage);
        waitFor(folders);
        assertEquals(3, folders.getAdapter().getItemCount()); // all, Camera, Pictures
        // With no folder chosen, all three photos are listed.
        assertEquals(3, photos.getAdapter().getItemCount());

        // Index 1 is the first real folder after "all": Camera, which holds a.jpg and c.jpg.
        activity.selectFolder(1);
        assertEquals(2, photos.getAdapter().getItemCount());
        activity.onClickPhoto("/sdcard/DCIM/c.jpg");
        activity.onClickPhoto("/sdcard/DCIM/a.jpg");
        activity.onClickPhoto("/sdcard/Pictures/b.jpg"); // over the maximum: refused
        activity.findViewById(R.id.btnDonePickImage).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra("KEY_GET_IMAGE");
        // The result keeps click order (c before a), not the folder's order.
        assertEquals(Arrays.asList("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/a.jpg"), result);
        // Given the picker's result, home must open the editor with the same paths under
        // KEY_LIST_PATH.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(result, editor.getStringArrayListExtra("KEY_LIST_PATH"));
    }
}
