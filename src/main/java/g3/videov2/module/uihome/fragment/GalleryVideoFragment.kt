/*
 * Video tab: VideoModel items in the default three-column thumbnail grid. The factory sets the
 * host, list, listener and optional ad views before the fragment is shown.
 */
package g3.videov2.module.uihome.fragment

import android.widget.LinearLayout
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.VideoModel

class GalleryVideoFragment : GalleryBaseFragment<VideoModel>() {
    companion object {
        fun newInstance(
            act: UiHomeActivity,
            list: ArrayList<VideoModel>,
            listener: OnGalleryInterface?,
            ads1: LinearLayout?,
            ads2: LinearLayout?
        ) = GalleryVideoFragment().apply {
            this.act = act
            this.list = list
            this.listener = listener
            // Assigned as fields rather than through setViewAds, because the view does not exist
            // yet and onViewCreated places them.
            viewAds1 = ads1
            viewAds2 = ads2
        }
    }
}
