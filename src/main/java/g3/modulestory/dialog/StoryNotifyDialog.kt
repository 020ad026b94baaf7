/*
 * A themed notice dialog with a title, a message and three buttons serves two modes chosen by a
 * string: a permission prompt and an exit-with-save prompt. containerNotify must be called after
 * construction, because it both fills the texts and attaches the click handlers for the chosen
 * mode. It returns the dialog, so show can be chained onto it. In permission mode the yes and no
 * buttons post a StoryPermissionSetting event to the default EventBus. In exit mode they go to the
 * NotifyListener set with notifyClickListener, and cancel closes the dialog in either mode.
 */
package g3.modulestory.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView

import g3.modulestory.R
import g3.modulestory.data.StoryPermissionSetting
import g3.modulestory.utils.StoryConstant

import org.greenrobot.eventbus.EventBus

class StoryNotifyDialog : Dialog {

    interface NotifyListener {
        fun dialogClick(save: Boolean)
    }

    private var notifyListener: NotifyListener? = null

    constructor(context: Context) : super(context, R.style.StoryThemeDialog) {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.story_dialog_notify)
    }

    fun containerNotify(notifyState: String) = apply {
        checkState(notifyState)
    }

    private fun checkState(
        notifyState: String
    ) {
        // Any other string sets no texts and leaves the layout's own. The yes and no buttons then
        // do nothing when pressed, and only cancel closes the dialog.
        when {
            StoryConstant.N_PERMISSION == notifyState -> {
                // Permission mode reuses the exit title and gives the cancel button the
                // story_empty text.
                setTitle(
                    R.string.story_dialog_exit,
                    R.string.story_title_permission,
                    R.string.story_not_now,
                    R.string.story_try_again,
                    R.string.story_empty
                )
            }
            StoryConstant.N_EXIT == notifyState -> {
                setTitle(
                    R.string.story_dialog_exit,
                    R.string.story_dialog_title_save,
                    R.string.story_dialog_no,
                    R.string.story_dialog_yes,
                    R.string.story_cancel
                )
            }
        }
        listener(notifyState)
    }

    /**
     * The five arguments are string resource ids, resolved through the dialog's context, so an id
     * that doesn't exist makes getString throw.
     */
    private fun setTitle(
        title: Int,
        message: Int,
        no: Int,
        yes: Int,
        cancel: Int
    ) {
        findViewById<TextView>(R.id.story_drip_txtTitle).text =
            context.getString(title)
        findViewById<TextView>(R.id.story_drip_txtMessage).text =
            context.getString(message)
        findViewById<TextView>(R.id.story_drip_txtNo).text = context.getString(no)
        findViewById<TextView>(R.id.story_drip_txtSaveDialog).text = context.getString(yes)
        findViewById<TextView>(R.id.story_drip_txtCancel).text = context.getString(cancel)
    }

    private fun listener(notifyState: String) {
        findViewById<TextView>(R.id.story_drip_txtSaveDialog).setOnClickListener {
            if (StoryConstant.N_PERMISSION == notifyState) {
                // Permission answers bypass notifyListener entirely: EventBus subscribers to
                // StoryPermissionSetting receive true from this button and false from the no
                // button.
                EventBus.getDefault().post(StoryPermissionSetting(true))
                dismiss()
            } else if (StoryConstant.N_EXIT == notifyState) {
                notifyListener?.dialogClick(true)
                dismiss()
            }
        }
        findViewById<TextView>(R.id.story_drip_txtNo).setOnClickListener {
            if (StoryConstant.N_PERMISSION == notifyState) {
                EventBus.getDefault().post(StoryPermissionSetting(false))
                dismiss()
            } else if (StoryConstant.N_EXIT == notifyState) {
                // Here closing comes before the callback, the reverse of the yes branch.
                dismiss()
                notifyListener?.dialogClick(false)
            }
        }
        findViewById<TextView>(R.id.story_drip_txtCancel).setOnClickListener {
            dismiss()
        }
    }

    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }
}
