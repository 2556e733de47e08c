package g3.version2.music

/** The editor's music: pathFileMixer is the mixed track added to the saved video, "" for none. */
class ManagerMusic {
    companion object {
        @Volatile
        var isMixerRunning = false
        var pathFileMixer = ""
    }
}
