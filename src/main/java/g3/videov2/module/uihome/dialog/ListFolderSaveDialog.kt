/*
 * Full-screen dialog that lists save locations, passes the tapped one to the listener and then
 * closes. The first row is the app's default folder, shown under Movies, and passes only the
 * folder name. The other rows are the visible folders at the top of external storage, sorted by
 * name ignoring case, and each passes its absolute path. Set the listener before a row can be
 * tapped, because a tap without one only dismisses.
 */
package g3.videov2.module.uihome.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import g3.videoeditor.ConfigCameraG
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.utils.UtilDialog
import java.io.File

/**
 * Picks where videos are saved: the app's default folder (a folder name, kept under the public
 * Movies/Pictures/Music folders) or one of the folders at the top of shared storage (an absolute path).
 */
class ListFolderSaveDialog(context: Context) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    private var callback: ListFolderSaveListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilDialog.setBackGroundTras(this)
        setCancelable(true)
        setContentView(R.layout.dialog_list_folder_save)
        val container = findViewById<LinearLayout>(R.id.listFolderContainer)
        val default = ConfigCameraG.DEFAULT_FOLDER_SAVE
        addItem(container, Environment.DIRECTORY_MOVIES + "/" + default, default)
        // listFiles returns null when the directory cannot be read, and then only the default row
        // is shown.
        Environment.getExternalStorageDirectory().listFiles()
            ?.filter { it.isDirectory && !it.isHidden }
            ?.sortedBy { it.name.lowercase() }
            ?.forEach { addItem(container, it.name, it.absolutePath) }
        findViewById<View>(R.id.listFolderClose).setOnClickListener { dismiss() }
    }

    private fun addItem(container: LinearLayout, label: String, pathSave: String) {
        val item = LayoutInflater.from(context).inflate(R.layout.item_list_folder, container, false) as TextView
        item.text = label
        item.setOnClickListener {
            // The first argument is the row's label and the second its save value: the folder name
            // for the default row, an absolute path for the others.
            callback?.onListFolder(label, pathSave)
            // Dismisses after the callback, so the listener runs while the dialog is still
            // showing.
            dismiss()
        }
        container.addView(item)
    }

    interface ListFolderSaveListener {
        fun onListFolder(pathFolder: String, hawkPathSave: String)
    }

    fun setCallbackListFolderSaveListener(callback: ListFolderSaveListener) {
        this.callback = callback
    }
}
