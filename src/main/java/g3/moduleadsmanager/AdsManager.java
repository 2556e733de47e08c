package g3.moduleadsmanager;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import lib.admob.IdAdsModel;

/** Process-wide ad state: the ad settings, the premium flag and the interstitial state. */
public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    private AdsControl adsControl;
    private boolean premium;

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public AdsControl getAdsControl() {
        return adsControl;
    }

    /** Replaces the settings with the given JSON; a JSON that does not parse leaves them as they were. */
    public void setAdsControl(String json) {
        try {
            AdsControl parsed = new Gson().fromJson(json, AdsControl.class);
            if (parsed != null) adsControl = parsed;
        } catch (JsonParseException e) {
            Log.e("AdsManager", "setAdsControl: bad JSON", e);
        }
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /** No interstitial SDK is part of this build, so no interstitial is ever loaded. */
    public boolean isInterstitialLoaded() {
        return false;
    }

    /** eCPM tier of the loaded interstitial; 0 while none is loaded. */
    public int getTypeEcpmInterstitial() {
        return 0;
    }

    /** A fresh copy of the native ad ids (callers consume the list they get). */
    public ArrayList<IdAdsModel> getListIdNativeAdMob() {
        ArrayList<IdAdsModel> list = new ArrayList<>();
        if (adsControl != null && adsControl.getAdMobID() != null && adsControl.getAdMobID().getListIdNative() != null) {
            list.addAll(adsControl.getAdMobID().getListIdNative());
        }
        return list;
    }
}
