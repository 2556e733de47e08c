/*
 * Lets the user pick a time range of a video on a thumbnail timeline, preview it in an ExoPlayer,
 * and convert that range into a looping GIF with mobile-ffmpeg. onCreate builds the screen and its
 * click handlers, then asks for storage permission, and only a grant runs setUpPlayer. setUpPlayer
 * copies the input, fills the timeline and thumbnails, and then creates the player and its media
 * source. mTrimStart and mTrimEnd hold whole seconds, while mCurrentVideo and all player positions
 * are milliseconds, so every comparison multiplies the trim values by 1000. The convert button
 * runs FFmpeg on a separate thread, and progress, success and failure are posted back to the UI
 * thread.
 */
package g3.videov2.module.toolsvideo.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.Statistics
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.permissionutils.utils.PermissionAppUtils
import g3.videov2.module.permissionutils.utils.PermissionConstants
import g3.videov2.module.permissionutils.utils.PermissionResultListener
import g3.videov2.module.permissionutils.utils.RequestPermissionListener
import g3.videov2.module.permissionutils.utils.handleOnRequestPermissionResult
import g3.videov2.module.permissionutils.utils.requestPermissionsActivity
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.adapter.ImageForTrimAdapter
import g3.videov2.module.toolsvideo.appinterface.OnCustomScrubListener
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.customview.CustomPlayerControlView
import g3.videov2.module.toolsvideo.customview.CustomTimeLineImageTrimView
import g3.videov2.module.toolsvideo.dialog.DialogRender
import g3.videov2.module.toolsvideo.utils.BaseRx
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

import io.reactivex.ObservableEmitter

import java.io.File

