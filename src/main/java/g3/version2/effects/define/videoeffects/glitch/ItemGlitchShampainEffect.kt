/*
 * Applies a shampain-style glitch to each video frame through a G3GPUImageShampain GPU filter.
 * initModel restores the model from the item's saved JSON when there is any, and builds the filter
 * at the video's width and height; initDataModel supplies a fresh model. The speed stored in
 * glitchEffectModel links three steps: the seekbar default, the height-based rescale in
 * fillDataDefault, and the touch value that onDraw passes to the filter.
 */
package g3.version2.effects.define.videoeffects.glitch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import g3.version2.effects.BaseItemEffect
import g3.version2.effects.ControllerEffects
import g3.version2.effects.define.videoeffects.basic.model.GlitchShampainEffectModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity

import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImageShampain

class ItemGlitchShampainEffect(mainEditorActivity: MainEditorActivity,
                               controllerEffects: ControllerEffects) : BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {
    override fun initModel() {
        if (itemEffectData.jsonObjectDataOfItem.isNotEmpty()) {
            glitchEffectModel = ManagerData.buildGson().fromJson(itemEffectData.jsonObjectDataOfItem, GlitchShampainEffectModel::class.java)
        }
        filter = G3GPUImageShampain(Video.widthHeightVideo.width, Video.widthHeightVideo.height)
    }

    override val viewRoot: View
        get() = View.inflate(mainEditorActivity, g3.videoeditor.R.layout.glitch_shampain_effect_layout, null)

    override val titleFunction: String
        get() = mainEditorActivity.getString(g3.videoeditor.R.string.glitch_shampain_effect)

    override val tagClass: String
        get() = "ItemGlitchShampainEffect"
    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect = ItemGlitchShampainEffect(mainEditorActivity, controllerVideoEffects)
    override fun getDefaultValueSeekbarSpeed(): Float {
        // While max still equals GlitchUtils.MAX_DEFAULT (no view height applied yet), the default
        // speed becomes a tenth of max. The method returns speedCurrent, not that default, and the
        // !! calls require the model to exist.
        if (glitchEffectModel!!.max == GlitchUtils.MAX_DEFAULT) {
            glitchEffectModel!!.defaultSpeed = glitchEffectModel!!.max / 10f
        }
        return glitchEffectModel!!.speedCurrent
    }

    // Rescales the current speed so it keeps its ratio to the new default derived from the view height
    override fun fillDataDefault(heightView: Float?) {
        heightView?.let { height ->
            if (glitchEffectModel != null) {
                // The old default is read before it is overwritten because it is the divisor
                // below. Example: old default 20 and height 400 give a new default of 40, so a
                // speedCurrent of 30 becomes 60.
                val oldDefaultSpeed = (glitchEffectModel as GlitchShampainEffectModel).defaultSpeed
                (glitchEffectModel as GlitchShampainEffectModel).max = height
                val newDefaultSpeed = (height / 10f)
                (glitchEffectModel as GlitchShampainEffectModel).defaultSpeed = newDefaultSpeed
                (glitchEffectModel as GlitchShampainEffectModel).speedCurrent = (glitchEffectModel as GlitchShampainEffectModel).speedCurrent * newDefaultSpeed / oldDefaultSpeed
            }
        }
    }

    override fun initDataModel() {
        glitchEffectModel = GlitchShampainEffectModel()
    }

    override fun onDraw(resource: Bitmap, canvasDraw: Canvas, canvasEffect: Canvas, indexFrame: Int, paint: Paint) {
        // initDefault(true) runs before the model is checked, so the model may be set up here on
        // the first frame.
        initDefault(true)
        if(glitchEffectModel == null){
            return
        }
        // The shared paint is reset so that settings left from earlier draws do not change how the
        // filtered bitmap is drawn.
        paint.reset()
        // The frame time is set first, then the current speed is pushed to the filter as its touch
        // value, before the frame image is handed to gpuImage.
        setTime(indexFrame)
        filter?.setTouchX(glitchEffectModel!!.speedCurrent)
        filter?.setTouch()
        gpuImage?.setImage(resource)
        canvasDraw.drawBitmap(gpuImage!!.bitmapWithFilterApplied, 0f, 0f, paint)
    }
}
