package g3.videoeditor.videomaker.intromaker.utils.videoutils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import g3.coreview.GlobalDef;
import g3.videoeditor.videomaker.intromaker.model.theme_online.ThemeOnline;
import g3.videoeditor.videomaker.intromaker.utils.FileUtils;
import io.realm.Realm;

public class ThemeUtils {
    /** The themes not downloaded yet; all of them when {@code onlyNew} is false. */
    public static List<ThemeOnline> getListThemeNew(List<ThemeOnline> list, boolean onlyNew) {
        List<ThemeOnline> result = new ArrayList<>();
        for (ThemeOnline theme : list) {
            if (!onlyNew || !theme.isDownloaded()) result.add(theme);
        }
        return result;
    }

    /** The folder the theme is extracted into. */
    public static String getNameTheme(ThemeOnline theme) {
        return theme.getNameFolder();
    }

    public static boolean checkThemeDownloadFolder(String path, int totalFiles) {
        return FileUtils.isValidStickerAvailable(path, totalFiles);
    }

    public static void readFileJson(ThemeOnline theme) {
        readFileJson(theme, getNameTheme(theme));
    }

    /** Reads the first JSON file of the extracted folder {@code nameFolder} into the theme. */
    public static void readFileJson(ThemeOnline theme, String nameFolder) {
        File[] files = new File(GlobalDef.PATH_FOLDER_EXTRACT + "/" + nameFolder).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null || files.length == 0) return;
        try {
            theme.setDataJson(kotlin.io.FilesKt.readText(files[0], kotlin.text.Charsets.UTF_8));
        } catch (Exception e) {
            // unreadable: the theme keeps no JSON
        }
    }

    public static void saveTheme(ThemeOnline theme) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(Collections.singletonList(theme));
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }
}
