/*
 * Builds FFmpeg command lines for audio and video editing and runs each one through the
 * mobile-ffmpeg FFmpeg.executeAsync call, so every function returns before the work finishes. In
 * each completion lambda, success calls onSuccess (onDone in addMusicForVideo), and any code other
 * than success or cancel logs and calls onFail. A cancelled run calls neither callback, so a
 * caller waiting on one gets no signal. Half the functions first delete their output file, and
 * only makeVideoFromFolder and joinFileVideo hand back the execution id that executeAsync returns.
 */
package g3.videoeditor.util

import android.app.Activity
import android.graphics.Rect
import android.util.Log
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import java.io.File
import java.io.FileOutputStream

object FFMPEG {

    /**
     * Log tag for the calls in this object, which evaluates to "FFMPEG".
     */
    val tag = FFMPEG::class.java.simpleName


    //  AUDIO ---------------------------------------------------------------------------------
    fun cropMp3(pathFileInputMp3: String, pathFileOutputMp3: String, timeStartParam: Int, timeEndParam: Int, onSuccess: () -> Unit, onFail: () -> Unit) {

        File(pathFileOutputMp3).delete()
        // -ss before -i seeks the input, and -t takes a length rather than an end time, so the end
        // is turned into a duration. Start 5 and end 12 give -t of 7 seconds, both passed through
        // AppUtil.formatSeconds. -c:a copy cuts the stream without re-encoding it.
        val cmd =
            "-ss ${AppUtil.formatSeconds(timeStartParam)} " +
                    "-t ${AppUtil.formatSeconds(timeEndParam - timeStartParam)} " +
                    "-i $pathFileInputMp3 -c:a copy $pathFileOutputMp3"

        Log.d(tag, "cropMp3 cmd = $cmd")
        FFmpeg.executeAsync(cmd) { executionId, returnCode ->

            when (returnCode) {

                Config.RETURN_CODE_SUCCESS -> {
                    Log.i(tag, "cropMp3 Done ")
                    onSuccess.invoke()
                }

                Config.RETURN_CODE_CANCEL -> {
                    Log.i(tag, "cropMp3 Cancel ")
                }

                else -> {
                    Log.e(tag, String.format("addMusicForVideo Make file tm mp3 error returnCode=%d.", returnCode))
                    onFail.invoke()
                }
            }
        }
    }

    fun makeFileMp3Blank(durationOfMp3: Int, pathFileOutput: String, onSuccess: () -> Unit, onFail: () -> Unit) {
        File(pathFileOutput).delete()

        // The lavfi anullsrc source generates silence, and -t cuts it to durationOfMp3 seconds, so
        // 3 yields three seconds of stereo 44.1 kHz silence. The output format follows the
        // extension of pathFileOutput, and -y overwrites any existing file.
        val cmd = "-f lavfi -i anullsrc=channel_layout=stereo:sample_rate=44100 -t $durationOfMp3 -y $pathFileOutput"
        Log.d(tag, "makeFileMp3Blank cmd = $cmd")

        FFmpeg.executeAsync(cmd) { executionId, returnCode ->

            when (returnCode) {

                Config.RETURN_CODE_SUCCESS -> onSuccess.invoke()

                Config.RETURN_CODE_CANCEL -> {
                }

                else -> {
                    Log.e(tag, String.format("makeFileMp3Blank returnCode=%d.", returnCode))
                    onFail.invoke()
                }
            }
        }
    }

    fun joinFileMp3(listPathFile: ArrayList<String>, pathFileOutput: String, onSuccess: () -> Unit, onFail: () -> Unit) {
        File(pathFileOutput).delete()
        // Paths are joined with | for the concat protocol, so [a.mp3, b.mp3] becomes
        // concat:a.mp3|b.mp3. That protocol appends the files byte by byte and -acodec copy keeps
        // them as they are, so the inputs need matching formats to play through as one file.
        var pathJoin = ""
        listPathFile.forEach {
            pathJoin = if (pathJoin.isEmpty()) it
            else "$pathJoin|$it"
        }

        val cmd = "-i \"concat:$pathJoin\" -acodec copy $pathFileOutput"
        Log.d(tag, "joinFileMp3 cmd = $cmd")

        FFmpeg.executeAsync(cmd) { executionId, returnCode ->

            when (returnCode) {

                Config.RETURN_CODE_SUCCESS -> onSuccess.invoke()

                Config.RETURN_CODE_CANCEL -> {
                }

                else -> {
                    Log.e(tag, String.format("joinFileMp3 returnCode=%d.", returnCode))
                    onFail.invoke()
                }
            }
        }
    }

