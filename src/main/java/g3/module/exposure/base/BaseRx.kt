/*
 * Runs a caller-supplied emitter body on the RxJava io scheduler and delivers its values and
 * errors on the Android main thread. Each subscription is added to one CompositeDisposable, so the
 * owner can dispose all of them together.
 */
package g3.module.exposure.base

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BaseRx {
    val composite = CompositeDisposable()

    fun <T> observableCreate(onSubscribe: (emitter: ObservableEmitter<T>) -> Unit, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
        composite.add(Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { onSuccess(it) },
                        { onError(it) }
                ))
    }
}
