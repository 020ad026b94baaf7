package g3.example.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import g3.example.R
import g3.example.activity.PhotoCreativeActivity
import g3.example.creativeframe.customview.CreativeFrameView
import g3.example.creativeframe.utils.ConstantCreativeFrame
import java.io.File

/**
 * A panel over the creative frame screen previewing the unzipped frame (its folder of layers) on
 * the user's photo. "Edit" opens the editor with the frame; "Close" or back hides the panel.
 */
class DialogCreativeFrame(private val photoCreativeActivity: PhotoCreativeActivity) {
    private var layoutDialog: View? = null

    fun show(pathFrame: String, bitmapPhoto: Bitmap?) {
        val view = layoutDialog ?: addLayout()
        val frameView = view.findViewById<CreativeFrameView>(R.id.creativeFrameDialog)
        val names = ArrayList(File(pathFrame).list()?.toList() ?: emptyList())
        if (names.size >= 3) {
            ConstantCreativeFrame.sortList(names) { map ->
                val layers = (0 until 3).map { BitmapFactory.decodeFile(pathFrame + "/" + map[it]) }
                frameView.setBitmap(layers[0], layers[1], layers[2]) { width, height, _ ->
                    frameView.layoutParams.width = width
                    frameView.layoutParams.height = height
                }
            }
        }
        bitmapPhoto?.let { frameView.setBitmapPeople(it) }
        view.findViewById<View>(R.id.btnEditDialogFrame).setOnClickListener {
            view.visibility = View.GONE
            photoCreativeActivity.editor(pathFrame)
        }
        view.findViewById<View>(R.id.btnCloseDialogFrame).setOnClickListener { view.visibility = View.GONE }
        view.visibility = View.VISIBLE
        frameView.post { frameView.setSizeView(view.width.toFloat(), view.height / 2f) }
    }

    /** Hides the panel if it is shown; false when there was nothing to hide. */
    fun onBackPressed(): Boolean {
        val view = layoutDialog ?: return false
        if (view.visibility != View.VISIBLE) return false
        view.visibility = View.GONE
        return true
    }

    private fun addLayout(): View {
        val root = photoCreativeActivity.findViewById<ViewGroup>(android.R.id.content)
        val view = LayoutInflater.from(photoCreativeActivity).inflate(R.layout.dialog_creative_frame, root, false)
        root.addView(view)
        layoutDialog = view
        return view
    }
}
