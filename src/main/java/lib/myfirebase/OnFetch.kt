package lib.myfirebase

/**
 * The answer of MyFirebase.initFirebaseRemote: the fetched string of the asked key, or a failed
 * fetch.
 */
interface OnFetch {
    fun OnSuccess(data: String)
    fun OnFail()
}
