/*
 * Puts a horizontal emoji picker into a RecyclerView that the caller supplies, and shows a
 * progress panel whose visibility the adapter controls. createEmojiView is the entry point: it
 * stores the panel, builds the adapter, then loads data through EmojiFactoryOfSpiral, whose
 * callback refills the list the adapter was given. A fade-in and a delayed fade-out are
 * coordinated through pendingHide, so a show request can cancel a hide that is still in progress.
 * setSizeItem needs createEmojiView to have run first, because the adapter is lateinit.
 */
package lib.editoremoji.data.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import io.reactivex.disposables.CompositeDisposable

import lib.editoremoji.adapter.EmojiIconAdapter
import lib.editoremoji.data.entities.DataDetailEmojiOfSpiral
import lib.editoremoji.data.remote.EmojiFactoryOfSpiral

class EmojiUtils(
    private val context: Context,
    private val itemEmojiClick: (Bitmap) -> Unit,
    private val onItemDefaultClick: () -> Unit,
    private val onItemMoreClick: () -> Unit
) {

    /**
     * These cache keys and endpoint parts are passed unchanged to EmojiFactoryOfSpiral.
     */
    companion object {
        const val FOLDER_CACHE_EMOJi = "FOLDER_CACHE_EMOJi_OF_SPIRAL"
        const val FOLDER_CACHE_TIME_EMOJi = "FOLDER_CACHE_TIME_EMOJi_OF_SPIRAL"
        const val BASE_API = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/"
        const val PARAMETER = "o/API%2Femoji_background.json?alt=media&token=YOUR_TOKEN"
    }

    private lateinit var adapter: EmojiIconAdapter
    private var llViewProgressEmoView: LinearLayout? = null
    private val compositeDisposable = CompositeDisposable()
    private val hideHandler by lazy { Handler() }
    /**
     * Holds the GONE step scheduled by hideAlphaAnim; it is non-null only while a fade-out is
     * still waiting to finish.
     */
    private var pendingHide: Runnable? = null
    /**
     * Never reassigned: loaded data is cleared and added into this same list instead.
     */
    private var listDataDetail = ArrayList<DataDetailEmojiOfSpiral>()

    init {
        Hawk.init(context).build()
    }

    fun createEmojiView(rcItemEmoji: RecyclerView, llViewProgressEmo: LinearLayout) {
        // Stored before the adapter is built because the adapter callbacks read this view.
        llViewProgressEmoView = llViewProgressEmo
        createAdapter(rcItemEmoji)
        // Must follow createAdapter, since cached data is delivered synchronously inside
        // checkCache and that callback calls adapter.notifyDataSetChanged.
        loadDataApi()
    }

    private fun createAdapter(rcItemEmoji: RecyclerView) {
        adapter = EmojiIconAdapter(
            listIconEmoji = listDataDetail,
            onItemEmojiClick = { bitmap, position ->
                itemEmojiClick(bitmap)
                adapter.checkBgPosition(position)
            },
            onDefaultEmojiClick = { position ->
                onItemDefaultClick()
                adapter.checkBgPosition(position)
                if (llViewProgressEmoView?.visibility == View.VISIBLE)
                    hideAlphaAnim(llViewProgressEmoView!!)
            },
            onMoreEmojiClick = {
                onItemMoreClick()
                adapter.checkBgPosition(it)
            },
            showProgressbar = {
                if (it && (llViewProgressEmoView?.visibility == View.GONE || pendingHide != null)) {
                    // The view is made visible before the fade-in, otherwise the alpha animation
                    // would not show. It is shown from GONE or while a hide is pending, and hidden
                    // only from VISIBLE.
                    pendingHide?.let { hide -> hideHandler.removeCallbacks(hide) }
                    // Cancelling the pending hide stops it from setting the panel to GONE right
                    // after this fade-in.
                    pendingHide = null
                    llViewProgressEmoView?.visibility = View.VISIBLE
                    startAlphaAnim(llViewProgressEmoView!!)
                }
                if (llViewProgressEmoView?.visibility == View.VISIBLE && !it)
                    hideAlphaAnim(llViewProgressEmoView!!)
            }
        )
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcItemEmoji.layoutManager = layoutManager
        rcItemEmoji.adapter = adapter
    }

    /**
     * Throws if called before createEmojiView, because adapter is not yet initialized.
     */
    fun setSizeItem(with: Int, height: Int) {
        adapter.setSizeItemAdapter(with, height)
    }

    private fun loadDataApi() {
        EmojiFactoryOfSpiral(
            BASE_API, PARAMETER, FOLDER_CACHE_EMOJi, FOLDER_CACHE_TIME_EMOJi, context,
            compositeDisposable, onLoadDataSuccess = {
                listDataDetail.clear()
                listDataDetail.addAll(it)
                Log.e("EMOJI", "it = $it")
                adapter.notifyDataSetChanged()
            }
        ).checkCache()
    }

    private fun startAlphaAnim(view: View) {
        ViewAnimator.animate(view)
            .alpha(0f, 1f)
            .duration(300L)
            .start()
    }

    /**
     * The fade goes only to 0.4 alpha; the GONE step below, timed to the 200 ms fade, finishes the
     * hide.
     */
    private fun hideAlphaAnim(view: View) {
        ViewAnimator.animate(view)
            .alpha(1f, 0.4f)
            .duration(200L)
            .start()
        // Only one hide is kept scheduled: a repeated call replaces the earlier runnable, so the
        // panel becomes GONE 200 ms after the last call.
        pendingHide?.let { hideHandler.removeCallbacks(it) }
        val hide = Runnable {
            view.visibility = View.GONE
            pendingHide = null
        }
        pendingHide = hide
        hideHandler.postDelayed(hide, 200)
    }


}
