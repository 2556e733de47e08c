/*
 * Lists the quality titles from a string array resource as radio options whose values are their
 * indexes. It preselects the stored mQuality, and on apply reports both the title and the index to
 * the registered listener.
 */
package g3.videov2.module.uihome.dialog

import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.SettingModel

/** Bottom sheet choosing the effect quality (0 low, 1 medium, 2 high). */
class QualityEffectDiaLog : SettingOptionsDiaLog(R.string.setting_quality_effect) {
    private var callback: QualityEffectListener? = null

    /**
     * The value is the title's array position, so the resource order fixes what each stored number
     * means: the second title maps to 1.
     */
    override fun options() = resources.getStringArray(R.array.setting_quality_titles).mapIndexed { i, title -> title to i }
    override fun current(setting: SettingModel) = setting.mQuality
    /**
     * Without a registered listener the choice is dropped, though the sheet still closes.
     */
    override fun onApply(text: String, value: Int) {
        callback?.onQualityEffect(text, value)
    }

    interface QualityEffectListener {
        fun onQualityEffect(title: String, value: Int)
    }

    fun setCallbackQualityEffect(callback: QualityEffectListener) {
        this.callback = callback
    }
}
