/*
 * Both entry points get the not-installed apps from apps() and build each row with inflateItem()
 * and bind(). loadMoreApp hands the apps to a horizontal RecyclerView adapter, while loadNative
 * adds the rows straight into a LinearLayout. colorTextName is shared state that every bind reads.
 */
package g3.modulehouseads

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk
import g3.moduleadsmanager.R
import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.entities.TopAppResponseModel
import g3.videov2.module.uihome.utils.UiHomeAppUtils
import mylibsutil.util.UtilLib

/**
 * House ads: the maker's own apps from the cached more-apps list (Hawk "HAWK_TOP_APP_DATA"), those
 * not installed yet. Tapping one opens its store page.
 */
object InstanceHouseAds {
    /**
     * Color.parseColor reads this on every bind, so it must be a colour string that call accepts,
     * such as "#RRGGBB"; an unknown value throws while a row is bound.
     */
    @JvmField
    var colorTextName = "#000000"

    private fun apps(activity: Activity): ArrayList<TopAppDataModel> {
        // An unbuilt Hawk counts as no cached data and is not read, and a missing key also gives
        // null.
        val data = if (Hawk.isBuilt()) Hawk.get<TopAppResponseModel?>("HAWK_TOP_APP_DATA", null) else null
        // A null response or a null listApp becomes an empty list, so the filter always gets a
        // fresh ArrayList.
        return UiHomeAppUtils().getAppNotInstalled(activity, ArrayList(data?.listApp.orEmpty()))
    }

    /** Lists the apps in [recyclerView] (hidden when there are none), then calls [done]. */
    @JvmStatic
    fun loadMoreApp(activity: Activity, recyclerView: RecyclerView?, done: () -> Unit) {
        // The list is read once here and captured by the adapter, so apps cached or installed
        // later appear only after the next call.
        val list = apps(activity)
        recyclerView?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        // Each call sets a new layout manager and adapter, replacing any earlier ones on the same
        // view.
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(inflateItem(activity, parent)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                bind(activity, holder.itemView, list[position])

            override fun getItemCount() = list.size
        }
        // done runs at once, before any row is bound or icon loaded, and it still runs when
        // recyclerView is null.
        done()
    }

    /** Shows up to [count] apps as rows in [layout]. */
    @JvmStatic
    fun loadNative(activity: Activity, layout: LinearLayout, count: Int) {
        // Clearing first makes repeated calls replace the rows instead of appending to them; a
        // count of 0 leaves the layout empty.
        layout.removeAllViews()
        for (app in apps(activity).take(count)) {
            // The row is inflated with attachToRoot false, so it is added by hand below, once it
            // is bound.
            val item = inflateItem(activity, layout)
            bind(activity, item, app)
            layout.addView(item)
        }
    }

    private fun inflateItem(activity: Activity, parent: ViewGroup): View =
        LayoutInflater.from(activity).inflate(R.layout.item_house_ads, parent, false)

    private fun bind(activity: Activity, view: View, app: TopAppDataModel) {
        view.findViewById<TextView>(R.id.houseAdsName).apply {
            text = app.topAppName
            setTextColor(Color.parseColor(colorTextName))
        }
        // Glide ties the icon request to the activity's lifecycle.
        Glide.with(activity).load(app.topAppIcon).into(view.findViewById<ImageView>(R.id.houseAdsIcon))
        // The tap uses the package name of the app captured at bind time.
        view.setOnClickListener { UtilLib.getInstance().showDetailApp(activity, app.topAppPackageName) }
    }
}
