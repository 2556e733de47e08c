/*
 * Audio tab: one column with a fixed music icon instead of thumbnails. The factory sets the host,
 * list and listener, and gives no ad views.
 */
package g3.videov2.module.uihome.fragment

import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnGalleryInterface
import g3.videov2.module.uihome.entities.MusicModel

class GalleryMp3Fragment : GalleryBaseFragment<MusicModel>() {
    /**
     * With one column, onCreateViewHolder keeps the layout's row height instead of making square
     * cells.
     */
    override val spanCount = 1
    override val showThumbnail = false

    companion object {
        fun newInstance(
            act: UiHomeActivity,
            list: ArrayList<MusicModel>,
            listener: OnGalleryInterface?
        ) = GalleryMp3Fragment().apply {
            this.act = act
            this.list = list
            this.listener = listener
        }
    }
}
