package g3.videoeditor.videomaker.intromaker.utils;

public class AppVideoConst {
    /** The ads control JSON, relative to the server's base URL. */
    public static final String API_CONTROL_ADS = "/API/VideoMaker/g3.videoeditor.videomaker.intromaker/control_ads.json";
}
