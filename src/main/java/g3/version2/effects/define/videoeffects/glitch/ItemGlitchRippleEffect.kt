/*
 * Defines the ripple glitch effect. It supplies only the model type, the GPU ripple filter, the
 * layout, the title and the tag; drawing and controls come from BaseGlitchBitmapTmpItemEffect.
 */
package g3.version2.effects.define.videoeffects.glitch

import android.view.View
import g3.version2.effects.BaseItemEffect
import g3.version2.effects.ControllerEffects
import g3.version2.effects.define.videoeffects.basic.model.GlitchRippleEffectModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity
import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImageRipple

class ItemGlitchRippleEffect(
    mainEditorActivity: MainEditorActivity,
    controllerEffects: ControllerEffects
) : BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {

    /**
     * A model is restored only when saved JSON exists; otherwise initDataModel supplies a fresh
     * one. The filter is always sized to the current video width and height.
     */
    override fun initModel() {
        if (itemEffectData.jsonObjectDataOfItem.isNotEmpty()) {
            val json = itemEffectData.jsonObjectDataOfItem
            glitchEffectModel = ManagerData.buildGson().fromJson(json, GlitchRippleEffectModel::class.java)
        }

        filter = G3GPUImageRipple(Video.getWidthHeightVideo().getWidth(), Video.getWidthHeightVideo().getHeight())
    }

    override val viewRoot: View
        get() = View.inflate(mainEditorActivity, R.layout.glitch_ripple_effect_layout, null)

    override val titleFunction: String
        get() = mainEditorActivity.getString(R.string.glitch_ripple_effect)

    /**
     * The copy starts from the given controller; no model values are copied here.
     */
    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect {
        return ItemGlitchRippleEffect(mainEditorActivity, controllerVideoEffects)
    }

    override fun initDataModel() {
        this.glitchEffectModel = GlitchRippleEffectModel()
    }

    override val tagClass: String
        get() {
            return "ItemGlitchRippleEffect"
        }
}
