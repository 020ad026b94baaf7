/*
 * Drives the editing of one story template, from loading its assets to returning a rendered image.
 * After storage permission is granted, permissionSuccess reads the template from the launching
 * intent and collects the URLs of frame and photo-mask bitmaps and of any fonts missing on disk.
 * It then starts every load at once, and each callback calls checkSetDataStory, which hands the
 * assets to StoryView and places the template's text layers only when all of them are present. The
 * user then adds stickers, text and picked photos on a StickerView above the template, and the
 * activity tracks which bottom tab is highlighted. Saving is gated by the template type: 0 saves
 * at once, 1 offers a rewarded video or premium, 2 opens the premium screen. The watch-video, VIP
 * and permission-setting events arrive through EventBus, which the activity registers in onCreate
 * and onStart and unregisters in onDestroy.
 */
package g3.modulestory.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Layout
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.g3.libstoryui.dialog.StoryUIDialogWatchVideoAdsBottomSheet
import com.g3.libstoryui.event.StoryOnWatchVideoClickEvent
import com.g3.libstoryui.event.StoryOnWatchVideoEndEvent
import com.g3.libstoryui.event.StorySuccessEvent
import com.g3.libstoryui.event.StoryUIUpdateItemEvent
import com.g3.libstoryui.network.DataPhotoObject
import com.g3.libstoryui.network.LayerObject
import com.g3.libstoryui.network.PhotoObject
import com.g3.libstoryui.utils.TemplateStoryCacheData
import com.dorrilia.activity.PickImageExtendsActivity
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
import g3.module.modulefilter_new.ui.view.story.FilterNewUtilsStory
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulestory.R
import g3.modulestory.activity.billing.PhotoStoryGetPremiumActivity
import g3.modulestory.data.StoryLayerPhotoData
import g3.modulestory.data.StoryPermissionSetting
import g3.modulestory.dialog.StoryBackEditorDialog
import g3.modulestory.remote.StoryDownloadFont
import g3.modulestory.utils.StoryBitmapUtils
import g3.modulestory.utils.StoryConstant
import g3.modulestory.utils.StoryPermissionApp
import g3.modulestory.utils.StoryUtils
import g3.modulestory.view.StoryView
import g3.moduletextonphoto.interfaces.MTManagerTextListener
import g3.moduletextonphoto.view.MTInputText
import g3.moduletextonphoto.view.MTManagerTextEditor2

import java.io.File

import mylibsutil.util.ExtraUtils
import mylibsutil.util.SCREEN
import mylibsutil.util.T
import mylibsutil.util.UtilLib

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements StoryPermissionApp.PermissionListener so the permission helper created in onCreate
 * can report back through permissionSuccess, which is where template loading starts.
 */
open class StoryMainActivity : AppCompatActivity(), StoryPermissionApp.PermissionListener {
    /**
     * Holds the text sticker last added or touched. onStickerTouchDown compares its keyManager
     * with the touched sticker to decide whether the editor tools must be reopened, and the
     * currentTextSticker getter exposes it to the editor.
     */
    private var mCurrentTextSticker: TextSticker? = null
    /**
     * Holds the template item read from the intent extra "STORY_PHOTO_DATA_OBJECT". Its type picks
     * the save path in checkAndSave and the badge in checkTypeViewSave, and onSuccessVip sets it
     * to 0.
     */
    private var mDataPhotoObject: DataPhotoObject? = null
    /**
     * Created in onCreate before any click handler can use it; goneAllTabBottom and onBackPressed
     * call it directly, so neither may run before onCreate has reached that point.
     */
    private lateinit var managerTextEditor: MTManagerTextEditor2
    private lateinit var mInputText: MTInputText

    /**
     * Filled in initStickerView. The sticker and text buttons read these lists with !!, so
     * initStickerView has to run before those listeners can fire, which onCreate ensures.
     */
    var iconToolSticker: List<BitmapStickerIcon>? = null
    var iconToolText: List<BitmapStickerIcon>? = null

    private var mIconToolSticker: List<BitmapStickerIcon> = ArrayList()
    private var mIconToolText: List<BitmapStickerIcon> = ArrayList()

    /**
     * Created at the end of onCreate. Its results come back through permissionSuccess, and
     * onFinishEvent and onRequestPermissionsResult forward to it.
     */
    private var mPermissionApp: StoryPermissionApp? = null
    private lateinit var mLayoutRootPager: RelativeLayout
    /**
     * Set to true only when the text tab button opened the add-text dialog. onBtnClose collapses
     * the bottom tabs only while it is true, and adding or updating a text sticker clears it.
     */
    private var mIsClickTabText = false
    /**
     * Category object from the intent extra "STORY_PHOTO_OBJECT". showScreenGetPremium does
     * nothing while it is null, and showVideoAdsDialog needs it as well.
     */
    private var mPhotoObject: PhotoObject? = null
    private var mPositionTemplate = 0

    /**
     * Request code for the single-image picker. Its result is split by mModePickImage in
     * onActivityResult.
     */
    var KEY_REQUEST_CODE_PICK_IMAGE = 110
    /**
     * Becomes true once a rewarded video ends and is returned to the caller as
     * "MSTORY_IS_WATCHED_VIDEO_ADS" in the result intent.
     */
    private var isWatchedVideoAds = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must be called before setContentView, or Android rejects the
        // feature request, so the window setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.story_activity_main)

        // EventBus throws when an object that is already registered registers again. The same
        // guard in onStart makes the two registration points safe to run in either order.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        loadAds()

        val mainAct = this

        // This overlay is made visible when preview mode starts, so tapping it leaves preview and
        // returns to the edit layout.
        findViewById<RelativeLayout>(R.id.story_act_main_layout_up).setOnClickListener {
            mainAct.resetLayoutView()
        }

        createFilterNewUtils()

        // Fonts are kept in this hidden folder on external storage. permissionSuccess checks it
        // for existing font files, and setCustomTextDefault passes the same folder name to the
        // text editor.
        val pathP = Environment.getExternalStorageDirectory().toString() + File.separator + ".G3_STORY_FONT"
        StoryUtils.createFolder(pathP)

        SCREEN.init(this)
        val screenWidth = SCREEN.width * 1F
        // The height is the screen height minus the story_d_180 dimension, and the width follows
        // from the 9:16 ratio. For example, a 1080x2340 screen with 500 px taken gives a height of
        // 1840 and a width of 1035, which fits. With 1080x2400 and 200 px taken, the width would
        // be 1237.5, so the width is clamped to 1080 and the height becomes 1920.
        mHeightView = (SCREEN.height - resources.getDimension(R.dimen.story_d_180)) * 1F
        // story frame ratio 9:16
        mWidthView = mHeightView * 0.5625F
        if (mWidthView > screenWidth) {
            mWidthView = screenWidth
            mHeightView = screenWidth * 1.7777778F
        }

        // The story container gets exactly these pixel sizes. StoryView.setData, the text
        // placement and scaleLayoutView all reuse mWidthView and mHeightView, so they have to
        // agree with the laid-out size.
        findViewById<RelativeLayout>(R.id.story_act_main_layout_view).layoutParams.width = mWidthView.toInt()
        findViewById<RelativeLayout>(R.id.story_act_main_layout_view).layoutParams.height = mHeightView.toInt()

        initStickerView()

        managerTextEditor = MTManagerTextEditor2(this)

