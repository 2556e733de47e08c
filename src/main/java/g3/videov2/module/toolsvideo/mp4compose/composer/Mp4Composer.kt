/*
 * Scales a video to a set size by running FFmpeg asynchronously and reports progress and outcome
 * to one listener. Call size and listener before start; both return this, so the calls chain.
 * start reads the source duration with FFprobe to compute progress and registers a statistics
 * callback. It keeps the execution id so that cancel stops that run.
 */
package g3.videov2.module.toolsvideo.mp4compose.composer

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.FFprobe

/** Re-encodes a video at another size (through FFmpeg), reporting progress 0..1. */
class Mp4Composer(private val srcPath: String, private val destPath: String) {

    interface Listener {
        fun onProgress(progress: Double)
        fun onCompleted()
        fun onCanceled()
        fun onFailed(exception: Exception)
    }

    private var width = 0
    private var height = 0
    private var listener: Listener? = null
    private var executionId = 0L

    fun size(width: Int, height: Int): Mp4Composer {
        this.width = width
        this.height = height
        return this
    }

    fun listener(listener: Listener): Mp4Composer {
        this.listener = listener
        return this
    }

    fun start(): Mp4Composer {
        // Converts the FFprobe duration from seconds to ms. When the duration is unknown it is 0,
        // and progress is then never reported.
        val durationMs = (FFprobe.getMediaInformation(srcPath)?.duration?.toDoubleOrNull() ?: 0.0) * 1000
        Config.enableStatisticsCallback {
            // Progress is the elapsed statistics time over the duration, capped at 1.0. For
            // example, 5000 of 20000 ms gives 0.25.
            if (durationMs > 0) listener?.onProgress(minOf(1.0, it.time / durationMs))
        }
        // -y lets FFmpeg overwrite an existing file at destPath.
        executionId = FFmpeg.executeAsync(
            arrayOf("-y", "-i", srcPath, "-vf", "scale=$width:$height", "-c:a", "copy", destPath)
        ) { _, returnCode ->
            when (returnCode) {
                Config.RETURN_CODE_SUCCESS -> listener?.onCompleted()
                // A cancelled run reports onCanceled, not onFailed; any other non-success code
                // becomes an exception carrying that code.
                Config.RETURN_CODE_CANCEL -> listener?.onCanceled()
                else -> listener?.onFailed(Exception("ffmpeg returned $returnCode"))
            }
        }
        return this
    }

    fun cancel() {
        // Called before start, this passes the initial id 0.
        FFmpeg.cancel(executionId)
    }
}
