/*
 * Adapts a lambda into an RxJava consumer that forwards each emitted path string.
 */
package g3.module.backgroundchanger.reskin.dialog

import io.reactivex.functions.Consumer

class SaveImageSuccess(private val onSuccess: (String) -> Unit): Consumer<String> {
    override fun accept(t: String) {
        onSuccess.invoke(t)
    }
}
