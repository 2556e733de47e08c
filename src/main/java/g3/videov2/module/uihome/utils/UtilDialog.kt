/*
 * Makes a dialog's window background transparent; a dialog without a window is left alone.
 */
package g3.videov2.module.uihome.utils

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

object UtilDialog {
    fun setBackGroundTras(dialog: Dialog) {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
