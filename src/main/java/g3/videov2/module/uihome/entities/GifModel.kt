/*
 * VideoModel subtype without own members, used by the GIF and photo tabs.
 */
package g3.videov2.module.uihome.entities

class GifModel(path: String, name: String, dateModified: Long) : VideoModel(path, name, dateModified)
