/*
 * Gathers the option categories for a background editor (auto filters, emoji, blur strengths and
 * background images) and pushes each one to the MVP view as a BGChangeCateModel. loadData starts
 * four loaders. The three remote loaders hand their results to callbacks, while the blur list is
 * built locally. Every result funnels through mergeDataCateList, and that UI work is posted with
 * Activity.runOnUiThread, so the Context passed in must be an Activity. cateWillShowIndex decides
 * which arriving category is also selected, and bitmapOriginScale must be set before blur
 * favorites are rendered.
 */
package g3.module.backgroundchanger.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout

import com.g3.basemvp.BasePresenter

import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.remote.CallMSDF
import g3.module.backgroundchanger.blur.BlurBitmap
import g3.module.backgroundchanger.database.BGChangeFavoriteEntity
import g3.module.backgroundchanger.database.valuemodel.DBBlurValue
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.emoji.EmojiFactory
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeCateModel
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.entities.BgImageHorizontal
import g3.module.list.data.remote.repository.HorizontalFactory

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

class BackgroundChangerPresenter : BasePresenter<BackgroundChangerView>() {
    var bitmapOrigin: Bitmap? = null
    /**
     * Scaled copy of the original image; checkAndUpdateFilterForFavorite blurs this one, not
     * bitmapOrigin, to build previews for blur favorites.
     */
    var bitmapOriginScale: Bitmap? = null
    var bitmapObject: Bitmap? = null
    var bitmapObjectScale: Bitmap? = null
    var listFavorite: MutableList<BGChangeFavoriteEntity> = mutableListOf()
    var listFilter: MutableList<BgImage> = mutableListOf()
    /**
     * Holds a BGChangeTypeCate ordinal that mergeDataCateList compares against; when a category of
     * that type arrives it is also selected. The default is overlay, for which only the first
     * auto-filter element (index 0) triggers selection.
     */
    var cateWillShowIndex = BGChangeTypeCate.TYPE_OVERLAY.ordinal
    /**
     * Its contents are replaced on each emoji result (clear, then addAll), so the same list
     * instance is handed to the view each time.
     */
    private var listEmoji: MutableList<DataDetailEmoji> = mutableListOf()
    /**
     * Filled by loadBgBlur; each entry's values field holds the blur strength.
     */
    private var listBlur: MutableList<BgImage> = mutableListOf()
    private var listBackground: MutableList<BgImageHorizontal> = mutableListOf()
    /**
     * Shared by the emoji and background factories; loadAutoFilter gives CallMSDF its own fresh
     * CompositeDisposable instead.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun subscribe() {
    }

    override fun unSubscribe() {
    }

    /**
     * Builds the blur strengths locally with no network call, so this category is produced during
     * the loadData call itself.
     */
    private fun loadBgBlur(context: Context) {
        mvpView?.showLoading()
        // Strength 3 goes first, then the loop adds the odd values 5, 7, ..., 23 (24 is never
        // reached stepping by 2 from 5), giving 11 entries in total.
        val valueBlur0 = BgImage("", "", "blur 3", null, values = 3)
        listBlur.add(valueBlur0)

        for (i in 5..24 step 2) {
            val valueBlur = BgImage("", "", "blur $i", null, values = i)
            listBlur.add(valueBlur)
        }
        mvpView?.updateDataBlur(listBlur)
        // Passing only listBlur makes mergeDataCateList fall past the favorite, filter and emoji
        // checks into the blur branch.
        mergeDataCateList(context = context, listBlur = listBlur)
        mvpView?.hideLoading()
    }

