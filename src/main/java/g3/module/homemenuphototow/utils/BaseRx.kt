package g3.module.homemenuphototow.utils

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the subscriptions of one piece of work, so they can be ended together.
 */
class BaseRx {
    val composite = CompositeDisposable()
}
