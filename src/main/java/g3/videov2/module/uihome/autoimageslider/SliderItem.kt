/*
 * Holds one slide: imageUrl is what Glide loads and description becomes the image's content
 * description. Both may be null.
 */
package g3.videov2.module.uihome.autoimageslider

class SliderItem {
    var description: String? = null
    var imageUrl: String? = null
}
