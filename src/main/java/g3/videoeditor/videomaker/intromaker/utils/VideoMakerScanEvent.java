package g3.videoeditor.videomaker.intromaker.utils;

/** EventBus events of the intro maker. */
public class VideoMakerScanEvent {
    /** Ads visibility must be checked again (the premium state changed). */
    public static class recheckAds {
    }
}
