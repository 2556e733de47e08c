package g3.videoeditor.videomaker.intromaker.utils

import g3.videoeditor.videomaker.intromaker.data.entities.DataFolderTheme
import g3.videoeditor.videomaker.intromaker.model.theme_online.ThemeOnline

object UtilsVideo {
    /** One folder per category name, first kept. */
    fun distinctBy(list: List<DataFolderTheme>): List<DataFolderTheme> = list.distinctBy { it.nameCateFolder }

    /** One theme per name, first kept. */
    fun distinctByName(list: List<ThemeOnline>): List<ThemeOnline> = list.distinctBy { it.name }
}
