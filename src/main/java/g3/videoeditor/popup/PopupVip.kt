/*
 * Shows a full-screen subscription offer dialog that sizes its header and trial button from the
 * screen width and wires the close, trial and privacy actions. On creation it starts billing. Once
 * billing is ready, it queries the product details and fills the price text on the UI thread,
 * turning the period code into a localized label. A billing failure shows a message and closes the
 * dialog. Each `show` call also logs an analytics event.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.utils.UiHomeAppUtils

import lib.myfirebase.MyFirebase

import mylibsutil.util.T
import mylibsutil.util.UtilDialog

class PopupVip(context: Context, internal val activity: Activity) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    lateinit var mPopupVipBgTop: ImageView
    lateinit var mBtnClosePopupVip: LinearLayout
    lateinit var mBtnTrialFree7Day: LinearLayout
    lateinit var mTxtPrivacy: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilDialog.setBackGroundTras(this)
        setCancelable(true)
        setContentView(R.layout.popup_vip)

        mPopupVipBgTop = findViewById(R.id.popupVipBgTop)
        mBtnClosePopupVip = findViewById(R.id.btnClosePopupVip)
        mBtnTrialFree7Day = findViewById(R.id.btnTrialFree7Day)
        mTxtPrivacy = findViewById(R.id.txtPrivacy)

        val displayMetrics = UiHomeAppUtils().getDisplayMetrics()
        // The content width is 89% of the screen width, so a 1080 px screen gives 961 px.
        val width = (displayMetrics.widthPixels * 0.89f).toInt()
        // The header keeps a 0.3125 height-to-width ratio, so a width of 961 gives a height of
        // 300.
        UiHomeAppUtils().resizeViewByPixel(
            mPopupVipBgTop,
            width,
            (width * 0.3125f).toInt()
        )
        // The trial button uses a 0.21875 ratio, so a width of 961 gives a height of 210.
        UiHomeAppUtils().resizeViewByPixel(
            mBtnTrialFree7Day,
            width,
            (width * 0.21875f).toInt()
        )

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mBtnClosePopupVip,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    dismiss()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mBtnTrialFree7Day,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // `inApp` is assigned only further down in `onCreate`, and the safe call skips
                    // billing while it is still null.
                    inApp?.launchBilling()
                }
            })

        mTxtPrivacy.setOnClickListener {
            // Confirming the prompt also dismisses this dialog.
            PopupConfirmGoOut(activity) {
                dismiss()
            }.show()
        }

        inApp = InApp()
        inApp?.init(activity,{
            inApp?.querySkuDetailsAsync({
                // The query callback may arrive off the main thread, so the view updates are
                // posted to the UI thread.
                activity.runOnUiThread{
                    // Only the first offer's first pricing phase supplies both the period and the
                    // price.
                    val billingPeriod = it.subscriptionOfferDetails!![0]
                        .pricingPhases.pricingPhaseList[0].billingPeriod
                    val periodText = convertTextSubscriptionPeriod(billingPeriod)
                    val formattedPrice = it.subscriptionOfferDetails!![0]
                        .pricingPhases.pricingPhaseList[0].formattedPrice
                    val txtPrice = findViewById<TextView>(R.id.txtPrice)
                    val s = activity.getString(R.string.only_2_00_after_trial_for_year)
                    // The string resource receives the formatted price first, then the period
                    // label.
                    txtPrice.text =  String.format(s, formattedPrice, periodText)
                }
            })
        },{
            T.show(R.string.message_connect_inapp_fail)
            dismiss()
        },{
            dismiss()
        })
    }

    /**
     * This stays null until `onCreate` creates and initialises the billing helper.
     */
    var inApp: InApp? = null

    override fun show() {
        super.show()
        MyFirebase.sendEvent(activity, "SHOW_POPUP_VIP")
    }

    /**
     * Maps the 3-day and 7-day trial codes to labels and returns an empty string for anything
     * else.
     */
    private fun convertTextFreeTrialPeriod(freeTrialPeriod: String): String {
        return if (freeTrialPeriod == "P3D")
            activity.getString(R.string.day3)
        else if (freeTrialPeriod == "P7D")
            activity.getString(R.string.day7)
        else ""
    }

    /*
     * P1Y	        1 year
     * P6M	        6 months
     * P3M	        3 months
     * P1M	        1 month
     * P1W	        1 week
     * */
    internal fun convertTextSubscriptionPeriod(subscriptionPeriod: String): String {
        // Codes not listed fall through to the empty result, so "P2W" gives "".
        when(subscriptionPeriod){
            "P1Y" -> return activity.getString(R.string.year1)
            "P6M" -> return activity.getString(R.string.month6)
            "P3M" -> return activity.getString(R.string.month3)
            "P1M" -> return activity.getString(R.string.month1)
            "P1W" -> return activity.getString(R.string.week1)
        }
        return ""
    }
}
