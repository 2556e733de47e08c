/*
 * Runs the screen shown after a video or set of photos is saved, and connects the base save-done
 * screen's callbacks to sharing, popups and a chain of editing tools. The companion starters put a
 * video path or a photo list into the Intent, together with a call-from code. When the user taps a
 * tool, the tool is stored in mTypeToolVideoSelected and a picker opens with request 4001. The
 * picked paths launch the matching tool activity with request 5001. A successful tool result opens
 * a new instance of this screen for the new output, so the cycle can repeat. onCreate assigns
 * mPopupVip and the two listener fields inherited from SaveDoneActivityV2.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.R
import g3.videoeditor.popup.PopupBackSaveDone
import g3.videoeditor.popup.PopupConfirmGoOut
import g3.videoeditor.popup.PopupRate
import g3.videoeditor.popup.PopupVip
import g3.videoeditor.util.AppUtil
import g3.videov2.direct.activity.DirectPickVideoActivity
import g3.videov2.direct.activity.DirectUiHomeActivity
import g3.videov2.direct.activity.DirectUiHomeActivity.TypeToolVideo
import g3.videov2.direct.activity.tool.DirectAdjustmentVideoActivity
import g3.videov2.direct.activity.tool.DirectConvertVideoToGifActivity
import g3.videov2.direct.activity.tool.DirectConvertVideoToMp3Activity
import g3.videov2.direct.activity.tool.DirectCropVideoActivity
import g3.videov2.direct.activity.tool.DirectFASVideoActivity
import g3.videov2.direct.activity.tool.DirectFilterVideoActivity
import g3.videov2.direct.activity.tool.DirectFormatVideoActivity
import g3.videov2.direct.activity.tool.DirectMergeVideoActivity
import g3.videov2.direct.activity.tool.DirectRemoveAudioVideoActivity
import g3.videov2.direct.activity.tool.DirectReplaceAudioVideoActivity
import g3.videov2.direct.activity.tool.DirectReverseVideoActivity
import g3.videov2.direct.activity.tool.DirectRotateVideoActivity
import g3.videov2.direct.activity.tool.DirectSnapVideoActivity
import g3.videov2.direct.activity.tool.DirectTrimmerActivity
import g3.videov2.module.uihome.activity.SaveDoneActivityV2
import g3.videov2.module.uihome.appinterface.OnHomeListener
import g3.videov2.module.uihome.appinterface.OnSaveDoneInterface

/**
 * Extends SaveDoneActivityV2, which supplies the layout, mOnSaveDoneInterface, mOnHomeListener and
 * the CALL_FROM constants used here.
 */
class DirectSaveDoneActivity : SaveDoneActivityV2() {

    companion object {

        /**
         * CallFrom
         * 1: from main Editor
         * 2: from menu tool
         */

        fun startActivitySaveDoneFromMainEditor(activity: Activity, pathVideo: String) {
            // Both public video starters go through startActivitySaveDone and differ only in the
            // call-from code they pass.
            startActivitySaveDone(activity, pathVideo, CALL_FROM_MAIN_EDITOR)
        }

        fun startActivitySaveDoneFromMenu(activity: Activity, pathVideo: String) {
            startActivitySaveDone(activity, pathVideo, CALL_FROM_MENU)
        }

        /**
         * The extra keys written here form the contract with whatever reads this screen's Intent,
         * so renaming one on only one side breaks the hand-off.
         */
        private fun startActivitySaveDone(activity: Activity, pathVideo: String, callFrom: Int) {
            val intent = Intent(
                activity,
                DirectSaveDoneActivity::class.java
            )
            intent.putExtra("KEY_PATH_VIDEO", pathVideo)
            intent.putExtra("KEY_CALL_FROM", callFrom)
            activity.startActivity(intent)
        }

        /**
         * The caller supplies callFrom directly here. The list goes under KEY_PATH_PHOTO instead
         * of KEY_PATH_VIDEO, so a single Intent carries either photos or a video.
         */
        fun startActivitySaveDoneWithPhoto(activity: Activity, listPhoto: ArrayList<String>,
                                           callFrom: Int) {
            val intent = Intent(
                activity,
                DirectSaveDoneActivity::class.java
            )
            intent.putStringArrayListExtra("KEY_PATH_PHOTO", listPhoto)
            intent.putExtra("KEY_CALL_FROM", callFrom)
            activity.startActivity(intent)
        }
    }

