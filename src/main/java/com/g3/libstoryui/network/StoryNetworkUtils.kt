package com.g3.libstoryui.network

import android.content.Context
import android.net.ConnectivityManager

object StoryNetworkUtils {
    /**
     * True when the device has a connected network.
     */
    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isConnected
    }
}
