/*
 * Runs a caller's emitter block on the io scheduler and hands each value or error to callbacks on
 * the Android main thread, keeping every subscription in one shared composite.
 */
package g3.module.muduleskyhuawei.base

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BaseRx {
    /**
     * Disposing this cancels all subscriptions made through observableCreate.
     */
    val composite = CompositeDisposable()
    fun <T> observableCreate(onSubscribe: (e : ObservableEmitter<T>) -> Unit, onSuccess: (data: T) -> Unit, onError: (t: Throwable) -> Unit) {
        composite.add(Observable.create(ObservableOnSubscribe<T> { onSubscribe(it) })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess(it) }, { onError(it) }))
    }
}
