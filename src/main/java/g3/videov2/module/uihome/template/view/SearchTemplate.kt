/*
 * Inflates its layout into itself, wires RxSearchObservable to the text field, and builds a new
 * DataTemplateAdapter for each result set. startLink and the click listener come from the
 * enclosing TemplateView, found by walking up the parents. results keeps the SearchData for the
 * preview, and items keeps the matching ListDatum in the same order. show toggles visibility and
 * the keyboard; hiding also clears the query and the results.
 */
package g3.videov2.module.uihome.template.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.template.adapter.DataTemplateAdapter
import g3.videov2.module.uihome.template.firebase.entities.Database
import g3.videov2.module.uihome.template.firebase.entities.ListDatum
import g3.videov2.module.uihome.template.search.RxSearchObservable

/**
 * Search panel over the template grid: typing searches names and hashtags (RxSearchObservable), results show
 * in a grid (one ad cell after the first), a tap opens the preview on the results; Clear empties it.
 */
class SearchTemplate(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val results = ArrayList<SearchData>()
    /**
     * Parallel to results, index for index, so a tapped index means the same template in both.
     */
    private val items = ArrayList<ListDatum>()
    private val edtSearch: EditText
    private val txtClear: View
    private val rcSearch: RecyclerView
    private var viewAds1: LinearLayout? = null
    private var viewAds2: LinearLayout? = null

    class SearchData(
        val nameTitle: String, val indexCate: Int, val indexItem: Int, val description: String,
        val indexAds: Int, val typeTemplate: ListDatum.TypeTemplate, val listDatum: ListDatum
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_search_template, this, true)
        /**
         * Being clickable lets the panel consume touches, so taps do not reach the grid beneath
         * it.
         */
        isClickable = true
        edtSearch = findViewById(R.id.edtSearchTemplate)
        txtClear = findViewById(R.id.txtClearSearch)
        rcSearch = findViewById(R.id.rcSearchTemplate)
        /**
         * Two staggered columns, the layout whose full-span ad rows DataTemplateAdapter uses.
         */
        rcSearch.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        RxSearchObservable(context, object : RxSearchObservable.OnChangeTextSearch {
            override fun onSuccess(listSearch: ArrayList<SearchData>) = showResults(listSearch)
            override fun onCloseImage(isClose: Boolean) {
                txtClear.visibility = if (isClose) View.VISIBLE else View.GONE
            }
        }).searchText(edtSearch)
        txtClear.setOnClickListener {
            // The results are emptied directly here, without waiting for the search callback.
            edtSearch.setText("")
            txtClear.visibility = View.GONE
            showResults(ArrayList())
        }
        findViewById<View>(R.id.txtBackSearch).setOnClickListener { show(false) }
    }

    private fun templateView(): TemplateView? {
        var p = parent
        // Stops at the first TemplateView ancestor and yields null outside one. startLink then
        // becomes the string "null", and taps reach no listener.
        while (p != null && p !is TemplateView) p = p.parent
        return p as TemplateView?
    }

    private fun showResults(listSearch: ArrayList<SearchData>) {
        results.clear()
        results.addAll(listSearch)
        items.clear()
        results.forEach { items.add(it.listDatum) }
        val rows = ArrayList(items)
        // The ad row goes in at index 1 only when there are at least two results: [A, B, C]
        // becomes [A, Ad, B, C], and a single result gets no ad.
        if (rows.size > 1) rows.add(1, ListDatum().apply { typeItem = ListDatum.TypeTemplate.TYPE_ADS })
        val adapter = DataTemplateAdapter(templateView()?.templateData?.startLink.toString(), Database(), rows) { index, _ ->
            templateView()?.templateListener?.onClickItem(index, true, ArrayList(results), ArrayList(items))
        }
        // Ads are passed only after setViewAds, which sets both views together; otherwise the ad
        // row stays empty.
        viewAds1?.let { adapter.setViewAds(it, viewAds2!!) }
        rcSearch.adapter = adapter
    }

    fun setViewAds(ads1: LinearLayout, ads2: LinearLayout) {
        viewAds1 = ads1
        viewAds2 = ads2
    }

    fun isShow() = visibility == View.VISIBLE

    fun show(isShow: Boolean) {
        visibility = if (isShow) View.VISIBLE else View.GONE
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (isShow) {
            // Focus comes first because showSoftInput works on the focused field.
            edtSearch.requestFocus()
            imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow(edtSearch.windowToken, 0)
            // Hiding resets the query, so reopening starts empty.
            edtSearch.setText("")
            txtClear.visibility = View.GONE
            showResults(ArrayList())
        }
    }
}
