package g3.version2.saveproject.itemData

import android.graphics.PorterDuff

/** One overlay of the preset library: blend mode, alpha (0..255) and where its image comes from. */
class ItemOverlayData(
    var mode: PorterDuff.Mode, var alpha: Int, var folder: String, var indexCate: Int, var link: String,
    var positionInAdapter: Int
)
