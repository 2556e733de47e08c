package g3.videov2.module.uihome.entities

/** One saved project on the home row; empty key and path mark the "more" tile. */
data class HomeProject(
    val key: String,
    val path: String,
    val name: String,
    val duration: String,
    val timeCreate: String
)
