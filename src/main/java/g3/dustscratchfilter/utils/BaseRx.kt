package g3.dustscratchfilter.utils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the subscriptions of one screen or dialog so they can be cleared together.
 */
class BaseRx {
    val composite = CompositeDisposable()

    /**
     * Runs onSubscribe on an io thread and hands what it emits, or its error, over on the main
     * thread.
     */
    fun <T : Any> observableCreate(onSubscribe: (ObservableEmitter<T>) -> Unit, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        composite.add(
            Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess(it) }, { onError(it) })
        )
    }
}
