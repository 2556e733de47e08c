/*
 * Holds one entry of the theme list that ThemeView parses with Gson: category keys and names, the
 * theme folder, file count, thumbnail link, and per-quality flags with zip links. It has no
 * setters, so values arrive only through Gson's field filling, and any key absent from the JSON
 * leaves its field null, 0 or false.
 */
package g3.videoeditor.videomaker.intromaker.data.entities;

/** One theme of the server's theme list (JSON, read with Gson). */
public class DataVideoTheme {
    /**
     * The default Gson used by ThemeView matches JSON keys to field names exactly, so renaming a
     * field leaves it unfilled after parsing.
     */
    private String name_folder_cate;
    private String name_vi_cate;
    private String name_en_cate;
    private String name_folder;
    private int totalFiles;
    private String linkThumb;
    private boolean size480;
    private boolean size720;
    private boolean size1080;
    private String linkDownloadZip480;
    private String linkDownloadZip720;
    private String linkDownloadZip1080;

    public String getName_folder_cate() { return name_folder_cate; }
    public String getName_vi_cate() { return name_vi_cate; }
    public String getName_en_cate() { return name_en_cate; }
    public String getName_folder() { return name_folder; }
    public int getTotalFiles() { return totalFiles; }
    public String getLinkThumb() { return linkThumb; }
    public boolean isSize480() { return size480; }
    public boolean isSize720() { return size720; }
    public boolean isSize1080() { return size1080; }
    public String getLinkDownloadZip480() { return linkDownloadZip480; }
    public String getLinkDownloadZip720() { return linkDownloadZip720; }
    public String getLinkDownloadZip1080() { return linkDownloadZip1080; }
}
