/*
 * Runs ConfigCameraG.initFolder against the Robolectric application and asserts that every
 * configured folder path now exists as a directory. It then switches the save folder name and
 * checks that the gallery path ends with that name and was created on disk. Finally it restores
 * DEFAULT_FOLDER_SAVE, because the folder setting is static state that outlives this test.
 */
package g3.videoeditor;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConfigCameraGTest {
    @Test
    public void initFolderCreatesTheAppFolders() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigCameraG.initFolder(context);
        for (String p : new String[]{ConfigCameraG.fullPathFolderGalleryApp, ConfigCameraG.fullPathFolderGalleryAppPhoto,
                ConfigCameraG.fullPathFolderGalleryAppMusic, ConfigCameraG.fullPathFolderTemp, ConfigCameraG.pathFolderHide}) {
            assertTrue(p, new File(p).isDirectory());
        }
        ConfigCameraG.setFolderSave("MyVideos");
        assertTrue(ConfigCameraG.getFullPathFolderGalleryApp().endsWith("/MyVideos"));
        assertTrue(new File(ConfigCameraG.getFullPathFolderGalleryApp()).isDirectory());
        ConfigCameraG.setFolderSave(ConfigCameraG.DEFAULT_FOLDER_SAVE);
    }
}