    /**
     * Requests the auto-filter list through CallMSDF.checkCache and turns each returned
     * DataSuccess into its own overlay category.
     */
    private fun loadAutoFilter(context: Context) {
        mvpView?.showLoading()
        CallMSDF(
            urlApi = AUTO_FILTER_BASE_API,
            parameterName = AUTO_FILTER_PARAMETER,
            folderCacheName = AUTO_FILTER_CACHE_FOLDER,
            cacheTimeFolder = AUTO_FILTER_FOLDER_CACHE_TIME,
            context = context,
            CompositeDisposable(),
            onLoadDataSuccess = { listSuccess ->
                (context as Activity).runOnUiThread {
                    // The index is forwarded so that only element 0 can trigger
                    // selectOverlayAdapter, and the title is the Vietnamese or English name
                    // depending on isLocaleVn. This code already runs on the UI thread, so the
                    // runOnUiThread calls inside mergeDataCateList execute immediately rather than
                    // being queued.
                    listSuccess.forEachIndexed { index, element ->
                        if (isLocaleVn()) {
                            mergeDataCateList(
                                index = index, listSize = listSuccess.size,
                                context = context,
                                dataSuccess = element, title = element.name_vi
                            )
                        } else {
                            mergeDataCateList(
                                index = index, listSize = listSuccess.size,
                                context = context,
                                dataSuccess = element, title = element.name_en
                            )
                        }
                    }
                }
            }
        ).checkCache()
    }

    /**
     * Compares only the language code of the default locale, ignoring case, so a Vietnamese locale
     * returns true whatever its region.
     */
    fun isLocaleVn(): Boolean {
        return Locale.getDefault().language.equals("vi", true)
    }

    /**
     * The success callback replaces listEmoji's contents and shows them in the view. It then
     * passes them on so the emoji branch of mergeDataCateList builds the category. hideLoading is
     * called only after a result arrives.
     */
    private fun loadBgEmoji(context: Context) {
        mvpView?.showLoading()
        EmojiFactory(urlApi = EMOJI_BASE_API, parameterName = EMOJI_PARAMETER,
            folderCacheName = EMOJI_FOLDER_CACHE_EMOJi,
            cacheTimeFolder = EMOJI_FOLDER_CACHE_TIME_EMOJi,
            context = context,
            compositeDisposable = compositeDisposable,
            onLoadDataSuccess = { listData ->
                listEmoji.clear()
                listEmoji.addAll(listData)
                mvpView?.updateDataEmoji(listEmoji)
                mergeDataCateList(context = context, listEmoji = listEmoji)
                mvpView?.hideLoading()
            }).checkCache()
    }

