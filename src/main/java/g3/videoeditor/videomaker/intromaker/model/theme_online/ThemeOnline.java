/*
 * Carries one theme's list data: names, category keys, folder, file count, thumbnail, and
 * per-quality links with availability flags. It also holds two pieces of local state, downloaded
 * and dataJson, which the constructor leaves false and null. The flags decide which choices
 * DialogDownloadTheme offers, and getNameFolderCate is what ThemeNewMenuAdapter reports so the
 * category row can follow. The id can be replaced after construction through setId.
 */
package g3.videoeditor.videomaker.intromaker.model.theme_online;

/** A theme of the theme list, stored in Realm by its id. */
public class ThemeOnline {
    private int id;
    private int totalFiles;
    private String name;
    private String linkDownload;
    private String linkThumb;
    private String nameFolderCate;
    private String nameCateVi;
    private String nameCateEn;
    private String nameFolder;
    /**
     * Each flag says whether that quality is offered. DialogDownloadTheme lists a quality only
     * when its flag is true.
     */
    private boolean size480;
    private boolean size720;
    private boolean size1080;
    private String linkDownload480;
    private String linkDownload720;
    private String linkDownload1080;
    /**
     * Starts false. Only setDownloaded changes it; nothing in this class sets it on its own.
     */
    private boolean downloaded;
    /** The theme's JSON file, once it is extracted. */
    private String dataJson;

    /**
     * Many String and boolean parameters sit side by side, so swapped arguments still compile;
     * call sites must keep this exact order.
     */
    public ThemeOnline(int id, int totalFiles, String name, String linkDownload, String linkThumb,
                       String nameFolderCate, String nameCateVi, String nameCateEn, String nameFolder,
                       boolean size480, boolean size720, boolean size1080,
                       String linkDownload480, String linkDownload720, String linkDownload1080) {
        this.id = id;
        this.totalFiles = totalFiles;
        this.name = name;
        this.linkDownload = linkDownload;
        this.linkThumb = linkThumb;
        this.nameFolderCate = nameFolderCate;
        this.nameCateVi = nameCateVi;
        this.nameCateEn = nameCateEn;
        this.nameFolder = nameFolder;
        this.size480 = size480;
        this.size720 = size720;
        this.size1080 = size1080;
        this.linkDownload480 = linkDownload480;
        this.linkDownload720 = linkDownload720;
        this.linkDownload1080 = linkDownload1080;
    }

    public void setId(int id) { this.id = id; }
    public int getTotalFiles() { return totalFiles; }
    public String getName() { return name; }
    public String getNameFolderCate() { return nameFolderCate; }
    public String getNameCateVi() { return nameCateVi; }
    public String getNameCateEn() { return nameCateEn; }
    public String getNameFolder() { return nameFolder; }
    public boolean isSize480() { return size480; }
    public boolean isSize720() { return size720; }
    public boolean isSize1080() { return size1080; }
    public String getLinkDownload480() { return linkDownload480; }
    public String getLinkDownload720() { return linkDownload720; }
    public String getLinkDownload1080() { return linkDownload1080; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public void setDataJson(String dataJson) { this.dataJson = dataJson; }
}
