package g3.videoeditor.database

/** The exposure library: one entry per category, each with totalFile images in nameFolder. */
class ExposureModel {
    var list: List<ItemExposureModel>? = null

    class ItemExposureModel {
        var name: String = ""
        var nameVi: String = ""
        var nameFolder: String = ""
        var totalFile: Int = 0
    }
}
