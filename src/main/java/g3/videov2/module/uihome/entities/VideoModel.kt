package g3.videov2.module.uihome.entities

/** A file of the gallery tabs. */
open class VideoModel(val path: String, val name: String, val dateModified: Long)
