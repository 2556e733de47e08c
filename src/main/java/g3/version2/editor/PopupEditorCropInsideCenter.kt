/*
 * Shows two alignment buttons, center inside and center crop, for the timeline's current photo,
 * and highlights the one matching that photo's data flags. onCreate must run before show or any
 * click: it finds both buttons, routes their touches to OnCustomClick, and builds white and gray
 * tinted icons that btnSelect and btnUnSelect swap in. A click tells the photo controller to
 * change mode, logs an analytics event, then redraws the highlight from the updated flags through
 * changeBg. Apply-for-all passes the current photo's mode to the controller's matching
 * apply-for-all call.
 */
package g3.version2.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import g3.version2.BaseUI
import g3.videoeditor.R
import g3.videoeditor.activity.MainEditorActivity

import lib.myfirebase.MyFirebase
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class PopupEditorCropInsideCenter(
    private val mainEditorActivity: MainEditorActivity?,
    private val layoutParent: FrameLayout?,
    private val idTitle: Int,
    private val idLayout: Int) : BaseUI(mainEditorActivity, layoutParent, idTitle, idLayout), OnCustomClickListener {
    val tag = "PopupEditorEdit"

    private var popupEditorCrop: PopupEditorCrop? = null
    var btnEditorEditCenterInside: LinearLayout? = null
    var btnEditorEditCenterCrop: LinearLayout? = null

    /**
     * White icons are shown on the selected button and gray ones on the unselected button; all
     * four stay null until onCreate runs.
     */
    var iconCenterCropWithColor: Bitmap? = null
    var iconCenterCropWithColorDefault: Bitmap? = null
    var iconCenterInsideWithColor: Bitmap? = null
    var iconCenterInsideWithColorDefault: Bitmap? = null

    override fun onCreate() {
        // Throws if the activity is null, so this popup needs a live activity.
        popupEditorCrop = PopupEditorCrop(mainEditorActivity!!)

        btnEditorEditCenterInside = layout?.findViewById(R.id.btnEditorEditCenterInside)
        btnEditorEditCenterCrop = layout?.findViewById(R.id.btnEditorEditCenterCrop)

        // The !! means the layout must contain both button ids, or onCreate throws here.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnEditorEditCenterInside!!, this)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnEditorEditCenterCrop!!, this)

        // One decoded source feeds both tinted copies, so toggling buttons later only swaps
        // bitmaps and never decodes again.
        val bitmapCenterCrop = BitmapFactory.decodeResource(mainEditorActivity.getResources(), R.drawable.ic_center_crop)
        iconCenterCropWithColor = changeBitmapColor(bitmapCenterCrop, Color.parseColor("#FFFFFF"))
        iconCenterCropWithColorDefault = changeBitmapColor(bitmapCenterCrop, Color.parseColor("#808080"))

        val bitmapCenterInside = BitmapFactory.decodeResource(mainEditorActivity.getResources(), R.drawable.ic_center_inside)
        iconCenterInsideWithColor = changeBitmapColor(bitmapCenterInside, Color.parseColor("#FFFFFF"))
        iconCenterInsideWithColorDefault = changeBitmapColor(bitmapCenterInside, Color.parseColor("#808080"))
    }

    override fun show() {
        // fillData runs before the base show, so the highlight already matches the current photo
        // when the popup appears.
        fillData()
        super.show()
    }

    override fun fillData() {
        changeBg()
    }

    private fun changeBg() {
        // Does nothing if any link in the chain is null. Both buttons are reset first, then at
        // most one is selected; the crop flag is checked first, so it wins if both flags are true,
        // and if neither is true both stay gray. itemPhotoCurrent!! throws when no photo is
        // current.
        mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.also { controllerPhotos ->
            btnEditorEditCenterCrop?.let { btnUnSelect(it) }
            btnEditorEditCenterInside?.let { btnUnSelect(it) }

            if (controllerPhotos.itemPhotoCurrent!!.itemPhotoData?.isCenterCrop == true){
                btnEditorEditCenterCrop?.let { btnSelect(it) }

            } else if (controllerPhotos.itemPhotoCurrent!!.itemPhotoData?.isCenterInside == true) {
                btnEditorEditCenterInside?.let { btnSelect(it) }
            }
        }
    }

    private fun btnSelect(v: View) {
        v.setBackgroundResource(R.drawable.bg_btn_border_16dp_selected)

        val txt = v.findViewById<TextView>(R.id.txt)
        txt?.setTextColor(Color.parseColor("#FFFFFF"))
        txt?.typeface = Typeface.DEFAULT_BOLD

        val icon = v.findViewById<ImageView>(butterknife.R.id.icon)
        // The icon is picked by view id, so a view with any other id keeps its old image.
        if (v.id == R.id.btnEditorEditCenterCrop) {
            icon.setImageBitmap(iconCenterCropWithColor)
        } else if (v.id == R.id.btnEditorEditCenterInside) {
            icon.setImageBitmap(iconCenterInsideWithColor)
        }
    }

    private fun btnUnSelect(v: View) {
        v.setBackgroundResource(R.drawable.bg_btn_border_16dp)

        val txt = v.findViewById<TextView>(R.id.txt)
        txt?.setTextColor(Color.parseColor("#808080"))
        txt?.typeface = Typeface.DEFAULT

        val icon = v.findViewById<ImageView>(butterknife.R.id.icon)
        if (v.id == R.id.btnEditorEditCenterCrop) {
            icon.setImageBitmap(iconCenterCropWithColorDefault)
        } else if (v.id == R.id.btnEditorEditCenterInside) {
            icon.setImageBitmap(iconCenterInsideWithColorDefault)
        }
    }

    /**
     * The toast appears only when a mode was applied; a photo with neither flag set changes
     * nothing.
     */
    override fun onApplyForAll() {
        super.onApplyForAll()

        mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.also {
            if (it.itemPhotoCurrent!!.itemPhotoData?.isCenterCrop == true){
                it.applyCenterCropForAll()
                mainEditorActivity.showToastApplyForAll()

            } else  if (it.itemPhotoCurrent!!.itemPhotoData?.isCenterInside == true){
                it.applyCenterInsideForAll()
                mainEditorActivity.showToastApplyForAll()
            }
        }
    }

    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        mainEditorActivity?.customTimelineVideo?.managerPhotos?.controllerPhotos?.also {
            // Throws on a null view. The controller is updated before changeBg, so the redraw
            // reads the new flags.
            if (v!! == btnEditorEditCenterInside) {
                MyFirebase.sendEvent(mainEditorActivity, "CLICK_BUTTON_EDITOR_ALIGN_INSIDE")
                it.onCenterInside()
                changeBg()

            } else if (v == btnEditorEditCenterCrop) {
                MyFirebase.sendEvent(mainEditorActivity, "CLICK_BUTTON_EDITOR_ALIGN_CROP")
                it.onCenterCrop()
                changeBg()
            }
        }
    }

    // Returns a mutable copy of the bitmap tinted with the given color.
    private fun changeBitmapColor(sourceBitmap: Bitmap, color: Int): Bitmap {
        val resultBitmap =
            Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height)
        // Canvas needs a mutable bitmap, so the copy is made with isMutable true.
        val mutableBitmap = resultBitmap.copy(resultBitmap.config, true)
        val paint = Paint()
        // LightingColorFilter multiplies each RGB channel by the matching channel of color and
        // adds the second argument. White (FF) keeps a channel as it is; gray (80) turns a channel
        // of 200 into about 200*128/255 ≈ 100, plus 1.
        val filter = LightingColorFilter(color, 1)
        paint.colorFilter = filter
        val canvas = Canvas(mutableBitmap)
        canvas.drawBitmap(mutableBitmap, 0f, 0f, paint)
        return mutableBitmap
    }
}
