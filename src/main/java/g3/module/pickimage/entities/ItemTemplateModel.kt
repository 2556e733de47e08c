package g3.module.pickimage.entities

/** One slot of a template: locked slots keep the template's file, the others take a picked photo. */
class ItemTemplateModel {
    var pathFile = ""
    var duration = 0
    var widthBitmap = 0
    var heightBitmap = 0
    var typeTemplateModel = TypeTemplateModel.PHOTO
    var md5PathFileOld = ""
    var isLocked = false
    var indexSticker = 0
}