    /**
     * Builds a category from the first non-empty source (favorite, filter, emoji, blur,
     * background, overlay) and hands it to the view.
     */
    fun mergeDataCateList(
        index: Int = -1,
        listSize: Int = 0,
        context: Context?,
        backgroundRoot: BackgroundDataHorizontal? = null,
        listFilter: MutableList<BgImage>? = mutableListOf(),
        listEmoji: MutableList<DataDetailEmoji> = mutableListOf(),
        listBlur: MutableList<BgImage> = mutableListOf(),
        listBackground: MutableList<BgImageHorizontal> = mutableListOf(),
        listFavorite: MutableList<BGChangeFavoriteEntity> = mutableListOf(),
        dataSuccess: DataSuccess? = null,
        title: String = ""
    ) {
        // Holds at most one category per call, because each branch below adds one model and then
        // returns.
        val listCate = mutableListOf<BGChangeCateModel>()
        var cateFilter: BGChangeCateModel? = null
        // These parameters shadow the presenter's fields of the same names, so each branch tests
        // the list the caller passed, not the stored one. Favorites bypass listCate and go
        // straight to updateDataCateWithFavorite, without runOnUiThread.
        if (listFavorite.isNotEmpty()) {
            cateFilter =
                BGChangeCateModel(
                    title = mvpView?.getTitleFavorite(BGChangeType.TYPE_FAVORITE.ordinal),
                    cateSize = listFavorite.size,
                    typeItem = BGChangeType.TYPE_FAVORITE.ordinal,
                    listItemFavorites = listFavorite
                )
            mvpView?.updateDataCateWithFavorite(cateFilter)

            return
        } else if (listFilter?.isNotEmpty()!!) {
            // Each item is passed to the view's checkItemIsLiked before the category model is
            // built and posted.
            listFilter.forEach {
                mvpView?.checkItemIsLiked(BGChangeType.TYPE_FILTER.ordinal, it)
            }
            cateFilter =
                BGChangeCateModel(
                    listFilter = listFilter,
                    title = mvpView?.getTitleFavorite(BGChangeType.TYPE_FILTER.ordinal),
                    cateSize = listFilter.size,
                    typeItem = BGChangeType.TYPE_FILTER.ordinal,
                )
            listCate.add(cateFilter)
            (context as Activity).runOnUiThread {
                if (listCate.isNotEmpty()) {
                    mvpView?.updateDataCate(listCate)
                }

                // Compares against a BGChangeTypeCate ordinal, not the BGChangeType ordinal used
                // for typeItem, so selection depends on cateWillShowIndex holding a
                // BGChangeTypeCate value.
                if (BGChangeTypeCate.TYPE_FILTER.ordinal == cateWillShowIndex) {
                    mvpView?.selectCate(cateWillShowIndex, cateFilter!!)
                }
            }
            return
        } else if (listEmoji.isNotEmpty()) {
            listEmoji.forEach {
                mvpView?.checkItemIsLiked(BGChangeType.TYPE_EMOJI.ordinal, it)
            }
            cateFilter =
                BGChangeCateModel(
                    listEmojis = listEmoji,
                    title = mvpView?.getTitleFavorite(BGChangeType.TYPE_EMOJI.ordinal),
                    cateSize = listEmoji.size,
                    typeItem = BGChangeType.TYPE_EMOJI.ordinal,
                )
            listCate.add(cateFilter)
            (context as Activity).runOnUiThread {
                if (listCate.isNotEmpty()) {
                    mvpView?.updateDataCate(listCate)
                }
                if (BGChangeTypeCate.TYPE_EMOJI.ordinal == cateWillShowIndex) {
                    mvpView?.selectCate(cateWillShowIndex, cateFilter!!)
                }
            }
            return
        } else if (listBlur.isNotEmpty()) {
            // Blur items skip checkItemIsLiked, unlike the filter, emoji, background and overlay
            // branches.
            cateFilter =
                BGChangeCateModel(
                    listBlur = listBlur,
                    title = mvpView?.getTitleFavorite(BGChangeType.TYPE_BLUR.ordinal),
                    cateSize = listBlur.size,
                    typeItem = BGChangeType.TYPE_BLUR.ordinal,
                )
            listCate.add(cateFilter)
            (context as Activity).runOnUiThread {
                if (listCate.isNotEmpty()) {
                    mvpView?.updateDataCate(listCate)
                }

                if (BGChangeTypeCate.TYPE_BLUR.ordinal == cateWillShowIndex) {
                    mvpView?.selectCate(cateWillShowIndex, cateFilter!!)
                }
            }
            return
        } else if (listBackground.isNotEmpty()) {
            listBackground.forEach {
                mvpView?.checkItemIsLiked(BGChangeType.TYPE_BACKGROUND.ordinal, it)
            }
            // The title comes from the caller (callDataSuccess passes nameVi). backgroundRoot must
            // be non-null here, because watch_video is forced with !! and a null root throws a
            // NullPointerException.
            cateFilter =
                BGChangeCateModel(
                    listBg = listBackground,
                    cateSize = listBackground.size,
                    title = title,
                    typeItem = BGChangeType.TYPE_BACKGROUND.ordinal,
                    watchVideo = backgroundRoot?.watch_video!!
                )
            listCate.add(cateFilter)
            (context as Activity).runOnUiThread {
                if (listCate.isNotEmpty()) {
                    mvpView?.updateDataCate(listCate)
                }

                if (BGChangeTypeCate.TYPE_BACKGROUND.ordinal == cateWillShowIndex) {
                    mvpView?.selectCate(cateWillShowIndex, cateFilter!!)
                }
            }
            return
        } else if (dataSuccess != null) {
            // Overlay items are the entries of array_url; cateSize counts them, and watchVideo is
            // taken directly from the DataSuccess.
            dataSuccess.array_url.forEach {
                mvpView?.checkItemIsLiked(BGChangeType.TYPE_OVERLAY.ordinal, it)
            }
            cateFilter = BGChangeCateModel(
                cateSize = dataSuccess.array_url.size,
                listOverlay = dataSuccess,
                title = title,
                typeItem = BGChangeType.TYPE_OVERLAY.ordinal,
                watchVideo = dataSuccess.watch_video
            )
            listCate.add(cateFilter)
            (context as Activity).runOnUiThread {
                if (listCate.isNotEmpty()) {
                    mvpView?.updateDataCate(listCate)
                }
            }
            // Runs on the calling thread, outside runOnUiThread. For example, three auto-filter
            // groups produce calls with index 0, 1 and 2, and only the call with index 0 selects
            // the overlay adapter.
            if (index == 0 && BGChangeTypeCate.TYPE_OVERLAY.ordinal == cateWillShowIndex) {
                mvpView?.selectOverlayAdapter(listCate)
            }
            return

        } else {
            // Reached when every list is empty and dataSuccess is null; only the color category is
            // handled, and any other cateWillShowIndex does nothing.
            when (cateWillShowIndex) {
                BGChangeTypeCate.TYPE_COLOR.ordinal -> {
                    mvpView?.selectCate(BGChangeTypeCate.TYPE_COLOR.ordinal, cateFilter!!)
                }
            }
        }
    }

