/*
 * Saves and removes blur favourites, and builds the two-layer preview layout for a blur
 * background. A favourite is stored as a BGChangeFavoriteEntity that holds the TYPE_BLUR ordinal
 * and the JSON of a DBBlurValue. Deletion looks the row up by that same JSON string, so insert and
 * delete must serialize the value the same way. The companion also keeps the last background
 * bitmap and a Gson instance that BgEmojiUtils reuses.
 */
package g3.module.backgroundchanger.ui.dialog.utils

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.google.gson.Gson

import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.database.BGChangeFavoriteEntity
import g3.module.backgroundchanger.database.MainViewModel
import g3.module.backgroundchanger.database.valuemodel.DBBlurValue
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeType

class BgBlurUtils {
    companion object {
        /**
         * Each getLayoutBitmapEffect call overwrites this with the item's bitmap, and it stays
         * null until the first call.
         */
        @JvmField
        var bitmapBackground:Bitmap?=null

        @JvmStatic
        fun getBitmapBackground(): Bitmap? = bitmapBackground
        val gson = Gson()


        @JvmStatic
        fun insertItemToDb(item: BgImage?, mainViewModel: MainViewModel?): BGChangeFavoriteEntity? {
            if (item==null) return null
            val blurValue = item.blurValue
            val blurBg = DBBlurValue(blurValue)
            val blurBgString = gson.toJson(blurBg)
            val type = BGChangeType.TYPE_BLUR.ordinal
            val changeFavoriteEntity = BGChangeFavoriteEntity(type, blurBgString)
            mainViewModel?.saveDataIntoDb(changeFavoriteEntity)
            return changeFavoriteEntity
        }


        @JvmStatic
        fun deleteItemInDb(item: BgImage?, mainViewModel: MainViewModel?) {
            if (item==null) return
            val blurValue = item.blurValue
            val blurBg = DBBlurValue(blurValue)
            val blurBgString = gson.toJson(blurBg)
            mainViewModel?.deleteFavorite(blurBgString)
        }

        @JvmStatic
        fun getLayoutBitmapEffect(
            context: Context?,
            item: BgImage,
            bitmapObject: Bitmap,
            onBitmapResult: (ViewGroup) -> Unit,
        ) {
            // Without a context nothing is inflated and onBitmapResult is never called.
            if (context == null) return
            val inflater = LayoutInflater.from(context)
            val root = inflater.inflate(R.layout.bgchange_two_layer_layout, null, false)
            val twoLayerRootLayout: FrameLayout = root.findViewById(R.id.twolayerrootlayout)
            val ivBgChangeEmojiBg: ImageView = root.findViewById(R.id.ivBgChangeEmojiBg)
            val ivBgChangeObject: ImageView = root.findViewById(R.id.ivBgChangeObject)
            /**
             * load anim view blur
             * */
            val animBlur = AnimationUtils.loadAnimation(
                context,
                g3.dustscratchfilter.R.anim.anim_fade_in
            )
            ivBgChangeEmojiBg?.animation = animBlur
            ivBgChangeObject?.apply {
                Glide.with(context).asBitmap().load(bitmapObject).into(this)
            }


            bitmapBackground =item.bitmap

            Glide.with(context).asBitmap().load(item.bitmap).into(ivBgChangeEmojiBg)
            // The callback gets the layout at once, but both Glide loads finish asynchronously, so
            // the images can appear after the caller has attached it.
            onBitmapResult(twoLayerRootLayout)

        }

    }


}
