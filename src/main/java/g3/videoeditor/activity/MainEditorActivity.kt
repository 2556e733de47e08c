/*
 * Builds the photo list from the intent and hands one ManagerPhotos to both CustomViewMain and the
 * timeline, then starts ControllerPhotos. The play state lives in cameraGSurfaceView.isPlaying.
 * The frame position comes from the static fields of CustomViewMain, whose callbacks may run on
 * any thread and are moved to the UI thread here. Saving a video goes through the resolution
 * dialog, setResolution and the render dialog. The project itself is written on a worker thread by
 * saveProject, from back and from onPause.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.orhanobut.hawk.Hawk
import g3.module.pickimage.entities.ListTemplateModel
import g3.module.pickimage.entities.TypeTemplateModel
import g3.version2.CustomTimelineVideo
import g3.version2.music.ManagerMusic
import g3.version2.other.ManagerTitleTime
import g3.version2.photos.ControllerPhotos
import g3.version2.photos.ManagerPhotos
import g3.version2.saveproject.ManagerData
import g3.version2.saveproject.itemData.ItemPhotoData
import g3.version2.saveproject.objectData.VideoData
import g3.videoeditor.ConfigCameraG
import g3.videoeditor.R
import g3.videoeditor.customView.CameraGSurfaceView
import g3.videoeditor.customView.CustomViewMain
import g3.videoeditor.myenum.TypeProjectVideo
import g3.videoeditor.util.AppUtil
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.dialog.DialogRender

/**
 * The video maker's editor: plays the picked photos as a slideshow and saves it as an mp4.
 * Opened with photo paths, with the key of a saved project (its name and photos are loaded), or with a
 * template folder (the photos picked for the template are read from Hawk).
 */
class MainEditorActivity : AppCompatActivity() {

    val tag = "MainEditorActivity"
    var typeProject = TypeProjectVideo.NORMAL

    // Output size for the chosen resolution: videoWidth is the long side, videoHeight the short one.
    var videoWidth = 1280
    var videoHeight = 720
    /**
     * ManagerCanvas sizes its four layers from these two values, and it allocates nothing while
     * either of them is 0 or less.
     */
    var widthCanvas = 720
    var heightCanvas = 720
    /**
     * The short side currently chosen for output.
     */
    var resolution = 720
    /**
     * Takes the old resolution just before the dialog sets a new one.
     */
    var resolutionWhenDoneOrCancel = 720

