/*
 * Shows the result of an export: it reads either one media path or a list of photo paths from the
 * launching intent and, one second later, picks a preview by file extension. A .mp4 plays in a
 * VideoView and can fall back to ExoPlayer; .mov and .mp3 play in ExoPlayer; .gif loads through
 * Glide; photos go into an auto-cycling slider. The two playback paths keep separate state. The
 * VideoView path uses mIsSupported, playVideo/pauseVideo and a Timer that feeds a SeekBar. The
 * ExoPlayer path uses mSimpleExoPlayer and mCurrentVideo through initializePlayer,
 * buildMediaSource, pausePlayer and resumePlayer. mPathShare follows the item on screen and is
 * handed to mOnSaveDoneInterface, and the tool shortcuts go to mOnHomeListener; both stay null
 * unless set from outside, so until then their clicks do nothing.
 */
package g3.videov2.module.uihome.activity

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import g3.videov2.module.clickutils.LibClickAnimUtils.Companion.setOnCustomTouchViewScaleNotOther
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.toolsvideo.appinterface.OnCustomScrubListener
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.appinterface.OnHomeListener
import g3.videov2.module.uihome.appinterface.OnSaveDoneInterface
import g3.videov2.module.uihome.autoimageslider.SliderAdapterExample
import g3.videov2.module.uihome.autoimageslider.SliderAnimations
import g3.videov2.module.uihome.autoimageslider.SliderItem
import g3.videov2.module.uihome.autoimageslider.customindicatorview.animation.type.IndicatorAnimationType
import g3.videov2.module.uihome.utils.UiHomeAppUtils

import kotlinx.android.synthetic.main.ui_home_save_done_activity.*

import java.util.Timer
import java.util.TimerTask

@Suppress("PrivatePropertyName")
abstract class SaveDoneActivityV2 : AppCompatActivity(), OnCustomClickListener {
    val tag: String = "SaveDoneActivity"

    companion object {
        /**
         * Intent extra keys: KEY_PATH_VIDEO holds one path string, KEY_PATH_PHOTO a string array
         * list, and KEY_CALL_FROM an int compared against the constants below.
         */
        const val KEY_PATH_VIDEO = "KEY_PATH_VIDEO"
        const val KEY_PATH_PHOTO = "KEY_PATH_PHOTO"
        const val KEY_CALL_FROM = "KEY_CALL_FROM"
        /**
         * Any value other than CALL_FROM_MENU keeps the back button visible and sends back presses
         * to onShowPopupBackSave; a missing extra counts as CALL_FROM_MENU.
         */
        const val CALL_FROM_MAIN_EDITOR = 1
        const val CALL_FROM_MENU = 2
    }

    var callFrom: Int = 0

    /**
     * Created lazily by initializePlayer and set back to null by releasePlayer; it is used for
     * .mov and .mp3 and for a .mp4 that VideoView reports it cannot play.
     */
    var mSimpleExoPlayer: SimpleExoPlayer? = null

    /**
     * Last known ExoPlayer position in milliseconds: pausePlayer and the scrub stop save it,
     * resumePlayer seeks to it, and the end of playback resets it to 0 so the media loops from the
     * start.
     */
    var mCurrentVideo: Long = 0
    private var mWidthTextViewRateApp = 0
    /**
     * timerCounter creates a new Timer and TimerTask on each call because a cancelled Timer cannot
     * be scheduled again; releaseTimer cancels both.
     */
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null

    /**
     * Filled from KEY_PATH_PHOTO; its order sets the slider pages and the "n/size" counter.
     */
    var mListPathImage: ArrayList<String> = ArrayList()

    var mCurrentImage: Int = 0

    var mOnSaveDoneInterface: OnSaveDoneInterface? = null

    /**
     * VideoView duration in milliseconds, also used as the SeekBar max so that progress, seekTo
     * and currentPosition share one unit.
     */
    var mDurationVideo: Int = 0

    /**
     * Path handed to every share callback: the media path, or the photo on the current slider
     * page.
     */
    var mPathShare: String = ""

    /**
     * Set to false only by the VideoView info listener; after that playVideo no longer starts the
     * VideoView.
     */
    var mIsSupported = true

    var mOnHomeListener: OnHomeListener? = null