        mInputText = MTInputText(this, managerTextEditor)
        managerTextEditor.setStickerView(findViewById<StickerView>(R.id.story_act_main_sticker_view))
        // Adding or updating a text sticker clears mIsClickTabText, so a later close from the
        // editor no longer collapses the tabs. onBtnClose collapses them only when the text tab
        // itself opened the dialog.
        managerTextEditor.setManagerTextListener(object : MTManagerTextListener {
            override fun onAddTextSticker(textSticker: TextSticker?) {
                mainAct.mIsClickTabText = false
                // The editor is expected to always pass a non-null sticker here; a null one throws
                // at the !!.
                mainAct.addTextSticker(textSticker!!)
            }

            override fun onUpdateTextSticker(textSticker: TextSticker?) {
                mainAct.mIsClickTabText = false
                mainAct.updateTextSticker(textSticker!!)
            }

            override fun onBtnClose() {
                if (mainAct.mIsClickTabText) {
                    mainAct.mIsClickTabText = false
                    mainAct.goneAllTabBottom()
                }
            }

            override fun onGoneHeader() {

            }

            override fun onShowHeader() {
            }
        })

        // The sticker handles are switched to the sticker icon set before the panel is toggled.
        // goneAllTabBottom also hides the library panel, so the else branch clears the tabs first
        // and then shows the panel again.
        findViewById<LinearLayout>(R.id.story_act_main_btn_sticker).setOnClickListener {
            StoryUtils.scale(findViewById<LinearLayout>(R.id.story_act_main_btn_sticker))

            findViewById<StickerView>(R.id.story_act_main_sticker_view).setIcons(mainAct.iconToolSticker!!)

            if (findViewById<View>(R.id.story_act_main_layout_lib_sticker).isShown) {
                findViewById<View>(R.id.story_act_main_layout_lib_sticker).visibility = View.GONE
                goneAllTabBottom()
            } else {
                goneAllTabBottom()
                findViewById<View>(R.id.story_act_main_layout_lib_sticker).visibility = View.VISIBLE
                selectTabSticker()
            }
        }

        findViewById<LinearLayout>(R.id.story_layout_tool_sticker_layout_add).setOnClickListener {
            StoryUtils.scale(findViewById<LinearLayout>(R.id.story_layout_tool_sticker_layout_add))
            findViewById<View>(R.id.story_act_main_layout_lib_sticker).visibility = View.VISIBLE
        }

