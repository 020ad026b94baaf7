// Stand-in for the maker's AdMob wrapper: no rewarded video ever loads here, so none is loading.
package lib.admob

object MyAdMob {
    @JvmStatic
    val isShowLoadingVideo: Boolean
        get() = false
}
