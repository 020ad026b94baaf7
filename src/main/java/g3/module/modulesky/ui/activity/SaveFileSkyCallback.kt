/*
 * One-shot function: passes the value to onSuccess, then disposes rx.composite.
 */
package g3.module.modulesky.ui.activity

import g3.module.modulesky.utils.BaseRx

class SaveFileSkyCallback<T> (private val onSuccess: ((T) -> Unit), private val rx: BaseRx):(T)->Unit{
    override fun invoke(p1: T) {
        onSuccess(p1)
        rx.composite.dispose()
    }
}
