/*
 * Shows a library of exposure items as a horizontal row of titles above one swipeable page per
 * item. onCreate shows a loading popup and asks APIFactory for the list. Only when the list
 * arrives does it build the title adapter, the ViewPager2 adapter and a page-change listener, then
 * jump to the remembered page and scroll the titles to match. The companion's pageOld and
 * positionOld live for the whole process, so they carry the last place across launches until
 * clearCache resets them. Title clicks and page changes are handled by helper listeners that are
 * given this activity.
 */
package g3.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.videoeditor.R
import g3.videoeditor.database.APIFactory
import g3.videoeditor.database.ExposureModel
import g3.videoeditor.exposure.PageLibraryExposureFragment
import g3.videoeditor.exposure.TitleLibraryExposureAdapter
import g3.videoeditor.popup.PopupLoading
import g3.videoeditor.util.UtilActivity
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class LibraryExposureActivity : FragmentActivity(), OnCustomClickListener {


    companion object {
        const val TAG = "LibraryExposureActivity"
        private const val KEY_CACHE = "LibraryExposureActivity"

        /**
         * Static, so the value outlives any one instance of this activity; -1 is the value
         * clearCache puts back.
         */
        var positionOld = -1
        var pageOld = 0

        /**
         * Does not start the activity itself: it hands a StartLibraryExposureAction, holding the
         * caller and the result launcher, to MainEditorActivity.onStartLibrary.
         */
        fun startActivityLibraryExposure(
            activity: Activity,
            resultActivity: ActivityResultLauncher<Intent>
        ) {
            MainEditorActivity.onStartLibrary.invoke(
                StartLibraryExposureAction(activity, resultActivity)
            )
        }

        /**
         * Puts both saved values back to their starting values, so the next open begins at page 0.
         */
        fun clearCache() {
            pageOld = 0
            positionOld = -1
        }


    }

    var apiFactory: APIFactory? = null
    var exposureModel: ExposureModel? = null
    var titleLibraryExposureAdapter: TitleLibraryExposureAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilActivity.requestFullScreen(this)


        setContentView(R.layout.library_exposure_activity)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.btnBackLibraryExposure), this)
        // The popup is shown before the request and dismissed in the success branch; the failure
        // callback is given the same popup.
        val loading = PopupLoading(this, LoadingPopupCallback)
        loading.show()

        apiFactory = APIFactory(this)
        apiFactory!!.getListLibraryExposure(
            { exposure: ExposureModel ->
                exposureModel = exposure
                Log.d(TAG, "exposureModel = $exposureModel")
                // The response must carry a non-null list, because it is force-unwrapped here and
                // again in the pager adapter.
                titleLibraryExposureAdapter = TitleLibraryExposureAdapter(
                    this,
                    exposureModel!!.list!!
                )
                titleLibraryExposureAdapter?.setOnItemClick(ExposureItemClickListener(this))
                findViewById<RecyclerView>(R.id.recyclerViewTitleLibraryExposure)
                    .setAdapter(titleLibraryExposureAdapter)
                findViewById<RecyclerView>(R.id.recyclerViewTitleLibraryExposure).setLayoutManager(
                    LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                )
                // The pager adapter reads exposureModel on every call, so it is attached only
                // after the model has been stored above.
                findViewById<ViewPager2>(R.id.viewPagerExposure)
                    .setAdapter(ExposureViewPagerAdapter(this))
                findViewById<ViewPager2>(R.id.viewPagerExposure).registerOnPageChangeCallback(
                    ExposurePageChangeListener(this)
                )
                // Restores the page held in pageOld with smooth scrolling, and the title row is
                // then aligned to the same index.
                findViewById<ViewPager2>(R.id.viewPagerExposure)
                    .setCurrentItem(pageOld, true)
                autoScrollPositionTitle(
                    pageOld,
                    exposureModel!!.list!!.size,
                    findViewById(R.id.recyclerViewTitleLibraryExposure)
                )
                loading.dismiss()
            }, ExposureLoadFailedCallback(loading, this))
        // The native ad starts loading straight away, without waiting for the list request.
        InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.layoutAdsLibraryExposure),
            InstanceConnectLibWithAds.nativeSmall)
    }

    /**
     * The last page passed to autoScrollPositionTitle, starting at 0; comparing against it tells
     * the direction of travel.
     */
    private var positionState = 0

    // Keeps the title of the selected page visible, scrolling ahead in the direction of travel
    fun autoScrollPositionTitle(
        pagePosition: Int,
        sizeTitle: Int,
        view: RecyclerView
    ) {
        // With 10 titles, moving from 3 to 4 scrolls to 6, and moving to 8 or 9 scrolls to the
        // page itself. Moving back to 5 scrolls to 4, and moving to 1 or 0 scrolls to 0. A page
        // equal to the previous one takes the backward branch.
        if (pagePosition > positionState) {
            // scroll phai
            if (pagePosition < sizeTitle - 2) {
                view.scrollToPosition(pagePosition + 2)
            } else {
                // scroll phai
                view.scrollToPosition(pagePosition)
            }
        } else {
            if (pagePosition > 1) {
                // scroll trai
                view.scrollToPosition(pagePosition - 1)
            } else {
                view.scrollToPosition(0)
            }
        }
        positionState = pagePosition
    }

    override fun OnCustomClick(view: View?, motionEvent: MotionEvent?) {
        // Only the back button, registered for custom touch in onCreate, closes the screen; a null
        // view throws here.
        if (view!!.id == g3.videoeditor.videomaker.intromaker.R.id.btnBackLibraryExposure) {
            finish()
        }
    }

    private inner class ExposureViewPagerAdapter(fm: FragmentActivity) :
        FragmentStateAdapter(fm) {
        /**
         * Each page gets the whole model plus its own entry and index, so position must lie within
         * the list.
         */
        override fun createFragment(position: Int): Fragment {
            return PageLibraryExposureFragment(
                exposureModel!!,
                exposureModel!!.list!![position], position
            )
        }

        override fun getItemCount(): Int {
            return exposureModel!!.list!!.size
        }
    }


}
