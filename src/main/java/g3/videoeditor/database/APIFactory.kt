package g3.videoeditor.database

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParseException
import g3.version2.text.entities.ListDatumTemplate
import g3.version2.text.entities.TextStyle
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import mylibsutil.util.T

/**
 * Server addresses. They are settings: stored in the "APIFactory" preferences under the keys
 * below, with the defaults used when nothing is stored (tests point them at 127.0.0.1).
 */
class APIFactory(private val context: Context) {
    companion object {
        const val PREFS = "APIFactory"
        const val KEY_BASE_URL_API = "baseUrlApi"
        const val KEY_LINK_TOP_APP = "linkTopApp"
        const val KEY_LINK_EXPOSURE = "linkExposure"
        private const val DEFAULT_BASE_URL_API = "https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_BUCKET/o/"
        private const val DEFAULT_LINK_TOP_APP = "API%2FAllApp%2Flist_more_app_v2.json?alt=media&token=YOUR_TOKEN"
        private const val DEFAULT_LINK_EXPOSURE = "API%2FExposure%2Flist_exposure.json?alt=media"

        /** The [index]-th image (from 1) of a preset category. */
        fun getLinkDownloadLibraryPreset(preset: PresetLibraryModel, item: ItemPresetLibraryModel, index: Int): String =
            APIFactory(T.context).baseUrlApi + "Preset%2F" + preset.nameFolder + "%2F" + item.nameFolder +
                    "%2F" + index + ".png?alt=media"

        /** The cover, JSON and texture of the [index]-th template (from 1) of a text style. */
        fun getLinkDownloadCoverTextStyle(style: TextStyle, template: ListDatumTemplate, index: Int) =
            getLinkTextStyle(style, template, index, "cover.png")

        fun getLinkDownloadJsonTextStyle(style: TextStyle, template: ListDatumTemplate, index: Int) =
            getLinkTextStyle(style, template, index, "data.json")

        fun getLinkDownloadTextureTextStyle(style: TextStyle, template: ListDatumTemplate, index: Int) =
            getLinkTextStyle(style, template, index, "texture.png")

        private fun getLinkTextStyle(style: TextStyle, template: ListDatumTemplate, index: Int, file: String): String =
            APIFactory(T.context).baseUrlApi + "TextStyle%2F" + style.nameFolder + "%2F" + template.nameFolder +
                    "%2F" + index + "%2F" + file + "?alt=media"
    }

    private fun setting(key: String, default: String): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, default) ?: default

    val baseUrlApi: String
        get() = setting(KEY_BASE_URL_API, DEFAULT_BASE_URL_API)

    /** The top-app list, relative to [baseUrlApi]. */
    val linkTopApp: String
        get() = setting(KEY_LINK_TOP_APP, DEFAULT_LINK_TOP_APP)

    /** The [index]-th image (from 1) of an exposure category. */
    fun getLinkExposure(item: ExposureModel.ItemExposureModel, index: Int): String =
        baseUrlApi + "Exposure%2F" + item.nameFolder + "%2F" + index + ".jpg?alt=media"

    /** Fetches the exposure list; both callbacks run on the main thread. */
    fun getListLibraryExposure(onSuccess: (ExposureModel) -> Unit, onFail: () -> Unit) {
        ManagerStorage.getStringFromUrl(context, setting(KEY_LINK_EXPOSURE, DEFAULT_LINK_EXPOSURE),
            object : OnGetStringFromUrlListener {
                override fun OnSuccessListener(s: String) {
                    val model = try {
                        Gson().fromJson(s, ExposureModel::class.java)
                    } catch (e: JsonParseException) {
                        null
                    }
                    if (model?.list != null) onSuccess(model) else onFail()
                }

                override fun OnFailListener() = onFail()
            })
    }
}
