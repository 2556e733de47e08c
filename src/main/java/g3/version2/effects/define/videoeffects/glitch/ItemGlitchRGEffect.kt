/*
 * Applies an RG glitch filter to video frames and connects it to a horizontal-strength seek bar in
 * the editor panel. The model comes from the item's saved JSON or is created fresh, and is
 * rescaled whenever the video height changes. initDefault compares the current video height with
 * oldHeightView and refits the model's horizontal range to that height. initView runs it before
 * wiring the seek bar. onDraw runs it on every frame before feeding speed and a random horizontal
 * offset into the GPU filter.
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
import g3.version2.effects.define.videoeffects.basic.model.GlitchRGEffectModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil
import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImageRG
import kotlin.random.Random

class ItemGlitchRGEffect(
    mainEditorActivity: MainEditorActivity,
    controllerEffects: ControllerEffects
) : BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {

    /**
     * Both view references stay null until initSeekbarHorizontal finds them in viewAdjust. While
     * they are null, initDefault skips reading slider progress.
     */
    private var seekBarHorizontal: SeekBar? = null
    private var txtPercentHorizontal: TextView? = null
    /**
     * Holds the video height used at the last refit. It starts at 0, so the first initDefault call
     * refits unless the height is also 0.
     */
    private var oldHeightView: Float = 0f

    /**
     * Restores the model only when saved JSON exists; otherwise glitchEffectModel is left as it
     * is. The filter is always rebuilt at the current video size.
     */
    override fun initModel() {
        if (itemEffectData.jsonObjectDataOfItem.isNotEmpty()) {
            val json = itemEffectData.jsonObjectDataOfItem
            glitchEffectModel = ManagerData.buildGson().fromJson(json, GlitchRGEffectModel::class.java)
        }
        filter = G3GPUImageRG(Video.getWidthHeightVideo().getWidth(), Video.getWidthHeightVideo().getHeight())
    }

    override val viewRoot: View
        get() = View.inflate(mainEditorActivity, R.layout.glitch_rg_effect_layout, null)

    /**
     * initDefault must run before initSeekbarHorizontal: the seek bar setup returns early unless
     * the model already exists.
     */
    override fun initView() {
        super.initView()
        initDefault(false)
        initSeekbarHorizontal()
    }

    /**
     * Does nothing unless the video height differs from the last one seen. When the model is null
     * it is created and fitted to the new height. From onDraw, fillDataDefault also runs on an
     * existing model, so its current value scales with the height. Afterwards, any slider already
     * bound overrides the model values with its own progress.
     */
    override fun initDefault(isFromDraw: Boolean) {
        val currentHeightView = Video.getWidthHeightVideo().getHeight().toFloat()
        if (currentHeightView != oldHeightView) {
            oldHeightView = currentHeightView

            if (glitchEffectModel == null) {
                initDataModel()
                fillDataDefault(currentHeightView)
            }

            if (isFromDraw) {
                fillDataDefault(currentHeightView)
            }

            if (seekBarSpeed != null) {
                glitchEffectModel!!.speedCurrent = AppUtil.percentageToValueInRange(
                    seekBarSpeed!!.progress,
                    glitchEffectModel!!.min,
                    glitchEffectModel!!.max,
                    true
                )
            }

            if (seekBarHorizontal != null) {
                (glitchEffectModel as GlitchRGEffectModel).horizontalCurrent = AppUtil.percentageToValueInRange(
                    seekBarHorizontal!!.progress,
                    (glitchEffectModel as GlitchRGEffectModel).minHorizontal,
                    (glitchEffectModel as GlitchRGEffectModel).maxHorizontal,
                    true
                )
            }
        }
    }

    /**
     * Setting the initial progress fires onProgressChanged when the value changes, which writes
     * horizontalCurrent back from the percentage.
     */
    private fun initSeekbarHorizontal() {
        if (glitchEffectModel !is GlitchRGEffectModel) {
            return
        }

        seekBarHorizontal = viewAdjust?.findViewById(R.id.seekBarHorizontal)
        txtPercentHorizontal = viewAdjust?.findViewById(R.id.txtPercentHorizontal)
        seekBarHorizontal?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 0 is replaced by defaultMinHorizontal, truncated to an int. The
                // horizontal value therefore never maps from a zero position, and the label shows
                // that substitute rather than 0.
                val progressHorizontal = if (progress != 0) progress else (glitchEffectModel as GlitchRGEffectModel).defaultMinHorizontal.toInt()
                (glitchEffectModel as GlitchRGEffectModel).horizontalCurrent = AppUtil.percentageToValueInRange(
                    progressHorizontal,
                    (glitchEffectModel as GlitchRGEffectModel).minHorizontal,
                    (glitchEffectModel as GlitchRGEffectModel).maxHorizontal,
                    true
                )
                txtPercentHorizontal?.text = "$progressHorizontal"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // The preview replays only when the drag ends, not on every progress step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                playPreview(this@ItemGlitchRGEffect)
            }
        })

        val percentValue = AppUtil.valueToPercentageInRange(
            getDefaultSeekbarHorizontal(),
            (glitchEffectModel as GlitchRGEffectModel).minHorizontal,
            (this.glitchEffectModel as GlitchRGEffectModel).maxHorizontal
        )
        seekBarHorizontal?.setProgress(percentValue)
    }

    /**
     * When maxHorizontal still equals GlitchUtils.MAX_DEFAULT, horizontalCurrent is forced to half
     * of it. Otherwise the stored value is kept.
     */
    private fun getDefaultSeekbarHorizontal(): Float {
        if ((glitchEffectModel as GlitchRGEffectModel).maxHorizontal == GlitchUtils.MAX_DEFAULT) {
            (glitchEffectModel as GlitchRGEffectModel).horizontalCurrent =
                (glitchEffectModel as GlitchRGEffectModel).maxHorizontal / 2
        }
        return (glitchEffectModel as GlitchRGEffectModel).horizontalCurrent
    }

    /**
     * Sets the range maximum to the view height and the default to half of it. It then scales
     * horizontalCurrent by newDefault/oldDefault so the current value keeps its relative position.
     * Example: with an old default of 540 and a current value of 270, a height of 720 gives a
     * default of 360 and a current value of 270*360/540 = 180.
     */
    override fun fillDataDefault(heightView: Float?) {
        super.fillDataDefault(heightView)

        if (heightView == null || glitchEffectModel == null) {
            return
        }

        val oldDefaultHorizontal = (glitchEffectModel as GlitchRGEffectModel).defaultHorizontal
        (glitchEffectModel as GlitchRGEffectModel).maxHorizontal = heightView
        (glitchEffectModel as GlitchRGEffectModel).defaultHorizontal = heightView / 2

        // Rescale the current value to the new default
        (glitchEffectModel as GlitchRGEffectModel).horizontalCurrent =
            ((glitchEffectModel as GlitchRGEffectModel).horizontalCurrent
                    * (glitchEffectModel as GlitchRGEffectModel).defaultHorizontal / oldDefaultHorizontal)
    }

    /**
     * Restores the horizontal value and its slider and label before the base reset runs.
     */
    override fun onReset() {
        if (glitchEffectModel != null) {
            (glitchEffectModel as GlitchRGEffectModel).horizontalCurrent =
                (glitchEffectModel as GlitchRGEffectModel).defaultHorizontal

            val percentValue = AppUtil.valueToPercentageInRange(
                (glitchEffectModel as GlitchRGEffectModel).horizontalCurrent,
                (glitchEffectModel as GlitchRGEffectModel).minHorizontal,
                (glitchEffectModel as GlitchRGEffectModel).maxHorizontal
            )

            txtPercentHorizontal?.text = "$percentValue"
            seekBarHorizontal?.setProgress(percentValue)
        }

        super.onReset()
    }

    override val titleFunction: String
        get() = mainEditorActivity.getString(R.string.glitch_rg_effect)

    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect {
        return ItemGlitchRGEffect(mainEditorActivity, controllerVideoEffects)
    }

    override fun onDraw(
        resource: Bitmap,
        canvasDraw: Canvas,
        canvasEffect: Canvas,
        indexFrame: Int,
        paint: Paint
    ) {
        // The refit happens only on a height change, so most frames skip it.
        initDefault(true)

        if (glitchEffectModel != null) {
            paint.reset()
            super.setTime(indexFrame)

            filter?.setTouchY(glitchEffectModel!!.speedCurrent)
            // Random.nextInt needs a positive bound, so horizontalCurrent must be at least 1.
            // Example: 36.7 truncates to 36, giving offsets from 0 to 359.
            val touchX = Random.nextInt((this.glitchEffectModel as GlitchRGEffectModel).horizontalCurrent.toInt() * 10)
            filter?.setTouchX(touchX)
            filter?.setTouch()
            gpuImage?.setImage(resource)

            // The filtered bitmap goes through GlitchUtils.rotateHorizotal before it is drawn at
            // the canvas origin.
            val bitmapFilter = gpuImage!!.bitmapWithFilterApplied
            var bitmapRotated = GlitchUtils.rotateHorizotal(bitmapFilter)
            canvasDraw.drawBitmap(bitmapRotated,
                0f,
                0f, paint)
        }
    }

    override fun initDataModel() {
        glitchEffectModel = GlitchRGEffectModel()
    }

    override val tagClass: String
        get() = "ItemGlitchRGEffect"
}
