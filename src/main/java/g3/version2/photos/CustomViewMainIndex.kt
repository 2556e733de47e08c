/*
 * Lets this package set CustomViewMain's companion indexFrame.
 */
package g3.version2.photos

import g3.videoeditor.customView.CustomViewMain

internal fun CustomViewMain.Companion.setIndexFrame(indexFrame: Int) {
    this.indexFrame = indexFrame
}
