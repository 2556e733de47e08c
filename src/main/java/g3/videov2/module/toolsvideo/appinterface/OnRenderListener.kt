/*
 * The render dialog's back action; the base activity then cancels and deletes the output.
 */
package g3.videov2.module.toolsvideo.appinterface

interface OnRenderListener {
    fun onBack()
}
