/*
 * Shows a full-screen dialog that previews a photo with one background effect and lets the user
 * like it, share it or send it to the editor. Callers set the two bitmaps with setBitmap, which
 * sizes the preview, and then call setData, which stores the current type, position and item,
 * wires the buttons and builds the preview through the BgBackgroundUtils, BgEmojiUtils and
 * BgBlurUtils helpers. Share and edit build a full-size bitmap from bitmapOrigin, bitmapObject and
 * the helpers' static bitmaps, save it on an io thread and pass its path to the BgChangeFListener.
 * On dismiss, the like state captured at setup is compared with the like button, and any change is
 * reported to the activity.
 */
package g3.module.backgroundchanger.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import g3.dustscratchfilter.entities.DataSuccess
import g3.dustscratchfilter.utils.BaseRx
import g3.dustscratchfilter.utils.UtilsView
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.callback.BgChangeFListener
import g3.module.backgroundchanger.core.bitmapConfig
import g3.module.backgroundchanger.emoji.DataDetailEmoji
import g3.module.backgroundchanger.filter.BgImage
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.model.DataEditModel
import g3.module.backgroundchanger.ui.BackgroundChangerActivity
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgBlurUtils
import g3.module.backgroundchanger.ui.dialog.utils.BgEmojiUtils
import g3.module.backgroundchanger.utils.OnSaveBitmap
import g3.module.list.data.entities.BgImageHorizontal

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.wasabeef.blurry.Blurry

import kotlin.math.ceil

import mylibsutil.util.UtilLib

/**
 * The activity is kept both as the dialog's context and as the target for like changes through
 * likeDialogClick.
 */
