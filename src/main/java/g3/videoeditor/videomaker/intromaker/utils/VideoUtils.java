/*
 * Collects files from a folder as Video entries and orders them by modification time. dumpVideos
 * and getListMp3 both go through listFiles, which matches on the file name's ending, and
 * sortVideoByDate orders the result newest first.
 */
package g3.videoeditor.videomaker.intromaker.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import g3.coreview.GlobalDef;
import g3.videoeditor.videomaker.intromaker.model.Video;

public class VideoUtils {
    /** The mp4 videos saved in the output folder. */
    public static List<Video> dumpVideos(Context context) {
        // Only names ending in ".mp4" after lower-casing are kept, so "CLIP.MP4" is included.
        return listFiles(GlobalDef.DEFAULT_FOLDER_OUTPUT, ".mp4");
    }

    /** The mp3 files in {@code folder}. */
    public static List<Video> getListMp3(Context context, String folder) {
        return listFiles(folder, GlobalDef.MP3_FORMAT);
    }

    /** Newest first. */
    public static List<Video> sortVideoByDate(List<Video> list) {
        // Sorting a copy leaves the caller's list in its original order.
        List<Video> sorted = new ArrayList<>(list);
        // Comparing b to a gives descending order: dates 100 and 300 come out as 300, then 100.
        // Long.compare avoids the overflow a subtraction could hit.
        Collections.sort(sorted, (a, b) -> Long.compare(b.getDateModified(), a.getDateModified()));
        return sorted;
    }

    private static List<Video> listFiles(String folder, String extension) {
        List<Video> list = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        // listFiles returns null when the folder is missing, is not a directory or cannot be read;
        // the caller then gets an empty list.
        if (files == null) return list;
        for (File f : files) {
            // Only the name is lower-cased, not the extension argument, and subfolders are
            // skipped.
            if (f.isFile() && f.getName().toLowerCase().endsWith(extension)) list.add(new Video(f.getPath(), f.lastModified()));
        }
        return list;
    }
}
