package g3.module.module_camera.widget

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BaseRx {
    val composite = CompositeDisposable()

    fun <T> observableCreate(
        onSubscribe: ((ObservableEmitter<T>) -> Unit),
        onSuccess: ((T) -> Unit),
        onError: ((Throwable) -> Unit)
    ) {
        // The emitter block runs on an io thread; onSuccess and onError are called on
        // the Android main thread.
        val mainThread = Observable.create(onSubscribe)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        composite.add(mainThread.subscribe({
            onSuccess(it)
            // Disposes every subscription held in the composite after the first value.
            composite.dispose()
        }, {
            onError.invoke(it)
        }))
    }


}
