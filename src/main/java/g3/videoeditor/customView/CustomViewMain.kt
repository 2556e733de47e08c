/*
 * Renders a slideshow-style video project frame by frame and exports it. Each frame is drawn in
 * layers into ManagerCanvas bitmaps: photos, frames, preview image, stickers and text, effects,
 * and then editing handles. update() drives preview playback through a frame index held in the
 * companion object; its setters notify the timeline and template UI. makeVideo() renders every
 * frame again on a separate ManagerCanvas, writes JPEG chunks, encodes them with FFmpeg and then
 * adds music or publishes the result. onTouch pinch-zooms and pans the preview through
 * managerCanvas.matrixBitmapDraw; initView() must run before any drawing, because drawFrames
 * dereferences its canvases with !!.
 */
package g3.videoeditor.customView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg

import g3.version2.CustomTimelineVideo
import g3.version2.effects.ControllerVideoEffects
import g3.version2.music.ManagerMusic
import g3.version2.photos.ManagerPhotos
import g3.version2.template.ManagerUiMainTemplate
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.ManagerCanvas
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.myenum.TypeProjectVideo
import g3.videoeditor.myinterface.SaveVideoListener
import g3.videoeditor.sticker.ControllerSticker
import g3.videoeditor.util.AppUtil
import g3.videoeditor.util.FFMPEG
import g3.videoeditor.util.VideoUtil

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The context must be a MainEditorActivity, because the cast in init throws a ClassCastException
 * for any other context.
 */
class CustomViewMain @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr), View.OnTouchListener {

    var tag = "CustomViewMain"
    /**
     * Touch mode set when a gesture ends; it differs from MOVE, DRAG and ZOOM, so later moves
     * neither drag nor zoom.
     */
    var NONE: Int = 0
    var managerCanvas: ManagerCanvas? = null
    var managerPhotos: ManagerPhotos? = null
    /**
     * The stickers, text and frame overlays each use their own ControllerSticker, and drawFrames
     * draws each of them at a different layer.
     */
    val controllerSticker = ControllerSticker()
    val controllerTextSticker = ControllerSticker()
    val controllerFrames = ControllerSticker()
    var videoUtil: VideoUtil? = null
    /**
     * splitSave checks this after every rendered frame; once it is true, rendering stops, the
     * started FFmpeg jobs are cancelled and the temp folder is deleted.
     */
    var isCancelSaveVideo = false
    /**
     * The cover replaces only frame 0 of an export, and only when this is true,
     * bitmapImageCoverVideo is set and the project is not a template.
     */
    var isApplyCover = false
    var bitmapImageCoverVideo: Bitmap? = null
    var controllerVideoEffects: ControllerVideoEffects? = null
    /**
     * When set, it is drawn over the photos and frames but under the stickers, text and effects.
     */
    var bitmapPreviewFrame: Bitmap? = null

    var mainEditorActivity: MainEditorActivity? = null

    /**
     * The frame counters live in the companion object and are shared, so each new view resets
     * them; each assignment also fires the setters' UI notifications.
     */
    init {
        Log.d(tag, "CustomViewMain init")
        mainEditorActivity = context as MainEditorActivity
        managerCanvas = ManagerCanvas(mainEditorActivity!!)

        totalFrame = 0
        indexFrame = 0
        totalDuration = 0
        previewEndFrame = 0
        isPreview = false
        listSortLayerSticker = ArrayList()
    }

    /**
     * When false, update() redraws the same frame and does not advance; makeVideo clears it before
     * exporting.
     */
    var isUpdateIndexFrame: Boolean = true


    /**
     * Both callbacks must be assigned before a touch gesture ends, because ACTION_UP invokes one
     * of them and a lateinit read before assignment throws.
     */
    lateinit var notificationShowButtonResetZoom: () -> Unit
    lateinit var notificationHideButtonResetZoom: () -> Unit


    /**
     * Setting the surface view also hooks its surface-changed event, so the photos are redrawn
     * when the surface changes.
     */
    var cameraGSurfaceView: CameraGSurfaceView? = null
        set(value) {
            field = value
            value?.setOnGameThreadSurfaceChanged {
                managerPhotos?.controllerPhotos?.refreshDraw()
            }
        }


    /**
     * Draws one frame into managerCanvas.bitmapFinal and returns it. With isRefresh, oldFrameIndex
     * is redrawn; if it is past totalFrame, the last frame is drawn instead (totalFrame 100, old
     * 150 → frame 99), while old equal to 100 reaches genFrames and ends playback. Otherwise the
     * current indexFrame is drawn and then advanced: at 99 of 100 it becomes 100, and the next
     * call raises onIndexFrameEnd.
     */
    fun update(isRefresh: Boolean = false, oldFrameIndex: Int = 0): Bitmap {

        if (isRefresh) {
            if (oldFrameIndex > totalFrame) {
                genFrames(false, managerCanvas!!, totalFrame - 1)
            } else {
                genFrames(false, managerCanvas!!, oldFrameIndex)
            }
        } else {
            genFrames(false, managerCanvas!!, indexFrame)
            if (isUpdateIndexFrame) {
                indexFrame++
            }

            // The index is capped at totalFrame, so repeated calls at the end keep raising
            // onIndexFrameEnd rather than running past it.
            if (indexFrame >= totalFrame && totalFrame != 0) {
                indexFrame = totalFrame
            }
        }
        return managerCanvas?.bitmapFinal!!
    }

