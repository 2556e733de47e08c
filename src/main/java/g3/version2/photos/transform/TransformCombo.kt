/*
 * Builds the Android Matrix that places a photo's bitmap on the canvas for one frame of the effect
 * named by a TypeTransformCombo value. getMatrix first derives a fit scale from the canvas and
 * bitmap sizes, then takes one of three routes. It can fetch a per-photo draw object from the map
 * returned by getHashMapObjectPhotosData(), keyed by the photo's id, and let it write into a local
 * matrix. It can hand the whole call, together with that map, to another object's getMatrix. Or it
 * can build the matrix itself. The method returns only a matrix, so alpha and any replacement
 * bitmap reach the caller only through the onAlpha and onApplyBitmapChange callbacks.
 */
package g3.version2.photos.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix

import g3.version2.photos.ItemPhoto
import g3.version2.photos.transform.define.JumpRotateTransformCombo
import g3.version2.photos.transform.define.TransformComboBisect1
import g3.version2.photos.transform.define.TransformComboBisect2
import g3.version2.photos.transform.define.TransformComboBisectDomino1
import g3.version2.photos.transform.define.TransformComboBisectDomino2
import g3.version2.photos.transform.define.TransformComboFlip1
import g3.version2.photos.transform.define.TransformComboFlip2
import g3.version2.photos.transform.define.TransformComboFlip3
import g3.version2.photos.transform.define.TransformComboFlip4
import g3.version2.photos.transform.define.TransformComboFlip5
import g3.version2.photos.transform.define.TransformComboMoveDownCenter
import g3.version2.photos.transform.define.TransformComboMoveLeftCenter
import g3.version2.photos.transform.define.TransformComboMoveRightCenter
import g3.version2.photos.transform.define.TransformComboMoveUpCenter
import g3.version2.photos.transform.define.TransformComboRollerCoaster1
import g3.version2.photos.transform.define.TransformComboRollerCoaster2
import g3.version2.photos.transform.define.TransformComboRotateFade
import g3.version2.photos.transform.define.TransformComboSpiningTop1
import g3.version2.photos.transform.define.TransformComboSplitUpDown1
import g3.version2.photos.transform.define.TransformComboSplitUpDown2
import g3.version2.photos.transform.define.TransformComboSwayOut
import g3.version2.photos.transform.define.TransformComboTrisect1
import g3.version2.photos.transform.define.TransformComboTrisect2
import g3.version2.photos.transform.define.TransformComboWaltzer1
import g3.version2.photos.transform.define.TransformComboWaltzer2
import g3.version2.photos.transform.define.TransformComboWaltzer3
import g3.version2.photos.transform.define.TransformComboWaltzer4
import g3.version2.photos.transform.define.TransformComboYoYo1
import g3.version2.photos.transform.define.TransformComboYoYo2
import g3.version2.photos.transform.define.TransformComboZoom1
import g3.version2.photos.transform.define.TransformComboZoomInCenter
import g3.version2.photos.transform.define.TransformComboZoomInOutCenter
import g3.version2.photos.transform.define.TransformComboZoomOutCenter
import g3.version2.photos.transform.define.TransformComboZoomOutInCenter
import g3.version2.photos.transform.define.TransformComboZoomSpin
import g3.version2.photos.transform.object3d.ObjectDataTransformAngle1
import g3.version2.photos.transform.objectdata.ObjectDataTransformBlinds
import g3.version2.photos.transform.objectdata.ObjectDataTransformBounce1
import g3.version2.photos.transform.objectdata.ObjectDataTransformBounce2
import g3.version2.photos.transform.objectdata.ObjectDataTransformCheckerSlide1
import g3.version2.photos.transform.objectdata.ObjectDataTransformCheckerSlide2
import g3.version2.photos.transform.objectdata.ObjectDataTransformComboPuzzle
import g3.version2.photos.transform.objectdata.ObjectDataTransformDistortBendZoom
import g3.version2.photos.transform.objectdata.ObjectDataTransformDistortLeftRight
import g3.version2.photos.transform.objectdata.ObjectDataTransformFallBottomLeft
import g3.version2.photos.transform.objectdata.ObjectDataTransformFallBottomRight
import g3.version2.photos.transform.objectdata.ObjectDataTransformFallLeft
import g3.version2.photos.transform.objectdata.ObjectDataTransformFallRight
import g3.version2.photos.transform.objectdata.ObjectDataTransformFallSpin
import g3.version2.photos.transform.objectdata.ObjectDataTransformLeftZoom
import g3.version2.photos.transform.objectdata.ObjectDataTransformPanLeft
import g3.version2.photos.transform.objectdata.ObjectDataTransformPanRight
import g3.version2.photos.transform.objectdata.ObjectDataTransformPendulum1
import g3.version2.photos.transform.objectdata.ObjectDataTransformPendulum2
import g3.version2.photos.transform.objectdata.ObjectDataTransformPirateShip1
import g3.version2.photos.transform.objectdata.ObjectDataTransformPirateShip2
import g3.version2.photos.transform.objectdata.ObjectDataTransformPirateShip3
import g3.version2.photos.transform.objectdata.ObjectDataTransformPirateShip4
import g3.version2.photos.transform.objectdata.ObjectDataTransformRevolving
import g3.version2.photos.transform.objectdata.ObjectDataTransformRightZoom
import g3.version2.photos.transform.objectdata.ObjectDataTransformRiseSpin
import g3.version2.photos.transform.objectdata.ObjectDataTransformRollInOut1
import g3.version2.photos.transform.objectdata.ObjectDataTransformRollInOut2
import g3.version2.photos.transform.objectdata.ObjectDataTransformSlidingDoors2
import g3.version2.photos.transform.objectdata.ObjectDataTransformSlipAndSlide1
import g3.version2.photos.transform.objectdata.ObjectDataTransformSlipAndSlide2
import g3.version2.photos.transform.objectdata.ObjectDataTransformSmaller
import g3.version2.photos.transform.objectdata.ObjectDataTransformSpin
import g3.version2.photos.transform.objectdata.ObjectDataTransformSpinFall
import g3.version2.photos.transform.objectdata.ObjectDataTransformSpinIn
import g3.version2.photos.transform.objectdata.ObjectDataTransformSpinOut
import g3.version2.photos.transform.objectdata.ObjectDataTransformSpinRise
import g3.version2.photos.transform.objectdata.ObjectDataTransformSwayIn
import g3.version2.photos.transform.objectdata.ObjectDataTransformTrain1
import g3.version2.photos.transform.objectdata.ObjectDataTransformTrain2
import g3.version2.photos.transform.objectdata.ObjectDataTransformTrain3
import g3.version2.photos.transform.objectdata.ObjectDataTransformTrain4
import g3.version2.photos.transform.objectdata.ObjectDataTransformWobble
import g3.version2.photos.transform.objectdata.ObjectDataTransformZoom2
import g3.version2.photos.transform.objectdata.ObjectDataTransformZoomRoll
import g3.version2.photos.transform.objectdata.ObjectDataTransformZoomSpinningTop12
import g3.videoeditor.ease.Ease
import g3.videoeditor.ease.EasingInterpolator
import g3.videoeditor.myenum.TypeTransformCombo
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Maps a TypeTransformCombo to the matrix used to draw one frame of a photo. Branches come in
 * three forms. Map-backed branches draw into the local matrix and return it. Delegate branches
 * return another object's matrix. Everything else ends at the default fit-and-center matrix at the
 * bottom: NONE, unmatched types, and any map-backed branch that has no entry or throws. A call
 * without an ItemPhoto gets the same fit-and-center matrix before any branch.
 */
