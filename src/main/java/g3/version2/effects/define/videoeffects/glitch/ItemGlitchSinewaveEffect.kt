/*
 * Draws a sine-wave glitch over each video frame with a GPUImage filter and links an adjust panel
 * to a GlitchSinewaveEffectModel. The panel has two spread seekbars and a vertical/horizontal
 * radio group. initModel restores the model from the item's saved JSON when there is some, and it
 * always builds a new filter sized to the video. initView then wires the controls, which write
 * into the model and request a preview. onDraw copies the model's spreads, direction and speed
 * into the filter on every frame, renders through gpuImage, rotates the result and draws it onto
 * canvasDraw. The model, filter and gpuImage come from the base class, and the unchecked casts to
 * GlitchSinewaveEffectModel throw if another model type is set.
 */
package g3.version2.effects.define.videoeffects.glitch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import g3.version2.effects.BaseItemEffect
import g3.version2.effects.ControllerEffects
import g3.version2.effects.define.videoeffects.basic.model.GlitchSinewaveEffectModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil

import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImageSinwave

/**
 * Each instance holds the views of one adjust panel; its model and filter live in inherited fields
 * that initDataModel and initModel fill.
 */
class ItemGlitchSinewaveEffect(
    mainEditorActivity: MainEditorActivity,
    controllerEffects: ControllerEffects
) : BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {

    /**
     * Bound in initRadiobuttonDirection and null before initView; onReset reaches them through
     * safe calls, so a reset before binding changes only the model.
     */
    private var rdVertical: RadioButton? = null
    private var rdHorizontal: RadioButton? = null
    private var rdDirection: RadioGroup? = null
    /**
     * Bound in initSeekbarHorizontalSpread; the text beside it shows the raw seekbar progress.
     */
    private var seekBarHorizontalSpread: SeekBar? = null
    private var txtPercentHorizontalSpread: TextView? = null

    /**
     * Bound in initSeekbarVerticalSpread, following the same pattern as the horizontal pair.
     */
    private var seekBarVerticalSpread: SeekBar? = null
    private var txtPercentVerticalSpread: TextView? = null

    /**
     * This is a getter, so each access inflates a fresh layout instead of returning a cached view.
     */
    override val viewRoot: View
        get() = View.inflate(mainEditorActivity, R.layout.glitch_sinewave_effect_layout, null)

    override val titleFunction: String
        get() = mainEditorActivity.getString(R.string.glitch_sinewave_effect)

    /**
     * Returns a new item bound to the given controller; no model data is carried over from this
     * instance.
     */
    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect {
        return ItemGlitchSinewaveEffect(mainEditorActivity, controllerVideoEffects)
    }

    /**
     * Starts from the model's own defaults; initModel may replace this object with saved data.
     */
    override fun initDataModel() {
        glitchEffectModel = GlitchSinewaveEffectModel()
    }

    override fun initModel() {
        // An empty JSON string keeps the model from initDataModel; a non-empty one replaces it
        // entirely with the deserialized model.
        if (itemEffectData.jsonObjectDataOfItem.isNotEmpty()) {
            glitchEffectModel = ManagerData.buildGson().fromJson(
                itemEffectData.jsonObjectDataOfItem,
                GlitchSinewaveEffectModel::class.java)
        }
        // The filter is rebuilt on every call using the video size at that moment; its parameters
        // are not set here but are copied from the model in onDraw.
        filter = G3GPUImageSinwave(Video.widthHeightVideo.width, Video.widthHeightVideo.height)
    }

    override fun initView() {
        super.initView()
        // With no model, the panel's views are never looked up and no listener is attached.
        if (glitchEffectModel != null) {
            initSeekbarVerticalSpread()
            initSeekbarHorizontalSpread()
            initRadiobuttonDirection()
        }
    }

    /**
     * Adds nothing to the base behaviour.
     */
    override fun fillDataDefault(heightView: Float?) {
        super.fillDataDefault(heightView)
    }

    override fun getDefaultValueSeekbarSpeed(): Float {
        // defaultSpeed is written only when max is exactly 0.5, giving 0.5 / 2 = 0.25; any other
        // max leaves it untouched. The value returned is speedCurrent, not the default.
        if (glitchEffectModel!!.run { max == 0.5f }) {
            glitchEffectModel!!.defaultSpeed =
                glitchEffectModel!!.run { max / 2 }
        }
        return glitchEffectModel!!.run { speedCurrent }
    }

    private fun getDefaultValueSeekbarVertical(): Float {
        // When maxVerticalSpread is exactly 100, the default becomes 100 / 10 * 2 = 20. The method
        // returns verticalSpreadCurrent either way.
        if ((glitchEffectModel as GlitchSinewaveEffectModel).run { maxVerticalSpread == 100f }) {
            (glitchEffectModel as GlitchSinewaveEffectModel).defaultVerticalSpread =
                (glitchEffectModel as GlitchSinewaveEffectModel).run { maxVerticalSpread / 10 * 2 }
        }

        return (glitchEffectModel as GlitchSinewaveEffectModel).run { verticalSpreadCurrent }
    }


    private fun getDefaultValueSeekbarHorizontal(): Float {
        // When maxHorizontalSpread is exactly 1, the default becomes 1 / 10 * 2 = 0.2. The method
        // returns horizontalSpreadCurrent either way.
        if ((glitchEffectModel as GlitchSinewaveEffectModel).run { maxHorizontalSpread == 1f }) {
            (glitchEffectModel as GlitchSinewaveEffectModel).defaultHorizontalSpread =
                (glitchEffectModel as GlitchSinewaveEffectModel).run { maxHorizontalSpread / 10 * 2 }
        }

        return (glitchEffectModel as GlitchSinewaveEffectModel).run { horizontalSpreadCurrent }
    }

    /**
     * Restores both spreads and the vertical direction in the model, then mirrors them into the
     * bound views; all of this is skipped when there is no model.
     */
    override fun onReset() {
        glitchEffectModel?.run {

            (glitchEffectModel as GlitchSinewaveEffectModel).run {
                verticalSpreadCurrent = defaultVerticalSpread
            }

            val percentage: Int =
                AppUtil.valueToPercentageInRange(
                    (glitchEffectModel as GlitchSinewaveEffectModel).run { verticalSpreadCurrent },
                    (glitchEffectModel as GlitchSinewaveEffectModel).run { minVerticalSpread },
                    (glitchEffectModel as GlitchSinewaveEffectModel).run { maxVerticalSpread })

            txtPercentVerticalSpread?.text = percentage.toString()
            // Assigning progress fires the seekbar listener when the value changes, which maps the
            // percentage back into verticalSpreadCurrent and calls playPreview.
            seekBarVerticalSpread?.progress = percentage

            (glitchEffectModel as GlitchSinewaveEffectModel).run {
                horizontalSpreadCurrent = defaultHorizontalSpread
            }

            val percentage2: Int =
                AppUtil.valueToPercentageInRange(
                    (glitchEffectModel as GlitchSinewaveEffectModel).run { horizontalSpreadCurrent },
                    (glitchEffectModel as GlitchSinewaveEffectModel).run { minHorizontalSpread },
                    (glitchEffectModel as GlitchSinewaveEffectModel).run { maxHorizontalSpread })

            txtPercentHorizontalSpread?.text = percentage2.toString()
            // As with the vertical bar, a changed progress runs the listener, which rewrites
            // horizontalSpreadCurrent from the percentage.
            seekBarHorizontalSpread?.progress = percentage2

            (glitchEffectModel as GlitchSinewaveEffectModel).run {
                isVertical = true
            }
            // Checking rdVertical inside the group fires the group listener when the selection
            // changes, which also pushes setDirection(true) to the filter and plays a preview.
            rdVertical?.isChecked = true
            rdHorizontal?.isChecked = false
        }
        // The base reset runs last, after this class's fields are back at their defaults.
        super.onReset()
    }

    override fun initDefault(isFromDraw: Boolean) {
        super.initDefault(isFromDraw)
    }

    /***
     * CheckEvent for direction
     */
    private fun initRadiobuttonDirection() {
        // Views are looked up in the inherited viewAdjust; if it is null, every field stays null
        // and no listener is attached.
        rdDirection = viewAdjust?.findViewById(R.id.switchVerticalHorizontal)
        rdVertical = viewAdjust?.findViewById(R.id.rdVertical)
        rdHorizontal = viewAdjust?.findViewById(R.id.rdHorizontal)

        // Both listener arguments are ignored and the direction is read from rdVertical, so any
        // other checked button counts as horizontal.
        rdDirection?.setOnCheckedChangeListener { _, _ ->
            if (glitchEffectModel is GlitchSinewaveEffectModel) {
                rdVertical?.let {
                    if (it.isChecked) {
                        (filter as G3GPUImageSinwave).setDirection(true)
                        (glitchEffectModel as GlitchSinewaveEffectModel).isVertical = true
                    } else {
                        (filter as G3GPUImageSinwave).setDirection(false)
                        (glitchEffectModel as GlitchSinewaveEffectModel).isVertical = false
                    }
                    // Filter and model are both updated before the preview, so the preview and
                    // later onDraw calls agree on the direction.
                    playPreview(this)
                }
            }

        }
        // The saved direction is applied after the listener is attached, so a check that changes
        // the selection also reaches the filter and plays a preview.
        if ((glitchEffectModel as GlitchSinewaveEffectModel).run { isVertical }) {
            rdDirection?.check(R.id.rdVertical)
        } else {
            rdDirection?.check(R.id.rdHorizontal)
        }
    }

    /***
     * Binds the horizontal spread seekbar to GlitchSinewaveEffectModel
     */
    private fun initSeekbarHorizontalSpread() {
        if (glitchEffectModel is GlitchSinewaveEffectModel) {
            seekBarHorizontalSpread = viewAdjust?.findViewById(R.id.seekBarHorizontalSpread)
            txtPercentHorizontalSpread = viewAdjust?.findViewById(R.id.txtPercentHorizontalSpread)
            // The listener is attached before the initial progress is set, so that first
            // assignment can also run it.
            seekBarHorizontalSpread?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    (glitchEffectModel as GlitchSinewaveEffectModel).run {
                        // Maps the bar's progress into the
                        // minHorizontalSpread..maxHorizontalSpread range; fromUser is not checked,
                        // so programmatic progress changes land here too.
                        horizontalSpreadCurrent =
                            AppUtil.percentageToValueInRange(
                                progress,
                                (glitchEffectModel as GlitchSinewaveEffectModel).run { minHorizontalSpread },
                                (glitchEffectModel as GlitchSinewaveEffectModel).run { maxHorizontalSpread },
                                true)
                    }
                    // The label shows the raw progress, not the mapped spread value.
                    txtPercentHorizontalSpread?.text = progress.toString()
                    playPreview(this@ItemGlitchSinewaveEffect)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })

            // The seekbar opens at the current spread; the default that onReset restores stays as
            // it is.
            val defaultValueSeekbar = getDefaultValueSeekbarHorizontal()

            // Converts the current spread into a position on the bar within the model's min..max
            // range.
            val valueToPercentageInRange = AppUtil.valueToPercentageInRange(
                defaultValueSeekbar,
                (glitchEffectModel as GlitchSinewaveEffectModel).run { minHorizontalSpread },
                (glitchEffectModel as GlitchSinewaveEffectModel).run { maxHorizontalSpread }
            )
            // If this differs from the layout's progress, onProgressChanged runs and writes the
            // mapped value back into horizontalSpreadCurrent.
            seekBarHorizontalSpread?.progress = valueToPercentageInRange
        }
    }

    /***
     * Binds the vertical spread seekbar to GlitchSinewaveEffectModel
     */
    private fun initSeekbarVerticalSpread() {
        // Follows the same flow as initSeekbarHorizontalSpread, using the vertical min, max and
        // current fields.
        if (glitchEffectModel is GlitchSinewaveEffectModel) {
            seekBarVerticalSpread = viewAdjust?.findViewById(R.id.seekBarVerticalSpread)
            txtPercentVerticalSpread = viewAdjust?.findViewById(R.id.txtPercentVerticalSpread)
            seekBarVerticalSpread?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    (glitchEffectModel as GlitchSinewaveEffectModel).run {
                        verticalSpreadCurrent = AppUtil.percentageToValueInRange(progress, (glitchEffectModel as GlitchSinewaveEffectModel).run { minVerticalSpread }, (glitchEffectModel as GlitchSinewaveEffectModel).run { maxVerticalSpread }, true)
                    }
                    txtPercentVerticalSpread?.text = progress.toString()
                    playPreview(this@ItemGlitchSinewaveEffect)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })

            // Returns verticalSpreadCurrent, and may first rewrite defaultVerticalSpread when the
            // max is 100.
            val defaultValueSeekbar = getDefaultValueSeekbarVertical()

            val valueToPercentageInRange = AppUtil.valueToPercentageInRange(
                defaultValueSeekbar,
                (glitchEffectModel as GlitchSinewaveEffectModel).run { minVerticalSpread },
                (glitchEffectModel as GlitchSinewaveEffectModel).run { maxVerticalSpread }
            )
            // A changed progress runs the listener above, which rewrites verticalSpreadCurrent and
            // plays a preview.
            seekBarVerticalSpread?.progress = valueToPercentageInRange
        }
    }

    /**
     * Runs on every frame: the spreads, direction and speed are copied from the model into the
     * filter before the image is set, so changes from the seekbars and radio buttons, and a saved
     * direction, show on the next frame without rebuilding the filter.
     */
    override fun onDraw(resource: Bitmap, canvasDraw: Canvas, canvasEffect: Canvas, indexFrame: Int, paint: Paint) {
        // The base initDefault runs on each frame with isFromDraw set to true, before any filter
        // parameter is pushed.
        initDefault(true)
        glitchEffectModel?.let {
            // The Paint is reset first, so state left by an earlier draw does not affect the
            // bitmap drawn below.
            paint.reset()

            (filter as G3GPUImageSinwave).run {
                changeVerticalSpread((glitchEffectModel as GlitchSinewaveEffectModel).run { verticalSpreadCurrent })
            }

            (filter as G3GPUImageSinwave).run {
                changeHorizontalSpread((glitchEffectModel as GlitchSinewaveEffectModel).run { horizontalSpreadCurrent })
            }

            (filter as G3GPUImageSinwave).setDirection((glitchEffectModel as GlitchSinewaveEffectModel).isVertical)

            // Stores the frame index in the inherited time field before the filter renders.
            time = indexFrame

            (filter as G3GPUImageSinwave).run {
                changeSpeed(glitchEffectModel!!.run { speedCurrent })
            }

            filter?.setTouch()
            gpuImage?.setImage(resource)

            // Reading bitmapWithFilterApplied renders the image set just above through the filter;
            // the !! throws if gpuImage is null.
            val bm = gpuImage!!.bitmapWithFilterApplied
            // The filtered bitmap goes through GlitchUtils.rotateHorizotal and is drawn at the
            // top-left corner with the reset paint.
            val bitmapRotated = GlitchUtils.rotateHorizotal(bm)
            canvasDraw.drawBitmap(
                bitmapRotated,
                0f,
                0f,
                paint
            )
        }
    }

    /**
     * A fixed literal, so renaming the class does not change this tag.
     */
    override val tagClass: String
        get() = "ItemGlitchSinewaveEffect"
}
