package g3.module.brush.utils

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds subscriptions so one dispose cancels them all.
 */
class BaseRx {
    val composite = CompositeDisposable()
}
