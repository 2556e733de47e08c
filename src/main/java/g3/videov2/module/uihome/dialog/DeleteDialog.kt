/*
 * Full-screen dialog that asks the user to confirm deleting a project. Only the apply button
 * reports to the constructor callback, always with true, and then closes the dialog. Cancel, a tap
 * on the root layout and back all close it without calling the callback.
 */
package g3.videov2.module.uihome.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.utils.UtilDialog

/**
 * onItemClick is never called with false, so no call at all is the only sign that the delete was
 * not confirmed.
 */
class DeleteDialog(context: Context, private var onItemClick: ((Boolean) -> Unit)) :
    Dialog(
        context,
        android.R.style.Theme_Black_NoTitleBar_Fullscreen
    ) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        UtilDialog.setBackGroundTras(this)
        setCancelable(true)


        setContentView(R.layout.layout_delete_dialog)
        // This must run after setContentView, because it looks up the buttons with findViewById.
        listener()

        // A tap on the root layout, outside the two buttons, closes the dialog just as cancel
        // does.
        findViewById<LinearLayout>(R.id.rootPopupDeleteProject).setOnClickListener {
            dismiss()
        }

    }

    private fun listener() {


        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.txtApplyProject),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    // The callback runs before dismiss, so the caller acts while the dialog is
                    // still showing.
                    onItemClick(true)
                    dismiss()
                }
            }
        )
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            findViewById(R.id.txtCancelProject),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    dismiss()
                }
            }
        )
    }




}
