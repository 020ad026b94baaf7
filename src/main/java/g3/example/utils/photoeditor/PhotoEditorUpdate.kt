/*
 * Drives the tool bar of a photo editor: a row of top-level tabs above a horizontal RecyclerView
 * that lists the tools of the chosen tab. createView records the editor type and binds an adapter
 * to the listItemPhoto list. listenerPhoto stores the tab views and wires their clicks; both calls
 * must come before setTab or setTabEdit, which reach those views through !!. Each tab switch
 * rebuilds listItemPhoto with one of the addTab* builders, resets and refreshes the adapter, then
 * restyles the tab views through ViewUtils. Tool taps and clickItem calls go through checkKey,
 * which maps a key string to one PhotoEditorListener callback; the file also launches an image
 * picker and loads bitmaps with Glide.
 */
package g3.example.utils.photoeditor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dorrilia.activity.PickImageExtendsActivity

import g3.example.R
import g3.example.enums.TypePhotoEditor
import g3.example.utils.adapter.TabPhotoEditorAdapter
import g3.example.utils.entities.PhotoTabItem

import java.util.ArrayList

/**
 * context is used for string lookups, for the LinearLayoutManager and for every ViewUtils styling
 * call. Every view reference below starts null and is filled only by listenerPhoto or createView.
 */
class PhotoEditorUpdate(private val context: Context) {
    /**
     * setTab has branches for the first four values only; TAB_ADJUSTMENT falls into its else
     * branch and changes nothing. That value is set only by the btnAdjustment click handler.
     */
    enum class TabPhoto {
        TAB_CREATE, TAB_EDIT, TAB_ADD, TAB_FILTER, TAB_ADJUSTMENT
    }

    /**
     * The adjustment views are stored by listenerPhoto, but only the click handlers style them;
     * setTab and setTabEdit leave them untouched.
     */
    private var imgAdjustmentPhoto: ImageView? = null
    private var txtAdjustment: TextView? = null
    private var btnAdjustment: View? = null
    private var llAdjustmentBgPhoto: View? = null
    private var rlTabDetail: View? = null
    /**
     * Written only inside checkKey, and only for some keys, before the matching callback runs.
     * Nothing in this class clears it, so it keeps the last such key even after a tab switch.
     */
    var stateItem: String = ""
        private set
    /**
     * Starts as TAB_EDIT even though no list has been built yet. notifyItem and
     * notifyItemPositionS act only while it equals TAB_ADD.
     */
    private var tabSelect = TabPhoto.TAB_EDIT
    private var adapter: TabPhotoEditorAdapter? = null
    private var rcTabItem: RecyclerView? = null
    /**
     * Updated to the adapter position of the tapped tool by the click lambda in initAdapter;
     * clickItem does not change it.
     */
    private var positionItem = -1
    private var btnEditor: View? = null
    private var btnAdd: View? = null
    private var btnFilter: View? = null
    private var btnCreate: View? = null
    private var txtEditorPhoto: TextView? = null
    private var txtAddPhoto: TextView? = null
    private var txtFilterPhoto: TextView? = null
    private var txtCreatePhoto: TextView? = null
    private var txtImgPhoto: ImageView? = null
    private var imgEditorPhoto: ImageView? = null
    private var imgAddPhoto: ImageView? = null
    private var imgFilterPhoto: ImageView? = null
    private var llEditorBgPhoto: View? = null
    private var llAddBgPhoto: View? = null
    private var llFilterBgPhoto: View? = null
    private var llCreativeBgPhoto: View? = null
    /**
     * The same instance is passed to the adapter when it is built. It is a val, so the builders
     * never replace it; they clear it and refill it in place, then call notifyDataSetChanged.
     */
    private val listItemPhoto: ArrayList<PhotoTabItem> = ArrayList()
    /**
     * Stays PHOTO_EDITOR until createView runs. It decides which optional tools addTabEdit and
     * addTabFilter add, and what checkType tells the adapter.
     */
    private var typePhotoNeedEdit = TypePhotoEditor.PHOTO_EDITOR
    /**
     * Every callback goes through a null check, so with no listener set, taps still rebuild and
     * restyle the UI but notify no one.
     */
    private var photoEditorListener: PhotoEditorListener? = null

    /**
     * The order matters here. The type is stored first so later builders see it, and initAdapter
     * must run before checkType because checkType reaches the adapter through a safe call that
     * would do nothing if the adapter were missing. The list stays empty until a tab is chosen.
     */
    fun createView(rcTabItem: RecyclerView, viewAds: View, typePhotoNeedEdit: TypePhotoEditor) {
        this.typePhotoNeedEdit = typePhotoNeedEdit
        initAdapter(rcTabItem)
        this.rcTabItem = rcTabItem
        checkType(typePhotoNeedEdit)
        listener(viewAds, rcTabItem)
    }

    /**
     * A null bitmap returns early. Any non-null bitmap passes true, and this method never passes
     * false.
     */
    fun checkBitmapFrame(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        adapter?.checkBitmapFrame(true)
    }

