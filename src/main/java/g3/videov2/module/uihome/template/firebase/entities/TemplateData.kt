package g3.videov2.module.uihome.template.firebase.entities

/** Root of the template catalog: media and zips are under startLink; database[0] may be the merged "All". */
class TemplateData {
    var startLink: String? = null
    var database: List<Database>? = null
}
