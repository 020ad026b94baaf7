/*
 * Wraps a caller-supplied emitter in an RxJava Observable and routes each emitted value to
 * onSuccess and any error to onError. Each subscription is held in a shared CompositeDisposable
 * until a success clears it.
 */
package g3.modulepip.utils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PIPBaseRx {

    /**
     * Shared by every observableCreate call, so the clear() after any one success disposes all
     * other subscriptions still pending in it, not just its own.
     */
    val composite = CompositeDisposable()

    fun <T : Any> observableCreate(
        onSubscribe: (ObservableEmitter<T>) -> Unit,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        val mySubscribe = Observable.create(ObservableOnSubscribe(onSubscribe))
            .observeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onSuccess(it)
                // This clears the composite, disposing its current subscriptions while leaving it
                // usable for later ones.
                composite.clear()
            }, {
                onError(it)
            })
        composite.add(mySubscribe)
    }
}
