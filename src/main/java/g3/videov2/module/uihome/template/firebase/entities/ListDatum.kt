package g3.videov2.module.uihome.template.firebase.entities

/**
 * One template. thumb, video and zip are paths under TemplateData.startLink; vip locks it for free users.
 * nameFolder and the index fields are local only.
 */
class ListDatum {
    enum class TypeTemplate { TYPE_ITEM, TYPE_ADS }

    var typeItem: TypeTemplate? = TypeTemplate.TYPE_ITEM
    var description: String? = null
    var hashtag: List<Hashtag>? = null
    var view: Int? = null
    var download: Int? = null
    var thumb: String? = null
    var video: String? = null
    var zip: String? = null
    var vip: Boolean = false
    var nameFolder: String? = null
    var indexServer: Int = 0
    var indexNoAds: Int = 0
    var indexCate: Int = 0
    var indexAmazon: Int = 0
}
