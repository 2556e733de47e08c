/*
 * Callbacks from the settings screen. Only onClickFollowFaceBook and onChangeLanguage have
 * defaults; every other method must be implemented.
 */
package g3.videov2.module.uihome.appinterface

interface OnSettingInterface {
    fun onPremiumClick()
    fun onClickRestore()
    fun onClickCheckUpdate()
    fun onClickFeedBack()
    fun onClickFollowFaceBook() {}
    fun onClickPolicy()
    fun onClickShareApp()
    fun onCallAds()
    fun onClickSaveInFolder(path: String)
    fun onChangeLanguage(isLanguageVn: Boolean) {}
}
