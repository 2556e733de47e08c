package g3.version2.text.entities

/** A text-style category of the server library, and one template folder of it holding [total] templates. */
class TextStyle(var nameFolder: String = "")

class ListDatumTemplate(var nameFolder: String = "", var total: Int? = null)
