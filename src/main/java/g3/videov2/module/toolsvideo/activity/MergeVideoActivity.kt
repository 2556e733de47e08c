/*
 * Builds one FFmpeg filter graph over all picked files on a worker thread, because each file is
 * probed for size, duration and audio; the job is then started on the UI thread. Every clip gets a
 * video chain and an audio chain, and their outputs feed a single concat filter.
 */
package g3.videov2.module.toolsvideo.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import g3.videov2.module.toolsvideo.R
import g3.videov2.module.toolsvideo.base.BasePlayVideoActivity
import g3.videov2.module.toolsvideo.utils.ToolsVideoUtils
import java.io.File

/**
 * Joins the picked videos one after another. Inputs may differ in size and codecs, so each is
 * fitted (letterboxed) into the first one's frame and re-encoded; a clip without sound gets
 * silence.
 */
open class MergeVideoActivity : BasePlayVideoActivity() {
    var mListPathIn = ArrayList<String>()

    override val layoutAdsId = R.id.mergeLayoutAds

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class keeps this first path when INTENT_VIDEO_PATH
        // is absent, and so getLayoutChild already sees the list.
        mListPathIn = intent.getStringArrayListExtra("INTENT_LIST_VIDEO_PATH") ?: ArrayList()
        mPathIn = mListPathIn.firstOrNull() ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutChild(): View = TextView(this).apply {
        setPadding(24, 12, 24, 12)
        setTextColor(android.graphics.Color.WHITE)
        text = mListPathIn.mapIndexed { i, path -> "${i + 1}. ${File(path).name}" }.joinToString("\n")
    }

    override fun saveClick() {
        Thread {
            val size = ToolsVideoUtils.getVideoSize(mPathIn)
            if (size == null || mListPathIn.size < 2) {
                errorFFMPEG()
                return@Thread
            }
            // Rounded down to even sides, as yuv420p needs: a 1081x721 frame becomes 1080x720.
            val w = size.first / 2 * 2
            val h = size.second / 2 * 2
            val args = ArrayList<String>()
            val chains = ArrayList<String>()
            var concat = ""
            var totalMs = 0F
            // All real inputs come first, so clip i is FFmpeg input i; silence sources are
            // appended after them.
            mListPathIn.forEachIndexed { i, path -> args.addAll(listOf("-i", path)) }
            mListPathIn.forEachIndexed { i, path ->
                val durationMs = ToolsVideoUtils.getMediaDuration(this, File(path))
                totalMs += durationMs
                // Each clip is scaled to fit, padded to the first clip's frame and given the same
                // pixel ratio, frame rate and format, so concat receives matching streams.
                chains.add("[$i:v]scale=$w:$h:force_original_aspect_ratio=decrease,pad=$w:$h:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25,format=yuv420p[v$i]")
                val audio = if (ToolsVideoUtils.hasAudio(path)) {
                    "$i:a"
                } else {
                    // The silence lasts as long as the clip, and its index is the number of "-i"
                    // flags so far minus one. With three clips and the second one silent, it
                    // becomes input 3.
                    args.addAll(listOf("-f", "lavfi", "-t", "${durationMs / 1000F}", "-i", "anullsrc=channel_layout=stereo:sample_rate=44100"))
                    "${args.count { it == "-i" } - 1}:a"
                }
                chains.add("[$audio]aresample=44100,aformat=channel_layouts=stereo[a$i]")
                concat += "[v$i][a$i]"
            }
            chains.add("${concat}concat=n=${mListPathIn.size}:v=1:a=1[v][a]")
            args.addAll(listOf("-filter_complex", chains.joinToString(";"), "-map", "[v]", "-map", "[a]",
                "-c:v", "libx264", "-c:a", "aac", mPathOut))
            runOnUiThread { executeFFmpeg(args.toTypedArray(), totalMs) }
        }.start()
    }
}
