package g3.videov2.direct.activity

import g3.moduleadsmanager.AdsManager

/** After the open ad of the first run: show the intro. */
class OpenAdsAction(private val act: DirectUiHomeActivity) : () -> Unit {
    override fun invoke() {
        act.showIntro(AdsManager.getInstance().isInterstitialLoaded, true)
    }
}
