package g3.videov2.direct.activity

import g3.videoeditor.activity.MainEditorActivity

/** A gallery photo opens the editor with it. */
class GalleryListAction(private val act: DirectUiHomeActivity, private val list: ArrayList<String>) : () -> Unit {
    override fun invoke() {
        MainEditorActivity.startActivityMainEditor(act, list, "", "")
    }
}
