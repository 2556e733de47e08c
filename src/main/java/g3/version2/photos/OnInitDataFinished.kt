/*
 * Callback that redraws, rewinds to frame 0, restarts preview playback, then hides loading.
 */
package g3.version2.photos

import g3.videoeditor.customView.CustomViewMain

internal class OnInitDataFinished(private val photos: ControllerPhotos) : () -> Unit {
    override fun invoke() {
        photos.mainEditorActivity.refreshDraw()
        CustomViewMain.setIndexFrame(0)
        photos.mainEditorActivity.rePlayPreview()
        photos.mainEditorActivity.hideLoading()
    }
}
