/*
 * Shows one folder's templates in a two-column staggered grid, with ad slots placed among them.
 * newInstance or updateData store the Database and TemplateData. onViewCreated then runs
 * initAdapterFrame, which calls loadAds to build listItem (templates plus ad markers) and
 * listItemNoAds (templates only) before creating DataTemplateAdapter over listItem. Ad containers
 * may arrive at creation or later through setViewAds. A tapped item leads to the interstitial
 * call, and its callback forwards the index with listItemNoAds to the TemplateView listener in
 * UiHomeActivity.
 */
package g3.videov2.module.uihome.template.view.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.orhanobut.hawk.Hawk

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.template.adapter.DataTemplateAdapter
import g3.videov2.module.uihome.template.firebase.entities.Database
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.view.TemplateView

class TemplateFragment : Fragment() {
    var dataTemplateAdapter: DataTemplateAdapter? = null
    private var database: Database? = null
    private var templateData: TemplateData? = null
    var viewAds1: LinearLayout? = null
    var viewAds2: LinearLayout? = null
    private var listTemData: List<ListDatum> = ArrayList()
    /**
     * The adapter's backing list: templates in display order with TYPE_ADS entries mixed in,
     * rebuilt by loadAds.
     */
    val listItem = ArrayList<ListDatum>()
    /**
     * The same templates without ad entries; each item's indexNoAds is its position in this list.
     */
    val listItemNoAds = ArrayList<ListDatum>()
    companion object {
        fun newInstance(
            database: Database,
            templateData: TemplateData,
            ads1: LinearLayout?,
            ads2: LinearLayout?,
            listTem: List<ListDatum> = ArrayList()
        ) = TemplateFragment().apply {
            this.database = database
            this.templateData = templateData
            this.listTemData = listTem
            this.viewAds1 = ads1
            this.viewAds2 = ads2
        }
    }

    /**
     * If the adapter does not exist yet, only the fields are kept, and loadAdsTmp applies them
     * when initAdapterFrame runs.
     */
    fun setViewAds(ads1: LinearLayout, ads2: LinearLayout) {
        this.viewAds1 = ads1
        this.viewAds2 = ads2
        loadAdsItem()
    }

    private fun loadAdsItem() {
        viewAds1?.let {
            // viewAds2 is asserted non-null whenever viewAds1 is set, so the two containers must
            // be supplied together.
            dataTemplateAdapter?.setViewAds(it, viewAds2!!)
            dataTemplateAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return layoutInflater.inflate(R.layout.fragment_template_video, container, false)
    }

    /**
     * Only stores the new values; the grid changes only when loadAds and initAdapterFrame run
     * again.
     */
    fun updateData(templateData: TemplateData, database: Database) {
        this.templateData = templateData
        this.database = database
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapterFrame()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun loadAdsTmp() {
        viewAds1?.let {
            dataTemplateAdapter?.setViewAds(it, viewAds2!!)

        }
    }

    fun loadAds() {
        Log.d("LOC_VP_DATA", "database?.nameFolder=${database?.listData}")
        Log.d("LOC_VP_DATA", "database?.s=${database?.nameFolder}")
        // Without data the method returns before clearing anything, so listItem keeps its previous
        // contents.
        if (database?.listData == null) return
        listItem.clear()
        val listTemData = ArrayList<ListDatum>()
        // The copy is reversed, and indexServer = size-1-i maps each item back to its position in
        // database.listData; with 3 items, the reversed item at i=0 gets 2.
        listTemData.addAll(database?.listData!!)
        listTemData.reverse()
        for (i in listTemData.indices) {
            val listDatum = listTemData[i]
            listDatum.indexServer = listTemData.size - 1 - i
            listItem.add(listDatum)
        }
        // A true Hawk flag stored under the folder name puts the templates in random order before
        // ads are placed.
        if (Hawk.get(database?.nameFolder, false)) {
            listItem.shuffle()
            listItemNoAds.clear()
            listItemNoAds.addAll(listItem)
        }

        // listItemNoAds is refreshed from the final template order whether or not a shuffle
        // happened.
        listItemNoAds.clear()
        listItemNoAds.addAll(listItem)
        listTemData.clear()
        listTemData.addAll(listItem)
        listItem.clear()
        // Insert an ad item after the first template, then one after every six further templates
        var isFirstAdsAdded = false
        var counter = 0
        // With 8 templates T0..T7 the result is T0, Ad, T1..T6, Ad, T7: counter becomes 1 at i=1
        // and reaches 7 at i=7.
        for (i in listTemData.indices) {
            if (i == 1) {
                val data = ListDatum()
                data.typeItem = ListDatum.TypeTemplate.TYPE_ADS
                listItem.add(data)
                isFirstAdsAdded = true
            }
            if(isFirstAdsAdded) counter++
            if (counter == 7) {
                val data = ListDatum()
                data.typeItem = ListDatum.TypeTemplate.TYPE_ADS
                listItem.add(data)
                counter = 1
            }
            listTemData[i].indexNoAds = i
            listItem.add(listTemData[i])
        }
        Log.d("LOC_VP_DATA", "done= ${listItem.firstOrNull()?.description}")

    }

    fun initAdapterFrame() {
        loadAds()
        // Any exception during setup, such as requireView failing or templateData being null, is
        // caught and ignored, leaving the grid without an adapter.
        try {
            val staggeredGridLayoutManager =
                StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            requireView().findViewById<RecyclerView>(R.id.rcDataTemp).setHasFixedSize(true)
            requireView().findViewById<RecyclerView>(R.id.rcDataTemp).layoutManager =
                staggeredGridLayoutManager
            // No adapter is built when database is null.
            dataTemplateAdapter = database?.let {
                // The click callback passes the adapter's index together with listItemNoAds to the
                // TemplateView listener; the type argument is unused.
                DataTemplateAdapter(templateData!!.startLink.toString(), it, listItem, {index,type->
                    InstanceConnectLibWithAds.showInterstitialWithTime(
                        {
                            (activity as UiHomeActivity).findViewById<TemplateView>(R.id.templateView).templateListener?.onClickItem(
                                index,
                                false,
                                ArrayList(),
                                listItemNoAds
                            )
                        },
                        InstanceConnectLibWithAds.time30s
                    )
                })
            }
            // Ad containers supplied before the adapter existed are applied here, before the
            // adapter is attached.
            loadAdsTmp()
            requireView().findViewById<RecyclerView>(R.id.rcDataTemp).adapter = dataTemplateAdapter
            dataTemplateAdapter?.notifyDataSetChanged()

        } catch (ignored: Exception) {
        }
    }
}
