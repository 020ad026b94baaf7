/*
 * Shows background items whose thumbnails Glide loads when a row attaches and clears when it
 * detaches. Rows whose uriBackend is missing from the name list stored in Hawk under
 * folderDownloadImage get a download overlay. One selected position, moved by checkBgPosition,
 * shows a drip view after a short delay. Tapping a row shows a progress bar, loads the uriBackend
 * bitmap and then the uriFrontend bitmap, and hands both to the BackgroundListener. Every bind
 * also reports its position and names to that listener, so setBackgroundLister must run before
 * binding for those calls to reach anyone.
 */
package com.example.apiimage.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.apiimage.data.entities.BgImageSprialApi
import com.example.liblistspiral.R
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.hawk.Hawk
import kotlinx.android.extensions.LayoutContainer

class BackgroundAdapterSprialReskinApi(private val listDrip: ArrayList<BgImageSprialApi>, private val folderDownloadImage : String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both positions start at 0, so the first row is selected until checkBgPosition is called; -1
     * means no selection.
     */
    private var mItemPlayingPosition = 0
    private var checkColorPosition = 0

    private var dripListener: BackgroundListener? = null
    private var listDataSave = ArrayList<String>()

    init {
        // A snapshot of the saved names; later saves are seen only after checkListCache reloads
        // it.
        listDataSave = Hawk.get(folderDownloadImage, ArrayList<String>())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DataViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_background_sprial_api_reskin, parent, false))
    }

    override fun getItemCount(): Int {
        return listDrip.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemBg = listDrip[position]
        if (holder is DataViewHolder) {
            holder.container(itemBg, position)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The context is cast to Activity, so the adapter requires an Activity-backed list. The
        // clear is skipped once the activity is destroyed, because Glide rejects requests for a
        // destroyed activity.
        if (!(holder.itemView.context as Activity).isDestroyed) Glide.with(holder.itemView.context).clear(holder.itemView.findViewById<RoundedImageView>(R.id.imgDataApi))
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder as DataViewHolder
        // itemBg is set during bind, which runs before attach. The thumbnail loads the same URI at
        // a 1-pixel override as a quick placeholder until the full image arrives.
        Glide.with(holder.itemView.context).load(holder.itemBg?.uriThumb)
                .thumbnail(Glide.with(holder.itemView.context).load(holder.itemBg?.uriThumb).override(1))
                .transition(GenericTransitionOptions.with(R.anim.show_image_spiral))
                .into(holder.itemView.findViewById<RoundedImageView>(R.id.imgDataApi));
    }

    /**
     * Rebinds the previously selected row and the new one. For example, moving from 2 to 5 rebinds
     * rows 2 and 5. Passing -1 rebinds every row so each hides its drip view, and the next call
     * skips notifying -1.
     */
    fun checkBgPosition(position: Int) {
        val positionTmp = mItemPlayingPosition
        mItemPlayingPosition = position
        if (positionTmp != -1) {
            notifyItemChanged(positionTmp)
        }

        if (checkColorPosition != -1)
            notifyItemChanged(checkColorPosition)
        checkColorPosition = position
        if(position == -1){
            notifyDataSetChanged()
        }else{
            notifyItemChanged(mItemPlayingPosition)
        }
        Log.d("checkBgPosition", "position = ${position}")

    }
    fun setBackgroundLister(callback : BackgroundListener){
        this.dripListener = callback
    }

    inner class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView
        var itemBg: BgImageSprialApi? = null

        @SuppressLint("SetTextI18n")
        fun container(item: BgImageSprialApi, positionR: Int) {
            itemBg = item
            // These listener calls fire on every bind, including rebinds after scrolling or
            // notifyItemChanged, not only on selection.
            dripListener?.positionDefault(positionR)
            dripListener?.updateTitle(item.nameFolder, item.nameEn, item.nameVi)
            // A row counts as downloaded when its uriBackend equals an entry of listDataSave; such
            // rows also hide viewBgDataApi, which a tap turns on.
            if (!isDownload(item.uriBackend)) {
                itemView.findViewById<ImageView>(R.id.imgDownloadOverApi).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.imgDownloadOverApi).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.imgDownloadOverApi).visibility = View.GONE
                itemView.findViewById<View>(R.id.viewBgDataApi).visibility = View.GONE
            }
            // The selected row shows the drip view after startAni's delay. Other rows hide it and
            // reset rlImageOver's offset, since recycled holders may carry the selected look.
            if (positionR == checkColorPosition) {
                startAni()
            } else {
                itemView.findViewById<View>(R.id.viewDripDataApi).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.rlImageOver).translationY = 0F
            }
            if (checkColorPosition == -1) {
                itemView.findViewById<View>(R.id.viewDripDataApi).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.rlImageOver).translationY = 0F
                Log.d("checkBgPosition", "checkColorPosition = -1")
            }
            listener(positionR, item)
        }

        private fun listener(position: Int, item: BgImageSprialApi) {
            itemView.setOnClickListener {
                itemView.findViewById<ProgressBar>(R.id.prLoadDataApi).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.imgDownloadOverApi).visibility = View.GONE
                itemView.findViewById<View>(R.id.viewBgDataApi).visibility = View.VISIBLE
                loadBitmap(item, position)
            }
        }

        private fun loadBitmap(item: BgImageSprialApi, position: Int) {
            loadImage(item, position)
        }

        private fun loadImage(item: BgImageSprialApi, position: Int) {
            loadUriBackend(item, position)
        }

        /**
         * Holds the back layer between the two chained Glide callbacks; it is written before the
         * front load starts, so the front callback sees the bitmap from the same tap.
         */
        var bitmapBackend: Bitmap? = null

        // Loads the back layer first, then the front layer once it is ready
        private fun loadUriBackend(item: BgImageSprialApi, position: Int) {
            Glide.with(itemView.context).asBitmap().load(item.uriBackend).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    bitmapBackend = resource
                    loadUriFrontend(item, position)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    itemView.findViewById<ProgressBar>(R.id.prLoadDataApi).visibility = View.GONE
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }


        fun loadUriFrontend(item: BgImageSprialApi, position: Int) {
            // Hides the progress bar and passes both bitmaps to backgroundClick with the position
            // captured at bind; onLoadCleared does nothing because the bitmaps go to the listener,
            // not this view.
            Glide.with(itemView.context).asBitmap().load(item.uriFrontend).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    itemView.findViewById<ProgressBar>(R.id.prLoadDataApi).visibility = View.GONE
                    val backend = bitmapBackend
                    if (backend != null) {
                        this@BackgroundAdapterSprialReskinApi.dripListener?.backgroundClick(position, backend, resource)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    itemView.findViewById<ProgressBar>(R.id.prLoadDataApi).visibility = View.GONE
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }

        private fun startAni() {
            // Handler() uses the calling thread's looper, the main thread during bind, and shows
            // the drip view 250 ms later if the holder still shows the selected row.
            Handler().postDelayed({ if (adapterPosition == checkColorPosition) itemView.findViewById<View>(R.id.viewDripDataApi).visibility = View.VISIBLE }, 250)
        }

        fun isDownload(name : String) : Boolean{
            // An exact-string linear scan; an empty saved list makes every row show the download
            // overlay.
            for (i in 0 until listDataSave.size) {
                if (name == listDataSave[i]) {
                    return true
                }
            }
            return false
        }
    }

    interface BackgroundListener {
        fun backgroundClick(position: Int, bitmapBackend: Bitmap, bitmapFrontend: Bitmap)
        fun positionDefault(position: Int)
        fun updateTitle(title : String, nameEn : String, nameVi : String)
    }

    /**
     * Reloads the saved names without notifying the adapter, so visible rows reflect the change
     * only when rebound, for example through checkBgPosition.
     */
    fun checkListCache(){
        listDataSave = Hawk.get(folderDownloadImage, ArrayList<String>())
    }
}
