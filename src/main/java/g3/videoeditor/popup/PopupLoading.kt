package g3.videoeditor.popup

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import g3.videoeditor.R
import mylibsutil.util.UtilDialog

/** Modal spinner. Back cancels it: the dialog closes and [onCancel] runs. */
class PopupLoading(context: Context, private val onCancel: () -> Unit) : Dialog(context) {
    private val tvMessage: TextView

    init {
        setContentView(R.layout.popup_loading)
        UtilDialog.setBackGroundTras(this)
        setCanceledOnTouchOutside(false)
        setOnCancelListener { onCancel() }
        tvMessage = findViewById(R.id.popupLoadingTvMessage)
    }

    /** [isTrans]: no dimming behind the popup. An empty [message] shows the default text. */
    fun show(isTrans: Boolean, message: String) {
        window?.setDimAmount(if (isTrans) 0f else 0.5f)
        updateMessage(message)
        show()
    }

    fun updateMessage(message: String) {
        if (message.isEmpty()) tvMessage.setText(R.string.popup_loading_message) else tvMessage.text = message
        tvMessage.visibility = View.VISIBLE
    }
}