    /**
     * Passes true for PHOTO_FRAME and PHOTO_CREATIVE_FRAME and false for every other type,
     * including PHOTO_COLLAGE and PHOTO_EDITOR.
     */
    private fun checkType(typePhotoNeedEdit: TypePhotoEditor) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            adapter?.checkTypePhoto(true)
        } else {
            adapter?.checkTypePhoto(false)
        }
    }

    /**
     * Wires only the ad view. A tap on it forwards to adsClick when a listener is set.
     */
    private fun listener(viewAds: View, rcTabItem: RecyclerView) {
        viewAds.setOnClickListener { _: View? -> photoEditorListener?.adsClick() }
    }

    /**
     * Switches tabs from code rather than from a tap. listenerPhoto must have run first, or the !!
     * on the stored views throws. Unlike the click handlers, this method does not show
     * rlTabDetail, scroll the list, call an onTab* callback or restyle the adjustment tab. It also
     * passes the _se drawables for the chosen tab and ic_edit_photo_un for the unselected edit
     * tab.
     */
    fun setTab(tab: TabPhoto) {
        when (tab) {
            // The builder runs before tabSelect changes, so the list already holds the Add tools
            // when the new tab state is recorded.
            TabPhoto.TAB_ADD -> {
                addTabAdd()
                tabSelect = TabPhoto.TAB_ADD
                ViewUtils.unSelectTab(
                    llEditorBgPhoto!!,
                    context,
                    txtEditorPhoto!!,
                    imgEditorPhoto!!,
                    R.drawable.ic_edit_photo_un
                )
                ViewUtils.selectTab(
                    llAddBgPhoto!!,
                    context,
                    txtAddPhoto!!,
                    imgAddPhoto!!,
                    R.drawable.ic_brush_photo_se
                )
                ViewUtils.unSelectTab(
                    llFilterBgPhoto!!,
                    context,
                    txtFilterPhoto!!,
                    imgFilterPhoto!!,
                    R.drawable.ic_filter_photo_editor
                )
                ViewUtils.unSelectTab(
                    llCreativeBgPhoto!!,
                    context,
                    txtCreatePhoto!!,
                    txtImgPhoto!!,
                    R.drawable.ic_creative_photo
                )
                // Throughout this file, the first button passed to unSelectBackgroundTab is the
                // tab being selected, and the other three follow in varying order.
                ViewUtils.unSelectBackgroundTab(
                    btnAdd!!,
                    btnFilter!!,
                    btnCreate!!,
                    btnEditor!!,
                    context
                )
            }

            TabPhoto.TAB_EDIT -> {
                addTabEdit()
                tabSelect = TabPhoto.TAB_EDIT
                ViewUtils.selectTab(
                    llEditorBgPhoto!!,
                    context,
                    txtEditorPhoto!!,
                    imgEditorPhoto!!,
                    R.drawable.ic_edit_photo
                )
                ViewUtils.unSelectTab(
                    llAddBgPhoto!!,
                    context,
                    txtAddPhoto!!,
                    imgAddPhoto!!,
                    R.drawable.ic_brush_photo
                )
                ViewUtils.unSelectTab(
                    llFilterBgPhoto!!,
                    context,
                    txtFilterPhoto!!,
                    imgFilterPhoto!!,
                    R.drawable.ic_filter_photo_editor
                )
                ViewUtils.unSelectTab(
                    llCreativeBgPhoto!!,
                    context,
                    txtCreatePhoto!!,
                    txtImgPhoto!!,
                    R.drawable.ic_creative_photo
                )
                ViewUtils.unSelectBackgroundTab(
                    btnEditor!!,
                    btnAdd!!,
                    btnFilter!!,
                    btnCreate!!,
                    context
                )
            }

            TabPhoto.TAB_FILTER -> {
                addTabFilter()
                tabSelect = TabPhoto.TAB_FILTER
                ViewUtils.unSelectTab(
                    llEditorBgPhoto!!,
                    context,
                    txtEditorPhoto!!,
                    imgEditorPhoto!!,
                    R.drawable.ic_edit_photo_un
                )
                ViewUtils.unSelectTab(
                    llAddBgPhoto!!,
                    context,
                    txtAddPhoto!!,
                    imgAddPhoto!!,
                    R.drawable.ic_brush_photo
                )
                ViewUtils.selectTab(
                    llFilterBgPhoto!!,
                    context,
                    txtFilterPhoto!!,
                    imgFilterPhoto!!,
                    R.drawable.ic_filter_photo_editor_se
                )
                ViewUtils.unSelectTab(
                    llCreativeBgPhoto!!,
                    context,
                    txtCreatePhoto!!,
                    txtImgPhoto!!,
                    R.drawable.ic_creative_photo
                )
                ViewUtils.unSelectBackgroundTab(
                    btnFilter!!,
                    btnCreate!!,
                    btnEditor!!,
                    btnAdd!!,
                    context
                )
            }

            TabPhoto.TAB_CREATE -> {
                addTabCreative()
                tabSelect = TabPhoto.TAB_CREATE
                ViewUtils.unSelectTab(
                    llEditorBgPhoto!!,
                    context,
                    txtEditorPhoto!!,
                    imgEditorPhoto!!,
                    R.drawable.ic_edit_photo_un
                )
                ViewUtils.unSelectTab(
                    llAddBgPhoto!!,
                    context,
                    txtAddPhoto!!,
                    imgAddPhoto!!,
                    R.drawable.ic_brush_photo
                )
                ViewUtils.unSelectTab(
                    llFilterBgPhoto!!,
                    context,
                    txtFilterPhoto!!,
                    imgFilterPhoto!!,
                    R.drawable.ic_filter_photo_editor
                )
                ViewUtils.selectTab(
                    llCreativeBgPhoto!!,
                    context,
                    txtCreatePhoto!!,
                    txtImgPhoto!!,
                    R.drawable.ic_creative_photo_se
                )
                ViewUtils.unSelectBackgroundTab(
                    btnCreate!!,
                    btnEditor!!,
                    btnAdd!!,
                    btnFilter!!,
                    context
                )
            }

            else -> {
                // ignore
            }
        }
    }

    /**
     * Has the same effect as setTab(TabPhoto.TAB_EDIT), including its need for listenerPhoto to
     * have run first.
     */
    fun setTabEdit() {
        addTabEdit()
        tabSelect = TabPhoto.TAB_EDIT
        ViewUtils.selectTab(
            llEditorBgPhoto!!,
            context,
            txtEditorPhoto!!,
            imgEditorPhoto!!,
            R.drawable.ic_edit_photo
        )
        ViewUtils.unSelectTab(
            llAddBgPhoto!!,
            context,
            txtAddPhoto!!,
            imgAddPhoto!!,
            R.drawable.ic_brush_photo
        )
        ViewUtils.unSelectTab(
            llFilterBgPhoto!!,
            context,
            txtFilterPhoto!!,
            imgFilterPhoto!!,
            R.drawable.ic_filter_photo_editor
        )
        ViewUtils.unSelectTab(
            llCreativeBgPhoto!!,
            context,
            txtCreatePhoto!!,
            txtImgPhoto!!,
            R.drawable.ic_creative_photo
        )
        ViewUtils.unSelectBackgroundTab(
            btnEditor!!,
            btnAdd!!,
            btnFilter!!,
            btnCreate!!,
            context
        )
    }

    /**
     * Delegates to the adapter. The !! throws if createView has not run yet.
     */
    fun updateColorItem() {
        adapter!!.setDefaultPosition()
    }

    /**
     * Keeps the views for later use by setTab and wires a click handler on each tab. rlTabDetail
     * is not stored in a field; only these lambdas capture it. Each of the four list tabs rebuilds
     * its tools, shows rlTabDetail, records tabSelect, scrolls to position 0, fires its onTab*
     * callback and restyles all five tabs. The adjustment tab instead empties the list and hides
     * the detail row.
     */
    fun listenerPhoto(
        btnEditor: View,
        btnAdd: View,
        btnFilter: View,
        btnCreate: View,
        btnAdjustment: View,
        txtEditorPhoto: TextView,
        txtAddPhoto: TextView,
        txtFilterPhoto: TextView,
        txtCreatePhoto: TextView,
        txtAdjustment: TextView,
        imgEditorPhoto: ImageView,
        imgAddPhoto: ImageView,
        imgFilterPhoto: ImageView,
        txtImgPhoto: ImageView,
        imgAdjustmentPhoto: ImageView,
        llEditorBgPhoto: View,
        llAddBgPhoto: View,
        llFilterBgPhoto: View,
        llCreativeBgPhoto: View,
        llAdjustmentBgPhoto: View,
        rlTabDetail: View
    ) {
        this.btnEditor = btnEditor
        this.btnAdd = btnAdd
        this.btnFilter = btnFilter
        this.btnCreate = btnCreate
        this.btnAdjustment = btnAdjustment
        this.txtEditorPhoto = txtEditorPhoto
        this.txtAdjustment = txtAdjustment
        this.txtAddPhoto = txtAddPhoto
        this.txtFilterPhoto = txtFilterPhoto
        this.txtCreatePhoto = txtCreatePhoto
        this.imgEditorPhoto = imgEditorPhoto
        this.imgAddPhoto = imgAddPhoto
        this.imgFilterPhoto = imgFilterPhoto
        this.imgAdjustmentPhoto = imgAdjustmentPhoto
        this.txtImgPhoto = txtImgPhoto
        this.llEditorBgPhoto = llEditorBgPhoto
        this.llAddBgPhoto = llAddBgPhoto
        this.llFilterBgPhoto = llFilterBgPhoto
        this.llCreativeBgPhoto = llCreativeBgPhoto
        this.llAdjustmentBgPhoto = llAdjustmentBgPhoto
        // In this handler, tabSelect is set before onTabEdit fires, so a notify call made from
        // that callback already sees TAB_EDIT.
        btnEditor.setOnClickListener {
            addTabEdit()
            rlTabDetail.visibility = View.VISIBLE
            tabSelect = TabPhoto.TAB_EDIT
            // rcTabItem stays null until createView runs, so a tap before then skips the scroll.
            // The rebuild in addTabEdit would still throw on adapter!!.
            if (rcTabItem != null) {
                rcTabItem!!.scrollToPosition(0)
            }
            if (photoEditorListener != null) {
                photoEditorListener!!.onTabEdit()
            }
            ViewUtils.selectTab(
                llEditorBgPhoto,
                context,
                txtEditorPhoto,
                imgEditorPhoto,
                R.drawable.ic_edit_photo
            )
            ViewUtils.unSelectTab(
                llAddBgPhoto,
                context,
                txtAddPhoto,
                imgAddPhoto,
                R.drawable.ic_brush_photo
            )
            ViewUtils.unSelectTab(
                llAdjustmentBgPhoto,
                context,
                txtAdjustment,
                imgAdjustmentPhoto,
                R.drawable.ic_adjustment
            )
            ViewUtils.unSelectTab(
                llFilterBgPhoto,
                context,
                txtFilterPhoto,
                imgFilterPhoto,
                R.drawable.ic_filter_photo_editor
            )
            ViewUtils.unSelectTab(
                llCreativeBgPhoto,
                context,
                txtCreatePhoto,
                txtImgPhoto,
                R.drawable.ic_creative_photo
            )
            ViewUtils.unSelectBackgroundTab(
                btnEditor,
                btnAdd,
                btnFilter,
                btnCreate,
                context
            )
        }
        // As with Edit, tabSelect becomes TAB_ADD before onTabAdd fires, so notifyItem and
        // notifyItemPositionS work when called from that callback.
        btnAdd.setOnClickListener {
            addTabAdd()
            tabSelect = TabPhoto.TAB_ADD
            rlTabDetail.visibility = View.VISIBLE
            if (rcTabItem != null) {
                rcTabItem!!.scrollToPosition(0)
            }
            if (photoEditorListener != null) {
                photoEditorListener!!.onTabAdd()
            }
            ViewUtils.unSelectTab(llEditorBgPhoto, context, txtEditorPhoto, imgEditorPhoto, R.drawable.ic_edit_photo)
            ViewUtils.selectTab(llAddBgPhoto, context, txtAddPhoto, imgAddPhoto, R.drawable.ic_brush_photo)
            ViewUtils.unSelectTab(llAdjustmentBgPhoto, context, txtAdjustment, imgAdjustmentPhoto, R.drawable.ic_adjustment)
            ViewUtils.unSelectTab(
                llFilterBgPhoto,
                context,
                txtFilterPhoto,
                imgFilterPhoto,
                R.drawable.ic_filter_photo_editor
            )
            ViewUtils.unSelectTab(
                llCreativeBgPhoto,
                context,
                txtCreatePhoto,
                txtImgPhoto,
                R.drawable.ic_creative_photo
            )
            ViewUtils.unSelectBackgroundTab(
                btnAdd,
                btnEditor,
                btnFilter,
                btnCreate,
                context
            )
        }
        // Here onTabFilter fires before tabSelect is updated. A notify call made from that
        // callback therefore still sees the previous tab; for example, notifyItemPositionS acts
        // only if that previous tab was Add.
        btnFilter.setOnClickListener {
            addTabFilter()
            if (photoEditorListener != null) {
                photoEditorListener!!.onTabFilter()
            }
            rlTabDetail.visibility = View.VISIBLE
            if (rcTabItem != null) {
                rcTabItem!!.scrollToPosition(0)
            }
            tabSelect = TabPhoto.TAB_FILTER
            ViewUtils.unSelectTab(
                llEditorBgPhoto,
                context,
                txtEditorPhoto,
                imgEditorPhoto,
                R.drawable.ic_edit_photo
            )
            ViewUtils.unSelectTab(
                llAddBgPhoto,
                context,
                txtAddPhoto,
                imgAddPhoto,
                R.drawable.ic_brush_photo
            )
            ViewUtils.unSelectTab(llAdjustmentBgPhoto, context, txtAdjustment, imgAdjustmentPhoto, R.drawable.ic_adjustment)
            ViewUtils.selectTab(
                llFilterBgPhoto,
                context, txtFilterPhoto,
                imgFilterPhoto,
                R.drawable.ic_filter_photo_editor
            )
            ViewUtils.unSelectTab(
                llCreativeBgPhoto,
                context,
                txtCreatePhoto,
                txtImgPhoto,
                R.drawable.ic_creative_photo
            )
            ViewUtils.unSelectBackgroundTab(
                btnFilter,
                btnAdd,
                btnEditor,
                btnCreate,
                context
            )
        }
        // As with Filter, onTabCreate fires before tabSelect becomes TAB_CREATE.
        btnCreate.setOnClickListener {
            addTabCreative()
            if (rcTabItem != null) {
                rcTabItem!!.scrollToPosition(0)
            }
            if (photoEditorListener != null) {
                photoEditorListener!!.onTabCreate()
            }
            rlTabDetail.visibility = View.VISIBLE
            tabSelect = TabPhoto.TAB_CREATE
            ViewUtils.unSelectTab(
                llEditorBgPhoto,
                context,
                txtEditorPhoto,
                imgEditorPhoto,
                R.drawable.ic_edit_photo
            )
            ViewUtils.unSelectTab(llAdjustmentBgPhoto, context, txtAdjustment, imgAdjustmentPhoto, R.drawable.ic_adjustment)
            ViewUtils.unSelectTab(
                llAddBgPhoto,
                context,
                txtAddPhoto,
                imgAddPhoto,
                R.drawable.ic_brush_photo
            )
            ViewUtils.unSelectTab(
                llFilterBgPhoto,
                context,
                txtFilterPhoto,
                imgFilterPhoto,
                R.drawable.ic_filter_photo_editor
            )
            ViewUtils.selectTab(
                llCreativeBgPhoto,
                context,
                txtCreatePhoto,
                txtImgPhoto,
                R.drawable.ic_creative_photo
            )
            ViewUtils.unSelectBackgroundTab(
                btnCreate,
                btnFilter,
                btnAdd,
                btnEditor,
                context
            )
        }
        // Empties the tool list and hides the detail row instead of building a new list. It skips
        // setDefaultPositionItem, the scroll and unSelectBackgroundTab, so the tab backgrounds
        // keep their previous state. adapter!! throws if createView has not run.
        btnAdjustment.setOnClickListener {
            listItemPhoto.clear()
            adapter!!.notifyDataSetChanged()
            rlTabDetail.visibility = View.GONE
            if (photoEditorListener != null) {
                photoEditorListener!!.onTabAdjustment()
            }
            tabSelect = TabPhoto.TAB_ADJUSTMENT
            ViewUtils.unSelectTab(llEditorBgPhoto, context, txtEditorPhoto, imgEditorPhoto, R.drawable.ic_edit_photo)
            ViewUtils.unSelectTab(llAddBgPhoto, context, txtAddPhoto, imgAddPhoto, R.drawable.ic_brush_photo)
            ViewUtils.unSelectTab(
                llFilterBgPhoto, context, txtFilterPhoto, imgFilterPhoto,
                R.drawable.ic_filter_photo_editor
            )
            ViewUtils.unSelectTab(
                llCreativeBgPhoto,
                context,
                txtCreatePhoto,
                txtImgPhoto,
                R.drawable.ic_creative_photo
            )
            ViewUtils.selectTab(llAdjustmentBgPhoto, context, txtAdjustment, imgAdjustmentPhoto, R.drawable.ic_adjustment)
        }
    }

    /**
     * Builds the Edit tools according to typePhotoNeedEdit. Worked counts: PHOTO_EDITOR gives
     * BORDER, CROP_IMAGE, FLIP_V, FLIP_H, ZOOM_IN, ZOOM_OUT, ROTATE and CHANGER_PHOTO, for 8.
     * PHOTO_FRAME gives 10: PHOTO_FRAME, the same first six, ROTATE_LEFT, ROTATE_RIGHT and
     * CHANGER_PHOTO. PHOTO_COLLAGE gives 11, adding PHOTO_BACKGROUND after PHOTO_COLLAGE.
     * PHOTO_CREATIVE_FRAME gives 7, with no zoom items. Any other type gives 7, with no rotate
     * item of either kind.
     */
    private fun addTabEdit() {
        listItemPhoto.clear()
        // A type-specific lead item is added before the common tools, so it sits at position 0,
        // which the click handlers scroll back to.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            listItemPhoto.add(
                PhotoTabItem(
                    R.drawable.ic_frame_reskin_edit,
                    R.drawable.ic_frame_reskin_se_kawaii,
                    context.resources.getString(R.string.text_tool_frame),
                    "PHOTO_FRAME"
                )
            )
        }
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            listItemPhoto.add(
                PhotoTabItem(
                    R.drawable.ic_creative_frame,
                    R.drawable.ic_creative_frame_se,
                    context.resources.getString(R.string.text_tool_frame),
                    "PHOTO_CREATE_FRAME"
                )
            )
        }
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            listItemPhoto.add(
                PhotoTabItem(
                    R.drawable.ic_collage_reskin_1,
                    R.drawable.ic_collage_reskin_se,
                    context.resources.getString(R.string.txt_collage_menu),
                    "PHOTO_COLLAGE"
                )
            )
            listItemPhoto.add(
                PhotoTabItem(
                    R.drawable.ic_colage_bg,
                    R.drawable.ic_bg_reskin_co_se_kawaii,
                    context.resources.getString(R.string.background),
                    "PHOTO_BACKGROUND"
                )
            )
        }
        // Each PhotoTabItem takes a normal icon, a selected icon, a label and a key; checkKey
        // dispatches on the key, not the label.
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_reskin_ratio,
                R.drawable.ic_reskin_ratio_se,
                context.resources.getString(R.string.text_tool_border),
                "BORDER"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_reskin_crop,
                R.drawable.ic_reskin_crop_se,
                context.resources.getString(R.string.text_tool_crop),
                "CROP_IMAGE"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_reskin_fliph,
                R.drawable.ic_reskin_fliph_se,
                context.resources.getString(R.string.text_tool_flip_h),
                "FLIP_V"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_reskin_flipv,
                R.drawable.ic_reskin_flipv_se,
                context.resources.getString(R.string.text_tool_flip_v),
                "FLIP_H"
            )
        )
        // Creative frames get no zoom tools; every other type gets both.
        if (typePhotoNeedEdit != TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            listItemPhoto.add(
                PhotoTabItem(
                    R.drawable.ic_reskin_zoom_out,
                    R.drawable.ic_reskin_zoom_out_se,
                    context.resources.getString(R.string.text_tool_zoom_in),
                    "ZOOM_IN"
                )
            )
            listItemPhoto.add(
                PhotoTabItem(
                    R.drawable.ic_reskin_zoon_in,
                    R.drawable.ic_reskin_zoon_in_se,
                    context.resources.getString(R.string.text_tool_zoom_out),
                    "ZOOM_OUT"
                )
            )
        }
        // The conditions here and at the next block never overlap. PHOTO_EDITOR and
        // PHOTO_CREATIVE_FRAME get the single ROTATE item, PHOTO_FRAME and PHOTO_COLLAGE get the
        // left and right pair, and other types get neither.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            listItemPhoto.add(
                PhotoTabItem(
                    R.drawable.ic_reskin_rotate,
                    R.drawable.ic_reskin_rotate_se,
                    context.resources.getString(R.string.text_tool_rotate),
                    "ROTATE"
                )
            )
        }
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME || typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            listItemPhoto.add(
                PhotoTabItem(
                    R.drawable.rotate_left,
                    R.drawable.ic_rotate_left_reskin_se,
                    context.resources.getString(R.string.text_tool_rotate_left),
                    "PHOTO_ROTATE_LEFT"
                )
            )
            listItemPhoto.add(
                PhotoTabItem(
                    R.drawable.rotate_right,
                    R.drawable.rotate_right_se,
                    context.resources.getString(R.string.text_tool_rotate_right),
                    "PHOTO_ROTATE_RIGHT"
                )
            )
        }
        // CHANGER_PHOTO is added last for every type, so it always ends the Edit list.
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_change_image,
                R.drawable.ic_change_image_se,
                context.resources.getString(R.string.text_tool_change_photo),
                "CHANGER_PHOTO"
            )
        )
        // Resets the adapter's selection before the refresh, so the rebuilt list is drawn with the
        // reset state. The !! here needs createView to have run.
        adapter!!.setDefaultPositionItem()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Builds the Add tools: a fixed list of six in the order STICKER, TEXT, SPIRAL,
     * PHOTO_REMOVE_BG, PHOTO_MEIDA and BRUSH, whatever the editor type. notifyItem relies on these
     * keys to find an index; for example, "TEXT" is index 1.
     */
    private fun addTabAdd() {
        listItemPhoto.clear()
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_sticker_reskin_r,
                R.drawable.ic_sticker_reskin_se,
                context.resources.getString(R.string.stickerSky),
                "STICKER"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_text_reskin_r,
                R.drawable.ic_text_reskin_se,
                context.resources.getString(R.string.title_text),
                "TEXT"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_spiral_reskin_edit,
                R.drawable.ic_spiral_reskin_se,
                context.resources.getString(R.string.text_tool_spiral),
                "SPIRAL"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_cut_body_reskin,
                R.drawable.ic_cut_body_reskin_se,
                context.resources.getString(R.string.text_tool_remove_bg),
                "PHOTO_REMOVE_BG"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_chang_bg_reskin,
                R.drawable.ic_chang_bg_reskin_se,
                context.resources.getString(R.string.text_tool_media),
                "PHOTO_MEIDA"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_brush_reskin,
                R.drawable.ic_brush_reskin_se,
                context.resources.getString(R.string.brush),
                "BRUSH"
            )
        )
        adapter!!.setDefaultPositionItem()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Builds the Filter tools: seven items, or six for PHOTO_CREATIVE_FRAME, which leaves out
     * BLUR. The key "Cartoon" is mixed case, and checkKey matches it exactly.
     */
    private fun addTabFilter() {
        listItemPhoto.clear()
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_filter_reskin_kawaii,
                R.drawable.ic_filter_reskin_se,
                context.resources.getString(R.string.filter),
                "FILTER"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_effect_reskin_edit,
                R.drawable.ic_effect_reskin_se,
                context.resources.getString(R.string.text_tool_effect),
                "EFFECT"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_image_glitch,
                R.drawable.ic_image_glitch_se,
                context.resources.getString(R.string.txt_glitch),
                "PHOTO_GLITCH"
            )
        )
        // This PHOTO_ADJ item leads to onAdjustment through checkKey. That is a different callback
        // from the onTabAdjustment fired by the adjustment tab button.
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_adjustment,
                R.drawable.ic_reskin_aj_select,
                context.resources.getString(R.string.Adjustment),
                "PHOTO_ADJ"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_cartoon1,
                R.drawable.ic_cartoon1_se,
                context.resources.getString(R.string.text_tool_cartoon),
                "Cartoon"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_sketch1,
                R.drawable.ic_sketch1_se,
                context.resources.getString(R.string.filter_sketch),
                "PHOTO_SKETCH"
            )
        )
        if (typePhotoNeedEdit != TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            listItemPhoto.add(
                PhotoTabItem(
                    R.drawable.ic_blur_reskin,
                    R.drawable.ic_blur_reskin_se,
                    context.resources.getString(R.string.text_tool_blur),
                    "BLUR"
                )
            )
        }
        adapter!!.setDefaultPositionItem()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Builds the Creative tools: a fixed list of seven, whatever the editor type.
     */
    private fun addTabCreative() {
        listItemPhoto.clear()
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_pip_reskin_edit,
                R.drawable.ic_pip_reskin_se,
                context.resources.getString(R.string.pip_app_name),
                "PIP"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_sky_reskin_k,
                R.drawable.ic_sky_reskin_se,
                context.resources.getString(R.string.text_tool_sky), "SKY"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_mirror_reskin,
                R.drawable.ic_mirror_reskin_se,
                context.resources.getString(R.string.text_tool_mirror),
                "MIRROR"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_portrait_reskin,
                R.drawable.ic_portrait_reskin_se,
                context.resources.getString(R.string.portrait),
                "PORTRAIT"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_change_bg_reskin,
                R.drawable.ic_change_bg_reskin_se,
                context.resources.getString(R.string.changer_nbackground_edit),
                "CHANGER_BG"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_cartoon_reskin,
                R.drawable.ic_cartoon_reskin_se,
                context.resources.getString(R.string.txt_features_emoji_background_v2),
                "PHOTO_EMOJI_BACKGROUND"
            )
        )
        listItemPhoto.add(
            PhotoTabItem(
                R.drawable.ic_drip_reskin,
                R.drawable.ic_drip_reskin_se,
                context.resources.getString(R.string.main_drip),
                "DRIP"
            )
        )
        adapter!!.setDefaultPositionItem()
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing if createView has not yet created the adapter.
     */
    fun setItemDefaultCollage() {
        if (adapter != null) {
            adapter!!.setOnClickCollage()
        }
    }

    /**
     * Lays the tools out in one horizontal row. A tap records its position, then dispatches
     * through itemClick to checkKey. The third lambda passed to the adapter is empty, so that
     * adapter event has no effect here.
     */
    private fun initAdapter(view: RecyclerView) {
        adapter = TabPhotoEditorAdapter(listItemPhoto, { model, position ->
            positionItem = position
            itemClick(model)
        }, {})
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        view.layoutManager = layoutManager
        view.adapter = adapter
        // The adapter is refreshed right away even though the list is still empty at this point.
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Acts only while the Add tab is shown. It scans every item and highlights each index whose
     * key equals stateItem; the keys in addTabAdd are distinct, so at most one matches. It does
     * not scroll the list.
     */
    fun notifyItem(stateItem: String) {
        if (tabSelect == TabPhoto.TAB_ADD) {
            for (i in listItemPhoto.indices) {
                if (stateItem == listItemPhoto[i].keyItem) {
                    adapter!!.selectItemColor(i)
                }
            }
        }
    }

    /**
     * Highlights and scrolls to the position whatever tab is shown. No range check is made here,
     * and adapter!! needs createView to have run.
     */
    fun notifyItemPosition(position: Int) {
        adapter!!.selectItemColor(position)
        if (rcTabItem != null) {
            rcTabItem!!.scrollToPosition(position)
        }
    }

    /**
     * Does the same as notifyItemPosition, but only while the Add tab is shown; otherwise it does
     * nothing.
     */
    fun notifyItemPositionS(position: Int) {
        if (tabSelect == TabPhoto.TAB_ADD) {
            adapter!!.selectItemColor(position)
            if (rcTabItem != null) {
                rcTabItem!!.scrollToPosition(position)
            }
        }
    }

    /**
     * Runs the same dispatch as a tap on a tool, but leaves positionItem and the adapter highlight
     * unchanged. It is the only way to reach keys that no builder adds: styleTransfer, AUTO_MIX
     * and OVERLAY.
     */
    fun clickItem(keyItem: String) {
        checkKey(keyItem)
    }

    private fun itemClick(item: PhotoTabItem) {
        checkKey(item.keyItem)
    }

    /**
     * Maps a key to exactly one listener callback, and an unmatched key does nothing. Eleven keys
     * also set stateItem before the callback fires, so the callback can already read it: STICKER,
     * TEXT, PHOTO_ADJ, PHOTO_GLITCH, PHOTO_CREATE_FRAME, Cartoon, styleTransfer, PHOTO_BACKGROUND,
     * PHOTO_REMOVE_BG, PHOTO_MEIDA and PHOTO_SKETCH. All other keys leave stateItem as it was.
     */
    private fun checkKey(keyItem: String) {
        when (keyItem) {
            "MIRROR" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.mirrorClick()
                }
            }
            "ZOOM_OUT" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.zoomOutClick()
                }
            }
            "ZOOM_IN" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.zoomInClick()
                }
            }
            "ROTATE" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.rotateClick()
                }
            }
            "PHOTO_ROTATE_LEFT" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.rotateLeftClick()
                }
            }
            "PHOTO_ROTATE_RIGHT" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.rotateRightClick()
                }
            }
            "FLIP_H" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.flipHClick()
                }
            }
            "FLIP_V" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.flipVClick()
                }
            }
            "STICKER" -> {
                stateItem = "STICKER"
                if (photoEditorListener != null) {
                    photoEditorListener!!.stickerClick()
                }
            }
            "TEXT" -> {
                stateItem = "TEXT"
                if (photoEditorListener != null) {
                    photoEditorListener!!.textClick()
                }
            }
            "PHOTO_ADJ" -> {
                stateItem = "PHOTO_ADJ"
                if (photoEditorListener != null) {
                    photoEditorListener!!.onAdjustment()
                }
            }
            "PHOTO_FRAME" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.frameClick()
                }
            }
            "BRUSH" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.brushClick()
                }
            }
            "CROP_IMAGE" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.cropImageClick()
                }
            }
            "PHOTO_GLITCH" -> {
                stateItem = "PHOTO_GLITCH"
                if (photoEditorListener != null) {
                    photoEditorListener!!.onGlitch()
                }
            }
            "BORDER" -> {
                Log.d("itemClick", "itemClick")
                if (photoEditorListener != null) {
                    photoEditorListener!!.borderClick()
                }
            }
            "PHOTO_CREATE_FRAME" -> {
                stateItem = "PHOTO_CREATE_FRAME"
                if (photoEditorListener != null) {
                    photoEditorListener!!.onCreateFrame()
                }
            }
            "SPIRAL" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.spiralClick()
                }
            }
            "Cartoon" -> {
                stateItem = "Cartoon"
                if (photoEditorListener != null) {
                    photoEditorListener!!.cartoonClick()
                }
            }
            "styleTransfer" -> {
                stateItem = "styleTransfer"
                if (photoEditorListener != null) {
                    photoEditorListener!!.onStyleTransfer()
                }
            }
            "FILTER" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.filterClick()
                }
            }
            "EFFECT" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.effectClick()
                }
            }
            "PHOTO_BACKGROUND" -> {
                stateItem = "PHOTO_BACKGROUND"
                if (photoEditorListener != null) {
                    photoEditorListener!!.backgroundClick()
                }
            }
            "PHOTO_COLLAGE" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.collageClick()
                }
            }
            "PHOTO_REMOVE_BG" -> {
                stateItem = "PHOTO_REMOVE_BG"
                if (photoEditorListener != null) {
                    photoEditorListener!!.removeBGAddClick()
                }
            }
            "PHOTO_MEIDA" -> {
                stateItem = "PHOTO_MEIDA"
                if (photoEditorListener != null) {
                    photoEditorListener!!.mediaClick()
                }
            }
            "AUTO_MIX" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.autoMixClick()
                }
            }
            "PHOTO_SKETCH" -> {
                stateItem = "PHOTO_SKETCH"
                if (photoEditorListener != null) {
                    photoEditorListener!!.onSketch()
                }
            }
            "PIP" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.pipClick()
                }
            }
            "OVERLAY" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.overlayClick()
                }
            }
            "CHANGER_PHOTO" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.changerPhotoClick()
                }
            }
            "CHANGER_BG" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.changerBgClick()
                }
            }
            "SKY" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.skyClick()
                }
            }
            "PHOTO_EMOJI_BACKGROUND" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.emojiBackgroundClick()
                }
            }
            "BLUR" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.blurClick()
                }
            }
            "PORTRAIT" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.portraitClick()
                }
            }
            "DRIP" -> {
                if (photoEditorListener != null) {
                    photoEditorListener!!.dripClick()
                }
            }
        }
    }


    /**
     * Opens the picker with both the maximum and minimum image counts set to
     * MAX_SIZE_SELECT_PHOTO, which is 1. The result comes back in the activity's onActivityResult
     * under REQUEST_CODE_PICK_IMAGE.
     */
    fun pickImage(activity: Activity) {
        val intent = Intent(activity, PickImageExtendsActivity::class.java)
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", MAX_SIZE_SELECT_PHOTO)
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", MAX_SIZE_SELECT_PHOTO)
        intent.putExtra("KEY_ACTION", 1)
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
    }
    /**
     * Starts the same intent with the same extras as pickImage. The only difference is the request
     * code REQUEST_CODE_PICK_IMAGE_BG, which is how the caller tells the two results apart.
     */
    fun pickImages(activity: Activity) {
        val intent = Intent(activity, PickImageExtendsActivity::class.java)
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", MAX_SIZE_SELECT_PHOTO)
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", MAX_SIZE_SELECT_PHOTO)
        intent.putExtra("KEY_ACTION", 1)
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE_BG)
    }
    /**
     * Decodes the file at path with Glide, using neither the disk nor the memory cache, so each
     * call reads the source again. onSuccess runs on the main thread once the bitmap is ready.
     * onLoadFailed is not overridden, so onSuccess never runs on a failed load. The request is
     * tied to the activity's lifecycle through Glide.with(activity).
     */
    fun sequentialFileImage(path: String, activity: Activity, onSuccess: (Bitmap) -> Unit) {
        Glide.with(activity).asBitmap().load(path)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onSuccess(resource)
                }

                // This target keeps no reference to the bitmap, so nothing needs to be dropped
                // when Glide clears the request.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Holds a single listener, and each call replaces the previous one.
     */
    fun setOnPhotoLister(callback: PhotoEditorListener) {
        photoEditorListener = callback
    }

    /**
     * Receives the onTab* callbacks from the tab clicks wired in listenerPhoto, adsClick from the
     * ad view, and each other callback from one key in checkKey.
     */
    interface PhotoEditorListener {
        fun frameClick()
        fun borderClick()
        fun onCreateFrame()
        fun onAdjustment()
        fun onSketch()
        fun onGlitch()
        fun onTabEdit()
        fun onTabAdd()
        fun onTabFilter()
        fun onTabAdjustment()
        fun onTabCreate()
        fun adsClick()
        fun collageClick()
        fun pipClick()
        fun skyClick()
        fun overlayClick()
        fun mirrorClick()
        fun portraitClick()
        fun autoMixClick()
        fun rotateClick()
        fun rotateLeftClick()
        fun rotateRightClick()
        fun flipVClick()
        fun flipHClick()
        fun stickerClick()
        fun changerBgClick()
        fun changerPhotoClick()
        fun removeBGAddClick()
        fun mediaClick()
        fun textClick()
        fun zoomInClick()
        fun zoomOutClick()
        fun backgroundClick()
        fun filterClick()
        fun cartoonClick()
        fun onStyleTransfer()
        fun effectClick()
        fun spiralClick()
        fun brushClick()
        fun cropImageClick()
        fun emojiBackgroundClick()
        fun blurClick()
        fun dripClick()

    }

    /**
     * Callers compare these request codes against onActivityResult. MAX_SIZE_SELECT_PHOTO is used
     * as both the upper and lower image limit.
     */
    companion object {
        const val REQUEST_CODE_PICK_IMAGE = 1001
        const val REQUEST_CODE_PICK_IMAGE_BG = 1097
        const val MAX_SIZE_SELECT_PHOTO = 1

        /**
         * The click of PhotoEditorUpdateClickListener: option one becomes the selected tab (its
         * detail row shows, the list scrolls back to the start), the other four are dimmed and tab
         * one takes the selected background.
         */
        @JvmStatic
        fun onPhotoEditorClick(
            update: PhotoEditorUpdate,
            optionOneRoot: View, optionOneBadge: View, optionOneLabel: TextView, optionOneIcon: ImageView,
            optionTwoRoot: View, optionTwoLabel: TextView, optionTwoIcon: ImageView,
            optionThreeRoot: View, optionThreeLabel: TextView, optionThreeIcon: ImageView,
            optionFourRoot: View, optionFourLabel: TextView, optionFourIcon: ImageView,
            optionFiveRoot: View, optionFiveLabel: TextView, optionFiveIcon: ImageView,
            tabOne: View, tabTwo: View, tabThree: View, tabFour: View,
            view: View?
        ) {
            // Can read the update's private context and rcTabItem because the companion belongs to
            // the same class. It changes only the given views; it leaves the update's list,
            // tabSelect, stateItem and listener untouched and fires no callback.
            val context = update.context
            optionOneRoot.visibility = View.VISIBLE
            update.rcTabItem?.scrollToPosition(0)
            ViewUtils.selectTab(optionOneBadge, context, optionOneLabel, optionOneIcon, 0)
            ViewUtils.unSelectTab(optionTwoRoot, context, optionTwoLabel, optionTwoIcon, 0)
            ViewUtils.unSelectTab(optionThreeRoot, context, optionThreeLabel, optionThreeIcon, 0)
            ViewUtils.unSelectTab(optionFourRoot, context, optionFourLabel, optionFourIcon, 0)
            ViewUtils.unSelectTab(optionFiveRoot, context, optionFiveLabel, optionFiveIcon, 0)
            ViewUtils.unSelectBackgroundTab(tabOne, tabTwo, tabThree, tabFour, context)
        }
    }
}
