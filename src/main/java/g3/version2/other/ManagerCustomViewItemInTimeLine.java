package g3.version2.other;

import java.util.HashMap;

import g3.version2.music.ManagerMusic;
import g3.version2.saveproject.itemData.ItemMusicData;

/** The music tracks on the editor's timeline by id, and the selected one (-1: none). */
public class ManagerCustomViewItemInTimeLine {
    private final HashMap<Integer, CustomViewItemMusic> hashMapItem = new HashMap<>();
    private int idHashMapSelected = -1;

    public HashMap<Integer, CustomViewItemMusic> getHashMapItem() { return hashMapItem; }
    public int getIdHashMapSelected() { return idHashMapSelected; }
    public void setIdHashMapSelected(int idHashMapSelected) { this.idHashMapSelected = idHashMapSelected; }

    public CustomViewItemMusic getCustomViewItemMusic() {
        return hashMapItem.get(idHashMapSelected);
    }

    /** The selected track now plays path under name; pathMixer is the file mixed into the saved video. */
    public void replaceItemTab(String path, String pathMixer, String name) {
        CustomViewItemMusic item = getCustomViewItemMusic();
        if (item == null || path == null || pathMixer == null) return;
        ItemMusicData data = item.getItemViewData();
        data.setPath(path);
        if (name != null) data.setNameMp3(name);
        ManagerMusic.Companion.setPathFileMixer(pathMixer);
    }
}
