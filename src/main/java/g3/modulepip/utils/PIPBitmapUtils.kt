package g3.modulepip.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object PIPBitmapUtils {
    /**
     * Draws the view, with its children, at its laid-out size and saves it as a JPEG in the app's
     * private PIP_Images folder; returns the file's path. That folder holds only the newest image.
     */
    fun saveViewToImage(context: Context, view: View): String {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return PIPUtilsView.saveImageToInternalStorage(context, bitmap)
    }
}
