package g3.videov2.direct.activity

import g3.videoeditor.activity.DirectSaveDoneActivity

/** A gallery video, song or GIF opens on the save-done screen. */
class GalleryPathAction(private val act: DirectUiHomeActivity, private val path: String) : () -> Unit {
    override fun invoke() {
        DirectSaveDoneActivity.startActivitySaveDoneFromMenu(act, path)
    }
}
