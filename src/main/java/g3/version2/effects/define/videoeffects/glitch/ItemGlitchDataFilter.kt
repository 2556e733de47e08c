/*
 * Applies a data-filter glitch to each video frame through a GPU image filter, with two speed
 * sliders feeding the filter's parameters. The model is read from the item's saved JSON or created
 * fresh. Whenever the video height changes, its max and default speeds are recomputed and the
 * current speeds are scaled to keep their ratio to the defaults. initView sets up the base slider
 * and then a second slider tied to speedCurrent1. onDraw re-checks the height, pushes both speeds
 * and a random X into the filter, renders the frame and passes the result through
 * GlitchUtils.rotateHorizotal before drawing it.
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
import g3.version2.effects.define.videoeffects.basic.model.GlitchDataFilterModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil

import java.util.Random

import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImageDataFilter
import jp.co.cyberagent.android.gpuimage.glitchfliter.GPUGlitchImageFilter

class ItemGlitchDataFilter(mainEditorActivity: MainEditorActivity, controllerEffects: ControllerEffects) : BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {

    /**
     * Second speed slider, looked up in viewAdjust only when the model is a GlitchDataFilterModel;
     * it stays null otherwise.
     */
    private var seekbarSpeed1: SeekBar? = null
    private var txtPercentSpeed1: TextView? = null

    override fun initModel() {
        // The model is parsed only when saved JSON exists; otherwise it stays unset and iniDefault
        // builds a default one.
        if (itemEffectData.jsonObjectDataOfItem.length > 0) {
            glitchEffectModel = ManagerData.buildGson().fromJson<GlitchDataFilterModel>(itemEffectData.jsonObjectDataOfItem, GlitchDataFilterModel::class.java)
        }
        // The filter is sized to the video dimensions current at model init time.
        filter = G3GPUImageDataFilter(Video.widthHeightVideo.width,
                Video.widthHeightVideo.height)
    }

    override val viewRoot: View
        get() = View.inflate(mainEditorActivity, R.layout.glitch_data_filter_layout, null)

    override fun initView() {
        super.initView()
        // With isFromDraw false, defaults are filled only if no model exists yet; the slider then
        // shows speedCurrent as a percentage of min..max.
        iniDefault(false)
        val progress1 = AppUtil.valueToPercentageInRange(getDefaultValueSeekbarSpeed(), glitchEffectModel!!.min, glitchEffectModel!!.max)
        if (seekBarSpeed != null) {
            seekBarSpeed!!.progress = progress1
        }
        initSeekbarSpeed()
    }

    /**
     * Last video height handled; starting at 0 lets the first call with a non-zero height run the
     * setup.
     */
    private var oldHeightView: Float = 0.toFloat()

    private fun iniDefault(isFromDraw: Boolean) {
        val heightView = Video.widthHeightVideo.height
        // The body runs only when the height changes, so the per-frame calls from onDraw rescale
        // at most once per new height.
        if (heightView != oldHeightView) {
            oldHeightView = heightView
            if (glitchEffectModel == null) {
                initDataModel()
                fillDataDefault(heightView)
            }
            // From onDraw, defaults are refilled even for a loaded model so its speeds follow the
            // new height; after a fresh model this second fill uses the same height, so the ratios
            // are 1 and nothing changes.
            if (isFromDraw) {
                fillDataDefault(heightView)
            }
            // When a slider exists, its percent position overrides the model speed, converted back
            // into the model's range.
            if (seekBarSpeed != null) {
                glitchEffectModel!!.speedCurrent = AppUtil.percentageToValueInRange(seekBarSpeed!!.progress, glitchEffectModel!!.min, glitchEffectModel!!.max, true)
            }
            if (seekbarSpeed1 != null) {
                (glitchEffectModel as GlitchDataFilterModel).speedCurrent1 = AppUtil.percentageToValueInRange(seekbarSpeed1!!.progress, (glitchEffectModel as GlitchDataFilterModel).minSpeed1, (glitchEffectModel as GlitchDataFilterModel).maxSpeed1, true)
            }
        }
    }

    private fun initSeekbarSpeed() {
        if (glitchEffectModel is GlitchDataFilterModel) {
            seekbarSpeed1 = viewAdjust?.findViewById(R.id.seekBarSpeed1)
            txtPercentSpeed1 = viewAdjust?.findViewById(R.id.txtPercentSpeed1)

            if (seekbarSpeed1 != null) {
                seekbarSpeed1!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
                        (glitchEffectModel as GlitchDataFilterModel).speedCurrent1 = AppUtil.percentageToValueInRange(progress, (glitchEffectModel as GlitchDataFilterModel).minSpeed1, (glitchEffectModel as GlitchDataFilterModel).maxSpeed1, true)
                        if (txtPercentSpeed1 != null) {
                            txtPercentSpeed1!!.text = progress.toString() + ""
                        }
                        // Each change re-renders the preview with the new speed1.
                        playPreview(this@ItemGlitchDataFilter)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
            }
            // getDefaultSpeed1 returns speedCurrent1, so the slider opens at the current value
            // rather than the default.
            val defaultSpeed1 = getDefaultSpeed1()
            val progress1 = AppUtil.valueToPercentageInRange(defaultSpeed1, (glitchEffectModel as GlitchDataFilterModel).minSpeed1, (glitchEffectModel as GlitchDataFilterModel).maxSpeed1)
            if (seekbarSpeed1 != null) {
                seekbarSpeed1!!.progress = progress1
            }
        }
    }

    /**
     * Restores speed1 to its default and syncs label and slider before the base class resets the
     * rest.
     */
    override fun onReset() {
        (glitchEffectModel as GlitchDataFilterModel).speedCurrent1 = (glitchEffectModel as GlitchDataFilterModel).defaultSpeed1
        val progress1 = AppUtil.valueToPercentageInRange((glitchEffectModel as GlitchDataFilterModel).speedCurrent1, (glitchEffectModel as GlitchDataFilterModel).minSpeed1, (glitchEffectModel as GlitchDataFilterModel).maxSpeed1)
        if (txtPercentSpeed1 != null) {
            txtPercentSpeed1!!.text = progress1.toString() + ""
        }
        if (seekbarSpeed1 != null) {
            seekbarSpeed1!!.progress = progress1
        }
        super.onReset()
    }

    override val titleFunction: String
        get() = mainEditorActivity.getString(R.string.basic_glitch_Data_Filter)

    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect {
        return ItemGlitchDataFilter(mainEditorActivity, controllerVideoEffects)
    }

    override fun getDefaultValueSeekbarSpeed(): Float {
        // Only while max still equals GlitchUtils.MAX_DEFAULT is the default set to max/100, e.g.
        // a max of 1000 gives 10; the current speed is returned either way.
        if (glitchEffectModel!!.max == GlitchUtils.MAX_DEFAULT) {
            val max = glitchEffectModel!!.max
            glitchEffectModel!!.defaultSpeed = max / 10 * 0.10f
        }
        return glitchEffectModel!!.speedCurrent
    }

    private fun getDefaultSpeed1(): Float {
        // A maxSpeed1 of 1.0 yields a default speed1 of 0.5; the return value is still the current
        // speed1.
        if ((glitchEffectModel as GlitchDataFilterModel).maxSpeed1 == 1.0f) {
            val max = (glitchEffectModel as GlitchDataFilterModel).maxSpeed1
            (glitchEffectModel as GlitchDataFilterModel).defaultSpeed1 = max / 2
        }
        return (glitchEffectModel as GlitchDataFilterModel).speedCurrent1
    }

    override fun fillDataDefault(heightView: Float?) {
        if (heightView == null)
            return
        // Example with height 1080: the new default is 1080/10*0.10 = 10.8; an old default of 7.2
        // with current 3.6 gives 3.6*10.8/7.2 = 5.4.
        val newMax = heightView
        // Rescale the current speeds so they keep their ratio to the new defaults
        if (glitchEffectModel != null) {
            val oldDefaultSpeed = (glitchEffectModel as GlitchDataFilterModel).defaultSpeed
            (glitchEffectModel as GlitchDataFilterModel).max = newMax
            val newDefaultSpeed = newMax / 10 * 0.10f
            (glitchEffectModel as GlitchDataFilterModel).defaultSpeed = newDefaultSpeed
            (glitchEffectModel as GlitchDataFilterModel).speedCurrent = (glitchEffectModel as GlitchDataFilterModel).speedCurrent * newDefaultSpeed / oldDefaultSpeed
            // same for speed1
            val oldDefaultSpeed1 = (glitchEffectModel as GlitchDataFilterModel).defaultSpeed1
            // Speed1's range does not depend on height, so its default is half of maxSpeed1 and
            // speedCurrent1 scales by the same ratio rule.
            val newDefaultSpeed1 = (glitchEffectModel as GlitchDataFilterModel).maxSpeed1 / 2
            (glitchEffectModel as GlitchDataFilterModel).defaultSpeed1 = newDefaultSpeed1
            (glitchEffectModel as GlitchDataFilterModel).speedCurrent1 = (glitchEffectModel as GlitchDataFilterModel).speedCurrent1 * newDefaultSpeed1 / oldDefaultSpeed1
        }
    }

    override fun onDraw(resource: Bitmap, canvasDraw: Canvas, canvasEffect: Canvas, indexFrame: Int, paint: Paint) {
        iniDefault(true)
        // Cleared so settings left on the shared paint do not affect this frame's bitmap.
        paint.reset()
        super.setTime(indexFrame)
        if (glitchEffectModel != null) {
            val random = Random()
            // A fresh X in 0..999 each frame makes the glitch jump between frames, while Y follows
            // speedCurrent.
            val touchX = random.nextInt(1000)

            (filter as G3GPUImageDataFilter).changeSpeed((glitchEffectModel as GlitchDataFilterModel).speedCurrent1)

            if (filter != null) {
                (filter as GPUGlitchImageFilter).touchY = glitchEffectModel!!.speedCurrent
            }
            if (filter != null) {
                (filter as GPUGlitchImageFilter).touchX = touchX
            }
            if (filter != null) {
                (filter as GPUGlitchImageFilter).setTouch()
            }
            if (gpuImage != null) {
                // The frame is loaded into gpuImage before the filtered bitmap is read back from
                // it.
                gpuImage!!.setImage(resource)
            }
            val bitmap = GlitchUtils.rotateHorizotal(gpuImage!!.bitmapWithFilterApplied)
            canvasDraw.drawBitmap(bitmap, 0f, 0f, paint)
        }
    }

    override fun initDataModel() {
        glitchEffectModel = GlitchDataFilterModel()
    }

    override val tagClass: String
        get() = "ItemGlitchDataFilter"
}
