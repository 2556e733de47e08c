/*
 * Turns a finished template download into an unpacked folder. Every zip entry is unpacked under
 * dirFull, and an entry whose path leaves that folder aborts the whole unpack. On an IO failure
 * the partial folder is removed and DownloadErrorAction reports it. The zip file is deleted in
 * every case.
 */
package g3.videov2.direct.activity

import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

/** The template zip is downloaded: unzip it into dirFull, drop the zip, go on with "<dirFull>/data". */
class DownloadSuccessAction(
    private val dirFull: String,
    private val onSuccess: (String) -> Unit,
    private val act: DirectUiHomeActivity
) : (String) -> Unit {
    override fun invoke(zipPath: String) {
        val dir = File(dirFull)
        try {
            unzip(File(zipPath), dir)
        } catch (e: IOException) {
            // The partial folder is removed so a half-unpacked template is not left behind;
            // DownloadErrorAction also hides the loading popup.
            dir.deleteRecursively()
            DownloadErrorAction(act).invoke(e.message ?: "unzip failed")
            // The finally block still runs before this return, so the zip is deleted on failure
            // too.
            return
        } finally {
            File(zipPath).delete()
        }
        act.hideLoading()
        act.runOnUiThread { onSuccess("$dirFull/data") }
    }

    private fun unzip(zip: File, dir: File) {
        // The trailing separator keeps a sibling such as "/x/t2" from passing the prefix test for
        // "/x/t".
        val root = dir.canonicalPath + File.separator
        ZipInputStream(zip.inputStream().buffered()).use { zin ->
            var entry = zin.nextEntry
            while (entry != null) {
                val out = File(dir, entry.name)
                // An entry named "../a" under "/x/t" resolves to "/x/a", fails this test and
                // aborts the unpack.
                if (!out.canonicalPath.startsWith(root)) throw IOException("bad entry " + entry.name)
                if (entry.isDirectory) out.mkdirs()
                else {
                    // Parent folders are created here as well, because a zip may list a file
                    // without listing its directory.
                    out.parentFile?.mkdirs()
                    // copyTo reads only up to the end of the current entry.
                    out.outputStream().use { zin.copyTo(it) }
                }
                entry = zin.nextEntry
            }
        }
    }
}
