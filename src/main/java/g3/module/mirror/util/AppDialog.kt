/*
 * Builder for a confirm dialog: chained setters store text, colors, visibility flags and an
 * IAction, each returning this. build reads these fields when it is called, so setters must come
 * first; each call inflates a new Dialog that the caller must show. It also loads a small native
 * ad into llAdsView. The positive and negative buttons run their callback and then dismiss; the
 * cancel button dismisses and then calls onIconClick.
 */
package g3.module.mirror.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import g3.module.mirror.R
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class AppDialog {
    /**
     * Passed to setCancelable, so false stops back-press and outside-touch dismissal.
     */
    private var isCancel = true
    /**
     * String resource id; 0 means unset, and a non-empty textTitle takes precedence.
     */
    private var title = 0
    private var icon = -1

    @StringRes
    private var content = 0

    /**
     * Button text ids; 0 or less keeps the layout's own text.
     */
    private var positiveButtonText = 0
    /**
     * These hold color resource ids, not ARGB values.
     */
    private var positiveButtonTextColor = R.color.c_positive
    private var cancelButtonText = 0
    private var negativeButtonText = 0
    private var negativeButtonTextColor = R.color.c_negative
    private var textContent: String? = null
    private var textTitle: String? = null
    private var isShowIconBottom: Boolean = false
    private var isShowDestroyButton: Boolean = false

    /**
     * If no action is set, the buttons only dismiss.
     */
    interface IAction {
        fun onPositive()
        fun onNegative()
        fun onIconClick()
    }

    fun setAction(action: IAction?): AppDialog {
        this.action = action
        return this
    }

    interface IAction2 : IAction

    private var action: IAction? = null

    @SuppressLint("ResourceType")
    fun build(context: Context): Dialog {
        val dialog = Dialog(context)
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.mirror_view_dialog_comfirm, null, false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(view)
        if (dialog.window != null) dialog.window!!.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog.setCancelable(isCancel)
        val btnPositive = view.findViewById<TextView>(R.id.btnYes)
        val btnNegative = view.findViewById<TextView>(R.id.btnNo)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val icon = view.findViewById<ImageView>(R.id.ivIconBottom)
        val cancel = view.findViewById<TextView>(R.id.btnCancel)
        InstanceConnectLibWithAds.loadAdsNative(
            view.findViewById<LinearLayout>(R.id.llAdsView),
            InstanceConnectLibWithAds.nativeSmall
        )

        // If both flags are true, the icon stays hidden and the cancel button is shown.
        if (isShowIconBottom)
            icon.visibility = View.VISIBLE
        else
            icon.visibility = View.GONE

        if (isShowDestroyButton) {
            icon.visibility = View.GONE
            cancel.visibility = View.VISIBLE
        }

        // Unlike cancel, the bottom icon calls onIconClick without dismissing.
        icon.setOnClickListener {
            action?.onIconClick()
        }

        // An unknown color id is caught and ignored, so the button keeps the layout color.
        try { btnPositive.setTextColor(context.resources.getColor(positiveButtonTextColor))} catch (e: Exception) {}
        try { btnNegative.setTextColor(context.resources.getColor(negativeButtonTextColor))} catch (e: Exception) {}

        if (positiveButtonText > 0) btnPositive.setText(positiveButtonText)
        if (negativeButtonText > 0) btnNegative.setText(negativeButtonText)
        // The cancel button appears if either isShowDestroyButton is set or a cancel text id is
        // given.
        if (cancelButtonText > 0) {
            cancel.visibility = View.VISIBLE
            cancel.setText(cancelButtonText)
        }

        cancel.setOnClickListener {
            dialog.dismiss()
            action?.onIconClick()
        }
        try {
            // A null or empty textContent falls back to the content resource; both are rendered as
            // HTML. If the lookup or parsing throws, the error is printed and tvContent keeps its
            // layout text.
            if (TextUtils.isEmpty(textContent)) tvContent.text =
                Html.fromHtml(context.getString(content)) else tvContent.text =
                Html.fromHtml(textContent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The title view is made visible only when there is non-empty text, from textTitle or
            // from the title resource; otherwise its layout visibility stays.
            if (TextUtils.isEmpty(textTitle)) {
                if (!TextUtils.isEmpty(context.getString(title))) {
                    tvTitle.visibility = View.VISIBLE
                    tvTitle.text = Html.fromHtml(context.getString(title))
                }
            } else {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = Html.fromHtml(textTitle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The callback runs before dismiss, while the dialog is still showing.
        btnPositive.setOnClickListener { v ->
            action?.onPositive()
            dialog.dismiss()
        }
        btnNegative.setOnClickListener { v ->
            action?.onNegative()
            dialog.dismiss()
        }
        return dialog
    }

    fun setCancel(cancel: Boolean): AppDialog {
        isCancel = cancel
        return this
    }

    fun setTitle(title: Int): AppDialog {
        this.title = title
        return this
    }

    /**
     * A non-empty string set here wins over the resource id from the Int overload.
     */
    fun setTitle(title: String?): AppDialog {
        textTitle = title
        return this
    }
    fun setShowIconBottom(isShow: Boolean): AppDialog {
        isShowIconBottom = isShow
        return this
    }
    fun setShowDestroyButton(isShow: Boolean): AppDialog {
        isShowDestroyButton = isShow
        return this
    }

    fun setIconError(iconError: Int): AppDialog {
        this.icon = iconError
        return this
    }

    /**
     * String resource id used only when textContent is null or empty.
     */
    fun setContent(content: Int): AppDialog {
        this.content = content
        return this
    }

    fun setContent(content: String?): AppDialog {
        textContent = content
        return this
    }

    fun setPositiveButtonText(positiveButtonText: Int): AppDialog {
        this.positiveButtonText = positiveButtonText
        return this
    }
    fun setPositiveButtonTextColor(positiveButtonTextColor: Int): AppDialog {
        this.positiveButtonTextColor = positiveButtonTextColor
        return this
    }

    fun setNegativeButtonText(negativeButtonText: Int): AppDialog {
        this.negativeButtonText = negativeButtonText
        return this
    }

    fun setCancelButtonText(cancelButtonText: Int): AppDialog {
        this.cancelButtonText = cancelButtonText
        return this
    }

    fun setNegativeButtonTextColor(negativeButtonTextColor: Int): AppDialog {
        this.negativeButtonTextColor = negativeButtonTextColor
        return this
    }
}
