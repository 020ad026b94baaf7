/*
 * Runs the cartoon screen. viewConfig binds the views and adapters and asks for storage
 * permission. permissionSuccess then decodes the intent's photo, and the three list callbacks pick
 * the mode, the style and the folder. Every change ends in mix, which rebuilds the result from
 * photo, style, mode and the two seek bars. Worker threads only decode and hand bitmaps back
 * through handler, so photo and style are set on the main thread. viewConfig must run first,
 * because it sets the lateinit views that the other methods use.
 */
package g3.module.cartoonmodule.module

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.cartoonmodule.CartoonActivity
import g3.module.cartoonmodule.adapter.CartoonModeAdapter
import g3.module.cartoonmodule.adapter.CartoonStyleItemAdapter
import g3.module.cartoonmodule.adapter.CartoonTitleStyleAdapter
import g3.module.cartoonmodule.adapter.OnHorizontalStyleItemListener
import g3.module.cartoonmodule.adapter.OnModeStyleListener
import g3.module.cartoonmodule.adapter.OnTitleStyleListener
import g3.module.cartoonmodule.data.CartoonCacheData
import g3.module.cartoonmodule.utils.PorterDuffXfermodeList
import g3.module.dripphoto.data.local.PermissionApp
import java.net.URL

/**
 * The cartoon (style) screen's work. The photo at the path in the intent (KEY_CARTOON_INTENT) is
 * shown in imgOrigin; a picked style picture is laid over it in imgCustomMix with the picked blend
 * mode, at the opacity of sbAlphaStyle, repeated at the size of sbRatioStyle (percent of the
 * photo's width). "None" takes the style off. Pictures are read off the main thread, after the
 * storage permission is granted.
 */
