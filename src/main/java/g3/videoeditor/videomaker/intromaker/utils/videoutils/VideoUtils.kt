/*
 * Finds the online themes whose extracted folder does not yet pass the download-folder check.
 */
package g3.videoeditor.videomaker.intromaker.utils.videoutils

import g3.coreview.GlobalDef
import g3.videoeditor.videomaker.intromaker.model.theme_online.ThemeOnline

object VideoUtils {
    /** The themes not yet extracted into PATH_FOLDER_EXTRACT. */
    fun checkFileExistsRemove(list: ArrayList<ThemeOnline>): ArrayList<ThemeOnline> =
        ArrayList(list.filter {
            // A theme is kept when its folder "<PATH_FOLDER_EXTRACT>/<nameFolder>" fails the check
            // against its totalFiles. The result is a new list and the input is left unchanged.
            !ThemeUtils.checkThemeDownloadFolder(GlobalDef.PATH_FOLDER_EXTRACT + "/" + ThemeUtils.getNameTheme(it), it.totalFiles)
        })
}