    /**
     * Prepares the canvases and layer controllers; the effects controller is created only once and
     * kept across calls, while a new VideoUtil is made on each call.
     */
    fun initView() {

        managerCanvas?.initCanvas()

        controllerFrames.init(mainEditorActivity!!)
        controllerFrames.resetCanvasFrame()

        controllerSticker.init(mainEditorActivity!!)
        controllerTextSticker.init(mainEditorActivity!!)

        if (controllerVideoEffects == null) {
            controllerVideoEffects = ControllerVideoEffects(mainEditorActivity!!)
        }
        videoUtil = VideoUtil()

    }

    /**
     * The list lives in the companion object, so every view instance sees this change; isCheck
     * true removes an entry and false appends a 0.
     */
    fun updateListSortLayerSticker(isCheck: Boolean) {
        val index = 0

        if (isCheck) {
            if (listSortLayerSticker.size != 0) {
                // removes the first element equal to 0, not the element at position 0
                listSortLayerSticker.remove(index)
            }
        } else {
            listSortLayerSticker.add(index)
        }
    }

    /**
     * Draws frame indexFrame unless there are no frames. With isSave true, onIndexFrameEnd and
     * onIndexFrameChange are never raised, so an export does not move the preview UI.
     */
    private fun genFrames(
        isSave: Boolean = false,
        managerCanvas: ManagerCanvas,
        indexFrame: Int,
    ) {


        //case may loi k co frame
        if (totalFrame == 0) {
            return
        }

        // An index at or beyond the end draws nothing; in preview it only signals that playback
        // ended.
        if (indexFrame >= totalFrame) {
            Log.d(tag, "onIndexFrameEnd.invoke totalFrame = $totalFrame")
            if (!isSave) onIndexFrameEnd.invoke()

        } else {
            drawFrames(
                indexFrame, isSave, managerCanvas
            )

            // In a preview range the frame is still drawn first: with previewEndFrame 50, frame 50
            // is drawn, then onIndexFrameEnd fires, then onIndexFrameChange.
            if (isPreview) {
                if (indexFrame >= previewEndFrame && !isSave) {
                    onIndexFrameEnd.invoke()
                }
            }
            if (!isSave) onIndexFrameChange.invoke(indexFrame, totalFrame)
        }
    }


    /**
     * Builds the frame on canvasDraw from bottom to top: black, photos, frame overlay, preview
     * image, sticker and text layer, effects, and handles. The result is then copied to
     * bitmapFinal through matrixBitmapDraw. initPaint is called before each layer, so each layer
     * starts from the paint state that initPaint sets.
     */
    private fun drawFrames(
        indexFrame: Int,
        isSave: Boolean,
        managerCanvas: ManagerCanvas,
    ) {
        //clear

        managerCanvas.initPaint()
        // Black fill wipes the previous frame, because canvasDraw is reused for every frame.
        managerCanvas.canvasDraw?.drawColor(Color.BLACK)

        // pos 0

        managerCanvas.initPaint()
        managerPhotos?.run {
            controllerPhotos?.apply {
                draw(managerCanvas.canvasDraw!!, indexFrame, managerCanvas.paint, isSave)
            }
        }

        managerCanvas.initPaint()
        // The frame overlay is drawn after the photos, so it sits on top of them.
        controllerFrames.drawAfter(managerCanvas.canvasDraw!!, indexFrame, managerCanvas.paint)

        //preview frame
        if (bitmapPreviewFrame != null) {
            managerCanvas.initPaint()
            managerCanvas.canvasDraw?.drawBitmap(
                bitmapPreviewFrame!!, 0F, 0F, managerCanvas.paint
            )

        }


        // sticker & text beta
        managerCanvas.initPaint()
        // The CLEAR mode makes the sticker layer fully transparent, so stickers from the previous
        // frame do not remain.
        managerCanvas.canvasStickerAndText?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        controllerSticker.drawAfter(
            managerCanvas.canvasStickerAndText!!, indexFrame, managerCanvas.paint
        )

        managerCanvas.initPaint()
        // Text is drawn after the stickers on the same layer, so text covers stickers.
        controllerTextSticker.drawAfter(
            managerCanvas.canvasStickerAndText!!, indexFrame, managerCanvas.paint
        )

        //draw StickerAndText
        managerCanvas.initPaint()
        // The sticker and text layer goes onto the frame through its own matrixStickerAndText
        // rather than at 0,0.
        managerCanvas.canvasDraw?.drawBitmap(
            managerCanvas.bitmapStickerAndText!!,
            managerCanvas.matrixStickerAndText,
            managerCanvas.paint
        )
        // sticker & text beta


        //start effect
        managerCanvas.initPaint()
        // The effect layer is cleared for the same reason as the sticker layer, before the effects
        // draw into it.
        managerCanvas.canvasEffect?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        controllerVideoEffects?.let {
            // The effects get the frame built so far, both canvases and the index; whatever they
            // leave in bitmapEffect is then drawn on top.
            it.draw(
                managerCanvas.bitmapDraw!!,
                managerCanvas.canvasDraw!!,
                managerCanvas.canvasEffect!!,
                indexFrame,
                managerCanvas.paint
            )
        }
        //draw effect
        managerCanvas.canvasDraw?.drawBitmap(
            managerCanvas.bitmapEffect!!, 0F, 0F, AppUtil.paintDefault
        )
        //end effect

        //không có  video export
        if (!isSave && mainEditorActivity!!.typeProject != TypeProjectVideo.TEMPLATE) {
            // Editing handles appear only in preview and outside template projects, so they never
            // reach an exported frame.
            controllerSticker.drawTools(isSave, managerCanvas.canvasDraw!!)
            controllerTextSticker.drawTools(isSave, managerCanvas.canvasDraw!!)
        }


        //draw bitmapDraw to bitmapFinal
        managerCanvas.initPaint()
        // In preview, matrixBitmapDraw carries the zoom and pan set by onTouch; an export draws
        // through its own ManagerCanvas.
        managerCanvas.canvasFinal?.drawBitmap(
            managerCanvas.bitmapDraw!!, managerCanvas.matrixBitmapDraw, managerCanvas.paint
        )

    }

