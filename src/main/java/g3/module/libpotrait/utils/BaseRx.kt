package g3.module.libpotrait.utils

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the subscriptions of one background job.
 */
class BaseRx {
    val composite = CompositeDisposable()
}