class BGChangeNormalDialog(
    private var activity: BackgroundChangerActivity
) : Dialog(activity) {

    companion object{
        /**
         * Target directory that saveImage passes to BgUtils.saveBitmapToDirReturnPath. It is a
         * var, so it can be reassigned for every instance at runtime.
         */
        var PATH_FILE_SAVE_SHARE_PHOTO = "mnt/sdcard/.Share/"
        val BASE_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id="
    }

    /**
     * Receives the saved file path for edit and share. If no listener is set, the save still runs
     * but its result is dropped.
     */
    private var bgChangeListener: BgChangeFListener? = null

    /**
     * bitmapObject sets the output size of every composed bitmap and is drawn on top of the
     * background. bitmapOrigin is the full photo used for sizing and for the press-to-compare
     * view. Both come from setBitmap.
     */
    private var bitmapObject: Bitmap? = null
    private var bitmapOrigin: Bitmap? = null

    /**
     * Like state of the item when initDialog ran. The dismiss listener compares it with the like
     * button to find out whether the user toggled it.
     */
    private var prevStatusLike = false

    /**
     * These start at -1 until initDialog runs. With mCurrentType still -1, saveImage falls through
     * to the drawing-cache branch.
     */
    private var mCurrentPosition = -1
    private var mCurrentItem: Any? = null
    private var mCurrentType = -1

    /**
     * The dismiss listener set here runs however the dialog closes, whether by the close button,
     * by edit or by the save callbacks.
     */
    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        context.setTheme(R.style.ThemeDialogEditor)
        setContentView(R.layout.bg_change_layout_dialog)
        // A size of -1 by -1 is MATCH_PARENT, so the dialog window fills the screen.
        window?.setLayout(-1, -1)

        findViewById<LinearLayout>(R.id.bgChangeIcCloseDialog)?.setOnClickListener { dismiss() }
        setOnDismissListener { hideDialogShareEdit(mCurrentType, mCurrentPosition, mCurrentItem, prevStatusLike) }
    }

    fun setBgChangeListener(callback: BgChangeFListener) {
        this.bgChangeListener = callback
    }

    fun hideDialogShareEdit(type: Int, position: Int, item: Any?, prevStatusLike: Boolean) {
        hideDialog(type, position, item, prevStatusLike)
    }

    /**
     * Fires likeDialogClick only when the button's selected state differs from prevStatusLike.
     * Toggling twice therefore reports nothing. The old state is passed along so the activity can
     * invert it. The result is always true.
     */
    fun hideDialog(type: Int, position: Int, item: Any?, prevStatusLike: Boolean): Boolean {
        if (prevStatusLike != findViewById<LinearLayout>(R.id.bgChangeDialogllLike).isSelected) {
            activity?.let {
                it.likeDialogClick(type, position, item, null, prevStatusLike)
            }

        }
        return true
    }

    /**
     * When emoji is false, like and share are hidden and only the save tick is shown. When it is
     * true, like and share are shown and the tick is hidden.
     */
    fun setCheckSave(emoji: Boolean) {
        Log.d("setCheckSave", "emoji=" + emoji)
        if (!emoji) {
            findViewById<LinearLayout>(R.id.bgChangeDialogllLike).visibility = View.GONE
            findViewById<LinearLayout>(R.id.bgChangeDialogllShare).visibility = View.GONE
            findViewById<TextView>(R.id.txtTickV1Save).visibility = View.VISIBLE
            return
        }
        findViewById<LinearLayout>(R.id.bgChangeDialogllLike).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.bgChangeDialogllShare).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtTickV1Save).visibility = View.GONE
    }

    /**
     * Must run before any button is pressed, because the edit and share handlers use the type and
     * item captured here. The item's runtime class must match the type, or prevStatusLike keeps
     * its earlier value.
     */
    fun <T> initDialog(type: Int, position: Int, item: T, bitmapBlurBackground: Bitmap) {
        mCurrentType = type
        mCurrentPosition = position
        mCurrentItem = item
        Blurry.with(context).from(bitmapBlurBackground).into(findViewById(R.id.bgchange_dialog_editor_img_blur))
        if (BGChangeType.TYPE_BACKGROUND.ordinal == type && item is BgImageHorizontal) {
            prevStatusLike = item.isLiked
        }
        if (BGChangeType.TYPE_EMOJI.ordinal == type && item is DataDetailEmoji) {
            prevStatusLike = item.isLiked
        }
        // Blur and filter both use BgImage, so both take their like state from the same field.
        if ((BGChangeType.TYPE_BLUR.ordinal == type ||
                    BGChangeType.TYPE_FILTER.ordinal == type) && item is BgImage) {
            prevStatusLike = item.isLiked
        }

        findViewById<LinearLayout>(R.id.bgChangeIcCloseDialog)?.setOnClickListener { dismiss() }
        // The like button only flips its own selected state here. The change is reported later, on
        // dismiss, through hideDialog.
        findViewById<LinearLayout>(R.id.bgChangeDialogllLike)?.setOnClickListener { findViewById<LinearLayout>(R.id.bgChangeDialogllLike)?.setSelected(!findViewById<LinearLayout>(R.id.bgChangeDialogllLike).isSelected()) }
        findViewById<LinearLayout>(R.id.bgChangeDialogllShare)?.setOnClickListener {
            UtilsView.scale(findViewById<LinearLayout>(R.id.bgChangeDialogllShare))
            shareDialogClick(type, item)
        }
        findViewById<LinearLayout>(R.id.bgChangeDialogllEdit)?.setOnClickListener {
            UtilsView.scale(findViewById<LinearLayout>(R.id.bgChangeDialogllEdit))
            editDialogClick(type, item)
        }
    }

    /**
     * Puts the item's parameter into DataEditModel.value according to the type: the emoji icon
     * URL, the blur value as text, the background thumbnail URI or the overlay's English name.
     * TYPE_FILTER sets no value. The bitmap is composed inside saveImage before dismiss() closes
     * the dialog, while the file write continues in the background.
     */
    private fun <T> editDialogClick(type: Int, item: T) {
        val dataEditModel = DataEditModel()
        dataEditModel.type = type
        if (BGChangeType.TYPE_EMOJI.ordinal == type && item is DataDetailEmoji) {
            dataEditModel.value = item.urlIcon
        }
        if (BGChangeType.TYPE_BLUR.ordinal == type && item is BgImage) {
            dataEditModel.value = item.blurValue.toString()
        }
        if (BGChangeType.TYPE_BACKGROUND.ordinal == type && item is BgImageHorizontal) {
            dataEditModel.value = item.uriThumb
        }
        if (BGChangeType.TYPE_OVERLAY.ordinal == type && item is DataSuccess) {
            dataEditModel.value = item.name_en
        }
        val imageWithMask =
            findViewById<FrameLayout>(R.id.ivBgChangeDialog)
        saveImage(imageWithMask, dataEditModel, ETypeButtonClick.EDIT)
        dismiss()
    }

    /**
     * Shares without an edit model. The listener only gets the file path.
     */
    private fun <T> shareDialogClick(type: Int, item: T) {
        if (findViewById<FrameLayout>(R.id.ivBgChangeDialog)as ViewGroup? != null) {
            val imageWithMask = findViewById<FrameLayout>(R.id.ivBgChangeDialog)
            saveImage(
                imageWithMask,
                null,
                ETypeButtonClick.SHARE
            )
        }
    }

    /**
     * Composes the emoji result at the size of bitmapObject. For example, if the resized origin is
     * 1000 wide, stepX is 500. An emoji of 200x100 is scaled to h = 100*500/200 = 250, and a
     * 1500-high origin needs ceil(1500/250) = 6 rows, giving 12 tiles. The last row may run past
     * the bottom edge and is clipped by the canvas. The field bitmapOrigin is replaced by its
     * resized copy, so later calls start from that copy. The result is null if either bitmap or
     * BgEmojiUtils.emoji is missing.
     */
    private fun saveImageBitmapOriginEmoji(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject != null && BgEmojiUtils.emoji != null) {
            val b = Bitmap.createBitmap(
                bitmapObject!!.width,
                bitmapObject!!.height,
                bitmapConfig(bitmapObject!!)
            )
            val c = Canvas(b)
            // resize the origin to the object's width and draw it as background
            val h1 = bitmapObject!!.width * bitmapOrigin!!.height / bitmapOrigin!!.width
            bitmapOrigin =
                UtilLib.getInstance().getResizedBitmap(bitmapOrigin, h1, bitmapObject!!.width)
            c.drawBitmap(bitmapOrigin!!, 0f, 0f, null)

            // tile the emoji, two per row, over the whole height
            val horizontalNumber = 2
            val stepX = bitmapOrigin!!.width / horizontalNumber
            val h = BgEmojiUtils.emoji!!.height * stepX / BgEmojiUtils.emoji!!.width
            val emoji = UtilLib.getInstance().getResizedBitmap(
                BgEmojiUtils.emoji,
                h,
                stepX
            )
            val horizontal = ceil(
                bitmapOrigin!!.height.toDouble() / h
            ).toInt()
            // Rows are offset by h and columns by stepX, so the tiles touch with no gaps.
            for (i in 0 until horizontal) {
                for (j in 0 until horizontalNumber) {
                    c.drawBitmap(emoji, (j * stepX).toFloat(), (h * i).toFloat(), Paint())
                }
            }
            // draw bitmap object on top
            c.drawBitmap(bitmapObject!!, 0f, 0f, null)
            return b
        }
        return null
    }

    /**
     * Stretches BgBlurUtils.bitmapBackground to the height and width of bitmapObject, without
     * keeping its aspect ratio, and draws the object over it. The result is null if the blur
     * background has not been set.
     */
    private fun saveImageBitmapOriginBlur(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject != null && BgBlurUtils.bitmapBackground != null) {
            val bitmapBlurResize = UtilLib.getInstance().getResizedBitmap(
                BgBlurUtils.bitmapBackground,
                bitmapObject!!.height,
                bitmapObject!!.width
            )
            val b = Bitmap.createBitmap(
                bitmapObject!!.width,
                bitmapObject!!.height,
                bitmapConfig(bitmapObject!!)
            )
            val c = Canvas(b)
            c.drawBitmap(bitmapBlurResize!!, 0f, 0f, null)
            c.drawBitmap(bitmapObject!!, 0f, 0f, null)
            return b
        }
        return null
    }

    /**
     * Scales the background so it covers bitmapObject, then crops the centre. For example, with a
     * 1000x800 object and a 500x300 background, newW is 1000 and newH is 600. Because 600 < 800,
     * the factor is 800/600 = 1.33, so the background becomes 1333x800. The crop then starts at
     * (166, 0) and is 1000x800. The result is null if any input bitmap is missing.
     */
    private fun saveImageBitmapOriginBackground(): Bitmap? {
        if (bitmapOrigin != null && bitmapObject != null) {
            val bitmapBackground = BgBackgroundUtils.bitmapBackground
            if (bitmapBackground != null) {
                var newW: Float = bitmapObject!!.width * 1.0f
                var newH = bitmapBackground!!.height * (bitmapObject!!.width * 1.0f / bitmapBackground!!.width) * 1.0f
                // When the scaled background is shorter than the object, it is grown in both
                // directions so that its height matches. The width stays at least the object
                // width.
                if (newH < bitmapObject!!.height) {
                    val y: Float = bitmapObject!!.height / newH * 1.0f
                    newH = bitmapObject!!.height * 1.0f
                    newW *= y
                }
                var decodedResource = Bitmap.createScaledBitmap(
                    bitmapBackground!!, newW.toInt(), newH.toInt(), true
                )
                // Half of the extra width and height is skipped, so the crop is centred.
                val x: Float = newW - bitmapObject!!.width
                val y = ((newH - bitmapObject!!.height) / 2).toInt()
                decodedResource = Bitmap.createBitmap(
                    decodedResource,
                    (x / 2).toInt(),
                    y,
                    bitmapObject!!.width,
                    bitmapObject!!.height
                )
                val b = Bitmap.createBitmap(
                    bitmapObject!!.width,
                    bitmapObject!!.height,
                    bitmapConfig(bitmapObject!!)
                )
                val c = Canvas(b)
                c.drawBitmap(decodedResource!!, 0f, 0f, null)
                c.drawBitmap(bitmapObject!!, 0f, 0f, null)
                return b
            }
        }
        return null
    }

    /**
     * Chooses the composer by mCurrentType. Types other than background, blur and emoji are saved
     * from a snapshot of the preview container's drawing cache, which is at screen size rather
     * than photo size. The composition runs on the calling thread; only the file write runs on
     * Schedulers.io().
     */
    private fun saveImage(
        viewGroupImageWithMask: ViewGroup,
        dataEditModel: DataEditModel? = null,
        type: ETypeButtonClick
    ) {

        var bitmapOriginEffect: Bitmap? = null
        if (mCurrentType == BGChangeType.TYPE_BACKGROUND.ordinal) {
            bitmapOriginEffect = saveImageBitmapOriginBackground()
        } else if (mCurrentType == BGChangeType.TYPE_BLUR.ordinal) {
            bitmapOriginEffect = saveImageBitmapOriginBlur()
        } else if (mCurrentType == BGChangeType.TYPE_EMOJI.ordinal) {
            bitmapOriginEffect = saveImageBitmapOriginEmoji()
        } else {
            // The snapshot is copied with Bitmap.createBitmap before the cache is turned off, so
            // the copy is not tied to the cache that disabling releases.
            viewGroupImageWithMask.isDrawingCacheEnabled = true
            bitmapOriginEffect = Bitmap.createBitmap(viewGroupImageWithMask.drawingCache)
            viewGroupImageWithMask.isDrawingCacheEnabled = false
        }

        // dismiss() runs first, which also fires the like check in the dismiss listener.
        val onSuccess: (String) -> Unit = { filePath ->
            activity.runOnUiThread {
                dismiss()
                if (type == ETypeButtonClick.EDIT) {
                    bgChangeListener?.onClickEditor(dataEditModel, filePath)
                } else {
                    bgChangeListener?.onClickShare(filePath)
                }
            }
        }
        // On failure the listener gets an empty path instead of an exception.
        val onError: (Throwable) -> Unit = {
            activity.runOnUiThread {
                dismiss()
                if (type == ETypeButtonClick.EDIT) {
                    bgChangeListener?.onClickEditor(dataEditModel, "")
                } else {
                    bgChangeListener?.onClickShare("")
                }
            }
        }

        // The new BaseRx is local to this call, and its composite is not cleared here.
        val rx = BaseRx()
        rx.composite.add(
            Observable.create<String> { emitter ->
                // store the composed bitmap and pass its path on
                val pathTmp = bitmapOriginEffect?.let {
                    BgUtils.saveBitmapToDirReturnPath(
                        it, PATH_FILE_SAVE_SHARE_PHOTO
                    )
                }
                // A null bitmap or a null saved path becomes an empty string, so onSuccess also
                // runs with "" in that case.
                emitter.onNext(pathTmp ?: "")
                emitter.onComplete()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess(it) }, { onError(it) })
        )
    }

    var onSaveBitmap: OnSaveBitmap? = null

    /**
     * Builds the preview only if setBitmap has already supplied both bitmaps; otherwise only the
     * buttons and the touch listener are set up. Each branch sets the like button, the title and
     * the content of the preview FrameLayout from the item.
     */
    fun <T> setData(type: Int, position: Int = -1, item: T, bitmapBlurBackground: Bitmap) {
        initDialog(type, position, item, bitmapBlurBackground)
        if (bitmapOrigin != null && bitmapObject != null) {

            if (BGChangeType.TYPE_BACKGROUND.ordinal == type && item is BgImageHorizontal) {
                findViewById<LinearLayout>(R.id.bgChangeDialogllLike)?.isSelected = item.isLiked
                findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.setText(
                    item.name + context.getString(
                        R.string.txt_bg_change
                    )
                )
                // Posted so the helper runs after layout, when the container's size is known.
                findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.post {
                    BgBackgroundUtils.getLayoutBitmapEffect(
                        activity as Context,
                        item as BgImageHorizontal,
                        bitmapObject!!
                    ) { layoutBitmapTemp ->
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.removeAllViews()
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.addView(layoutBitmapTemp)
                    }
                }
            }

            if (BGChangeType.TYPE_EMOJI.ordinal == type && item is DataDetailEmoji) {
                findViewById<LinearLayout>(R.id.bgChangeDialogllLike)?.isSelected = item.isLiked
                findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.setText(
                    context.getString(
                        R.string.txt_emoji_bg_change
                    )
                )

                findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.post {
                    try {
                        // Reads the container's layoutParams width, which setSizeDialog set. Any
                        // exception from the helper, including a null layoutParams, is caught and
                        // printed, and the preview is left as it was.
                        BgEmojiUtils.getLayoutBitmapEffect1(
                            activity as Context,
                            item as DataDetailEmoji, bitmapOrigin!!, bitmapObject!!,
                            findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.layoutParams!!.width
                        ) { layoutEmoji ->
                            findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.removeAllViews()
                            findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.addView(layoutEmoji)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Unlike the other branches, this one builds the preview at once rather than in a
            // post.
            if ((BGChangeType.TYPE_BLUR.ordinal == type || BGChangeType.TYPE_FILTER.ordinal == type) && item is BgImage) {
                findViewById<LinearLayout>(R.id.bgChangeDialogllLike)?.isSelected = item.isLiked
                findViewById<TextView>(R.id.bgChangeTvTitleDialog)?.setText(
                    context.getString(
                        R.string.txt_blur_bg_change
                    )
                )
                BgBlurUtils.getLayoutBitmapEffect(
                    activity as Context,
                    item as BgImage, bitmapObject!!
                ) { viewGroup ->
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.removeAllViews()
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.addView(viewGroup)
                }
            }
        }

        // while the preview is pressed, show the original photo instead
        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.setOnTouchListener(object : View.OnTouchListener {
            // Bounds of the view in parent coordinates, recorded on ACTION_DOWN. They are used to
            // tell when the finger leaves the preview.
            private var rect: Rect? = null

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    rect = Rect(v.left, v.top, v.right, v.bottom)
                    findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.GONE
                } else {
                    if (rect != null) {
                        // event.x and event.y are relative to the view, so v.left and v.top are
                        // added to compare them in parent coordinates. Once the finger leaves, the
                        // effect preview is restored and false is returned.
                        if (!rect!!.contains(v.left + event.x.toInt(), v.top + event.y.toInt())) {
                            findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.GONE
                            findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.VISIBLE
                            return false
                        }
                    }
                    // Releasing or cancelling restores the effect preview. Every other move inside
                    // the bounds keeps the original visible and consumes the event.
                    if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                        findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.visibility = View.GONE
                        findViewById<FrameLayout>(R.id.ivBgChangeDialog)?.visibility = View.VISIBLE
                    }
                }
                return true
            }
        })
    }

    /**
     * Fits the photo into a box as wide as the screen minus the dimension bgchange_d50 and 75% of
     * the screen height. For example, on a 1080x1920 screen where the dimension is 100 px, the box
     * is 980x1440. A 1000x2000 photo scales to 980x1960, which is too tall, so the width shrinks
     * to 980*1440/1960 = 720, giving 720x1440. A 1000x1000 photo gives 980x980. The effect preview
     * and the original image get the same size so they swap in place.
     */
    fun setSizeDialog() {
        if (bitmapOrigin != null) {
            var scW: Float = (Resources.getSystem().getDisplayMetrics().widthPixels
                    - context.resources.getDimension(R.dimen.bgchange_d50))
            var scH: Float = Resources.getSystem().getDisplayMetrics().heightPixels * 0.75f
            val stepW = scW / bitmapOrigin!!.width.toFloat()
            val newH = bitmapOrigin!!.height * stepW
            if (newH > scH) {
                scW *= scH / newH
            } else {
                scH = newH
            }
            val w = scW.toInt()
            findViewById<FrameLayout>(R.id.ivBgChangeDialog).layoutParams.width = w
            val h = scH.toInt()
            findViewById<FrameLayout>(R.id.ivBgChangeDialog).layoutParams.height = h
            findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.width = w
            findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin).layoutParams.height =
                h
            if (bitmapOrigin != null) {
                findViewById<ImageView>(R.id.bgchange_dialog_editor_photo_origin)?.setImageBitmap(
                    bitmapOrigin
                )
            }
        }
    }

    /**
     * Must come before setData. Otherwise setData finds null bitmaps and builds no preview.
     */
    fun setBitmap(bitmapOrigin: Bitmap?, bitmapObject: Bitmap?) {
        this.bitmapObject = bitmapObject
        this.bitmapOrigin = bitmapOrigin
        setSizeDialog()
    }

    /**
     * Decides whether saveImage reports to onClickShare or to onClickEditor.
     */
    enum class ETypeButtonClick {
        SHARE, EDIT
    }
}
