/*
 * Groups an RxJava disposal holder and the base URL of the background list request.
 */
package g3.lib.doubleexposure.ui

import io.reactivex.disposables.CompositeDisposable

class Utils {

    class BaseRx {
        /**
         * Disposing it ends all the subscriptions added to it at once.
         */
        val composite = CompositeDisposable()
    }

    object ConstantOverlay {
        /** Base of the background list request (BackgroundColorData). */
        const val BASE_URL_BACKGROUND = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/"
    }
}
