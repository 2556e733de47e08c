/*
 * Hosts the home screen's template browser. It inflates its layout, looks up the device's country
 * from its IP, checks connectivity and pulls template data, and shows a retry panel while offline.
 * Each pull rebuilds the combined "All" category, numbers the categories, moves the device
 * country's category forward, and refreshes the title strip and the category pager of
 * TemplateFragment pages. Tapping a template reaches onMessageEvent through the TemplateListener,
 * which fills the activity's rcViewPlay pager with story pages and plays one at a time. The ad
 * steps run only after loadAdsFragment and loadAdsFragmentStory supply containers, and the context
 * must be a UiHomeActivity because it is cast to one throughout.
 */
package g3.videov2.module.uihome.template.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.orhanobut.hawk.Hawk
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener
import g3.videov2.module.libcheckinternet.network.AppExecutors
import g3.videov2.module.libcheckinternet.network.NetworkConnectivity
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.template.adapter.StoriesPagerVideoAdapter
import g3.videov2.module.uihome.template.adapter.TitleTemplateVideoAdapter
import g3.videov2.module.uihome.template.firebase.data.MergeData
import g3.videov2.module.uihome.template.firebase.entities.Database
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.location.IpManage
import g3.videov2.module.uihome.template.view.SearchTemplate.SearchData
import g3.videov2.module.uihome.template.view.fragment.StoryVideoViewFragment
import g3.videov2.module.uihome.template.view.fragment.TemplateFragment
import kotlinx.android.synthetic.main.layout_template_view.view.*

class TemplateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    // Pages of the category pager, one per entry of listCate; initFragment rebuilds this list in
    // place and hands it to FrameViewPagerAdapter.
    private val listFragment = ArrayList<Fragment>()
    // Last result of MergeData.pullData, reordered in place by initAll and checkCountry; most
    // methods dereference it with !!, so they may run only after the first pull has arrived.
    var templateData: TemplateData? = null
    var mergeData: MergeData? = null
    var templateListener: TemplateListener? = null
    var pagerAdapter: FrameViewPagerAdapter? = null
    // Category names recorded each time a page is selected while viewAds1 is set; entries are only
    // appended, so a category visited twice appears twice.
    @JvmField val listDataCache: ArrayList<String>
    private var titleTemplateVideoAdapter: TitleTemplateVideoAdapter? = null
    // Category titles from MergeData.getListCate; its size is the page count of
    // FrameViewPagerAdapter, and position i is expected to match templateData.database[i].
    private var listCate = ArrayList<String>()
    private var isOpened = false
    // Country code from the IP lookup; it keeps its initial value when the lookup fails, and
    // checkCountry compares it with each category's countryCode.
    private var countryCodeDevice = ""
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null
    // Title position from the previous call to autoScrollPositionTitle, used to tell forward moves
    // from backward ones.
    private var positionState = 0
    private var viewAdsStory: LinearLayout? = null
    var networkConnectivity: NetworkConnectivity? = null

    init {
        // Inflating first matters because the IP lookup's callbacks lead to onCreate, which reads
        // the inflated views.
        LayoutInflater.from(context).inflate(R.layout.layout_template_view, this, true)
        requestIpLocation()
        listDataCache = ArrayList()
    }

    // Both outcomes continue to onCreate, so templates still load without a country; only success
    // stores the code used by checkCountry and getListCate.
    private fun requestIpLocation() {
        IpManage().getLocationIp(onSuccess = { countryCode ->
            run {
                countryCodeDevice = countryCode
                onCreate()
            }
        }, onFailed = {
            run {
                onCreate()
            }
        })
    }

    fun setOnListener(callback: TemplateListener) {
        this.templateListener = callback
    }

    // Jumps to the first page, rebuilds its list and marks the first category as seen in Hawk.
    // Needs pagerAdapter and templateData to be set, and the first page must be a TemplateFragment
    // or the cast throws.
    fun selectCateAll() {
        viewpageTemplate.currentItem = 0
        val fragment = pagerAdapter?.getItem(viewpageTemplate.currentItem) as TemplateFragment
        fragment.initAdapterFrame()
        viewpageTemplate.requestLayout()
        pagerAdapter?.notifyDataSetChanged()
        pushDataCache(templateData!!.database!![0].nameFolder.toString())
    }

    // Runs on start and on each try-again tap, creating a new NetworkConnectivity each time. The
    // check's callback switches to the UI thread before views change. Online, the search click is
    // wired and a pull is requested; the pull's callback fills "All", numbers the categories and
    // moves the country's category before rebuilding titles and pages, because initAdapterTitle
    // reads the final order.
    private fun onCreate() {
        networkConnectivity = NetworkConnectivity(AppExecutors(), context)
        Log.d("LOC_VP_DATA", "onCreate")
        networkConnectivity!!.checkInternetConnection { data ->
            if (data) {
                (context as Activity).runOnUiThread {
                    aniLoading.visibility = View.VISIBLE
                    llViewInternet.visibility = View.GONE
                    rlViewTemplate.visibility = View.VISIBLE
                    Log.d("LOC_VP_DATA", "data=$data")
                    listener()
                    mergeData = MergeData()
                    mergeData!!.pullData { tmp ->
                        templateData = tmp
                        Log.d("LOC_VP_DATA", "tmp=$tmp")

                        // When the first category is "All", its list and the collected items are
                        // cleared, so initAll rebuilds them from this pull instead of reusing the
                        // previous one.
                        if (templateData!!.database?.get(0)?.nameFolder == "All") {
                            templateData!!.database?.get(0)?.listData = ArrayList()
                            listItem.clear()
                            initAll()
                        }
                        addIndexItem()
                        checkCountry()

                        initAdapterTitle()
                        // If stories were opened before, the story page now shown in rcViewPlay is
                        // refreshed with the new data.
                        if (storiesPagerAdapter != null) {
                            var fragment: StoryVideoViewFragment? = null
                            storiesPagerAdapter?.let {
                                fragment = storiesPagerAdapter!!.getItem(
                                    (context as UiHomeActivity).findViewById<ViewPager2?>(
                                        R.id.rcViewPlay
                                    ).currentItem
                                )
                            }
                            fragment!!.updateUi(
                                data = true,
                                templateData = templateData!!,
                                context = context as UiHomeActivity,
                            )
                        }
                        aniLoading.visibility = View.GONE
                    }
                }
            } else (context as Activity).runOnUiThread {
                llViewInternet.visibility = View.VISIBLE
                rlViewTemplate.visibility = View.GONE
            }
        }
        // The retry tap reruns onCreate, which hides the offline panel once the connection check
        // succeeds.
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            txtTryAgain,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    onCreate()
                }
            })


    }

    // Stores each category's position before checkCountry moves one, so index keeps the pulled
    // order. Example: [All, A, B] get 0, 1 and 2.
    internal fun addIndexItem() {
        for ((index, _) in templateData?.database!!.withIndex()) templateData!!.database!![index].index =
            index
    }

    // Moves the category of the device's country to the front, right after "All" if present
    internal fun checkCountry() {
        val templateData = this.templateData
        val listCheckCountry = ArrayList<Database>()
        // Only the first category whose countryCode equals the device code is moved; the loop
        // breaks right after removeAt, so shifted indices are never read. Example: [All, A, C, B]
        // with C matching becomes [All, C, A, B]; without "All", [A, C] becomes [C, A].
        for (i in 0 until templateData?.database!!.size) {
            if (countryCodeDevice == templateData.database!![i].countryCode) {
                listCheckCountry.add(templateData.database!![i])
                (templateData.database as MutableList<Database>).removeAt(i)
                break
            }
        }
        this.templateData = templateData
        // Checked after the removal, so the insertion point depends on whatever is now first.
        val isAllData= templateData?.database!![0].nameFolder == "All"
        if (listCheckCountry.isNotEmpty())
        (templateData.database as MutableList<Database>).addAll(
            if (isAllData) 1 else 0,
            listCheckCountry
        )
    }


    private fun listener() {
        // Opens the search overlay; every successful onCreate sets this again, replacing the
        // earlier click listener.
        rlSearchTmp.setOnClickListener {
            searchTemplate.show(true)
        }

    }


    // Returns the live list, not a copy, so callers see later additions.
    fun getListDataCache(): ArrayList<String> {
        return listDataCache
    }

    // Writes true under the folder name in Hawk's persistent store; writing the same name twice
    // keeps one key.
    fun pushDataCache(nameFolder: String) {
        Hawk.put(nameFolder, true)
    }

    private var positionFront = -1
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var storyPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    // Builds one TemplateFragment per title from database[i] at the same index, then installs a
    // new adapter. The page callback keeps the title strip in step with swipes and, once ad
    // containers exist, hands them to the selected page and rebuilds its list. Also routes item
    // clicks to onMessageEvent.
    private fun initFragment() {
        listFragment.clear()
        for (i in listCate.indices) {
            val template = templateData!!.database!![i]
            val fragment =
                TemplateFragment.newInstance(template, templateData!!, viewAds1, viewAds2)
            listFragment.add(fragment)
        }
        // A new adapter is created on each build, so its ids come from the new fragment instances.
        pagerAdapter =
            FrameViewPagerAdapter((context as FragmentActivity).supportFragmentManager, listFragment)

        viewpageTemplate.adapter = pagerAdapter
        // Pages built again keep the one callback.
        pageChangeCallback?.let { viewpageTemplate.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (titleTemplateVideoAdapter != null) {
                    titleTemplateVideoAdapter?.setIndexSelected1(position)
                }
                autoScrollPositionTitle(position, listCate.size, rcViewTitleTemplate)
                if (viewAds1 != null) {
                    listDataCache.add(templateData!!.database!![position].nameFolder.toString())
                    (pagerAdapter!!.getItem(position) as TemplateFragment).setViewAds(
                        viewAds1!!,
                        viewAds2!!
                    )
                    (pagerAdapter!!.getItem(position) as TemplateFragment).initAdapterFrame()
                    positionPage = 0
                    Log.d("LOC_VP_98", "onPageSelected")
                }
            }
        }
        viewpageTemplate.registerOnPageChangeCallback(pageChangeCallback!!)
        this.setOnListener(object : TemplateListener {
            override fun onClickItem(
                position: Int,
                isShow: Boolean,
                listData: ArrayList<SearchData>,
                listDataItem: ArrayList<ListDatum>
            ) {
                onMessageEvent(position, isShow, listData, listDataItem)
            }
        })
    }

    // Scrolls the title strip so that two titles past the selection are visible when moving
    // forward and one title before it when moving back. Example with 10 titles: from 3 to 4 it
    // scrolls to 6; to 9 it scrolls to 9, since 9 is not below 8; back from 4 to 3 it scrolls to
    // 2, and to 1 it scrolls to 0.
    fun autoScrollPositionTitle(position: Int, listSize: Int, view: RecyclerView) {
        if (position > positionState) {
            if (position < listSize - 2)
                view.scrollToPosition(position + 2)
            else view.scrollToPosition(position)

        } else {
            if (position > 1)
                view.scrollToPosition(position - 1)
            else view.scrollToPosition(0)
        }
        positionState = position
    }

    private var isAdsOn = false
    private var countAds = 0
    // Opens the story viewer on the tapped item of the category currently shown in
    // viewpageTemplate. Each call replaces the story adapter and the story page callback.
    fun onMessageEvent(
        position: Int,
        isShow: Boolean,
        listData: ArrayList<SearchData>,
        listDataItem: ArrayList<ListDatum>
    ) {
        val activity = (context as UiHomeActivity)
        activity.findViewById<RelativeLayout>(R.id.rlViewShowVideo).visibility = View.VISIBLE
        activity.checkTutorial()
        Log.d("LOC_VP_SIZE", "listDataItem=" + listDataItem.size)
        // A new story adapter replaces any earlier one each time an item is opened. Its callback
        // updates isAdsOn and countAds.
        storiesPagerAdapter = StoriesPagerVideoAdapter(
            context, (context as FragmentActivity).supportFragmentManager,
            activity.lifecycle,
            templateData!!.database!![viewpageTemplate.currentItem],
            templateData!!, isShow, listData, viewAdsStory, position, listDataItem
        ) { isAdsOn, countAds ->
            this.isAdsOn = isAdsOn
            this.countAds = countAds
        }

        activity.findViewById<ViewPager2>(R.id.rcViewPlay).offscreenPageLimit =
            ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        activity.findViewById<ViewPager2>(R.id.rcViewPlay).adapter = storiesPagerAdapter
        // The tapped index is shifted by countAds, the ad count last reported by the story
        // adapter's callback. Example: position 5 with countAds 2 opens page 7.
        var posNew = position
        posNew += countAds
        activity.findViewById<ViewPager2>(R.id.rcViewPlay).currentItem = posNew
        // Setting the page again without animation jumps straight to it.
        activity.findViewById<ViewPager2>(R.id.rcViewPlay).setCurrentItem(posNew, false)
        // Playback of the opened page starts here; the callback registered below handles only
        // later page changes. A failing lookup is caught, so the viewer still opens.
        if (storiesPagerAdapter?.fragments!!.isNotEmpty()) {
            try {
                var item: StoryVideoViewFragment? = null
                storiesPagerAdapter?.let {
                    item = storiesPagerAdapter!!.getItem(posNew)
                }

                item!!.playVideo()
            } catch (e: Exception) {
                print(false)
            }
        }

        // The callback of the item opened before is replaced, so a swipe pauses and plays once.
        storyPageChangeCallback?.let {
            activity.findViewById<ViewPager2>(R.id.rcViewPlay).unregisterOnPageChangeCallback(it)
        }
        storyPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                Log.d("LOC_VP_SCROLL", "state=$state")
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                loadDataCurrent(position)
            }
        }
        activity.findViewById<ViewPager2>(R.id.rcViewPlay).registerOnPageChangeCallback(storyPageChangeCallback!!)
    }

    // Hides the activity's llViewAdsShowTmp layer while the given story page is an ad and shows it
    // otherwise; visibility is set only when it differs.
    private fun checkShowAds(position: Int, context: UiHomeActivity) {
        if (storiesPagerAdapter?.getItem(position)?.dataVideo?.type == StoriesPagerVideoAdapter.TypeStory.TYPE_ADS) {
            if (context.findViewById<LinearLayout>(R.id.llViewAdsShowTmp).visibility == View.VISIBLE)
                context.findViewById<LinearLayout>(R.id.llViewAdsShowTmp).visibility = View.GONE
        } else {
            if (context.findViewById<LinearLayout>(R.id.llViewAdsShowTmp).visibility == View.GONE)
                context.findViewById<LinearLayout>(R.id.llViewAdsShowTmp).visibility = View.VISIBLE
        }
    }

    private var storiesPagerAdapter: StoriesPagerVideoAdapter? = null
    private var positionPage = 0

    // Pauses the previously shown story and plays the newly selected one
    private fun loadDataCurrent(position: Int) {
        // positionFront is -1 until the first story is selected, so nothing is paused then. The
        // earlier item also receives the story ad container; any exception from it is ignored, so
        // the new page still plays.
        if (positionFront >= 0) {
            try {
                val item = storiesPagerAdapter?.getItem(positionFront)!!
                item.pauseVideo()
                if (viewAdsStory != null) {
                    item.setAds(viewAdsStory!!)
                }
            } catch (e: Exception) {
            }

        }

        positionFront = position
        storiesPagerAdapter?.getItem(position)!!.playVideo()
    }

    // Open flag kept for callers; in this view only setOpened changes it.
    fun isOpened(): Boolean {
        return isOpened
    }

    fun setOpened(isOpened: Boolean) {
        this.isOpened = isOpened
    }

    // Reloads titles for the device country and refreshes the strip. The title adapter is created
    // only once; its click scrolls the pager and, 100 ms later, gives the ad containers to the
    // chosen page.
    internal fun initAdapterTitle() {
        listCate.clear()
        listCate.addAll(mergeData?.getListCate(countryCodeDevice)!!)

        if (titleTemplateVideoAdapter == null) {
            titleTemplateVideoAdapter =
                TitleTemplateVideoAdapter(listCate) {
                    viewpageTemplate.setCurrentItem(it, true)
                    val handler = Handler()
                    handler.postDelayed({
                        if (viewAds1 != null) {
                            val item =
                                pagerAdapter!!.getItem(it) as TemplateFragment
                            item.setViewAds(viewAds1!!, viewAds2!!)
                        }
                    }, 100)
                }
            rcViewTitleTemplate.adapter = titleTemplateVideoAdapter
            rcViewTitleTemplate.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        titleTemplateVideoAdapter?.notifyDataSetChanged()
        // The pages are built on the first load and again when a pull brings another number of
        // categories. Other pulls only push the new data into the page currently shown.
        if (listFragment.size != listCate.size) {
            initFragment()
        } else {
            (pagerAdapter!!.getItem(viewpageTemplate.currentItem) as TemplateFragment).updateData(
                templateData!!,
                templateData!!.database!![viewpageTemplate.currentItem]
            )
        }

    }

    // Combined items of all categories after "All"; they are kept between pulls, and onCreate
    // clears them before each rebuild.
    private var listItem = ArrayList<ListDatum>()

    // Collects the items of every category into the "All" category
    internal fun initAll() {
        // A list already collected is reused; each pull clears it first, so it is collected again.
        if (listItem.isNotEmpty()) {
            templateData!!.database!![0].listData = listItem
            return
        }
        listItem.clear()
        // Starts at 1 to skip "All" itself. Each item is tagged with its category index, its
        // position in that category and the folder name.
        for (i in 1 until templateData!!.database!!.size) {
            // A category without templates has no list on the server.
            val listData = templateData!!.database!![i].listData.orEmpty()
            for (index in 0 until listData.size) {
                val item = listData[index]
                item.indexCate = i
                item.indexAmazon = index
                item.nameFolder = templateData!!.database!![i].nameFolder.toString()
                listItem.add(item)
            }
        }
        // Sorting by position in the category interleaves the categories: all first items, then
        // all second items. sortWith is stable, so equal positions keep category order. Example:
        // A=[a0, a1] and B=[b0] give [a0, b0, a1].
        if (listItem.size > 1)
            listItem.sortWith(compareBy<ListDatum> { it.indexAmazon })
        templateData!!.database!![0].listData = listItem
    }

    // Pager adapter over prebuilt fragments. The item count comes from listCate, so the fragment
    // list must be at least that long. Ids are fragment hash codes, so a rebuilt list gets new
    // ids, and containsItem lets FragmentStateAdapter drop the fragments of the old list.
    inner class FrameViewPagerAdapter(
        fragmentManager: FragmentManager,
        fragments: List<Fragment>
    ) : FragmentStateAdapter(
        fragmentManager,
        (context as UiHomeActivity).lifecycle
    ) {
        var fragments: List<Fragment> = fragments
        override fun getItemCount(): Int {
            return listCate.size
        }

        /**
         * Returns the prebuilt instance rather than a new one, so getItem and the pager refer to
         * the same fragment.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemId(position: Int): Long {
            val fragment = fragments[position]
            return fragment.hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return fragments.any { it.hashCode().toLong() == itemId }
        }
    }

    // Releases the player of the story now shown in rcViewPlay. When no story adapter exists, the
    // !! throws and the exception is caught, so the call does nothing.
    fun stopVideo() {
        try {
            storiesPagerAdapter?.getItem(
                (context as UiHomeActivity).findViewById<ViewPager2>(
                    R.id.rcViewPlay
                ).currentItem
            )!!
                .releasePlayer()
        } catch (e: Exception) {

        }

    }

    // Both containers are set together, which the page callback depends on: it checks only
    // viewAds1 before using viewAds2!!.
    fun loadAdsFragment(layoutAdsSmall: LinearLayout, layoutAdsSmall2: LinearLayout) {
        viewAds1 = layoutAdsSmall
        viewAds2 = layoutAdsSmall2
        searchTemplate.setViewAds(viewAds1!!, viewAds2!!)

    }

    // Used by story adapters created after this call and by paused stories in loadDataCurrent.
    fun loadAdsFragmentStory(layoutAdsSmall: LinearLayout) {
        viewAdsStory = layoutAdsSmall
    }

    // Click callback from template pages; both list arguments default to empty lists.
    interface TemplateListener {
        fun onClickItem(
            position: Int,
            isShow: Boolean,
            listData: ArrayList<SearchData> = ArrayList(),
            listDataItem: ArrayList<ListDatum> = ArrayList()
        )
    }
}
