/*
 * Builds a picture-in-picture edit screen: a background photo is scaled to fill a square, a frame
 * and mask pair is drawn over it on a PIPView together with a foreground photo, and stickers, text
 * and filters can be layered on top before the square layout is rendered to an image file.
 * onCreate wires the bottom tabs and asks for permission. permissionSuccess then starts the frame
 * list download, loads the background and foreground from the intent paths, and builds the sticker
 * library. Loads run as chained Glide callbacks, background → foreground → frame → mask, and share
 * the lateinit bitmaps, mCurrentPositionPip and the image paths. Subclasses supply the ad hooks
 * onShowAdsFilter and showAdsSave.
 */
package g3.modulepip.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk
import com.dorrilia.activity.PickImageExtendsActivity
import com.xiaopo.flying.photo.OnZoomLayoutListener
import com.xiaopo.flying.photo.ZoomLayout
import com.xiaopo.flying.sticker.BitmapStickerIcon
import com.xiaopo.flying.sticker.DeleteIconEvent
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.FlipHorizontallyEvent
import com.xiaopo.flying.sticker.ResetRotationEvent
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import com.xiaopo.flying.sticker.ZoomIconEvent

import g3.crophoto.libsticker.myobject.ContinueWith
import g3.crophoto.libsticker.ui.fragment.ItemStickerListener
import g3.crophoto.libsticker.ui.view.StickerViewV2Reskin
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulepip.R
import g3.modulepip.adapter.PIPAdapter
import g3.modulepip.dialog.PIPNotifyDialog
import g3.modulepip.dialog.PIPReplaceDialog
import g3.modulepip.entities.PIPDataPIP
import g3.modulepip.event.PIPPermissionSetting
import g3.modulepip.listener.G3PIPListener
import g3.modulepip.remote.PIPCallPIP
import g3.modulepip.utils.PIPBitmapUtils
import g3.modulepip.utils.PIPPermissionApp
import g3.modulepip.utils.PIPUtilsView
import g3.modulepip.utils.PIPUtilsViewSky
import g3.modulepip.view.PIPView
import g3.modulepip.view.PIPViewTabFilterSky
import g3.moduletextonphoto.interfaces.MTManagerTextListener
import g3.moduletextonphoto.view.MTInputText
import g3.moduletextonphoto.view.MTManagerTextEditor2

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

import lib.mylibutils.MyLog

import mylibsutil.util.ExtraUtils
import mylibsutil.util.SCREEN
import mylibsutil.util.SharePrefUtils
import mylibsutil.util.T
import mylibsutil.util.UtilLib

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Abstract base activity; it implements PIPPermissionApp.PermissionListener, so the permission
 * outcome arrives through permissionSuccess.
 */
@Suppress("DEPRECATION")
abstract class PipMainActivity : AppCompatActivity(), PIPPermissionApp.PermissionListener {
    /**
     * After getListPip, index 0 holds an empty placeholder and downloaded frames start at index 1.
     * Position 1 is drawn from the bundled default frame and mask instead of its own links.
     */
    var lisDataPIP: ArrayList<PIPDataPIP> = ArrayList()
    /**
     * Created in getListPip once the frame list arrives and null until then. loadItemPIP, and
     * loadBitmapPIP with sendClick true, dereference it with !!.
     */
    var mPipAdapter: PIPAdapter? = null
    /**
     * Dialog used both for the exit prompt in onBackPressed and for the save-or-leave choice. It
     * also receives the ad view moved out of layoutAdsPIP.
     */
    private var notifyDialog: PIPNotifyDialog? = null
    /**
     * Optional callback. It is told when a sticker or text is added, a tab panel opens, or a
     * non-null filter item is applied.
     */
    var mG3PIPListener: G3PIPListener? = null
    private var permissionApp: PIPPermissionApp? = null
    /**
     * Index into lisDataPIP of the frame currently shown. It starts at 1, the bundled default, and
     * is reset to 1 when the list arrives.
     */
    var mCurrentPositionPip = 1
    /**
     * Stays false until the first frame and mask finish loading, so the loading overlay is hidden
     * only on that first completion.
     */
    var resetLoading = false
    /**
     * Set true when a picked image replaces the foreground; loadBitmapPIP sets it back to false
     * once the composite is redrawn.
     */
    var isChangerForeground = false
    /**
     * Glide source path for the background. It is read from the intent in permissionSuccess and
     * replaced by the picker result in onActivityResult.
     */
    private var mPathBackground = ""
    private var mPathForeground = ""
    /**
     * Set by the replace dialog before the picker opens. Any value other than
     * KEY_CHANGE_BACKGROUND makes onActivityResult replace the foreground.
     */
    private var mKeyChangeImage = ""
    /**
     * Request code of the image picker; onActivityResult matches it to tell a picker result apart
     * from the 1818 status result.
     */
    var KEY_REQUEST_CODE_PICK_IMAGE = 110

    /**
     * The four bitmaps are assigned only inside Glide callbacks, so reading one before its load
     * completes throws UninitializedPropertyAccessException. loadBitmapPIP passes
     * mBitmapForeground to the PIPView, so the foreground must already be loaded whenever
     * loadItemPIP is used.
     */
    lateinit var mBitmapPIPOrigin: Bitmap
    lateinit var mBitmapPIPMask: Bitmap
    lateinit var mBitmapBackground: Bitmap
    lateinit var mBitmapForeground: Bitmap


