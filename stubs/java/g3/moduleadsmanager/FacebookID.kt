// Stand-in for the maker's Facebook Audience Network id set, kept but never loaded.
package g3.moduleadsmanager

class FacebookID {
    val listIdInterstitial = ArrayList<String>()
    val listIdNative = ArrayList<String>()
}
