/*
 * Shows render progress in a full-screen dialog. setProgress can be called from any thread,
 * because each update is posted with runOnUiThread and written to a Lottie animation, a gradient
 * circular bar and a text label. The back button only opens a confirmation panel, whose OK reports
 * onBack to mOnRenderListener and whose Cancel hides it. showDialog asks
 * mOnLoadAdsInRenderListener to fill an empty ad container, then resets progress and the panel
 * before show().
 */
package g3.videov2.module.toolsvideo.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.github.florent37.viewanimator.ViewAnimator

import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.appinterface.OnLoadAdsInRenderListener
import g3.videov2.module.toolsvideo.appinterface.OnRenderListener
import g3.videov2.module.toolsvideo.customview.GradientCircularProgressBar
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils

class DialogRender(private val mAct: Activity) : Dialog(mAct, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    var mOnRenderListener: OnRenderListener? = null
    var mOnLoadAdsInRenderListener: OnLoadAdsInRenderListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    init {
        ToolsVideoUtils.setBgDialogTransparent(this)
        setContentView(R.layout.render_activity_main)
        // Opens the panel and slides it over 200 ms from the 200 dp offset that hideLayoutSure
        // sets up to its resting place.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.renderLayoutBack), object :
            OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                findViewById<View>(R.id.renderDialogSureLayoutRoot).visibility = View.VISIBLE
                ViewAnimator.animate(findViewById<LinearLayout>(R.id.renderDialogSureLayoutDialog))
                    .translationY(0f)
                    .duration(200)
                    .start()

            }
        })
        // OK reports back to the listener, if one is set, and closes the panel, while the dialog
        // itself stays showing.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.renderDialogSureBtnOk), object :
            OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                mOnRenderListener?.onBack()
                hideLayoutSure()
            }
        })
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.renderDialogSureBtnCancel), object :
            OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                hideLayoutSure()
            }
        })
        resetDialog()
        // The system back key cannot dismiss the dialog, so backing out goes through the
        // confirmation panel.
        setCancelable(false)
    }

    /**
     * The 200 dp downward offset is the start point the back-button animation slides from; without
     * it the panel would appear without sliding.
     */
    fun hideLayoutSure() {
        findViewById<View>(R.id.renderDialogSureLayoutRoot).visibility = View.GONE
        findViewById<LinearLayout>(R.id.renderDialogSureLayoutDialog).translationY =
            ToolsVideoUtils.dpToPx(200F, mAct)
    }

    fun setListener(callback: OnRenderListener) {
        mOnRenderListener = callback
    }

    fun setListenerLoadAds(callback: OnLoadAdsInRenderListener) {
        mOnLoadAdsInRenderListener = callback
    }

    fun setProgress(percent: Int) {
        setProgress(percent.toFloat())
    }

    /**
     * The two ifs are independent, so a value of 0 or below zeroes the views and then also runs
     * the under-100 branch, which leaves the hidden label at "0.0".
     */
    fun setProgress(percent: Float) {
        mAct.runOnUiThread {
            if (percent <= 0) {
                findViewById<TextView>(R.id.renderTvProgress).text = "0"
                findViewById<LottieAnimationView>(R.id.renderAnimationView).progress = (0f)
                findViewById<GradientCircularProgressBar>(R.id.renderAnimationView1).angle = 0f
                findViewById<TextView>(R.id.renderTvProgress).visibility = View.GONE
            } else findViewById<TextView>(R.id.renderTvProgress).visibility = View.VISIBLE
            // Example: 42.5 sets the Lottie progress and the bar angle to 0.425, caps the Lottie
            // max frame at 42 and shows "42.5"; 33.333332 shows "33.33".
            if (percent < 100) {
                findViewById<LottieAnimationView>(R.id.renderAnimationView).progress = (percent / 100f)
                findViewById<GradientCircularProgressBar>(R.id.renderAnimationView1).angle = percent / 100f
                findViewById<LottieAnimationView>(R.id.renderAnimationView).setMaxFrame(percent.toInt())
                // Shows at most the first five characters of the value
                findViewById<TextView>(R.id.renderTvProgress).text = String.format("%.5s", percent.toString())
                findViewById<TextView>(R.id.renderTvState).text = mAct.resources.getText(R.string.render_converting)

            } else {
                // Progress at or above 100 is held at 99
                findViewById<RelativeLayout>(R.id.renderLayoutBack).visibility = View.INVISIBLE
                hideLayoutSure()
                findViewById<LottieAnimationView>(R.id.renderAnimationView).progress = (99 / 100f)
                findViewById<LottieAnimationView>(R.id.renderAnimationView).setMaxFrame(99)
                findViewById<GradientCircularProgressBar>(R.id.renderAnimationView1).angle = 99 / 100f
                findViewById<TextView>(R.id.renderTvProgress).text = 99.toString()
                findViewById<TextView>(R.id.renderTvState).text = mAct.resources.getText(R.string.render_converting)

            }
        }
    }

    fun resetDialog() {
        mAct.runOnUiThread {
            findViewById<TextView>(R.id.renderTvProgress).text = "0"
            findViewById<LottieAnimationView>(R.id.renderAnimationView).progress = (0f)
            findViewById<GradientCircularProgressBar>(R.id.renderAnimationView1).angle = 0f
            // setProgress(0f) posts one more UI-thread update, which also hides the label.
            setProgress(0f)
        }
    }

    fun showDialog() {
        // Ads are requested only while the container has no children, so reopening the dialog
        // after an ad was added loads none.
        if (findViewById<LinearLayout>(R.id.renderLayoutAds).childCount <= 0) {
            mOnLoadAdsInRenderListener?.onLoadAds(findViewById(R.id.renderLayoutAds))
        }
        findViewById<RelativeLayout>(R.id.renderLayoutBack).visibility = View.VISIBLE
        // Reset, panel hide and show() run together on the UI thread, so the dialog opens at zero
        // with the panel closed.
        mAct.runOnUiThread {
            resetDialog()
            hideLayoutSure()
            show()
        }
    }

}
