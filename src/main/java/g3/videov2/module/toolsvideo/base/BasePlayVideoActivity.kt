/*
 * Hosts one video tool. It probes the input, runs the subclass hooks in a fixed order, plays the
 * file with ExoPlayer and runs FFmpeg jobs behind the shared render dialog. A 100 ms tick on the
 * main looper loops playback at the measured length and feeds onProgressPlayerUpdate.
 * mCurrentVideo is the resume position shared by pause, resume and the subclasses;
 * mFFMPEGExecutionId and mIsRunningMp4 tell dismissRender what to cancel.
 */
package g3.videov2.module.toolsvideo.base

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioListener
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnSuccessFFMPEGListener
import g3.videov2.module.toolsvideo.customview.CustomPlayerControlView
import g3.videov2.module.toolsvideo.dialog.DialogRender
import g3.videov2.module.toolsvideo.mp4compose.composer.Mp4Composer
import g3.videov2.module.toolsvideo.utils.BaseRx
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import java.io.File

/**
 * Screen of a video tool: reads INTENT_VIDEO_PATH, checks for an audio track, plays the video,
 * reports the position, and runs the tool's FFmpeg job behind the render dialog. The tool's own
 * views come from getLayoutChild(); its choices can go in the options row (setOptions).
 */
abstract class BasePlayVideoActivity : AppCompatActivity() {
    var hasAudio = false
    var mPathIn = ""
    var mPathTemp = ""
    var mPathOut = ""
    var mSimpleExoPlayer: SimpleExoPlayer? = null
    val audioListener = object : AudioListener {}
    var mCurrentVolume = 1F
    /**
     * Position in ms that resumePlayer seeks to; pausePlayer refreshes it.
     */
    var mCurrentVideo = 0L
    /** Share of the progress bar taken by a scale step before the FFmpeg job. */
    var mProcessStep1 = 50F
    var mIsRunningMp4 = false
    var mMp4Composer: Mp4Composer? = null
    /** Seconds. */
    var mDurationVideo = 0F
    var mDialogRender: DialogRender? = null
    var mOnSuccessFFMPEGListener: OnSuccessFFMPEGListener? = null
    /**
     * Id of the latest async FFmpeg job, which is the one dismissRender cancels.
     */
    var mFFMPEGExecutionId = 0L
    private val mHandlerProgress = Handler(Looper.getMainLooper())
    private val mProgressTick = object : Runnable {
        override fun run() {
            mSimpleExoPlayer?.let {
                // Playing past the length measured at start pauses and rewinds. mCurrentVideo is
                // reset after pausePlayer, so the next resume starts at 0 instead of at the end.
                if (it.playWhenReady && it.currentPosition >= mDurationVideo * 1000) {
                    pausePlayer()
                    mCurrentVideo = 0
                    it.seekTo(0)
                }
                onProgressPlayerUpdate(it.currentPosition)
            }
            // Reschedules itself until onDestroy removes all callbacks from the handler.
            mHandlerProgress.postDelayed(this, 100)
        }
    }

    /** The id the ads container gets, so each tool finds it under its own name. */
    open val layoutAdsId: Int = R.id.baseVideoLayoutAds