    fun mixerFileMp3(listPathFile: ArrayList<String>, pathFileOutput: String, onSuccess: () -> Unit, onFail: () -> Unit) {
        File(pathFileOutput).delete()
        // Each path becomes its own -i in list order, so [a, b] gives "-i a -i b".
        var s = ""
        listPathFile.forEach {
            s = if (s.isEmpty()) {
                "-i $it"
            } else "$s -i $it"
        }

        // inputs equals the list size, so amix mixes every file given. duration=first makes the
        // result as long as the first file in the list, and dropout_transition=0 means no volume
        // ramp when a shorter input ends.
        s = "$s -filter_complex amix=inputs=${listPathFile.size}:duration=first:dropout_transition=0 $pathFileOutput"

        Log.d(tag, "mergeFileMp3 cmd = $s")

        FFmpeg.executeAsync(s) { executionId, returnCode ->

            when (returnCode) {

                Config.RETURN_CODE_SUCCESS -> onSuccess.invoke()

                Config.RETURN_CODE_CANCEL -> {
                }

                else -> {
                    Log.e(tag, String.format("mergeFileMp3 returnCode=%d.", returnCode))
                    onFail.invoke()
                }
            }
        }
    }

    //  IMAGE ---------------------------------------------------------------------------------
    fun extractBitmapFromVideo(pathVideoInput: String, pathFolderOutput: String, onSuccess: () -> Unit, onFail: () -> Unit) {

        // -vsync 0 passes frames through without dropping or duplicating them, so one JPEG is
        // written per decoded frame, named 1.jpg, 2.jpg and onward by %d. -q:v 2 asks for high
        // JPEG quality. Nothing here creates the output folder, so it has to exist beforehand.
        val cmdExtractBitmap = "-i '$pathVideoInput' -q:v 2 -vsync 0  '$pathFolderOutput/%d.jpg'"
        Log.d(tag, "extractBitmapFromVideo cmd = $cmdExtractBitmap")

        FFmpeg.executeAsync(cmdExtractBitmap) { executionId, returnCode ->

            when (returnCode) {

                Config.RETURN_CODE_SUCCESS -> {
                    Log.i(tag, "extractBitmapFromVideo DONE")
                    onSuccess.invoke()
                }

                Config.RETURN_CODE_CANCEL -> {
                    Log.i(tag, "extractBitmapFromVideo CANCEL")
                }

                else -> {
                    Log.e(tag, String.format("extractBitmapFromVideo FAIL returnCode = %d.", returnCode))
                    onFail.invoke()
                }
            }
        }
    }

    /**
     * Video is re-encoded because the crop filter works on decoded frames, while -c:a copy passes
     * the audio through unchanged. The rect values are pixels of the source frame.
     */
    fun cropVideo(pathVideoInput: String, pathVideoOut: String, rect: Rect, onSuccess: () -> Unit, onFail: () -> Unit) {

        // The crop is width:height:x:y taken from rect. Rect(10, 20, 110, 220) gives
        // crop=100:200:10:20.
        val cmdCropVideo = "-i '$pathVideoInput' -vf \"crop=${rect.width()}:${rect.height()}:${rect.left}:${rect.top}\" -q:v 2 -c:a copy '$pathVideoOut'"

        Log.d(tag, "cropVideo cmd = $cmdCropVideo")

        FFmpeg.executeAsync(cmdCropVideo) { executionId, returnCode ->

            when (returnCode) {

                Config.RETURN_CODE_SUCCESS -> {
                    onSuccess.invoke()
                }

                Config.RETURN_CODE_CANCEL -> {
                }

                else -> {
                    Log.e(tag, String.format("cropVideo returnCode=%d.", returnCode))
                    onFail.invoke()
                }
            }
        }
    }

    fun makeVideoFromFolder(pathFolderInput: String, pathVideoOut: String, onSuccess: () -> Unit, onFail: () -> Unit): Long {
        // Reads numbered JPEGs like those extractBitmapFromVideo writes and plays them at 30
        // frames per second, so 90 images make a three-second clip with no audio track. -y
        // overwrites an existing output.
        val cmdMakeVideo = "-framerate 30 -f image2 -i $pathFolderInput/%d.jpg -q:v 2 -y $pathVideoOut"
        Log.d(tag, "makeVideoFromFolder cmd = $cmdMakeVideo")
        // The id from executeAsync is returned so the caller can refer to this run later.
        return FFmpeg.executeAsync(cmdMakeVideo) { executionId, returnCode ->
            when (returnCode) {

                Config.RETURN_CODE_SUCCESS -> {
                    onSuccess.invoke()
                }

                Config.RETURN_CODE_CANCEL -> {
                }

                else -> {
                    Log.e(tag, String.format("makeVideoFromFolder returnCode=%d.", returnCode))
                    onFail.invoke()
                }
            }

        }
    }