    /**
     * Crops pathVideoInput to rectVideo into videoCrop.mp4 in the hidden folder; success goes to
     * the callback built by cropVideoDone, and failure reports onFail.
     */
    private fun cropVideo(
        pathVideoInput: String,
        saveVideoListener: SaveVideoListener,
    ) {
        saveVideoListener.onCropVideo()
        val pathVideoOut =
            g3.videoeditor.ConfigCameraG.pathFolderHide + "/" + "videoCrop" + ".mp4"

        Log.d(tag, "cropVideo pathVideoInput = $pathVideoInput")
        Log.d(tag, "cropVideo pathVideoOut = $pathVideoOut")


        val fileVideoOutCrop = File(pathVideoOut)
        // A file left by an earlier crop is removed first, so the crop writes to an empty path.
        if (fileVideoOutCrop.exists()) {
            fileVideoOutCrop.delete()
        }
        FFMPEG.cropVideo(pathVideoInput,
            pathVideoOut,
            rectVideo,
            cropVideoDone(pathVideoOut, this, saveVideoListener, pathVideoInput),
            {
                Log.e(tag, "saveVideoListener.onFail() 1")
                saveVideoListener.onFail()
            })

    }

    var executionIdJoin: Long = 0

    /**
     * Map FFmpeg progress into the overall save percentage; while either one is 0, the statistics
     * callback reports nothing.
     */
    var startPercent: Float = 0f
    var rangePercent: Float = 0f
    /**
     * Resets the mapping, so the chunk encodes report nothing while the frame loop reports 0–70
     * itself. The music step later sets start 80 and range 20: with totalDuration 10000 and a
     * statistics time of 5000, it reports 5000/10000*20+80 = 90.
     */
    private fun updatePercentSaveVideo(saveVideoListenerForMainActivity: SaveVideoListener) {
        rangePercent = 0f
        startPercent = 0f

        Config.resetStatistics()
        Config.enableStatisticsCallback { newStatistics ->
            if (rangePercent != 0f && startPercent != 0f) {
                saveVideoListenerForMainActivity.onPercent(
                    newStatistics.time.toFloat() / totalDuration * rangePercent + startPercent
                )
            }
        }
    }

