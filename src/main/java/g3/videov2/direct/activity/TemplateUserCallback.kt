package g3.videov2.direct.activity

/** The template is on disk ("<extract>/<name>/data"): pick the photos for it. */
class TemplateUserCallback(private val act: DirectUiHomeActivity) : (String) -> Unit {
    override fun invoke(path: String) {
        act.hideLoading()
        act.pathTemplate = path
        act.pickPhotoForTemplate(path)
    }
}
