/*
 * Bottom-sheet version of the exit prompt that reuses pip_dialog_notify, is always set up in the
 * "notify_exit" state, and loads a native ad into llAdsBack through InstanceConnectLibWithAds.
 * Text and click setup waits for onActivityCreated, after onCreateView has produced the view,
 * because every step looks views up with requireView(). Yes and No report to the NotifyListener.
 * The permission branch is kept but never reached from this class, and Cancel only closes the
 * sheet without reporting.
 */
package g3.modulepip.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulepip.R
import g3.modulepip.event.PIPPermissionSetting
import org.greenrobot.eventbus.EventBus

class PipBottomSheetFragmentBack() : BottomSheetDialogFragment() {
    /**
     * Supplies the sheet style that BottomSheetDialogFragment uses when it builds its dialog.
     */
    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.pip_dialog_notify, container, false)

    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Texts and listeners are set each time the activity is created, so a recreated fragment
        // rebinds them to its new view.
        containerNotify("notify_exit")

        InstanceConnectLibWithAds.loadAdsNative(requireView().findViewById<LinearLayout>(R.id.llAdsBack),
            InstanceConnectLibWithAds.native180)
    }
    private fun containerNotify(notifyState: String) {
        checkState(notifyState)
    }

    private fun checkState(notifyState: String) {
        if (notifyState == "notify_permission") {
            setTitle(
                R.string.pip_dialog_exit,
                R.string.pip_title_permission,
                R.string.pip_not_now,
                R.string.pip_try_again,
                R.string.pip_empty
            )
        } else if (notifyState == "notify_exit") {
            setTitle(
                R.string.pip_dialog_exit,
                R.string.pip_dialog_title_save,
                R.string.pip_dialog_no,
                R.string.pip_dialog_yes,
                R.string.pip_cancel
            )
        }
        listener(notifyState)
    }

    private fun setTitle(
        title: Int,
        message: Int,
        no: Int,
        yes: Int,
        cancel: Int
    ) {
        // context!! holds because this runs only from onActivityCreated, while the fragment is
        // attached.
        requireView().findViewById<TextView>(R.id.pip_drip_txtTitle).text = context!!.getString(title)
        requireView().findViewById<TextView>(R.id.pip_drip_txtMessage).text = context!!.getString(message)
        requireView().findViewById<TextView>(R.id.pip_drip_txtNo).text = context!!.getString(no)
        requireView().findViewById<TextView>(R.id.pip_drip_txtSaveDialog).text = context!!.getString(yes)
        requireView().findViewById<TextView>(R.id.pip_drip_txtCancel).text = context!!.getString(cancel)
    }

    private fun listener(notifyState: String) {
        requireView().findViewById<TextView>(R.id.pip_drip_txtSaveDialog).setOnClickListener {
            if (notifyState == "notify_permission") {
                EventBus.getDefault().post(PIPPermissionSetting(true))
                dismiss()
            } else if (notifyState == "notify_exit") {
                notifyListener?.dialogClick(true)
                dismiss()
            }
        }
        requireView().findViewById<TextView>(R.id.pip_drip_txtNo).setOnClickListener {
            if (notifyState == "notify_permission") {
                EventBus.getDefault().post(PIPPermissionSetting(false))
                dismiss()
            } else if (notifyState == "notify_exit") {
                // No closes the sheet before the listener is told, whereas Yes tells the listener
                // first.
                dismiss()
                notifyListener?.dialogClick(false)
            }
        }
        requireView().findViewById<TextView>(R.id.pip_drip_txtCancel).setOnClickListener {
            dismiss()
        }
    }
    /**
     * Set through notifyClickListener; while it is null, Yes and No still close the sheet but
     * report nothing. It lives only in a field, so a fragment recreated by the system starts with
     * no listener.
     */
    private var notifyListener: NotifyListener? = null

    fun notifyClickListener(m: NotifyListener) {
        notifyListener = m
    }

    interface NotifyListener {
        fun dialogClick(isYes: Boolean)
    }
}
