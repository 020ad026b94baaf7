package g3.pictureinpicture.utils

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Finds the country of this device's public IP address: the address from the IP service, then its
 * country from the location service.
 */
class IpManage {

    /**
     * Runs off the main thread. onSuccess gets the two-letter country code; onFail runs when either
     * request fails. Both are called on the main thread.
     */
    fun getLocationIp(onSuccess: (countryCode: String) -> Unit, onFail: () -> Unit) {
        Thread {
            val countryCode = try {
                val ip = read(URL_IP_INFO).trim()
                JSONObject(read("$URL_LOCATION?ip=$ip")).getString("country_code2")
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post {
                if (countryCode != null) onSuccess(countryCode) else onFail()
            }
        }.start()
    }

    private fun read(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val URL_IP_INFO = "https://ipinfo.io/ip"
        private const val URL_LOCATION = "https://api.iplocation.net/"
    }
}