    //  VIDEO ---------------------------------------------------------------------------------
    fun joinFileVideo(activity: Activity, listPathFile: ArrayList<String>, pathFileOutput: String, onSuccess: () -> Unit, onFail: () -> Unit): Long {
        File(pathFileOutput).delete()
        // The concat demuxer reads its inputs from a list file in the app's private files
        // directory. Every call deletes and rewrites the same inputs.txt.
        val join = "${activity.filesDir.path}/inputs.txt"
        val file = File(join)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        val outputStream = FileOutputStream(file)
        var textWrite = ""
        // Empty paths are skipped and each remaining path becomes one "file '<path>'" line,
        // separated by newlines. For example, [a.mp4, "", b.mp4] gives two lines.
        listPathFile.forEach {
            if (it.isNotEmpty()) {
                textWrite = when (textWrite.isEmpty()) {
                    true -> {
                        "file '$it'"
                    }

                    else -> {
                        "$textWrite\nfile '$it'"
                    }
                }
            }
        }
        outputStream.write(textWrite.encodeToByteArray())
        outputStream.flush()
        outputStream.close()

        // -safe 0 lets the list hold absolute paths. -c copy joins the streams without
        // re-encoding, so the clips need the same codecs and stream parameters.
        val cmd = "-f concat -safe 0 -i $join -c copy $pathFileOutput"
        Log.d(tag, "joinFileVideo cmd = $cmd")

        return FFmpeg.executeAsync(cmd) { executionId, returnCode ->

            when (returnCode) {

                Config.RETURN_CODE_SUCCESS -> onSuccess.invoke()

                Config.RETURN_CODE_CANCEL -> {
                }

                else -> {
                    Log.e(tag, String.format("joinFileVideo returnCode=%d.", returnCode))
                    onFail.invoke()
                }
            }
        }
    }

    fun splitVideo(pathFileInput: String, pathFolderOutput: String, durationOneVideo: Long, onSuccess: () -> Unit, onFail: () -> Unit) {
        // Creates the output folder when it is not already a directory, since the segment muxer
        // only writes into an existing one.
        val folder = File(pathFolderOutput)
        if (!folder.isDirectory) {
            folder.mkdirs()
        }
        // The segment muxer cuts pieces of about durationOneVideo seconds, named 0.mp4, 1.mp4 and
        // onward. With -c copy the cuts fall on keyframes, so piece lengths can differ.
        // -reset_timestamps 1 starts each piece at time zero.
        val cmd = "-i $pathFileInput -c copy -f segment -segment_time $durationOneVideo -reset_timestamps 1 $pathFolderOutput/%d.mp4"

        Log.d(g3.version2.music.utils.FFMPEG.tag, "splitVideo cmd = $cmd")

        FFmpeg.executeAsync(cmd) { executionId, returnCode ->
            when (returnCode) {

                Config.RETURN_CODE_SUCCESS -> onSuccess.invoke()
                Config.RETURN_CODE_CANCEL -> {
                }

                else -> {
                    Log.e(g3.version2.music.utils.FFMPEG.tag, String.format("splitVideo returnCode=%d.", returnCode))
                    onFail.invoke()
                }
            }
        }
    }

    fun addMusicForVideo(pathVideoInput: String, pathMusic: String, pathVideoOut: String, onDone: () -> Unit, onFail: () -> Unit) {
        Log.i(tag, "addMusicForVideo pathVideoInput = $pathVideoInput")
        Log.i(tag, "addMusicForVideo pathMusic = $pathMusic")
        Log.i(tag, "addMusicForVideo pathVideoOut = $pathVideoOut")

        // The -map options take video only from the first input and audio only from the second, so
        // the video's own sound is dropped. The video stream is copied and the audio is encoded
        // for the output container. -y overwrites an existing output.
        val cmdAddMusic = "-i '$pathVideoInput' -i '$pathMusic' -map 0:v -map 1:a -c:v copy -y '$pathVideoOut'"
        Log.i(tag, "addMusicForVideo cmdAddMusic = $cmdAddMusic")

        FFmpeg.executeAsync(cmdAddMusic) { executionId, returnCode ->
            when (returnCode) {
                Config.RETURN_CODE_SUCCESS -> {
                    Log.i(tag, "addMusicForVideo Add music to video done")
                    onDone.invoke()
                }

                Config.RETURN_CODE_CANCEL -> {
                    Log.i(tag, "addMusicForVideo Add music cancel")
                }

                else -> {
                    Log.e(tag, String.format("addMusicForVideo Add music fail returnCode=%d.", returnCode))
                    onFail.invoke()
                }
            }
        }

    }
}
