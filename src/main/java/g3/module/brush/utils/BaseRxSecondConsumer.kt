/*
 * Adapts a lambda to RxJava's Consumer, passing each accepted value through.
 */
package g3.module.brush.utils

import io.reactivex.functions.Consumer

class BaseRxSecondConsumer(private val function: (brush: Any) -> Unit) : Consumer<Any> {
    override fun accept(brush: Any) {
        function.invoke(brush)
    }
}
