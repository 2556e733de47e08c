/*
 * Holds one video item's context in mutable properties: its database entry, the template data,
 * search results, story type, ad container, list items and positions. It has no behaviour of its
 * own.
 */
package g3.videov2.module.uihome.template.firebase.entities

import android.widget.LinearLayout
import g3.videov2.module.uihome.template.adapter.StoriesPagerVideoAdapter
import g3.videov2.module.uihome.template.view.SearchTemplate

class DataVideo(var database : Database?,
                var positionItem:Int, var templateData : TemplateData?,
                var isSearch:Boolean,var listData: ArrayList<SearchTemplate.SearchData>?,var type: StoriesPagerVideoAdapter.TypeStory?,
                 var viewAds: LinearLayout?,var positionClick: Int?,var indexList : Int?,var listDataItem:ArrayList<ListDatum>

) {
}
