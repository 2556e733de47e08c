/*
 * Loads a template catalogue from a Firebase Realtime Database root, keeps it in memory, searches
 * it, and writes favorites and view or download counts back under
 * database/<category>/listData/<item>. The database is chosen once, when the object is built.
 * readData must run first, because the counter writes and searchData read templateDataDefault,
 * which only its listener fills. The counter methods also add one to the in-memory item so that
 * local data agrees with the server increment.
 */
package g3.videov2.module.uihome.template.firebase

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import g3.videov2.module.uihome.template.firebase.entities.Favorite
import g3.videov2.module.uihome.template.firebase.entities.Hashtag
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.view.SearchTemplate
import g3.videov2.module.uihome.utils.MyApp
import java.util.Locale

class FirebaseData {
    var templateData: TemplateData? = null
    /**
     * Time of the last success call in epoch milliseconds; starting at 0 means the first snapshot
     * always notifies.
     */
    var time: Long = 0
    var templateDataDefault: TemplateData? = null

    var myRef: DatabaseReference = Firebase.database("https://release-db.example/").getReference("")

    /**
     * Replaces the reference before any method can use it whenever MyApp.isRelease() returns
     * false.
     */
    init {
        if (!MyApp.isRelease()) {
            myRef = Firebase.database("https://test-db.example/").getReference("")
        }
    }

    fun readData(success: (TemplateData) -> Unit, onError: () -> Unit) {
        myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Each getValue call builds its own object, so changes made to templateDataDefault
                // by search or the counters do not show in the object handed to success.
                templateData = dataSnapshot.getValue(TemplateData::class.java)
                templateDataDefault = dataSnapshot.getValue(TemplateData::class.java)
                Log.d("LOC_VP_DATA", "data=${templateDataDefault}")
                // Notify at most once every 2 seconds
                if (System.currentTimeMillis() - time > 2000) {
                    // A snapshot arriving within 2000 ms of the last notification, say 1500 ms
                    // later, still refreshes both fields but is never reported to the caller.
                    success(templateData!!)
                    time = System.currentTimeMillis()
                }
            }

            // Only onError is called here; the fields keep whatever the last snapshot gave them.
            override fun onCancelled(error: DatabaseError) {
                Log.d("LOC_VP_DATA", "data=${error.message}")
                Log.d("LOC_VP_DATA", "data=${error.code}")
                Log.d("LOC_VP_DATA", "data=${error.details}")
                onError()
            }
        })
    }

    /**
     * Overwrites the whole favorite list at that item with listFavorite; the indexes are used
     * directly as child keys.
     */
    fun pushDataFavorite(listFavorite: ArrayList<Favorite>, position: Int, positionCate: Int) {
        val ref = myRef
            .child("database")
            .child(positionCate.toString())
            .child("listData")
            .child(position.toString())
            .child("favorite")
        ref.setValue(listFavorite)
    }

    fun pushViewData(position: Int, positionCate: Int) {

        val ref = myRef
            .child("database")
            .child(positionCate.toString())
            .child("listData")
            .child(position.toString())
            .child("view")
        // The server adds one to its own count, so views counted at the same time on other devices
        // are kept.
        val database = templateDataDefault?.database?.getOrNull(positionCate)
        // A missing category or item is swallowed here, and nothing is written.
        try {
            // A null view count stays null locally, but the server increment is still sent.
            database!!.listData?.get(position)!!.view = database.listData?.get(position)!!.view?.plus(1)
            ref.setValue(ServerValue.increment(1))
        }catch (e:Exception){}

    }

    fun pushDownloadData(position: Int, positionCate: Int) {

        val ref = myRef
            .child("database")
            .child(positionCate.toString())
            .child("listData")
            .child(position.toString())
            .child("download")
        // As for views: the server adds one, and nothing is written while the data is not loaded or
        // the category or item is missing.
        val item = templateDataDefault?.database?.getOrNull(positionCate)?.listData?.getOrNull(position) ?: return
        // A null download count stays null locally, while the server still adds one.
        item.download = item.download?.plus(1)
        ref.setValue(ServerValue.increment(1))

    }


    /**
     * Returns a new list on every call, so searches running at the same time keep their own results.
     */
    fun searchData(title: String) = arrayListOf<SearchTemplate.SearchData>().apply {
        // Skips a first category named "All", so its items are not listed a second time.
        var startIndex = 0
        if (templateDataDefault?.database?.get(0)?.nameFolder == "All") {
            startIndex = 1
        }
        templateDataDefault?.database!!.let { dataBaseList ->
            for (i in startIndex until dataBaseList.size) {
                templateDataDefault?.let { templateData ->
                    for (j in 0 until (templateData.database?.get(i)?.listData?.size ?: 0)) {
                        templateData.apply {
                            var description = ""
                            // Matching is case-insensitive in the default locale; a blank title
                            // matches every item. An item without a description or hashtags is
                            // matched on what it has.
                            if (database?.get(i)?.listData!![j].description?.lowercase(Locale.getDefault())
                                    ?.contains(title.trim().lowercase(Locale.getDefault())) == true) {
                                // The full description is kept as the text shown for the match.
                                description = database!![i].listData!![j].description.toString()
                            }
                            val isContains = isContainsHashTag(database!![i].listData!![j].hashtag.orEmpty(), title = title.trim())
                            // A hashtag match replaces the description text: with title "cat",
                            // description "Cute cats" and hashtag "catlover", the result shows
                            // "catlover".
                            if (isContains.first) description = isContains.second
                            if (description.isNotEmpty()) {
                                // Writes the folder name onto the shared in-memory item, so the
                                // result's item carries its category name.
                                database!![i].listData!![j].nameFolder = database!![i].nameFolder.toString()
                                // Records the category name, both indexes and the matched text so
                                // the caller can find the item again in the catalogue.
                                add(SearchTemplate.SearchData(database!![i].nameFolder.toString(), i, j, description, 0, ListDatum.TypeTemplate.TYPE_ITEM,
                                    database!![i].listData!![j]))
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns true as soon as an entry's nameTitle equals titleData, and false for an empty list.
     */
    private fun isAddSearch(listSearchData: ArrayList<SearchTemplate.SearchData>, titleData: String): Boolean {
        for (k in listSearchData.indices) {
            if (titleData == listSearchData[k].nameTitle) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the first hashtag whose name contains the trimmed title, ignoring case, or (false,
     * "") if none does; with a blank title, the first named hashtag matches.
     */
    private fun isContainsHashTag(listHashTag: List<Hashtag>, title: String): Pair<Boolean, String> {
        var description = ""
        var isContainHashTag = false
        for (i in listHashTag.indices) {
            if (listHashTag[i].name?.lowercase(Locale.getDefault())?.contains(title.trim().lowercase(Locale.getDefault())) == true) {
                isContainHashTag = true
                description = listHashTag[i].name!!
                break
            }
        }
        return Pair(isContainHashTag, description)
    }
}
