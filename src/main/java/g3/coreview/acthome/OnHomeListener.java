/*
 * Callbacks for each tappable control of the home layout. ViewHomeActivity calls the matching
 * method when its view is clicked, and only while a listener is set. Implementers must supply
 * every method, including the premium and ads header actions.
 */
package g3.coreview.acthome;

/** The buttons of the intro-maker home screen ({@link ViewHomeActivity}). */
public interface OnHomeListener {
    void onBtnAddAudio();

    void onBtnAdjustVideo();

    void onBtnRotateVideo();

    void onBtnFilterVideo();

    void onBtnCropVideo();

    void onBtnFastAndSlow();

    void onBtnVideoToGif();

    void onBtnFormatVideo();

    void onBtnReverseVideo();

    void onBtnDownLoadMoreListener();

    void onBtnViewAllListener();

    void onBtnShareAppListener();

    void onBtnRateUsListener();

    void onBtnVideoMp3Listener();

    void onBtnJoinerListener();

    void onBtnHeaderSettingListener();

    void onBtnVideoMakerListener();

    void onBtnTrimmerListener();

    void restorePremium();

    void showVipPremium();

    void onBtnHeaderAdsListener();
}