    /**
     * Shows loading, then starts the auto-filter, emoji, blur and background loaders in that
     * order. The loaders call showLoading again, and the emoji, blur and background paths call
     * hideLoading once their own data is merged.
     */
    fun loadData(context: Context, frameLayoutGpuImage: FrameLayout?) {
        mvpView?.showLoading()
        loadAutoFilter(context)
        loadBgEmoji(context)
        loadBgBlur(context)
        loadListBackground(context)
    }

    /**
     * A null context does nothing, not even showLoading.
     */
    fun loadListBackground(context: Context?) {
        context?.let { context ->
            mvpView?.showLoading()
            loadDataJSon(
                context,
                urlApi = urlApiListBackground,
                parameterApi = parameterApiListBackground,
                cacheApiFolder = cacheApiFolderListBackground,
                folderCacheTime = folderCacheTimeListBackground
            )
        }
    }

    /**
     * Loads BackgroundDataHorizontal lists through HorizontalFactory.checkCache. The success
     * callback switches to the UI thread, merges every group via callDataSuccess, then hides
     * loading.
     */
    private fun loadDataJSon(
        context: Context,
        urlApi: String,
        parameterApi: String,
        cacheApiFolder: String,
        folderCacheTime: String
    ) {
        HorizontalFactory(
            urlApi = urlApi, parameterName = parameterApi,
            folderCacheName = cacheApiFolder, cacheTimeFolder = folderCacheTime, context = context,
            compositeDisposable = compositeDisposable,
            onLoadDataSuccess = { listData ->
                (context as Activity).runOnUiThread {
                    callDataSuccess(context, listData)
                    mvpView?.hideLoading()
                }
            }).checkCache()
    }

    /**
     * Calls mergeDataCateList once per group, so each BackgroundDataHorizontal becomes a separate
     * background category titled with its nameVi. A group whose listImage is empty falls through
     * to the final else branch.
     */
    internal fun callDataSuccess(context: Context, listData: ArrayList<BackgroundDataHorizontal>) {
        listData.forEach {
            mergeDataCateList(
                context = context, backgroundRoot = it, listBackground = it.listImage
                , title = it.nameVi
            )
        }
    }

