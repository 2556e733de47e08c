package g3.videov2.module.uihome.template.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import g3.videov2.module.uihome.R
import g3.videov2.module.uihome.activity.UiHomeActivity
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.template.view.SearchTemplate
import g3.videov2.module.uihome.template.view.TemplateView
import g3.videov2.module.uihome.utils.Constants
import g3.videov2.module.uihome.utils.KeyboardView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.Normalizer
import java.util.regex.Pattern

class RxSearchObservable(
    private val context: Context,
    private val onChangeTextSearch: OnChangeTextSearch
) {

    /**
     * The empty result. Each search fills its own list on an io thread; callbacks receive it on the
     * main thread.
     */
    private val listSearch = arrayListOf<SearchTemplate.SearchData>()
    private val listFeature = arrayListOf<TemplateData>()
    // The search still running for the text before; new text cancels it, so only the last text's
    // results are shown.
    private var searchDisposable: Disposable? = null

    interface OnChangeTextSearch {
        fun onSuccess(listSearch: ArrayList<SearchTemplate.SearchData>)
        fun onCloseImage(isClose: Boolean)

    }


    private fun addListener() {
        // The context must be an Activity, or this cast throws.
        KeyboardView.addKeyboardToggleListener(context as Activity, object : KeyboardView.SoftKeyboardToggleListener {
            override fun onToggleSoftKeyboard(isVisible: Boolean) {
            }
        })
    }

    @SuppressLint("CheckResult")
    fun searchText(edtSearch: EditText) {
        listFeature.clear()

        // Each call adds another watcher to the same EditText.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?, p1: Int, p2: Int,
                p3: Int
            ) {
                Log.d("LOC_VP_SEARVH", "CharSequence")
            }

            override fun onTextChanged(
                s: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

                // Text changes while the keyboard is hidden are ignored.
                if (!Constants.isVisibleKeyboard()) {
                    return
                }
                searchDisposable?.dispose()
                // Whitespace-only text counts as empty. It clears the results and hides the close
                // image.
                if (s!!.trim().isEmpty()) {
                    listSearch.clear()
                    onChangeTextSearch.onSuccess(listSearch)
                    onChangeTextSearch.onCloseImage(false)
                } else {
                    onChangeTextSearch.onCloseImage(true)
                    // The views and the text are read here on the main thread; the search runs off
                    // it, and results are delivered on the main thread. Without a UiHomeActivity
                    // that contains templateView the result is empty.
                    val firebaseData = (context as? UiHomeActivity)
                        ?.findViewById<TemplateView>(R.id.templateView)?.mergeData?.firebaseData
                    val text = s.toString()
                    val observable = Observable.fromCallable {
                        val results = arrayListOf<SearchTemplate.SearchData>()
                        try {
                            results.addAll(firebaseData?.searchData(text)!!)
                        } catch (e: Exception) {
                            // Any failure, such as a missing mergeData, still delivers a list,
                            // empty.
                            print(e)
                        }
                        return@fromCallable results
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    searchDisposable = observable.subscribe {
                        onChangeTextSearch.onSuccess(it)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }


    /**
     * NFD does not split đ or Đ, so they are replaced by hand. Example: "Đà Nẵng" becomes "da
     * Nang".
     */
    fun deAccent(str: String?): String {
        val nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD)
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        return pattern.matcher(nfdNormalizedString).replaceAll("")
            .replace("đ", "d").replace("Đ", "d")
    }

    private fun requestSearch(keyword: String?) {
    }


}
