/*
 * Holds the shared state of the background changer screen and drives its view through
 * BasePresenter's getMvpView. That state covers the source bitmaps, the item list for each
 * category, the user's favourites and the view model. loadData fills the blur list with eleven
 * fixed strengths and hands it to both the view and mergeDataCateList. checkItemIsLiked marks one
 * list item as liked by matching it against the stored favourites. checkAndUpdateFilterForFavorite
 * builds missing blur previews for favourites from bitmapOriginScale, so that bitmap must be set
 * before it is called.
 */
package g3.module.backgroundchanger.reskin

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.FrameLayout
import com.g3.basemvp.BasePresenter
import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.entities.DataUrl
import g3.module.backgroundchanger.blur.BlurBitmap
import g3.module.backgroundchanger.database.BGChangeFavoriteEntity
import g3.module.backgroundchanger.database.MainViewModel
import g3.module.backgroundchanger.database.valuemodel.DBBackgroundValue
import g3.module.backgroundchanger.database.valuemodel.DBBlurValue
import g3.module.backgroundchanger.database.valuemodel.DBEmojiValue
import g3.module.backgroundchanger.database.valuemodel.DBFilterValue
import g3.module.backgroundchanger.database.valuemodel.DBOverlayValue
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.model.ColorItemModel
import g3.module.backgroundchanger.reskin.obj.SingletonHolder
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.entities.BgImageHorizontal
import io.reactivex.disposables.CompositeDisposable

/**
 * The constructor is private, so instances can only be obtained through the companion object,
 * which hands this constructor to SingletonHolder.
 */
