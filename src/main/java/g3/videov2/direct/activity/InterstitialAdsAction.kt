package g3.videov2.direct.activity

/** After the interstitial of the tutorial: close the tutorial as the no-ad branch does. */
class InterstitialAdsAction(private val act: DirectUiHomeActivity) : () -> Unit {
    override fun invoke() {
        act.showSplash()
    }
}
