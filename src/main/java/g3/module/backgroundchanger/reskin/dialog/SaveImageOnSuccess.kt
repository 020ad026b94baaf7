/*
 * Wraps a lambda that takes a file path as a function object for an RxJava Consumer.
 */
package g3.module.backgroundchanger.reskin.dialog

internal class SaveImageOnSuccess(private val onSuccess: (String) -> Unit): (String) -> Unit {
    override fun invoke(filePath: String) {
        onSuccess.invoke(filePath)
    }
}
