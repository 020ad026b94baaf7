package g3.example

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import g3.example.adapter.MoreAppAdapter
import g3.example.obj.MoreApp
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import mylibsutil.util.SharePrefUtils

/**
 * The "more apps" list: fetched from the content storage (AppConst.API_MORE_APP, a JSON array of
 * MoreApp) and kept in the preferences, then shown in a horizontal list.
 */
object ControlMoreApp {

    @JvmStatic
    fun requestUpdateListMoreApp(activity: Activity) {
        ManagerStorage.getStringFromUrl(activity, AppConst.API_MORE_APP, object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(jsonResponse: String) {
                SharePrefUtils.putString(AppConst.KEY_SAVE_DATA_MORE_APP, jsonResponse)
            }

            override fun OnFailListener() {}
        })
    }

    /** Shows at most AppConst.COUNT_DATA_MORE_APP saved apps, then hides the loading view and calls onLoaded. */
    @JvmStatic
    fun loadMoreApp(activity: Activity, recyclerView: RecyclerView, onLoaded: () -> Unit?, loading: View?) {
        val json = SharePrefUtils.getString(AppConst.KEY_SAVE_DATA_MORE_APP, "")
        val apps = ArrayList<MoreApp>()
        if (json.isNotEmpty()) {
            Gson().fromJson(json, Array<MoreApp>::class.java)?.let { apps.addAll(it.take(AppConst.COUNT_DATA_MORE_APP)) }
        }
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayout.HORIZONTAL, false)
        recyclerView.adapter = MoreAppAdapter(activity, apps, recyclerView.layoutParams?.height ?: 0, "")
        loading?.visibility = View.GONE
        onLoaded()
    }
}
