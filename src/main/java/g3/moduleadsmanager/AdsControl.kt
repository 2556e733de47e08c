package g3.moduleadsmanager

import lib.admob.IdAdsModel

/**
 * Ad settings from the remote-config JSON (parsed with Gson; a missing field keeps its default).
 * timeWaitEcpm* are reload intervals in ms per eCPM tier.
 */
class AdsControl(
    var tabHomeVideo: String? = null,
    var priorityFirebaseRemoteConfig: Boolean? = null,
    var adMobID: AdMobID? = null,
    var timeWaitEcpmAllPrices: Int = 30000,
    var timeWaitEcpmMedium: Int = 30000,
    var timeWaitEcpmHigh: Int = 30000
)

/** Ad unit ids, tried in list order (a waterfall). */
class AdMobID(var listIdNative: ArrayList<IdAdsModel>? = null)
