/*
 * Bottom sheet that lets the user choose between Vietnamese and English. Once its view exists, it
 * checks the radio button that matches the current locale's country and wires the close and apply
 * buttons. Apply dismisses the sheet and tells the registered BottomSheetListener whether
 * Vietnamese is checked. setCallbackLanguage must be called before apply is tapped, or the choice
 * is dropped without notice. The callback is a plain field, so a recreated fragment starts without
 * it.
 */
package g3.videov2.module.uihome.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zeugmasolutions.localehelper.currentLocale
import com.zeugmasolutions.localehelper.Locales

import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R

class LanguageDiaLog : BottomSheetDialogFragment() {

    /**
     * This stays null until setCallbackLanguage is called, and while it is null the ?. calls in
     * the apply handler report nothing.
     */
    private var callback: BottomSheetListener? = null

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.setting_dialog_language, container, false)
    }

    /**
     * Wiring happens here and not in onCreateView, because listener calls requireView, which
     * throws until onCreateView has returned a view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listener(requireActivity())
    }


    /**
     * Dùng để nhận sự kiện click
     */
    private fun listener(context: Activity) {
        val locale = context.currentLocale
        // Only the country is compared, so a locale whose country matches the Vietnamese one
        // checks Vietnamese, and every other locale falls through to English.
        if (locale.country == Locales.Vietnamese.country) {
            requireView().findViewById<RadioButton>(R.id.uiSettingLanguageRbVn).isChecked = true
        } else {
            requireView().findViewById<RadioButton>(R.id.uiSettingLanguageRbEnglish).isChecked =
                true
        }

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            requireView().findViewById(R.id.uiSettingLanguageImgClose),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    dismiss()
                }
            }
        )

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            requireView().findViewById(R.id.uiSettingLanguageImgApply),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    dismiss()
                    // Only the Vietnamese button is read, so any other state, even one with
                    // neither button checked, reports false.
                    if (requireView().findViewById<RadioButton>(R.id.uiSettingLanguageRbVn).isChecked) {
                        callback?.onLanguage(true)
                    } else {
                        callback?.onLanguage(false)
                    }
                }
            }
        )
    }

    /**
     * Callback khi chọn ngôn ngữ
     */
    interface BottomSheetListener {
        fun onLanguage(isLanguageVn: Boolean)
    }

    /**
     * Gán callback chọn ngôn ngữ
     */
    fun setCallbackLanguage(callback: BottomSheetListener) {
        // This replaces any earlier callback, so only the last one set receives the choice.
        this.callback = callback
    }
}
