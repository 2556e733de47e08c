package lib.admob

/** One ad unit id and its eCPM tier: "ALL_PRICES_ECPM", "MEDIUM_ECPM" or "HIGH_ECPM". */
data class IdAdsModel(var idAds: String = "", var typeECPM: String = "")
