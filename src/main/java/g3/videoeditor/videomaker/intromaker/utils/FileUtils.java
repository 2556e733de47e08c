package g3.videoeditor.videomaker.intromaker.utils;

import java.io.File;

public class FileUtils {
    /** True when the folder holds at least {@code totalFile} files, i.e. the pack is extracted. */
    public static boolean isValidStickerAvailable(String path, int totalFile) {
        String[] names = new File(path).list();
        return names != null && names.length >= totalFile;
    }
}
