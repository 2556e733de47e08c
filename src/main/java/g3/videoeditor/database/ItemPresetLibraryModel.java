package g3.videoeditor.database;

/**
 * One preset category: totalFile images in nameFolder. mode is comma-separated per file, each
 * entry "index-MODE-alphaPercent"; defaultAlpha applies when there is none.
 */
public class ItemPresetLibraryModel {
    private String nameFolder;
    private int totalFile;
    private int defaultAlpha = 100;
    private String mode;

    public String getNameFolder() {
        return nameFolder;
    }

    public int getTotalFile() {
        return totalFile;
    }

    public int getDefaultAlpha() {
        return defaultAlpha;
    }

    public String getMode() {
        return mode;
    }
}
