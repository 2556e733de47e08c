package g3.module.libopentapp.utils

import com.orhanobut.hawk.Hawk

/** The three policy steps shown on first launches, stored in Hawk as "folder1".."folder3". */
object UtilViewOpenApp {
    fun isPolicyFolder1(): Boolean = Hawk.get("folder1", false)
    fun isPolicyFolder2(): Boolean = Hawk.get("folder2", false)
    fun isPolicyFolder3(): Boolean = Hawk.get("folder3", false)

    fun pushFolder(value: Boolean, key: String) {
        Hawk.put(key, value)
    }
}
