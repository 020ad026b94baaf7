/*
 * Adapts a lambda into an RxJava consumer that forwards each Throwable to it.
 */
package g3.module.backgroundchanger.reskin.dialog

import io.reactivex.functions.Consumer

class SaveImageError(private val onError: (Throwable) -> Unit): Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError.invoke(t)
    }
}
