/*
 * Data class of two folder names, nameEn and nameVi, both defaulting to empty.
 */
package g3.videoeditor.database

data class ListFolder(var nameEn: String = "", var nameVi: String = "")
