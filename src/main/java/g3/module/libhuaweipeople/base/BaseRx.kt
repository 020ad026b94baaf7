package g3.module.libhuaweipeople.base

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BaseRx {
    /**
     * Holds every subscription made here, so disposing it cancels them all.
     */
    val composite = CompositeDisposable()

    /**
     * Создание RX потока
     * @property onSubscribe не сводим RX запрос. Выполнение RX запроса
     * @property onSuccess выполнеие для Success подписки
     */
    fun <T> observableCreate(
        onSubscribe: ((emitter: ObservableEmitter<T>) -> Unit),
        onSuccess: (T.() -> Unit),
        onError: (Throwable.() -> Unit)
    ) {
        // With subscribeOn on an io thread, onSubscribe runs there. observeOn(mainThread) delivers
        // onSuccess and onError on the main thread.
        composite.add(
            Observable.create(BaseRxEmitter(onSubscribe))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    onSuccess(it)
                }, {
                    onError(it)
                })
        )
    }

}

/**
 * Exceptions from cb go to onError, so they are not thrown out of subscribe.
 */
class BaseRxEmitter<T>(private val cb: ((emitter: ObservableEmitter<T>) -> Unit)) :
    ObservableOnSubscribe<T> {
    override fun subscribe(emitter: ObservableEmitter<T>) {
        try {
            cb(emitter)
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
