package g3.videov2.direct.activity

/** A project was removed: rebuild the project lists; after a delete of the selection, leave selection mode. */
class RemoveProjectAction(private val isDeleteProjectAll: Boolean, private val act: DirectUiHomeActivity) : () -> Unit {
    override fun invoke() {
        act.getListProject()
        if (isDeleteProjectAll) act.runOnUiThread { act.hideLayoutDelete() }
    }
}