    /**
     * Exports the project. It uses a fresh ManagerCanvas so the preview canvas is left alone,
     * fails early when there is nothing to render, and picks an output file. It then sizes the
     * video, defines what happens after all chunks are encoded and starts the frame rendering on a
     * coroutine.
     */
    fun makeVideo(saveVideoListenerForMainActivity: SaveVideoListener, isVideo: Boolean) {

        val managerCanvasMakeVideo = ManagerCanvas(mainEditorActivity!!)
        managerCanvasMakeVideo.initCanvas()
        updatePercentSaveVideo(saveVideoListenerForMainActivity)

        // Missing canvas bitmap or zero frames means there is no project to export, so onFail is
        // reported and nothing is created.
        if (managerCanvasMakeVideo.bitmapDraw == null || totalFrame == 0) {
            // TODO: hiển thị cảnh báo chưa có project
            saveVideoListenerForMainActivity.onFail()
            return
        }
        // The preview is refreshed and paused, so playback does not run while the export renders.
        mainEditorActivity!!.refreshDraw()
        mainEditorActivity!!.pausePreview()

        // The timestamp makes each output name distinct between saves.
        val fileName = ConfigCameraG.nameFileVideoTmp + System.currentTimeMillis()
        val rootFolder =
            g3.videoeditor.ConfigCameraG.pathFolderHide
        val mFileVideoOut: File
        val external: File = File(rootFolder)
        if (external.isDirectory) {
            Log.d(tag, "Root folder tồn tại rootFolder = $rootFolder")
        } else {

            Log.d(tag, "Root folder chưa được tạo rootFolder = $rootFolder")
            val isCreateRootFolder = external.mkdir()
            Log.d(tag, "Tạo rootFolder isCreateRootFolder = $isCreateRootFolder")

        }


        // The folder is checked again after mkdir; if it still does not exist, the video goes to
        // the app's private filesDir.
        if (File(rootFolder).isDirectory) { // có quyền
            mFileVideoOut = File(
                rootFolder,
                "/" + fileName + ConfigCameraG.formatVideo
            )
        } else { // không quyền - lưu tạm
            Log.d(tag, "Không thể tạo rootFolder = $rootFolder")
            Log.d(tag, "Thay thế rootFolder bằng cách lưu Private")

            val folder = File(context.filesDir.absolutePath)
            if (!folder.isDirectory) {
                val makeFolderPrivate = folder.mkdirs()
                Log.d(tag, "Tạo rootFolder makeFolderPrivate = $makeFolderPrivate")
            }
            mFileVideoOut = File(
                context.filesDir.absolutePath,
                "/" + fileName + ConfigCameraG.formatVideo
            )

        }



        // Any file with the same name is replaced by a new, empty one.
        if (mFileVideoOut.exists()) {
            mFileVideoOut.delete()
        }
        val isMakeFile = mFileVideoOut.createNewFile()
        Log.d(tag, "makeGifOrVideo mFileVideoOut  isMakeFile= $isMakeFile")

        Log.d(tag, "Create file mFileVideoOut = ${mFileVideoOut.absolutePath}")


        var widthVideoOut = 0
        var heightVideoOut = 0

        val widthBitmap = managerCanvasMakeVideo.bitmapDraw!!.width
        val heightBitmap = managerCanvasMakeVideo.bitmapDraw!!.height
        // The output keeps the bitmap's aspect ratio: landscape takes videoWidth as width,
        // portrait takes videoHeight as width, and square takes videoWidth for both. For a
        // 1080x1920 bitmap with videoHeight 1080 this gives 1080x1920; integer division truncates
        // the scaled side.
        if (widthBitmap > heightBitmap) {
            widthVideoOut = mainEditorActivity!!.videoWidth
            heightVideoOut = (widthVideoOut * heightBitmap / widthBitmap)
        } else if (widthBitmap < heightBitmap) {
            widthVideoOut = mainEditorActivity!!.videoHeight
            heightVideoOut = (widthVideoOut * heightBitmap / widthBitmap)
        } else {
            widthVideoOut = mainEditorActivity!!.videoWidth
            heightVideoOut = mainEditorActivity!!.videoWidth
        }

        // shrink the output until the mean side is at most 1440, keeping the aspect ratio
        var quatityResolution = 1920
        // Worked example for 1080x1920: the mean 1500 exceeds 1440, so the long side steps down
        // 1918, 1916 and so on; at 1844 the width is 1844*1080/1920 = 1037 and the mean is 1440,
        // so the loop stops.
        while ((widthVideoOut + heightVideoOut) / 2 > 1440) {
            quatityResolution -= 2
            if (widthVideoOut > heightVideoOut) {
                widthVideoOut = quatityResolution
                heightVideoOut = (widthVideoOut * heightBitmap / widthBitmap)
            } else {
                heightVideoOut = quatityResolution
                widthVideoOut = (heightVideoOut * widthBitmap / heightBitmap)
            }
        }

        // Each side is rounded down to an even number, so 1037 becomes 1036 and the example ends
        // at 1036x1844.
        if (widthVideoOut % 2 != 0) {
            widthVideoOut -= 1
        }

        if (heightVideoOut % 2 != 0) {
            heightVideoOut -= 1
        }


        // Runs once the chunk videos are done. It polls the music mixer every 100 ms for up to 3
        // s, blocking its thread. If mixing finished with a non-empty result, music is added into
        // videoTmp.mp4 with progress mapped to 80–100. Otherwise the video is copied to public
        // storage, that path is reported through onDone and the temp output is deleted.
        val onMakeVideoGifDone: () -> Unit = {
            Log.d(tag, "onMakeVideoGifDone DONE")
            Log.d(tag, "isMixerRunning = ${ManagerMusic.isMixerRunning}")
            val timeStart = System.currentTimeMillis()
            while (ManagerMusic.isMixerRunning) {
                Log.d(tag, "while isMixerRunning")
                Thread.sleep(100)
                val timeCurrent = System.currentTimeMillis() - timeStart
                // After about 3 s it stops waiting; since the mixer is then still running, the
                // video is published without music.
                if (timeCurrent > 3000) {
                    Log.d(tag, "while ManagerMusic.isMixerRunning")
                    break
                }
            }
            if (!ManagerMusic.isMixerRunning && ManagerMusic.pathFileMixer.isNotEmpty()) {
                val pathFileInput = mFileVideoOut.absolutePath
                val pathFileMix = ManagerMusic.pathFileMixer
                //easy file
                val pathFileOut = g3.videoeditor.ConfigCameraG.pathFolderHide + "/" + "videoTmp" + ".mp4"

                // Setting both values enables the statistics callback for the music step.
                rangePercent = 20f
                startPercent = 80f

                FFMPEG.addMusicForVideo(
                    pathFileInput,
                    pathFileMix,
                    pathFileOut,
                    addMusicDone(pathFileOut, this, saveVideoListenerForMainActivity, pathFileInput),
                    addMusicFail(this, saveVideoListenerForMainActivity)
                )
            } else {
                val pathPublic = AppUtil.copyToPublic(mFileVideoOut.absolutePath, context)

                saveVideoListenerForMainActivity.onDone(pathPublic)
                deleteFileTmp(File(mFileVideoOut.absolutePath))

            }
        }


        // onStart is reported before rendering begins on the coroutine.
        saveVideoListenerForMainActivity.onStart()

        // GlobalScope is not tied to the view's lifecycle, so the export keeps running even if the
        // view goes away; the index stops advancing during it.
        GlobalScope.launch {
            isUpdateIndexFrame = false
            splitSave(
                mainEditorActivity!!,
                managerCanvasMakeVideo,
                widthVideoOut,
                heightVideoOut,
                mFileVideoOut.absolutePath,
                saveVideoListenerForMainActivity,
                onMakeVideoGifDone
            )
        }
    }

