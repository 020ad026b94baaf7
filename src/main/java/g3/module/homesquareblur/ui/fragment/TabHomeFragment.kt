/*
 * Shows the module's feature tiles in a two-column staggered grid and hands each tapped tile to
 * the host activity's listener. The tiles live in listItemFeature: setFeatures swaps its contents,
 * and the grid is rebuilt either then, if the view exists, or later in onViewCreated. A tap
 * reaches onItemClick, which matches the tile's id against ContinueWith values and calls the
 * matching method on HomeSquareBlurActivity's onHomeHdPhotoListener. The host must be a
 * HomeSquareBlurActivity, because every branch casts mAct to that type.
 */
package g3.module.homesquareblur.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import g3.crophoto.libsticker.myobject.ContinueWith
import g3.module.homesquareblur.R
import g3.module.homesquareblur.adapter.HomeTowAdapter
import g3.module.homesquareblur.data.entities.FeatureData
import g3.module.homesquareblur.ui.activity.HomeSquareBlurActivity

import kotlin.jvm.JvmStatic

class TabHomeFragment : Fragment() {
    /**
     * Replaced with a new adapter on every initAdapterHomeOne call, so it is unset until the first
     * grid build.
     */
    private lateinit var homeOneAdapter: HomeTowAdapter
    /**
     * Set by newInstance, then overwritten in onAttach and cleared in onDetach; onItemClick casts
     * it to reach the listener.
     */
    var mAct: Activity? = null
    /**
     * The list object is never reassigned, and this same instance is handed to each adapter, so
     * setFeatures changes its contents rather than replacing it.
     */
    val listItemFeature = ArrayList<FeatureData>()
    companion object {
        @JvmStatic
        fun newInstance(activity: Activity): TabHomeFragment {
            val fragment = TabHomeFragment()
            fragment.mAct = activity
            return fragment
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The attached host replaces whatever activity newInstance stored.
        mAct = activity
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding its former host after detaching.
        mAct = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragmrnt_tab_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Features supplied by setFeatures before the view existed are shown by this first build.
        initAdapterHomeOne()
    }

    fun setFeatures(listItemFeature: ArrayList<FeatureData>) {
        // Clearing first means each call fully replaces the previous features instead of appending
        // to them.
        this.listItemFeature.clear()
        this.listItemFeature.addAll(listItemFeature)
        // Only rebuild the list once the fragment's view exists
        if (view?.findViewById<RecyclerView>(R.id.rcViewOne) != null) initAdapterHomeOne()
    }

    private fun initAdapterHomeOne() {
        // Two columns, laid out top to bottom.
        val staggeredGridLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Lets the layout manager shift tiles between columns to close gaps left by tiles of
        // different heights.
        staggeredGridLayoutManager.gapStrategy =
            StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS
        // Requires an existing view; both callers only run once it exists.
        view!!.findViewById<RecyclerView>(R.id.rcViewOne).apply {
            // Declares that the grid's own size does not change with the adapter's contents, which
            // spares layout passes.
            setHasFixedSize(true)
            layoutManager = staggeredGridLayoutManager
            // The position argument of the click callback is ignored; only the tapped FeatureData
            // is forwarded.
            homeOneAdapter = HomeTowAdapter(listItemFeature, { _: Int, type: FeatureData ->
                onItemClick(type)
            }, { _: Int ->
                // no load-more handling
            })
            adapter = homeOneAdapter
        }
    }

    private fun onItemClick(item: FeatureData) {
        // Branches are tested in order and there is no else branch, so an id matching no
        // ContinueWith value does nothing, and a null listener skips the call through the safe
        // call. For example, a tile whose id equals ContinueWith.CROP.value leads to onCrop().
        when (item.id) {
            ContinueWith.SKY.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onSkyPhoto()

            }
            ContinueWith.PIP.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onPip()
            }
            ContinueWith.AUTO_FILTER.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onAutoFilter()
            }
            ContinueWith.PHOTO_FRAMES.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onFrame()
            }
            ContinueWith.PHOTO_EDITOR.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onPhotoEditor()
            }
            ContinueWith.PHOTO_COLLAGE.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onCollage()
            }
            ContinueWith.SPIRAL.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onSprial()
            }
            ContinueWith.MIRROR.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onMirror()
            }
            ContinueWith.PORTRAIT.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onPortrait()
            }
            ContinueWith.EMOJI_BACKGROUND.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onEmojiBackground()
            }
            ContinueWith.AUTO_CHANGER_BACKGROUND.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onBackgroundChanger()
            }
            ContinueWith.BLUR_BACKGROUND.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onBlurBackground()
            }
            ContinueWith.BRUSH.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onBrush()
            }
            ContinueWith.COLOR_SPLASH.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onColorSplash()
            }
            ContinueWith.CROWN.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onCrown()
            }
            // The double exposure tile and the auto double exposure tile go to separate callbacks.
            ContinueWith.DOUBLE_EXPOSURE.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onDoubleExpo()
            }
            ContinueWith.AUTO_DOUBLE_EXPOSURE.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onAutoDoubleExpo()
            }
            ContinueWith.BLENDER.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onBlender()
            }
            ContinueWith.DRIP.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onDrip()
            }
            ContinueWith.STICKER.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onSticker()
            }
            ContinueWith.MOTION.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onMotion()
            }
            ContinueWith.TATTOO.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onTatto()
            }
            ContinueWith.POST_STORY.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onPosterStory()
            }
            ContinueWith.BORDER.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onBorder()
            }
            ContinueWith.TEXT.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onText()
            }
            ContinueWith.SKETCH.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onSketch()
            }
            ContinueWith.CARTOON.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onCartoon()
            }
            ContinueWith.STYLE_TRANSFER.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onStyleTransfer()
            }
            ContinueWith.ROTATE.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onRotate()
            }
            ContinueWith.CROP.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onCrop()
            }
            // The camera glitch tile is the last case; any id not listed above is ignored.
            ContinueWith.CAMERA_GLITCH.value -> {
                (mAct as HomeSquareBlurActivity).onHomeHdPhotoListener?.onCameraGlitch()
            }
        }
    }

}
