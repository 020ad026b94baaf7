/*
 * Runs RxJava work on an io thread and delivers its results on the Android main thread.
 * observableCreate adds each subscription to composite, so a caller can clear them together.
 * checkNewWord runs a one-shot internet reachability check and does not keep its subscription.
 */
package g3.module.border.utils

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BaseRx {
    val composite = CompositeDisposable()

    fun <T> observableCreate(
        onSubscribe: (it: ObservableEmitter<T>) -> Unit,
        onSuccess: (t: T) -> Unit,
        onError: (t: Throwable) -> Unit
    ) {
        // subscribeOn moves the emitter onto io even though it is written after observeOn.
        val observable =
            Observable.create<T> { onSubscribe(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { onSuccess(it) },
                    { onError(it) }
                )
        composite.add(observable)
    }

    fun checkNewWord(isNetWord: (isOnline: Boolean) -> Unit) {
        ReactiveNetwork.checkInternetConnectivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isConnectedToInternet ->
                isNetWord(isConnectedToInternet)
            }
    }
}
