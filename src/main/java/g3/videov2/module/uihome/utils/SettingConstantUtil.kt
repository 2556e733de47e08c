package g3.videov2.module.uihome.utils

import java.util.Locale

object SettingConstantUtil {
    /** True when the app language (set by the locale helper) is Vietnamese. */
    @JvmStatic
    fun isLocaleVn(): Boolean = Locale.getDefault().language == "vi"
}
