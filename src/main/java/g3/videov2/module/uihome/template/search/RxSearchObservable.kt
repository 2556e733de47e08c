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
import io.reactivex.schedulers.Schedulers
import java.text.Normalizer
import java.util.regex.Pattern

class RxSearchObservable(
    private val context: Context,
    private val onChangeTextSearch: OnChangeTextSearch
) {

    /**
     * One list instance is reused. The io thread refills it and callbacks receive it on the main
     * thread.
     */
    private val listSearch = arrayListOf<SearchTemplate.SearchData>()
    private val listFeature = arrayListOf<TemplateData>()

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
                // Whitespace-only text counts as empty. It clears the results and hides the close
                // image.
                if (s!!.trim().isEmpty()) {
                    listSearch.clear()
                    onChangeTextSearch.onSuccess(listSearch)
                    onChangeTextSearch.onCloseImage(false)
                } else {
                    onChangeTextSearch.onCloseImage(true)
                    // Search runs off the main thread, results are delivered on the main thread
                    val observable = Observable.fromCallable {

                        try {

                            listSearch.clear()
                            // The context must be a UiHomeActivity that contains templateView.
                            listSearch.addAll((context as UiHomeActivity)
                                .findViewById<TemplateView>(R.id.templateView)
                                .mergeData?.firebaseData?.searchData(s.toString())!!)
                        } catch (e: Exception) {
                            // Any failure, such as a missing mergeData, still delivers the list,
                            // now emptied.
                            print(e)
                        }
                        return@fromCallable listSearch
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    observable.subscribe {
                        onChangeTextSearch.onSuccess(listSearch)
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
