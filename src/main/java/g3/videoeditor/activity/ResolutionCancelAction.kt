package g3.videoeditor.activity

import android.util.Log

/** Runs once the resolution is restored after a cancelled save; the dialog is already closed. */
internal object ResolutionCancelAction : () -> Unit {
    override fun invoke() {
        Log.d("ResolutionCancelAction", "resolution restored after a cancelled or failed save")
    }
}
