package g3.version2.saveproject.objectData

/** A saved project, and also the format of a template's define.json. durationVideo is in ms. */
class VideoData(
    var nameVideo: String = "",
    var durationVideo: Int = 0,
    var timeLastUpdate: Long = 0,
    var editor: EditorData = EditorData(),
    var sticker: StickerData = StickerData(),
)
