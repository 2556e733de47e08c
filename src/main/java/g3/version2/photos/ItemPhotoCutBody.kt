/*
 * Handles the result of body segmentation. The mask is kept only when it is not transparent at
 * threshold 10 and its content rect is wider or taller than 10 px; its edge bitmap is then built.
 */
package g3.version2.photos

import android.graphics.Bitmap
import android.util.Log

import g3.videoeditor.sky.FindHorizon

internal fun ItemPhoto.cutBodyDone(bitmapBody: Bitmap, bitmapScale: Bitmap, onDone: () -> Unit) {

    val isOverlayTransparent =
        FindHorizon().isBitmapTransparent(bitmapBody, 10)

    val rect = FindHorizon().getRectMaskContent(bitmapBody)

    if (!isOverlayTransparent)
    {
        // With ||, a rect that is 11×2 still passes.
        if (rect.width() > 10 || rect.height() > 10) {

            maskBody = bitmapBody

            Log.d(tag, "CutBodySDK bitmapScale[width,height] = ${bitmapScale.width}, ${bitmapScale.height}")

            Log.d(tag, "CutBodySDK maskBody[width,height] = ${maskBody!!.getWidth()}, ${maskBody!!.getHeight()}")


            makeBitmapEdgeBody(maskBody!!)
        }
    }
    // Runs whether or not the mask was kept.
    onDone.invoke()
}