    /** Runs the delayed preview setup; onDestroy drops it if it has not run yet. */
    private val mHandlerPreview = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UiHomeAppUtils().requestFullScreen(this)

        setContentView(R.layout.ui_home_save_done_activity)

        // The tool shortcuts are wired at once, unlike the preview and share buttons, which are
        // wired inside the delayed block.
        listenerHomeMenu()

        var pathVideo = ""

        // A missing extra leaves the path empty, which sends the delayed block to the photo
        // branch.
        intent.getStringExtra(KEY_PATH_VIDEO)?.let {
            pathVideo = it
        }

        // Replaces the list contents rather than appending to them.
        intent?.extras?.getStringArrayList(KEY_PATH_PHOTO)?.let { paths ->
            mListPathImage.clear()
            mListPathImage.addAll(paths)
        }

        if (pathVideo.isEmpty()) {
            // finish() does not return from onCreate, so the delayed block below is still posted;
            // onDestroy removes it.
            if (mListPathImage.isEmpty()) finish()
        }

        callFrom = intent.getIntExtra(KEY_CALL_FROM, CALL_FROM_MENU)
        if (callFrom == CALL_FROM_MENU) {
            this.btnBackSaveDone.visibility = View.GONE
        }

        Log.e("TAG", " pathVideo " + pathVideo)

        // The photo branch later overwrites this label with the path of the current photo.
        uiSaveDoneTvPathSave.text = pathVideo

        // Every preview starts hidden so that only the one picked by extension becomes visible.
        hideAllPreview()

        listener()

        resizeRate()

