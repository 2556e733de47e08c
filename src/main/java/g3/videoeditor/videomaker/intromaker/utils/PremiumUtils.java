package g3.videoeditor.videomaker.intromaker.utils;

import g3.moduleadsmanager.AdsManager;
import g3.videoeditor.InApp;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PremiumUtils {
    /** Hands the premium state (VIP bought, or ads paid off) to {@code onResult}. */
    public static void checkShowAdsPayPremium(Function1<Boolean, Unit> onResult) {
        onResult.invoke(InApp.isVip() || AdsManager.getInstance().isPremium());
    }
}