        // The progress value is written straight into the sticker's alpha, and showAlphaForSticker
        // writes the drawable's alpha back into the progress. SeekBar also calls onProgressChanged
        // for programmatic changes, so that sync re-applies the same alpha to the selected
        // sticker.
        findViewById<SeekBar>(R.id.story_layout_tool_sticker_sb_alpha).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                val currentSticker = findViewById<StickerView>(R.id.story_act_main_sticker_view).currentSticker
                if (currentSticker != null) {
                    currentSticker.setAlpha(p1)
                    findViewById<StickerView>(R.id.story_act_main_sticker_view).invalidate()
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

        // Toggles the add-text input. Opening it sets mIsClickTabText, so that closing the editor
        // later collapses the tabs again.
        findViewById<LinearLayout>(R.id.story_act_main_btn_text).setOnClickListener {
            StoryUtils.scale(findViewById<LinearLayout>(R.id.story_act_main_btn_text))

            findViewById<StickerView>(R.id.story_act_main_sticker_view).setIcons(mainAct.iconToolText!!)

            if (mInputText.isShow()) {
                goneAllTabBottom()
                mIsClickTabText = false
                managerTextEditor.hideAddTextDialog()
            } else {
                goneAllTabBottom()
                mIsClickTabText = true
                managerTextEditor.showAddTextDialog()
                selectTabText()
            }
        }

        // Both save controls go through checkAndSave with a non-null view, which triggers the
        // press animation. The back dialog passes null instead.
        findViewById<LinearLayout>(R.id.llSaveStory).setOnClickListener {
            checkAndSave(findViewById<FrameLayout>(R.id.story_act_main_btn_save))
        }

        findViewById<LinearLayout>(R.id.story_act_main_btn_back).setOnClickListener {
            StoryUtils.scale(findViewById<LinearLayout>(R.id.story_act_main_btn_back))

            onBackPressed()
        }

        findViewById<FrameLayout>(R.id.story_act_main_btn_save).setOnClickListener {
            checkAndSave(findViewById<FrameLayout>(R.id.story_act_main_btn_save))
        }

        findViewById<LinearLayout>(R.id.story_act_main_btn_media).setOnClickListener {
            StoryUtils.scale(findViewById<LinearLayout>(R.id.story_act_main_btn_media))

            goneAllTabBottom()
            selectTabMedia()

            // Marks the next picker result as a new media sticker rather than a replacement for a
            // photo slot.
            mModePickImage = StoryConstant.MODE_MEDIA
            pickImage()
        }

        // Empty listeners consume taps, so views under the loading and filter overlays receive no
        // touches while the overlays are visible.
        findViewById<View>(R.id.story_act_main_layout_loading).setOnClickListener { }
        findViewById<RelativeLayout>(R.id.story_act_main_layout_filter).setOnClickListener { }

        // When the bottom bar is visible, the tap enters preview: it clears StoryView selection,
        // shows the tap-to-exit overlay and zooms the story. Otherwise it leaves preview.
        findViewById<ImageView>(R.id.story_act_main_img_preview).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.story_act_main_layout_bottom).isShown) {
                findViewById<StoryView>(R.id.story_act_main_story_view).resetAllCanManipulation()
                findViewById<RelativeLayout>(R.id.story_act_main_layout_up).visibility = View.VISIBLE
                scaleLayoutView()
            } else {
                resetLayoutView()
            }
        }

        // The permission request comes last in onCreate. Everything that depends on intent data
        // and remote assets runs in permissionSuccess after the request is granted.
        mPermissionApp = StoryPermissionApp(this, this)
        requestPermission()
    }

    private fun loadAds() {
        // The container is emptied before a new native ad loads, so ads do not stack.
        // onBackPressed moves this ad into the back dialog, and onViewAds puts it back.
        findViewById<LinearLayout>(R.id.story_act_main_layout_ads).removeAllViews()
        findViewById<LinearLayout>(R.id.story_act_main_layout_ads).setBackgroundColor(Color.WHITE)

        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.story_act_main_layout_ads),
            InstanceConnectLibWithAds.nativeSmall
        )
    }

    /**
     * Type 0 saves at once, type 1 shows the video-or-premium sheet, and type 2 opens the premium
     * screen. A null item or any other type does nothing, and a null view skips only the press
     * animation.
     */
    private fun checkAndSave(view: View?) {
        if (mDataPhotoObject != null) {
            if (mDataPhotoObject!!.type == 0) {
                if (view != null) {
                    StoryUtils.scale(findViewById<FrameLayout>(R.id.story_act_main_btn_save))
                }
                saveImageStory()
            } else if (mDataPhotoObject?.type == 1) {
                // Copying the mutable properties into locals lets the null check smart-cast them,
                // so they can be passed to showVideoAdsDialog as non-null.
                val mDataPhotoObject = this.mDataPhotoObject
                val mPhotoObject = this.mPhotoObject

                if (mDataPhotoObject == null || mPhotoObject == null) return

                // Choosing to watch posts StoryOnWatchVideoClickEvent, which this activity itself
                // receives in onWatchVideoClick. There the video is shown, and its completion
                // saves the story.
                showVideoAdsDialog(mDataPhotoObject, mPhotoObject,
                    clickWatchAds = {
                        callAfterClickWathAds()
                    },
                    clickPremium = {
                        callAfterClickBuyPremium()
                    }
                )
            } else if (mDataPhotoObject?.type == 2) {
                showScreenGetPremium()
            }
        }
    }

    fun callAfterClickWathAds() {
        // The event goes through EventBus and is delivered on the main thread to onWatchVideoClick
        // in this same activity, and to any other subscriber.
        EventBus.getDefault().post(StoryOnWatchVideoClickEvent())
    }

    fun callAfterClickBuyPremium() {
        showScreenGetPremium()
    }

    private fun sendEventUpdate(type: Int, photoItem: DataPhotoObject, photoObject: PhotoObject) {
        // Bundles the item, its category and a type code into one event. onWatchVideoEnd sends
        // type 1 after a watched video.
        val event = StoryUIUpdateItemEvent()

        event.type = type
        event.dataPhotoObject = photoItem
        event.photoObject = photoObject

        EventBus.getDefault().post(event)
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Marks the video as watched and starts saveImageStory, which finishes the activity only after
     * a 100 ms delay. The update event is posted before that delay runs out, and only when both
     * template objects are set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchVideoEnd(event: StoryOnWatchVideoEndEvent) {
        isWatchedVideoAds = true
        saveImageStory()

        mDataPhotoObject?.let {
            mPhotoObject?.let {
                sendEventUpdate(1, mDataPhotoObject!!, mPhotoObject!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchVideoClick(event: StoryOnWatchVideoClickEvent) {
        // The completion callback calls onWatchVideoEnd directly instead of posting
        // StoryOnWatchVideoEndEvent, so only this activity reacts to a video started here.
        InstanceConnectLibWithAds.showVideo {
            onWatchVideoEnd(StoryOnWatchVideoEndEvent())
        }
    }

    private fun showVideoAdsDialog(
        dataObject: DataPhotoObject,
        photoObject: PhotoObject,
        clickWatchAds: (() -> Unit),
        clickPremium: (() -> Unit)
    ) {
        //show dialog cho người dùng
        val date = dataObject.category?.let { it1 -> getPhotoObjectByCategory(it1)?.listDataPhoto?.size }
        // The number passed to the sheet is the photo count of the item's category. If the
        // category is null or not in the cached template list, no sheet is shown and the save does
        // nothing.
        val ft = supportFragmentManager

        if (date != null) {
            val dialog =
                StoryUIDialogWatchVideoAdsBottomSheet(
                    dataObject,
                    photoObject,
                    date,
                    clickWatchAds,
                    clickPremium
                )
            dialog.show(ft, "StoryUiDialogWatchVideoAds")
        }
    }

    fun getPhotoObjectByCategory(category: String): PhotoObject? {
        //tìm kiếm cate2 tương ứng để hiển thị n ảnh
        val photos = TemplateStoryCacheData.templateStoryObject.listPhoto ?: return null
        // Performs a linear search of the cached template list and returns the first entry whose
        // folderName equals the category. It returns null when the list is null or nothing
        // matches.
        for (itemObject in photos) {
            if (itemObject.folderName == category) {
                return itemObject
            }
        }
        return null
    }

    fun showScreenGetPremium() {
        if (mPhotoObject != null) {
            // Request code 1004 is matched in onActivityResult, where RESULT_OK from the premium
            // screen saves the story.
            val intent = Intent(this, PhotoStoryGetPremiumActivity::class.java)
            startActivityForResult(intent, 1004)
        }
    }

    override fun onBackPressed() {
        // The checks go from the innermost state outward. Back first leaves preview mode, then
        // closes any open text, sticker or tool panel, then closes the filter panel, and only
        // after that shows the exit dialog.
        if (!findViewById<LinearLayout>(R.id.story_act_main_layout_bottom).isShown) {
            resetLayoutView()
            return
        }

        if (mInputText.isShow() || managerTextEditor.isEditorShown() || findViewById<View>(R.id.story_act_main_layout_lib_sticker).isShown || findViewById<LinearLayout>(
                R.id.story_layout_tool_sticker_root_view
            ).isShown
        ) {
            goneAllTabBottom()
            return
        }

        if (findViewById<RelativeLayout>(R.id.story_act_main_layout_filter).isShown) {
            findViewById<RelativeLayout>(R.id.story_act_main_layout_filter).visibility = View.GONE
            return
        }

        findViewById<StoryView>(R.id.story_act_main_story_view).resetAllCanManipulation()

        // A view can have only one parent, so the loaded native ad is detached from this screen's
        // container before the dialog takes it. onViewAds later adds it back.
        if (findViewById<LinearLayout>(R.id.story_act_main_layout_ads)?.childCount!! > 0 &&
            findViewById<LinearLayout>(R.id.story_act_main_layout_ads).childCount > 0
        ) {
            val adView = findViewById<LinearLayout>(R.id.story_act_main_layout_ads).getChildAt(0)
            findViewById<LinearLayout>(R.id.story_act_main_layout_ads).removeAllViews()

            if (mBackDialog != null) {
                mBackDialog!!.showAds(adView)
            }
        }

        // mBackDialog exists only after permissionSuccess has called initBackDialog. Before that,
        // this last step shows nothing.
        if (mBackDialog != null) {
            mBackDialog!!.show()
        }
    }

    private fun resetLayoutView() {
        // Returns to the edit layout: it hides the preview overlay, shows the bottom bar and
        // preview button, and animates the story back to scale 1 over 300 ms.
        findViewById<RelativeLayout>(R.id.story_act_main_layout_up).visibility = View.GONE
        findViewById<LinearLayout>(R.id.story_act_main_layout_bottom).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.story_act_main_img_preview).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.story_act_main_img_preview).setImageResource(R.drawable.story_ic_preview)

        findViewById<RelativeLayout>(R.id.story_act_main_layout_view).animate().scaleX(1F).scaleY(1F).setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<RelativeLayout>(R.id.story_act_main_layout_view).clearAnimation()
                }
            })
    }

    private fun scaleLayoutView() {
        goneAllTabBottom()

        findViewById<LinearLayout>(R.id.story_act_main_layout_bottom).visibility = View.GONE
        findViewById<ImageView>(R.id.story_act_main_img_preview).visibility = View.GONE
        findViewById<ImageView>(R.id.story_act_main_img_preview).setImageResource(R.drawable.story_ic_preview_selected)

        // The scale fits the story to the full screen and equals the smaller of the width and
        // height ratios. For example, a 1035x1840 story on a 1080x2340 screen gives k of about
        // 1.043, and the scaled height of 1920 fits, so that k is used. If the scaled height had
        // exceeded the screen height, the factor would reduce to screen height divided by
        // mHeightView.
        val k = SCREEN.width / mWidthView
        val sul = mHeightView * k
        val key = if (sul > SCREEN.height) {
            k * (SCREEN.height / sul)
        } else {
            k
        }

        findViewById<RelativeLayout>(R.id.story_act_main_layout_view).animate().scaleX(key).scaleY(key).setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<RelativeLayout>(R.id.story_act_main_layout_view).clearAnimation()
                }
            })
    }

    private fun requestPermission() {
        if (mPermissionApp != null) mPermissionApp!!.requestPermission(this)
    }

    /**
     * Built by initBackDialog once the template item is known. The save and discard choices come
     * back through its NotifyListener.
     */
    private var mBackDialog: StoryBackEditorDialog? = null

    private fun genLink(folderName: String, folderItem: String, fileName: String): String {
        // Joins the template base pieces with "%2F", the URL-encoded slash, and appends the token.
        // For example, folder "a", item "b" and file "c.png" give linkStart + rootFolder +
        // "%2Fa%2Fb%2Fc.png" + token.
        return TemplateStoryCacheData.templateStoryObject.linkStart + TemplateStoryCacheData.templateStoryObject.rootFolder + "%2F" + folderName + "%2F" + folderItem + "%2F" + fileName + TemplateStoryCacheData.templateStoryObject.token
    }

    private fun genLinkFont(fontName: String): String {
        // Unlike genLink, linkStart is not prepended here; permissionSuccess passes it separately
        // to StoryDownloadFont.
        return TemplateStoryCacheData.templateStoryObject.rootFont + "%2F" + fontName + TemplateStoryCacheData.templateStoryObject.token
    }

    private fun saveImageStory() {
        // Tabs, selection handles, add buttons and the preview button are hidden first, so none of
        // them appear in the rendered image.
        goneAllTabBottom()
        findViewById<StoryView>(R.id.story_act_main_story_view).resetAllCanManipulation()
        findViewById<StoryView>(R.id.story_act_main_story_view).goneBtnAdd()
        findViewById<ImageView>(R.id.story_act_main_img_preview).visibility = View.GONE

        val mainAct = this
        // The 100 ms delay gives the hidden controls time to redraw before saveViewToImage
        // captures the container. Only then is the result set and the activity finished.
        findViewById<FrameLayout>(R.id.story_act_main_btn_save).postDelayed({
            val pathSuccess = StoryBitmapUtils.saveViewToImage(
                mainAct,
                findViewById<RelativeLayout>(R.id.story_act_main_layout_view)
            )
            val returnIntent = Intent()
            returnIntent.putExtra("MSTORY_PATH_SUCCESS", pathSuccess)
            returnIntent.putExtra("MSTORY_IS_WATCHED_VIDEO_ADS", isWatchedVideoAds)

            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }, 100L)
    }

    private fun initStickerView() {
        findViewById<StickerView>(R.id.story_act_main_sticker_view).setOnStickerOperationListener(object :
            StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) {
                // Adding a sticker clears any StoryView selection and switches the handles to the
                // icon set that matches the sticker kind.
                findViewById<StoryView>(R.id.story_act_main_story_view).resetAllCanManipulation()
                showStickerToolsCustom(sticker)
            }

            override fun onStickerClicked(sticker: Sticker) {
            }

            override fun onStickerDeleted(sticker: Sticker) {
                // Deleting a sticker also drops the editor's cached style stored under that
                // sticker's keyManager.
                val keyManager = sticker.keyManager
                managerTextEditor.removeKeyManager(keyManager)

                goneAllTabBottom()
            }

            override fun onStickerDragFinished(sticker: Sticker) {

            }

            override fun onStickerZoomFinished(sticker: Sticker) {
            }

            override fun onStickerFlipped(sticker: Sticker) {
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                if (sticker is TextSticker) {
                    managerTextEditor.showEditText()
                }
            }

            override fun onStickerTouchDown(sticker: Sticker) {
                // Touches are ignored while the sticker view holds no sticker.
                if (!findViewById<StickerView>(R.id.story_act_main_sticker_view).isNoneSticker) {
                    findViewById<StoryView>(R.id.story_act_main_story_view).resetAllCanManipulation()

                    showStickerToolsCustom(sticker)

                    if (sticker is TextSticker) {
                        // Editor tools reopen only when they are hidden or another text sticker is
                        // touched. Because || short-circuits, mCurrentTextSticker is read only
                        // while the editor is shown, and it must be non-null then.
                        if (!managerTextEditor.isEditorShown() || sticker.keyManager != mCurrentTextSticker!!.keyManager) {
                            goneAllTabBottom()
                            selectTabText()
                            mCurrentTextSticker = sticker
                            managerTextEditor.hideEditorTools()
                            // The tools are hidden and shown again 150 ms later. The
                            // currentTextSticker getter then returns the sticker assigned just
                            // above.
                            UtilLib.getInstance().handlerDelay({
                                managerTextEditor.showEditorTools(currentTextSticker)
                            }, 150)
                        }
                    } else {
                        goneAllTabBottom()
                        // Whether the media tab or the sticker tab lights up depends only on
                        // membership in mArrayMedia, which loadSticker fills for picked photos.
                        if (mArrayMedia.contains(sticker)) {
                            selectTabMedia()
                        } else {
                            selectTabSticker()
                        }

                        showAlphaForSticker(true)
                        managerTextEditor.hideEditorTools()
                    }

                    setShowStickerTools(true)
                }
            }

            override fun onStickerEditTextClick(sticker: Sticker) {
                if (sticker is TextSticker) {
                    managerTextEditor.showEditText()
                }
            }
        })
        findViewById<StickerView>(R.id.story_act_main_sticker_view).setAutoResetAllStickerToCenter(true)
        val mainAct = this

        // The icon side is 7 percent of the screen width; on a 1080 px screen that is 75.6,
        // truncated to 75 px.
        val dimenPx = (SCREEN.width / 100F * 7F).toInt()

        var drawable: Drawable = this.let { ContextCompat.getDrawable(it, R.drawable.story_sticker_ic_close)!! }
        drawable = mainAct.resizeDrawable(drawable, dimenPx, dimenPx)
        val close = BitmapStickerIcon(
            drawable,
            0
        )
        close.iconEvent = DeleteIconEvent()

        var drawableScale: Drawable = this.let { ContextCompat.getDrawable(it, R.drawable.sticker_ic_scale_k)!! }
        drawableScale = mainAct.resizeDrawable(drawableScale, dimenPx, dimenPx)
        val scale = BitmapStickerIcon(
            drawableScale,
            3
        )
        scale.iconEvent = ZoomIconEvent()


        var drawableEditText: Drawable = this.let { ContextCompat.getDrawable(it, R.drawable.ic_edit_text_sticker)!! }
        drawableEditText = mainAct.resizeDrawable(drawableEditText, dimenPx, dimenPx)
        val editText = BitmapStickerIcon(
            drawableEditText,
            1
        )
        editText.iconEvent = FlipHorizontallyEvent()

        var drawableFlip: Drawable = this.let { ContextCompat.getDrawable(it, R.drawable.sticker_ic_flip_k)!! }
        drawableFlip = mainAct.resizeDrawable(drawableFlip, dimenPx, dimenPx)
        val flip = BitmapStickerIcon(
            drawableFlip,
            1
        )
        flip.iconEvent = FlipHorizontallyEvent()

        var drawableRotateZoom: Drawable = this.let { ContextCompat.getDrawable(it, R.drawable.sticker_ic_flip_k)!! }
        drawableRotateZoom = mainAct.resizeDrawable(drawableRotateZoom, dimenPx, dimenPx)
        val rotateZoom = BitmapStickerIcon(
            drawableRotateZoom,
            1
        )
        rotateZoom.iconEvent = FlipHorizontallyEvent()

        var drawableResetRotate: Drawable =
            this.let { ContextCompat.getDrawable(it, R.drawable.ic_add_edit_reskin_k)!! }
        drawableResetRotate = mainAct.resizeDrawable(drawableResetRotate, dimenPx, dimenPx)
        val resetRotate = BitmapStickerIcon(
            drawableResetRotate,
            2
        )
        resetRotate.iconEvent = ResetRotationEvent()

        // Text stickers get four handles and other stickers three. Both lists share the same close
        // and scale icon objects.
        iconToolSticker = listOf(close, scale, flip)
        iconToolText = listOf(close, scale, editText, resetRotate)
        iconToolSticker = listOf(close, scale, flip)
        iconToolText = listOf(close, scale, editText, resetRotate)

        // The text icon set is installed first. showStickerToolsCustom and the tab buttons switch
        // sets later.
        findViewById<StickerView>(R.id.story_act_main_sticker_view).setIcons(iconToolText!!)
        // With 75 px icons, this passes 97.5 px as the minimum scale width.
        findViewById<StickerView>(R.id.story_act_main_sticker_view).setMinScaleWidth(close.width * 1.3f)

        findViewById<StickerView>(R.id.story_act_main_sticker_view).setBackgroundColor(Color.TRANSPARENT)
        findViewById<StickerView>(R.id.story_act_main_sticker_view).setLocked(false)
        findViewById<StickerView>(R.id.story_act_main_sticker_view).setConstrained(true)
    }

    private fun resizeDrawable(dr: Drawable, width: Int, height: Int): Drawable {
        // The cast requires a BitmapDrawable resource. Any other drawable type throws
        // ClassCastException here.
        val b = (dr as BitmapDrawable).bitmap

        // Every branch scales the bitmap without filtering. The branches differ only in whether
        // the activity's resources are passed to BitmapDrawable.
        return if (ExtraUtils.getCurrentSdkVersion() >= 28) {
            val bitmapResized = Bitmap.createScaledBitmap(b, width, height, false)
            BitmapDrawable(null, bitmapResized)
        } else if (ExtraUtils.getCurrentSdkVersion() == 29) {
            val bitmapResized = Bitmap.createScaledBitmap(b, width, height, false)
            BitmapDrawable(null, bitmapResized)
        } else {
            val bitmapResized = Bitmap.createScaledBitmap(b, width, height, false)
            BitmapDrawable(resources, bitmapResized)
        }
    }

    /**
     * Stickers created from picked photos. It is used only to decide which tab lights up when such
     * a sticker is touched.
     */
    private var mArrayMedia = ArrayList<Sticker>()

    //Create sticker V2
    private var mStickerViewV2: StickerViewV2Reskin? = null

    /**
     * Called from permissionSuccess. The second callback returns the sticker library to
     * ContinueWith.NONE, and the third unlocks a locked sticker after a rewarded video.
     */
    private fun createStickerV2() {
        mStickerViewV2 = StickerViewV2Reskin(this,
            {
            },
            {
                mStickerViewV2!!.showPage(ContinueWith.NONE.value)
            },
            {
                InstanceConnectLibWithAds.showVideo {
                    mStickerViewV2?.unLockSticker()
                }
            })

        mStickerViewV2!!.createLibSticker(
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/",
            "o/API%2FAllApp%2Fsticker_v2.json?alt=media&token=YOUR_TOKEN",
            "folderSticker",
            "folderStickerTime",
            "cacheFolderLocked",
            findViewById(R.id.icLibSticker),
            findViewById(R.id.viewpagerSticker),
            findViewById(R.id.rlShowAds),
            findViewById(R.id.btnAds),
            findViewById(R.id.rlHideView),
            findViewById(R.id.rlTitleSticker)
        )

        // Stickers from the tattoo page are added at alpha 127 and all others at 255. The library
        // panel closes after each pick.
        mStickerViewV2!!.setOnSetStickerListener(object : ItemStickerListener {
            override fun onStickerClick(bitmap: Bitmap) {
                if (mStickerViewV2!!.checkPageTattoo()) {
                    loadSticker(bitmap, 127, false)
                } else {
                    loadSticker(bitmap, 255, false)
                }

                findViewById<View>(R.id.story_act_main_layout_lib_sticker).visibility = View.GONE
            }
        })

        mLayoutRootPager = findViewById(R.id.rootLayoutViewPager)

        val params = mLayoutRootPager.layoutParams as LinearLayout.LayoutParams
        params.topMargin = 120
    }

    private fun loadSticker(bm: Bitmap, alpha: Int, isMedia: Boolean) {
        // The alpha passed in is applied to the new sticker. Only picked photos are recorded in
        // mArrayMedia, and the alpha slider and handles are shown for the new sticker.
        val bd = ExtraUtils.bitmapToDrawable(resources, bm)
        val sticker = DrawableSticker(bd).setAlpha(alpha)

        findViewById<StickerView>(R.id.story_act_main_sticker_view).addSticker(sticker)

        if (isMedia) mArrayMedia.add(sticker)

        showAlphaForSticker(true)
        setShowStickerTools(true)
    }

    private fun showStickerToolsCustom(sticker: Sticker?) {
        // Text stickers get the four-icon text set, and every other sticker gets the three-icon
        // sticker set.
        if (sticker is TextSticker) {
            findViewById<StickerView>(R.id.story_act_main_sticker_view).setIcons(iconToolText!!)
        } else {
            findViewById<StickerView>(R.id.story_act_main_sticker_view).setIcons(iconToolSticker!!)
        }
    }

    private fun showAlphaForSticker(isShow: Boolean) {
        if (isShow) {
            val currentSticker = findViewById<StickerView>(R.id.story_act_main_sticker_view).currentSticker

            if (currentSticker != null) {
                // Drawable.getAlpha exists only from API 19, so older versions read the alpha
                // through StoryUtils.getAlphaCompat.
                val alpha = if (ExtraUtils.getCurrentSdkVersion() >= 19) {
                    currentSticker.drawable.alpha
                } else {
                    StoryUtils.getAlphaCompat(currentSticker.drawable)
                }
                findViewById<SeekBar>(R.id.story_layout_tool_sticker_sb_alpha).progress = alpha
            }

            // The alpha panel is shown even when no sticker is selected; in that case the slider
            // keeps its previous value.
            findViewById<LinearLayout>(R.id.story_layout_tool_sticker_root_view).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.story_layout_tool_sticker_root_view).visibility = View.GONE
        }
    }

    private fun setShowStickerTools(stickerTools: Boolean) {
        // The handles and border are toggled together, and postInvalidate redraws the view so the
        // change shows right away.
        findViewById<StickerView>(R.id.story_act_main_sticker_view).setShowIcons(stickerTools)
        findViewById<StickerView>(R.id.story_act_main_sticker_view).setShowBorder(stickerTools)
        findViewById<StickerView>(R.id.story_act_main_sticker_view).postInvalidate()
    }

    //TEXT
    fun addTextSticker(textSticker: TextSticker) {
        // The new sticker becomes the current text sticker, which onStickerTouchDown later
        // compares by keyManager.
        mCurrentTextSticker = textSticker
        findViewById<StickerView>(R.id.story_act_main_sticker_view).addSticker(textSticker)

        setShowStickerTools(true)
    }

    fun updateTextSticker(textSticker: TextSticker?) {
        // The edited sticker takes the place of the one StickerView is handling, instead of being
        // added as a new sticker.
        findViewById<StickerView>(R.id.story_act_main_sticker_view).replace(textSticker)
    }

    val currentTextSticker: TextSticker?
        get() = mCurrentTextSticker
    //TEXT- END

    private fun getURLForResource(resourceId: Int): String {
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(resources.getResourcePackageName(resourceId))
            .appendPath(resources.getResourceTypeName(resourceId))
            .appendPath(resources.getResourceEntryName(resourceId))
            .build()
            .toString()
    }

    private fun sequentialFileImage(path: String, onFailed: () -> Unit = {}, onSuccess: ((bitmap: Bitmap) -> Unit)) {
        // onSuccess runs only when a bitmap arrives, and onFailed when the load fails.
        // onLoadCleared keeps no reference.
        Glide.with(this).asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onSuccess(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    onFailed()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Frame URLs and frame bitmaps are index-aligned, and each bitmap slot stays null until its
     * load completes.
     */
    private var mListStringFrame = ArrayList<String>()
    private var mArrayBitmapFrame = ArrayList<Bitmap?>()

    /**
     * Photo-mask URLs are index-aligned with StoryLayerPhotoData entries whose bmLayer starts
     * null.
     */
    private var mListStringLayerPhoto = ArrayList<String>()
    private var mArrayBitmapLayerPhoto = ArrayList<StoryLayerPhotoData>()

    /**
     * Icons that StoryView draws. Each must be loaded before checkSetDataStory lets the story be
     * built.
     */
    private var mBmAdd: Bitmap? = null
    private var mBmFilter: Bitmap? = null
    private var mBmChangePhoto: Bitmap? = null

    //FONT
    private var mListUrlFont = ArrayList<String>()
    /**
     * Font URLs, font names and download flags are index-aligned, and only fonts missing from the
     * font folder are added.
     */
    private var mListNameFont = ArrayList<String>()
    private var mArrayFontDownload = ArrayList<Boolean>()

    private fun checkSetDataStory() {
        // Works as a gate that every load callback calls. It returns while any icon, frame, photo
        // mask or font is still missing, so only the last completion passes. Empty lists pass at
        // once, and a failed frame or photo load leaves its slot null, so the loading overlay
        // stays up.
        if (mBmAdd == null) return
        if (mBmFilter == null) return
        if (mBmChangePhoto == null) return
        for (i in 0 until mListStringFrame.size) {
            if (mArrayBitmapFrame[i] == null) return
        }

        for (i in 0 until mArrayBitmapLayerPhoto.size) {
            if (mArrayBitmapLayerPhoto[i].bmLayer == null) return
        }

        for (i in mArrayFontDownload.indices) {
            if (!mArrayFontDownload[i]) return
        }

        findViewById<StoryView>(R.id.story_act_main_story_view).setMainActivity(this)
        // StoryView receives the computed view size, the three icons and the frame and photo-layer
        // lists that the load callbacks filled.
        findViewById<StoryView>(R.id.story_act_main_story_view).setData(
            mWidthView.toInt(),
            mHeightView.toInt(),
            mBmAdd!!,
            mBmFilter!!,
            mBmChangePhoto!!,
            mArrayBitmapFrame,
            mArrayBitmapLayerPhoto
        )
        // Touching the story view collapses every bottom tab.
        findViewById<StoryView>(R.id.story_act_main_story_view).setStoryViewTouch(
            findViewById<StoryView>(R.id.story_act_main_story_view)
        ) {
            goneAllTabBottom()
        }

        val actMain = this
        // Text placement reads the StickerView's width and height, and both it and the overlay
        // fade run 300 ms after setData.
        findViewById<StoryView>(R.id.story_act_main_story_view).postDelayed({
            actMain.setCustomTextDefault()
            actMain.hideLoading()
        }, 300)
    }

    private fun hideLoading() {
        // The fade leaves the overlay at alpha 0, which is why loadPhotoChoose sets alpha back to
        // 1 before showing it again. The filter panel is hidden along with it.
        findViewById<View>(R.id.story_act_main_layout_loading).animate().alpha(0F).setDuration(500).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                findViewById<View>(R.id.story_act_main_layout_loading).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.story_act_main_layout_filter).visibility = View.GONE
            }
        })
    }

    private fun setCustomTextDefault() {
        // k maps template coordinates to view pixels using the first frame's width, so at least
        // one frame layer must have loaded. For example, a 1080 px frame in a 1035 px view gives k
        // of about 0.958, and point (100, 200) maps to about (95.8, 191.7).
        val k = mWidthView.toInt() * 1F / mArrayBitmapFrame[0]!!.width

        for (i in 0 until mListLayer!!.size) {
            if (mListLayer!![i].type == "text") {
                val layer = mListLayer!![i]

                Log.e("TAG", "setCustomTextDefault mLayerObject.textContent = ${layer.textContent}")
                Log.e("TAG", "setCustomTextDefault mLayerObject.textLine = ${layer.textLine}")
                Log.e("TAG", "setCustomTextDefault mLayerObject.textSize = ${layer.textSize}")
                Log.e("TAG", "setCustomTextDefault mLayerObject.textFont = ${layer.textFont}")
                Log.e("TAG", "setCustomTextDefault mLayerObject.textColor = ${layer.textColor}")
                Log.e("TAG", "setCustomTextDefault mLayerObject.textAlign = ${layer.textAlign}")

                // The template stores line breaks as a literal backslash followed by n, and they
                // are turned into real newlines here.
                val textVao = layer.textContent!!.replace("\\n", "\n")
                // Alignment is centered unless textAlign is "left" (NORMAL) or "right" (OPPOSITE),
                // compared case-insensitively. Any other value, or null, stays centered.
                var textAlign = Layout.Alignment.ALIGN_CENTER
                try {
                    if (layer.textAlign.equals("left", true)) {
                        textAlign = Layout.Alignment.ALIGN_NORMAL
                    } else if (layer.textAlign.equals("right", true)) {
                        textAlign = Layout.Alignment.ALIGN_OPPOSITE
                    }
                } catch (e: Exception) {
                }

                // The sticker is styled from the layer's text, line count, size, font, color and
                // alignment, and the font is looked up in the same hidden folder that onCreate
                // creates.
                val customTextCustomData = managerTextEditor.getDefaultCustomTextSticker(
                    textVao,
                    layer.textLine,
                    textAlign,
                    layer.textSize,
                    ".G3_STORY_FONT",
                    layer.textFont,
                    layer.textColor
                )

                val sticker = customTextCustomData.sticker

                val xStart = layer.point!!.startPoint!!.x * k
                val yStart = layer.point!!.startPoint!!.y * k

                val xEnd = layer.point!!.endPoint!!.x * k
                val yEnd = layer.point!!.endPoint!!.y * k

                val width = xEnd - xStart
                val height = yEnd - yStart

                // Taking the larger ratio makes the text cover the box in both directions. For
                // example, a 300x100 box and a 200x80 sticker give 1.5 and 1.25, so the scale is
                // 1.5.
                val hRescale = width / sticker.width
                val vRescale = height / sticker.height

                val scaleText = hRescale.coerceAtLeast(vRescale)

                // After the offset formula, left-aligned text shifts 10 px right and right-aligned
                // text 10 px left.
                var plusXCustom = 0
                if (textAlign == Layout.Alignment.ALIGN_NORMAL) {
                    plusXCustom = 10
                } else if (textAlign == Layout.Alignment.ALIGN_OPPOSITE) {
                    plusXCustom = -10
                }

                // The offsets move the sticker from the StickerView's center to the box center.
                // For example, a 1035 px wide view has an integer half-width of 517, so a centered
                // box with center x 400 gets an x offset of -117.
                findViewById<StickerView>(R.id.story_act_main_sticker_view).addCustomTextSticker(
                    sticker, scaleText, layer.rotate,
                    -1 * ((findViewById<StickerView>(R.id.story_act_main_sticker_view).width / 2) - (xStart + width / 2) - 0 - plusXCustom), -1 * ((findViewById<StickerView>(R.id.story_act_main_sticker_view).height / 2) - (yStart + height / 2) - 0)
                )

                // The style is cached so the editor can reopen the sticker. After the loop,
                // mCurrentSticker holds the last text layer placed.
                managerTextEditor.cacheTextData(MTManagerTextEditor2.TextStyles(customTextCustomData.textData, sticker))

                managerTextEditor.mCurrentSticker = sticker
            }
        }
    }

    /**
     * Slot index set by choosePhoto and used when the picker result arrives.
     */
    private var mPositionPhoto = 0
    private fun loadPhotoChoose(pathPhoto: String, positionInArray: Int) {
        // The overlay is shown at full alpha and is hidden again on both success and failure of
        // the load.
        findViewById<View>(R.id.story_act_main_layout_loading).alpha = 1F
        findViewById<View>(R.id.story_act_main_layout_loading).visibility = View.VISIBLE

        sequentialFileImage(pathPhoto, { hideLoading() }) { bmPhoto ->
            hideLoading()

            findViewById<StoryView>(R.id.story_act_main_story_view).setPhotoWithPosition(bmPhoto, positionInArray)
        }
    }

    private fun goneAllTabBottom() {
        // Acts as the shared reset for the whole screen. It turns off all three tab highlights,
        // hides the sticker tools, the sticker library, the text dialog and the editor tools, and
        // hides the sticker handles.
        resetTabSticker()
        resetTabText()
        resetTabMedia()

        findViewById<LinearLayout>(R.id.story_layout_tool_sticker_root_view).visibility = View.GONE
        findViewById<View>(R.id.story_act_main_layout_lib_sticker).visibility = View.GONE
        managerTextEditor.hideAddTextDialog()
        managerTextEditor.hideEditorTools()
        setShowStickerTools(false)
    }

    /**
     * Each tab has a reset and a select method that swap the icon and text color as a pair.
     * goneAllTabBottom resets all three, and the callers select one.
     */
    private fun resetTabMedia() {
        findViewById<ImageView>(R.id.story_act_main_img_media).setImageResource(R.drawable.ic_add_image_reskin)
        findViewById<TextView>(R.id.story_act_main_tv_media).setTextColor(resources.getColor(R.color.story_c_85919B))
    }

    private fun selectTabMedia() {
        findViewById<ImageView>(R.id.story_act_main_img_media).setImageResource(R.drawable.ic_add_image_reskin_se)
        findViewById<TextView>(R.id.story_act_main_tv_media).setTextColor(resources.getColor(R.color.story_c_512967))
    }

    private fun resetTabSticker() {
        findViewById<ImageView>(R.id.story_act_main_img_sticker).setImageResource(R.drawable.ic_sticker_reskin)
        findViewById<TextView>(R.id.story_act_main_tv_sticker).setTextColor(resources.getColor(R.color.story_c_85919B))
    }

    private fun selectTabSticker() {
        findViewById<ImageView>(R.id.story_act_main_img_sticker).setImageResource(R.drawable.ic_sticker_reskin_se)
        findViewById<TextView>(R.id.story_act_main_tv_sticker).setTextColor(resources.getColor(R.color.story_c_512967))
    }

    private fun resetTabText() {
        findViewById<ImageView>(R.id.story_act_main_img_text).setImageResource(R.drawable.ic_text_reskin)
        findViewById<TextView>(R.id.story_act_main_tv_text).setTextColor(resources.getColor(R.color.story_c_85919B))
    }

    private fun selectTabText() {
        findViewById<ImageView>(R.id.story_act_main_img_text).setImageResource(R.drawable.ic_text_reskin_se)
        findViewById<TextView>(R.id.story_act_main_tv_text).setTextColor(resources.getColor(R.color.story_c_512967))
    }

    fun choosePhoto(pos: Int) {
        // Records the slot and switches the mode, so the picker result replaces that photo instead
        // of adding a sticker.
        mPositionPhoto = pos

        mModePickImage = StoryConstant.MODE_CHANGE_PHOTO
        pickImage()
    }

    private fun pickImage() {
        val intent = Intent(this, PickImageExtendsActivity::class.java)
        // The picker is limited to exactly one image, since the minimum and maximum are both 1.
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 1)
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1)
        intent.putExtra("KEY_ACTION", 1)
        startActivityForResult(intent, KEY_REQUEST_CODE_PICK_IMAGE)
    }

    var filterNewUtils: FilterNewUtilsStory? = null

    private fun createFilterNewUtils() {
        findViewById<RelativeLayout>(R.id.story_act_main_layout_filter).setOnClickListener { }

        // The first callback unlocks a filter after a rewarded video. The second shows an
        // interstitial limited by time30s, then writes the bitmap into the slot at positionFilter
        // and closes the panel. The third closes the panel only.
        filterNewUtils = FilterNewUtilsStory(this, {
            InstanceConnectLibWithAds.showVideo {
                filterNewUtils?.setUnLogAds()
            }
        },
            {
                InstanceConnectLibWithAds.showInterstitialWithTime(
                    {
                        findViewById<StoryView>(R.id.story_act_main_story_view).setPhotoWithPosition(it, positionFilter)
                        findViewById<RelativeLayout>(R.id.story_act_main_layout_filter).visibility = View.GONE
                    }, InstanceConnectLibWithAds.time30s
                )
            }, {
                findViewById<RelativeLayout>(R.id.story_act_main_layout_filter).visibility = View.GONE
            })

        filterNewUtils!!.createFilter(
            findViewById(R.id.imgBackPortrait),
            findViewById(R.id.btnSaveFilter),
            findViewById(R.id.rlFilter),
            findViewById(R.id.rcApiFilter),
            findViewById(R.id.seekBarFilter),
            null,
            findViewById(R.id.txtSizeFilter),
            findViewById(R.id.rcApiFolderFilter),
            findViewById(R.id.filterView),
            findViewById(R.id.rlDrawFilter),
            findViewById(R.id.prProgre)
        )
    }

    /**
     * Slot that clickFilter remembers and that the filter save callback reads later.
     */
    var positionFilter = 0
    fun clickFilter(bitmap: Bitmap, pos: Int) {
        // Opens the filter panel on the given bitmap and records which StoryView slot the result
        // will replace.
        findViewById<RelativeLayout>(R.id.story_act_main_layout_filter).visibility = View.VISIBLE

        filterNewUtils!!.setBitmap(bitmap, true)

        positionFilter = pos
    }

    private var mListLayer: List<LayerObject>? = null

    /**
     * Both values stay 1F until onCreate computes the 9:16 size.
     */
    private var mWidthView = 1F
    private var mHeightView = 1F
    override fun permissionSuccess(granted: Boolean) {
        // A denied permission closes the editor. Both template objects must be in the intent
        // extras, or the casts below fail.
        if (!granted) {
            finish()
            return
        }

        createStickerV2()

        val intent = intent.extras!!

        mPhotoObject = intent["STORY_PHOTO_OBJECT"] as PhotoObject
        mPositionTemplate = intent.getInt("STORY_PHOTO_OBJECT_INDEX_ITEM")

        mDataPhotoObject = intent["STORY_PHOTO_DATA_OBJECT"] as DataPhotoObject

        initBackDialog()

        // All URL lists are filled before the first load starts, because Glide can deliver cached
        // images synchronously. Each gate check therefore sees the final list sizes.
        mListLayer = mDataPhotoObject!!.listLayer

        checkTypeViewSave()

        for (i in 0 until mListLayer!!.size) {
            val layer = mListLayer!![i]

            // A photo layer adds a placeholder with a null bitmap and its corner points,
            // index-aligned with its URL.
            if (layer.type == "photo") {
                mArrayBitmapLayerPhoto.add(
                    StoryLayerPhotoData(
                        null,
                        Point(layer.point!!.startPoint!!.x, layer.point!!.startPoint!!.y),
                        Point(layer.point!!.endPoint!!.x, layer.point!!.endPoint!!.y)
                    )
                )

                val link = genLink(
                    mDataPhotoObject!!.category!!,
                    mDataPhotoObject!!.folderName!!,
                    layer.imageMask!!
                )

                mListStringLayerPhoto.add(link)
            }

            // A frame layer adds its URL and a null bitmap slot at the same index.
            if (layer.type == "frame") {
                val link = genLink(
                    mDataPhotoObject!!.category!!,
                    mDataPhotoObject!!.folderName!!,
                    layer.imageMask!!
                )

                mListStringFrame.add(link)
                mArrayBitmapFrame.add(null)
            }

            if (layer.type == "text") {
                // Fonts already in the folder are not tracked, so only missing ones hold up the
                // gate.
                if (!layer.textFont.isNullOrEmpty()) {
                    val path = Environment.getExternalStorageDirectory().toString() + File.separator + ".G3_STORY_FONT" + File.separator + layer.textFont!!

                    val fileFont = File(path)

                    if (!fileFont.exists()) {
                        val link = genLinkFont(layer.textFont!!)

                        mListUrlFont.add(link)
                        mListNameFont.add(layer.textFont!!)
                        mArrayFontDownload.add(false)
                    }
                }
            }
        }

        // The three icons load from resource URIs, and each completion runs the gate.
        sequentialFileImage(getURLForResource(R.drawable.ic_add_story_reskin_1)) {
            mBmAdd = it
            checkSetDataStory()
        }

        sequentialFileImage(getURLForResource(R.drawable.story_ic_filter)) {
            mBmFilter = it
            checkSetDataStory()
        }
        sequentialFileImage(getURLForResource(R.drawable.story_ic_change_image)) {
            mBmChangePhoto = it
            checkSetDataStory()
        }

        for (i in 0 until mListStringFrame.size) {
            val actThis = this

            val path = mListStringFrame[i]

            // The captured index lets each callback fill its own slot, whatever order the
            // completions arrive in.
            sequentialFileImage(path) {
                mArrayBitmapFrame[i] = it
                actThis.checkSetDataStory()
            }
        }

        for (i in 0 until mListStringLayerPhoto.size) {
            val actThis = this
            val path = mListStringLayerPhoto[i]

            sequentialFileImage(path) {
                mArrayBitmapLayerPhoto[i].bmLayer = it
                actThis.checkSetDataStory()
            }
        }

        for (i in 0 until mListUrlFont.size) {
            val actThis = this
            // A successful download marks its flag and runs the gate. Any failure shows a message
            // and closes the editor.
            StoryDownloadFont(
                TemplateStoryCacheData.templateStoryObject.linkStart!!,
                mListUrlFont[i],
                mListNameFont[i],
                {
                    mArrayFontDownload[i] = true
                    actThis.checkSetDataStory()
                },
                {
                    T.show(R.string.story_txt_load_font_error)

                    actThis.finish()
                }
            ).loadFont()
        }

        goneAllTabBottom()
    }

    private fun initBackDialog() {
        // Save in the dialog goes through checkAndSave with a null view, so the type gating
        // applies without the press animation, and discard finishes the activity.
        mBackDialog = StoryBackEditorDialog(this, mDataPhotoObject)

        mBackDialog!!.notifyClickListener(object : StoryBackEditorDialog.NotifyListener {
            override fun dialogClick(isClickSave: Boolean) {
                if (isClickSave) {
                    checkAndSave(null)
                } else {
                    finish()
                }
            }

            override fun onViewAds(adView: View) {
                try {
                    // The ad view is returned to this screen's container. IllegalStateException,
                    // thrown when the view still has a parent, is ignored.
                    findViewById<LinearLayout>(R.id.story_act_main_layout_ads).addView(adView)
                } catch (e: IllegalStateException) {
                }
            }
        })
    }

    private fun checkTypeViewSave() {
        // Type 0 hides the badge, 1 shows the video icon, and 2 the VIP icon. Any other type shows
        // the badge with its icon unchanged.
        val type = mDataPhotoObject?.type
        if (type != null) {
            if (type == 0) {
                val parentView: RelativeLayout? = findViewById(R.id.story_save_view_type)
                parentView?.visibility = View.GONE
            } else {
                val parentView: RelativeLayout? = findViewById(R.id.story_save_view_type)
                parentView?.visibility = View.VISIBLE

                if (2 == type) {
                    val img: ImageView? = findViewById(R.id.story_main_ic_save_type)
                    img?.setImageResource(R.drawable.story_ic_vip_tiny)
                }
                if (1 == type) {
                    val img: ImageView? = findViewById(R.id.story_main_ic_save_type)
                    img?.setImageResource(R.drawable.story_ic_watchvideo_type)
                }
            }
        }
    }

    /**
     * A false flag closes the editor, and true opens the app's settings page through the
     * permission helper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: StoryPermissionSetting) {
        if (!event.boolean) {
            finish()
            return
        }

        if (mPermissionApp != null) {
            mPermissionApp!!.gotoDetailSettings(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Results are forwarded to the helper, which reports back through permissionSuccess.
        if (mPermissionApp != null) mPermissionApp!!.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Starts as MODE_MEDIA. choosePhoto switches it to MODE_CHANGE_PHOTO and the media button
     * switches it back.
     */
    private var mModePickImage = StoryConstant.MODE_MEDIA

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The status string from "KEY_STATUS_RESULT" goes into the text input, and a missing
        // result or an exception shows an error message.
        if (requestCode == 1818) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        val st = data.extras?.getString("KEY_STATUS_RESULT").toString()

                        mInputText.setStatusText(st)
                    } catch (e: Exception) {
                        T.show(R.string.story_txt_load_status_error)
                    }
                } else {
                    T.show(R.string.story_txt_load_status_error)
                }
            }
        } else if (requestCode == KEY_REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A successful pick must carry "KEY_PATH_IMAGE_RESULT"; a missing path throws at
                // the !!.
                val pathPhoto = data.extras!!.getString("KEY_PATH_IMAGE_RESULT")

                // MODE_CHANGE_PHOTO replaces the photo slot chosen in choosePhoto. Any other mode,
                // including the default MODE_MEDIA, adds the image as a full-opacity media sticker.
                if (mModePickImage == StoryConstant.MODE_CHANGE_PHOTO) {
                    loadPhotoChoose(pathPhoto!!, mPositionPhoto)
                } else {
                    sequentialFileImage(pathPhoto!!) {
                        loadSticker(it, 255, true)
                    }
                }
            }
        } else if (requestCode == 1004) {
            // A successful return from the premium screen saves the story straight away.
            if (resultCode == RESULT_OK) {
                saveImageStory()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreate and onStart.
        EventBus.getDefault().unregister(this)
    }

    /**
     * After a purchase both template objects become type 0, so the next checkAndSave saves
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccessVip(event: StorySuccessEvent) {
        mPhotoObject?.type = 0
        mDataPhotoObject?.type = 0
    }
}
