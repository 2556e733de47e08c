/*
 * GIF tab: the default three-column thumbnail grid over GifModel. The factory sets the host, list,
 * listener and optional ad views before the fragment is shown.
 */
package g3.videov2.module.uihome.fragment

import android.widget.LinearLayout
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.GifModel

class GalleryGifFragment : GalleryBaseFragment<GifModel>() {
    companion object {
        fun newInstance(
            act: UiHomeActivity,
            list: ArrayList<GifModel>,
            listener: OnGalleryInterface?,
            ads1: LinearLayout?,
            ads2: LinearLayout?
        ) = GalleryGifFragment().apply {
            this.act = act
            this.list = list
            this.listener = listener
            // A null ad leaves its field null, and showAds skips it through listOfNotNull.
            viewAds1 = ads1
            viewAds2 = ads2
        }
    }
}
