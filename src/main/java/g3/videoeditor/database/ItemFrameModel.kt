/*
 * Data class of two names, name and nameVi, both empty by default.
 */
package g3.videoeditor.database

data class ItemFrameModel(var name: String = "", var nameVi: String = "")
