/*
 * Applies a glitch filter to video frames, with one adjustable vertical value besides the speed
 * handled by the base class. initModel restores a GlitchPlazaEffectModel from saved JSON when
 * there is any, and always builds a G3GPUImagePlaza filter sized to the video. initView wires a
 * vertical seek bar whose progress maps into the model's minVertical to maxVertical range. Each
 * onDraw copies both slider positions into the model, then hands verticalCurrent to the filter as
 * the touch Y before the base class draws. fillDataDefault rescales that range to a given view
 * height, keeping the current value in proportion to the default.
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
import g3.version2.effects.define.videoeffects.basic.model.GlitchPlazaEffectModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil

import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImagePlaza

class ItemGlitchPlazaEffect(mainEditorActivity: MainEditorActivity, controllerEffects: ControllerEffects) : BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {
    private var seekBarVertical: SeekBar? = null
    private var txtPercentVertical: TextView? = null
    private var oldHeightView = 0f
    override fun initModel() {
        // Only a non-empty saved string is parsed; otherwise the model already assigned, for
        // example by initDataModel, is kept.
        if (itemEffectData.jsonObjectDataOfItem.length > 0) {
            glitchEffectModel = ManagerData.buildGson().fromJson(itemEffectData.jsonObjectDataOfItem, GlitchPlazaEffectModel::class.java)
        }
        // The filter is rebuilt on every call, using the video's width and height at that moment.
        filter = G3GPUImagePlaza(Video.widthHeightVideo.width, Video.widthHeightVideo.height)
    }

    /**
     * Each read inflates a new view, so callers should keep the result rather than read it twice.
     */
    override val viewRoot: View
        get() = View.inflate(mainEditorActivity, R.layout.glitch_plaza_effect_layout, null)
    override val titleFunction: String
        get() = mainEditorActivity.getString(R.string.glitch_plaza_effect)

    override fun initView() {
        super.initView()
        // On the first pass seekBarVertical is still null here, so only the speed value is synced;
        // the vertical bar is found just after.
        initDefault(false)
        initSeekbarVertical()
    }

    override fun initDefault(isFromDraw: Boolean) {
        super.initDefault(isFromDraw)
        if (glitchEffectModel != null) {
            if (seekBarSpeed != null) {
                // Slider progress is turned back into model values on every call, so the model
                // always follows the widgets when they exist.
                glitchEffectModel!!.speedCurrent = AppUtil.percentageToValueInRange(seekBarSpeed!!.progress, glitchEffectModel!!.min, glitchEffectModel!!.max, true)
            }
            if (seekBarVertical != null) {
                (glitchEffectModel as GlitchPlazaEffectModel?)!!.verticalCurrent = AppUtil.percentageToValueInRange(seekBarVertical!!.progress, (glitchEffectModel as GlitchPlazaEffectModel?)!!.minVertical, (glitchEffectModel as GlitchPlazaEffectModel?)!!.maxVertical, true)
            }
        }
    }

    private fun initSeekbarVertical() {
        if (glitchEffectModel is GlitchPlazaEffectModel) {
            seekBarVertical = viewAdjust?.findViewById(R.id.seekBarVertical)
            txtPercentVertical = viewAdjust?.findViewById(R.id.txtPercentVertical)
            if (seekBarVertical != null) {
                // The listener is attached before the initial progress is set, so setting the
                // progress below can also update verticalCurrent, the label and the preview.
                seekBarVertical!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        (glitchEffectModel as GlitchPlazaEffectModel?)!!.verticalCurrent = AppUtil.percentageToValueInRange(progress, (glitchEffectModel as GlitchPlazaEffectModel?)!!.minVertical, (glitchEffectModel as GlitchPlazaEffectModel?)!!.maxVertical, true)
                        if (txtPercentVertical != null) {
                            txtPercentVertical!!.text = progress.toString()
                        }
                        // Every change, from the user or from code, triggers a preview redraw.
                        playPreview(this@ItemGlitchPlazaEffect)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
            }
            // The stored verticalCurrent is converted to a progress position so the bar opens
            // where the saved effect left it.
            val centerProgressSeekbarVertical = AppUtil.valueToPercentageInRange(defaultSeekbarVertical, (glitchEffectModel as GlitchPlazaEffectModel?)!!.minVertical, (glitchEffectModel as GlitchPlazaEffectModel?)!!.maxVertical)
            if (seekBarVertical != null) {
                seekBarVertical!!.progress = centerProgressSeekbarVertical
            }
        }
    }

    private val defaultSeekbarVertical: Float
        private get() {
            // When maxVertical still equals GlitchUtils.MAX_DEFAULT, defaultVertical becomes half
            // of it; the value returned is verticalCurrent either way.
            if ((glitchEffectModel as GlitchPlazaEffectModel?)!!.maxVertical == GlitchUtils.MAX_DEFAULT) {
                val default_x = (glitchEffectModel as GlitchPlazaEffectModel?)!!.maxVertical / 2
                (glitchEffectModel as GlitchPlazaEffectModel?)!!.defaultVertical = default_x
            }
            return (glitchEffectModel as GlitchPlazaEffectModel?)!!.verticalCurrent
        }

    override fun fillDataDefault(heightView: Float?) {
        super.fillDataDefault(heightView)
        if (heightView != null) {
            val maxValNewHeight = heightView
            if (glitchEffectModel != null) {
                // The old default is read before it is overwritten, because the rescale below
                // needs both the old and the new default.
                val oldDefaultVertical = (glitchEffectModel as GlitchPlazaEffectModel?)!!.defaultVertical
                (glitchEffectModel as GlitchPlazaEffectModel?)!!.maxVertical = maxValNewHeight
                //----------input default------------
                val defaultVertical = maxValNewHeight / 2
                (glitchEffectModel as GlitchPlazaEffectModel?)!!.defaultVertical = defaultVertical
                //---------set current--------
                val oldCurrent = (glitchEffectModel as GlitchPlazaEffectModel?)!!.verticalCurrent
                // Keeps the same ratio to the default; for example an old default of 50, a current
                // value of 30 and a height of 400 give a new default of 200 and a new current
                // value of 30 × 200 / 50 = 120.
                val newCurrent = oldCurrent * defaultVertical / oldDefaultVertical
                (glitchEffectModel as GlitchPlazaEffectModel?)!!.verticalCurrent = newCurrent
            }
        }
    }

    override fun onReset() {
        (glitchEffectModel as GlitchPlazaEffectModel?)!!.verticalCurrent = (glitchEffectModel as GlitchPlazaEffectModel?)!!.defaultVertical
        // Converts the restored default to a progress position so the label and the bar show the
        // same number.
        val centerProgressSeekbarVertical = AppUtil.valueToPercentageInRange(
            (glitchEffectModel as GlitchPlazaEffectModel?)!!.verticalCurrent, (glitchEffectModel as GlitchPlazaEffectModel?)!!.minVertical,
            (glitchEffectModel as GlitchPlazaEffectModel?)!!.maxVertical
        )
        if (txtPercentVertical != null) {
            txtPercentVertical!!.text = centerProgressSeekbarVertical.toString()
        }
        if (seekBarVertical != null) {
            seekBarVertical!!.progress = centerProgressSeekbarVertical
        }
        // The base reset runs last, after the vertical value and its widgets are restored.
        super.onReset()
    }

    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect {
        // A new, separate item is made for the given controller, with the same activity.
        return ItemGlitchPlazaEffect(mainEditorActivity, controllerVideoEffects)
    }

    override fun onDraw(resource: Bitmap, canvasDraw: Canvas, canvasEffect: Canvas, indexFrame: Int, paint: Paint) {
        // Passing true syncs the slider values into the model before the frame is drawn, so the
        // filter uses the current positions.
        initDefault(true)
        if (glitchEffectModel != null) {
            filter?.setTouchY((glitchEffectModel as GlitchPlazaEffectModel?)!!.verticalCurrent)
        }
        super.onDraw(resource, canvasDraw, canvasEffect, indexFrame, paint)
    }

    override fun initDataModel() {
        // A new model starts from its own defaults; initModel replaces it only when saved JSON
        // exists.
        glitchEffectModel = GlitchPlazaEffectModel()
    }

    override val tagClass: String
        get() = "ItemGlitchPlazaEffect"
}
