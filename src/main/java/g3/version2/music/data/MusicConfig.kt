package g3.version2.music.data

import android.app.Activity
import g3.module.voicechanger.manager.ItemEffect
import g3.videoeditor.R

/** The voice effects offered for a music track (ids as VoiceUtil knows them). */
class MusicConfig(private val activity: Activity) {
    fun getListVoiceChange(): ArrayList<ItemEffect> = arrayListOf(
        ItemEffect(0, activity.getString(R.string.voice_normal)),
        ItemEffect(1, activity.getString(R.string.voice_chipmunk)),
        ItemEffect(2, activity.getString(R.string.voice_monster)),
        ItemEffect(3, activity.getString(R.string.voice_echo))
    )
}
