/*
 * Wraps a callback-driven producer in an RxJava Observable and passes each emitted item to
 * onSuccess and each error to onError. The subscription is kept in composite so that it can be
 * disposed.
 */
package com.devs.sketchimage.utils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BaseRx {
    val composite = CompositeDisposable()

    fun <T> observableCreate(
        onSubscribe: (emitter: ObservableEmitter<T>) -> Unit,
        onSuccess: (t: T) -> Unit,
        onError: (t: Throwable) -> Unit
    ) {
        composite.add(
            Observable.create<T> { onSubscribe(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onSuccess(it)
                }, {
                    onError(it)
                })
        )

    }

}
