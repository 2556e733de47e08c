/*
 * A full-screen settings dialog for the home activity. onCreate inflates the layout and loads a
 * SettingModel from Hawk under "HAWK_SETTING", creating a new model if none is stored. It then
 * fills the quality, image-count and save-folder labels, hides the premium row for VIP users,
 * sizes the premium banner and asks the host for ads. onClick gives each row a scaling touch
 * listener. Some rows forward straight to OnSettingInterface, while quality, image count and save
 * folder open child dialogs whose results update a label and rewrite the whole cached model to
 * Hawk. Set the callback before the first show, since onCreate's ad request is skipped when it is
 * null.
 */
package g3.videov2.module.uihome.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.orhanobut.hawk.Hawk
import com.zeugmasolutions.localehelper.Locales
import com.zeugmasolutions.localehelper.currentLocale

import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.appinterface.OnSettingInterface
import g3.videov2.module.uihome.entities.SettingModel
import g3.videov2.module.uihome.utils.UiHomeAppUtils
import g3.videov2.module.uihome.utils.UtilDialog

import java.util.Locale

/**
 * The theme makes the dialog full screen without a title bar, and mIsVip only decides whether the
 * premium row stays visible.
 */
class SettingDialog(
    private val mActivity: UiHomeActivity,
    private val mIsVip : Boolean
) : Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    /**
     * Every use goes through a safe call, so while this is null, forwarding rows do nothing and
     * only the model-editing rows have an effect.
     */
    var mOnSettingInterface: OnSettingInterface? = null
    /**
     * Null until onCreate runs. After that it is the single in-memory copy that each child-dialog
     * callback changes and writes back whole, so edits to quality, count and folder build on each
     * other instead of replacing one another.
     */
    private var mSettingModel: SettingModel? = null
    /**
     * Assigned in onCreate from the layout, so reading it before the dialog is first shown throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSettingLayoutAds: LinearLayout

    fun setOnSettingInterface(callback: OnSettingInterface) {
        this.mOnSettingInterface = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilDialog.setBackGroundTras(this)
        this.setCancelable(true)
        setContentView(R.layout.setting_main_activity)
        // Must follow setContentView, because findViewById searches the inflated layout.
        mSettingLayoutAds = findViewById(R.id.uiSettingLayoutAds)

        // Hawk has to be built before the get here and before the puts in the click callbacks.
        Hawk.init(mActivity).build()
        // A missing key yields a fresh SettingModel built from the activity. That default is not
        // stored until one of the rows changes a value.
        mSettingModel = Hawk.get("HAWK_SETTING", SettingModel(mActivity))

        findViewById<TextView>(R.id.uiSettingTvEffectSelect).text = mSettingModel?.mQualityText
        // The safe call sits before toString, so a null model would display the text "null" rather
        // than throw.
        findViewById<TextView>(R.id.uiSettingTvNumberOfImage).text = mSettingModel?.mTotalImage.toString()
        // Only a stored path replaces the label, so without one the layout's own text stays.
        if (mSettingModel?.mPathSave != null) {
            findViewById<TextView>(R.id.uiSettingTvSaveFolder).text = mSettingModel?.mPathSave ?: null
        }

        /**
         * Kiểm tra nút getpremium có hiện hay không
         */
        if (mIsVip) {
            // GONE also removes the row's space, and its listener, though still attached, can no
            // longer be tapped.
            findViewById<RelativeLayout>(R.id.uiSettingLayoutGetPremium).visibility = View.GONE
        }
        checkTextLanguage()
        onClick()

        val widthBanner = (UiHomeAppUtils().getScreenWidth(mActivity) - UiHomeAppUtils().dpToPx(
            40f,
            mActivity
        )).toInt()
        // The banner is the screen width minus 40dp, with height at 0.1875 of that width (a 16:3
        // ratio). For example, a 1080px screen at density 2.75 loses 110px, giving 970 by 181
        // after truncation.
        UiHomeAppUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.uiSettingImgVipPremium),
            widthBanner,
            ((widthBanner) * 0.1875).toInt()
        )

        //Qc
        mOnSettingInterface?.onCallAds()
    }

    /**
     * Called from onCreate after setContentView, since every lookup here needs the inflated views.
     * Each listener reads mSettingModel and mOnSettingInterface when tapped, not when registered.
     */
    private fun onClick() {

        /**
         * Mở ngôn ngữ
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(findViewById(R.id.uiSettingLayoutLanguage),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // A fragment dialog shown through the activity's support fragment manager; its
                    // choice is only passed on to the host, and this dialog's language label is
                    // not changed here.
                    val dialog = LanguageDiaLog()
                    dialog.setCallbackLanguage(object : LanguageDiaLog.BottomSheetListener {
                        override fun onLanguage(isLanguageVn: Boolean) {
                            mOnSettingInterface?.onChangeLanguage(isLanguageVn)
                        }
                    })
                    dialog.show(mActivity.supportFragmentManager, "language")
                }
            })


        /**
         * Gui phan hoi
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSettingLayoutSendFeedback),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnSettingInterface?.onClickFeedBack()
                }
            })

        /**
         * Chia se ung dung
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSettingLayoutShareApp),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnSettingInterface?.onClickShareApp()
                }
            })

        /**
         * Mo giao dien thay doi vi tri luu
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSettingLayoutSaveLocation),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    val dialog = ListFolderSaveDialog(mActivity)
                    dialog.setCallbackListFolderSaveListener(object :
                        ListFolderSaveDialog.ListFolderSaveListener {
                        // pathFolder is the text shown to the user, while hawkPathSave is the
                        // value stored in the model and passed to the host.
                        override fun onListFolder(pathFolder: String, hawkPathSave: String) {
                            findViewById<TextView>(R.id.uiSettingTvSaveFolder).text = pathFolder
                            // With a null model the label still changes but nothing is saved; the
                            // host callback below runs either way.
                            mSettingModel?.apply {
                                mPathSave = hawkPathSave
                                Hawk.put("HAWK_SETTING", mSettingModel)
                            }
                            mOnSettingInterface?.onClickSaveInFolder(hawkPathSave)
                        }
                    })
                    dialog.show()
                }
            })

        /**
         * Mở chính sách
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSettingPrivatePolicy),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnSettingInterface?.onClickPolicy()
                }
            })

        /**
         * Tìm kiếm bản cập nhật
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSettingLayoutCheckForUpdate),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnSettingInterface?.onClickCheckUpdate()
                }
            })

        /**
         * Mở fb
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSettingLayoutFollowFaceBoook),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnSettingInterface?.onClickFollowFaceBook()
                }
            })

        /**
         * Khoi phuc la hiem
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSettingLayoutRestore),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    mOnSettingInterface?.onClickRestore()
                }
            })

        /**
         * Chon anh huong esffect
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSettingLayoutQualityEffect),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    val dialog = QualityEffectDiaLog()
                    dialog.setCallbackQualityEffect(object : QualityEffectDiaLog.QualityEffectListener {
                        // Both the title and the numeric value are saved, so onCreate can restore
                        // the label from mQualityText without mapping the value back to text.
                        override fun onQualityEffect(title: String, value: Int) {
                            findViewById<TextView>(R.id.uiSettingTvEffectSelect).text = title
                            mSettingModel?.apply {
                                mQuality = value
                                mQualityText = title
                                Hawk.put("HAWK_SETTING", mSettingModel)
                            }
                        }
                    })
                    dialog.show(mActivity.supportFragmentManager, "qualityeffect")
                }
            })

        /**
         * chon so luong anh
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSetingLayoutNumberOfImage),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    val dialog = NumberOfImageSizeDiaLog()
                    dialog.setCallbackNumBerOfImage(object : NumberOfImageSizeDiaLog.NumberOfImageListener {
                        override fun onNumberOfImage(value: Int) {
                            // The chosen count is shown as plain decimal text, matching how
                            // onCreate fills this label from mTotalImage.
                            findViewById<TextView>(R.id.uiSettingTvNumberOfImage).text = "${value}"
                            mSettingModel?.apply {
                                mTotalImage = value
                                Hawk.put("HAWK_SETTING", mSettingModel)
                            }
                        }
                    })
                    // Each tap creates a new fragment under the same tag, "numberofimage".
                    dialog.show(mActivity.supportFragmentManager, "numberofimage")
                }
            })

        /**
         * Back
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSettingImgBack),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // Closing only dismisses the dialog. Settings were already written to Hawk at
                    // each change, so nothing is lost here.
                    dismiss()
                }
            })

        /**
         * Premium
         */
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.uiSettingLayoutGetPremium),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    // The host's premium callback runs at once, and the dialog closes 200 ms later
                    // on the main thread.
                    Handler(Looper.getMainLooper()).postDelayed({
                        dismiss()
                    }, 200)
                    mOnSettingInterface?.onPremiumClick()
                }
            })
    }


    /**
     * Reads the locale the localehelper library reports as current for the host activity.
     */
    private fun checkTextLanguage() {
        setTextLanguage(mActivity.currentLocale)
    }


    /**
     * iếu có tiếng việt thì hiện tiếng việt
     * Ngược lại hiện tiếng anh
     */
    private fun setTextLanguage(locale: Locale?) {
        // Locale equality compares the whole locale, so any other value, including null or a
        // Vietnamese locale whose country or variant differs from Locales.Vietnamese, shows the
        // English label.
        if (locale == Locales.Vietnamese) {
            findViewById<TextView>(R.id.uiSettingTvLanguage).text =
                mActivity.getString(R.string.setting_string_vietnam)
        } else {
            findViewById<TextView>(R.id.uiSettingTvLanguage).text =
                mActivity.getString(R.string.setting_string_english)
        }
    }
}
