/*
 * Builds and drives the spectrum glitch effect, rendering each frame through a G3GPUImageSpectrum
 * filter. initModel restores the model from saved JSON when there is any, and creates the filter
 * at the video size. initView and onDraw both call initDefault, which creates the model when it is
 * missing and rescales the horizontal range to the video height. The horizontal seek bar and
 * onReset write horizontalCurrent on the shared model. onDraw then feeds speedCurrent and
 * horizontalCurrent into the filter for every frame.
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
import g3.version2.effects.define.videoeffects.basic.model.GlitchSpectrumEffectModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil

import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImageSpectrum

class ItemGlitchSpectrumEffect(mainEditorActivity: MainEditorActivity,
                               controllerEffects: ControllerEffects) : BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {
    private var seekBarHorizontal: SeekBar? =null
    private var txtPercentHorizontal: TextView?=null
    /**
     * Starts at 0f, so the first initDefault call always does its work. After that it only runs
     * again when the video height changes.
     */
    private var oldHeightView=0f
    override fun initModel() {
        // With empty saved JSON the model is left as it is, and initDefault later creates a fresh
        // one.
        if (itemEffectData.jsonObjectDataOfItem.length > 0)
        {
            val jsonObjectDataOfItem = itemEffectData.jsonObjectDataOfItem
            glitchEffectModel =
                ManagerData.buildGson().fromJson<GlitchSpectrumEffectModel>(jsonObjectDataOfItem, GlitchSpectrumEffectModel::class.java)
        }
        filter = G3GPUImageSpectrum(Video.widthHeightVideo.width,Video.widthHeightVideo.height)
    }

    override val viewRoot: View
        get() = View.inflate(mainEditorActivity, R.layout.glitch_spectrum_effect_layout, null)

    override val titleFunction: String
        get() = mainEditorActivity.getString(R.string.glitch_spectrum_effect)

    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect {
        return ItemGlitchSpectrumEffect(mainEditorActivity, controllerVideoEffects)
    }

    override fun initView() {
        super.initView()
        // Runs before the horizontal seek bar is wired, so the model exists and its range is
        // scaled by the time initSeekbarHorizontal casts and reads it.
        initDefault(false)

        initSeekbarHorizontal()
    }

    override fun initDefault(isFromDraw: Boolean) {

        val heightView =
            Video.widthHeightVideo.height.toFloat()
        // onDraw calls this on every frame, so this guard skips all work unless the video height
        // has changed.
        if (heightView != oldHeightView)
        {
            oldHeightView = heightView
            if (glitchEffectModel == null)
            {
                initDataModel()
                fillDataDefault(heightView)
            }
            // From drawing, a height change rescales the range and default even for a model
            // restored from JSON.
            if (isFromDraw)
            {
                fillDataDefault(heightView)
            }
            if (seekBarSpeed != null)
            {
                // Re-reads the speed from the seek bar position, mapped into the model's min..max.
                glitchEffectModel!!.speedCurrent = AppUtil.percentageToValueInRange(
                    seekBarSpeed!!.progress,
                    glitchEffectModel!!.min,
                    glitchEffectModel!!.max,
                    true
                )
            }
            if (this.seekBarHorizontal!=null)
            {
                (glitchEffectModel as GlitchSpectrumEffectModel).horizontalCurrent= AppUtil.percentageToValueInRange(
                    seekBarHorizontal!!.progress,
                    (glitchEffectModel as GlitchSpectrumEffectModel).minHorizontal,
                    (glitchEffectModel as GlitchSpectrumEffectModel).maxHorizontal,
                    true
                )
            }
        }
    }
    override fun fillDataDefault(heightView: Float?) {
        super.fillDataDefault(heightView)
        if (heightView!=null)
        {
            // The horizontal range tops out at the video height in pixels, and the default is half
            // of it.
            val maxHorizontal= heightView

            if (glitchEffectModel != null)
            {
                val oldDefaultValue=(glitchEffectModel as GlitchSpectrumEffectModel).defaultHorizontal
                (glitchEffectModel as GlitchSpectrumEffectModel).maxHorizontal= maxHorizontal
                val newDefaultValue=maxHorizontal/2
                (glitchEffectModel as GlitchSpectrumEffectModel).defaultHorizontal=newDefaultValue
                // Rescale the current offset to the new view height
                (glitchEffectModel as GlitchSpectrumEffectModel).horizontalCurrent=(glitchEffectModel as GlitchSpectrumEffectModel).horizontalCurrent*newDefaultValue/oldDefaultValue
            }
        }
    }

    private fun initSeekbarHorizontal() {
        if (glitchEffectModel is GlitchSpectrumEffectModel)
        {
            // viewAdjust is read after super.initView in initView. If either view is missing, the
            // listener and text updates are skipped.
            seekBarHorizontal = viewAdjust?.findViewById<SeekBar?>(R.id.seekBarHorizontal)
            txtPercentHorizontal = viewAdjust?.findViewById<TextView?>(R.id.txtPercentHorizontal)
            if (seekBarHorizontal!=null)
            {
                seekBarHorizontal!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener
                {
                    // The model gets the progress mapped into minHorizontal..maxHorizontal, while
                    // the label shows the raw progress number.
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        (this@ItemGlitchSpectrumEffect.glitchEffectModel as GlitchSpectrumEffectModel).horizontalCurrent= AppUtil.percentageToValueInRange(
                            progress,
                            (this@ItemGlitchSpectrumEffect.glitchEffectModel as GlitchSpectrumEffectModel).minHorizontal,
                            (this@ItemGlitchSpectrumEffect.glitchEffectModel as GlitchSpectrumEffectModel).maxHorizontal,
                            true
                        )
                        txtPercentHorizontal?.text= progress.toString()
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // The preview is replayed only when the user releases the thumb, not on
                        // every progress step.
                        playPreview(this@ItemGlitchSpectrumEffect)
                    }

                })
            }
            // The starting thumb position is horizontalCurrent, converted back to a position
            // within the model's range.
            val value = AppUtil.valueToPercentageInRange(getDefaultMaxHorizontal(), (glitchEffectModel as GlitchSpectrumEffectModel).minHorizontal, (glitchEffectModel as GlitchSpectrumEffectModel).maxHorizontal)
            seekBarHorizontal?.progress = value
        }

    }
    private fun getDefaultMaxHorizontal(): Float {
        // While maxHorizontal still equals GlitchUtils.MAX_DEFAULT, the range has not been
        // rescaled to the video. In that case the current value is forced to half the max before
        // it is returned.
        if ((glitchEffectModel as GlitchSpectrumEffectModel).maxHorizontal==GlitchUtils.MAX_DEFAULT)
        {
            (glitchEffectModel as GlitchSpectrumEffectModel).horizontalCurrent=(glitchEffectModel as GlitchSpectrumEffectModel).maxHorizontal/2
        }
        return (glitchEffectModel as GlitchSpectrumEffectModel).horizontalCurrent

    }

    override fun onReset() {
        // Sets the value back to defaultHorizontal and moves the label and seek bar to match,
        // before the base class does its own reset.
        if (glitchEffectModel!=null)
        {
            (glitchEffectModel as GlitchSpectrumEffectModel).horizontalCurrent=(glitchEffectModel as GlitchSpectrumEffectModel).defaultHorizontal
            val value = AppUtil.valueToPercentageInRange((glitchEffectModel as GlitchSpectrumEffectModel).horizontalCurrent, (glitchEffectModel as GlitchSpectrumEffectModel).minHorizontal, (glitchEffectModel as GlitchSpectrumEffectModel).maxHorizontal)
            txtPercentHorizontal?.text=value .toString()
            seekBarHorizontal?.progress=value
        }
        super.onReset()

    }

    override fun onDraw(resource: Bitmap, canvasDraw: Canvas, canvasEffect: Canvas, indexFrame: Int, paint: Paint) {
        // Passes true so that a height change between frames rescales the model before it is read
        // below.
        initDefault(true)
        if (glitchEffectModel==null)
        {
            return
        }
        paint.reset()
        // Updates the effect time from the frame index before the filter inputs are set.
        setTime(indexFrame)
       // The model's speed value is handed to the filter as its touchX input, the horizontal
       // offset as its touchY input.
       filter?.touchX = glitchEffectModel!!.speedCurrent
       filter?.touchY = (glitchEffectModel as GlitchSpectrumEffectModel).horizontalCurrent
        filter?.setTouch()
        gpuImage?.setImage(resource)
        // The frame is uploaded to gpuImage, and the filtered copy is read back from it.
        val bitmapWithFilterApplied = gpuImage!!.bitmapWithFilterApplied

        // The filtered bitmap goes through GlitchUtils.rotateHorizotal and is drawn at the canvas
        // origin.
        canvasDraw.drawBitmap(GlitchUtils.rotateHorizotal(bitmapWithFilterApplied), 0f, 0f, paint)
    }

    override fun initDataModel() {
        // Used when no saved model exists; its ranges are then set by fillDataDefault.
        glitchEffectModel = GlitchSpectrumEffectModel()    }

    override val tagClass: String
        get() = "ItemGlitchSpectrumEffect"
}
