package g3.videoeditor.activity

import android.app.Activity
import g3.videoeditor.popup.PopupBackSaveDone
import mylibsutil.util.UtilLib

/** Opens the app's store page (rate button and rate popup of the save-done screen). */
fun goOutRateUs(activity: Activity): () -> Unit = {
    UtilLib.getInstance().showDetailApp(activity, activity.packageName)
}

fun goOutPopupRate(activity: Activity): () -> Unit = goOutRateUs(activity)

/** Back from a save-done screen opened by the editor: home, or leave the screen. */
fun backSaveDoneListener(activity: DirectSaveDoneActivity) = object : PopupBackSaveDone.OnPopupBackSaveDoneListener {
    override fun onClickHome() {
        activity.clickHome()
    }

    override fun onClickLeave() {
        activity.finish()
    }
}