        // The handler uses the main looper, so the block already runs on the UI thread and
        // runOnUiThread executes it immediately; the 1000 ms delay applies to the whole setup,
        // including the click wiring and showPopupRate.
        mHandlerPreview.postDelayed({

            runOnUiThread {
                if (pathVideo.isNotEmpty()) {
                    // handle show video
                    if (pathVideo.endsWith(".mp4")) {
                        uiSaveDoneVideoView.visibility = View.VISIBLE
                        uiSaveDoneSeekBarVideoView.visibility = View.VISIBLE
                        uiSaveDoneTvSuccessfully.text =
                            resources.getString(R.string.ui_save_video_exported_successfully)

                        uiSaveDoneVideoView.setVideoURI(Uri.parse(pathVideo))

                        uiSaveDoneLayoutPlayVideoMusic.visibility = View.VISIBLE

                        // Playback starts only once the duration is known, so the SeekBar max is
                        // set before the first timer tick.
                        uiSaveDoneVideoView.setOnPreparedListener {
                            mDurationVideo = uiSaveDoneVideoView.duration
                            uiSaveDoneSeekBarVideoView.max = mDurationVideo
                            playVideo()
                        }

                        // Restarting on completion makes the preview loop.
                        uiSaveDoneVideoView.setOnCompletionListener {
                            playVideo()
                        }



                        // When the info code equals 10951, VideoView is switched off for this path
                        // and the same path is reloaded in ExoPlayer. Returning true marks every
                        // info event as handled.
                        uiSaveDoneVideoView.setOnInfoListener { mp, what, extra ->
                             if(what == 10951){
                                 mIsSupported = false
                                 hideAllPreview()

                                 loadVideoByExo(pathVideo)
                             }

                            return@setOnInfoListener true
                        }

                        // The timer's updates arrive with fromUser false, so only drags seek the
                        // VideoView. Touching the bar stops the timer so it does not move the
                        // thumb during a drag, and releasing the bar resumes playback.
                        uiSaveDoneSeekBarVideoView.setOnSeekBarChangeListener(object :
                            SeekBar.OnSeekBarChangeListener {
                            override fun onProgressChanged(
                                seekBar: SeekBar?,
                                progress: Int,
                                fromUser: Boolean
                            ) {
                                if (fromUser) {
                                    uiSaveDoneVideoView.seekTo(progress)
                                }
                            }

                            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                pauseVideo()
                            }

                            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                playVideo()
                            }

                        })

                    } else if (pathVideo.endsWith(".mov")) {
                        // .mov skips VideoView and goes straight to ExoPlayer.
                        loadVideoByExo(pathVideo)
                    } else if (pathVideo.endsWith(".gif")) {
                        view_group_gif.visibility = View.VISIBLE

                        // Glide is bound to this activity, so the load is tied to its lifecycle.
                        Glide.with(this)
                            .asGif()
                            .load(pathVideo)
                            .into(uiSaveDoneImgGif)

                        uiSaveDoneTvSuccessfully.text =
                            resources.getString(R.string.ui_save_gif_exported_successfully)
                    } else if (pathVideo.endsWith(".mp3")) {
                        uiSaveDonePlayerView.visibility = View.VISIBLE
                        uiSaveVideoControls.visibility = View.VISIBLE
                        uiSaveDoneLayoutPlayVideoMusic.visibility = View.VISIBLE
                        uiSaveDoneImgMusic.visibility = View.VISIBLE
                        uiSaveDoneTvSuccessfully.text =
                            resources.getString(R.string.ui_save_mp3_exported_successfully)

                        // initializePlayer must run first because buildMediaSource dereferences
                        // mSimpleExoPlayer with !!.
                        initializePlayer()

                        val uri = Uri.parse(pathVideo)
                        buildMediaSource(uri)
                    }
                    // Hides the loader for every media path; the ExoPlayer listener also hides it
                    // on READY.
                    uiSaveDoneVideoLoading.visibility = View.GONE


                    mPathShare = pathVideo
                } else {
                    if (mListPathImage.isNotEmpty()) {
                        uiSaveDoneTvSuccessfully.text =
                            resources.getString(R.string.ui_save_photo_exported_successfully)
                        uiSaveDoneLayoutPhotoPreview.visibility = View.VISIBLE
                        uiSaveDoneVideoLoading.visibility = View.GONE

                        // The counter is 1-based: three photos start at "1/3".
                        uiSaveDoneTvCurrentPhoto.text = "1/${mListPathImage.size}"

                        uiSaveDoneTvPathSave.text = mListPathImage[0]

                        mPathShare = mListPathImage[0]

                        // Each path becomes one slider page in list order.
                        val sliderDataArrayList: MutableList<SliderItem> = ArrayList()
                        for (index in mListPathImage.indices) {
                            val sliderItem = SliderItem()
                            sliderItem.description = "Slider Item $index"
                            sliderItem.imageUrl = mListPathImage[index]
                            sliderDataArrayList.add(sliderItem)
                        }

                        val mAdapter = SliderAdapterExample(this)

                        mAdapter.renewItems(sliderDataArrayList)
                        if (mListPathImage.size > 1) {
                            uiSaveDoneImageSlider.setSliderAdapter(mAdapter)
                        } else {
                            uiSaveDoneImageSlider.setSliderAdapter(mAdapter, false)
                        }

                        uiSaveDoneImageSlider.setIndicatorAnimation(IndicatorAnimationType.SLIDE)
                        uiSaveDoneImageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
                        uiSaveDoneImageSlider.autoCycleDirection = 0
                        uiSaveDoneImageSlider.indicatorSelectedColor =
                            Color.WHITE
                        uiSaveDoneImageSlider.indicatorUnselectedColor =
                            Color.GRAY
                        uiSaveDoneImageSlider.scrollTimeInSec = 2
                        uiSaveDoneImageSlider.startAutoCycle()
                        uiSaveDoneImageSlider.setIndicatorVisibility(false)

                        // Keeps the counter, the path label and the share path in step with the
                        // page: position 2 of 3 shows "3/3" and shares mListPathImage[2].
                        uiSaveDoneImageSlider.setCurrentPageListener { position ->
                            uiSaveDoneTvCurrentPhoto.text = "${position + 1}/${mListPathImage.size}"
                            uiSaveDoneTvPathSave.text = mListPathImage[position]

                            mPathShare = mListPathImage[position]

                        }
                    }
                }

                // These handlers are registered only after the delay, so taps on these views
                // during the first second do nothing.
                uiSaveDoneLayoutPlayVideoMusic.setOnCustomTouchViewScaleNotOther(this)
                btnBackSaveDone.setOnCustomTouchViewScaleNotOther(this)
                btnHomeSaveDone.setOnCustomTouchViewScaleNotOther(this)

                uiHomeLayoutTmpTrending.setOnCustomTouchViewScaleNotOther(this)

                // Every child of the share row is cast to LinearLayout; a child of any other type
                // throws ClassCastException here.
                for (index in 0 until listButtonShareSaveDone.childCount) {
                    val btnShare = listButtonShareSaveDone.getChildAt(index) as LinearLayout
                    btnShare.setOnCustomTouchViewScaleNotOther(this)
                }

                // Runs last, after the preview and all click handlers are set up.
                showPopupRate()
            }
        }, 1000)
    }


    /**
     * Shows the ExoPlayer views and starts playing the path; used both for .mov and as the .mp4
     * fallback, and it reuses an existing player.
     */
    private fun loadVideoByExo(path :String) {
        uiSaveDonePlayerView.visibility = View.VISIBLE
        uiSaveVideoControls.visibility = View.VISIBLE
        uiSaveDoneLayoutPlayVideoMusic.visibility = View.VISIBLE
        uiSaveDoneTvSuccessfully.text =
            resources.getString(R.string.ui_save_video_exported_successfully)

        initializePlayer()

        val uri = Uri.parse(path)
        buildMediaSource(uri)
    }

    /**
     * The VIP and rate banners only forward their clicks to mOnSaveDoneInterface.
     */
    private fun listener() {
        uiHomeLayoutBuyVipSave.setOnCustomTouchViewScaleNotOther(onCustomClickListener = object :
            OnCustomClickListener {
            override fun onCustomClick(view: View?, event: MotionEvent?) {
                mOnSaveDoneInterface?.onClickBtnVip()
            }
        })

        this.uiSaveImgRate.setOnCustomTouchViewScaleNotOther(onCustomClickListener = object :
            OnCustomClickListener {
            override fun onCustomClick(view: View?, event: MotionEvent?) {
                mOnSaveDoneInterface?.onClickBtnRateUs()
            }
        })
    }

    /**
     * Both banners get 89% of the screen width and a height of 0.166875 × width; on a 1080 px wide
     * screen that is 961 × 180 px.
     */
    private fun resizeRate() {
        val width = UiHomeAppUtils().getScreenWidth(this)

        UiHomeAppUtils().resizeViewByPixel(
            uiHomeLayoutBuyVipSave,
            (width * 0.890).toInt(),
            (width * 0.166875).toInt()
        )

        UiHomeAppUtils().resizeViewByPixel(
            uiSaveImgRate,
            (width * 0.890).toInt(),
            (width * 0.166875).toInt()
        )
    }

    /**
     * pausePlayer stops both ExoPlayer and, through pauseVideo, the VideoView and its timer.
     */
    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    /**
     * Removing the pending preview block keeps it from touching views after destroy; the player is
     * then released and nulled.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandlerPreview.removeCallbacksAndMessages(null)
        pausePlayer()
        releasePlayer()
    }

    /**
     * The loader and the success text are left alone; only the preview containers and controls are
     * hidden.
     */
    private fun hideAllPreview() {
        uiSaveDoneLayoutPhotoPreview.visibility = View.GONE

        uiSaveVideoControls.visibility = View.GONE
        uiSaveDoneLayoutPlayVideoMusic.visibility = View.GONE
        uiSaveDonePlayerView.visibility = View.GONE
        uiSaveDoneImgMusic.visibility = View.GONE

        view_group_gif.visibility = View.GONE
        uiSaveDoneVideoView.visibility = View.GONE
        uiSaveDoneSeekBarVideoView.visibility = View.GONE
    }

    /* ----------  handle player ----------- */
    private fun initializePlayer() {
        if (mSimpleExoPlayer == null) {

            val mTrackSelector = DefaultTrackSelector()

            val mLoadControl = DefaultLoadControl()

            val mRenderersFactory = DefaultRenderersFactory(this)
            mSimpleExoPlayer =
                SimpleExoPlayer.Builder(this).build()

            uiSaveDonePlayerView.player = mSimpleExoPlayer
            uiSaveVideoControls.player = uiSaveDonePlayerView.player

            uiSaveVideoControls.setOnCustomScrubListener(object : OnCustomScrubListener {
                override fun onStart() {
                    pausePlayer()
                }

                override fun onStop() {
                    mCurrentVideo = mSimpleExoPlayer?.currentPosition!!
                    mSimpleExoPlayer?.seekTo(mCurrentVideo)
                }
            })
        }
    }

    /**
     * A progressive source reads the URI through DefaultDataSourceFactory. After prepare,
     * resumePlayer seeks to mCurrentVideo (0 on the first load) and starts playback.
     */
    private fun buildMediaSource(mUri: Uri) {
        val bandwidthMeter = DefaultBandwidthMeter()

        val dataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, getString(R.string.main_name_app)),
            bandwidthMeter
        )

        val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(mUri)

        mSimpleExoPlayer!!.prepare(videoSource)

        resumePlayer()

        mSimpleExoPlayer!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                    }
                    // Reset to 0 before resuming, so playback restarts from the beginning instead
                    // of at the end.
                    Player.STATE_ENDED -> {
                        mCurrentVideo = 0
                        resumePlayer()
                    }
                    Player.STATE_IDLE -> {
                    }
                    Player.STATE_READY -> {
                        uiSaveDoneVideoLoading.visibility = View.GONE
                    }
                    else -> {
                        uiSaveDoneVideoLoading.visibility = View.GONE
                    }
                }
            }

            // Only a toast is shown; the player is neither released nor retried.
            override fun onPlayerError(error: ExoPlaybackException) {
                ToolsVideoUtils.showToast(
                    this@SaveDoneActivityV2,
                    resources.getString(R.string.tools_video_exo_error)
                )
            }
        })
    }

    private fun releasePlayer() {
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer!!.release()
            mSimpleExoPlayer = null
        }
    }

    /**
     * Shows the play icon, saves the position and stops ExoPlayer, then also pauses the VideoView,
     * so one call covers whichever path is active.
     */
    private fun pausePlayer() {
        uiSaveDoneImgPlayVideoMusic.visibility = View.VISIBLE
        if (mSimpleExoPlayer != null) {
            mCurrentVideo = mSimpleExoPlayer!!.currentPosition
            mSimpleExoPlayer!!.playWhenReady = false
            mSimpleExoPlayer!!.playbackState
        }
        pauseVideo()
    }

    /**
     * Hides the play icon and continues ExoPlayer from the saved position; the VideoView is not
     * touched.
     */
    private fun resumePlayer() {
        uiSaveDoneImgPlayVideoMusic.visibility = View.GONE
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer!!.seekTo(mCurrentVideo)
            mSimpleExoPlayer!!.playWhenReady = true
            mSimpleExoPlayer!!.playbackState
        }

    }

    /**
     * Guarded by mIsSupported, so after the ExoPlayer fallback the prepared and completion
     * callbacks no longer restart the VideoView.
     */
    fun playVideo() {
        if (mIsSupported) {

            uiSaveDoneImgPlayVideoMusic.visibility = View.GONE
            uiSaveDoneVideoView.start()
            timerCounter()
        }
    }


    /**
     * The timer is cancelled first so the SeekBar stops updating before the video pauses.
     */
    fun pauseVideo() {
        releaseTimer()
        uiSaveDoneImgPlayVideoMusic.visibility = View.VISIBLE
        uiSaveDoneVideoView.pause()
    }

    /**
     * Cancels any earlier timer so only one task ticks, then copies the VideoView position to the
     * SeekBar every 200 ms on the UI thread; a 10 s video gets about 50 updates.
     */
    private fun timerCounter() {
        releaseTimer()

        mTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    uiSaveDoneSeekBarVideoView.progress =
                        uiSaveDoneVideoView.currentPosition
                }
            }
        }
        mTimerTask = task
        mTimer?.schedule(task, 0, 200)
    }


    private fun releaseTimer() {
        if (mTimerTask != null)
            mTimerTask!!.cancel()

        if (mTimer != null) {
            mTimer!!.cancel()
        }
    }


    /**
     * view is dereferenced with !!, so a null view throws. The play area toggles ExoPlayer if it
     * exists and the VideoView if the share path ends in .mp4; for a fallback .mp4 the VideoView
     * is not playing, so playVideo is called but returns at once.
     */
    override fun onCustomClick(view: View?, event: MotionEvent?) {
        when (view!!.id) {
            R.id.uiSaveDoneLayoutPlayVideoMusic -> {
                //play
                if (mSimpleExoPlayer != null) {
                    if (mSimpleExoPlayer!!.playWhenReady)
                        pausePlayer() //pause
                    else
                        resumePlayer()
                }

                if (mPathShare.endsWith(".mp4")) {
                    if (uiSaveDoneVideoView.isPlaying) {
                        pauseVideo()
                    } else {
                        playVideo()
                    }
                }
            }

            R.id.btnBackSaveDone -> {
                onBackPressed()
            }

            R.id.btnHomeSaveDone -> {
                mOnSaveDoneInterface?.onClickHome()
            }

            R.id.btnShareFacebook -> {
                mOnSaveDoneInterface?.onClickShareFb(mPathShare)
            }

            R.id.btnShareInstagram -> {
                mOnSaveDoneInterface?.onClickShareInstagram(mPathShare)
            }

            R.id.btnShareTwitter -> {
                mOnSaveDoneInterface?.onClickShareTwitter(mPathShare)
            }

            R.id.btnSharePinterest -> {
                mOnSaveDoneInterface?.onClickSharePinterest(mPathShare)
            }

            R.id.btnShareMessage -> {
                mOnSaveDoneInterface?.onClickShareMessage(mPathShare)
            }

            R.id.btnShareMore -> {
                mOnSaveDoneInterface?.onClickShareMore(mPathShare)
            }

            R.id.uiHomeLayoutTmpTrending -> {
                mOnSaveDoneInterface?.onClickTemplateTrending()
            }
        }
    }

    /**
     * Each tool shortcut forwards a plain click to mOnHomeListener, with no scale animation.
     */
    private fun listenerHomeMenu() {
        uiHomeLayoutVideoTrimmer.setOnClickListener {
            mOnHomeListener?.onClickBtnTrimmer()
        }

        uiHomeLayoutVideoJoiner.setOnClickListener {
            mOnHomeListener?.onClickBtnJoiner()
        }

        uiHomeLayoutVideoMp3.setOnClickListener {
            mOnHomeListener?.onClickBtnVideoMp3()
        }

        uiHomeLayoutCropVideo.setOnClickListener {
            mOnHomeListener?.onClickBtnCropVideo()
        }

        uiHomeLayoutFilterVideo.setOnClickListener {
            mOnHomeListener?.onClickBtnFilterVideo()
        }

        uiHomeLayoutRotateVideo.setOnClickListener {
            mOnHomeListener?.onClickBtnRotateVideo()
        }

        uiHomeLayoutAddAudio.setOnClickListener {
            mOnHomeListener?.onClickBtnAddAudio()
        }

        uiHomeLayoutAdjustVideo.setOnClickListener {
            mOnHomeListener?.onClickBtnAdjustVideo()
        }

        uiHomeLayoutFormatVideo.setOnClickListener {
            mOnHomeListener?.onClickBtnFormatVideo()
        }

        uiHomeLayoutReverseVideo.setOnClickListener {
            mOnHomeListener?.onClickBtnReverseVideo()
        }

        uiHomeLayoutVideoToGif.setOnClickListener {
            mOnHomeListener?.onClickBtnVideoToGif()
        }

        uiHomeLayoutFastSlow.setOnClickListener {
            mOnHomeListener?.onClickBtnFastAndSlow()
        }

        uiHomeLayoutSnapVideo.setOnClickListener {
            mOnHomeListener?.onClickBtnSnapVideo()
        }

        uiHomeLayoutResizeVideo.setOnClickListener {
            mOnHomeListener?.onClickBtnResizeVideo()
        }

        uiHomeLayoutRemoveAudio.setOnClickListener {
            mOnHomeListener?.onClickBtnRemoveAudioVideo()
        }
    }

    /**
     * Opened from the menu it closes normally; otherwise the back press is replaced by the
     * callback's popup and the activity stays open.
     */
    override fun onBackPressed() {
        if (callFrom == CALL_FROM_MENU) {
            super.onBackPressed()
            return
        } else {
            mOnSaveDoneInterface?.onShowPopupBackSave()
        }
    }

    /**
     * Called once on the UI thread, at the end of the delayed preview setup.
     */
    abstract fun showPopupRate()
}
