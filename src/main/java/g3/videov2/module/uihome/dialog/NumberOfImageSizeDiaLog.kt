/*
 * Offers the allowed photo counts, read from an integer array resource, as radio options through
 * SettingOptionsDiaLog. It preselects the stored mTotalImage, and on apply passes only the chosen
 * number to the registered listener.
 */
package g3.videov2.module.uihome.dialog

import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.SettingModel

/** Bottom sheet choosing how many photos the video maker may pick. */
class NumberOfImageSizeDiaLog : SettingOptionsDiaLog(R.string.setting_number_of_image) {
    private var callback: NumberOfImageListener? = null

    /**
     * Each option's label is the number itself, so 30 becomes ("30", 30).
     */
    override fun options() = resources.getIntArray(R.array.setting_number_of_images).map { it.toString() to it }
    override fun current(setting: SettingModel) = setting.mTotalImage
    /**
     * Without a registered listener the choice is dropped, though the sheet still closes.
     */
    override fun onApply(text: String, value: Int) {
        callback?.onNumberOfImage(value)
    }

    interface NumberOfImageListener {
        fun onNumberOfImage(value: Int)
    }

    fun setCallbackNumBerOfImage(callback: NumberOfImageListener) {
        this.callback = callback
    }
}
