/*
 * Fetches the more-apps list with Retrofit and RxJava. getDataTopApp builds a service for the
 * given base URL, requests the path on the IO scheduler, and delivers the result on the main
 * thread. The subscription goes into the caller's CompositeDisposable, so clearing it cancels the
 * request. readDataTopApp then filters the parsed response.
 */
package g3.videov2.module.uihome.retrofit.remote

import g3.videov2.module.uihome.entities.TopAppDataModel
import g3.videov2.module.uihome.entities.TopAppResponseModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/** Fetches the more-apps JSON from baseUrl + path. */
class TopAppDataFactory {
    interface TopAppService {
        @GET
        fun getTopApp(@Url path: String): Observable<TopAppResponseModel>
    }

    fun getDataTopApp(
        composite: CompositeDisposable,
        baseUrl: String,
        path: String,
        onSuccess: (TopAppResponseModel) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Retrofit.Builder.baseUrl throws IllegalArgumentException for a malformed URL, or for one
        // whose path does not end in "/". The catch below hands that to onError at once on the
        // caller's thread.
        try {
            val service = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(TopAppService::class.java)
            // Network and parse failures arrive through the second subscribe lambda, on the main
            // thread.
            composite.add(
                service.getTopApp(path)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ onSuccess(it) }, { onError(it) })
            )
        } catch (e: IllegalArgumentException) {
            onError(e)
        }
    }

    fun readDataTopApp(data: TopAppResponseModel, callback: (ArrayList<TopAppDataModel>) -> Unit) {
        // Drops entries without a package name and treats a null list as empty. [a, "", b] becomes
        // a new list [a, b].
        callback(ArrayList(data.listApp.orEmpty().filter { it.topAppPackageName.isNotEmpty() }))
    }
}
