package g3.videov2.module.uihome.template.firebase.entities

/** One category. index is local: its position on the server, set after each pull. */
class Database {
    var nameFolder: String? = null
    var nameEn: String? = null
    var nameVi: String? = null
    var countryCode: String? = null
    var listData: List<ListDatum>? = null
    var index: Int = 0
}
