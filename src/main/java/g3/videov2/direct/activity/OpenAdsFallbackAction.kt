/*
 * Shows the intro when no open ad was shown.
 */
package g3.videov2.direct.activity

class OpenAdsFallbackAction(private val act: DirectUiHomeActivity) : () -> Unit {
    override fun invoke() {
        // Unlike OpenAdsAction, this always passes false instead of the interstitial-loaded flag.
        act.showIntro(false, true)
    }
}
