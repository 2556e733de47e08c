/*
 * Holds one nullable device id string and nothing else.
 */
package g3.videov2.module.uihome.template.firebase.entities

class Favorite {
    var idDevice: String? = null
}
