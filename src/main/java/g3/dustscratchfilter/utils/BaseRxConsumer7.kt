/*
 * Wraps a Kotlin lambda as an RxJava Consumer that forwards each item.
 */
package g3.dustscratchfilter.utils

import io.reactivex.functions.Consumer

class BaseRxConsumer7(private val function: (o: Any?) -> Unit) : Consumer<Any> {
    override fun accept(o: Any?) {
        function(o)
    }
}
