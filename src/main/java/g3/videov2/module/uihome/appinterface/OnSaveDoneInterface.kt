/*
 * Callbacks from the save-done screen for navigation, rating, upgrading and sharing the saved file
 * at path. Every method has an empty default, so a listener overrides only those it handles.
 */
package g3.videov2.module.uihome.appinterface

interface OnSaveDoneInterface {
    fun onClickHome() {}
    fun onClickTemplateTrending() {}
    fun onClickBtnRateUs() {}
    fun onClickBtnVip() {}
    fun onClickShareFb(path: String) {}
    fun onClickShareInstagram(path: String) {}
    fun onClickShareTwitter(path: String) {}
    fun onClickShareMessage(path: String) {}
    fun onClickSharePinterest(path: String) {}
    fun onClickShareMore(path: String) {}
    fun onShowPopupBackSave() {}
}
