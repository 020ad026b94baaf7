/*
 * Wraps a Kotlin lambda as an RxJava Consumer that forwards each item.
 */
package g3.module.brush.utils

import io.reactivex.functions.Consumer

class BaseRxFirstConsumer(private val function: (brush: Any) -> Unit) : Consumer<Any> {
    override fun accept(brush: Any) {
        function.invoke(brush)
    }
}
