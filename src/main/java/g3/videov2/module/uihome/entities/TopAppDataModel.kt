/*
 * One more-apps entry. SerializedName maps the JSON keys package_name, name and icon, and each
 * defaults to an empty string.
 */
package g3.videov2.module.uihome.entities

import com.google.gson.annotations.SerializedName

class TopAppDataModel(
    @SerializedName("package_name") var topAppPackageName: String = "",
    @SerializedName("name") var topAppName: String = "",
    @SerializedName("icon") var topAppIcon: String = ""
)
