/*
 * A callback that asks the ads library to show an interstitial using its time90s setting.
 */
package g3.videoeditor.activity

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

internal object MainEditorInterstitialAction : () -> Unit {
    override fun invoke() {
        InstanceConnectLibWithAds.showInterstitialWithTime(InstanceConnectLibWithAds.time90s)
    }
}
