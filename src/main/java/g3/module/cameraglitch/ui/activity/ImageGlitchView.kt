/*
 * A FrameLayout that shows a bitmap through an EZFilter render pipeline and offers a horizontal
 * list of glitch filters to apply to it. setBitmap is the entry point and does the setup in order:
 * it builds the filter helper, fills the adapter from ConfigData, wires the buttons, builds a
 * fresh pipeline with filter 0, and records the render view's size after layout. Picking a list
 * item swaps the pipeline's single filter render and, 100 ms later, seeds a touch point. Touches
 * on the preview move the effect. The result is saved or the view is closed through
 * GlitchListener.
 */
package g3.module.cameraglitch.ui.activity

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.ezandroid.ezfilter.EZFilter
import cn.ezandroid.ezfilter.core.FilterRender
import cn.ezandroid.ezfilter.core.GLRender
import cn.ezandroid.ezfilter.core.RenderPipeline
import cn.ezandroid.ezfilter.core.environment.FitViewHelper

import com.noob.noobcameraflash.managers.NoobCameraManager

import g3.module.cameraglitch.R
import g3.module.cameraglitch.data.ConfigData
import g3.module.cameraglitch.data.entities.DataConfigCamera
import g3.module.cameraglitch.filter_render.ASHA_GLITCH_EFFECT_ArtifactsFilter
import g3.module.cameraglitch.filter_render.ASHA_GLITCH_EFFECT_FilterHelper
import g3.module.cameraglitch.render.BWRender
import g3.module.cameraglitch.ui.adapter.ImageFilterAdapter

import kotlinx.android.synthetic.main.layout_image_glitch.view.*

class ImageGlitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var configData: ConfigData? = null
    // This list is cleared before ConfigData's keys are added, so repeated setBitmap calls do not
    // duplicate entries.
    private val listDataFilter = ArrayList<DataConfigCamera>()

    // This is the render currently attached to mRenderPipeline. It is always removed before a
    // replacement is added, so the pipeline holds one filter render.
    private var mCurrentRender: FilterRender? = null
    private var mBWRender: FilterRender? = null
    private var mTestRender: FilterRender? = null
    // This is null until setBitmap runs, and the tick button's handler dereferences it with !!.
    private var mRenderPipeline: RenderPipeline? = null
    private var mFilter: ASHA_GLITCH_EFFECT_FilterHelper? = null
    private var mAdapter: ImageFilterAdapter? = null
    private var glitchListener: GlitchListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_image_glitch, this, true)
    }

    // The view must be hosted in an Activity, because context is cast to Activity here. Failures
    // from NoobCameraManager are only printed.
    private fun initRender() {
        try {
            NoobCameraManager.getInstance().init(context as Activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        renderViewImage?.scaleType = FitViewHelper.ScaleType.FIT_CENTER

        mFilter = ASHA_GLITCH_EFFECT_FilterHelper(context as Activity, true)
        mFilter!!.getSelectedFilter(1).let { if (mRenderPipeline == null) mCurrentRender = it }

        // Every event sends its view coordinates to the filter helper and is consumed, whatever
        // its action.
        renderViewImage.setOnTouchListener { _, event ->
            // first touch after a filter change starts from the centre of the preview
            if (isTouch) {
                // This uses the static preview size. For example, 1080x1920 gives a first point of
                // (540, 960).
                mFilter!!.setTouch(
                    CameraGlitchFilterActivity.mPreviewSize!!.width / 2f,
                    CameraGlitchFilterActivity.mPreviewSize!!.height / 2f
                )
                isTouch = false
            }

            mFilter!!.setTouch(event.x.toInt(), event.y.toInt())
            true
        }
        // On first setup, mCurrentRender ends as BWRender rather than filter 1, until
        // setBitmapGlitch replaces it with filter 0.
        mBWRender = BWRender(context as Activity)
        if (mRenderPipeline == null) mCurrentRender = mBWRender
    }

    private fun listener() {

        imgTickCartoon.setOnClickListener {
            mRenderPipeline!!.output({ bitmap ->
                glitchListener?.saveBitmap(bitmap)
            }, true)
        }
        imgBackCartoon.setOnClickListener {
            glitchListener?.closeGlitch()
        }

        rcImageGlitch.setOnClickListener {
            print(false)
        }
    }

    private fun createAdapter() {
        configData = ConfigData()
        listDataFilter.clear()
        listDataFilter.addAll(configData!!.dataKey)
        initAdapterFilter()
    }


    private fun initAdapterFilter() {
        mAdapter =
            ImageFilterAdapter(listDataFilter) { _, position ->
                mAdapter!!.setItemPlayingPosition(position)
                onItemClick(position)
            }
        val layoutManager = LinearLayoutManager(context as Activity)
        layoutManager.orientation = RecyclerView.HORIZONTAL

        rcImageGlitch!!.layoutManager = layoutManager
        rcImageGlitch!!.adapter = mAdapter
    }

    private fun onItemClick(position: Int) {
        if (GLRender.gLRender != null) {
            // The renderer's height is stored as the width. For example, a 720x1280 render becomes
            // Size(1280, 720).
            CameraGlitchFilterActivity.mPreviewSize =
                Size(GLRender.gLRender.getHeight(), GLRender.gLRender.getWidth())
        }
        mTestRender = ASHA_GLITCH_EFFECT_ArtifactsFilter(context as Activity)

        // The safe calls do nothing if no pipeline has been built yet.
        mRenderPipeline?.removeFilterRender(mCurrentRender)
        mCurrentRender = mFilter!!.getSelectedFilter(position)
        mRenderPipeline?.addFilterRender(mCurrentRender)
        // widthScreen stays 0 until layout has been measured, which skips this step. Otherwise the
        // step sets a point offset by 300 px from the centre. For example, a 1080x1920 view gives
        // (840, 1260). It also arms isTouch, so the next real touch first resets the effect to the
        // preview centre.
        Handler().postDelayed({
            if (widthScreen != 0f) {
                isTouch = true

                mFilter!!.setTouch((widthScreen / 2f) + 300f, (heightScreen / 2f) + 300f)
            }

        }, 100)
    }

    private var widthScreen = 0f
    private var heightScreen = 0f
    private var isTouch = false
    // A one-shot layout listener captures the render view's size. It removes itself so later
    // layouts do not change the stored values.
    private fun getMaxSize() {

        val vto: ViewTreeObserver = renderViewImage?.getViewTreeObserver()!!
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                widthScreen = renderViewImage?.getWidth()?.toFloat()!!
                heightScreen = renderViewImage?.getHeight()?.toFloat()!!
                renderViewImage?.getViewTreeObserver()!!.removeOnGlobalLayoutListener(this)
            }
        })

    }

    // The order matters: mFilter and mAdapter must exist before setBitmapGlitch and
    // setItemPlayingPosition use them.
    fun setBitmap(bitmap: Bitmap) {
        initRender()
        createAdapter()
        listener()
        rcImageGlitch.scrollToPosition(0)
        mAdapter?.setItemPlayingPosition(0)
        setBitmapGlitch(bitmap)
        getMaxSize()
    }

    private fun setBitmapGlitch(bitmap: Bitmap) {
        renderViewImage!!.visibility = View.VISIBLE
        renderViewImage!!.setRenderMode(1)
        renderViewImage!!.scaleType = FitViewHelper.ScaleType.FIT_CENTER

        // The previous pipeline is torn down before a new one is built. Its filters are cleared,
        // the current render is queued for destruction, and the field is nulled.
        mRenderPipeline?.removeFilterRender(mCurrentRender)
        mRenderPipeline?.clearFilterRenders()
        mRenderPipeline?.apply {
            removeFilterRender(mCurrentRender)
            addRenderToDestroy(mCurrentRender)
            mRenderPipeline = null
        }

        mRenderPipeline = EZFilter.input(bitmap).into(
            renderViewImage
        )

        // Each new bitmap starts at filter 0, which matches adapter position 0 selected in
        // setBitmap.
        mCurrentRender = mFilter!!.getSelectedFilter(0)
        mRenderPipeline?.addFilterRender(mCurrentRender)
    }




    // Only one listener is kept, and a later call replaces the earlier one.
    fun setImageGlitchListener(callback: GlitchListener) {
        glitchListener = callback
    }

    interface GlitchListener {
        fun closeGlitch()
        fun saveBitmap(bitmap: Bitmap)
    }

}
