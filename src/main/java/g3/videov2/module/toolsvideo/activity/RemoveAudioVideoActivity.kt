/*
 * Lets the user pick a time range on a video's thumbnail timeline and writes a copy whose audio is
 * silent in that range. The preview imitates the result by setting the player volume to zero while
 * playback is inside the range. Pressing the button starts muteAudio on a background thread. If
 * the size calculation gives a scaled width that differs from the real width, Mp4Composer first
 * rescales the video into the temp path, and FFmpeg then applies a volume filter to that result,
 * or to the original input if rescaling is cancelled or fails. mMinMute and mMaxMute, in
 * milliseconds, are set in setupPlayerDone and are shared by the timeline listener, the preview
 * and the FFmpeg command.
 */
package g3.videov2.module.toolsvideo.activity

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg

import g3.videov2.module.clickutils.LibClickAnimUtils.Companion.setOnCustomTouchViewScaleNotOther
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.adapter.ImageForTrimAdapter
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity
import g3.videov2.module.toolsvideo.customview.CustomTimeLineImageTrimView
import g3.videov2.module.toolsvideo.mp4compose.composer.Mp4Composer
import g3.videov2.module.toolsvideo.utils.BaseRx
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

import java.io.File

import kotlinx.android.synthetic.main.remove_audio_video_children_layout.*

abstract class RemoveAudioVideoActivity : BasePlayVideoActivity() {
    companion object {
        const val TAG: String = "RemoveAudioVideoActivity"
    }

    // Set from outside this class; while it is null, a finished render or a save click notifies no
    // one.
    var callBack: IRemoveAudioVideoInterface? = null
    var mImageForTrimAdapter: ImageForTrimAdapter? = null

    // End of the mute range in milliseconds. setupPlayerDone initialises it to the full duration,
    // so the whole video is the starting range.
    private var mMaxMute = 0L
    // Start of the mute range in milliseconds; it stays 0 until the timeline's start handle moves.
    private var mMinMute = 0L
    var mWidthItem = 0
    var mListImage: ArrayList<Bitmap> = arrayListOf()

    // onSaveSuccess is reached from two places: two seconds after a successful render, and from
    // saveClick when the output file already exists.
    interface IRemoveAudioVideoInterface {
        fun onSaveSuccess()
    }

