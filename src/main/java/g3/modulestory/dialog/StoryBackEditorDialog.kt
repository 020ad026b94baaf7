/*
 * A full-screen, transparent dialog asks whether to save before leaving an editor, with save,
 * don't-save and cancel buttons. Save and don't-save report the choice through
 * NotifyListener.dialogClick, while cancel only closes the dialog. An optional ad view can be
 * placed in its container with showAds. When the dialog is dismissed, the container is emptied and
 * the same ad view is handed back through onViewAds. The listener should be set with
 * notifyClickListener before a button is pressed, since each click reads the field at that moment.
 */
package g3.modulestory.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.g3.libstoryui.network.DataPhotoObject

import g3.modulestory.R

class StoryBackEditorDialog : Dialog {

    interface NotifyListener {
        fun dialogClick(save: Boolean)
        fun onViewAds(view: View)
    }

    private var notifyListener: NotifyListener? = null
    private var viewAds: View? = null

    constructor(context: Context, mDataPhotoObject: DataPhotoObject?) : super(context) {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestWindowFeature has to run before setContentView. The click handlers can only be
        // looked up once the layout is set, so these steps keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.story_dialog_back_editor)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listener()
        // show the icon for the save type
        checkTypeViewSave(mDataPhotoObject)
    }

    private fun checkTypeViewSave(
        mDataPhotoObject: DataPhotoObject?
    ) {
        // A null object leaves the icon as the layout defines it. Type 0 hides the icon, 2 shows
        // the VIP icon and 1 the watch-video icon; any other value makes it visible without
        // changing its image.
        mDataPhotoObject?.let {
            when (val type = mDataPhotoObject.type) {
                0 -> {
                    findViewById<ImageView>(R.id.story_main_dialog_ic_save_type)?.visibility = View.GONE
                }
                else -> {
                    findViewById<ImageView>(R.id.story_main_dialog_ic_save_type)?.visibility = View.VISIBLE
                    if (2 == type) {
                        findViewById<ImageView>(R.id.story_main_dialog_ic_save_type)?.setImageResource(
                            R.drawable.story_ic_vip_tiny
                        )
                    }
                    if (1 == type) {
                        findViewById<ImageView>(R.id.story_main_dialog_ic_save_type)?.setImageResource(
                            R.drawable.story_ic_watchvideo_type
                        )
                    }
                }
            }
        }
    }

    fun showAds(viewAds: View) {
        this.viewAds = viewAds
        val llAdsView = findViewById<LinearLayout>(R.id.llAdsView)
        // addView throws if viewAds already has a parent, so a view reused in another dialog must
        // first be detached, as dismiss does.
        llAdsView.addView(viewAds)
    }

    override fun dismiss() {
        super.dismiss()
        // This runs after super.dismiss and only once showAds has stored a view, so the caller
        // gets the detached ad view back.
        if (viewAds != null) {
            val llAdsView = findViewById<LinearLayout>(R.id.llAdsView)
            llAdsView?.removeAllViews()
            notifyListener?.onViewAds(viewAds!!)
            Log.d("LOCVP", "vonDismiss")
        }
    }


    private fun listener() {
        findViewById<TextView>(R.id.story_dialog_back_editor_btn_save).setOnClickListener {
            // Save notifies before closing, whereas the don't-save button below closes first and
            // then notifies; cancel never calls dialogClick.
            notifyListener?.dialogClick(true)
            dismiss()
        }
        findViewById<TextView>(R.id.story_dialog_back_editor_btn_no).setOnClickListener {
            dismiss()
            notifyListener?.dialogClick(false)
        }
        findViewById<TextView>(R.id.story_dialog_back_editor_btn_cancel).setOnClickListener {
            dismiss()
        }
    }


    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }
}