    /**
     * Fills in preview bitmaps for favorite entries, skipping a null list and null entries. Only
     * blur favorites are handled, and only while their bitmap is still null, so previews already
     * computed are not blurred again.
     */
    fun checkAndUpdateFilterForFavorite(context: Context?, listDataFavorite: List<BGChangeFavoriteEntity?>?){
        listDataFavorite?.forEach {
            it?.let {dataFavorite->
            when (dataFavorite.type) {
                BGChangeType.TYPE_BLUR.ordinal -> {
                    if (dataFavorite.bitmap==null){
                        // The stored value is JSON for DBBlurValue, and its value field is the
                        // blur strength passed to BlurBitmap.blurBitmap together with
                        // bitmapOriginScale.
                        val valueBlur = BgBlurUtils.gson.fromJson(dataFavorite.value, DBBlurValue::class.java)
                        dataFavorite.bitmap  = BlurBitmap.blurBitmap(context,bitmapOriginScale, valueBlur.value)
                    }
                }
                // Background, emoji and filter favorites get no bitmap work here.
                BGChangeType.TYPE_BACKGROUND.ordinal ->{
                }
                BGChangeType.TYPE_EMOJI.ordinal ->{
                }
                BGChangeType.TYPE_FILTER.ordinal ->{
                }
            }
            }
        }
    }

    companion object {
        /**
         * Each endpoint is split into a base URL and a path-with-query part. The folder and
         * cache-time names are passed to the factories as folderCacheName and cacheTimeFolder.
         */
        const val FILTER_BASE_API =
            "https://firebasestorage.googleapis.com/v0/b/storage-bucket.example/"
        const val FILTER_PARAMETER =
            "o/API%2Ffilter.json?alt=media&token=YOUR_FILTER_TOKEN"
        const val FILTER_CACHE_FOLDER = "BGCHANGE_FolderCacheFilter"
        const val FILTER_FOLDER_CACHE_TIME = "BGCHANGE_FolderCacheFilterTime"

        /**
         * Here the "o/" segment sits in the base URL rather than in the parameter, unlike the
         * other endpoints.
         */
        const val AUTO_FILTER_BASE_API =
            "https://firebasestorage.googleapis.com/v0/b/storage-bucket.example/o/"
        const val AUTO_FILTER_PARAMETER =
            "API%2Fautofilter.json?alt=media&token=YOUR_AUTO_FILTER_TOKEN"
        const val AUTO_FILTER_CACHE_FOLDER = "BGCHANGE_AUTO_FILTER_CACHE_FOLDER"
        const val AUTO_FILTER_FOLDER_CACHE_TIME = "BGCHANGE_AUTO_FILTER_FOLDER_CACHE_TIME"

        const val EMOJI_BASE_API =
            "https://firebasestorage.googleapis.com/v0/b/storage-bucket.example/"
        const val EMOJI_PARAMETER =
            "o/API%2Femoji_background.json?alt=media&token=YOUR_EMOJI_TOKEN"
        const val EMOJI_FOLDER_CACHE_EMOJi = "BGCHANGE_FOLDER_CACHE_EMOJi"
        const val EMOJI_FOLDER_CACHE_TIME_EMOJi = "BGCHANGE_FOLDER_CACHE_TIME_EMOJi"


        const val urlApiListBackground =
            "https://firebasestorage.googleapis.com/v0/b/storage-bucket.example/"
        const val parameterApiListBackground =
            "o/API%2Fbackground.json?alt=media&token=YOUR_BACKGROUND_TOKEN"
        const val folderCacheAdapterListBackground = "BGCHANGE_folderAdapterListBackground"
        const val cacheApiFolderListBackground = "BGCHANGE_cacheApiFolderListBackground"
        const val folderCacheTimeListBackground = "BGCHANGE_cache_timeListBackground"
    }
}
