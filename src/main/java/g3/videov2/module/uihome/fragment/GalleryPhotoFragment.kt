/*
 * Photo tab: reuses GifModel items in the default three-column thumbnail grid. The factory gives
 * no ad views, so the ad container stays hidden unless setViewAds is called later.
 */
package g3.videov2.module.uihome.fragment

import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.GifModel

class GalleryPhotoFragment : GalleryBaseFragment<GifModel>() {
    companion object {
        fun newInstance(
            act: UiHomeActivity,
            list: ArrayList<GifModel>,
            listener: OnGalleryInterface?
        ) = GalleryPhotoFragment().apply {
            this.act = act
            this.list = list
            this.listener = listener
        }
    }
}
