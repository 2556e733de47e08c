package g3.videov2.module.uihome.entities

import android.content.Context
import g3.videov2.module.uihome.R

/** Settings kept in Hawk "HAWK_SETTING". The Context is only read for defaults, never kept (Gson stores this). */
class SettingModel(context: Context) {
    var mQuality: Int = 1
    var mQualityText: String = context.getString(R.string.setting_quality_medium)
    var mTotalImage: Int = 30
    var mPathSave: String? = null
}
