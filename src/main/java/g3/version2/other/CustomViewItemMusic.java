/*
 * Wraps one ItemMusicData; the reference is fixed, while the data it points to stays mutable.
 */
package g3.version2.other;

import g3.version2.saveproject.itemData.ItemMusicData;

/** A music track on the editor's timeline. */
public class CustomViewItemMusic {
    private final ItemMusicData itemViewData;

    public CustomViewItemMusic(ItemMusicData itemViewData) {
        this.itemViewData = itemViewData;
    }

    public ItemMusicData getItemViewData() { return itemViewData; }
}