class CartoonModule(private val activity: CartoonActivity) : PermissionApp.PermissionListener,
    OnModeStyleListener, OnHorizontalStyleItemListener, OnTitleStyleListener {
    /**
     * Created with this module as its listener, so the request at the end of viewConfig lands in
     * permissionSuccess.
     */
    var permissionApp: PermissionApp? = PermissionApp(activity, this)
    /**
     * Holds the latest style read; the next load interrupts it before starting its own.
     */
    var loadingThread: Thread? = null

    /**
     * Worker threads post decoded bitmaps to the main thread through this handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var imgOrigin: ImageView
    private lateinit var imgInput: ImageView
    private lateinit var imgCustomMix: ImageView
    private lateinit var rvStyle: RecyclerView
    private lateinit var sbRatioStyle: SeekBar
    private lateinit var sbAlphaStyle: SeekBar
    private lateinit var viewProgress: View
    private lateinit var modeAdapter: CartoonModeAdapter
    private lateinit var styleAdapter: CartoonStyleItemAdapter
    private lateinit var titleAdapter: CartoonTitleStyleAdapter
    /**
     * The decoded source photo; while it is null, mix returns without drawing.
     */
    private var photo: Bitmap? = null
    /**
     * The picked style picture; null means no overlay.
     */
    private var style: Bitmap? = null
    /**
     * Starts at the first listed mode, OVERLAY.
     */
    private var mode = PorterDuffXfermodeList.LIST_MODE[0]
    /** Counts the reads started; only the latest read's picture is shown. */
    private var loadCount = 0

    fun viewConfig(
        rootLayout: View,
        imgClose: ImageView,
        imgSave: ImageView,
        frmPhoto: FrameLayout,
        imgOrigin: ImageView,
        imgInput: ImageView,
        imgCustomMix: ImageView,
        rvMode: RecyclerView,
        btnNoneStyle: View,
        sbRatioStyle: SeekBar,
        sbAlphaStyle: SeekBar,
        rvStyle: RecyclerView,
        rvTitleStyle: RecyclerView,
        viewProgress: View
    ) {
        this.imgOrigin = imgOrigin
        this.imgInput = imgInput
        this.imgCustomMix = imgCustomMix
        this.rvStyle = rvStyle
        this.sbRatioStyle = sbRatioStyle
        this.sbAlphaStyle = sbAlphaStyle
        this.viewProgress = viewProgress
        // The styles must exist before the adapters read listFolder. loadStyles returns at once if
        // they are already loaded.
        CartoonCacheData.loadStyles(activity)

        modeAdapter = CartoonModeAdapter(activity)
        modeAdapter.listener = this
        rvMode.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvMode.adapter = modeAdapter

        // After loadStyles, listFolder cannot be null, because a null or empty list gets replaced.
        val folders = CartoonCacheData.styleObject.listFolder!!
        styleAdapter = CartoonStyleItemAdapter(activity)
        styleAdapter.onHorizontalStyleItemListener = this
        // Every folder's styles go into one flat strip, folder after folder.
        styleAdapter.setData(folders.flatMap { it.listStyle })
        rvStyle.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvStyle.adapter = styleAdapter

        titleAdapter = CartoonTitleStyleAdapter(activity)
        titleAdapter.listener = this
        // Each folder starts in the strip at the total size of the folders before it. With the two
        // shipped folders of three styles each, this gives [0, 3].
        titleAdapter.setPositionInListStyle(folders.indices.map { i -> folders.take(i).sumOf { it.listStyle.size } })
        rvTitleStyle.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvTitleStyle.adapter = titleAdapter

        // None clears the overlay and the tick, then redraws the plain photo.
        btnNoneStyle.setOnClickListener {
            style = null
            imgInput.setImageBitmap(null)
            styleAdapter.disableTick()
            mix()
        }
        // Both bars redraw on every progress change, including changes made from code, because
        // fromUser is not checked.
        val onChange = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = mix()
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        sbRatioStyle.setOnSeekBarChangeListener(onChange)
        sbAlphaStyle.setOnSeekBarChangeListener(onChange)
        // This comes last because, if the result arrives at once, permissionSuccess already needs
        // viewProgress and imgOrigin to be set.
        permissionApp?.requestPermission(activity)
    }

    /**
     * If permission is denied, there is no path, or the file cannot be decoded, photo stays null
     * and the mix stays empty.
     */
    override fun permissionSuccess(z: Boolean) {
        if (!z) return
        val path = activity.intent.getStringExtra(CartoonActivity.KEY_CARTOON_INTENT) ?: return
        viewProgress.visibility = View.VISIBLE
        // Decoding runs off the main thread; views are touched only inside the posted block.
        Thread {
            val bitmap = BitmapFactory.decodeFile(path)
            handler.post {
                viewProgress.visibility = View.GONE
                if (bitmap != null) {
                    photo = bitmap
                    imgOrigin.setImageBitmap(bitmap)
                    mix()
                }
            }
        }.start()
    }

    override fun onSelectMode(mode: PorterDuff.Mode, position: Int) {
        this.mode = mode
        modeAdapter.setCurrentPosition(position)
        mix()
    }

    /**
     * A style without a link is ignored. The tick moves only when the picture arrives, and only
     * for the latest tap.
     */
    override fun onSelectStyle(position: Int, urlOrigin: String?) {
        if (urlOrigin == null) return
        load({ readPicture(urlOrigin) }) {
            style = it
            imgInput.setImageBitmap(it)
            styleAdapter.setCurrentPosition(position)
            mix()
        }
    }

    /**
     * Only moves the dot and scrolls the strip; the style in use stays the same.
     */
    override fun onSelectTitle(position: Int, positionInListStyle: Int) {
        titleAdapter.setCurrentPosition(position)
        rvStyle.scrollToPosition(positionInListStyle)
    }

    /**
     * http and https links are read from the network. Other schemes, such as CartoonCacheData's
     * android.resource links, go through the content resolver. The stream is closed after
     * decoding, and null comes back when there is no stream or no picture.
     */
    private fun readPicture(url: String): Bitmap? {
        val uri = Uri.parse(url)
        val input = if (uri.scheme == "http" || uri.scheme == "https") URL(url).openStream()
        else activity.contentResolver.openInputStream(uri)
        return input?.use { BitmapFactory.decodeStream(it) }
    }

    /**
     * Reads off the main thread, then hands a picture that could be read to show on it.
     */
    private fun load(read: () -> Bitmap?, show: (Bitmap) -> Unit) {
        // The earlier read is interrupted, and the token check below also drops its result.
        closeThread(loadingThread)
        viewProgress.visibility = View.VISIBLE
        // Example: tap style A (token 1), then B (token 2). When A's picture arrives, loadCount is
        // already 2, so A is not shown.
        val token = ++loadCount
        val thread = Thread {
            val bitmap = try {
                read()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            handler.post {
                viewProgress.visibility = View.GONE
                if (bitmap != null && token == loadCount) show(bitmap)
            }
        }
        loadingThread = thread
        thread.start()
    }

    /**
     * A null thread is ignored; interrupt only asks the thread to stop.
     */
    fun closeThread(thread: Thread?) {
        thread?.interrupt()
    }

    /**
     * Each redraw starts from a fresh mutable ARGB_8888 copy of the photo, and the style is tiled
     * over its whole area.
     */
    private fun mix() {
        val source = photo ?: return
        val result = source.copy(Bitmap.Config.ARGB_8888, true)
        val layer = style
        if (layer != null) {
            // This is the tile side in pixels. A 1000 px wide photo at ratio 20 gives 200 px
            // tiles. Ratio 0 counts as 1, giving 10 px, and the side never drops below 1.
            val tile = Math.max(1f, source.width * Math.max(1, sbRatioStyle.progress) / 100f)
            val shader = BitmapShader(layer, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
            val matrix = Matrix()
            // Both axes scale by the width ratio, so the style keeps its aspect. For example, a
            // 400×300 style at a 200 px tile becomes 200×150.
            matrix.setScale(tile / layer.width, tile / layer.width)
            shader.setLocalMatrix(matrix)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            paint.shader = shader
            // Maps the bar position to 0..255 alpha: 50 of 100 gives 127. A max of 0 is treated as
            // 1, so there is no division by zero.
            paint.alpha = sbAlphaStyle.progress * 255 / Math.max(1, sbAlphaStyle.max)
            // The mode decides how the tiled style combines with the photo pixels already in
            // result.
            paint.xfermode = PorterDuffXfermode(mode)
            Canvas(result).drawRect(0f, 0f, source.width.toFloat(), source.height.toFloat(), paint)
        }
        // With no style, the unchanged copy of the photo is shown.
        imgCustomMix.setImageBitmap(result)
    }
}
