/*
 * Constructing it initialises Hawk and loads the key list once; saveVideoData and removeItem then
 * keep that in-memory list and its stored copy in step. Stored JSON that fails to parse gives null
 * for a project and an empty key list.
 */
package g3.version2.saveproject

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk
import g3.version2.saveproject.objectData.VideoData

/**
 * Saved projects: each VideoData is stored as JSON in Hawk under its key, and the keys, oldest
 * first, under KEY_LIST_PROJECT.
 */
class ManagerData(activity: Activity) {

    var managerListKeyProjectFromCache: ManagerListKeyProject? = null

    init {
        Hawk.init(activity).build()
        // A missing or broken stored list, or the null that Gson returns for empty text, falls
        // back to an empty list, so the field starts non-null.
        managerListKeyProjectFromCache = try {
            buildGson().fromJson(Hawk.get(KEY_LIST_PROJECT, ""), ManagerListKeyProject::class.java)
        } catch (e: Exception) {
            null
        } ?: ManagerListKeyProject()
    }

    fun getVideoData(key: String): VideoData? {
        val json: String = Hawk.get(key, "")
        if (json.isEmpty()) return null
        return try {
            buildGson().fromJson(json, VideoData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun saveVideoData(key: String, videoData: VideoData) {
        Hawk.put(key, buildGson().toJson(videoData))
        val list = managerListKeyProjectFromCache!!.listKeyProject
        // Saving under a key that is already listed overwrites the project without changing its
        // place in the order.
        if (!list.contains(key)) {
            list.add(key)
            saveListKey()
        }
    }

    fun removeItem(key: String, onDone: () -> Unit) {
        // onDone runs synchronously, after both the project and the key list are updated.
        Hawk.delete(key)
        managerListKeyProjectFromCache!!.listKeyProject.remove(key)
        saveListKey()
        onDone.invoke()
    }

    private fun saveListKey() {
        Hawk.put(KEY_LIST_PROJECT, buildGson().toJson(managerListKeyProjectFromCache))
    }

    companion object {
        private const val KEY_LIST_PROJECT = "KEY_LIST_PROJECT"

        fun buildGson(): Gson = GsonBuilder().create()

        fun newKeyProject(): String = "PROJECT_" + System.currentTimeMillis()
    }
}
