/*
 * Runs work with RxJava 2 on the io scheduler and delivers results on the Android main thread,
 * adding each subscription to composite so a caller can dispose all of them at once.
 */
package g3.module.dripphoto.base

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BaseRx {

    val composite = CompositeDisposable()

    /**
     * Reports one internet reachability check to isNetWord on the main thread.
     */
    fun checkNewWord(isNetWord: (Boolean) -> Unit) {
        composite.add(ReactiveNetwork.checkInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { isNetWord(it) }))
    }

    /**
     * onSubscribe runs on an io thread and emits through the emitter; onSuccess gets each item and
     * onError any failure, both on the main thread.
     */
    inline fun <reified T : Any> observableCreate(noinline onSubscribe: (ObservableEmitter<T>) -> Unit,
                                                  noinline onSuccess: (T) -> Unit,
                                                  noinline onError: (Throwable) -> Unit) {
        composite.add(
                Observable.create(ObservableOnSubscribe<T> { onSubscribe(it) })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<T> { onSuccess(it) }, Consumer<Throwable> { onError(it) })
        )
    }

}
