package g3.modulestory.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import java.io.File
import java.io.FileOutputStream

object StoryBitmapUtils {
    const val FOLDER_STORY = "Story_Images"

    /**
     * Draws the view, with its children, at its laid-out size and saves it as a JPEG in the app's
     * private Story_Images folder; returns the file's path.
     */
    fun saveViewToImage(context: Context, view: View): String {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(context.getDir(FOLDER_STORY, Context.MODE_PRIVATE), "story_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }
}
