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
                    .observeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onSuccess.invoke(it)
                        // Here `this` is the CompositeDisposable from apply, so the first success
                        // disposes every subscription it holds, and anything added afterwards is
                        // disposed at once.
                        this.dispose()
                    }, {
                        onError.invoke(it)
                    }))
        }
    }
}
