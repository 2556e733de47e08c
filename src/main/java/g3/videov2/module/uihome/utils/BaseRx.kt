package g3.videov2.module.uihome.utils

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Runs work on the io scheduler and reports back on the main thread. */
class BaseRx {
    fun observableCreate(work: () -> Unit, onDone: () -> Unit, onError: () -> Unit) {
        Completable.fromAction { work() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onDone() }, { onError() })
    }
}
