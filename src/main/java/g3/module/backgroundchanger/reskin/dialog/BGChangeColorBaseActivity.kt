package g3.module.backgroundchanger.reskin.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import g3.module.backgroundchanger.reskin.model.BgChangeColorModel
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

/**
 * Base of the colour detail screens: a full-screen layout (getLayoutId, then initView), the
 * group being paged through (listData, from parentData), the current item and its position
 * (extra POSITION), and the photo and cut-out person the colour goes behind.
 */
abstract class BGChangeColorBaseActivity<T> : AppCompatActivity() {
    var parentData: BgChangeColorModel? = null
    var listData: MutableList<T>? = null
    var mCurrentItem: T? = null
    var mCurrentPosition = 0
    /** The BGChangeType ordinal of what is shown; the colour screens leave it unset (-1). */
    var mCurrentType = -1
    var bitmapOrigin: Bitmap? = null
    var bitmapObject: Bitmap? = null
    private var prevStatusLike = false

    abstract fun getLayoutId(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(getLayoutId())
        mCurrentPosition = intent.getIntExtra("POSITION", 0)
        initView()
    }

    fun setPrevStatusLike(liked: Boolean) {
        prevStatusLike = liked
    }

    fun loadAds(layoutAds: LinearLayout?) {
        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall)
    }

    /**
     * Back shows unless at the first item, next unless at the last.
     */
    fun checkViewNextBack(back: ImageView?, next: ImageView?) {
        val size = listData?.size ?: 0
        back?.visibility = if (mCurrentPosition > 0) View.VISIBLE else View.INVISIBLE
        next?.visibility = if (mCurrentPosition < size - 1) View.VISIBLE else View.INVISIBLE
    }
}
