package lib.editoremoji

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.apiimage.ui.CallApiSpiralUtilsReskin
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting

import lib.editoremoji.adapter.SpiralAdapter
import lib.editoremoji.data.entities.PhotoTabItemSpiral
import lib.mylibutils.UtilLibKotlin
import lib.mylibutils.UtilLibSharePrefKotlin

/**
 * Spiral and colour splash editor. The caller passes the photo path under
 * KEY_PATH_FILE_EMOJI_EDITOR and the first tab under KEY_TAB. The person is cut out by the
 * segmentation. Spiral: an overlay from the content server is drawn in two layers, one behind the
 * person and one in front. Colour splash: the person keeps its colours, the rest turns grey. The
 * saved path goes back through the shared preference "PUT_EXTRA_SAVE_SUCCESS" with RESULT_OK.
 */
open class SpiralEditorActivity : AppCompatActivity() {

    companion object {
        val KEY_PATH_FILE_EMOJI_EDITOR = "KEY_PATH_FILE_EMOJI_EDITOR"
        val KEY_TAB = "KEY_TAB"
        val TAB_SPIRAL = 0
        val TAB_COLOR_SPLASH = 1

        const val BASE_API = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/"
        const val PARAMETER = "o/API%2Fspiral.json?alt=media&token=YOUR_TOKEN"
        const val FOLDER_CACHE_SPIRAL = "FOLDER_CACHE_SPIRAL_API"
        const val FOLDER_CACHE_TIME_SPIRAL = "FOLDER_CACHE_TIME_SPIRAL_API"
        const val FOLDER_DOWNLOAD_SPIRAL = "FOLDER_DOWNLOAD_SPIRAL_API"
    }

    /**
     * Request code of the photo pick; subclasses set their own.
     */
    var KEY_REQUEST_CODE_PICK_IMAGE = 110

    private lateinit var imgPhoto: ImageView
    private lateinit var bitmapPhoto: Bitmap
    /** The person on a transparent background, the size of the photo. */
    private var bitmapPerson: Bitmap? = null
    private var bitmapBackend: Bitmap? = null
    private var bitmapFrontend: Bitmap? = null
    private var bitmapResult: Bitmap? = null
    private var tab = TAB_SPIRAL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spiral_editor)
        imgPhoto = findViewById(R.id.imgSpiralPhoto)
        bitmapPhoto = BitmapFactory.decodeFile(intent.getStringExtra(KEY_PATH_FILE_EMOJI_EDITOR))
        tab = intent.getIntExtra(KEY_TAB, TAB_SPIRAL)

        findViewById<View>(R.id.btnBackSpiral).setOnClickListener { finish() }
        findViewById<View>(R.id.btnSaveSpiral).setOnClickListener { save() }

        createTabs()
        createSpiralList()
        cutPerson()
    }

    private fun createTabs() {
        val listTab = arrayListOf(
            PhotoTabItemSpiral(getString(R.string.spiral_tab_spiral), R.drawable.ic_tab_spiral, R.drawable.ic_tab_spiral_se),
            PhotoTabItemSpiral(getString(R.string.spiral_tab_color_splash), R.drawable.ic_tab_color_splash, R.drawable.ic_tab_color_splash_se)
        )
        lateinit var adapter: SpiralAdapter
        adapter = SpiralAdapter(listTab) { position, _ ->
            adapter.notifyItemSpiralPosition(position)
            showTab(position)
        }
        val rcTab = findViewById<RecyclerView>(R.id.rcSpiralTab)
        rcTab.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcTab.adapter = adapter
        adapter.notifyItemSpiralPosition(tab)
    }

    private fun createSpiralList() {
        val callApi = CallApiSpiralUtilsReskin(this, { _, backend, frontend ->
            bitmapBackend = backend
            bitmapFrontend = frontend
            render()
        }, {})
        callApi.createApi(findViewById(R.id.rcSpiralImage), findViewById(R.id.rcSpiralTitle), FOLDER_DOWNLOAD_SPIRAL)
        callApi.configApi(BASE_API, PARAMETER, FOLDER_CACHE_SPIRAL, FOLDER_CACHE_TIME_SPIRAL)
    }

    private fun cutPerson() {
        val setting = MLImageSegmentationSetting.Factory()
            .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
            .setExact(true)
            .create()
        val analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        analyzer.asyncAnalyseFrame(MLFrame.Creator().setBitmap(bitmapPhoto).create())
            .addOnSuccessListener {
                analyzer.stop()
                bitmapPerson = it.foreground
                showTab(tab)
            }
            .addOnFailureListener {
                analyzer.stop()
                bitmapResult = bitmapPhoto
                imgPhoto.setImageBitmap(bitmapPhoto)
            }
    }

    private fun showTab(position: Int) {
        tab = position
        findViewById<View>(R.id.layoutSpiralOverlay).visibility =
            if (tab == TAB_SPIRAL) View.VISIBLE else View.GONE
        render()
    }

    /**
     * Spiral: photo, back layer, person, front layer. Colour splash: the photo in grey, then the
     * person in colour. The layers are stretched over the whole photo.
     */
    private fun render() {
        val person = bitmapPerson ?: return
        val result = Bitmap.createBitmap(bitmapPhoto.width, bitmapPhoto.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val whole = Rect(0, 0, result.width, result.height)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        if (tab == TAB_COLOR_SPLASH) {
            val grey = Paint(Paint.FILTER_BITMAP_FLAG)
            grey.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
            canvas.drawBitmap(bitmapPhoto, 0f, 0f, grey)
            canvas.drawBitmap(person, 0f, 0f, paint)
        } else {
            canvas.drawBitmap(bitmapPhoto, 0f, 0f, paint)
            bitmapBackend?.let { canvas.drawBitmap(it, null, whole, paint) }
            canvas.drawBitmap(person, 0f, 0f, paint)
            bitmapFrontend?.let { canvas.drawBitmap(it, null, whole, paint) }
        }
        bitmapResult = result
        imgPhoto.setImageBitmap(result)
    }

    private fun save() {
        val result = bitmapResult ?: return
        val path = UtilLibKotlin.saveToInternalStorage(this, result, "spiral_${System.currentTimeMillis()}.jpg", true)!!
        UtilLibSharePrefKotlin.putString("PUT_EXTRA_SAVE_SUCCESS", path)
        setResult(Activity.RESULT_OK)
        finish()
    }
}
