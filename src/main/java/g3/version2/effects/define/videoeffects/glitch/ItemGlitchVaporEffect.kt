/*
 * Sets up the vapor glitch effect item, which is backed by the G3GPUImageVapor filter and a
 * settings layout inflated from resources. initModel restores a saved model from JSON when one
 * exists and builds the filter sized to the video. fillDataDefault rescales the speed range to a
 * view height, and getDefaultValueSeekbarSpeed hands the current speed to the seek bar.
 */
package g3.version2.effects.define.videoeffects.glitch

import android.view.View

import g3.version2.effects.BaseItemEffect
import g3.version2.effects.ControllerEffects
import g3.version2.effects.define.videoeffects.basic.model.GlitchVaporEffectModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity

import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImageVapor

class ItemGlitchVaporEffect(mainEditorActivity: MainEditorActivity, controllerEffects: ControllerEffects) :
    BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {

    override val viewRoot: View?
        get() = View.inflate(mainEditorActivity, R.layout.glitch_vapor_effect_layout, null)

    override fun initModel() {
        val jsonObjectDataOfItem = itemEffectData.jsonObjectDataOfItem
        if (jsonObjectDataOfItem.isNotEmpty())
            glitchEffectModel = ManagerData.buildGson()
                .fromJson(jsonObjectDataOfItem, GlitchVaporEffectModel::class.java)

        filter = G3GPUImageVapor(Video.widthHeightVideo.width, Video.widthHeightVideo.height)
    }

    override val tagClass: String
        get() = "ItemGlitchVaporEffect"

    override fun initDataModel() {
        glitchEffectModel = GlitchVaporEffectModel()
    }

    // Scales max and default speed to the view height, keeping the current speed proportional
    override fun fillDataDefault(heightView: Float?) {
        // With no height, the model is left untouched.
        if (heightView == null) return
        // Does nothing while no model exists.
        glitchEffectModel?.let {
            val currentDefault = (it as GlitchVaporEffectModel).defaultSpeed
            it.max = heightView
            it.defaultSpeed = (heightView / 10) * .7f
            // Keeps the current-to-default ratio, e.g. height 1000 gives max 1000 and default 70,
            // and a speed of 14 with an old default of 7 becomes 14*70/7 = 140.
            it.speedCurrent = it.speedCurrent * it.defaultSpeed / currentDefault
        }
    }

    override val titleFunction: String
        get() = mainEditorActivity.getString(R.string.glitch_vapor_effect)

    override fun getDefaultValueSeekbarSpeed(): Float {
        // The default is recomputed as 7% of max only while max still equals
        // GlitchUtils.MAX_DEFAULT, and the current speed, not the default, is returned.
        if (glitchEffectModel!!.max == GlitchUtils.MAX_DEFAULT)
            glitchEffectModel!!.defaultSpeed = (glitchEffectModel!!.max / 10) * .7f
        return glitchEffectModel!!.speedCurrent
    }

    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect = ItemGlitchVaporEffect(mainEditorActivity, controllerVideoEffects)

}
