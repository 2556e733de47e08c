/*
 * Drives the paragraph panel for whichever text sticker the sticker controller currently holds.
 * Seven buttons change alignment or flip four style flags on that sticker's data, an eighth runs
 * onApplyForAllTime, and two seek bars write letter and line spacing. Once the activity is ready,
 * the views are looked up, listeners are attached, and fillData copies the sticker's current
 * values into the controls. After that, each tap writes the data first, then repaints its own
 * control from the stored value, then asks the editor to redraw. The fragment is itself the
 * listener for every control, so taps and drags return to OnCustomClick or onProgressChanged,
 * which compare the view against the stored fields.
 */
package g3.version2.text.fragment

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity
import g3.videoeditor.customView.CustomViewMain
import g3.videoeditor.sticker.ControllerSticker
import g3.videoeditor.sticker.ItemSticker
import g3.videoeditor.util.AppUtil

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

/**
 * Paragraph panel for the selected text sticker: alignment, bold, italic, the two dash styles, and
 * letter and line spacing. It reaches the sticker controller through the editor it is attached to
 * and asks that editor for a redraw after each change; the system recreates it with no arguments.
 */
class TextParagraphFragment() : Fragment(),
    OnCustomClickListener, SeekBar.OnSeekBarChangeListener {

    // The editor passes itself; the panel then uses the activity it is attached to, that editor.
    constructor(@Suppress("UNUSED_PARAMETER") mainEditorActivity: MainEditorActivity) : this()

    /**
     * Looked up on every access rather than stored. requireActivity throws while the fragment is
     * detached, and the cast fails under any other host, so this is usable only while the fragment
     * is attached to the editor.
     */
    private val mainEditorActivity: MainEditorActivity
        get() = requireActivity() as MainEditorActivity

    /**
     * Taken from the editor's main custom view. It stays null if that view is not found, and then
     * fillData leaves every control at its layout default.
     */
    private var controlText: ControllerSticker? = null
    private var btnTxtAlignLeft: LinearLayout? = null
    private var imgTxtAlignLeft: ImageView? = null
    private var btnTxtAlignCenter: LinearLayout? = null
    private var imgTxtAlignCenter: ImageView? = null
    private var btnTxtAlignRight: LinearLayout? = null
    private var imgTxtAlignRight: ImageView? = null
    /**
     * Public so the host can reach the apply-all button. Tapping it only runs onApplyForAllTime.
     */
    var btnApplyForAllTime: LinearLayout? = null

    private var btnTxtStyleBold: LinearLayout? = null
    private var btnTxtStyleItalic: LinearLayout? = null
    private var btnTxtDashCenter: LinearLayout? = null
    private var btnTxtDashUnder: LinearLayout? = null
    /**
     * Captured by fillData and used by every button handler. onProgressChanged re-reads it from
     * the controller on each call.
     */
    private var itemTextCurrent: ItemSticker? = null


    private var txtProgressSeekbarCharacter: TextView? = null
    private var txtProgressSeekbarLine: TextView? = null
    private var seekBarTextSize: SeekBar? = null
    private var seekBarCharacterTextSticker: SeekBar? = null
    private var seekBarLineTextSticker: SeekBar? = null

    // No-op until a caller sets its own handler
    var onApplyForAllTime: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(
            R.layout.layout_text_paragraph,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be set before fillData, which reads the current sticker through this controller.
        controlText =
            mainEditorActivity.findViewById<CustomViewMain>(R.id.customViewMain)?.controllerTextSticker
        btnApplyForAllTime = view?.findViewById(R.id.btnApplyForAllTime)
        seekBarTextSize = view?.findViewById(R.id.seekBarTextSize)
        seekBarCharacterTextSticker = view?.findViewById(R.id.seekBarCharacterTextSticker)
        seekBarLineTextSticker = view?.findViewById(R.id.seekBarLineTextSticker)
        txtProgressSeekbarCharacter = view?.findViewById(R.id.txtProgressSeekbarCharacter)
        txtProgressSeekbarLine = view?.findViewById(R.id.txtProgressSeekbarLine)
        // All three bars report to onProgressChanged. Only the character and line bars have a
        // branch there that writes data.
        seekBarTextSize?.setOnSeekBarChangeListener(this)
        seekBarCharacterTextSticker?.setOnSeekBarChangeListener(this)
        seekBarLineTextSticker?.setOnSeekBarChangeListener(this)
        btnTxtAlignLeft = view?.findViewById(R.id.btnTxtAlignLeft)
        imgTxtAlignLeft = view?.findViewById(R.id.textParagraphImgLeft)
        btnTxtAlignCenter = view?.findViewById(R.id.btnTxtAlignCenter)
        imgTxtAlignCenter = view?.findViewById(R.id.textParagraphImgCenter)
        btnTxtAlignRight = view?.findViewById(R.id.btnTxtAlignRight)
        imgTxtAlignRight = view?.findViewById(R.id.textParagraphImgRight)
        btnTxtStyleBold = view?.findViewById(R.id.btnTxtStyleBold)
        btnTxtStyleItalic = view?.findViewById(R.id.btnTxtStyleItalic)
        btnTxtDashCenter = view?.findViewById(R.id.btnTxtDashCenter)
        btnTxtDashUnder = view?.findViewById(R.id.btnTxtDashUnder)
        // The !! throws if the layout lacks this id. Each view registered this way reports taps to
        // OnCustomClick through this fragment.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnTxtAlignLeft!!,
            this
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnTxtAlignCenter!!,
            this
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnTxtAlignRight!!,
            this
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnTxtStyleBold!!,
            this
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnTxtStyleItalic!!,
            this
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnTxtDashCenter!!,
            this
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            btnTxtDashUnder!!,
            this
        )
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnApplyForAllTime!!, this)
        // Runs last, because it writes into the views and reads the controller found above.
        fillData()
    }

    private fun fillData() {
        itemTextCurrent = controlText?.itemStickerCurrent
        // With no current sticker nothing is filled, and itemTextCurrent stays null.
        if (itemTextCurrent == null) {
            return
        }
        // Setting progress from code fires onProgressChanged with fromUser false. The labels then
        // update, but the stored spacing is not rewritten.
        seekBarCharacterTextSticker?.progress = AppUtil.valueToPercentageInRange(
            itemTextCurrent!!.itemStickerData.textLetterSpacing,
            ItemSticker.MIN_SPACING_CHARACTER,
            ItemSticker.MAX_SPACING_CHARACTER
        )
        seekBarLineTextSticker?.progress = AppUtil.valueToPercentageInRange(
            itemTextCurrent!!.itemStickerData.textLineSpacing,
            ItemSticker.MIN_SPACING_LINE,
            ItemSticker.MAX_SPACING_LINE
        )
        fillAlign(itemTextCurrent!!.itemStickerData.textAlignment)
        // Each flag maps to one button's selected state. For example, isDashText true marks the
        // center-dash button selected.
        fillBoolean(
            btnTxtDashCenter!!,
            itemTextCurrent!!.itemStickerData.isDashText
        )
        fillBoolean(
            btnTxtDashUnder!!,
            itemTextCurrent!!.itemStickerData.isDashUnderText
        )
        fillBoolean(
            btnTxtStyleBold!!,
            itemTextCurrent!!.itemStickerData.isBoldText
        )
        fillBoolean(
            btnTxtStyleItalic!!,
            itemTextCurrent!!.itemStickerData.isItalicText
        )
    }

    /**
     * Dispatches by comparing v with the stored views, and a null v throws at the first
     * comparison. Each style branch writes the new value, repaints its control from the stored
     * value, then redraws. For example, bold true becomes false, and the bold button loses its
     * selected state.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        if (v!! == btnTxtAlignLeft) {
            itemTextCurrent?.itemStickerData?.textAlignment = Paint.Align.LEFT
            fillAlign(itemTextCurrent!!.itemStickerData.textAlignment)
            mainEditorActivity.refreshDraw()
        } else if (v == btnTxtAlignCenter) {
            itemTextCurrent?.itemStickerData?.textAlignment = Paint.Align.CENTER
            fillAlign(itemTextCurrent!!.itemStickerData.textAlignment)
            mainEditorActivity.refreshDraw()
        } else if (v == btnTxtAlignRight) {
            itemTextCurrent?.itemStickerData?.textAlignment = Paint.Align.RIGHT
            fillAlign(itemTextCurrent!!.itemStickerData.textAlignment)
            mainEditorActivity.refreshDraw()
        } else if (v == btnTxtStyleBold) {
            // Flips rather than sets, so a second tap restores the previous value.
            itemTextCurrent?.itemStickerData?.isBoldText =
                !itemTextCurrent!!.itemStickerData.isBoldText
            fillBoolean(btnTxtStyleBold!!, itemTextCurrent!!.itemStickerData.isBoldText)
            mainEditorActivity.refreshDraw()
        } else if (v == btnTxtStyleItalic) {
            itemTextCurrent?.itemStickerData?.isItalicText =
                !itemTextCurrent!!.itemStickerData.isItalicText
            fillBoolean(
                btnTxtStyleItalic!!,
                itemTextCurrent!!.itemStickerData.isItalicText
            )
            mainEditorActivity.refreshDraw()
        } else if (v == btnTxtDashCenter) {
            itemTextCurrent?.itemStickerData?.isDashText =
                !itemTextCurrent!!.itemStickerData.isDashText
            fillBoolean(
                btnTxtDashCenter!!,
                itemTextCurrent!!.itemStickerData.isDashText
            )
            mainEditorActivity.refreshDraw()
        } else if (v == btnTxtDashUnder) {
            itemTextCurrent?.itemStickerData?.isDashUnderText =
                !itemTextCurrent!!.itemStickerData.isDashUnderText
            fillBoolean(
                btnTxtDashUnder!!, itemTextCurrent!!.itemStickerData.isDashUnderText
            )
            mainEditorActivity.refreshDraw()
        } else if (v == btnApplyForAllTime) {
            // Only runs the host's callback; no redraw happens in this branch.
            onApplyForAllTime.invoke()
        }
    }

    /**
     * The flag decides between the selected and unselected state, and nothing else about the view
     * changes.
     */
    private fun fillBoolean(view: View, boolean: Boolean) {
        if (boolean) {
            setButtonSelect(view)
        } else {
            setButtonUnSelect(view)
        }
    }

    /**
     * Covers all three Paint.Align values, so every stored alignment lights exactly one icon.
     */
    private fun fillAlign(textAlignment: Paint.Align) {
        when (textAlignment) {
            Paint.Align.LEFT -> {
                setButtonAlignSelect(btnTxtAlignLeft!!, imgTxtAlignLeft!!)
            }
            Paint.Align.CENTER -> {
                setButtonAlignSelect(btnTxtAlignCenter!!, imgTxtAlignCenter!!)
            }
            Paint.Align.RIGHT -> {
                setButtonAlignSelect(btnTxtAlignRight!!, imgTxtAlignRight!!)
            }
        }
    }

    /**
     * Clears the selected flag on all three buttons and resets all three icons to the unselected
     * tint. setButtonUnSelect alone would leave an icon's color filter in place, which is why the
     * filters are set here.
     */
    private fun unSelectAllButtonAlign() {
        setButtonUnSelect(btnTxtAlignLeft!!)
        imgTxtAlignLeft?.setColorFilter(Color.parseColor("#808080"))
        setButtonUnSelect(btnTxtAlignRight!!)
        imgTxtAlignCenter?.setColorFilter(Color.parseColor("#808080"))
        setButtonUnSelect(btnTxtAlignCenter!!)
        imgTxtAlignRight?.setColorFilter(Color.parseColor("#808080"))
    }

    /**
     * Clearing first means only one alignment icon keeps the selected tint. The icon is tinted
     * through setButtonSelect's ImageView case.
     */
    private fun setButtonAlignSelect(view: View, img: ImageView) {
        unSelectAllButtonAlign()
        setButtonSelect(img)
    }

    // Style buttons (LinearLayouts) show their state through their selector background.
    private fun setButtonUnSelect(view: View) {
        view.isSelected = false
    }

    private fun setButtonSelect(view: View) {
        // ImageViews show selection by a tint, and other views by the selected flag that their
        // background reacts to.
        if (view is ImageView) view.setColorFilter(Color.parseColor("#FF8585")) else view.isSelected = true
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Re-reads the sticker on every call. The elvis return means that with no current sticker
        // neither the data nor the labels change.
        itemTextCurrent = controlText?.itemStickerCurrent ?: return
        // Only user drags write back to the data. Progress set by fillData also arrives here, with
        // fromUser false.
        if (fromUser && seekBar != null && itemTextCurrent != null) {
            if (seekBar == seekBarCharacterTextSticker) {
                // Progress is mapped back to a spacing value with the same min and max that
                // fillData used for the opposite mapping.
                itemTextCurrent?.itemStickerData?.textLetterSpacing =
                    AppUtil.percentageToValueInRange(
                        progress,
                        ItemSticker.MIN_SPACING_CHARACTER,
                        ItemSticker.MAX_SPACING_CHARACTER,
                        false
                    )
            } else if (seekBar == seekBarLineTextSticker) {
                itemTextCurrent?.itemStickerData?.textLineSpacing = AppUtil.percentageToValueInRange(
                    progress,
                    ItemSticker.MIN_SPACING_LINE,
                    ItemSticker.MAX_SPACING_LINE,
                    false
                )
            }
        }
        // Both labels are rebuilt from the stored values rather than from the progress argument.
        // Moving either bar therefore refreshes both, and each label shows the stored value mapped
        // into the bar's scale.
        txtProgressSeekbarCharacter?.text =
            AppUtil.valueToPercentageInRange(
                itemTextCurrent!!.itemStickerData.textLetterSpacing,
                ItemSticker.MIN_SPACING_CHARACTER,
                ItemSticker.MAX_SPACING_CHARACTER
            ).toString()
        txtProgressSeekbarLine?.text =
            AppUtil.valueToPercentageInRange(
                itemTextCurrent!!.itemStickerData.textLineSpacing,
                ItemSticker.MIN_SPACING_LINE,
                ItemSticker.MAX_SPACING_LINE
            ).toString()
    }


    /**
     * Nothing is done when a drag starts or ends, because values are applied as the bar moves in
     * onProgressChanged.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
