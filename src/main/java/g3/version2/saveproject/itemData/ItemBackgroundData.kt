/*
 * The chosen background: its link and its category index.
 */
package g3.version2.saveproject.itemData

class ItemBackgroundData(var link: String? = null, var indexCate: Int = 0)