    /**
     * getLayoutChild is called inside onCreate before the intent is read, so a subclass needing
     * data must set it before calling super.onCreate.
     */
    open fun getLayoutChild(): View = View(this)
    open fun afterCheckTrackAudio() {}
    open fun afterInitPlayer() {}
    /**
     * Called every 100 ms with the player position in ms while a player exists.
     */
    open fun onProgressPlayerUpdate(position: Long) {}
    open fun setupPlayerDone() {}
    abstract fun saveClick()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tools_video_base_activity)
        findViewById<FrameLayout>(R.id.baseVideoLayoutChild).addView(getLayoutChild())
        // Renames the ads container, so from here on it is found under layoutAdsId.
        findViewById<View>(R.id.baseVideoLayoutAds).id = layoutAdsId
        // Keeps a path that a subclass set before super.onCreate when the extra is absent.
        mPathIn = intent.getStringExtra("INTENT_VIDEO_PATH") ?: mPathIn
        findViewById<View>(R.id.baseVideoBtnBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.baseVideoBtnSave).setOnClickListener {
            pausePlayer()
            saveClick()
        }
        findViewById<View>(R.id.baseVideoBtnPlayPause).setOnClickListener {
            if (mSimpleExoPlayer?.playWhenReady == true) pausePlayer() else resumePlayer()
        }
        initDialogRender()
        // The producer measures the size, the duration in seconds and the audio, but reports only
        // whether the size could be read.
        BaseRx().observableCreate<Boolean>({
            val size = ToolsVideoUtils.getVideoSize(mPathIn)
            mDurationVideo = ToolsVideoUtils.getMediaDuration(this, File(mPathIn)) / 1000F
            hasAudio = ToolsVideoUtils.hasAudio(mPathIn)
            it.onNext(size != null)
        }, { readable ->
            if (!readable) {
                ToolsVideoUtils.showToast(this, getString(R.string.tools_video_exo_error))
                finish()
                return@observableCreate
            }
            // afterCheckTrackAudio runs before the player exists; afterInitPlayer and
            // setupPlayerDone run with it ready.
            afterCheckTrackAudio()
            initPlayer()
            afterInitPlayer()
            setupPlayerDone()
        }, { it.printStackTrace() })
    }

    private fun initPlayer() {
        val player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector(), DefaultLoadControl())
        mSimpleExoPlayer = player
        findViewById<PlayerView>(R.id.baseVideoPlayerView).player = player
        findViewById<CustomPlayerControlView>(R.id.baseVideoControls).apply {
            this.player = player
            // Gives the seek bar a range in ms equal to the probed length.
            setDurationMs((mDurationVideo * 1000).toLong())
        }
        val factory = DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)), DefaultBandwidthMeter())
        player.prepare(ExtractorMediaSource.Factory(factory).createMediaSource(Uri.fromFile(File(mPathIn))))
        mCurrentVolume = player.volume
        mHandlerProgress.post(mProgressTick)
    }

    fun pausePlayer() {
        mSimpleExoPlayer?.let {
            // Stores where playback stopped so resumePlayer continues from there.
            mCurrentVideo = it.currentPosition
            it.playWhenReady = false
        }
        findViewById<ImageView>(R.id.baseVideoBtnPlayPause).setImageResource(R.drawable.tools_video_ic_play)
    }

    fun resumePlayer() {
        mSimpleExoPlayer?.let {
            // Seeks first, so a rewind or a trim handle's time written into mCurrentVideo takes
            // effect.
            it.seekTo(mCurrentVideo)
            it.playWhenReady = true
        }
        findViewById<ImageView>(R.id.baseVideoBtnPlayPause).setImageResource(R.drawable.tools_video_ic_pause)
    }

    fun showHideButtonSave(show: Boolean) {
        findViewById<View>(R.id.baseVideoBtnSave).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun enabledBtnSave(enabled: Boolean) {
        findViewById<View>(R.id.baseVideoBtnSave).apply {
            isEnabled = enabled
            alpha = if (enabled) 1F else 0.4F
        }
    }

    /** The save button's label (e.g. "Import" when the editor asks for the result). */
    val titleButtonSave: TextView?
        get() = findViewById(R.id.baseVideoBtnSave)

    /** One button per label in the options row; the chosen one is highlighted. */
    fun setOptions(labels: List<String>, selected: Int, onSelect: (Int) -> Unit) {
        val row = findViewById<LinearLayout>(R.id.baseVideoLayoutOptions)
        row.removeAllViews()
        labels.forEachIndexed { index, label ->
            val button = TextView(this)
            button.text = label
            button.setPadding(28, 18, 28, 18)
            button.setTextColor(if (index == selected) Color.parseColor("#FF5F6D") else Color.WHITE)
            button.setOnClickListener {
                // The row is rebuilt to move the highlight, then onSelect stores the index:
                // clicking the third of three labels colours it and calls onSelect(2).
                setOptions(labels, index, onSelect)
                onSelect(index)
            }
            row.addView(button)
        }
    }

    fun initDialogRender() {
        // Creates the dialog once; later calls keep the existing one.
        if (mDialogRender != null) return
        mDialogRender = DialogRender(this)
        mDialogRender?.setListener(object : OnRenderListener {
            override fun onBack() {
                dismissRender()
                // After the job is cancelled, the partial output file is deleted.
                ToolsVideoUtils.removeFile(mPathOut)
            }
        })
    }

    fun showDialogRender() {
        pausePlayer()
        mDialogRender?.showDialog()
    }

    /** Closes the render dialog and stops whatever job is running. */
    fun dismissRender() {
        // Cancel is called unconditionally with the latest id. Progress goes back to 0 for the
        // dialog's next showing.
        FFmpeg.cancel(mFFMPEGExecutionId)
        if (mIsRunningMp4) mMp4Composer?.cancel()
        mDialogRender?.setProgress(0)
        mDialogRender?.dismiss()
    }

    fun errorFFMPEG() {
        // Everything runs on the UI thread, so worker threads and FFmpeg callbacks can call this
        // directly.
        runOnUiThread {
            dismissRender()
            ToolsVideoUtils.removeFile(mPathOut)
            ToolsVideoUtils.showToast(this, getString(R.string.tools_video_ffmpeg_error))
        }
    }

    /**
     * Runs one FFmpeg job writing [pathOut] behind the render dialog; progress is the output time
     * over [totalMs]. Success: media scan, then mOnSuccessFFMPEGListener. Failure or cancel:
     * errorFFMPEG (dialog closed, output deleted, toast).
     */
    fun executeFFmpeg(args: Array<String>, totalMs: Float, pathOut: String = mPathOut) {
        // pathOut defaults to mPathOut as it is at call time, so a subclass sets mPathOut before
        // calling.
        showDialogRender()
        Config.resetStatistics()
        // Progress is the output time in ms over totalMs, capped at 99 so 100 appears only on
        // success: 5000 of 20000 ms shows 25. A totalMs of 0 gives infinity or NaN, which toInt
        // turns into Int.MAX_VALUE (shown as 99) or 0.
        Config.enableStatisticsCallback { statistics ->
            mDialogRender?.setProgress(minOf(99, (statistics.time / totalMs * 100).toInt()))
        }
        mFFMPEGExecutionId = FFmpeg.executeAsync(args) { _, returnCode ->
            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                runOnUiThread {
                    mDialogRender?.setProgress(100)
                    // The listener hears of the output only after the media scan, and the dialog
                    // stays up until then.
                    ToolsVideoUtils.scanFileMedia(this, pathOut) {
                        dismissRender()
                        mOnSuccessFFMPEGListener?.onSuccessFFMPEG(pathOut)
                    }
                }
            } else {
                errorFFMPEG()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the tick loop; the player is then released and cleared, so later calls see null.
        mHandlerProgress.removeCallbacksAndMessages(null)
        mSimpleExoPlayer?.release()
        mSimpleExoPlayer = null
        mDialogRender?.dismiss()
    }
}