    /**
     * Sets up the window and the shared utilities, then wires every click handler. The permission
     * request runs after all listeners exist, because its result drives the image loading.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features have to be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.pip_main_activity)
        // These helpers are initialised before anything reads them; SCREEN.width in particular
        // sizes the square layout and every scaled bitmap.
        SharePrefUtils.init(this)
        T.init(this)
        SCREEN.init(this)
        // Makes the first background load build the filter tab; later loads only swap its preview
        // bitmap.
        isUninitializedFilter = true
        // The overlay covers the screen until loadBitmapPIP first completes.
        showDialogLoading()
        val dialogSelectBackgroundOrForeground =
            findViewById<PIPReplaceDialog>(R.id.mReplaceDialog)!!
        // The dialog asks which layer to replace. It stores the choice, closes the replace panel
        // and opens the picker, whose result arrives in onActivityResult.
        dialogSelectBackgroundOrForeground.notifyClickListener(object :
            PIPReplaceDialog.NotifyListener {
            override fun dialogClick(isForeground: Boolean) {
                // isForeground true means the foreground is replaced; onActivityResult branches on
                // this key.
                mKeyChangeImage = if (isForeground) {
                    "KEY_CHANGE_FOREGROUND"
                } else {
                    "KEY_CHANGE_BACKGROUND"
                }
                resetStateBtnBottom()
                findViewById<LinearLayout>(R.id.pip_act_main_layout_ChangerImage).visibility =
                    View.GONE
                pickImage()
            }
        })
        notifyDialog = PIPNotifyDialog(this)
        // True continues to saving through the subclass ad hook; false closes the activity without
        // a result.
        notifyDialog!!.notifyClickListener(object : PIPNotifyDialog.NotifyListener {
            override fun dialogClick(isSave: Boolean) {
                if (isSave) {
                    saveImagePIP()
                } else {
                    finish()
                }
            }

            // ViewGroup.addView throws IllegalStateException when the view already has a parent,
            // and that case is ignored here.
            override fun onViewAds(view: View) {
                try {
                    findViewById<LinearLayout>(R.id.layoutAdsPIP).addView(view)
                } catch (e: IllegalStateException) {
                }
            }
        })
        // Fills the static color list read by the filter views before any filter tab exists.
        addListColor()

        initStickerView()
        // The text editor works on the same StickerView as image stickers, so text stickers share
        // selection and deletion with them.
        managerTextEditor = MTManagerTextEditor2(this)
        mInputText = MTInputText(this, managerTextEditor)
        managerTextEditor.setStickerView(findViewById(R.id.pip_act_main_sticker_view))
        // Each callback clears isClickTabText once a text is added or updated, so a later close of
        // the editor leaves the tab colors alone.
        managerTextEditor.setManagerTextListener(object : MTManagerTextListener {
            override fun onAddTextSticker(sticker: TextSticker?) {
                isClickTabText = false
                addTextSticker(sticker!!)
            }

            override fun onUpdateTextSticker(sticker: TextSticker?) {
                isClickTabText = false
                updateTextSticker(sticker!!)
            }

            // Resets the bottom tab colors only when the text tab opened the editor; closing an
            // edit started by tapping a sticker keeps the current state.
            override fun onBtnClose() {
                if (isClickTabText) {
                    isClickTabText = false
                    resetStateBtnBottom()
                }
            }

            override fun onGoneHeader() {
                goneHeader()
            }

            // The editor hides the header while it is open; this brings it back.
            override fun onShowHeader() {
                showHeader()
            }
        })
        // The composition area is a square with side SCREEN.width, which is the size the bitmap
        // scalers target.
        findViewById<RelativeLayout>(R.id.pip_act_main_layout_pip).layoutParams.width =
            SCREEN.width
        findViewById<RelativeLayout>(R.id.pip_act_main_layout_pip).layoutParams.height =
            SCREEN.width
        findViewById<ZoomLayout>(R.id.pip_act_main_layout_zoom_photo).setListener(
            object : OnZoomLayoutListener {
            })
        // Toggles the sticker library panel. The sticker icon set is applied first so handles
        // drawn while it is open match image stickers.
        findViewById<LinearLayout>(R.id.pip_act_main_btn_sticker).setOnClickListener {
            PIPUtilsView.scale(findViewById(R.id.pip_act_main_btn_sticker))
            goneAllTabBottom()
            findViewById<StickerView>(R.id.pip_act_main_sticker_view).setIcons(iconToolSticker)
            if (findViewById<View>(R.id.pip_act_main_layout_lib_sticker).isShown) {
                findViewById<View>(R.id.pip_act_main_layout_lib_sticker).visibility = View.GONE
                resetStateBtnBottom()
            } else {
                findViewById<View>(R.id.pip_act_main_layout_lib_sticker).visibility =
                    View.VISIBLE
                resetStateBtnBottom()
                changeStateBtnBottom(
                    findViewById(R.id.pip_act_main_btn_sticker),
                    R.color.c_pip_512967,
                    R.drawable.ic_pip_ic_sticker_se
                )
            }
        }
        // Reopens the library while the sticker tool row is showing.
        findViewById<LinearLayout>(R.id.pip_layout_tool_sticker_layout_add).setOnClickListener {
            PIPUtilsView.scale(findViewById(R.id.pip_layout_tool_sticker_layout_add))
            findViewById<View>(R.id.pip_act_main_layout_lib_sticker).visibility =
                View.VISIBLE
        }
        // Alpha slider for the selected sticker. The progress value goes straight to setAlpha with
        // no conversion, and showAlphaForSticker writes the drawable alpha back into progress the
        // same way.
        findViewById<SeekBar>(R.id.pip_layout_tool_sticker_sb_alpha).setOnSeekBarChangeListener(
            object :
                SeekBar.OnSeekBarChangeListener {

                override fun onProgressChanged(seekBar: SeekBar?, p1: Int, p2: Boolean) {
                    val currentSticker =
                        findViewById<StickerView>(R.id.pip_act_main_sticker_view).currentSticker

                    if (currentSticker != null) {
                        currentSticker.setAlpha(p1)
                        findViewById<StickerView>(R.id.pip_act_main_sticker_view).invalidate()
                    }
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {

                }

                override fun onStopTrackingTouch(p0: SeekBar?) {

                }

            })
        // Toggles the text input dialog based on whether MTInputText reports itself shown.
        // isClickTabText records that this tab opened it.
        findViewById<LinearLayout>(R.id.pip_act_main_btn_text).setOnClickListener {
            PIPUtilsView.scale(findViewById(R.id.pip_act_main_btn_text))
            goneAllTabBottom()
            findViewById<StickerView>(R.id.pip_act_main_sticker_view).setIcons(iconToolText)
            if (mInputText.isShow) {
                isClickTabText = false
                managerTextEditor.hideAddTextDialog()
                resetStateBtnBottom()
            } else {
                isClickTabText = true
                managerTextEditor.showAddTextDialog()
                resetStateBtnBottom()
                changeStateBtnBottom(
                    findViewById(R.id.pip_act_main_btn_text),
                    R.color.c_pip_512967,
                    R.drawable.ic_pip_ic_text_se
                )
            }
        }

        // visiblePipView runs after goneAllTabBottom and toggles the frame list itself, so the
        // frame tab's highlight is set again or cleared there.
        findViewById<LinearLayout>(R.id.pip_act_main_btn_pip).setOnClickListener {
            PIPUtilsView.scale(findViewById(R.id.pip_act_main_btn_pip))
            changeStateBtnBottom(
                findViewById(R.id.pip_act_main_btn_pip),
                R.color.c_pip_512967,
                R.drawable.ic_pip_ic_pip_se
            )
            goneAllTabBottom()
            visiblePipView()
        }
        findViewById<LinearLayout>(R.id.pip_act_main_btn_filter).setOnClickListener {
            PIPUtilsView.scale(findViewById(R.id.pip_act_main_btn_filter))
            goneAllTabBottom()
            visibleFilterView()
        }
        // Opens the background/foreground choice panel; goneAllTabBottom first hides every other
        // panel.
        findViewById<LinearLayout>(R.id.pip_act_main_btn_replace).setOnClickListener {
            PIPUtilsView.scale(findViewById(R.id.pip_act_main_btn_replace))
            goneAllTabBottom()
            resetStateBtnBottom()
            changeStateBtnBottom(
                findViewById(R.id.pip_act_main_btn_replace),
                R.color.c_pip_512967,
                R.drawable.ic_pip_ic_replace_se
            )
            findViewById<LinearLayout>(R.id.pip_act_main_layout_ChangerImage).visibility =
                View.VISIBLE
        }
        // Hides the panels and sticker handles before saving, so they are not captured in the
        // image.
        findViewById<RelativeLayout>(R.id.pip_act_main_tv_save).setOnClickListener {
            PIPUtilsView.scale(findViewById(R.id.pip_act_main_tv_save))
            goneAllTabBottom()
            resetStateBtnBottom()
            saveImagePIP()
        }
        // Without a network connection the activity shows a message and finishes before asking for
        // permission, so no image is ever loaded.
        if (PIPUtilsView.haveNetworkConnection(this)){
            permissionApp = PIPPermissionApp(this, this)
            requestPermission()

        }else{
            T.show(resources.getString(R.string.pip_txt_no_internet))
            finish()
        }

        findViewById<LinearLayout>(R.id.pip_act_main_layout_back).setOnClickListener {
            PIPUtilsView.scale(findViewById(R.id.pip_act_main_layout_back))
            onBackPressed()
        }
    }

    /**
     * True shows the text label on the save button; false shows the tick icon instead.
     */
    fun setViewButtonSave(isCheckLockAdsSave: Boolean) {
        if (isCheckLockAdsSave) {
            findViewById<TextView>(R.id.tvSavePip).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgTickSavePip).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvSavePip).visibility = View.GONE
            findViewById<ImageView>(R.id.imgTickSavePip).visibility = View.VISIBLE
        }
    }


    /**
     * Back press closes the replace panel first. When no panel, dialog or editor is showing, it
     * opens the exit dialog instead of finishing, and otherwise closes all panels.
     * super.onBackPressed is never called, so leaving goes through the dialog.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.pip_act_main_layout_ChangerImage).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.pip_act_main_layout_ChangerImage).visibility = View.GONE
            resetStateBtnBottom()
        } else if (!mInputText.isShow && !managerTextEditor.isEditorShown && !findViewById<View>(
                R.id.pip_act_main_layout_lib_sticker
            ).isShown && !findViewById<LinearLayout>(R.id.pip_layout_tool_sticker_root_view).isShown
            && !findViewById<LinearLayout>(R.id.pip_act_main_layout_rv_pip).isShown
            && !findViewById<LinearLayout>(
                R.id.pip_act_main_layout_filter
            ).isShown
        ) {
            // A view can have only one parent, so the first ad child is removed from layoutAdsPIP
            // before being handed to the exit dialog.
            if (findViewById<LinearLayout>(R.id.layoutAdsPIP)?.childCount!! > 0) {
                if (findViewById<LinearLayout>(R.id.layoutAdsPIP).getChildCount() > 0) {
                    val view = findViewById<LinearLayout>(R.id.layoutAdsPIP)
                        .getChildAt(0)
                    findViewById<LinearLayout>(R.id.layoutAdsPIP).removeAllViews()
                    notifyDialog?.showAds(view)
                }
            }
            // The dialog's dialogClick then either saves or finishes.
            notifyDialog?.containerNotify("notify_exit")?.show()
        } else {
            goneAllTabBottom()
            resetStateBtnBottom()
        }
    }

    fun setG3PIPListener(callback: G3PIPListener) {
        this.mG3PIPListener = callback
    }

    /**
     * Hides every bottom panel, closes both text dialogs and hides sticker handles. Tab colors are
     * left as they are; callers reset them.
     */
    fun goneAllTabBottom() {
        findViewById<LinearLayout>(R.id.pip_act_main_layout_rv_pip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.pip_act_main_layout_filter).visibility = View.GONE
        findViewById<LinearLayout>(R.id.pip_act_main_layout_ChangerImage).visibility = View.GONE
        findViewById<LinearLayout>(R.id.pip_layout_tool_sticker_root_view).visibility = View.GONE
        findViewById<View>(R.id.pip_act_main_layout_lib_sticker).visibility = View.GONE
        managerTextEditor.hideAddTextDialog()
        managerTextEditor.hideEditorTools()
        setShowStickerTools(false)
    }

    /**
     * Saving goes through the subclass hook, which decides when saveImage runs.
     */
    private fun saveImagePIP() {
        showAdsSave()
    }

    /**
     * Runs 100 ms later on the main thread, after invalidations already posted by
     * goneAllTabBottom. It then renders the square layout to a file and returns its path under
     * MPIP_PATH_SUCCESS with RESULT_OK before finishing.
     */
    fun saveImage() {
        findViewById<RelativeLayout>(R.id.pip_act_main_layout_pip).postDelayed(
            {
                val pathPIP = PIPBitmapUtils.saveViewToImage(
                    this,
                    findViewById(R.id.pip_act_main_layout_pip)
                )
                val returnIntent = Intent()
                returnIntent.putExtra("MPIP_PATH_SUCCESS", pathPIP)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            },
            100
        )
    }

    /**
     * The overlay gets an empty click listener so it consumes taps.
     */
    private fun showDialogLoading() {
        findViewById<View>(R.id.layoutLoadingPIP).visibility = View.VISIBLE
        // Swallow clicks so the views behind the loading layer stay untouched
        findViewById<View>(R.id.layoutLoadingPIP).setOnClickListener {
        }
    }

    fun hideDialogLoading() {
        findViewById<View>(R.id.layoutLoadingPIP).visibility = View.GONE
    }

    /**
     * Replaces the shared static list with ten color resource ids each time an activity instance
     * is created.
     */
    private fun addListColor() {
        PIPUtilsViewSky.listColorItem = ArrayList()
        PIPUtilsViewSky.listColorItem!!.add(R.color.c_pip_color_item_1)
        PIPUtilsViewSky.listColorItem!!.add(R.color.c_pip_color_item_2)
        PIPUtilsViewSky.listColorItem!!.add(R.color.c_pip_color_item_3)
        PIPUtilsViewSky.listColorItem!!.add(R.color.c_pip_color_item_4)
        PIPUtilsViewSky.listColorItem!!.add(R.color.c_pip_color_item_5)
        PIPUtilsViewSky.listColorItem!!.add(R.color.c_pip_color_item_6)
        PIPUtilsViewSky.listColorItem!!.add(R.color.c_pip_color_item_7)
        PIPUtilsViewSky.listColorItem!!.add(R.color.c_pip_color_item_8)
        PIPUtilsViewSky.listColorItem!!.add(R.color.c_pip_color_item_9)
        PIPUtilsViewSky.listColorItem!!.add(R.color.c_pip_color_item_10)
    }

    private fun requestPermission() {
        permissionApp?.requestPermission(this)
    }

    /**
     * Handle sets swapped onto the StickerView depending on whether the selection is an image or a
     * text sticker.
     */
    private var iconToolSticker: List<BitmapStickerIcon> = listOf()
    private var iconToolText: List<BitmapStickerIcon> = listOf()

    private lateinit var mInputText: MTInputText
    private lateinit var managerTextEditor: MTManagerTextEditor2
    /**
     * The text sticker last added or touched. It is compared by key manager to decide whether the
     * editor must be reopened.
     */
    private var currentTextSticker: TextSticker? = null
    /**
     * True only while the text editor was opened from the text tab.
     */
    private var isClickTabText = false
    /**
     * Registers the selection and edit callbacks and builds both handle sets. The text set is the
     * initial one.
     */
    private fun initStickerView() {
        findViewById<StickerView>(R.id.pip_act_main_sticker_view)
            .setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
                // Picks the handle set for the touched sticker, then the tab to highlight: text
                // stickers open the editor tools, image stickers open the alpha slider. Handles
                // are shown in both cases.
                override fun onStickerTouchDown(sticker: Sticker) {
                    MyLog.e("onStickerTouchDown: ")
                    if (!findViewById<StickerView>(R.id.pip_act_main_sticker_view).isNoneSticker()) {
                        showStickerToolsCustom(sticker)
                        if (sticker is TextSticker) {
                            MyLog.e("TextSticker clicked")
                            // Nothing to do when the editor is already open for this same text
                            if (!managerTextEditor.isEditorShown || sticker.getKeyManager() != currentTextSticker!!.getKeyManager()) {

                                goneAllTabBottom()
                                resetStateBtnBottom()
                                changeStateBtnBottom(
                                    findViewById(R.id.pip_act_main_btn_text),
                                    R.color.c_pip_512967,
                                    R.drawable.ic_pip_ic_text_se
                                )
                                currentTextSticker = sticker
                                // The tools are hidden, then shown again 150 ms later for the new
                                // sticker, so the editor rebuilds with the sticker just assigned.
                                managerTextEditor.hideEditorTools()
                                showAlphaForSticker(false)
                                UtilLib.getInstance().handlerDelay({
                                    managerTextEditor.showEditorTools(getCurrentTextSticker())
                                }, 150)

                            }

                        } else {
                            goneAllTabBottom()
                            resetStateBtnBottom()
                            changeStateBtnBottom(
                                findViewById(R.id.pip_act_main_btn_sticker),
                                R.color.c_pip_512967,
                                R.drawable.ic_pip_ic_sticker_se
                            )
                            showAlphaForSticker(true)
                            managerTextEditor.hideEditorTools()
                        }
                        setShowStickerTools(true)
                    }
                }

                override fun onStickerClicked(sticker: Sticker) {
                    MyLog.e("onStickerClicked: ")

                }

                // Only switches the handle set to the new sticker's type; tool visibility is set
                // by addTextSticker or loadSticker.
                override fun onStickerAdded(sticker: Sticker) {
                    showStickerToolsCustom(sticker)

                }

                // Removes the sticker's key from the text manager so a deleted text is not matched
                // later, then closes both tool rows.
                override fun onStickerDeleted(sticker: Sticker) {
                    MyLog.e("onStickerDeleted: ")
                    managerTextEditor.removeKeyManager(sticker.getKeyManager())
                    showAlphaForSticker(false)
                    managerTextEditor.hideEditorTools()
                    resetStateBtnBottom()

                }

                override fun onStickerDragFinished(sticker: Sticker) {
                    MyLog.e("onStickerDragFinished: ")

                }

                override fun onStickerZoomFinished(sticker: Sticker) {


                }

                override fun onStickerFlipped(sticker: Sticker) {

                }

                // Double tap and the edit handle both open text editing, and only for text
                // stickers.
                override fun onStickerDoubleTapped(sticker: Sticker) {
                    if (sticker is TextSticker) {
                        managerTextEditor.showEditText()
                    }
                }

                override fun onStickerEditTextClick(sticker: Sticker) {
                    if (sticker is TextSticker) {
                        managerTextEditor.showEditText()
                    }
                }
            })

        findViewById<StickerView>(R.id.pip_act_main_sticker_view)
            .setAutoResetAllStickerToCenter(true)


        // Load icons
        val deleteIcon =
            BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.pip_sticker_ic_close), 0)

        deleteIcon.setIconEvent(DeleteIconEvent())

        val zoomIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.pip_sticker_ic_scale),
            3
        )

        zoomIcon.setIconEvent(ZoomIconEvent())

        val flipIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.pip_sticker_ic_flip),
            1
        )

        flipIcon.setIconEvent(FlipHorizontallyEvent())

        val editTextIcon = BitmapStickerIcon(
            ContextCompat.getDrawable(this, R.drawable.pip_sticker_ic_edit_text),
            1
        )

        editTextIcon.setIconEvent(FlipHorizontallyEvent())

        val ropeIcon =
            BitmapStickerIcon(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.pip_sticker_ic_reset_rotation
                ), 2
            )


        ropeIcon.setIconEvent(ResetRotationEvent())


        // The image-sticker set has the flip handle; the text set has reset-rotation and edit
        // handles instead.
        iconToolSticker = listOf(deleteIcon, zoomIcon, flipIcon)

        iconToolText = listOf(deleteIcon, zoomIcon, ropeIcon, editTextIcon)

        findViewById<StickerView>(R.id.pip_act_main_sticker_view).setIcons(iconToolText)
        // Minimum sticker width while scaling is 1.3 times the delete handle width. With a 60 px
        // handle that is 78 px.
        findViewById<StickerView>(R.id.pip_act_main_sticker_view).setMinScaleWidth(
            deleteIcon.width * 1.3f
        )
        findViewById<StickerView>(R.id.pip_act_main_sticker_view).setBackgroundColor(
            Color.TRANSPARENT
        )
        // Stickers stay editable but are kept within the view bounds.
        findViewById<StickerView>(R.id.pip_act_main_sticker_view).isLocked = false
        findViewById<StickerView>(R.id.pip_act_main_sticker_view).isConstrained = true


    }

    /**
     * Scales a BitmapDrawable to the given size with no filtering; any other drawable type, or
     * null, fails the cast. On SDK 28 and 29 the result is built without Resources; other versions
     * pass the activity resources.
     */
    private fun resizeDrawable(dr: Drawable?, width: Int, height: Int): Drawable {
        val b: Bitmap = (dr as BitmapDrawable).bitmap
        return when (ExtraUtils.getCurrentSdkVersion()) {
            28 -> BitmapDrawable(null, Bitmap.createScaledBitmap(b, width, height, false))
            29 -> BitmapDrawable(null, Bitmap.createScaledBitmap(b, width, height, false))
            else -> {
                BitmapDrawable(
                    resources,
                    Bitmap.createScaledBitmap(b, width, height, false)
                )
            }
        }
    }


    private var stickerViewV2: StickerViewV2Reskin? = null
    /**
     * The third callback plays a rewarded video through showVideo, then unlocks the page and returns
     * the library to page NONE.
     */
    private fun createStickerV2() {
        // The second callback returns the library to page NONE.
        stickerViewV2 = StickerViewV2Reskin(this,
            {
            },
            {
                stickerViewV2!!.showPage(ContinueWith.NONE.value)
            },
            {
                InstanceConnectLibWithAds.showVideo {
                    stickerViewV2?.unLockSticker()
                    stickerViewV2?.showPage(ContinueWith.NONE.value)
                }
            })
        // Points the library at its remote list and cache folder names and hands it the views it
        // fills.
        stickerViewV2!!.createLibSticker(
            "https://firebasestorage.googleapis.com/v0/b/bucket-one.example/",
            "o/API%2FAllApp%2Fsticker_v2.json?alt=media&token=YOUR_TOKEN",
            "folderSticker", "folderStickerTime", "cacheFolderLocked",
            findViewById(R.id.icLibSticker), findViewById(R.id.viewpagerSticker),findViewById(R.id.rlShowAds),findViewById(R.id.btnAds)
            ,findViewById(R.id.rlHideView),findViewById(R.id.rlTitleSticker))
        // Stickers from the tattoo page are added at alpha 127, about half opacity; all others at
        // 255. The library panel then closes.
        stickerViewV2!!.setOnSetStickerListener(object :
            ItemStickerListener {
            override fun onStickerClick(bitmap: Bitmap) {
                if (stickerViewV2!!.checkPageTattoo()) {
                    loadSticker(bitmap, 127)
                } else {
                    loadSticker(bitmap, 255)
                }
                findViewById<View>(R.id.pip_act_main_layout_lib_sticker).visibility = View.GONE
            }

        })
    }

    /**
     * Wraps the bitmap as a drawable sticker with the given alpha. Opening the alpha row
     * afterwards shows that value on the slider, since addSticker makes it the current sticker.
     */
    private fun loadSticker(bm: Bitmap, alpha: Int) {
        val mBitmapDrawable = ExtraUtils.bitmapToDrawable(resources, bm)
        val mSticker: Sticker = DrawableSticker(mBitmapDrawable).setAlpha(alpha)
        findViewById<StickerView>(R.id.pip_act_main_sticker_view).addSticker(mSticker)
        showAlphaForSticker(true)
        setShowStickerTools(true)
        mG3PIPListener?.onAddSticker()
    }


    /**
     * A null sticker or an image sticker gets the image handle set.
     */
    private fun showStickerToolsCustom(sticker: Sticker?) {
        if (sticker != null && sticker is TextSticker) {
            findViewById<StickerView>(R.id.pip_act_main_sticker_view).setIcons(iconToolText)
        } else {
            findViewById<StickerView>(R.id.pip_act_main_sticker_view).setIcons(iconToolSticker)
        }
    }

    /**
     * The slider is filled from the current sticker's drawable alpha before the row becomes
     * visible. Drawable.getAlpha needs API 19, so older versions go through the compat helper.
     */
    private fun showAlphaForSticker(isShow: Boolean) {
        if (isShow) {
            val sticker =
                findViewById<StickerView>(R.id.pip_act_main_sticker_view).getCurrentSticker()
            if (sticker != null) {
                val alpha = if (ExtraUtils.getCurrentSdkVersion() >= 19) {
                    sticker.getDrawable().alpha
                } else {
                    PIPUtilsView.getAlphaCompat(sticker.getDrawable())
                }
                findViewById<SeekBar>(R.id.pip_layout_tool_sticker_sb_alpha).progress = alpha
            }
            findViewById<LinearLayout>(R.id.pip_layout_tool_sticker_root_view).visibility =
                View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.pip_layout_tool_sticker_root_view).visibility =
                View.GONE
        }
    }

    /**
     * Handles and border are toggled together, and postInvalidate queues the redraw instead of
     * drawing at once.
     */
    private fun setShowStickerTools(isShow: Boolean) {
        findViewById<StickerView>(R.id.pip_act_main_sticker_view).setShowIcons(isShow)
        findViewById<StickerView>(R.id.pip_act_main_sticker_view).setShowBorder(isShow)
        findViewById<StickerView>(R.id.pip_act_main_sticker_view).postInvalidate()
    }

    /**
     * Records the sticker as current so touch handling can tell whether the editor already shows
     * it, and restores the header the editor hid.
     */
    fun addTextSticker(textSticker: TextSticker) {
        currentTextSticker = textSticker
        findViewById<StickerView>(R.id.pip_act_main_sticker_view).addSticker(textSticker)
        setShowStickerTools(true)
        showHeader()
        mG3PIPListener?.onAddText()
    }

    /**
     * Hands the edited sticker to StickerView.replace and restores the header.
     */
    fun updateTextSticker(textSticker: TextSticker?) {
        findViewById<StickerView>(R.id.pip_act_main_sticker_view).replace(textSticker)
        showHeader()
    }


    fun getCurrentTextSticker(): TextSticker? {
        return currentTextSticker
    }

    /**
     * Fetches the frame list through a cached remote call. The result is applied on the UI thread:
     * for example, three downloaded frames give a four-entry list with the placeholder at 0 and
     * position 1 selected.
     */
    private fun getListPip() {
        PIPCallPIP(
            "https://firebasestorage.googleapis.com/v0/b/bucket-two.example/o/",
            "API%2Fpip.json?alt=media&token=YOUR_TOKEN",
            "FOLDER_CACHE_MPIP", "FOLDER_CACHE_TIME_MPIP", CompositeDisposable(),
            { listSuccess ->
                runOnUiThread {
                    lisDataPIP.clear()
                    lisDataPIP.addAll(listSuccess)
                    lisDataPIP.add(0, PIPDataPIP("", "", ""))
                    mCurrentPositionPip = 1
                    // A click marks the item as no longer new and as the only selected entry, then
                    // loads its frame and mask.
                    mPipAdapter = PIPAdapter(lisDataPIP) { position: Int ->
                        lisDataPIP[position].isNew = false
                        for (data in lisDataPIP) {
                            data.isSelectorView = false
                        }
                        lisDataPIP[position].isSelectorView = true
                        loadItemPIP(position)
                    }
                    findViewById<RecyclerView>(R.id.pip_act_main_rv_pip)
                        .setAdapter(mPipAdapter)
                    findViewById<RecyclerView>(R.id.pip_act_main_rv_pip)
                        .setLayoutManager(
                            LinearLayoutManager(
                                this,
                                LinearLayoutManager.HORIZONTAL,
                                false
                            )
                        )
                    // getOrNull skips the record when no frame was downloaded; the list then holds
                    // only the placeholder, and index 1 is absent.
                    lisDataPIP.getOrNull(mCurrentPositionPip)?.let { addDataSave(it.pip_link_origin) }
                }
            }).checkCache()
    }

    /**
     * Shows the item's loading state and scrolls to it before loading. Position 1 uses the bundled
     * default frame and mask; every other position uses its own links.
     */
    fun loadItemPIP(position: Int) {
        mPipAdapter!!.showLoadingInPosition(position)
        mCurrentPositionPip = position
        findViewById<RecyclerView>(R.id.pip_act_main_rv_pip).smoothScrollToPosition(
            mCurrentPositionPip
        )
        if (position == 1) {
            loadBitmapPIP(
                getURLForResource(R.drawable.pip_frame_default_1),
                getURLForResource(R.drawable.pip_mask_default_1), true
            )
        } else {
            loadBitmapPIP(
                lisDataPIP[mCurrentPositionPip].pip_link_origin,
                lisDataPIP[mCurrentPositionPip].pip_link_mask, true
            )
        }
    }

    /**
     * Does nothing unless the permissions are held. Otherwise it loads the background, scales it
     * to cover the square and creates or updates the filter tab. Then it loads the foreground
     * scaled to width, and only after that the frame and mask. This order guarantees
     * mBitmapForeground is set before loadBitmapPIP uses it.
     */
    private fun loadBitmapBackgroundAndForeground(pathPip: String, pathMask: String) {
        if (permissionApp!!.hasPermissions(
                this,
                *PIPUtilsView.PERMISSIONS
            )
        ) {
            MyLog.e("loadBitmapBackgroundAndForeground " + Calendar.getInstance().time)
            sequentialFileImage(
                mPathBackground,
                onSuccess = { bmBackground ->
                    mBitmapBackground = calculatorSquareBitmap(bmBackground)
                    if (isUninitializedFilter) {
                        createViewFilter()
                        isUninitializedFilter = false
                    } else {
                        viewTabFilterSky?.changeBitmapDefault(mBitmapBackground)
                    }
                    sequentialFileImage(mPathForeground,
                        onSuccess = { bmForeground ->
                            mBitmapForeground = calculatorSizeBitmap(bmForeground)
                            loadBitmapPIP(pathPip, pathMask, false)
                        })
                })
        }
    }


    /**
     * Loads the frame, then the mask, each scaled to screen width, fades the PIPView and hands it
     * both bitmaps plus the foreground. It then clears the item's loading flag, resets the
     * adapter's loading state only for list clicks, and hides the overlay on the first completion.
     */
    @SuppressLint("CheckResult")
    fun loadBitmapPIP(pathPip: String, pathMask: String, sendClick: Boolean) {
        MyLog.e("loadBitmapPIP " + Calendar.getInstance().time)
        sequentialFileImage(
            path = pathPip,
            onSuccess = { bmPIPOrigin ->
                mBitmapPIPOrigin = calculatorSizeBitmap(bmPIPOrigin)
                sequentialFileImage(
                    path = pathMask,
                    onSuccess = { bmMask ->
                        mBitmapPIPMask = calculatorSizeBitmap(bmMask)
                        PIPUtilsView.setAnimationAlpha(
                            findViewById(R.id.pip_act_main_pip_view),
                            16,
                            300
                        )
                        findViewById<PIPView>(R.id.pip_act_main_pip_view).setBitmap(
                            mBitmapPIPOrigin,
                            mBitmapPIPMask,
                            mBitmapForeground
                        )
                        lisDataPIP.getOrNull(mCurrentPositionPip)?.isLoading = false
                        if (sendClick) {
                            mPipAdapter!!.resetPositionLoading(mCurrentPositionPip)
                        }
                        if (!resetLoading) {
                            hideDialogLoading()
                            resetLoading = true
                        }
                        isChangerForeground = false
                    })
            })

    }

    /**
     * Appends the path to the Hawk list stored under folderPIP. Entries are never removed here and
     * duplicates are kept.
     */
    fun addDataSave(pathSave: String) {
        ArrayList<String>().clear()
        val lisDataSave = Hawk.get<ArrayList<String>>("folderPIP", ArrayList())
        lisDataSave.add(pathSave)
        Hawk.put("folderPIP", lisDataSave)
    }

    /**
     * Fits the bitmap to screen width; when the result is shorter than the width it scales up so
     * the height equals the width. With width 1080, 2000×1000 becomes 1080×540, then ×2 to
     * 2160×1080; 1000×2000 becomes 1080×2160.
     */
    private fun calculatorSquareBitmap(bm: Bitmap): Bitmap {
        val bitmapWidth = bm.width.toFloat()
        val bitmapHeight = bm.height.toFloat()
        val newScaledWidth = SCREEN.width
        var newScaledHeight = (bitmapHeight * (newScaledWidth / bitmapWidth)).toInt()
        if (newScaledHeight < SCREEN.width) {
            val scaleScreenWidth = SCREEN.width.toFloat() / newScaledHeight
            newScaledHeight = SCREEN.width
            return Bitmap.createScaledBitmap(
                bm,
                (newScaledWidth * scaleScreenWidth).toInt(),
                newScaledHeight,
                false
            )
        }
        return Bitmap.createScaledBitmap(
            bm,
            newScaledWidth,
            newScaledHeight,
            false
        )
    }

    /**
     * Scales to screen width, keeping the aspect ratio: with width 1080, 1000×500 becomes
     * 1080×540.
     */
    fun calculatorSizeBitmap(bm: Bitmap): Bitmap {
        val bitmapWidth = bm.width.toFloat()
        val bitmapHeight = bm.height.toFloat()
        val newScaledWidth = SCREEN.width
        val newScaledHeight = (bitmapHeight * (newScaledWidth / bitmapWidth)).toInt()
        return Bitmap.createScaledBitmap(
            bm,
            newScaledWidth,
            newScaledHeight,
            false
        )
    }


    /**
     * Scales to width, then shrinks a result taller than the square so it fits inside. With width
     * 1080, 1000×2000 becomes 1080×2160, then ×0.5 to 540×1080.
     */
    private fun calculatorSizeBitmapForeground(bmForeground: Bitmap): Bitmap {
        val bitmapWidth = bmForeground.width.toFloat()
        val bitmapHeight = bmForeground.height.toFloat()
        val newScaledWidth = SCREEN.width
        var newScaledHeight = (bitmapHeight * (newScaledWidth / bitmapWidth)).toInt()
        if (newScaledHeight > SCREEN.width) {
            val reductionProportion = SCREEN.width.toFloat() / newScaledHeight
            newScaledHeight = SCREEN.width
            return Bitmap.createScaledBitmap(
                bmForeground,
                (newScaledWidth * reductionProportion).toInt(),
                newScaledHeight,
                false
            )
        }
        return Bitmap.createScaledBitmap(
            bmForeground,
            newScaledWidth,
            newScaledHeight,
            false
        )
    }

    /**
     * Loads one bitmap with Glide, bound to this activity's lifecycle and without disk caching.
     * Only success is handled, so a failed load never calls onSuccess and the chain waiting on it
     * does not continue. Nesting calls inside onSuccess is what makes the loads run one after
     * another.
     */
    private fun sequentialFileImage(path: String, onSuccess: (Bitmap) -> Unit) {
        Glide.with(this)
            .asBitmap()
            .load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    onSuccess(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }


    /**
     * Toggles the frame list panel. Opening it slides the panel in, highlights the frame tab and
     * notifies the listener; closing it only resets the tab colors.
     */
    private fun visiblePipView() {
        if (findViewById<LinearLayout>(R.id.pip_act_main_layout_rv_pip).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.pip_act_main_layout_rv_pip).visibility = View.GONE
            resetStateBtnBottom()
        } else {
            findViewById<LinearLayout>(R.id.pip_act_main_layout_rv_pip).visibility = View.VISIBLE
            val slideUpAnimation =
                AnimationUtils.loadAnimation(this, R.anim.pip_slide_in_bottom)
            findViewById<LinearLayout>(R.id.pip_act_main_layout_rv_pip).startAnimation(
                slideUpAnimation
            )
            resetStateBtnBottom()
            changeStateBtnBottom(
                findViewById(R.id.pip_act_main_btn_pip),
                R.color.c_pip_512967,
                R.drawable.ic_pip_ic_pip_se
            )
            mG3PIPListener?.onClickTab()

        }
    }

    /**
     * Created on the first background load; null until then, so the filter calls use ?. .
     */
    private var viewTabFilterSky: PIPViewTabFilterSky? = null
    private var isUninitializedFilter = true

    /**
     * Same toggle as visiblePipView, for the filter panel and tab.
     */
    private fun visibleFilterView() {
        if (findViewById<LinearLayout>(R.id.pip_act_main_layout_filter).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.pip_act_main_layout_filter).visibility = View.GONE
            resetStateBtnBottom()
        } else {
            findViewById<LinearLayout>(R.id.pip_act_main_layout_filter).visibility = View.VISIBLE
            val slideUpAnimation =
                AnimationUtils.loadAnimation(this, R.anim.pip_slide_in_bottom)
            findViewById<LinearLayout>(R.id.pip_act_main_layout_filter).startAnimation(
                slideUpAnimation
            )
            resetStateBtnBottom()
            changeStateBtnBottom(
                findViewById(R.id.pip_act_main_btn_filter),
                R.color.c_pip_512967,
                R.drawable.ic_pip_ic_filter_se
            )
            mG3PIPListener?.onClickTab()
        }
    }

    /**
     * Requires mBitmapBackground to be assigned. A null filter bitmap clears the filter without
     * notifying mG3PIPListener. The third callback plays a video, then unlocks the filter and calls
     * the subclass hook onShowAdsFilter.
     */
    private fun createViewFilter() {
        // The second callback passes the opacity value straight to the PIPView.
        viewTabFilterSky = PIPViewTabFilterSky(this,
            { bitmap, mode ->
                MyLog.e("mode $mode")
                if (bitmap == null) {
                    findViewById<PIPView>(R.id.pip_act_main_pip_view).setBitmapFilterToView(
                        null,
                        PIPUtilsView.getMode(mode)
                    )

                } else {
                    findViewById<PIPView>(R.id.pip_act_main_pip_view).setBitmapFilterToView(
                        bitmap, PIPUtilsView.getMode(
                            mode
                        )
                    )
                    mG3PIPListener?.onClickItemFilter()
                }

            },
            {
                findViewById<PIPView>(R.id.pip_act_main_pip_view).setAlpha(it)
            },
            {
                InstanceConnectLibWithAds.showVideo {
                    viewTabFilterSky?.unLockFilter()
                    onShowAdsFilter()
                }
            })
        // rlFilter is passed as both the first and the third view. The background bitmap serves as
        // the filter preview source.
        viewTabFilterSky!!.createTabFilter(
            findViewById(R.id.rlFilter),
            findViewById(R.id.rcApiFilter),
            findViewById(R.id.rlFilter),
            findViewById(R.id.seekBarFilter),
            mBitmapBackground,
            findViewById(R.id.txtSizeFilter),
            findViewById(R.id.rcApiFolderFilter)
        )
    }

    fun showHeader() {
        findViewById<RelativeLayout>(R.id.pip_act_main_header).visibility = View.VISIBLE
    }

    fun goneHeader() {
        findViewById<RelativeLayout>(R.id.pip_act_main_header).visibility = View.GONE
    }

    /**
     * Opens the picker allowing one or two images, with action 1; the path comes back under
     * KEY_PATH_IMAGE_RESULT.
     */
    open fun pickImage() {
        val i = Intent(this, PickImageExtendsActivity::class.java)
        i.putExtra("KEY_LIMIT_MAX_IMAGE", 2)
        i.putExtra("KEY_LIMIT_MIN_IMAGE", 1)
        i.putExtra("KEY_ACTION", 1)
        startActivityForResult(i, KEY_REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * Recolors only the direct children of the tab: ImageViews get the drawable and TextViews the
     * color, both given as resource ids.
     */
    private fun changeStateBtnBottom(viewGroup: ViewGroup, color: Int, drawable: Int) {
        for (i in viewGroup.children) {
            if (i is ImageView) {
                i.setImageDrawable(resources.getDrawable(drawable))
            } else if (i is TextView) {
                i.setTextColor(resources.getColor(color))
            }
        }
    }

    /**
     * Puts all five bottom tabs back to their grey, unselected look.
     */
    fun resetStateBtnBottom() {
        changeStateBtnBottom(
            findViewById(R.id.pip_act_main_btn_pip),
            R.color.c_pip_85919B,
            R.drawable.ic_pip_ic_pip
        )
        changeStateBtnBottom(
            findViewById(R.id.pip_act_main_btn_filter),
            R.color.c_pip_85919B,
            R.drawable.ic_pip_ic_filter
        )
        changeStateBtnBottom(
            findViewById(R.id.pip_act_main_btn_sticker),
            R.color.c_pip_85919B,
            R.drawable.ic_pip_ic_sticker
        )
        changeStateBtnBottom(
            findViewById(R.id.pip_act_main_btn_text),
            R.color.c_pip_85919B,
            R.drawable.ic_pip_ic_text
        )
        changeStateBtnBottom(
            findViewById(R.id.pip_act_main_btn_replace),
            R.color.c_pip_85919B,
            R.drawable.ic_pip_ic_replace
        )
    }

    private fun getURLForResource(resourceId: Int): String =
        Uri.Builder().scheme("android.resource")
            .authority(resources.getResourcePackageName(resourceId))
            .appendPath(resources.getResourceTypeName(resourceId))
            .appendPath(resources.getResourceEntryName(resourceId))
            .build().toString()

    /**
     * EventBus delivers this on the main thread: true opens the app's settings page, false closes
     * the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(permissionSetting: PIPPermissionSetting) {
        if (permissionSetting.getBoolean()) {
            permissionApp?.gotoDetailSettings(this)
        } else {
            finish()
        }
    }

    /**
     * Forwards the result to PIPPermissionApp, which reports back through permissionSuccess.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionApp?.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
    }

    /**
     * On grant, starts the frame list fetch, reads both image paths and begins the background →
     * foreground → default frame load. The sticker library is built last; a refusal finishes the
     * activity.
     */
    override fun permissionSuccess(isSuccess: Boolean) {
        if (isSuccess) {
            MyLog.e("permissionSuccess"+ Calendar.getInstance().time)
            getListPip()
            val extras = intent.extras
            // When the extras are missing, the nullable toString gives the text "null" rather than
            // an empty string.
            mPathBackground = extras?.getString("MPIP_PATH_INTENT_BACKGROUND", "").toString()
            mPathForeground = extras?.getString("MPIP_PATH_INTENT_FOREGROUND", "").toString()
            loadBitmapBackgroundAndForeground(
                getURLForResource(R.drawable.pip_frame_default_1),
                getURLForResource(R.drawable.pip_mask_default_1)
            )
            createStickerV2()
        } else {
            finish()
        }
    }

    /**
     * A picker result updates the chosen path and reloads the whole chain with the current frame.
     * Result 1818 carries a status text for the text input. A missing intent or an exception shows
     * an error message.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == KEY_REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        if (mKeyChangeImage == "KEY_CHANGE_BACKGROUND") {
                            val extras = data.extras
                            mPathBackground =
                                extras?.getString("KEY_PATH_IMAGE_RESULT").toString()
                        } else {
                            isChangerForeground = true
                            val extras = data.extras
                            mPathForeground =
                                extras?.getString("KEY_PATH_IMAGE_RESULT").toString()
                        }
                        // Position 1 maps to the bundled default frame, as in loadItemPIP.
                        if (mCurrentPositionPip == 1) {
                            loadBitmapBackgroundAndForeground(
                                getURLForResource(R.drawable.pip_frame_default_1),
                                getURLForResource(R.drawable.pip_mask_default_1)
                            )
                        } else {
                            loadBitmapBackgroundAndForeground(
                                lisDataPIP[mCurrentPositionPip].pip_link_origin,
                                lisDataPIP[mCurrentPositionPip].pip_link_mask
                            )
                        }
                    } catch (e: Exception) {
                        T.show(R.string.pip_txt_load_image_error)
                    }
                } else {
                    T.show(R.string.pip_txt_load_image_error)
                }
            }
        } else if (requestCode == 1818) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        val extras = data.extras
                        val result = extras?.getString("KEY_STATUS_RESULT").toString()
                        mInputText.setStatusText(result)
                    } catch (e: Exception) {
                        T.show(R.string.pip_txt_load_status_error)
                    }

                } else {
                    T.show(R.string.pip_txt_load_status_error)
                }
            }
        }
    }

    /**
     * Called after a rewarded video unlocks a filter.
     */
    abstract fun onShowAdsFilter()

    /**
     * Called by saveImagePIP; the subclass decides when saveImage runs.
     */
    abstract fun showAdsSave()

}
