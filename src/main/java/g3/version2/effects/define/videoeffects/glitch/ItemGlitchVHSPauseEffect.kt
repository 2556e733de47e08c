/*
 * Draws the VHS pause glitch effect on a video item by running the G3GPUImageVHSPause filter over
 * each frame and drawing the result onto the draw canvas. initModel reads any saved JSON model and
 * builds the filter sized to the video, and initDefault supplies a default model. During drawing,
 * frames are grouped into repeating windows of `speed` frames, and the filter's timing is set from
 * the window that holds the current frame. onDraw casts filter to G3GPUImageVHSPause, so initModel
 * must run before it.
 */
package g3.version2.effects.define.videoeffects.glitch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import g3.version2.effects.BaseItemEffect
import g3.version2.effects.ControllerEffects
import g3.version2.effects.define.videoeffects.basic.model.GlitchVHSPauseEffectModel
import g3.version2.saveproject.ManagerData
import g3.videoeditor.R
import g3.videoeditor.Video
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.util.AppUtil

import jp.co.cyberagent.android.gpuimage.glitchfliter.G3GPUImageVHSPause

class ItemGlitchVHSPauseEffect(mainEditorActivity: MainEditorActivity, controllerEffects: ControllerEffects) :
    BaseGlitchBitmapTmpItemEffect(mainEditorActivity, controllerEffects) {
    /**
     * Returns null, so this effect has no settings layout of its own.
     */
    override val viewRoot: View?
        get() = null


    override fun onDraw(
        resource: Bitmap,
        canvasDraw: Canvas,
        canvasEffect: Canvas,
        indexFrame: Int,
        paint: Paint
    ) {
        // Passing true re-applies the fixed defaults on every frame, so speedCurrent returns to 15
        // unless a seek bar is present to override it.
        initDefault(true)
        if (glitchEffectModel != null) {
            paint.reset()
            val startIndexFrame = itemEffectData.startIndexFrame

            // The effect repeats in windows of `speed` frames starting at the item's first frame
            val speed: Int = glitchEffectModel!!.speedCurrent.toInt()
            // Integer division snaps to the window start, e.g. start 10, speed 15, frame 40:
            // (30/15)*15 = 30, so the window is 40..55.
            val startTime = startIndexFrame + (indexFrame - startIndexFrame) / speed * speed
            val endTime = startTime + speed

            // Holds for every frame at or after startIndexFrame, while an earlier frame gives a
            // startTime above indexFrame and draws nothing.
            if (startTime <= indexFrame && indexFrame <= endTime) {
                super.setTime(
                    indexFrame,
                    startTime,
                    endTime,
                    0.1f,
                    1.27f
                )
                filter?.touchY = 1.0f

                (filter as G3GPUImageVHSPause).setSpeed(glitchEffectModel!!.speedCurrent)
                filter?.setTouch()
                this.gpuImage?.setImage(resource)
                val filteredBitmap: Bitmap = gpuImage!!.bitmapWithFilterApplied
                // The filtered bitmap goes through GlitchUtils.rotateHorizotal before it is drawn
                // at the canvas origin, replacing nothing else on canvasDraw.
                val rotatedBitmap: Bitmap = GlitchUtils.rotateHorizotal(filteredBitmap)
                canvasDraw.drawBitmap(rotatedBitmap, 0f, 0f, paint)

            }

        }
    }


    override fun initView() {
        super.initView()
        // Passing false keeps any loaded model and only syncs speedCurrent from the seek bar, if
        // there is one.
        initDefault(false)
    }

    override fun initModel() {
        val jsonObjectDataOfItem: String = itemEffectData.jsonObjectDataOfItem
        // An empty string leaves glitchEffectModel as it was, and initDefault fills it later.
        if (jsonObjectDataOfItem.length > 0) glitchEffectModel = ManagerData.buildGson()
            .fromJson(jsonObjectDataOfItem, GlitchVHSPauseEffectModel::class.java)
        filter = G3GPUImageVHSPause(
            Video.widthHeightVideo.width,
            Video.widthHeightVideo.height
        )
    }

    override fun createNewItem(controllerVideoEffects: ControllerEffects): BaseItemEffect {
        return ItemGlitchVHSPauseEffect(mainEditorActivity, controllerVideoEffects)
    }

    override val tagClass: String
        get() = "ItemGlitchVHSPauseEffect"

    override fun initDataModel() {
        glitchEffectModel = GlitchVHSPauseEffectModel()
    }

    /**
     * heightView is ignored, so the range is always fixed at 1 to 75 with a default of 15.
     */
    override fun fillDataDefault(heightView: Float?) {
        glitchEffectModel!!.defaultSpeed = 15f
        glitchEffectModel!!.min = 1f
        glitchEffectModel!!.max = 75f
        glitchEffectModel!!.speedCurrent = glitchEffectModel!!.defaultSpeed
    }

    override val titleFunction: String
        get() = mainEditorActivity.getString(R.string.glitch_vhs_pause_effect)

    override fun initDefault(isFromDraw: Boolean) {
        if (glitchEffectModel == null) {
            initDataModel()
            fillDataDefault(null)
        }
        if (isFromDraw) {
            fillDataDefault(null)
        }
        // Seek bar progress is mapped into min..max and overrides the default speed set just
        // above.
        if (seekBarSpeed != null) {
            glitchEffectModel!!.speedCurrent = AppUtil.percentageToValueInRange(
                seekBarSpeed!!.progress,
                glitchEffectModel!!.min,
                glitchEffectModel!!.max,
                true
            )
        }
    }


}
