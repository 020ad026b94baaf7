package lib.myfirebase

/** Result of a Remote Config fetch through MyFirebase. */
interface OnFetch {
    fun OnSuccess(data: String)
    fun OnFail()
}
