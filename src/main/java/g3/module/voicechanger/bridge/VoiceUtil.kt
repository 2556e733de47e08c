package g3.module.voicechanger.bridge

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import java.io.IOException
import java.util.concurrent.CountDownLatch

/** Writes the input audio with a voice effect applied to the output file, through ffmpeg. */
object VoiceUtil {
    private val filters = mapOf(
        0 to "anull",
        1 to "aresample=44100,asetrate=66150,aresample=44100,atempo=0.6667",
        2 to "aresample=44100,asetrate=30870,aresample=44100,atempo=1.4286",
        3 to "aecho=0.8:0.88:60:0.4"
    )

    /** Blocks until the file is written; throws IOException if ffmpeg fails. */
    fun record(pathIn: String, pathOut: String, effectId: Int) {
        val filter = filters[effectId] ?: throw IllegalArgumentException("effect $effectId")
        val latch = CountDownLatch(1)
        var code = -1
        FFmpeg.executeAsync(arrayOf("-y", "-i", pathIn, "-vn", "-af", filter, pathOut)) { _, returnCode ->
            code = returnCode
            latch.countDown()
        }
        latch.await()
        if (code != Config.RETURN_CODE_SUCCESS) throw IOException("ffmpeg returned $code for $pathIn")
    }
}
