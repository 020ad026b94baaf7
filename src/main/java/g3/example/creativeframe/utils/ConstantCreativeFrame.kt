/*
 * Holds the frame API endpoint and the layer file names, and loads images through Glide with disk
 * caching off into the two callback targets. Single loads report just the bitmap; indexed loads
 * carry their slot number so results arriving in any order can be placed. Two sorting helpers
 * order loaded layers by index and map layer file names to zero-based slots taken from the number
 * in each name.
 */
package g3.example.creativeframe.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import g3.example.creativeframe.data.entities.DataModeFrame

object ConstantCreativeFrame {
        var FOLDER_CACHE_THEME_ZIP = "RPSquareGridZip"

    const val URL_API_FRAME = "https://firebasestorage.googleapis.com/v0/b/sample-bucket.example/"
    const val PARRAME_FRAME = "o/API%2Fnew_framev1.json?alt=media&token=YOUR_STORAGE_TOKEN"

    const val TYPE_ZIP = ".zip"

    const val NAME_LAYER_1 = "Layer_1.jpg"
    const val NAME_LAYER_2 = "layer_2_mask.png"
    const val NAME_LAYER_3 = "Layer_3.png"

     /**
      * A failed load never reaches the callback, because the target handles only a ready resource.
      */
     fun getBitmap(
        context: Context,
        link: String,
        bitmapSuccess: (bitmap: Bitmap) -> Unit
    ) {
        Glide.with(context)
            .asBitmap()
            .load(link)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(ConstantCreativeFrameBitmapTarget(bitmapSuccess))
    }
      /**
       * A throw while starting the request reports null for that index; later load failures report
       * nothing.
       */
      fun getBitmaps(
        context: Context,
        link: String,
        index: Int,
        bitmapSuccess: (bitmap: Bitmap ?, index: Int) -> Unit
    ) {
        try {
            Glide.with(context)
                .asBitmap()
                .load(link)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ConstantCreativeFrameBitmapsTarget(
                    bitmapSuccess,
                    index
                ))
        }catch (e :Exception){
            bitmapSuccess.invoke(null,index)
        }


    }

    /**
     * Returns a new list ordered by ascending index and leaves the input as is.
     */
    fun sortListBitmap(list: ArrayList<DataModeFrame>): List<DataModeFrame> {
        return list.sortedBy { it.index }
    }

     /**
      * Keys each name by the number after its first underscore, minus one. Example: "Layer_1.jpg"
      * gives "1.jpg", then "1", so key 0; "layer_2_mask.png" gives "2", so key 1. A name without
      * an underscore or without a number there throws, and a repeated number keeps the later name.
      */
     fun sortList(
        list: ArrayList<String>,
        sortSuccess: (mList: HashMap<Int, String>) -> Unit
    ) {
        Log.d("BitmapCreativeFrame", "sortList=${list.size}")
        val mList: HashMap<Int, String> = HashMap()
        for (i in list.indices) {
            val index = if (list[i].split("_")[1].contains(".")) {
                list[i].split("_")[1].split(".")[0].toInt()
            } else {
                list[i].split("_")[1].toInt()
            }

            Log.d("BitmapCreativeFrame", "index=$index")
            mList[index - 1] = list[i]
        }
        sortSuccess.invoke(mList)

    }
}
