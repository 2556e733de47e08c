/*
 * Receives the output path after an FFmpeg job and its media scan.
 */
package g3.videov2.module.toolsvideo.appinterface

interface OnSuccessFFMPEGListener {
    fun onSuccessFFMPEG(pathOut: String)
}
