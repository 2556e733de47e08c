/*
 * Told when the user starts and stops dragging the player's seek bar.
 */
package g3.videov2.module.toolsvideo.appinterface

interface OnCustomScrubListener {
    fun onStart()
    fun onStop()
}
