package g3.videov2.module.toolsvideo.utils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** Runs onSubscribe on an io thread and delivers onNext/onError on the main thread. */
class BaseRx {
    fun <T : Any> observableCreate(
        onSubscribe: (ObservableEmitter<T>) -> Unit,
        onNext: (T) -> Unit,
        onError: (Throwable) -> Unit
    ): Disposable = Observable.create<T> { onSubscribe(it) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onNext(it) }, { onError(it) })
}
