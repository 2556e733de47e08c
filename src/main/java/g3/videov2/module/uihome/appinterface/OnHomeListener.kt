/*
 * Declares the callbacks a home screen raises: taps on the VIP, settings and rate buttons, on each
 * video tool, on projects and promoted apps, plus requests to check ads. Every method has an empty
 * default body, so an implementer overrides only the events it handles and the others do nothing.
 */
package g3.videov2.module.uihome.appinterface

import g3.videov2.module.uihome.entities.HomeProject
import g3.videov2.module.uihome.entities.TopAppDataModel

interface OnHomeListener {
    fun onClickBtnVip() {}
    fun onClickVipTmp() {}
    fun onClickBtnSetting() {}
    fun onClickTemplateUser(linkData: String, name: String) {}
    fun onClickBtnCropVideo() {}
    fun onClickBtnFastAndSlow() {}
    fun onClickBtnVideoMp3() {}
    fun onClickBtnTrimmer() {}
    fun onClickBtnRotateVideo() {}
    fun onClickBtnResizeVideo() {}
    fun onClickBtnVideoToGif() {}
    fun onClickBtnAddAudio() {}
    fun onClickBtnJoiner() {}
    fun onClickBtnFilterVideo() {}
    fun onClickBtnVideoMaker() {}
    fun onClickBtnSnapVideo() {}
    fun onClickBtnFormatVideo() {}
    fun onClickBtnReverseVideo() {}
    fun onClickBtnAdjustVideo() {}
    fun onClickBtnRemoveAudioVideo() {}

    fun onClickViewAllProject() {}
    /**
     * Receives the tapped project itself, unlike onClickViewAllProject, which carries no data.
     */
    fun onClickItemProject(item: HomeProject) {}

    fun onClickTopApp(topApp: TopAppDataModel) {}
    fun onCheckInterstitialAds() {}
    fun onRate() {}
    fun onClickBtnRateUs() {}

    fun checkShowOpenAds(isFinish: Boolean) {}
    fun checkLoadOpenAdsAndInter(isFinish: Boolean, isFirstTime: Boolean) {}
}
