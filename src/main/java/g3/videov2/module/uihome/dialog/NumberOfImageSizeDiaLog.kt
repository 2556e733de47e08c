package g3.videov2.module.uihome.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.orhanobut.hawk.Hawk
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.entities.SettingModel

/** Bottom sheet choosing how many photos the video maker may pick. */
class NumberOfImageSizeDiaLog : BottomSheetDialogFragment() {
    private var callback: NumberOfImageListener? = null

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.setting_dialog_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.settingOptionsTvTitle).setText(R.string.setting_number_of_image)
        val group = view.findViewById<RadioGroup>(R.id.settingOptionsGroup)
        val current = Hawk.get("HAWK_SETTING", SettingModel(requireContext())).mTotalImage
        resources.getIntArray(R.array.setting_number_of_images).forEach { n ->
            group.addView(RadioButton(context).apply {
                id = View.generateViewId()
                text = n.toString()
                tag = n
                isChecked = n == current
            })
        }
        view.findViewById<View>(R.id.settingOptionsClose).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.settingOptionsApply).setOnClickListener {
            val checked = group.findViewById<RadioButton>(group.checkedRadioButtonId)
            if (checked != null) callback?.onNumberOfImage(checked.tag as Int)
            dismiss()
        }
    }

    interface NumberOfImageListener {
        fun onNumberOfImage(value: Int)
    }

    fun setCallbackNumBerOfImage(callback: NumberOfImageListener) {
        this.callback = callback
    }
}
