/*
 * Holds a project's photos in order.
 */
package g3.version2.saveproject.objectData

import g3.version2.saveproject.itemData.ItemPhotoData

class EditorData {
    var listItemPhotoData = ArrayList<ItemPhotoData>()
}
