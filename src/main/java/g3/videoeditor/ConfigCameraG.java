package g3.videoeditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import mylibsutil.util.T;

/**
 * The app's folders. Videos, photos and music go to their public folders under external storage,
 * each in a sub-folder named after the save folder; work files go to hidden folders beside them.
 * The paths are valid from class load; {@link #initFolder} creates the folders.
 */
public class ConfigCameraG {
    public static final String nameFileVideoTmp = "video_tmp_";
    public static final String formatVideo = ".mp4";
    public static final String DEFAULT_FOLDER_SAVE = "G3VideoEditor";
    private static final String KEY_FOLDER_SAVE = "folderSave";

    public static String fullPathFolderGalleryApp;
    public static String fullPathFolderGalleryAppPhoto;
    public static String fullPathFolderGalleryAppMusic;
    public static String fullPathFolderTemp;
    public static String pathFolderHide;

    static {
        setPaths(Environment.getExternalStorageDirectory(), DEFAULT_FOLDER_SAVE);
    }

    private static void setPaths(File root, String name) {
        fullPathFolderGalleryApp = new File(root, Environment.DIRECTORY_MOVIES + "/" + name).getAbsolutePath();
        fullPathFolderGalleryAppPhoto = new File(root, Environment.DIRECTORY_PICTURES + "/" + name).getAbsolutePath();
        fullPathFolderGalleryAppMusic = new File(root, Environment.DIRECTORY_MUSIC + "/" + name).getAbsolutePath();
        fullPathFolderTemp = new File(root, name + "/.temp").getAbsolutePath();
        pathFolderHide = new File(root, name + "/.hide").getAbsolutePath();
    }

    public static String getFullPathFolderGalleryApp() {
        return fullPathFolderGalleryApp;
    }

    public static String getFullPathFolderGalleryAppPhoto() {
        return fullPathFolderGalleryAppPhoto;
    }

    /**
     * Creates the folders. When shared storage can't be written (no permission, no card), the
     * folders move to the app's own external files folder.
     */
    public static void initFolder(Context context) {
        String saved = prefs(context).getString(KEY_FOLDER_SAVE, null);
        if (saved != null) applyFolderSave(saved);
        if (!makeFolders()) {
            File own = context.getExternalFilesDir(null);
            setPaths(own != null ? own : context.getFilesDir(), new File(fullPathFolderGalleryApp).getName());
            makeFolders();
        }
    }

    /**
     * A folder name sets the sub-folder of the public folders; an absolute path takes videos,
     * photos and music itself. The choice is kept for the next start.
     */
    public static void setFolderSave(String path) {
        prefs(T.getContext()).edit().putString(KEY_FOLDER_SAVE, path).apply();
        applyFolderSave(path);
        makeFolders();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ConfigCameraG", Context.MODE_PRIVATE);
    }

    private static void applyFolderSave(String path) {
        if (path.startsWith("/")) {
            fullPathFolderGalleryApp = path;
            fullPathFolderGalleryAppPhoto = path;
            fullPathFolderGalleryAppMusic = path;
        } else {
            setPaths(Environment.getExternalStorageDirectory(), path);
        }
    }

    private static boolean makeFolders() {
        boolean ok = true;
        for (String p : new String[]{fullPathFolderGalleryApp, fullPathFolderGalleryAppPhoto,
                fullPathFolderGalleryAppMusic, fullPathFolderTemp, pathFolderHide}) {
            File f = new File(p);
            ok &= (f.isDirectory() || f.mkdirs()) && f.canWrite();
        }
        return ok;
    }
}
