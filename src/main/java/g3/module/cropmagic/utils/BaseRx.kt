package g3.module.cropmagic.utils

import io.reactivex.disposables.CompositeDisposable

/** Holds the Rx subscriptions of a task so they can be disposed together. */
class BaseRx {
    private val composite = CompositeDisposable()

    fun getComposite(): CompositeDisposable = composite
}
