package g3.videoeditor.database;

import java.util.List;

/** A preset (overlay) library: its folder on the server and its categories. */
public class PresetLibraryModel {
    private String nameFolder;
    private List<ItemPresetLibraryModel> listItemPresetLibraryModel;

    public String getNameFolder() {
        return nameFolder;
    }

    public List<ItemPresetLibraryModel> getListItemPresetLibraryModel() {
        return listItemPresetLibraryModel;
    }
}
