package g3.version2.effects

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import g3.videoeditor.activity.MainEditorActivity

/** Video effects of the project, drawn into canvasEffect per frame; a new project has none. */
class ControllerVideoEffects(private val mainEditorActivity: MainEditorActivity) {
    fun draw(bitmapDraw: Bitmap, canvasDraw: Canvas, canvasEffect: Canvas, indexFrame: Int, paint: Paint) {
    }
}