open class ConvertVideoToGifActivity : AppCompatActivity() {
    var mSimpleExoPlayer: SimpleExoPlayer? = null
    var mDialogRender: DialogRender? = null
    var mListImage = ArrayList<Bitmap>()
    var mImageForTrimAdapter: ImageForTrimAdapter? = null
    /**
     * Trim range in whole seconds, set by the timeline listener. mTrimEnd becomes the video length
     * in setUpPlayer and stays 0 when no input path was passed.
     */
    var mTrimStart = 0
    var mTrimEnd = 0
    /**
     * Last known playback position in milliseconds. resumePlayer seeks here, and pausePlayer,
     * scrubbing and the end-of-range callback update it.
     */
    var mCurrentVideo: Long = 0
    /**
     * Main-thread handler that carries only the pending end-of-range pause. pausePlayer and
     * resumePlayer clear it before anything else is queued.
     */
    var mHandlerEndVideo = Handler(Looper.getMainLooper())
    /**
     * The timestamp is fixed when the activity is created, so every conversion run in one activity
     * instance writes to the same file name, and -y lets a later run replace the earlier GIF.
     */
    var mPathOut = "/storage/emulated/0/DCIM/Render/Trimmer_" + System.currentTimeMillis() + ".gif"
    /**
     * This path is used only when the intent has no INTENT_VIDEO_PATH extra. onDestroy deletes
     * this field's path only when it is the copy in the cache folder.
     */
    var mPathIn = "/storage/emulated/0/DCIM/Test/Testsplit.mp4"
    /**
     * Video length in whole seconds, at least 1. It sets the timeline length and is passed to
     * setImageBitmaps together with the item width.
     */
    var mDurationVideo: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.convert_video_to_gif_activity)
        /** setUp Dialog Render */
        mDialogRender = DialogRender(this)
        mDialogRender?.resetDialog()
        // Backing out of the render dialog cancels the running FFmpeg job through dismissRender
        // and deletes the partial GIF at mPathOut.
        mDialogRender?.setListener(object : OnRenderListener {
            override fun onBack() {
                dismissRender()
                ToolsVideoUtils.removeFile(mPathOut)
            }
        })

        // Makes the player area a square whose side is the screen width.
        ToolsVideoUtils.resizeViewByPixel(
            findViewById<RelativeLayout>(R.id.convertVideoToGifLayoutPlayVideo),
            ToolsVideoUtils.getDisplayMetrics().widthPixels,
            ToolsVideoUtils.getDisplayMetrics().widthPixels
        )


        /** setUp Recycler */
        mWidthItem = ToolsVideoUtils.getWidthItemTrimPhoto(this, 8, 76f)
        // The adapter keeps the mListImage reference, so thumbnails added to that list later
        // appear after notifyDataSetChanged.
        mImageForTrimAdapter = ImageForTrimAdapter(mListImage, mWidthItem)
        findViewById<RecyclerView>(R.id.convertVideoToGifRvImage).adapter = mImageForTrimAdapter

        /** Controller Play Video */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.toolVideoExoPlayerControllerPlayPause),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // Toggles on playWhenReady: a playing player pauses, and anything else goes to
                    // resumePlayer, which does nothing when there is no player.
                    if (mSimpleExoPlayer != null && mSimpleExoPlayer?.playWhenReady == true) {
                        pausePlayer()
                    } else {
                        resumePlayer()
                    }
                }
            })

        /** Back To Edit */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<RelativeLayout>(R.id.convertVideoToGifLayoutBack),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    onBackPressed()
                }
            })

        /** Next To Render */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.convertVideoToGifLayoutConvert),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // Playback is paused and its end-of-range timer cleared before the render
                    // starts. The trim range is read at the moment of the tap.
                    pausePlayer()
                    mDialogRender?.showDialog()
                    convertVideoToGif(mTrimStart, mTrimEnd, mPathIn, mPathOut)
                }
            })

        /** setUp Exo Player */
        requestMultiplePermissionWithListener()
    }

    /**
     * Cancels the FFmpeg run with the last stored execution id, then resets and hides the dialog.
     * It is reached from the dialog's back action, from errorFFMPEG and after a successful scan.
     */
    internal fun dismissRender() {
        FFmpeg.cancel(mFFMPEGExecutionId)
        mDialogRender?.setProgress(0)
        mDialogRender?.dismiss()
    }

    private fun setUpPlayer() {
        // The first block reads the input and fills the timeline. The second block runs once the
        // first emits and builds the player, so the player uses the final mPathIn.
        val baseRx = BaseRx()
        baseRx.observableCreate<String>(
            { emitter: ObservableEmitter<String> ->
                try {
                    // Without the extra none of this runs, so mPathIn keeps its default, mTrimEnd
                    // stays 0 and no thumbnails are made. The emit below still happens, and the
                    // player is built anyway.
                    if (intent.getStringExtra("INTENT_VIDEO_PATH") != null) {
                        val path = intent.getStringExtra("INTENT_VIDEO_PATH")!!
                        // mPathIn is replaced by the path of the copy. onDestroy deletes that file
                        // only if it lies under cacheDir.
                        mPathIn =
                            ToolsVideoUtils.copyFileFromSdToDir(path, this@ConvertVideoToGifActivity)
                        // The returned duration is divided by 1000 and truncated, so 7850 becomes
                        // 7 seconds. Anything under 1000 gives 0, which the next line raises to 1.
                        mDurationVideo = ToolsVideoUtils.getMediaDuration(
                            this@ConvertVideoToGifActivity,
                            File(mPathIn)
                        ).div(1000f).toLong()
                        if (mDurationVideo < 1) mDurationVideo = 1
                        findViewById<CustomTimeLineImageTrimView>(R.id.convertVideoToGifCustomTimeLineImageTrimView).setDuration(
                            mDurationVideo.toInt()
                        )
                        mTrimEnd = mDurationVideo.toInt()
                        findViewById<CustomTimeLineImageTrimView>(R.id.convertVideoToGifCustomTimeLineImageTrimView).setOnSetTimeOfStickerListener(
                            object : CustomTimeLineImageTrimView.OnSetTimeOfStickerListener {
                                // Each timeline change stores the new range and refreshes the
                                // shown length. The end-of-range timer is not rescheduled here, so
                                // it keeps the range from the last resumePlayer.
                                override fun onSetTimeOfSticker(timeStart: Int, timeEnd: Int) {
                                    mTrimStart = timeStart
                                    mTrimEnd = timeEnd
                                    setTotalDuration()
                                }
                            }
                        )
                        ToolsVideoUtils.setImageBitmaps(
                            this@ConvertVideoToGifActivity,
                            Uri.parse(mPathIn),
                            mDurationVideo,
                            mWidthItem
                        ) { bitmap ->
                            runOnUiThread {
                                // Thumbnails are appended on the UI thread, since a RecyclerView
                                // adapter's data must only change there.
                                mListImage.add(bitmap)
                                mImageForTrimAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // A failure is only printed. The emission below still runs, so the player is
                    // set up with whatever mPathIn holds, and a bad file surfaces through
                    // onPlayerError.
                    e.printStackTrace()
                }
                emitter.onNext("mListBitmap")
            },
            {
                // initializePlayer must come before buildMediaSource, which dereferences
                // mSimpleExoPlayer with !!.
                setTotalDuration()
                initializePlayer()
                buildMediaSource(Uri.parse(mPathIn))
            },
            { it.printStackTrace() }
        )
    }

    /**
     * Shows the chosen length mTrimEnd - mTrimStart in seconds. For example, a 3 to 8 range passes
     * 5 to convertDurationFormat.
     */
    internal fun setTotalDuration() {
        findViewById<TextView>(R.id.convertVideoToGifTvTotalDuration).text =
            ToolsVideoUtils.convertDurationFormat(mTrimEnd - mTrimStart)
    }

    private fun initializePlayer() {
        // The null check makes repeated calls reuse the existing player. releasePlayer clears the
        // field, so a later call would build a new one.
        if (mSimpleExoPlayer == null) {
            val trackSelector = DefaultTrackSelector()
            val loadControl = DefaultLoadControl()
            val renderersFactory = DefaultRenderersFactory(this)
            mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
                this,
                trackSelector,
                loadControl
            )
            findViewById<PlayerView>(R.id.convertVideoToGifVideoPlayer).player =
                mSimpleExoPlayer
            // The custom controls get the same player instance through the PlayerView.
            findViewById<CustomPlayerControlView>(R.id.convertVideoToGifControls).player =
                findViewById<PlayerView>(R.id.convertVideoToGifVideoPlayer)?.player
            findViewById<CustomPlayerControlView>(R.id.convertVideoToGifControls).onCustomScrubListener =
                object : OnCustomScrubListener {
                    override fun onStart() {
                        // Scrubbing pauses first, which also clears the pending end-of-range
                        // pause.
                        pausePlayer()
                    }

                    override fun onStop() {
                        // After a scrub the position is kept only if it lies inside the trim range
                        // in milliseconds; otherwise it snaps to the start. With a 3 to 8 range, a
                        // drop at 9500 ms seeks to 3000.
                        var currentPosition = mSimpleExoPlayer?.currentPosition!!
                        if (currentPosition < mTrimStart * 1000 || currentPosition > mTrimEnd * 1000) {
                            currentPosition = (mTrimStart * 1000).toLong()
                        }
                        mCurrentVideo = currentPosition
                        mSimpleExoPlayer?.seekTo(mCurrentVideo)
                    }

                }
        }
    }

    private fun buildMediaSource(mUri: Uri) {
        val bandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory = DefaultDataSourceFactory(
            this, Util.getUserAgent(
                this,
                getString(R.string.app_name)
            ), bandwidthMeter
        )
        val videoSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(mUri)
        mSimpleExoPlayer!!.prepare(videoSource)
        // The loading overlay is hidden on STATE_READY and on any state not listed. Buffering,
        // idle and ended leave it as it is.
        mSimpleExoPlayer!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING, Player.STATE_IDLE -> {
                    }
                    Player.STATE_READY -> {
                        findViewById<RelativeLayout>(R.id.convertVideoToGifVideoLoading).visibility =
                            View.GONE
                    }
                    Player.STATE_ENDED -> {
                    }
                    else -> {
                        findViewById<RelativeLayout>(R.id.convertVideoToGifVideoLoading).visibility =
                            View.GONE
                    }
                }

            }

            override fun onPlayerError(error: ExoPlaybackException) {
                // Any playback error closes the screen through errorVideoAndExitAct.
                errorVideoAndExitAct()
            }
        })
    }

    fun errorVideoAndExitAct() {
        // The work is posted to the UI thread, so this may be called from any thread. It shows the
        // error, hides the overlay and finishes the activity.
        runOnUiThread {
            ToolsVideoUtils.showToast(
                this,
                this.resources.getString(R.string.tools_video_exo_error)
            )
            findViewById<RelativeLayout>(R.id.convertVideoToGifVideoLoading).visibility =
                View.GONE
            finish()
        }
    }

    private fun releasePlayer() {
        if (mSimpleExoPlayer != null) {
            // Setting the field to null lets pausePlayer and resumePlayer skip their work on a
            // released player.
            mSimpleExoPlayer?.release()
            mSimpleExoPlayer = null
        }
    }

    internal fun pausePlayer() {
        if (mSimpleExoPlayer != null) {
            // Stores the position so resumePlayer can seek back to it, then clears the
            // end-of-range timer.
            mCurrentVideo = mSimpleExoPlayer?.currentPosition!!
            mSimpleExoPlayer?.playWhenReady = false
            mSimpleExoPlayer?.playbackState
            findViewById<ImageView>(R.id.toolVideoExoPlayerControllerPlayPause).setImageResource(
                R.drawable.tools_video_ic_pause
            )
            mHandlerEndVideo.removeCallbacksAndMessages(null)
        }
    }

    private fun resumePlayer() {
        if (mSimpleExoPlayer != null) {
            // Playback restarts from mCurrentVideo, and a pause is scheduled for the time left
            // until mTrimEnd. For example, an end of 10 s at 4000 ms gives a 6000 ms delay.
            mSimpleExoPlayer?.seekTo(mCurrentVideo)
            mSimpleExoPlayer?.playWhenReady = true
            mSimpleExoPlayer?.playbackState
            findViewById<ImageView>(R.id.toolVideoExoPlayerControllerPlayPause).setImageResource(
                R.drawable.tools_video_ic_play
            )
            mHandlerEndVideo.removeCallbacksAndMessages(null)
            // When the timer fires, it pauses and moves the saved position back to the trim start,
            // so the next resume plays the range from its beginning. If mCurrentVideo is already
            // past the end, the delay is negative and the runnable runs at once.
            mHandlerEndVideo.postDelayed({
                pausePlayer()
                mCurrentVideo = (mTrimStart * 1000).toLong()
                mSimpleExoPlayer?.seekTo(mCurrentVideo)
            }, mTrimEnd * 1000 - mCurrentVideo)
        }
    }

    fun convertVideoToGif(timeStart: Int, timeEnd: Int, pathIn: String, pathOut: String) {
        // The whole job runs on a new thread, and UI changes are posted back with runOnUiThread.
        Thread {
            // Range length in milliseconds, the same unit as the statistics time. For example, 2
            // to 7 seconds gives 5000.
            val totalTime = (timeEnd - timeStart) * 1000f
            try {
                // calculatorSizeScale supplies the scaled width used by the filter. Its trailing
                // block also leads to errorFFMPEG.
                ToolsVideoUtils.calculatorSizeScale(this, pathIn,
                    { realWidth, scaledWidth, scaledHeight ->
                        // An argument list, so quotes or spaces in either path stay part of it.
                        val cmd = arrayOf(
                            "-y", "-i", pathIn, "-ss", ToolsVideoUtils.convertDurationFormat(timeStart),
                            "-to", ToolsVideoUtils.convertDurationFormat(timeEnd),
                            "-vf", "fps=10,scale=$scaledWidth:-1,split[s0][s1];[s0]palettegen[p];[s1][p]paletteuse", "-loop", "0", pathOut
                        )
                        // The command overwrites the output and trims with -ss and -to placed
                        // after the input. It samples 10 frames per second and scales to
                        // scaledWidth with the height kept in proportion. It then builds a palette
                        // from the clip and applies it, and -loop 0 makes the GIF repeat
                        // endlessly.
                        Log.e("TAG", "cmd : ${cmd.joinToString(" ")}")
                        // Statistics are reset before the callback is set, so progress starts from
                        // this run.
                        Config.resetStatistics()
                        Config.enableStatisticsCallback { newStatistics: Statistics ->
                            var progress =
                                (newStatistics.time / totalTime * 100).toInt()
                            // Progress is encoded time over the range length, so 2500 of 5000 ms
                            // gives 50, capped at 100. With equal start and end, totalTime is 0,
                            // so infinity becomes Int.MAX_VALUE and is capped to 100, while NaN
                            // becomes 0.
                            runOnUiThread {
                                if (progress > 100) progress = 100
                                mDialogRender?.setProgress(progress)
                            }
                        }
                        // The id is stored so dismissRender can cancel this run. The callback
                        // sorts the outcome by return code.
                        mFFMPEGExecutionId = FFmpeg.executeAsync(cmd) { executionId, returnCode ->
                            when (returnCode) {
                                Config.RETURN_CODE_SUCCESS -> {
                                    runOnUiThread {
                                        // On success the bar is set to 100, and after a 2000 ms
                                        // delay the GIF is passed to scanFileMedia. Only the
                                        // scan's callback closes the dialog and hands pathOut to
                                        // the listener.
                                        mDialogRender?.setProgress(100)
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            ToolsVideoUtils.scanFileMedia(
                                                this,
                                                pathOut,
                                                {
                                                    dismissRender()
                                                    mOnSuccessFFMPEGListener?.onSuccessFFMPEG(pathOut)
                                                }
                                            )
                                        }, 2000)
                                    }
                                }
                                // A cancel, which dismissRender triggers from the dialog's back
                                // action, is treated like a failure. The dialog is dismissed
                                // again, the output is deleted and the error toast is shown.
                                Config.RETURN_CODE_CANCEL -> {
                                    errorFFMPEG()

                                }
                                else -> {
                                    errorFFMPEG()

                                }
                            }

                        }
                    }
                ) {
                    errorFFMPEG()
                }
            } catch (e: Exception) {
                // Exceptions thrown while starting the job end the same way.
                errorFFMPEG()
            }
        }.start()
    }

    /**
     * Posted to the UI thread because it is called from FFmpeg and worker-thread callbacks. It
     * closes the dialog, deletes the partial output and shows the error.
     */
    internal fun errorFFMPEG() {
        runOnUiThread {
            dismissRender()
            ToolsVideoUtils.removeFile(mPathOut)
            ToolsVideoUtils.showToast(this, this.resources.getString(R.string.tools_video_ffmpeg_error))
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen stops playback and clears the end-of-range timer, while keeping the
        // position for a later resume.
        pausePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // pausePlayer runs before releasePlayer because it needs the player to read the position,
        // and it clears any queued end-of-range callback.
        pausePlayer()
        releasePlayer()
        // Only the copy made in setUpPlayer (in the cache folder) is deleted, never the default path.
        if (mPathIn.startsWith(cacheDir.path)) ToolsVideoUtils.removeFile(mPathIn)
    }

    /**
     * Id of the latest executeAsync run. Each new conversion overwrites it, so dismissRender
     * cancels only the most recent one.
     */
    internal var mFFMPEGExecutionId: Long = 0
    /**
     * Receives the GIF path after a successful conversion and media scan. When it is null, the
     * result is only left on disk.
     */
    var mOnSuccessFFMPEGListener: OnSuccessFFMPEGListener? = null
    /**
     * Thumbnail width from getWidthItemTrimPhoto. It is set in onCreate before the adapter and
     * setImageBitmaps use it.
     */
    var mWidthItem = 0

    /**
     * Request code 2001 must match the one passed to handleOnRequestPermissionResult below. A
     * grant leads straight to setUpPlayer, and declining either dialog finishes the activity.
     */
    private fun requestMultiplePermissionWithListener() {
        requestPermissionsActivity(
            this,
            PermissionConstants.listPermissionsStorage,
            2001,
            object : RequestPermissionListener {
                override fun onPermissionRationaleShouldBeShown(requestPermission: () -> Unit) {
                    PermissionAppUtils.showDialogAllow(this@ConvertVideoToGifActivity,
                        { requestPermission() },
                        { finish() })
                }

                override fun onPermissionPermanentlyDenied(openAppSetting: () -> Unit) {
                    PermissionAppUtils.showDialogDenied(this@ConvertVideoToGifActivity,
                        { openAppSetting() },
                        { finish() })
                }

                override fun onPermissionGranted() {
                    setUpPlayer()
                }
            }
        )
    }

    // Should implement when call handleOnRequestPermissionResult
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray)
    {
        // Only the grant case continues. A rationale or a permanent denial after the system prompt
        // closes the screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleOnRequestPermissionResult(
            this,
            2001,
            requestCode,
            permissions,
            grantResults,
            object : PermissionResultListener {
                override fun onPermissionRationaleShouldBeShown() {
                    finish()
                }

                override fun onPermissionPermanentlyDenied() {
                    finish()
                }

                override fun onPermissionGranted() {
                    setUpPlayer()
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with request code 3001 starts the permission check again. On a grant this runs
        // setUpPlayer; otherwise the dialogs are shown once more.
        if (requestCode == 3001) {
            requestMultiplePermissionWithListener()
        }
    }

}
