/*
 * Opens a saved project in the editor, looking it up by the project's key.
 */
package g3.videov2.direct.activity

import g3.videoeditor.activity.MainEditorActivity
import g3.videov2.module.uihome.entities.HomeProject

/** Opens a saved project in the editor. */
class ItemProjectAction(private val act: DirectUiHomeActivity, private val item: HomeProject) : () -> Unit {
    override fun invoke() {
        // Nothing opens when managerData, the stored project, its editor or the photo list is
        // null.
        val photos = act.managerData?.getVideoData(item.key)?.editor?.listItemPhotoData ?: return
        // The project's key is passed as the third argument, with the photo paths built from its
        // photo list.
        MainEditorActivity.startActivityMainEditor(act, act.getListPathPhoto(photos), item.key, "")
    }
}
