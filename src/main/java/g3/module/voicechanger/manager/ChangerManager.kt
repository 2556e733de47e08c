package g3.module.voicechanger.manager

/** Prepares the voice changer for the audio file, then runs onReady (VoiceUtil needs no set-up). */
class ChangerManager(val pathAudio: String, onReady: () -> Unit) {
    init {
        onReady.invoke()
    }
}
