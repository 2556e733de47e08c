/*
 * Holds the sticker items of a saved project as one mutable list.
 */
package g3.version2.saveproject.objectData

import g3.version2.saveproject.itemData.ItemStickerData

class StickerData {
    var listItemStickerData = ArrayList<ItemStickerData>()
}
