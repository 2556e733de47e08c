/*
 * Lets this package set the view's save-cancel flag with one call.
 */
package g3.videoeditor.activity

import g3.videoeditor.customView.CustomViewMain

internal fun CustomViewMain.setCancelSaveVideo(isCancel: Boolean) {
    isCancelSaveVideo = isCancel
}
