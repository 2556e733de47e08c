/*
 * A Gson-serialized template whose list holds its slots in order.
 */
package g3.module.pickimage.entities

class ListTemplateModel {
    var list = ArrayList<ItemTemplateModel>()
}
