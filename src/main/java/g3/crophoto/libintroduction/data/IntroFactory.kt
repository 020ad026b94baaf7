package g3.crophoto.libintroduction.data

import android.content.Context
import com.orhanobut.hawk.Hawk
import g3.crophoto.libintroduction.data.api.BrushClient
import g3.crophoto.libintroduction.data.api.TheBrushDBInterface
import g3.crophoto.libintroduction.data.entities.IntroducRespone
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Caches the server intro list with Hawk and refreshes it from the server every ten cache reads.
 */
class IntroFactory(
  urlApi: String,
  private val parameterName: String,
  // ten thu muc de luu cache
  private val folderCacheName: String,
  // ten thu muc time.
  private val cacheTimeFolder: String,
  private val context: Context,
  private val compositeDisposable: CompositeDisposable,
  // type_intro to look up in the intro list
  private var keyTab: String,
  // callback receiving the video link of the matching intro
  private val onLoadDataSuccess: (linkVideo: String) -> Unit
) {
  /**
   * data here
   */
  private val listData = arrayListOf<IntroducRespone>()
  private val listCache: ArrayList<IntroducRespone>

  /**
   * rest client here
   */
  private val apiService: TheBrushDBInterface

  companion object {
    const val MIN_TIME = 0
    const val LIMIT_TIME = 10
  }

  init {
    // Hawk must be initialised before the cache read below.
    Hawk.init(context)
        .build()
    apiService = BrushClient.getClient(urlApi)
    listCache = Hawk.get(folderCacheName, arrayListOf())
  }

  // kiem tra xem danh sach cache co danh sach khong
  fun checkCacheSky() {
    if (listCache.size > 0) {
      setTime(context, getTime(context)!! + 1)
      onDataBackground(listCache)
    }
    // reload data from the server when the cache usage counter is 0 or at least 10
    if (getTime(context)!! >= 10 || getTime(context) == 0) {
      loadDataIntro()
    }
  }

  // getAll data intro from sever
  private fun loadDataIntro() {
    val listCall = apiService.getIntro(parameterName)
        .subscribeOn(Schedulers.io())
    // There is no observeOn, so the success block and the callback run on an io thread. Errors
    // leave the cache and the counter unchanged.
    compositeDisposable.add(listCall.subscribe({ respone ->
      listData.clear()
      listData.add(respone)
      // Reset here, so the cache serves ten reads before the next reload.
      setTime(context, 0)
      (Hawk.put(folderCacheName, listData))
      onDataBackground(listData)
    }, {
    }))
  }

  // show data intro
  private fun onDataBackground(listBg: ArrayList<IntroducRespone>) {
    // Both callers pass a non-empty list. Without a matching type_intro the callback never fires.
    val listIntro = listBg[0].list_intro
    for (i in 0 until listIntro.size) {
      if (keyTab == listIntro[i]
              .type_intro
      ) {
        // get linkVideo ra callback trong lib
        onLoadDataSuccess.invoke(listIntro[i].link_video)
        break
      }
    }
  }

  // read the cache usage counter
  private fun getTime(context: Context): Int? {
    val iSharedPreferences = context.getSharedPreferences(
        cacheTimeFolder,
        Context.MODE_PRIVATE
    )
    // The file and the key share the name; the value is 0 when unset.
    return iSharedPreferences.getInt(
        cacheTimeFolder,
        0
    )
  }

  // save the cache usage counter
  private fun setTime(context: Context, time: Int) {
    val iSharedPreferences = context.getSharedPreferences(
        cacheTimeFolder,
        Context.MODE_PRIVATE
    )
    val editor = iSharedPreferences.edit()
    editor.putInt(
        cacheTimeFolder,
        time
    )
    editor.apply()
  }

}
