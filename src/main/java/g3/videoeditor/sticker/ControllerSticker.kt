/*
 * Holds an activity reference set through init and a list of stickers. drawAfter paints the
 * stickers in list order, so later entries land on top.
 */
package g3.videoeditor.sticker

import android.graphics.Canvas
import android.graphics.Paint
import g3.videoeditor.activity.MainEditorActivity

/** One layer of stickers, text or frames over the photos; a new project has none. */
class ControllerSticker {
    var mainEditorActivity: MainEditorActivity? = null
    val listItemSticker = ArrayList<ItemSticker>()
    var itemStickerCurrent: ItemSticker? = null

    fun init(mainEditorActivity: MainEditorActivity) {
        this.mainEditorActivity = mainEditorActivity
    }

    fun resetCanvasFrame() {
    }

    fun drawAfter(canvas: Canvas, indexFrame: Int, paint: Paint) {
        for (item in listItemSticker) {
            // Reset per sticker so that settings one sticker leaves on the shared paint, such as
            // skew or underline, don't reach the next.
            paint.reset()
            paint.isAntiAlias = true
            item.draw(canvas, paint)
        }
    }

    fun drawTools(isSave: Boolean, canvas: Canvas) {
    }
}
