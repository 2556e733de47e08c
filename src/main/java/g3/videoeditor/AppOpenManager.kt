package g3.videoeditor

import lib.admob.OnContinueListener

/** App-open ads. No app-open ad SDK is part of this build, so no ad is ever available. */
class AppOpenManager private constructor() {
    val isAdAvailable: Boolean
        get() = false

    /** eCPM tier of the loaded ad; 0 while none is loaded. */
    val typeEcpmOpenAds: Int
        get() = 0

    /** Shows the ad if one is ready; the app goes on at once when there is none. */
    fun showAdIfAvailable(listener: OnContinueListener) {
        listener.onContinue()
    }

    companion object {
        private val instance = AppOpenManager()

        @JvmStatic
        fun getInstance(): AppOpenManager = instance
    }
}