class BackgroundChangerPresenterV2 private constructor(context: Context) :
    BasePresenter<BackgroundChangerViewV2>() {
    private val compositeDisposable = CompositeDisposable()
    var bitmapOrigin: Bitmap? = null
    /**
     * bitmapOriginScale is the image that checkAndUpdateFilterForFavorite blurs for favourite
     * previews; while it is null, no usable blur preview can be produced.
     */
    var bitmapOriginScale: Bitmap? = null
    var bitmapObject: Bitmap? = null
    var bitmapObjectScale: Bitmap? = null

    var listEmoji: MutableList<DataDetailEmoji> = arrayListOf()
    var listFilter: MutableList<BgImage> = arrayListOf()
    var listBlur: MutableList<BgImage> = arrayListOf()
    var listBackground: MutableList<BgImageHorizontal> = arrayListOf()

    var listFavorite: MutableList<BGChangeFavoriteEntity> = arrayListOf()

    /**
     * Stored as an ordinal of BGChangeTypeCate rather than the enum itself, and starts on the
     * overlay category.
     */
    var cateWillShowIndex: Int = BGChangeTypeCate.TYPE_OVERLAY.ordinal
    var viewModel: MainViewModel? = null


    /**
     * The Context type argument matches the constructor's single parameter, which is why the
     * constructor reference fits here.
     */
    companion object : SingletonHolder<BackgroundChangerPresenterV2, Context>(
        ::BackgroundChangerPresenterV2
    ) {
        const val FILTER_CACHE_FOLDER = "BGCHANGE_FolderCacheFilter"
        const val FILTER_FOLDER_CACHE_TIME = "BGCHANGE_FolderCacheFilterTime"


        const val FILTER_BASE_API = "https://firebasestorage.googleapis.com/v0/b/example-bucket/"
        const val FILTER_PARAMETER =
            "o/API%2Ffilter.json?alt=media&token=YOUR_FILTER_TOKEN"
        /** Emoji */
        const val EMOJI_FOLDER_CACHE_EMOJi = "BGCHANGE_FOLDER_CACHE_EMOJi"
        const val EMOJI_FOLDER_CACHE_TIME_EMOJi = "BGCHANGE_FOLDER_CACHE_TIME_EMOJi"

        const val EMOJI_BASE_API =
            "https://firebasestorage.googleapis.com/v0/b/example-bucket/"
        const val EMOJI_PARAMETER =
            "o/API%2Femoji_background.json?alt=media&token=YOUR_EMOJI_TOKEN"

    }


    override fun subscribe() {

    }

    override fun unSubscribe() {

    }

    /**
     * Compares only the language part of the default locale, ignoring case, so any region variant
     * of Vietnamese counts.
     */
    fun isLocaleVn(): Boolean {
        val language: String = java.util.Locale.getDefault().language
        return language.equals("vi", true)
    }

    /**
     * Only the blur list is built here; frameLayoutGpuImage is accepted but not used on this path.
     */
    fun loadData(context: Context, frameLayoutGpuImage: FrameLayout?) {
        getMvpView()?.showLoading()
        loadBgBlur(context)

    }

    private fun loadBgBlur(context: Context) {
        getMvpView()?.showLoading()
        // Strength 3 is added by hand because the progression below starts at 5.
        val bgImage = BgImage(
            "",
            "",
            "blur 3",
            null,
            blurValue = 3
        )
        listBlur.add(bgImage)

        // blur strengths 5, 7, ..., 23
        val listBlurValue = 5 until 25 step 2

        // The progression 5 until 25 step 2 yields 5, 7, ..., 23, which is ten values, so listBlur
        // gains eleven entries in total with the one above.
        listBlurValue.forEach { blurValue ->
            val bgImage = BgImage(
                "",
                "",
                "blur $blurValue",
                null,
                blurValue = blurValue
            )
            listBlur.add(bgImage)

        }

        getMvpView()?.updateDataBlur(listBlur)
        // Passes the same list object the view just received, naming only context and listBlur and
        // leaving every other argument at its default.
        mergeDataCateList(context = context, listBlur = listBlur)

        getMvpView()?.hideLoading()

    }


    /**
     * Only favourites whose stored type equals the requested type, and only an itemCheck of the
     * matching class, take part. Each such favourite overwrites isLiked, and the first match ends
     * the whole method. If nothing matches, isLiked keeps the result of the last comparison. If no
     * favourite of that type exists, isLiked is left untouched.
     */
    fun checkItemIsLiked(type: Int, itemCheck: Any?) {

        // An empty favourites list leaves isLiked as it was.
        if (listFavorite.isNullOrEmpty()) {
            return
        }
        // Each return below sits inside an inline forEach lambda, so it exits checkItemIsLiked
        // itself, not just the current iteration.
        listFavorite.forEach { bgChangeFavoriteEntity ->
            val js = bgChangeFavoriteEntity.value

            if (BGChangeType.TYPE_BACKGROUND.ordinal == type && BGChangeType.TYPE_BACKGROUND.ordinal == bgChangeFavoriteEntity.type && itemCheck is BgImageHorizontal) {

                val value =
                    DBBackgroundValue(itemCheck.uriThumb, itemCheck.uri, itemCheck.name)

                // The match is an exact string comparison between the stored JSON and this freshly
                // serialised value, so it holds only if both serialise identically, field order
                // included.
                val fromJson = BgBlurUtils.gson.toJson(value)

                itemCheck.isLiked = js.equals(fromJson)

                if (itemCheck.isLiked) {
                    return
                }
            }

            if (BGChangeType.TYPE_OVERLAY.ordinal == type && BGChangeType.TYPE_OVERLAY.ordinal == bgChangeFavoriteEntity.type && itemCheck is DataUrl) {
                // Overlays are matched the other way round: the stored JSON is parsed and only
                // link_icon is compared.
                val value = BgBlurUtils.gson.fromJson<DBOverlayValue>(
                    js,
                    DBOverlayValue::class.java
                )

                itemCheck.isLiked = itemCheck.link_icon.equals(value.link_icon)

                if (itemCheck.isLiked) {
                    return
                }
            }

            if (BGChangeType.TYPE_BLUR.ordinal == type && BGChangeType.TYPE_BLUR.ordinal == bgChangeFavoriteEntity.type && itemCheck is BgImage) {
                val value = DBBlurValue(itemCheck.blurValue)
                itemCheck.isLiked = js.equals(BgBlurUtils.gson.toJson(value))
                Log.d("Blur Check", " ${itemCheck.blurValue} - ${itemCheck.isLiked}")

                if (itemCheck.isLiked) {
                    return
                }
            }

            if (BGChangeType.TYPE_FILTER.ordinal == type && BGChangeType.TYPE_FILTER.ordinal == bgChangeFavoriteEntity.type && itemCheck is BgImage) {
                val value = DBFilterValue(itemCheck.name)
                itemCheck.isLiked = js.equals(BgBlurUtils.gson.toJson(value))

                if (itemCheck.isLiked) {
                    return
                }
            }

            if (BGChangeType.TYPE_EMOJI.ordinal == type && BGChangeType.TYPE_EMOJI.ordinal == bgChangeFavoriteEntity.type && itemCheck is DataDetailEmoji) {
                val dataDetailEmoji = DBEmojiValue(itemCheck.urlIcon, itemCheck.urlFrames)

                val toJson = BgBlurUtils.gson.toJson(dataDetailEmoji)

                itemCheck.isLiked = js.equals(toJson)

                if (itemCheck.isLiked) {
                    return
                }
            }

            if (BGChangeType.TYPE_COLOR.ordinal == type && BGChangeType.TYPE_COLOR.ordinal == bgChangeFavoriteEntity.type && itemCheck is ColorItemModel) {

                val hueColor = itemCheck.hueColor
                val satuationColor = itemCheck.satuationColor
                val startColor = itemCheck.startColor
                val endColor = itemCheck.endColor
                val gradientOrientation = itemCheck.gradientOrientation
                // This local type is the colour item's own type and shadows the method's type
                // parameter inside this block.
                val type = itemCheck.type

                val any = ColorItemModel(
                    startColor,
                    endColor,
                    hueColor,
                    satuationColor,
                    gradientOrientation,
                    type
                )
                // A full ColorItemModel is rebuilt from the six fields so that its serialised form
                // can be compared with the stored JSON.
                itemCheck.isLiked = js.equals(BgBlurUtils.gson.toJson(any))

                if (itemCheck.isLiked) {
                    return
                }
            }
        }
    }


    /**
     * A null list, and null entries within it, are skipped without error.
     */
    fun checkAndUpdateFilterForFavorite(
        context: Context?,
        listDataFavorite: List<BGChangeFavoriteEntity?>?
    ) {
        listDataFavorite?.forEach {
            if (it == null) return@forEach

            if (it.type == BGChangeType.TYPE_BLUR.ordinal) {
                // The computed bitmap is stored on the entity, so later calls skip blur favourites
                // that already have one.
                if (it.bitmap == null) {
                    // The stored JSON holds the blur strength, for example 7, which is applied to
                    // bitmapOriginScale.
                    val fromJson = BgBlurUtils.gson.fromJson(it.value, DBBlurValue::class.java)
                    it.bitmap =
                        BlurBitmap.blurBitmap(context, bitmapOriginScale, fromJson.value)
                }

            } else if (it.type == BGChangeType.TYPE_EMOJI.ordinal) {

            } else if (it.type == BGChangeType.TYPE_BACKGROUND.ordinal) {

            } else if (it.type == BGChangeType.TYPE_FILTER.ordinal) {

            }
        }
    }


    /**
     * Every parameter except context has a default, so callers pass only the lists they have by
     * name.
     */
    fun mergeDataCateList(
        index: Int = -1,
        listSize: Int = 0,
        context: Context?,
        backgroundRoot: BackgroundDataHorizontal? = null,
        listFilter: MutableList<BgImage>? = arrayListOf(),
        listEmoji: MutableList<DataDetailEmoji> = arrayListOf(),
        listBlur: MutableList<BgImage> = arrayListOf(),
        listBackground: MutableList<BgImageHorizontal> = arrayListOf(),
        listFavorite: MutableList<BGChangeFavoriteEntity> = arrayListOf(),
        dataSuccess: DataSuccess? = null,
        title: String = ""
    ) {

    }
}