    /**
     * Created in onCreate; onClickBtnVip calls it through ?., so a tap before creation does
     * nothing.
     */
    var mPopupVip: PopupVip? = null
    /**
     * Holds the tool tapped on the home listener until the picker returns, because startToolVideo
     * reads it to choose the target activity; it defaults to TRIMMER.
     */
    var mTypeToolVideoSelected = TypeToolVideo.TRIMMER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPopupVip = PopupVip(this, this)
        // Assigns mOnHomeListener, the tool-button callbacks; mOnSaveDoneInterface is assigned
        // just below.
        listenerTool()
        mOnSaveDoneInterface = object : OnSaveDoneInterface {
            override fun onClickHome() {
                clickHome()
            }

            // Calls super first, then returns home with KEY_SELECT_TEMPLATE set to true instead of
            // the false that plain onClickHome passes.
            override fun onClickTemplateTrending() {
                super.onClickTemplateTrending()
                clickHome(true)
            }

            // The listener returned by goOutRateUs is not run directly; it is handed to a
            // confirmation popup, which must be shown first.
            override fun onClickBtnRateUs() {
                super.onClickBtnRateUs()
                val popupConfirm = PopupConfirmGoOut(
                    this@DirectSaveDoneActivity,
                    goOutRateUs(this@DirectSaveDoneActivity)
                )
                popupConfirm.show()
            }

            override fun onClickBtnVip() {
                super.onClickBtnVip()
                mPopupVip?.show()
            }

            // Each share callback passes the saved file's path unchanged to the matching AppUtil
            // helper, one per share target.
            override fun onClickShareFb(path: String) {
                AppUtil.shareFacebook(this@DirectSaveDoneActivity, path)
            }

            override fun onClickShareInstagram(path: String) {
                AppUtil.shareInstagram(this@DirectSaveDoneActivity, path)
            }

            override fun onClickShareTwitter(path: String) {
                AppUtil.shareTwitter(this@DirectSaveDoneActivity, path)
            }

            override fun onClickShareMessage(path: String) {
                AppUtil.shareFbMessages(this@DirectSaveDoneActivity, path)
            }

            override fun onClickSharePinterest(path: String) {
                AppUtil.sharePinterest(this@DirectSaveDoneActivity, path)
            }

            override fun onClickShareMore(path: String) {
                AppUtil.shareMore(this@DirectSaveDoneActivity, path)
            }

            override fun onShowPopupBackSave() {
                // A new back popup and listener are built on each call, not kept in a field.
                val popupBackSaveDone = PopupBackSaveDone(this@DirectSaveDoneActivity)
                popupBackSaveDone.setOnPopupBackSaveDoneListener(backSaveDoneListener(this@DirectSaveDoneActivity))
                popupBackSaveDone.show()
            }
        }
        // findViewById finds the ad container only after content has been set, so this call must
        // stay after super.onCreate.
        InstanceConnectLibWithAds.loadAdsNative(
            R.layout.admob_native_ad_small_layout_save,
            findViewById<LinearLayout>(R.id.layoutAdsSaveDone),
            InstanceConnectLibWithAds.nativeSmall
        )
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, including earlier
     * save-done screens stacked by 5001 results, so the home screen starts alone. finish() also
     * closes this screen.
     */
    fun clickHome(isShowTemplate: Boolean = false) {
        val intent = Intent(this, DirectUiHomeActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("KEY_SELECT_TEMPLATE", isShowTemplate)
        startActivity(intent)
        finish()
    }

    /**
     * Shows the rate popup only when PopupRate.isShowPopupRate() returns true. The lambda given to
     * PopupRate opens a confirmation popup that wraps the listener from goOutPopupRate.
     */
    override fun showPopupRate() {
        if (PopupRate.isShowPopupRate()) {
            val popupRate = PopupRate(this, {
                val popupConfirmGoOut =
                    PopupConfirmGoOut(this@DirectSaveDoneActivity, goOutPopupRate(this@DirectSaveDoneActivity))
                popupConfirmGoOut.show()
            })
            popupRate.show()
        }
    }

    /**
     * Maps each tool button to one TypeToolVideo value and routes it through pickVideoWithTool,
     * which stores the choice before the picker opens.
     */
    fun listenerTool() {
        mOnHomeListener = object : OnHomeListener {
            override fun onClickBtnResizeVideo() {
            }

            override fun onClickBtnTrimmer() {
                pickVideoWithTool(TypeToolVideo.TRIMMER)
            }

            override fun onClickBtnJoiner() {
                pickVideoWithTool(TypeToolVideo.JOINER)
            }

            override fun onClickBtnVideoMp3() {
                pickVideoWithTool(TypeToolVideo.VIDEO_TO_MP3)
            }

            override fun onClickBtnCropVideo() {
                pickVideoWithTool(TypeToolVideo.CROP_VIDEO)
            }

            override fun onClickBtnFilterVideo() {
                pickVideoWithTool(TypeToolVideo.FILTER_VIDEO)
            }

            override fun onClickBtnRotateVideo() {
                pickVideoWithTool(TypeToolVideo.ROTATE_VIDEO)
            }

            override fun onClickBtnAddAudio() {
                pickVideoWithTool(TypeToolVideo.ADD_AUDIO)
            }

            override fun onClickBtnAdjustVideo() {
                pickVideoWithTool(TypeToolVideo.ADJUST_VIDEO)
            }

            override fun onClickBtnFormatVideo() {
                pickVideoWithTool(TypeToolVideo.FORMAT_VIDEO)
            }

            override fun onClickBtnReverseVideo() {
                pickVideoWithTool(TypeToolVideo.REVERSE_VIDEO)
            }

            override fun onClickBtnVideoToGif() {
                pickVideoWithTool(TypeToolVideo.VIDEO_TO_GIF)
            }

            override fun onClickBtnFastAndSlow() {
                pickVideoWithTool(TypeToolVideo.FAST_AND_SLOW_VIDEO)
            }

            override fun onClickBtnSnapVideo() {
                pickVideoWithTool(TypeToolVideo.SNAP_VIDEO)
            }

            override fun onClickBtnRemoveAudioVideo() {
                pickVideoWithTool(TypeToolVideo.REMOVE_AUDIO_VIDEO)
            }
        }
    }

    /**
     * The tool must be stored before pickVideo, because the picker result only carries paths.
     * JOINER sends 2 as KEY_SELECT_TO_VIDEO, and every other tool sends 1.
     */
    private fun pickVideoWithTool(typeTool: TypeToolVideo) {
        mTypeToolVideoSelected = typeTool
        if (typeTool == TypeToolVideo.JOINER) {
            pickVideo(2)
        } else {
            pickVideo(1)
        }
    }

    private fun pickVideo(typeChooseVideo: Int) {
        val intent = Intent(this, DirectPickVideoActivity::class.java)
        intent.putExtra("KEY_SELECT_TO_VIDEO", typeChooseVideo)
        // Request code 4001 marks a picker result in onActivityResult; tool activities return
        // under 5001.
        startActivityForResult(intent, 4001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results whose code is not RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                4001 -> {
                    try {
                        // The picked paths come back under the same key name that pickVideo used
                        // to send its mode number.
                        val listVideo: ArrayList<String>? =
                            data?.extras?.getStringArrayList("KEY_SELECT_TO_VIDEO")
                        // A null or empty list starts nothing. Otherwise startToolVideo is passed
                        // as the callback to showInterstitialWithTime along with time30s, rather
                        // than being called directly.
                        if (listVideo != null && listVideo.isNotEmpty()) {
                            InstanceConnectLibWithAds.showInterstitialWithTime(
                                { startToolVideo(listVideo) },
                                InstanceConnectLibWithAds.time30s
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
                // Handles a finished tool. The video path is checked first, and if it is present
                // the method returns, so a result carrying both a path and a photo list opens only
                // the video screen. This screen is not finished and stays beneath the new one.
                5001 -> {
                    try {
                        val pathVideo: String? =
                            data?.extras?.getString("INTENT_SUCCESS_VIDEO_PATH")
                        if (pathVideo != null && pathVideo.isNotEmpty()) {
                            Log.e("TAG", " path video success = $pathVideo")
                            DirectSaveDoneActivity.startActivitySaveDoneFromMenu(this, pathVideo)
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Reached only when no non-empty video path was returned. A non-empty photo
                    // list opens a photo save-done screen marked CALL_FROM_MENU.
                    try {
                        val listPathPhoto =
                            data?.extras?.getStringArrayList("INTENT_SUCCESS_PHOTOS_PATH")
                        if (listPathPhoto != null && listPathPhoto.isNotEmpty()) {
                            DirectSaveDoneActivity.startActivitySaveDoneWithPhoto(
                                this,
                                listPathPhoto,
                                CALL_FROM_MENU
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * The when expression must cover every TypeToolVideo value, so adding a constant to that enum
     * requires adding a branch here before the code compiles.
     */
    private fun startToolVideo(arrayPath: ArrayList<String>) {
        val intent = when (mTypeToolVideoSelected) {
            TypeToolVideo.TRIMMER -> Intent(this, DirectTrimmerActivity::class.java)
            TypeToolVideo.JOINER -> Intent(this, DirectMergeVideoActivity::class.java)
            TypeToolVideo.VIDEO_TO_MP3 -> Intent(
                this,
                DirectConvertVideoToMp3Activity::class.java
            )
            TypeToolVideo.CROP_VIDEO -> Intent(this, DirectCropVideoActivity::class.java)
            TypeToolVideo.FILTER_VIDEO -> Intent(this, DirectFilterVideoActivity::class.java)
            TypeToolVideo.ROTATE_VIDEO -> Intent(this, DirectRotateVideoActivity::class.java)
            TypeToolVideo.ADD_AUDIO -> Intent(this, DirectReplaceAudioVideoActivity::class.java)
            TypeToolVideo.ADJUST_VIDEO -> Intent(this, DirectAdjustmentVideoActivity::class.java)
            TypeToolVideo.FORMAT_VIDEO -> Intent(this, DirectFormatVideoActivity::class.java)
            TypeToolVideo.REVERSE_VIDEO -> Intent(this, DirectReverseVideoActivity::class.java)
            TypeToolVideo.VIDEO_TO_GIF -> Intent(
                this,
                DirectConvertVideoToGifActivity::class.java
            )
            TypeToolVideo.FAST_AND_SLOW_VIDEO -> Intent(this, DirectFASVideoActivity::class.java)
            TypeToolVideo.SNAP_VIDEO -> Intent(this, DirectSnapVideoActivity::class.java)
            TypeToolVideo.RESIZE_VIDEO -> Intent(
                this,
                DirectSnapVideoActivity::class.java
            )
            TypeToolVideo.REMOVE_AUDIO_VIDEO -> Intent(
                this,
                DirectRemoveAudioVideoActivity::class.java
            )
        }
        // JOINER receives the whole list under INTENT_LIST_VIDEO_PATH. Every other tool receives
        // only arrayPath[0] under INTENT_VIDEO_PATH, so a picker returning [a, b] for TRIMMER
        // passes only a. The index is safe because the 4001 branch calls this method only with a
        // non-empty list.
        if (mTypeToolVideoSelected == TypeToolVideo.JOINER) {
            intent.putStringArrayListExtra("INTENT_LIST_VIDEO_PATH", arrayPath)
        } else {
            intent.putExtra("INTENT_VIDEO_PATH", arrayPath[0])
        }
        // Request code 5001 sends the tool's output back through the second branch of
        // onActivityResult.
        startActivityForResult(intent, 5001)
    }
}
