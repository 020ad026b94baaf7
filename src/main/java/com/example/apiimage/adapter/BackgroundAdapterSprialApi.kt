/*
 * Shows spiral background items with a highlighted selection and a download overlay. The overlay
 * is driven by a list of saved backend URIs that is read from Hawk under the folderDownloadImage
 * key. A tap starts a bitmap load through UriBackendTarget, and loadUriFrontend starts a second
 * load through UriFrontendTarget. Thumbnails load when a row is attached to the window and are
 * cleared when it is detached. checkBgPosition moves the highlight, and -1 means that no row is
 * selected.
 */
package com.example.apiimage.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.example.apiimage.data.entities.BgImageSprialApi
import com.example.liblistspiral.R
import com.orhanobut.hawk.Hawk
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_background_sprial_api.view.*

@SuppressLint("CheckResult", "SetTextI18n")
class BackgroundAdapterSprialApi(
    private val listDrip: ArrayList<BgImageSprialApi>,
    val folderDownloadImage: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mItemPlayingPosition: Int = 0
    private var checkColorPosition: Int = 0
    // Holds the uriBackend strings of downloaded items; isDownload matches against it. It changes
    // only in init and checkListCache.
    var listDataSave: ArrayList<String> = ArrayList()
    var dripListener: BackgroundListener? = null

    init {
        listDataSave = Hawk.get(folderDownloadImage, ArrayList<String>())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_background_sprial_api, parent, false)
        return DataViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listDrip.size

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dripClick: BgImageSprialApi = listDrip[position]
        if (holder is DataViewHolder) {
            holder.container(dripClick, position)
        }
    }

    // The context is cast to Activity, so the list must be hosted by an Activity. The Glide clear
    // is skipped once that Activity is destroyed.
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (!(holder.itemView.context as Activity).isDestroyed) {
            holder.itemView.context.let {
                Glide.with(holder.itemView.context).clear(holder.itemView.imgDataApi)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val view = holder as DataViewHolder
        holder.itemView.context.let {
            // The same uriThumb is also requested at 1 pixel as a thumbnail, so a tiny preview
            // shows while the full thumbnail loads.
            val requestBuilder = Glide.with(holder.itemView.context)
                .load(view.itemBg?.uriThumb).thumbnail(Glide.with(holder.itemView.context)
                    .load(view.itemBg?.uriThumb).override(1))


            requestBuilder
                .transition(GenericTransitionOptions.with(R.anim.show_image_spiral))
                .into(holder.itemView.imgDataApi)
        }
    }


    // Example: with row 3 selected, calling with 7 rebinds row 3 twice and then row 7. Calling
    // with -1 rebinds the old rows and then refreshes the whole list, so every row drops its
    // highlight.
    fun checkBgPosition(position: Int) {
        //check position click item, refresh the old and the new checked item
        val oldPos = mItemPlayingPosition
        mItemPlayingPosition = position

        if (oldPos != -1) {
            notifyItemChanged(oldPos)
        }


        val oldPos2 = checkColorPosition
        if (oldPos2 != -1) {
            notifyItemChanged(oldPos2)

        }
        checkColorPosition = position
        if (position == -1) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(mItemPlayingPosition)
        }

        Log.d("checkBgPosition", "position = ${position}")
    }


    fun setBackgroundLister(callback: BackgroundListener) {
        this.dripListener = callback
    }

    inner class DataViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun container(item: BgImageSprialApi, position: Int) {
            item.let { itemBg = it }
            // These callbacks fire for every row as it binds, not only for the selected one.
            dripListener?.positionDefault(position)
            dripListener?.updateTitle(item.nameFolder,item.nameEn,item.nameVi)
            if (!isDownload(item.uriBackend)) {
                containerView.imgDownloadOverApi.visibility = View.VISIBLE
            } else {
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.viewBgDataApi.visibility = View.GONE
            }
            // Only the selected row shows the drip view, after a 250 ms delay. Every other row
            // hides it and resets the rlImageOver offset.
            if (position == checkColorPosition) {
                startAni()

            } else {
                containerView.viewDripDataApi.visibility = View.GONE
                containerView.rlImageOver.translationY = 0f
            }

            // A bound position is never -1, so with no selection this resets the row a second
            // time, on top of the else branch above.
            if (checkColorPosition == -1) {
                containerView.viewDripDataApi.visibility = View.GONE
                containerView.rlImageOver.translationY = 0f
                Log.d("checkBgPosition", "checkColorPosition = -1")

            }
            listener(position, item)
        }

        private fun listener(position: Int,item: BgImageSprialApi) {
            itemView.setOnClickListener {
                // The progress indicator and background appear at once, before the bitmap load
                // starts.
                containerView.prLoadDataApi.visibility = View.VISIBLE
                containerView.imgDownloadOverApi.visibility = View.GONE
                containerView.viewBgDataApi.visibility = View.VISIBLE
                loadBitmap(item,position)

            }

        }

        private fun loadBitmap(item: BgImageSprialApi,position: Int) {
            loadImage(item,position)
        }

        private fun loadImage(item: BgImageSprialApi,position: Int) {
            loadUriBackend(item,position)
        }


        var bitmapBackend: Bitmap? = null
        /**
         * Loads uriBackend as a Bitmap into a UriBackendTarget that holds this holder, the item
         * and the position.
         */
        private fun loadUriBackend(item: BgImageSprialApi,position: Int) {
            item.uriBackend.let {
                Glide.with(itemView.context).asBitmap().load(it)
                    .into(UriBackendTarget(this@DataViewHolder,item,position))
            }
        }

        /**
         * Like loadUriFrontend's backend counterpart, but it also gives the target the adapter
         * itself.
         */
        fun loadUriFrontend(item: BgImageSprialApi,position: Int) {
            item.uriFrontend.let {
                Glide.with(itemView.context).asBitmap().load(it)
                    .into(UriFrontendTarget(this@DataViewHolder,item,this@BackgroundAdapterSprialApi,position
                    ))
            }
        }


        private fun startAni() {
            // The Handler binds to the current thread's looper, which is the main thread during
            // bind. The delayed show applies only if the row is still bound as the selected one.
            Handler().postDelayed({
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition == checkColorPosition) {
                    containerView.viewDripDataApi.visibility = View.VISIBLE
                }
            }, 250)
        }

        var itemBg: BgImageSprialApi? = null

        /**
         * Linear scan over the saved list; an empty list always gives false.
         */
        fun isDownload(name: String): Boolean {
            listDataSave.indices.forEach {
                if (name == listDataSave[it])
                    return true
            }
            return false
        }
    }

    interface BackgroundListener {
        fun backgroundClick(
            position: Int,
            bitmapBackend: Bitmap,
            bitmapFrontend: Bitmap
        )
        fun updateTitle(title: String,nameEn:String,nameVi:String)
        fun positionDefault(position: Int)
    }

    // Reloads the saved list only. Rows that are already bound keep their overlay until they are
    // bound again.
    fun checkListCache() {
        listDataSave = Hawk.get(folderDownloadImage, ArrayList<String>())
    }
}