    /**
     * Renders every frame with isSave true, scales it to the output size and writes it as a JPEG
     * into folders CHILD_1, CHILD_2 and so on. Each time a folder fills, FFmpeg encodes it into
     * video_n.mp4, listed in order in listVideo. Each finished part raises countDone and calls
     * callBackWhenAddToList, which also holds countFolder, the expected number of parts.
     */
    private fun splitSave(
        mainEditorActivity: MainEditorActivity,

        managerCanvasMakeVideo: ManagerCanvas,

        widthVideoOut: Int,
        heightVideoOut: Int,
        mFileVideoOut: String,

        saveVideoListenerForMainActivity: SaveVideoListener,
        onMakeVideoGifDone: () -> Unit
    ) {

        // One output-sized bitmap and canvas are reused for every frame.
        val scaleBitmap = Bitmap.createBitmap(
            widthVideoOut, heightVideoOut, Bitmap.Config.ARGB_8888
        )
        val canvasScaleBitmap = Canvas(scaleBitmap)


        // A split into 10 sets the frames per chunk: 95 frames give timeSplit 9. With fewer than
        // 10 frames, timeSplit is 0, so every frame closes its own chunk.
        val countFolder = Ref.IntRef()
        countFolder.element = 10
        var count = 1
        val timeSplit = totalFrame / countFolder.element
        // A timestamped temp folder under filesDir holds the frame folders and, in
        // SAVE_VIDEO_CHILD, the chunk videos.
        val path = context.filesDir.path + "/" + "SAVE_VIDEO_TMP" + System.currentTimeMillis()
        val file = File(path)
        if (!file.exists()) {
            file.mkdir()
        }
        val folderChild = path + "/" + "SAVE_VIDEO_CHILD"
        val fileFolderChild = File(folderChild)
        if (!fileFolderChild.exists()) {
            fileFolderChild.mkdir()
        }

        var fillName = 0


        var filePath = path + "/CHILD_" + count
        val folder = File(filePath)
        if (!folder.exists()) {
            folder.mkdir()
        }


        // isErr is handed to splitSaveCancel; the frame loop stops once it is set.
        val isErr = Ref.BooleanRef()

        val listId: MutableList<Long> = mutableListOf()
        val countDone = Ref.IntRef()
        val listVideo = ArrayList<String>()
        val callBackWhenAddToList = callBackWhenAddToList(
            countDone,
            countFolder,
            this,
            mainEditorActivity,
            listVideo,
            mFileVideoOut,
            onMakeVideoGifDone,
            path,
            saveVideoListenerForMainActivity
        )


        // number of child videos the frames are split into
        var countChild = 1
        // Counts the parts with the same boundary rule as the render loop. For 95 frames and
        // timeSplit 9, boundaries fall at i = 8, 17 … 89, giving 11 parts: 10 full chunks plus
        // frames 90–94. For 90 frames it is also 11, and the empty last part is counted as done
        // further down.
        for (i in 0 until totalFrame) {
            if (i >= timeSplit * countChild - 1) {
                countChild++
            }
        }
        countFolder.element = countChild

        Log.d(tag, "A countThread = $countChild")
        for (i in 0 until totalFrame) {
            // isSave true keeps the preview callbacks and editing handles out of the export.
            genFrames(true, managerCanvasMakeVideo, i)
            val bitmap =
                managerCanvasMakeVideo.bitmapFinal!!
            var bitmapScale = Bitmap.createScaledBitmap(
                bitmap, widthVideoOut, heightVideoOut, true
            )
            // Only frame 0 can become the cover, and it is replaced entirely by the center-cropped
            // cover image.
            if (i == 0 && bitmapImageCoverVideo != null && mainEditorActivity.typeProject != TypeProjectVideo.TEMPLATE) {
                if (isApplyCover) {
                    bitmapScale = makeBitmapCoverFitCenterCrop(bitmapScale!!, bitmapImageCoverVideo!!)
                }
            }

            // The scaled frame has the same size as scaleBitmap, so after clearing, it covers the
            // whole bitmap.
            canvasScaleBitmap.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvasScaleBitmap.drawBitmap(bitmapScale!!, 0F, 0F, Paint())


            // fillName restarts at 0 in each chunk folder, so every folder holds 0.jpg, 1.jpg and
            // so on in order.
            val fileSave = File(filePath + "/" + fillName + ".jpg")
            if (!fileSave.exists()) {
                fileSave.createNewFile()
            }
            var fo: FileOutputStream? = null
            try {
                fo = FileOutputStream(filePath + "/" + fillName + ".jpg")

                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo)
                fo.close()
            } catch (e: Exception) {
                e.printStackTrace()
                // A frame that can't be written ends the save as a failed child video does.
                splitSaveCancel(listVideo, isErr, saveVideoListenerForMainActivity, this, path).invoke()
            } finally {
                try {
                    fo?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Rendering covers 0–70 percent: frame 47 of 95 reports about 34.6.
            saveVideoListenerForMainActivity.onPercent(((i.toFloat() / totalFrame) * 70f))

            fillName++
            if (i >= timeSplit * count - 1) {

                val pathFileVideoOut =
                    folderChild + "/" + "video_" + count + ".mp4"
                val file = File(pathFileVideoOut)
                if (!file.exists()) {
                    file.createNewFile()
                }
                listVideo.add(pathFileVideoOut)

                // The folder path is copied into a val because filePath is reassigned below, and
                // the log in the callback must name this chunk's folder.
                val pathFolderChild = filePath

                // The returned execution id is kept so a cancel can stop this job.
                listId.add(
                    FFMPEG.makeVideoFromFolder(
                        filePath,
                        pathFileVideoOut,
                        {
                            Log.d(
                                tag,
                                "makeVideoFromFolder child done pathOutVideoChild = $pathFileVideoOut \t pathFolderChild = $pathFolderChild"
                            )
                            countDone.element++
                            callBackWhenAddToList()
                        },
                        splitSaveCancel(listVideo, isErr, saveVideoListenerForMainActivity, this, path)
                    )
                )
                count++
                filePath = path + "/CHILD_" + count
                val folder = File(filePath)
                if (!folder.exists()) {
                    folder.mkdir()
                }
                fillName = 0
            }

            // Cancel and error are checked after each frame, so the frame that is current at that
            // point is still written.
            if (isCancelSaveVideo || isErr.element) {
                break
            }
        }

        // On cancel, the listener is told, every recorded FFmpeg job is cancelled and the whole
        // temp folder is removed.
        if (isCancelSaveVideo) {

            saveVideoListenerForMainActivity.onCancel()
            for (id in listId) {
                FFmpeg.cancel(id)
            }
            deleteFolderTemp(path)
            return
        }
        // A failure is already reported: the last chunk is not started, so the parts are never joined.
        if (isErr.element) return

        Log.d("GIOI2", "countThread = $count")


        // count now names the part after the last full chunk; it holds the leftover frames, if
        // any.
        val pathFileVideoOut =
            folderChild + "/" + "video_" + count + ".mp4"

        val fileVideoOut = File(pathFileVideoOut)
        if (!fileVideoOut.exists()) {
            fileVideoOut.createNewFile()

        }
        val folderLastChild = File(filePath)

        // A remainder folder with frames is encoded as the last part; its failure goes to
        // splitSaveFail.
        if (folderLastChild.exists() && folderLastChild.list() != null && folderLastChild.list().isNotEmpty()) {

            listVideo.add(pathFileVideoOut)
            val pathFolder = filePath
            FFMPEG.makeVideoFromFolder(
                filePath,
                pathFileVideoOut,
                {
                    Log.d(
                        tag,
                        "makeVideoFromFolder child done pathOutVideoChild = $pathFileVideoOut \t pathFolderChild = $pathFolder"
                    )
                    countDone.element++
                    callBackWhenAddToList()

                },
                splitSaveFail(saveVideoListenerForMainActivity, this, path)
            )
        } else {
            // With no leftover frames, the last part is counted as done without a video, so
            // countDone can still reach countFolder.
            countDone.element++
            callBackWhenAddToList()
            Log.d(tag, "folderChild11")
        }
    }

    /**
     * Deletion runs on a coroutine, so the caller does not wait for it.
     */
    internal fun deleteFolderTemp(pathFolderTempSave: String) {
        GlobalScope.launch {
            deleteFolderTempCoroutine(pathFolderTempSave, this@CustomViewMain)
        }

    }

    /**
     * Center-crops the cover to the frame size: scale is the larger fit ratio, so the cover fills
     * the frame. For a 1036x1844 frame and a 1000x1000 cover, the scale is max(1.036, 1.844) =
     * 1.844; the cover becomes 1844x1844, centered, with 404 px cut from each side. The output is
     * RGB_565, so it has no alpha.
     */
    private fun makeBitmapCoverFitCenterCrop(
        bitmapScale: Bitmap,
        bitmapImageCoverVideo: Bitmap,
    ): Bitmap {
        val output = Bitmap.createBitmap(
            bitmapScale.width, bitmapScale.height, Bitmap.Config.RGB_565
        )
        val canvas = Canvas(output)
        val scale = Math.max(
            (canvas.width.toFloat() / bitmapImageCoverVideo.width),
            (canvas.height.toFloat() / bitmapImageCoverVideo.height)
        )
        val dx = canvas.width / 2f - bitmapImageCoverVideo.width / 2f
        val dy = canvas.height / 2f - bitmapImageCoverVideo.height / 2f
        val matrix = Matrix()
        matrix.setTranslate(dx, dy)
        matrix.postScale(
            scale,
            scale,
            dx + bitmapImageCoverVideo.width / 2.toFloat(),
            dy + bitmapImageCoverVideo.height / 2.toFloat()
        )
        canvas.drawBitmap(
            bitmapImageCoverVideo, matrix, null
        )
        return output
    }

    /**
     * Deletes the file on a coroutine, so the caller does not wait.
     */
    internal fun deleteFileTmp(mFileVideoOut: File) {
        GlobalScope.launch {
            deleteFileTmpCoroutine(mFileVideoOut, this@CustomViewMain)
        }
    }

    //move
    var distanceDragX: Float = 0f
    var distanceDragY: Float = 0f
    /**
     * Live zoom factor during a pinch; it becomes scale when the gesture ends.
     */
    var newScale = 1f

    //drag move
    var MOVE = 1
    var DRAG = 2
    var ZOOM = 3
    var mode = MOVE
    /**
     * Zoom committed at the end of the last gesture, used as the base for the next pinch.
     */
    var scale: Float = 1f

    //zoom in vaf out
    var start: PointF
    var mid: PointF
    /**
     * oldDist is the finger spacing when the second finger lands. saiso offsets the first pinch
     * ratio so the zoom does not jump: with oldDist 200 and a first move at 210, dv is 1.05, saiso
     * is -0.05 and div is 1.0. A later spacing of 300 gives div 1.45, so newScale = scale + 0.45.
     */
    var oldDist = 0f
    var saiso = 0f

    //zoom threshold
    var disT = 0f
    var disB = 0f
    var disL = 0f
    var disR = 0f

    //set Background canvas
    var rectVideo: Rect

    init {
        rectVideo = Rect()
        start = PointF(0f, 0f)
        mid = PointF(0f, 0f)
    }

    /**
     * Handles pinch-to-zoom between 1x and 10x about the pinch midpoint, and dragging when zoomed.
     * It writes the result into managerCanvas.matrixBitmapDraw, which drawFrames applies when
     * copying to bitmapFinal.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v1: View?, event: MotionEvent?): Boolean {
        // Before the canvas exists, the event is not consumed.
        if (managerCanvas!!.bitmapDraw == null) {
            return false
        }

        when (event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                start[event.x] = event.y
                saiso = 0f
                mode = DRAG
            }

            MotionEvent.ACTION_MOVE -> {
                // A drag offset is the finger's move since ACTION_DOWN plus the offset kept from
                // the previous gesture.
                if (mode == DRAG && scale > 1) {
                    distanceDragX = event.x - start.x + pointXYCurrent.x
                    distanceDragY = event.y - start.y + pointXYCurrent.y
                } else if (mode == ZOOM) {
                    val newDist = spacing(event)
                    // Spacings of 10 px or less are ignored, so fingers that are almost touching
                    // do not cause large jumps in the ratio.
                    if (newDist > 10f) {
                        val dv = newDist / oldDist
                        if (saiso == 0f) {
                            saiso = 1 - dv
                        }
                        val div = dv + saiso
                        newScale = if (div > 1) {
                            scale + (div - 1)
                        } else {
                            scale - (1 - div)
                        }

                        // Zoom is held between 1x and 10x.
                        if (newScale < 1) {
                            newScale = 1f
                        } else if (newScale > 10.toFloat()) {
                            newScale = 10f
                        }

                    }
                }
                // how far the zoomed image may be dragged on each side
                disL = ((newScale * managerCanvas!!.bitmapDraw!!.width - managerCanvas!!.bitmapDraw!!.width) * (mid.x / managerCanvas!!.bitmapDraw!!.width))
                // Example: width 1000, newScale 2 and mid.x 250 add 1000 px, so disL = 250 and
                // disR = 750. Scaling about 250 pushes 250 px past the left edge and 750 px past
                // the right edge.
                disR = (newScale * managerCanvas!!.bitmapDraw!!.width - managerCanvas!!.bitmapDraw!!.width) - disL
                disT = (newScale * managerCanvas!!.bitmapDraw!!.height - managerCanvas!!.bitmapDraw!!.height) * (mid.y / managerCanvas!!.bitmapDraw!!.height)
                disB = (newScale * managerCanvas!!.bitmapDraw!!.height - managerCanvas!!.bitmapDraw!!.height) - disT

                // Clamp the offset to the limits: right by at most disL and left by at most disR,
                // and the same vertically with disT and disB.
                if (distanceDragX - disL > 0) {
                    distanceDragX = disL
                } else if (distanceDragX < -disR) {
                    distanceDragX = -disR
                }
                if (distanceDragY - disT > 0) {
                    distanceDragY = disT
                } else if (distanceDragY < -disB) {
                    distanceDragY = -disB
                }

                // Scale about the pinch midpoint first, then shift by the pan.
                managerCanvas!!.matrixBitmapDraw.setScale(newScale, newScale, mid.x, mid.y)
                managerCanvas!!.matrixBitmapDraw.postTranslate(distanceDragX, distanceDragY)

                // At 1x, pan is removed and the matrix becomes a pure zero translation.
                if (newScale <= 1) {
                    distanceDragX = 0F
                    distanceDragY = 0F
                    managerCanvas!!.matrixBitmapDraw.setTranslate(distanceDragX, distanceDragY)
                }
            }


            // Lifting any finger ends the gesture and commits the zoom and pan; the reset button
            // shows while zoomed and hides at 1x.
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                mode = NONE
                scale = newScale
                pointXYCurrent = PointF(distanceDragX, distanceDragY)
                if (scale > 1) {
                    notificationShowButtonResetZoom.invoke()
                } else if (scale == 1f) {
                    notificationHideButtonResetZoom.invoke()
                }
            }
            // A second finger starts a pinch only if the fingers are more than 10 px apart, and
            // the pinch midpoint is fixed here.
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDist = spacing(event)
                Log.d(tag, "oldDist=$oldDist")
                if (oldDist > 10f) {
                    midPoint(mid, event)
                    mode = ZOOM
                }
            }
        }
        return true
    }

    /**
     * Returns the preview to 1x with no pan, clears the edge limits and sets the matrix to match.
     */
    fun resetZoom() {
        scale = 1f
        newScale = 1f
        distanceDragX = 0f
        distanceDragY = 0f
        disL = 0f
        disT = 0f
        disB = 0f
        disR = 0f
        managerCanvas!!.matrixBitmapDraw.setScale(newScale, newScale, 0F, 0F)
        managerCanvas!!.matrixBitmapDraw.postTranslate(distanceDragX, distanceDragY)
    }


    /**
     * Pan offset at the end of the last gesture, so the next drag continues from it.
     */
    var pointXYCurrent: PointF = PointF(0f, 0f)

    /**
     * Distance between the first two pointers; the event must contain at least two pointers.
     */
    fun spacing(event: MotionEvent): Float {
        val x: Float = event.getX(0) - event.getX(1)
        val y: Float = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Writes the midpoint of the first two pointers into point, so no new object is created.
     */
    fun midPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point[x / 2] = y / 2
    }


    /**
     * Labels for the stages of saving a video: start, splitting, joining music or video, cropping,
     * and adding music with or without a crop.
     */
    enum class StateSaveVideo {

        NONE,

        START,
        SPLIT,

        JOIN_MUSIC,
        JOIN_VIDEO,

        CROP_VIDEO,

        ADD_MUSIC_HAS_CROP,
        ADD_MUSIC_NO_CROP,


    }

    /**
     * Playback state shared by every instance; the setters below push changes to the timeline and
     * template UI.
     */
    companion object {

        lateinit var onIndexFrameChange: (Int, Int) -> Unit
        lateinit var onIndexFrameEnd: () -> Unit

        /**
         * Turning preview on snapshots the current indexFrame and previewEndFrame as the range, so
         * previewEndFrame must be set first; turning it off sets both to -1.
         */
        var isPreview = false
            set(value) {
                field = value
                if (value) {
                    saveIndexStartFramePreview = indexFrame
                    saveIndexEndFramePreview = previewEndFrame
                } else {
                    saveIndexStartFramePreview = -1
                    saveIndexEndFramePreview = -1
                }
            }
        /**
         * Every assignment notifies the timeline and template, including each step of playback and
         * the init reset.
         */
        var indexFrame = 0
            set(value) {
                field = value
                if (value == 0) {
                    Log.d("value0", "indexFrame = $value")
                }
                CustomTimelineVideo.onIndexFrameChange()
                ManagerUiMainTemplate.onIndexFrameChange(indexFrame)
            }
        var previewEndFrame = 0

        /**
         * Each change is forwarded to the timeline.
         */
        var totalDuration = 0
            set(value) {
                field = value
                CustomTimelineVideo.onTotalDurationChange()
            }
        /**
         * Each change is forwarded to the timeline and template, which receive the new count.
         */
        var totalFrame = 0
            set(value) {
                field = value
                CustomTimelineVideo.onTotalFrameChange()
                ManagerUiMainTemplate.onTotalFrameChange(totalFrame)
            }

        /**
         * Shared sticker order list, changed by updateListSortLayerSticker and reset to empty by
         * each new view.
         */
        var listSortLayerSticker = ArrayList<Int>()

        var saveIndexStartFramePreview = -1
        var saveIndexEndFramePreview = -1
    }


}
