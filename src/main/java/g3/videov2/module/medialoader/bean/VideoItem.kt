package g3.videov2.module.medialoader.bean

/** A video on the device: file path, display name and length in ms. */
class VideoItem(val path: String, val name: String, val duration: Long)
