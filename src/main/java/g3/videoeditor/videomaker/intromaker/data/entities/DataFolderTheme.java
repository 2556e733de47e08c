/*
 * Holds a theme category's folder key and its two display names: getNameCate(true) gives the
 * Vietnamese name and false gives the English one, while getNameCateFolder gives the key that
 * FolderThemeAdapterHorizontal reports on a click.
 */
package g3.videoeditor.videomaker.intromaker.data.entities;

/** A theme category (folder) with its Vietnamese and English names. */
public class DataFolderTheme {
    private final String nameCateFolder;
    private final String nameCateVi;
    private final String nameCateEn;

    public DataFolderTheme(String nameCateFolder, String nameCateVi, String nameCateEn) {
        this.nameCateFolder = nameCateFolder;
        this.nameCateVi = nameCateVi;
        this.nameCateEn = nameCateEn;
    }

    public String getNameCateFolder() {
        return nameCateFolder;
    }

    public String getNameCate(boolean vietnamese) {
        return vietnamese ? nameCateVi : nameCateEn;
    }
}
