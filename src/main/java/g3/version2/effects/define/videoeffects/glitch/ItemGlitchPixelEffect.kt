/*
 * Glitch pixel video effect that keeps its settings in a GlitchPixelEffectModel, restored from the
 * item's saved JSON when present. It renders frames through a G3GPUImagePixel filter sized to the
 * video. initView wires an alpha SeekBar that writes alphaCurrent and requests a preview. onDraw
 * pushes alpha and a speed-based touch X into the filter, runs the frame through gpuImage and
 * draws the horizontally rotated output. Almost every method casts glitchEffectModel to
 * GlitchPixelEffectModel, so the model must be of that type before they run.
 */
package g3.version2.effects.define.videoeffects.glitch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.View.inflate
import android.widget.SeekBar
import android.widget.TextView

import g3.version2.effects.BaseItemEffect
import g3.version2.effects.ControllerEffects
import g3.version2.effects.define.videoeffects.basic.model.GlitchPixelEffectModel
import g3.version2.photos.transform.BaseCalculatorAnimation
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil

import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImagePixel

class ItemGlitchPixelEffect(
    mainEditorActivity: MainEditorActivity,
    controllerEffects: ControllerEffects
) : BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {

    private var seekBarAlpha: SeekBar? = null
    private var txtPercentAlpha: TextView? = null

    override fun initModel() {
        // 1. Load data...
        if (itemEffectData.jsonObjectDataOfItem.length > 0) {
            // Parsing happens only when the saved JSON is non-empty; otherwise glitchEffectModel
            // keeps whatever it already held, such as the instance created in initDataModel.
            glitchEffectModel = ManagerData.buildGson().fromJson(
                itemEffectData.jsonObjectDataOfItem, GlitchPixelEffectModel::class.java
            )
        }

        // Khởi tạo Filter ở đây.
        // Nó sẽ luôn có giá trị ngay sau khi initModel chạy xong.
        val width = Video.widthHeightVideo.width
        // The filter is rebuilt on every call, using the video width and height read at that
        // moment.
        val height = Video.widthHeightVideo.height
        // Tạo Filter với kích thước hiện tại
        filter = G3GPUImagePixel(width, height)
    }

    override fun initView() {
        // 3. Tìm View phục vụ UI
        seekBarAlpha = viewAdjust?.findViewById(R.id.seekBarAlpha)
        txtPercentAlpha = viewAdjust?.findViewById(R.id.txtPercentAlpha)

        if (seekBarAlpha != null) {
            // 4. Gắn Listener
            seekBarAlpha!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Progress is mapped into the model's minAlpha to maxAlpha range, while the label
                // shows the raw progress number rather than the mapped alpha.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                    // Tính toán giá trị thực tế
                    (glitchEffectModel as GlitchPixelEffectModel).alphaCurrent = AppUtil.percentageToValueInRange(
                        progress, (glitchEffectModel as GlitchPixelEffectModel).minAlpha,
                        (glitchEffectModel as GlitchPixelEffectModel).maxAlpha, true
                    )

                    if (txtPercentAlpha != null) {
                        txtPercentAlpha!!.text = progress.toString()
                    }

                    // Preview ngay lập tức
                    playPreview(this@ItemGlitchPixelEffect)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // A second preview is requested when the drag ends, after the per-change
                    // previews.
                    playPreview(this@ItemGlitchPixelEffect)
                }
            })
        }

        // 5. Khôi phục UI (Restore State)
        val alphaVal = defaultValueSeekbarAlpha
        // The seek bar is restored from alphaCurrent by reversing the range mapping;
        // txtPercentAlpha is not updated here, only in onProgressChanged and onReset.
        val progressVal = AppUtil.valueToPercentageInRange(
            alphaVal, (glitchEffectModel as GlitchPixelEffectModel).minAlpha,
            (glitchEffectModel as GlitchPixelEffectModel).maxAlpha
        )
        if (seekBarAlpha != null) {
            seekBarAlpha!!.progress = progressVal
        }
    }

    override val viewRoot: View
        get() = inflate(
            mainEditorActivity,
            R.layout.glitch_pixel_effect_layout,
            null
        )

    override val titleFunction: String
        get() = mainEditorActivity.getString(R.string.glitch_pixel_effect)

    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect {
        return ItemGlitchPixelEffect(mainEditorActivity, controllerVideoEffects)
    }

    /**
     * This getter has a side effect: when maxAlpha is exactly 1.0 it sets defaultAlpha to 0.2. It
     * still returns alphaCurrent, not the default.
     */
    private val defaultValueSeekbarAlpha: Float
        get() {
            if ((glitchEffectModel as GlitchPixelEffectModel).maxAlpha == 1.0f) {
                (glitchEffectModel as GlitchPixelEffectModel).defaultAlpha = (glitchEffectModel as GlitchPixelEffectModel).maxAlpha / 5f
            }
            return (glitchEffectModel as GlitchPixelEffectModel).alphaCurrent
        }

    override fun getDefaultValueSeekbarSpeed(): Float {
        // When max equals GlitchUtils.MAX_DEFAULT, defaultSpeed becomes max / 100; for example, a
        // max of 500 gives 5. The method returns speedCurrent either way.
        if (glitchEffectModel!!.max == GlitchUtils.MAX_DEFAULT) {
            glitchEffectModel!!.defaultSpeed = glitchEffectModel!!.max / 10 * 0.1f
        }
        return glitchEffectModel!!.speedCurrent
    }

    /**
     * Rescales speed to a new view height while keeping the user's speed proportional to the
     * default. For example, with an old default of 5, a speed of 7 and a heightView of 1000, the
     * new default is 10 and the speed becomes 14.
     */
    override fun fillDataDefault(heightView: Float?) {
        if (heightView != null && glitchEffectModel != null) {
            val oldDefault = (glitchEffectModel as GlitchPixelEffectModel).defaultSpeed
            (glitchEffectModel as GlitchPixelEffectModel).max = heightView
            val newDefault = heightView / 10 * 0.1f
            (glitchEffectModel as GlitchPixelEffectModel).defaultSpeed = newDefault
            (glitchEffectModel as GlitchPixelEffectModel).speedCurrent =
                ((glitchEffectModel as GlitchPixelEffectModel).speedCurrent * newDefault) / oldDefault
        }
    }

    /**
     * The alpha is reset to defaultAlpha and both label and seek bar are synced before the base
     * reset runs.
     */
    override fun onReset() {
        (glitchEffectModel as GlitchPixelEffectModel).alphaCurrent =
            (glitchEffectModel as GlitchPixelEffectModel).defaultAlpha
        val percent: Int = AppUtil.valueToPercentageInRange(
            (glitchEffectModel as GlitchPixelEffectModel).alphaCurrent,
            (glitchEffectModel as GlitchPixelEffectModel).minAlpha,
            (glitchEffectModel as GlitchPixelEffectModel).maxAlpha
        )
        if (txtPercentAlpha != null) {
            txtPercentAlpha!!.text = percent.toString()
        }
        if (seekBarAlpha != null) seekBarAlpha!!.progress = percent
        super.onReset()
    }

    override fun initDataModel() {
        glitchEffectModel = GlitchPixelEffectModel()
    }

    override val tagClass: String
        get() = "ItemGlitchPixelEffect"

    override fun onDraw(
        resource: Bitmap, canvasDraw: Canvas, canvasEffect: Canvas, indexFrame: Int,
        paint: Paint
    ) {
        // initDefault runs before the null check, so the model may be created here on first draw.
        initDefault(true)
        if (glitchEffectModel == null) {
            return
        }
        val speed = glitchEffectModel!!.speedCurrent
        val sizeOffset = 10f
        (filter as G3GPUImagePixel).changeAlpha((glitchEffectModel as GlitchPixelEffectModel).alphaCurrent)
        // Chia khung hình thành từng đoạn 5 frame
        val indexTimeByFrame = (indexFrame - itemEffectData.startIndexFrame) / 5
        val indexTime = itemEffectData.startIndexFrame + indexTimeByFrame * 5
        paint.reset()
        setTime(indexFrame)
        // The touch X is taken from the current frame's position inside its 5-frame window, within
        // the range speed minus 10 to speed plus 10, using the item's easing interpolator.
        val x = BaseCalculatorAnimation.getValueByRangeFrame(
            indexFrame,
            indexTime,
            indexTime + 5,
            speed - sizeOffset,
            speed + sizeOffset,
            easingInterpolator
        )
        if (filter != null) filter!!.setTouchX(x)
        if (filter != null) filter!!.setTouch()
        if (gpuImage != null) gpuImage!!.setImage(resource)
        val bitmapOutput: Bitmap = gpuImage!!.getBitmapWithFilterApplied()
        // The filtered bitmap is flipped through GlitchUtils.rotateHorizotal and drawn at the
        // canvas origin with the freshly reset paint.
        canvasDraw.drawBitmap(GlitchUtils.rotateHorizotal(bitmapOutput), 0f, 0f, paint)
    }
}