object TransformCombo : BaseTransform() {
    const val tag = "TransformCombo"
    /**
     * The three frame numbers are forwarded without any range check, so their valid ranges are set
     * by whichever draw object or delegate handles the type. ease is never given to map-backed
     * branches; delegates and JUMP_ROTATE receive it as passed, null included. itemPhoto decides
     * whether any branch runs at all. Both callbacks are optional and are skipped with ?. when
     * absent. On the paths built in this method, each call creates its own Matrix, so a returned
     * matrix is not shared with earlier frames.
     */
    fun getMatrix(typeTransformCombo: TypeTransformCombo,
                  indexFrame: Int,
                  frameStart: Int,
                  totalFrame: Int,
                  bitmap: Bitmap,
                  canvas: Canvas,
                  ease: Ease? = null,
                  itemPhoto: ItemPhoto? = null,
                  onAlpha: ((alpha: Int) -> Unit)? = null,
                  onApplyBitmapChange:((bitmap:Bitmap?)->Unit)? = null,
    ): Matrix {
        // Android's Matrix() starts as the identity matrix, and nothing writes to this one before
        // the when. Each map-backed draw object therefore receives it in identity state and fills
        // it in place, and that same object is what the branch returns.
        val matrix = Matrix()
        // This is the offset from moveNone for this bitmap and canvas. It is the translation of
        // the null-photo and default paths, the starting translate of JUMP_ROTATE, and the point
        // passed to every map-backed draw call. Only the NONE branch reassigns it, and it does so
        // with the same call and arguments.
        var point = moveNone(bitmap, canvas)
        // These are the canvas-to-bitmap ratios, the width here and the height on the next line. A
        // Float is divided by an Int, so no integer truncation happens. Example: a 1080x1920
        // canvas and a 2000x1000 bitmap give scaleX 0.54 and scaleY 1.92. With a positive canvas
        // width, a zero bitmap width gives an infinite scaleX instead of an exception.
        val scaleX = canvas.width.toFloat() / bitmap.width
        val scaleY = canvas.height.toFloat() / bitmap.height
        val scale = max(scaleX, scaleY)
        // The smaller ratio makes the whole bitmap fit inside the canvas. Every path built here
        // applies it to x and y alike, so the aspect ratio is kept. In the example above unScale
        // is 0.54: the 2000x1000 bitmap becomes 1080x540, filling the width and leaving 1380
        // pixels of canvas height unused.
        val unScale = min(scaleX, scaleY)
        val newBitmapWidth = bitmap.width * unScale
        val newBitmapHeight = bitmap.height * unScale
        val mx = abs(newBitmapWidth - bitmap.width)
        val my = abs(newBitmapHeight - bitmap.height)
        var easingInterpolator = if (ease == null){
            EasingInterpolator(Ease.LINEAR)
        }else{
            EasingInterpolator(ease)
        }
        // With no ItemPhoto there is no id to key the map by, so the default path's steps run here:
        // both callbacks fire and the fit-and-center matrix is returned.
        if (itemPhoto == null) {
            // The callbacks fire before the matrix is built, bitmap first and then alpha, in the
            // same order the map-backed adapters and the default path use.
            onApplyBitmapChange?.invoke(null)
            onAlpha?.invoke(255)
            // Translate first, then scale. postScale composes after the translate, so the pivot
            // passed next is in translated coordinates, which is why point is added to the half
            // sizes.
            matrix.setTranslate(point.x, point.y)
            // Pivoting on the translated bitmap's centre keeps that centre fixed while the size
            // changes. With point (p, q), a 2000x1000 bitmap and unScale 0.54, the pivot is
            // (p+1000, q+500). The drawn bitmap then spans x from p+460 to p+1540 and y from q+230
            // to q+770.
            matrix.postScale(unScale, unScale, point.x + bitmap.width/2F, point.y + bitmap.height/2F)
            return matrix
        }
        // itemPhoto is smart-cast to non-null after the early return. This id is the single key
        // that every map-backed branch below checks and reads; the delegate branches and
        // JUMP_ROTATE do not use it.
        val idItemPhoto = itemPhoto.itemPhotoData.idItemPhoto
        // Cases that fail or have no data for this photo fall through to the plain fit-and-center matrix below
        when (typeTransformCombo) {
            // NONE only recomputes point with the same arguments and then leaves the when. It
            // therefore produces exactly the default matrix, together with a null bitmap change
            // and an alpha of 255.
            TypeTransformCombo.NONE -> {
                point = moveNone(bitmap, canvas)
            }
            // This branch shows the map-backed pattern that most branches below repeat: look up
            // this photo's draw object, let it write into matrix, and return matrix. Any failure
            // inside the try is swallowed, whether a wrong entry type or an exception thrown by
            // the draw itself. The frame then falls through to the default matrix, and the
            // exception never reaches the caller.
            TypeTransformCombo.BLINDS -> {
                // The try covers lookup, cast and draw together, so a draw that throws partway can
                // leave the matrix half written and the callbacks already fired. The default path
                // then replaces the matrix through setTranslate and fires both callbacks a second
                // time.
                try {
                    // containsKey guards the read. Example: if the map holds entries only for ids
                    // A and B and this photo's id is C, the check is false. The try body is
                    // skipped and the frame gets the default matrix.
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        // The map is read a second time and the value is cast with as. An entry of
                        // another class, for instance one created for a different effect under the
                        // same id, throws ClassCastException. A null value also fails the cast to
                        // a non-null type. Both cases end in the catch and then in the default
                        // matrix.
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformBlinds
                        // The frame numbers go in the order totalFrame, frameStart, indexFrame.
                        // That is the reverse of this method's own parameters and of the delegate
                        // calls, so keep this order when adding a branch. The constant 255 is the
                        // same value the default path sends to onAlpha, and unScale is passed for
                        // both axes. The trailing lambda splits the draw object's paired report
                        // into the caller's two callbacks, bitmap first and then alpha.
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255, unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        // Returning here keeps the default path from running. A branch that drew
                        // into matrix but did not return would have its work replaced by the plain
                        // fit matrix below.
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Same lookup, draw and return pattern, with ObjectDataTransformSlipAndSlide1 as the
            // cast target. The entry under this id must pass that cast, or the frame gets the
            // default matrix.
            TypeTransformCombo.SLIP_AND_SLIDE_1 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformSlipAndSlide1
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255, unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // The cast here is to ObjectDataTransformSlipAndSlide2, not the _1 class, so the entry
            // stored for this photo must pass this cast. Arguments match SLIP_AND_SLIDE_1.
            TypeTransformCombo.SLIP_AND_SLIDE_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformSlipAndSlide2
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255, unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Both REVOLVING_CHECKER types cast to the same class, ObjectDataTransformRevolving,
            // and differ only in the method called: onDrawBitmapRevolving1 here and
            // onDrawBitmapRevolving2 in the next branch. One stored entry of that class can
            // therefore serve either type.
            TypeTransformCombo.REVOLVING_CHECKER_1 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformRevolving
                        itSelf.onDrawBitmapRevolving1(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255, unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // The entry and argument list are the same as for REVOLVING_CHECKER_1; only the draw
            // method changes. Any difference between the two effects comes from the two methods on
            // ObjectDataTransformRevolving.
            TypeTransformCombo.REVOLVING_CHECKER_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformRevolving
                        itSelf.onDrawBitmapRevolving2(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255, unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // This branch shows the delegate pattern. The whole call, plus the map itself, goes to
            // another object's getMatrix, and its result is returned as is. The local matrix,
            // point and unScale are not passed, and no containsKey check or try happens here. The
            // default path is never reached from this branch. An empty map and any failure are
            // handled by the delegate, and an exception from it reaches this method's caller.
            TypeTransformCombo.BISECT_DOMINO_1 -> {
                return TransformComboBisectDomino1.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo,indexFrame,frameStart,totalFrame,bitmap,canvas,ease,itemPhoto,onAlpha,onApplyBitmapChange)
            }
            // Delegates like BISECT_DOMINO_1, but to TransformComboBisectDomino2. After the map,
            // the arguments keep this method's order: type, indexFrame, frameStart, totalFrame,
            // bitmap, canvas, ease, itemPhoto, then both callbacks.
            TypeTransformCombo.BISECT_DOMINO_2 -> {
                return TransformComboBisectDomino2.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Map-backed with ObjectDataTransformCheckerSlide1, using the same arguments and the
            // same callback adapter as BLINDS.
            TypeTransformCombo.CHECKER_SLIDE_1 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformCheckerSlide1
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformCheckerSlide2, which is a separate cast target
            // from CHECKER_SLIDE_1.
            TypeTransformCombo.CHECKER_SLIDE_2 -> {
                try {

                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformCheckerSlide2
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformSlidingDoors2 through onDrawBitmap. A lookup miss
            // or an exception gives the default matrix.
            TypeTransformCombo.SLIDING_DOORS_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformSlidingDoors2
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // SPINNING_TOP_1 is a delegate to TransformComboSpiningTop1, while SPINNING_TOP_2
            // below is map-backed. The two variants therefore fail differently: an exception here
            // propagates to the caller, while one there yields the default matrix.
            TypeTransformCombo.SPINNING_TOP_1 -> {
                return TransformComboSpiningTop1.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo,indexFrame,frameStart,totalFrame,bitmap,canvas,ease,itemPhoto,onAlpha,onApplyBitmapChange)
            }
            // Map-backed with ObjectDataTransformZoomSpinningTop12, calling
            // onDrawBitmapSpinningTop2 rather than onDrawBitmap.
            TypeTransformCombo.SPINNING_TOP_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformZoomSpinningTop12
                        itSelf.onDrawBitmapSpinningTop2(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255, unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Delegate to TransformComboSplitUpDown1, given the map and every argument this method
            // received.
            TypeTransformCombo.SPLIT_UP_DOWN_1 ->{
                return TransformComboSplitUpDown1.getMatrix(getHashMapObjectPhotosData(), typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboSplitUpDown2, with the same call shape as variant 1.
            TypeTransformCombo.SPLIT_UP_DOWN_2 ->{
                return TransformComboSplitUpDown2.getMatrix(getHashMapObjectPhotosData(), typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboTrisect1; its returned matrix is the result for this
            // frame.
            TypeTransformCombo.TRISECT_1 -> {
                return TransformComboTrisect1.getMatrix(getHashMapObjectPhotosData(), typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboTrisect2, with the same call shape as TRISECT_1.
            TypeTransformCombo.TRISECT_2 -> {
                return TransformComboTrisect2.getMatrix(getHashMapObjectPhotosData(), typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Map-backed with ObjectDataTransformPendulum1 through onDrawBitmap.
            TypeTransformCombo.PENDULUM_1 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformPendulum1
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformPendulum2, which is a different cast target from
            // PENDULUM_1.
            TypeTransformCombo.PENDULUM_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformPendulum2
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // TRAIN_1 through TRAIN_4 are four map-backed branches with identical arguments. Each
            // casts to its own class, ObjectDataTransformTrain1 through ObjectDataTransformTrain4;
            // this one uses Train1.
            TypeTransformCombo.TRAIN_1 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformTrain1
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed, casting to ObjectDataTransformTrain2.
            TypeTransformCombo.TRAIN_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformTrain2
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed, casting to ObjectDataTransformTrain3.
            TypeTransformCombo.TRAIN_3 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformTrain3
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed, casting to ObjectDataTransformTrain4.
            TypeTransformCombo.TRAIN_4 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformTrain4
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Delegate to TransformComboBisect1. This is separate from the BISECT_DOMINO delegates
            // above.
            TypeTransformCombo.BISECT_1 -> {
                return TransformComboBisect1.getMatrix(getHashMapObjectPhotosData(), typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboBisect2.
            TypeTransformCombo.BISECT_2 -> {
                return TransformComboBisect2.getMatrix(getHashMapObjectPhotosData(), typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // DISTORT_RIGHT and DISTORT_LEFT share ObjectDataTransformDistortLeftRight and differ
            // only in the typeDirect argument. They are the only branches that pass an extra named
            // argument to the draw call.
            TypeTransformCombo.DISTORT_RIGHT ->{
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformDistortLeftRight
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            typeDirect = ObjectDataTransformDistortLeftRight.TypeDirect.RIGHT,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Same entry class as DISTORT_RIGHT, with TypeDirect.LEFT. Because both branches cast
            // to one class, a single stored entry serves either direction.
            TypeTransformCombo.DISTORT_LEFT -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformDistortLeftRight
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            typeDirect = ObjectDataTransformDistortLeftRight.TypeDirect.LEFT,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // PIRATE_SHIP_1 through PIRATE_SHIP_4 are map-backed branches, each casting to its own
            // numbered class with identical arguments; this one uses
            // ObjectDataTransformPirateShip1.
            TypeTransformCombo.PIRATE_SHIP_1 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformPirateShip1
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed, casting to ObjectDataTransformPirateShip2.
            TypeTransformCombo.PIRATE_SHIP_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformPirateShip2
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed, casting to ObjectDataTransformPirateShip3.
            TypeTransformCombo.PIRATE_SHIP_3 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformPirateShip3
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed, casting to ObjectDataTransformPirateShip4.
            TypeTransformCombo.PIRATE_SHIP_4 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformPirateShip4
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformRiseSpin. The next branch, SPIN_RISE, casts to
            // ObjectDataTransformSpinRise, so the two types are not interchangeable.
            TypeTransformCombo.RISE_SPIN -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformRiseSpin
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformSpinRise.
            TypeTransformCombo.SPIN_RISE -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformSpinRise
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformSpin through the common onDrawBitmap call.
            TypeTransformCombo.SPIN -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformSpin
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Delegate to TransformComboRotateFade. This branch adds no callback of its own, so an
            // alpha change for this type reaches onAlpha only if the delegate invokes it.
            TypeTransformCombo.ROTATE_FADE -> {
                return TransformComboRotateFade.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboYoYo1.
            TypeTransformCombo.YO_YO_1 -> {
                return TransformComboYoYo1.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboYoYo2.
            TypeTransformCombo.YO_YO_2 -> {
                return TransformComboYoYo2.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Map-backed with ObjectDataTransformSpinFall. FALL_SPIN next uses
            // ObjectDataTransformFallSpin, a separate cast target.
            TypeTransformCombo.SPIN_FALL -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformSpinFall
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformFallSpin.
            TypeTransformCombo.FALL_SPIN -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformFallSpin
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformSmaller.
            TypeTransformCombo.SMALLER -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformSmaller
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Delegate to TransformComboZoomSpin, which receives ease as passed, possibly null.
            TypeTransformCombo.ZOOM_SPIN ->{
                return TransformComboZoomSpin.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Map-backed with ObjectDataTransformSpinIn. SPIN_OUT next uses its own class.
            TypeTransformCombo.SPIN_IN -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformSpinIn
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformSpinOut.
            TypeTransformCombo.SPIN_OUT -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformSpinOut
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformRollInOut1.
            TypeTransformCombo.ROLL_IN_OUT_1 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformRollInOut1
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformRollInOut2, which is a different cast target from
            // variant 1.
            TypeTransformCombo.ROLL_IN_OUT_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformRollInOut2
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformBounce1.
            TypeTransformCombo.BOUNCE_1 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformBounce1
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformBounce2.
            TypeTransformCombo.BOUNCE_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformBounce2
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed. The type BEND_ZOOM maps to the class ObjectDataTransformDistortBendZoom,
            // so look for that class name, not the type name, when tracing this effect.
            TypeTransformCombo.BEND_ZOOM -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformDistortBendZoom
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // SWAY_OUT is a delegate to TransformComboSwayOut, while SWAY_IN below is map-backed.
            // The two directions therefore differ in how a missing entry or an exception is
            // handled.
            TypeTransformCombo.SWAY_OUT -> {
                return TransformComboSwayOut.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Map-backed with ObjectDataTransformSwayIn.
            TypeTransformCombo.SWAY_IN -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformSwayIn
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed. PUZZLE maps to the class ObjectDataTransformComboPuzzle.
            TypeTransformCombo.PUZZLE -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformComboPuzzle
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // ZOOM_1 is a delegate to TransformComboZoom1, while ZOOM_2 next is map-backed, so the
            // two differ in failure handling.
            TypeTransformCombo.ZOOM_1 -> {
                return TransformComboZoom1.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Map-backed with ObjectDataTransformZoom2.
            TypeTransformCombo.ZOOM_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformZoom2
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformFallBottomLeft.
            TypeTransformCombo.FALL_BOTTOM_LEFT -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformFallBottomLeft
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformFallBottomRight.
            TypeTransformCombo.FALL_BOTTOM_RIGHT -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformFallBottomRight
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformWobble.
            TypeTransformCombo.WOBBLE -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformWobble
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformFallLeft. This is separate from the
            // FALL_BOTTOM_LEFT class above.
            TypeTransformCombo.FALL_LEFT -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformFallLeft
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformFallRight.
            TypeTransformCombo.FALL_RIGHT -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformFallRight
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformPanLeft.
            TypeTransformCombo.PAN_LEFT -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformPanLeft
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformPanRight.
            TypeTransformCombo.PAN_RIGHT -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformPanRight
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformLeftZoom.
            TypeTransformCombo.LEFT_ZOOM -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformLeftZoom
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformRightZoom.
            TypeTransformCombo.RIGHT_ZOOM -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformRightZoom
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Map-backed with ObjectDataTransformZoomRoll, the last objectdata class in this when.
            TypeTransformCombo.ZOOM_ROLL -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformZoomRoll
                        itSelf.onDrawBitmap(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // This is the only branch that builds its draw object on each call instead of taking
            // it from the map. It therefore works even when the photo has no map entry, and it
            // never uses idItemPhoto. Anything the object keeps on itself lasts for this one frame
            // only. There is no try, so an exception from it reaches the caller instead of the
            // default path.
            TypeTransformCombo.JUMP_ROTATE -> {
                // A fresh instance is made per call, and nothing in this method keeps it after the
                // return.
                val jumpRotateTransformCombo = JumpRotateTransformCombo()
                // These lines seed the matrix with the same translate, scale and rotate steps the
                // default path ends with, so the object starts from the plain fit placement.
                matrix.setTranslate(point.x, point.y)
                val px = point.x + bitmap.width/2F
                val py = point.y + bitmap.height/2F
                // This is the same centre-pivot scale as the default path. A 1000x3000 bitmap on a
                // 1080x1920 canvas is scaled by 0.64 about (point.x+500, point.y+1500).
                matrix.postScale(unScale,unScale,px,py)
                // A rotation of 0 degrees leaves the matrix as it is, so the seed equals the
                // default matrix.
                matrix.postRotate(0f, px, py)
                // initDefault is called before onDraw, so onDraw runs after the object has
                // received point, unScale for both axes, 255 and the seeded matrix. These are the
                // same values the map-backed draws get.
                jumpRotateTransformCombo.initDefault(point,unScale,unScale,255,matrix)
                // onDraw gets the full argument set in this method's frame order, indexFrame,
                // frameStart, totalFrame, including ease and both callbacks. Alpha and bitmap
                // reporting for this type are therefore left to the object.
                jumpRotateTransformCombo.onDraw(typeTransformCombo, indexFrame, frameStart, totalFrame,
                    bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
                // The object's own matrix property is returned, not the local variable. Whether
                // the two are the same instance depends on JumpRotateTransformCombo.
                return jumpRotateTransformCombo.matrix
            }
            // ANGLE_1 and ANGLE_2 share ObjectDataTransformAngle1, imported from the object3d
            // package rather than objectdata. They differ only in calling onDrawBitmapAngle1 or
            // onDrawBitmapAngle2, so one stored entry serves both.
            TypeTransformCombo.ANGLE_1 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformAngle1
                        itSelf.onDrawBitmapAngle1(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // Same entry class and arguments as ANGLE_1, drawn through onDrawBitmapAngle2.
            TypeTransformCombo.ANGLE_2 -> {
                try {
                    if (getHashMapObjectPhotosData()
                        .containsKey(idItemPhoto)
                    ) {
                        val itSelf = getHashMapObjectPhotosData()
                            .get(idItemPhoto) as ObjectDataTransformAngle1
                        itSelf.onDrawBitmapAngle2(
                            totalFrame, frameStart, indexFrame, bitmap,
                            point, matrix, 255,unScale, unScale, 0f,
                            onApplyBitmapChange = { bitmapChange, alpha ->
                                onApplyBitmapChange?.invoke(bitmapChange)
                                onAlpha?.invoke(alpha)
                            })
                        return matrix
                    }
                } catch (e: Exception) {
                }
            }
            // FLIP_1 through FLIP_5 are delegates, each to its own TransformComboFlip object, with
            // identical arguments. This one goes to TransformComboFlip1.
            TypeTransformCombo.FLIP_1 -> {
                return TransformComboFlip1.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboFlip2.
            TypeTransformCombo.FLIP_2 -> {
                return TransformComboFlip2.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboFlip3.
            TypeTransformCombo.FLIP_3 -> {
                return TransformComboFlip3.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboFlip4.
            TypeTransformCombo.FLIP_4 -> {
                return TransformComboFlip4.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboFlip5.
            TypeTransformCombo.FLIP_5 -> {
                return TransformComboFlip5.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // WALTZER_1 through WALTZER_4 are delegates, one TransformComboWaltzer object each.
            // This one goes to TransformComboWaltzer1.
            TypeTransformCombo.WALTZER_1 -> {
                return TransformComboWaltzer1.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboWaltzer2.
            TypeTransformCombo.WALTZER_2 -> {
                return TransformComboWaltzer2.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboWaltzer3.
            TypeTransformCombo.WALTZER_3 -> {
                return TransformComboWaltzer3.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboWaltzer4.
            TypeTransformCombo.WALTZER_4 -> {
                return TransformComboWaltzer4.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboRollerCoaster1.
            TypeTransformCombo.ROLLER_COASTER_1 -> {
                return TransformComboRollerCoaster1.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboRollerCoaster2.
            TypeTransformCombo.ROLLER_COASTER_2 -> {
                return TransformComboRollerCoaster2.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboZoomInCenter.
            TypeTransformCombo.ZOOM_IN_CENTER -> {
                return TransformComboZoomInCenter.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboZoomOutCenter.
            TypeTransformCombo.ZOOM_OUT_CENTER -> {
                return TransformComboZoomOutCenter.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // The type ZOOM_IN_ROTATE_CENTER is served by TransformComboZoomInOutCenter. The type
            // and object names differ, so trace this effect by the object named here.
            TypeTransformCombo.ZOOM_IN_ROTATE_CENTER -> {
                return TransformComboZoomInOutCenter.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // The type ZOOM_OUT_ROTATE_CENTER is served by TransformComboZoomOutInCenter.
            TypeTransformCombo.ZOOM_OUT_ROTATE_CENTER -> {
                return TransformComboZoomOutInCenter.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // The four MOVE_*_CENTER types are delegates, each to the object matching its
            // direction. This one goes to TransformComboMoveRightCenter.
            TypeTransformCombo.MOVE_RIGHT_CENTER -> {
                return TransformComboMoveRightCenter.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboMoveLeftCenter.
            TypeTransformCombo.MOVE_LEFT_CENTER -> {
                return TransformComboMoveLeftCenter.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboMoveUpCenter.
            TypeTransformCombo.MOVE_UP_CENTER -> {
                return TransformComboMoveUpCenter.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            // Delegate to TransformComboMoveDownCenter, the last branch before else.
            TypeTransformCombo.MOVE_DOWN_CENTER -> {
                return TransformComboMoveDownCenter.getMatrix(getHashMapObjectPhotosData(),typeTransformCombo, indexFrame, frameStart, totalFrame, bitmap, canvas, ease, itemPhoto, onAlpha, onApplyBitmapChange)
            }
            else -> {
            }
        }
        // The default path is reached by NONE, by else, and by every map-backed branch that found
        // no entry or caught an exception. The delegate branches and JUMP_ROTATE never get here.
        // It reports a null bitmap change and then 255 through the callbacks, in the same order as
        // the null-photo path.
        onApplyBitmapChange?.invoke(null)
        onAlpha?.invoke(255)
        // setTranslate replaces the whole matrix rather than composing with it, so anything a
        // failed draw wrote into it earlier is discarded here.
        matrix.setTranslate(point.x, point.y)
        // The pivot is the translated bitmap's centre, computed from the unscaled bitmap size
        // because the scale is applied after the translate.
        val px = point.x + bitmap.width/2F
        val py = point.y + bitmap.height/2F
        // Portrait example: a 1000x3000 bitmap on a 1080x1920 canvas gives scaleX 1.08 and scaleY
        // 0.64, so unScale is 0.64. About a pivot of (p+500, q+1500), the result is 640x1920,
        // spanning x from p+180 to p+820 and y from q+540 to q+2460.
        matrix.postScale(unScale,unScale,px,py)
        // A rotation of 0 degrees leaves the matrix unchanged, so the returned matrix is exactly
        // translate followed by the centre-pivot scale.
        matrix.postRotate(0f, px, py)
        // This new matrix is returned to the caller. Its callbacks have already fired by this
        // point, so the caller sees the alpha and bitmap values before it receives the geometry.
        return matrix
    }


}
