/*
 * Holds one nullable hashtag name; ListDatum keeps a list of these.
 */
package g3.videov2.module.uihome.template.firebase.entities

class Hashtag {
    var name: String? = null
}