    abstract fun loadAds()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The save button starts hidden; afterCheckTrackAudio can also disable it when the video
        // has no audio track.
        showHideButtonSave(false)
        initList()
    }

    override fun getLayoutChild(): View {
        return LayoutInflater.from(this)
            .inflate(R.layout.remove_audio_video_children_layout, null, false)
    }

    override fun afterCheckTrackAudio() {
        if (!hasAudio) {
            disabledView()
        }
    }

    override fun afterInitPlayer() {
        initView()
        loadAds()
    }

    private fun disabledView() {
        enabledBtnSave(false)
        Toast.makeText(this, getString(R.string.txt_video_no_audio), Toast.LENGTH_LONG).show()
    }

    private fun initView() {
        initDialogRender()
        removeAudioVideoBtn.setOnCustomTouchViewScaleNotOther(object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                pausePlayer()
                if (hasAudio) {
                    // The range must span at least one whole second, because the integer division
                    // drops the remainder: 500 ms to 1400 ms gives 900 / 1000 = 0, so a toast is
                    // shown instead.
                    if ((mMaxMute - mMinMute) / 1000 > 0L) {
                        showDialogRender()
                        muteAudio(mPathIn, mPathTemp, mPathOut)
                    } else {
                        Toast.makeText(
                            this@RemoveAudioVideoActivity,
                            getString(R.string.tools_video_error_mute_audio),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@RemoveAudioVideoActivity,
                        getString(R.string.txt_video_no_audio),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
    }

    override fun onProgressPlayerUpdate(position: Long) {
        super.onProgressPlayerUpdate(position)
        val start = mMinMute
        val end = mMaxMute
        // The range is inclusive at both ends. The audio listener is detached while muted and
        // re-attached with mCurrentVolume once the position leaves the range.
        if (position in start..end) {
            mSimpleExoPlayer?.removeAudioListener(audioListener)
            mSimpleExoPlayer?.volume = 0F
        } else {
            mSimpleExoPlayer?.addAudioListener(audioListener)
            mSimpleExoPlayer?.volume = mCurrentVolume
        }
    }

    fun muteAudio(pathIn: String, pathTemp: String, pathOut: String) {
        // The work runs off the UI thread, so every dialog update inside is posted back with
        // runOnUiThread.
        object : Thread() {
            override fun run() {
                try {
                    ToolsVideoUtils.calculatorSizeScale(this@RemoveAudioVideoActivity,
                        pathIn,
                        { realSizeWidth, scaleWidthVideo, scaleHeightVideo ->
                            if (scaleWidthVideo != realSizeWidth) {
                                // The rescale output goes to pathTemp, and its progress fills only
                                // the first mProcessStep1 percent of the dialog. For example, with
                                // a step of 50, a composer progress of 40 shows as 40 * 50 / 100 =
                                // 20.
                                videoScaleWidthMp4Composer(pathIn = pathIn,
                                    pathOut = pathTemp,
                                    scaleWidthVideo = scaleWidthVideo,
                                    scaleHeightVideo = scaleHeightVideo,
                                    onProcess = { percent ->
                                        val processPercent =
                                            (percent * mProcessStep1 / 100).toInt()
                                        runOnUiThread {
                                            mDialogRender?.setProgress(
                                                processPercent
                                            )
                                        }
                                    },
                                    onSuccess = { pathScaled ->
                                        runFFMPEG(pathScaled, pathOut)
                                    },
                                    onCanceled = {
                                        runFFMPEG(pathIn, pathOut)
                                    },
                                    onFailed = {
                                        runFFMPEG(pathIn, pathOut)
                                    })
                            } else {
                                runFFMPEG(pathIn, pathOut)
                            }
                        },
                        {
                            // This is the error branch of the size calculation, and it ends the
                            // job.
                            errorFFMPEG()
                        })
                } catch (e: Exception) {
                    errorFFMPEG()
                }

            }
        }.start()
    }

    private fun videoScaleWidthMp4Composer(
        pathIn: String,
        pathOut: String,
        scaleWidthVideo: Int,
        scaleHeightVideo: Int,
        onProcess: ((Int) -> Unit),
        onSuccess: (String) -> Unit,
        onCanceled: () -> Unit,
        onFailed: () -> Unit
    ) {
        try {
            // mIsRunningMp4 is reset to false on every terminal path below, including an exception
            // thrown while building or starting the composer.
            mIsRunningMp4 = true

            mMp4Composer = null
            mMp4Composer = Mp4Composer(pathIn, pathOut)
                .size(scaleWidthVideo, scaleHeightVideo)
                .listener(object : Mp4Composer.Listener {

                    /**
                     * progress 0 - 1
                     */
                    override fun onProgress(progress: Double) {
                        // The composer reports a fraction from 0 to 1, which is turned into a
                        // whole percent here; for example, 0.37 becomes 37.
                        onProcess((progress * 100).toInt())
                    }

                    override fun onCompleted() {
                        mIsRunningMp4 = false
                        onSuccess(pathOut)
                    }

                    override fun onCanceled() {
                        mIsRunningMp4 = false
                        onCanceled()
                    }

                    override fun onFailed(exception: java.lang.Exception) {
                        mIsRunningMp4 = false
                        onFailed()
                    }
                })
                .start()
        } catch (e: Exception) {
            mIsRunningMp4 = false
            onFailed()
        }
    }

    private fun runFFMPEG(pathInput: String, pathOutPut: String) {
        // Statistics are reset here and again inside the emitter, so the progress callback does
        // not see figures from an earlier run.
        Config.resetStatistics()
        val rx = BaseRx()
        rx.observableCreate<String>({
            Config.resetStatistics()
            val totalTime = mDurationVideo * 1000
            // This global FFmpeg callback maps output time onto the rest of the dialog after the
            // rescale share. With mProcessStep1 at 50 and statistics at half of totalTime, it
            // gives 50 + 0.5 * 50 = 75. When the step is 100, the full formula scales by the step
            // alone.
            Config.enableStatisticsCallback { statistics ->
                var percentage = if (mProcessStep1 == 100F) {
                    statistics.time / totalTime * mProcessStep1
                } else {
                    mProcessStep1 + statistics.time / totalTime * (100F - mProcessStep1)
                }.toInt()
                runOnUiThread {
                    // The value is capped so that statistics running past the expected duration
                    // never push the dialog beyond 100.
                    if (percentage > 100) {
                        percentage = 100
                    }
                    mDialogRender?.setProgress(percentage)
                }
            }

            // The millisecond bounds are truncated to whole seconds. For example, 1500 ms to 4900
            // ms becomes 1 to 4, so the filter silences 1 s to 4 s.
            muteMp3(pathInput,
                pathOutPut,
                (mMinMute / 1000).toInt(),
                (mMaxMute / 1000).toInt()) {
                // The emitter is completed only on FFmpeg success; muteMp3 itself routes cancel
                // and failure to errorFFMPEG.
                it.onNext("")
                it.onComplete()
            }
        }, {
            runOnUiThread {
                mDialogRender?.setProgress(100)

                // The dialog stays at 100 for 2000 ms before it is dismissed and onSaveSuccess is
                // called.
                Handler(Looper.getMainLooper()).postDelayed({
                    dismissRender()
                    // save
                    callBack?.onSaveSuccess()
                }, 2000)
            }
        }, {
            errorFFMPEG()
        })
    }

    // The filter turns the volume to 0 only while the timeline expression between(t,min,max)
    // holds, so audio outside that window is left at its level.
    fun muteMp3(
        pathFileInputMp3: String,
        pathFileOutputMp3: String,
        min: Int,
        max: Int,
        onDone: () -> Unit
    ) {
        // -c:v copy keeps the video stream without re-encoding
        val cmdRemoveMusic = arrayOf(
            "-i", pathFileInputMp3,
            "-af", "volume=enable='between(t,$min,$max)':volume=0",
            "-q:v", "2",
            "-c:v", "copy",
            pathFileOutputMp3
        )

        Log.i("RemoveAudioVideoActivity", "muteMp3 cmdRemoveMusic = ${cmdRemoveMusic.joinToString(" ")}")

        // executeAsync returns at once and stores the execution id in mFFMPEGExecutionId; the
        // result arrives later in the callback with one of the return codes.
        mFFMPEGExecutionId = FFmpeg.executeAsync(cmdRemoveMusic) { executionId, returnCode ->
            when (returnCode) {
                RETURN_CODE_SUCCESS -> {
                    Log.i("RemoveAudioVideoActivity", "muteMp3 to video done")
                    onDone()
                }
                // A cancelled run is treated as an error, just like any other non-success code.
                RETURN_CODE_CANCEL -> {
                    Log.i("RemoveAudioVideoActivity", "muteMp3 music cancel")
                    errorFFMPEG()
                }
                else -> {
                    Log.e(
                        "RemoveAudioVideoActivity",
                        String.format("fadeInMp3 fail returnCode=%d.", returnCode)
                    )
                    errorFFMPEG()
                }
            }
        }
    }


    override fun setupPlayerDone() {
        super.setupPlayerDone()
        // The timeline gets the duration as whole seconds, while mMaxMute keeps it in
        // milliseconds.
        removeAudioCustomTimeLineImageTrimView.setDuration(mDurationVideo.toInt())
        mMaxMute = (mDurationVideo * 1000).toLong()
        removeAudioCustomTimeLineImageTrimView.setOnSetTimeOfStickerListener(object :
            CustomTimeLineImageTrimView.OnSetTimeOfStickerListener {
            // Moving the start handle also seeks the player to the new start, so the preview
            // begins inside the muted range.
            override fun onChangeStart(seconds: Float) {
                pausePlayer()

                mMinMute = (seconds * 1000).toLong()
                mCurrentVideo = mMinMute
                mSimpleExoPlayer?.seekTo(mCurrentVideo)

                setTotalDuration()
            }

            // Moving the end handle does not seek; it only resets mCurrentVideo to the current
            // start.
            override fun onChangeEnd(seconds: Float) {
                pausePlayer()

                mMaxMute = (seconds * 1000).toLong()
                mCurrentVideo = mMinMute

                setTotalDuration()
            }
        })

        // Thumbnails arrive asynchronously. The callback refills the same list object that was
        // given to the adapter, then notifies the adapter and hides the loading view.
        ToolsVideoUtils.setImageBitmaps(this,
            Uri.parse(mPathIn),
            mDurationVideo,
            mWidthItem) { list ->
            mListImage.clear()
            mListImage.addAll(list)
            mImageForTrimAdapter?.notifyDataSetChanged()
            removeAudioLayoutLoading.visibility = View.GONE
        }
    }

    private fun initList() {
        // The item width computed here is later passed to thumbnail extraction in setupPlayerDone.
        mWidthItem =
            ToolsVideoUtils.getWidthItemTrimPhoto(this, 8, 76f)
        mImageForTrimAdapter = ImageForTrimAdapter(mListImage, mWidthItem)
        removeAudioRvImage.adapter = mImageForTrimAdapter
    }

    override fun saveClick() {
        // Nothing happens when the output file is missing; the callback fires only if mPathOut
        // exists.
        val fileOut = File(mPathOut)
        if (fileOut.exists()) {
            //Save
            callBack?.onSaveSuccess()
        }
    }

    private fun setTotalDuration() {
    }
}
