/*
 * Wraps an error lambda as a function object for an RxJava Consumer.
 */
package g3.module.backgroundchanger.reskin.dialog

internal class SaveImageOnError(private val onError: (Throwable) -> Unit): (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        onError.invoke(error)
    }
}
