/*
 * Subclasses supply three things: the option pairs, the stored value to preselect, and what apply
 * does. onViewCreated reads the SettingModel from Hawk and builds one radio button per option,
 * keeping the option's value in the button's tag. Apply hands the checked button's text and tag to
 * onApply, then dismisses the sheet.
 */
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

/** Bottom sheet of one setting: [options] as (text, value) radios, the stored value checked; apply reports the choice. */
abstract class SettingOptionsDiaLog(private val title: Int) : BottomSheetDialogFragment() {
    abstract fun options(): List<Pair<String, Int>>
    /**
     * Picks which field of the stored settings decides the preselected option.
     */
    abstract fun current(setting: SettingModel): Int
    abstract fun onApply(text: String, value: Int)

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.setting_dialog_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.settingOptionsTvTitle).setText(title)
        val group = view.findViewById<RadioGroup>(R.id.settingOptionsGroup)
        // When nothing is stored under "HAWK_SETTING", a fresh SettingModel supplies the defaults,
        // so quality 1 and 30 images are preselected.
        val current = current(Hawk.get("HAWK_SETTING", SettingModel(requireContext())))
        options().forEach { (text, value) ->
            group.addView(RadioButton(context).apply {
                // A generated id lets the RadioGroup track the checked button, which apply later
                // looks up by checkedRadioButtonId.
                id = View.generateViewId()
                this.text = text
                setTextColor(resources.getColor(R.color.home_text, null))
                // The value rides in the tag, so apply recovers it with a cast to Int.
                tag = value
                // If no option equals the stored value, no button starts checked.
                isChecked = value == current
            })
        }
        view.findViewById<View>(R.id.settingOptionsClose).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.settingOptionsApply).setOnClickListener {
            val checked = group.findViewById<RadioButton>(group.checkedRadioButtonId)
            // With nothing checked the id is View.NO_ID, findViewById returns null, and onApply is
            // skipped while the sheet still closes.
            if (checked != null) onApply(checked.text.toString(), checked.tag as Int)
            dismiss()
        }
    }
}
