package lib.admob

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object AdsAdMobUtils {
    /** Calls onTick on the main thread every periodMs until the result is disposed. */
    fun startTimer(periodMs: Int, onTick: () -> Unit): Disposable =
        Observable.interval(periodMs.toLong(), periodMs.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onTick() }
}
