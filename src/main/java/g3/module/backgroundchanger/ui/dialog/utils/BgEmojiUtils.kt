/*
 * Saves and removes emoji favourites, and builds a three-layer preview: the original photo, a
 * mirrored tiling of the emoji frame image, and the cut-out object on top. A favourite is stored
 * as the TYPE_EMOJI ordinal plus the JSON of a DBEmojiValue built from urlIcon and urlFrames,
 * serialized with the Gson shared from BgBlurUtils, and deletion matches that same string. The
 * layout goes to the caller right away with its loading view showing. The images arrive later,
 * through a posted block and Glide loads, which then hide the loading view.
 */
package g3.module.backgroundchanger.ui.dialog.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.database.BGChangeFavoriteEntity
import g3.module.backgroundchanger.database.MainViewModel
import g3.module.backgroundchanger.database.valuemodel.DBEmojiValue
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.model.BGChangeType

import mylibsutil.util.UtilLib

class BgEmojiUtils {
    companion object {

        /**
         * Holds the last downloaded frame bitmap at its original size, not the resized copy used
         * for tiling. It is null until a frame load completes.
         */
        @JvmField
        var emoji: Bitmap? = null

        @JvmStatic
        fun getEmoji(): Bitmap? = emoji

        @JvmStatic
        fun insertItemToDb(
            item: DataDetailEmoji?,
            mainViewModel: MainViewModel?
        ): BGChangeFavoriteEntity? {
            // A null item returns null. A null mainViewModel still returns the entity, but nothing
            // is saved.
            if (item==null) return null
            val urlForegroundEmoji = item.urlIcon
            val urlForegroundFrame = item.urlFrames
            val dbBgEmoji = DBEmojiValue(urlForegroundEmoji, urlForegroundFrame)
            val emojiValue = BgBlurUtils.gson.toJson(dbBgEmoji)
            val type = BGChangeType.TYPE_EMOJI.ordinal
            val changeFavoriteEntity = BGChangeFavoriteEntity(type, emojiValue)
            mainViewModel?.saveDataIntoDb(changeFavoriteEntity)
            return changeFavoriteEntity
        }

        @JvmStatic
        fun deleteItemInDb(item: DataDetailEmoji?, mainViewModel: MainViewModel?) {
            if (item==null) return
            // Must use the same two fields in the same order as insertItemToDb, so that the JSON
            // matches the stored row.
            val dbBgEmoji = DBEmojiValue(item.urlIcon, item.urlFrames)
            val emojiValue = BgBlurUtils.gson.toJson(dbBgEmoji)
            mainViewModel?.deleteFavorite(emojiValue)
        }


        @JvmStatic
        fun getLayoutBitmapEffect1(
            context: Context?,
            item: DataDetailEmoji,
            bitmapOrigin: Bitmap,
            bitmapObject: Bitmap,
            widthViewGroup: Int,
            size: Int = -1,
            rotate: Int = -1,
            alpha: Int = -1,
            onBitmapResult: (ViewGroup) -> Unit
        ) {
            // Without a context nothing happens and onBitmapResult is never called.
            if (context == null) return
            val inflater = LayoutInflater.from(context)
            val root = inflater.inflate(R.layout.bgchange_three_layer_layout, null, false)
            val viewLoading = root.findViewById<View>(R.id.bgChangeLoadingItemDialog)
            val threeLayerRootLayout: FrameLayout = root.findViewById(R.id.threelayerrootlayout)
            val ivBgChangeOrigin: ImageView = root.findViewById(R.id.ivBgChangeOrigin)
            val ivBgChangeEmojiBg: ImageView = root.findViewById(R.id.ivBgChangeEmojiBg)
            val ivBgChangeObject: ImageView = root.findViewById(R.id.ivBgChangeObject)

            // Only onResourceReady below hides this view, so it stays visible until the frame
            // bitmap has loaded.
            viewLoading?.visibility = View.VISIBLE

            /**
             * load anim view blur
             * */
            val animBlur = AnimationUtils.loadAnimation(
                context,
                g3.dustscratchfilter.R.anim.anim_fade_in
            )
            ivBgChangeEmojiBg.animation = animBlur
            // Tile the frame image as a mirrored background once the layout has been posted
            threeLayerRootLayout.post {
                // Half of widthViewGroup sets the tile width. Integer division gives 0 for widths
                // 0 or 1, and in that case the unresized frame is used below.
                val wItem = try {
                    (widthViewGroup / 2)
                } catch (e: Exception) {
                    0
                }

                Glide.with(context).asBitmap().priority(Priority.IMMEDIATE).load(item.urlFrames)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val configured: Bitmap? = if (wItem != 0) {
                                // The height is scaled to keep the frame's aspect ratio. With
                                // widthViewGroup 1080 and a 200×100 frame, wItem is 540 and wItem2
                                // is 540 * 100 / 200 = 270, and both values go to
                                // getResizedBitmap.
                                val wItem2 = wItem * resource.height / resource.width
                                UtilLib.getInstance().getResizedBitmap(resource, wItem2, wItem)
                            } else {
                                null
                            }
                            // Clearing the src bitmap leaves only the tiled background drawable
                            // visible in this view.
                            ivBgChangeEmojiBg.setImageBitmap(null)
                            val result = if (configured != null) {
                                BitmapDrawable(context.resources, configured)
                            } else {
                                BitmapDrawable(context.resources, resource)
                            }
                            result.apply {
                                // MIRROR on both axes repeats the tile, flipped at each edge, so
                                // the frame fills the whole view however small the tile is.
                                tileModeX = Shader.TileMode.MIRROR
                                tileModeY = Shader.TileMode.MIRROR

                            }
                            emoji=resource
                            ivBgChangeEmojiBg.background = result

                            // The object and original layers are requested only after the frame is
                            // ready, so they never show over an empty background.
                            ivBgChangeObject.apply {
                                Glide.with(context).asBitmap().load(bitmapObject).into(this)
                            }
                            ivBgChangeOrigin.apply {
                                Glide.with(context).asBitmap().load(bitmapOrigin).into(this)
                            }
                            viewLoading?.visibility = View.GONE
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                    })
            }
            // This runs before the posted block, so the caller receives the layout while it still
            // shows the loading view and empty image layers.
            onBitmapResult(threeLayerRootLayout)

        }



    }
}
