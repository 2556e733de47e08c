/*
 * VideoModel subtype without own members, listed by the audio tab.
 */
package g3.videov2.module.uihome.entities

class MusicModel(path: String, name: String, dateModified: Long) : VideoModel(path, name, dateModified)
