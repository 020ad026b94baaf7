package g3.dustscratchfilter.utils

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the subscriptions of one screen or dialog so they can be cleared together.
 */
class BaseRx {
    val composite = CompositeDisposable()
}
