/*
 * Runs a caller-supplied emitter block on RxJava's io scheduler and hands each emitted value, or
 * the error, to callbacks on the Android main thread. Each subscription is added to composite, so
 * disposing or clearing composite cancels all pending work.
 */
package g3.module.modulesky.utils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BaseRx {

    val composite = CompositeDisposable()

    fun <T> observableCreate(onSubscribe: (ObservableEmitter<T>) -> Unit, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        composite.apply {
            add(Observable.create(onSubscribe)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onSuccess.invoke(it)
                    }, {
                        onError.invoke(it)
                    }))
        }
    }
}
