package g3.example.dialog

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import g3.example.R
import g3.example.activity.PhotoFrameActivity

/**
 * A panel over the frame screen previewing the downloaded frame on the user's photo. "Edit" opens
 * the editor with the frame; "Close" or back hides the panel.
 */
class DialogFrame(private val photoFrameActivity: PhotoFrameActivity) {
    private var layoutDialog: View? = null

    fun show(pathFrame: String, bitmapPhoto: Bitmap?) {
        val view = layoutDialog ?: addLayout()
        view.findViewById<ImageView>(R.id.imgPhotoDialogFrame).setImageBitmap(bitmapPhoto)
        view.findViewById<ImageView>(R.id.imgFrameDialogFrame).setImageBitmap(BitmapFactory.decodeFile(pathFrame))
        view.findViewById<View>(R.id.btnEditDialogFrame).setOnClickListener {
            view.visibility = View.GONE
            photoFrameActivity.editor(pathFrame)
        }
        view.findViewById<View>(R.id.btnCloseDialogFrame).setOnClickListener { view.visibility = View.GONE }
        view.visibility = View.VISIBLE
    }

    /** Hides the panel if it is shown; false when there was nothing to hide. */
    fun onBackPressed(): Boolean {
        val view = layoutDialog ?: return false
        if (view.visibility != View.VISIBLE) return false
        view.visibility = View.GONE
        return true
    }

    private fun addLayout(): View {
        val root = photoFrameActivity.findViewById<ViewGroup>(android.R.id.content)
        val view = LayoutInflater.from(photoFrameActivity).inflate(R.layout.dialog_photo_frame, root, false)
        root.addView(view)
        layoutDialog = view
        return view
    }
}
