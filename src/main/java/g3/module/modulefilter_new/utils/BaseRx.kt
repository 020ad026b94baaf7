/*
 * Runs a caller-supplied producer on the IO scheduler and delivers its values to callbacks on the
 * Android main thread, keeping each subscription in one shared CompositeDisposable.
 */
package g3.module.modulefilter_new.utils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BaseRx {
    val composite = CompositeDisposable()

    fun <T> observableCreate(onSubscribe: (ObservableEmitter<T>) -> Unit,
                             onSuccess: (T) -> Unit,
                             onError: (Throwable) -> Unit) {
        composite.add(Observable.create(ObservableOnSubscribe<T> { onSubscribe(it) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSuccess.invoke(it)
                // Clearing disposes every subscription in the composite, including other calls
                // still running, once the first value arrives.
                composite.clear()
            }, {
                onError.invoke(it)
            }))
    }
}
