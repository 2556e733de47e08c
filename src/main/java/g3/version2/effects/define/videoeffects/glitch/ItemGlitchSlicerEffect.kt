/*
 * Applies a slicer-style glitch through a G3GPUImageSlicer filter and follows the same model,
 * filter and speed flow as the other glitch items. Its speed default is 0.4 of a tenth of the
 * height, so it starts lower than a plain tenth. fillDataDefault rescales the stored speed to each
 * new height.
 */
package g3.version2.effects.define.videoeffects.glitch

import android.view.View

import g3.version2.effects.BaseItemEffect
import g3.version2.effects.ControllerEffects
import g3.version2.effects.define.videoeffects.basic.model.GlitchSlicerEffectModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity

import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImageSlicer

class ItemGlitchSlicerEffect (mainEditorActivity: MainEditorActivity,
                              controllerEffects: ControllerEffects) : BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {
    override fun initModel() {
        if (itemEffectData.jsonObjectDataOfItem.isNotEmpty()) {
            // Saved settings are restored only when the item's JSON is non-empty. The filter is
            // built every time at the current video size.
            glitchEffectModel = ManagerData.buildGson().fromJson(itemEffectData.jsonObjectDataOfItem, GlitchSlicerEffectModel::class.java)
        }
        filter = G3GPUImageSlicer(Video.widthHeightVideo.width, Video.widthHeightVideo.height)
    }

    override val viewRoot: View
        get() = View.inflate(mainEditorActivity, g3.videoeditor.R.layout.glitch_slicer_effect_layout, null)

    override val titleFunction: String
        get() = mainEditorActivity.getString(g3.videoeditor.R.string.glitch_slicer_effect)

    override val tagClass: String
        get() = "ItemGlitchSlicerEffect"
    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect = ItemGlitchSlicerEffect(mainEditorActivity, controllerVideoEffects)
    override fun initDataModel() {
        glitchEffectModel = GlitchSlicerEffectModel()
    }

    // Rescales the current speed so it keeps its ratio to the new default derived from the view height
    override fun fillDataDefault(heightView: Float?) {
        heightView?.let { height ->
            if (glitchEffectModel != null) {
                // The previous default is captured first because it is the divisor that keeps
                // speedCurrent in proportion.
                val oldDefaultSpeed = (glitchEffectModel as GlitchSlicerEffectModel).defaultSpeed
                (glitchEffectModel as GlitchSlicerEffectModel).max = height
                // Example: height 500 gives 50 × 0.4 = 20. With an old default of 10, a
                // speedCurrent of 15 becomes 15 × 20 / 10 = 30.
                val newDefaultSpeed = (height / 10f) * 0.4f
                (glitchEffectModel as GlitchSlicerEffectModel).defaultSpeed = newDefaultSpeed
                (glitchEffectModel as GlitchSlicerEffectModel).speedCurrent = (glitchEffectModel as GlitchSlicerEffectModel).speedCurrent * newDefaultSpeed / oldDefaultSpeed
            }
        }
    }

    override fun getDefaultValueSeekbarSpeed(): Float {
        if (glitchEffectModel!!.max == GlitchUtils.MAX_DEFAULT) {
            // This uses the same 0.4 factor as fillDataDefault, so an untouched max gives a
            // default on the same scale. The speedCurrent field is still returned as it is.
            glitchEffectModel!!.defaultSpeed = (glitchEffectModel!!.max / 10f) * 0.4f
        }
        return glitchEffectModel!!.speedCurrent
    }
}
