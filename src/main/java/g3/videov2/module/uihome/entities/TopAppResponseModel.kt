package g3.videov2.module.uihome.entities

import com.google.gson.annotations.SerializedName

/** The more-apps list (list_more_app_v2.json). */
class TopAppResponseModel(
    @SerializedName("list_app") var listApp: ArrayList<TopAppDataModel>? = ArrayList()
)
