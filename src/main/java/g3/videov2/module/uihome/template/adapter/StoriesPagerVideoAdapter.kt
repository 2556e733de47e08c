/*
 * Builds every preview page eagerly in init and keeps the instances. createFragment and getItem
 * return the same fragment for a position. Each DataVideo records the page's pager position, the
 * template index, the list source and the starting position.
 */
package g3.videov2.module.uihome.template.adapter

import android.content.Context
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import g3.videov2.module.uihome.template.firebase.entities.DataVideo
import g3.videov2.module.uihome.template.firebase.entities.Database
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.view.SearchTemplate
import g3.videov2.module.uihome.template.view.fragment.StoryVideoViewFragment

/**
 * One preview page per template (search results when isShow, else listDataItem). With an ad view, an ad page
 * comes before every ADS_EVERY-th template; callback (at once) gets whether ads are on and how many ad pages
 * come before the template at position.
 */
class StoriesPagerVideoAdapter(
    context: Context,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    database: Database,
    templateData: TemplateData,
    isShow: Boolean,
    listData: ArrayList<SearchTemplate.SearchData>,
    viewAds: LinearLayout?,
    position: Int,
    listDataItem: ArrayList<ListDatum>,
    callback: (Boolean, Int) -> Unit
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    enum class TypeStory { TYPE_ADS, TYPE_VIDEO }

    /**
     * An index into this list is the pager position, which differs from the template index once ad
     * pages are inserted.
     */
    val fragments = ArrayList<StoryVideoViewFragment>()

    init {
        var countAds = 0
        // The template count comes from whichever list isShow selects.
        for (i in 0 until if (isShow) listData.size else listDataItem.size) {
            // With ADS_EVERY 4 and 10 templates, ad pages go before templates 4 and 8, giving 12
            // pages: T0–T3, Ad, T4–T7, Ad, T8, T9.
            if (viewAds != null && i > 0 && i % ADS_EVERY == 0) {
                // fragments.size is the pager position this page takes, read before the add.
                fragments.add(StoryVideoViewFragment.newInstance(DataVideo(database, fragments.size, templateData, isShow,
                    listData, TypeStory.TYPE_ADS, viewAds, position, i, listDataItem)))
                // Counts the ad pages before the starting template. With a starting position of 5,
                // one ad precedes it, so its page is 6; an ad inserted at i equal to position also
                // counts, because it precedes that template.
                if (i <= position) countAds++
            }
            fragments.add(StoryVideoViewFragment.newInstance(DataVideo(database, fragments.size, templateData, isShow,
                listData, TypeStory.TYPE_VIDEO, null, position, i, listDataItem)))
        }
        // Runs during construction, before the adapter is attached to any pager.
        callback(viewAds != null, countAds)
    }

    fun getItem(position: Int) = fragments[position]

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    companion object {
        private const val ADS_EVERY = 4
    }
}
