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

/** Bottom sheet choosing the effect quality (0 low, 1 medium, 2 high). */
class QualityEffectDiaLog : BottomSheetDialogFragment() {
    private var callback: QualityEffectListener? = null

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.setting_dialog_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.settingOptionsTvTitle).setText(R.string.setting_quality_effect)
        val group = view.findViewById<RadioGroup>(R.id.settingOptionsGroup)
        val current = Hawk.get("HAWK_SETTING", SettingModel(requireContext())).mQuality
        val titles = resources.getStringArray(R.array.setting_quality_titles)
        titles.forEachIndexed { i, title ->
            group.addView(RadioButton(context).apply {
                id = View.generateViewId()
                text = title
                tag = i
                isChecked = i == current
            })
        }
        view.findViewById<View>(R.id.settingOptionsClose).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.settingOptionsApply).setOnClickListener {
            val checked = group.findViewById<RadioButton>(group.checkedRadioButtonId)
            if (checked != null) callback?.onQualityEffect(checked.text.toString(), checked.tag as Int)
            dismiss()
        }
    }

    interface QualityEffectListener {
        fun onQualityEffect(title: String, value: Int)
    }

    fun setCallbackQualityEffect(callback: QualityEffectListener) {
        this.callback = callback
    }
}
