package g3.videov2.module.toolsvideo.filtergpuv.entities

/**
 * One entry of the filter or adjustment list. [filter] is the FFmpeg video filter of a filter
 * entry; an adjustment entry's [value] moves between [min] and [max].
 */
data class GlFilterModel(
    val name: String,
    val resourceSelected: Int,
    val resourceDefault: Int,
    val filter: String = "",
    val min: Float = 0F,
    val max: Float = 0F,
    var value: Float = 0F
)
