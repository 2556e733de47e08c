package g3.version2.music

import g3.version2.other.ManagerCustomViewItemInTimeLine

/** The editor's music: pathFileMixer is the mixed track added to the saved video, "" for none. */
class ManagerMusic {
    val managerCustomViewItemInTimeLine = ManagerCustomViewItemInTimeLine()

    companion object {
        @Volatile
        var isMixerRunning = false
        var pathFileMixer = ""
    }
}
