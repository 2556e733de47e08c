/*
 * Applies a waves glitch to video frames and lets the user set its vertical strength with a seek
 * bar. initModel restores a GlitchWavesEffectModel from saved JSON when there is one, and builds a
 * G3GPUImageWaves filter sized to the video. initView binds the seek bar, whose changes write
 * verticalCurrent and start a preview. onDraw passes verticalCurrent and a random horizontal point
 * to the filter, runs the frame through gpuImage and draws the result onto canvasDraw.
 */
package g3.version2.effects.define.videoeffects.glitch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import g3.version2.effects.BaseItemEffect
import g3.version2.effects.ControllerEffects
import g3.version2.effects.define.videoeffects.basic.model.GlitchWavesEffectModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil

import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImageWaves

import kotlin.random.Random

class ItemGlitchWavesEffect(mainEditorActivity: MainEditorActivity, controllerEffects: ControllerEffects) : BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {
    private var seekBarVertical: SeekBar? = null
    private var txtPercentVertical: TextView? = null
    override fun initModel() {
        // Only non-empty saved JSON replaces the model; otherwise the model already held is kept.
        if (itemEffectData.jsonObjectDataOfItem.length > 0) {
            val json = itemEffectData.jsonObjectDataOfItem
            glitchEffectModel = ManagerData.buildGson().fromJson(json, GlitchWavesEffectModel::class.java)
        }
        filter = G3GPUImageWaves(Video.widthHeightVideo.width, Video.widthHeightVideo.height)
    }

    /**
     * A new view is inflated each time this property is read.
     */
    override val viewRoot: View
        get() = View.inflate(mainEditorActivity, R.layout.glitch_waves_effect_layout, null)

    override fun initView() {
        super.initView()
        initSeekbarVertical()
    }

    override val titleFunction: String
        get() = mainEditorActivity.getString(R.string.glitch_waves_effect)

    /**
     * The new item gets the passed controller and builds its own model, so no settings are carried
     * over from this one.
     */
    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect {
        return ItemGlitchWavesEffect(mainEditorActivity, controllerVideoEffects)
    }

    override fun getDefaultValueSeekbarSpeed(): Float {
        // While maxVertical is still MAX_DEFAULT, the default becomes a twentieth of it (max 200
        // gives 10); the value returned is still verticalCurrent.
        if ((glitchEffectModel as GlitchWavesEffectModel).maxVertical == GlitchUtils.MAX_DEFAULT) {
            (glitchEffectModel as GlitchWavesEffectModel).defaultVertical = (glitchEffectModel as GlitchWavesEffectModel).maxVertical / 10 * 0.5f
        }
        return (glitchEffectModel as GlitchWavesEffectModel).verticalCurrent
    }

    override fun fillDataDefault(heightView: Float?) {
        if (heightView != null) {
            if (glitchEffectModel != null) {
                // Rescaling keeps the current value in the same ratio to the default: old default
                // 10, current 20, height 400 gives new default 20 and current 20*20/10 = 40.
                var oldDefaultValue = (glitchEffectModel as GlitchWavesEffectModel).defaultVertical
                (glitchEffectModel as GlitchWavesEffectModel).maxVertical=heightView
                var newDefaultValue = heightView / 10 * 0.5f
                (glitchEffectModel as GlitchWavesEffectModel).defaultVertical=newDefaultValue
                (glitchEffectModel as GlitchWavesEffectModel).verticalCurrent=newDefaultValue*(glitchEffectModel as GlitchWavesEffectModel).verticalCurrent/ oldDefaultValue
            }

        }
    }

    private fun initSeekbarVertical() {
        if (glitchEffectModel is GlitchWavesEffectModel) {

             seekBarVertical = viewAdjust?.findViewById(R.id.seekBarVertical)
             txtPercentVertical = viewAdjust?.findViewById(R.id.txtPercentVertical)

            if (seekBarVertical != null) {
                seekBarVertical!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    // AppUtil maps the progress into the minVertical..maxVertical range; the raw
                    // progress is what the label shows.
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser:Boolean) {
                        (glitchEffectModel as GlitchWavesEffectModel).verticalCurrent=
                            AppUtil.percentageToValueInRange(progress,(glitchEffectModel as GlitchWavesEffectModel).minVertical,(glitchEffectModel as GlitchWavesEffectModel).maxVertical,true)
                        txtPercentVertical?.text = progress.toString()
                        playPreview(this@ItemGlitchWavesEffect)


                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                    }
                })
            }
            // The listener is attached before this, so setting progress can trigger
            // onProgressChanged, which rewrites verticalCurrent from the rounded percentage and
            // plays a preview.
            var defaultValue = getDefaultValueSeekbarSpeed()
            val percentage = AppUtil.valueToPercentageInRange(defaultValue,(glitchEffectModel as GlitchWavesEffectModel).minVertical,(glitchEffectModel as GlitchWavesEffectModel).maxVertical)
            seekBarVertical?.progress = percentage
        }
    }

    /**
     * The default is restored first, so the label and seek bar both show its percentage before the
     * base reset runs.
     */
    override fun onReset() {
        if (glitchEffectModel != null) {
            (glitchEffectModel as GlitchWavesEffectModel).verticalCurrent=(glitchEffectModel as GlitchWavesEffectModel).defaultVertical
            val percentage = AppUtil.valueToPercentageInRange((glitchEffectModel as GlitchWavesEffectModel).verticalCurrent,(glitchEffectModel as GlitchWavesEffectModel).minVertical,(glitchEffectModel as GlitchWavesEffectModel).maxVertical)
            txtPercentVertical?.text = percentage.toString()
            seekBarVertical?.progress = percentage
            super.onReset()
        }
    }

    override fun onDraw(resource: Bitmap, canvasDraw: Canvas, canvasEffect: Canvas, indexFrame: Int, paint: Paint) {
        initDefault(true)

        if (glitchEffectModel != null) {
            (filter as G3GPUImageWaves).setTouchY((glitchEffectModel as GlitchWavesEffectModel).verticalCurrent)


            // Clearing the shared paint stops earlier settings from affecting this draw.
            paint.reset()
            super.setTime(indexFrame)
            super.setTime(indexFrame)
            // random horizontal touch point for each frame
            val x = Random.nextInt(1000)
            (filter as G3GPUImageWaves).setTouchX(x)
            // Both touch coordinates must already be set when setTouch is called.
            filter?.setTouch()
            gpuImage?.setImage(resource)
            // The filtered bitmap goes through GlitchUtils.rotateHorizotal and is drawn at the
            // canvas origin.
            canvasDraw.drawBitmap(GlitchUtils.rotateHorizotal(gpuImage!!.bitmapWithFilterApplied), 0f, 0f, paint)
        }
    }

    /**
     * Supplies a fresh model with its own default values, used when no saved data is restored.
     */
    override fun initDataModel() {
        glitchEffectModel = GlitchWavesEffectModel()
    }

    override val tagClass: String
        get() = "ItemGlitchWavesEffect"
}