    /**
     * A new dialog is made for each save; back is ignored while it is showing.
     */
    var mDialogRender: DialogRender? = null
    var customTimelineVideo: CustomTimelineVideo? = null
    var managerTitleTime: ManagerTitleTime? = null
    var managerPhotos: ManagerPhotos? = null
    var managerData: ManagerData? = null
    /**
     * Empty until the first save. saveProject then gives it a key, so later saves overwrite the
     * same entry.
     */
    var keyProject = ""
    /**
     * Comes from the loaded project, or is made up on the first save.
     */
    var nameProject = ""
    private var mManagerMusic: ManagerMusic? = null
    private lateinit var customViewMain: CustomViewMain
    private lateinit var cameraGSurfaceView: CameraGSurfaceView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_editor_activity)
        // Runs before anything writes files; when shared storage can't be written, the folders may
        // move to app storage.
        ConfigCameraG.initFolder(this)
        // pathFileMixer is static, so clearing it keeps a value from an earlier editor session out
        // of this one.
        ManagerMusic.pathFileMixer = ""
        mManagerMusic = ManagerMusic()
        managerData = ManagerData(this)

        // A missing extra becomes "", which later counts as no project.
        keyProject = intent.getStringExtra(KEY_PROJECT) ?: ""
        val pathTemplate = intent.getStringExtra(KEY_PATH_TEMPLATE) ?: ""
        // Only whether the template path is empty matters in this code.
        typeProject = if (pathTemplate.isNotEmpty()) TypeProjectVideo.TEMPLATE else TypeProjectVideo.NORMAL
        // Must come after typeProject, keyProject and managerData are set, because
        // getListItemPhotoData branches on them and loads the project through managerData.
        val listItemPhotoData = getListItemPhotoData(intent.getStringArrayListExtra(KEY_LIST_PATH) ?: ArrayList())

        customViewMain = findViewById(R.id.customViewMain)
        // The view handles its own touches.
        customViewMain.setOnTouchListener(customViewMain)
        val btnResetZoom = findViewById<View>(R.id.btnResetZoomEditor)
        customViewMain.notificationShowButtonResetZoom = { btnResetZoom.visibility = View.VISIBLE }
        customViewMain.notificationHideButtonResetZoom = { btnResetZoom.visibility = View.GONE }
        btnResetZoom.setOnClickListener {
            customViewMain.resetZoom()
            btnResetZoom.visibility = View.GONE
            refreshDraw()
        }
        val txtTime = findViewById<TextView>(R.id.txtTimeEditor)
        val layoutTitleTime = findViewById<LinearLayout>(R.id.layoutContainerTitleTime)
        // This static callback replaces any listener set before. If FPS were 30, frame 45 would
        // show as 1500 ms, since the time is the frame index times 1000 divided by FPS.
        CustomViewMain.onIndexFrameChange = { indexFrame, totalFrame ->
            runOnUiThread {
                txtTime.text = AppUtil.formatSeconds(indexFrame * 1000L / ControllerPhotos.FPS) + " / " +
                    AppUtil.formatSeconds(totalFrame * 1000L / ControllerPhotos.FPS)
                managerTitleTime?.translateToPointStart()
                // Starting from the reset position, the title row moves left by one item width for
                // each second. With an item width of 100 and FPS of 25, frame 50 moves it 200 px.
                layoutTitleTime.translationX -= indexFrame * CustomTimelineVideo.defineWidthItemPhoto.toFloat() / ControllerPhotos.FPS
            }
        }
        // Playback stops at the end; rePlayPreview then starts again from frame 0.
        CustomViewMain.onIndexFrameEnd = { pausePreview() }

        customViewMain.initView()
        customTimelineVideo = findViewById(R.id.customTimelineVideo)
        managerTitleTime = ManagerTitleTime(this)
        cameraGSurfaceView = findViewById(R.id.cameraGSurfaceView)
        cameraGSurfaceView.customViewMain = customViewMain
        // The surface view and the main view each hold a link to the other.
        customViewMain.cameraGSurfaceView = cameraGSurfaceView

        findViewById<View>(R.id.btnPlayEditor).setOnClickListener {
            if (cameraGSurfaceView.isPlaying) pausePreview() else rePlayPreview()
        }
        findViewById<View>(R.id.btnSaveEditor).setOnClickListener { onClickSave() }
        findViewById<View>(R.id.btnBackEditor).setOnClickListener { onBackPressed() }

        showLoading()
        val controllerPhotos = ControllerPhotos(this, listItemPhotoData)
        managerPhotos = ManagerPhotos(controllerPhotos)
        customViewMain.managerPhotos = managerPhotos
        customTimelineVideo?.managerPhotos = managerPhotos
        // Called last, once both views already hold managerPhotos.
        controllerPhotos.init()
    }

    /**
     * Template mode comes first, then a saved project, then the plain paths. Loading a saved
     * project also sets nameProject.
     */
    private fun getListItemPhotoData(listPath: ArrayList<String>): List<ItemPhotoData> {
        if (typeProject == TypeProjectVideo.TEMPLATE) {
            val json: String = Hawk.get(KEY_TEMPLATE, "")
            val listTemplate = try {
                ManagerData.buildGson().fromJson(json, ListTemplateModel::class.java)
            } catch (e: Exception) {
                null
            } ?: return emptyList()
            // Keeps only photo entries that have a file path.
            return listTemplate.list.filter { it.typeTemplateModel == TypeTemplateModel.PHOTO && it.pathFile.isNotEmpty() }
                .map { ItemPhotoData(it.pathFile, it.duration, it.widthBitmap, it.heightBitmap, it.isLocked) }
        }
        if (keyProject.isNotEmpty()) {
            // An unknown key gives an empty list.
            val videoData = managerData?.getVideoData(keyProject) ?: return emptyList()
            nameProject = videoData.nameVideo
            return videoData.editor.listItemPhotoData
        }
        return listPath.map { ItemPhotoData(it) }
    }

    private fun onClickSave() {
        // With no frames loaded there is nothing to render, so the click is ignored.
        if (CustomViewMain.totalFrame == 0) return
        pausePreview()
        MainEditorInterstitialAction.invoke()
        val listResolution = intArrayOf(480, 720, 1080)
        AlertDialog.Builder(this)
            .setTitle(R.string.editor_resolution)
            .setItems(listResolution.map { "${it}p" }.toTypedArray()) { _, which ->
                resolutionWhenDoneOrCancel = resolution
                // The tapped row picks its entry from listResolution; for example, row 2 gives
                // 1080, and so 1920×1080.
                setResolution(listResolution[which], SaveVideoOnUiThreadAction(this))
            }
            .show()
    }

    /** 16:9 output for the resolution (its short side), both sides even. */
    fun setResolution(resolution: Int, onDone: () -> Unit) {
        this.resolution = resolution
        videoHeight = resolution
        // Integer division, then halving and doubling, round down to an even width. 720 gives
        // 1280, 1080 gives 1920 and 480 gives 852, since 7680 / 9 is 853 and that rounds down to
        // the even 852.
        videoWidth = resolution * 16 / 9 / 2 * 2
        // Runs at once on the calling thread.
        onDone.invoke()
    }

    fun saveVideo() {
        mDialogRender = DialogRender(this)
        mDialogRender!!.setListenerLoadAds(SaveVideoAdsListener())
        mDialogRender!!.setListener(object : OnRenderListener {
            override fun onBack() {
                // Back in the render dialog only sets CustomViewMain's cancel flag; nothing here
                // stops the render itself.
                customViewMain.isCancelSaveVideo = true
            }
        })
        mDialogRender!!.showDialog()
        customViewMain.makeVideo(ResolutionSaveListener(this), true)
    }

    fun saveVideoDone(path: String) {
        DirectSaveDoneActivity.startActivitySaveDoneFromMainEditor(this, path)
    }

    fun dismissDialogRender() {
        // Posted to the UI thread, so it may be called from any thread.
        runOnUiThread {
            mDialogRender?.dismiss()
            // Closing the dialog and setting isUpdateIndexFrame back to true happen in the same UI
            // step.
            customViewMain.isUpdateIndexFrame = true
        }
    }

    /** Saves the project (photos, name, duration, time) under keyProject, then runs onDone on the UI thread. */
    fun saveProject(onDone: () -> Unit) {
        val listItemPhotoData = managerPhotos?.controllerPhotos?.getListItemPhotoData() ?: ArrayList()
        // With no photos nothing is written, and onDone runs at once on the calling thread.
        if (listItemPhotoData.isEmpty()) {
            onDone.invoke()
            return
        }
        if (keyProject.isEmpty()) keyProject = ManagerData.newKeyProject()
        // The default name gets the number of saved projects plus one; with 3 saved it passes 4.
        // This needs managerListKeyProjectFromCache to be non-null.
        if (nameProject.isEmpty()) nameProject = getString(R.string.editor_project_name, managerData!!.managerListKeyProjectFromCache!!.listKeyProject.size + 1)
        val videoData = VideoData(nameProject, CustomViewMain.totalDuration, System.currentTimeMillis())
        videoData.editor.listItemPhotoData = listItemPhotoData
        // The key is copied so the thread writes under the key as it was when the save was asked
        // for.
        val key = keyProject
        // The write runs off the UI thread; onDone is posted back to the UI thread when it ends.
        Thread {
            managerData!!.saveVideoData(key, videoData)
            runOnUiThread(onDone)
        }.start()
    }

    override fun onBackPressed() {
        // Back does nothing while a video is being rendered.
        if (mDialogRender?.isShowing == true) return
        pausePreview()
        // Marks when the loading view appeared, for the half-second minimum in hideLoadingDelay.
        val timeStart = System.currentTimeMillis()
        showLoading()
        saveProject(HideLoadingAction(this, timeStart))
    }

    override fun onPause() {
        super.onPause()
        pausePreview()
        // Saves only when the activity is not finishing, such as when it goes to the background.
        if (!isFinishing) saveProject(MainEditorOnPauseAction)
    }

    /** Keeps the loading view up for at least half a second from timeStart. */
    fun hideLoadingDelay(timeStart: Long, onDone: () -> Unit) {
        // With 200 ms gone the delay is 300 ms; with 800 ms gone it is 0.
        val delay = Math.max(0L, 500L - (System.currentTimeMillis() - timeStart))
        Handler(Looper.getMainLooper()).postDelayed({
            hideLoading()
            onDone.invoke()
        }, delay)
    }

    fun refreshDraw() {
        // Locks the view object, so this update can't overlap other code that locks the same view.
        synchronized(customViewMain) {
            customViewMain.update(true, CustomViewMain.indexFrame)
        }
        // Asks for a redraw only after the frame has been updated.
        cameraGSurfaceView.requestDraw()
    }

    fun pausePreview() {
        cameraGSurfaceView.isPlaying = false
        // The label is changed on the UI thread, because this also runs from the frame-end
        // callback.
        runOnUiThread { findViewById<TextView>(R.id.btnPlayEditor).setText(R.string.editor_play) }
    }

    fun rePlayPreview() {
        // When playback is at or past the last frame, it starts again from frame 0.
        if (CustomViewMain.indexFrame >= CustomViewMain.totalFrame) CustomViewMain.indexFrame = 0
        cameraGSurfaceView.isPlaying = true
        runOnUiThread { findViewById<TextView>(R.id.btnPlayEditor).setText(R.string.editor_pause) }
    }

    fun showLoading() {
        runOnUiThread { findViewById<View>(R.id.layoutLoadingEditor).visibility = View.VISIBLE }
    }

    fun hideLoading() {
        runOnUiThread { findViewById<View>(R.id.layoutLoadingEditor).visibility = View.GONE }
    }

    fun getManagerMusic(): ManagerMusic? = mManagerMusic

    fun showToastApplyForAll() {
        Toast.makeText(this, R.string.editor_apply_for_all, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val KEY_LIST_PATH = "KEY_LIST_PATH"
        private const val KEY_PROJECT = "KEY_PROJECT"
        private const val KEY_PATH_TEMPLATE = "KEY_PATH_TEMPLATE"
        /**
         * The Hawk key read in template mode for the picked photos.
         */
        private const val KEY_TEMPLATE = "PICK_MULTIPLE_PHOTO_FOR_TEMPLATE"

        /** Starts the library screen; the action launches it. */
        var onStartLibrary: (() -> Unit) -> Unit = { it.invoke() }

        /**
         * With keyProject and pathTemplate both empty, the editor opens a new project from
         * listPath.
         */
        fun startActivityMainEditor(activity: Activity, listPath: ArrayList<String>, keyProject: String, pathTemplate: String) {
            val intent = Intent(activity, MainEditorActivity::class.java)
            intent.putStringArrayListExtra(KEY_LIST_PATH, listPath)
            intent.putExtra(KEY_PROJECT, keyProject)
            intent.putExtra(KEY_PATH_TEMPLATE, pathTemplate)
            activity.startActivity(intent)
        }
    }
}
