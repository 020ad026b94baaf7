/*
 * Holds one CompositeDisposable, so subscriptions added to it can be disposed or cleared together.
 */
package g3.modulefastdoubleexposure.utils

import io.reactivex.disposables.CompositeDisposable

class FDEBaseRx {
    val composite = CompositeDisposable()
}
