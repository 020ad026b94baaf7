package g3.example.adapter

import android.view.MotionEvent
import android.view.View
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.model.PhotoFrames

/**
 * A tap on a category row: hands the row's position and category to the adapter's click callback.
 */
class FrameItemClickListener(
    private val adapter: FrameCategoryReskinAdapter,
    private val position: Int,
    private val item: PhotoFrames
) : OnCustomClickListener {
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        adapter.onItemFrameClick.invoke(position, item)
    }
}
