/*
 * Edits one photo, a collage, a photo frame or a creative frame, using a mode read once from the
 * launch extras into typePhotoNeedEdit. onCreate runs the mode's init as a background task. When
 * that task completes it builds the text editor, sticker library and toolbars, and may open the
 * tool named by the continue-with extra. Tool callbacks pick the working bitmap for the current
 * mode and send results back through FileUtilsEditor, nextSavePhoto or saveBitmapBorderLayout.
 * Other screens are opened with fixed request codes, and onActivityResult sends each returned file
 * path to those same loaders. Saving captures the zoom layout, the sticker view or the collage
 * root as a bitmap and opens the saved-photo screen after an interstitial.
 */
package g3.example.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.collage.customview.CollageItemContainer;
import com.collage.enums.TYPE_PHOTO_EDITOR;
import com.collage.enums.TYPE_ROTATE;
import com.collage.enums.TYPE_ZOOM;
import com.devs.sketchimage.SketchView;
import com.dorrilia.activity.PickImageExtendsActivity;
import com.effects.FilterEffectsActivity;
import com.github.florent37.viewanimator.ViewAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.orhanobut.hawk.Hawk;
import com.xiaopo.flying.photo.OnZoomLayoutListener;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.photo.ZoomLayout;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.ResetRotationEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.Type;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.crophoto.libsticker.ui.view.StickerViewV2Reskin;
import g3.example.AppConst;
import g3.example.AppUtils;
import g3.example.R;
import g3.example.cartoon.CartoonView;
import g3.example.components.BorderLayout;
import g3.example.components.FakeImageSimpleImageLoadingListener;
import g3.example.components.ListBackground;
import g3.example.components.ListCreativeFrame;
import g3.example.components.ListFilter;
import g3.example.components.ListFrame;
import g3.example.components.ListLayout;
import g3.example.components.MyImageLoader;
import g3.example.components.ToolsBottom;
import g3.example.components.ToolsMasterBottom;
import g3.example.components.ToolsSticker;
import g3.example.components.ToolsTop;
import g3.example.components.blur.BlurBitmap;
import g3.example.creativeframe.customview.BitmapUtils;
import g3.example.creativeframe.data.entities.DataModeFrame;
import g3.example.creativeframe.data.entities.ListPhotoFrame;
import g3.example.creativeframe.utils.ConstantCreativeFrame;
import g3.example.creativeframe.utils.UtilsCateFilterNew;
import g3.example.creativeframe.view.CreativeFrame;
import g3.example.custom.FrameView;
import g3.example.custom.TutPinchZoomOverlay;
import g3.example.dialog.CommonDialog;
import g3.example.dialog.DialogInputText;
import g3.example.enums.BitmapTransform;
import g3.example.enums.Download;
import g3.example.enums.SaveFirst;
import g3.example.enums.SortTabIcon;
import g3.example.enums.TypePhotoEditor;
import g3.example.enums.TypeTool;
import g3.example.fragment.BottomSheetFragment;
import g3.example.fragment.RemoveBackgroundSheetFragment;
import g3.example.interfaces.IBitmap;
import g3.example.interfaces.OnBorder;
import g3.example.interfaces.OnLayoutTools;
import g3.example.interfaces.OnListFilter;
import g3.example.interfaces.OnListFrame;
import g3.example.interfaces.OnListLayout;
import g3.example.interfaces.OnLoadImageFromURL;
import g3.example.interfaces.OnToolsMasterBottom;
import g3.example.interfaces.OnToolsSticker;
import g3.example.interfaces.OnToolsTop;
import g3.example.utils.FindImage;
import g3.example.utils.photoeditor.FileUtilsEditor;
import g3.example.utils.photoeditor.LoadDataBitmap;
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.example.utils.photoeditor.ShowTextEditor;
import g3.example.vip.InApp;
import g3.example.vip.VipUtils;
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate;
import g3.module.backgroundchanger.ui.dialog.utils.UtilsBackground;
import g3.module.border.ui.BorderViewReskin;
import g3.module.brush.BrushActivity;
import g3.module.brush.utils.UtilsViewBrush;
import g3.module.cameraglitch.ui.activity.ImageGlitchView;
import g3.module.cartoonmodule.CartoonActivity;
import g3.module.dripphoto.ui.DripReskinActivity;
import g3.module.dripphoto.ui.dialog.DiaLogCheckHuaweiDrip;
import g3.module.dripphoto.utils.FindHorizonDrip;
import g3.module.dripphoto.utils.UtilViewDrip;
import g3.module.filterphoto.ui.view.FilterPhotoView;
import g3.module.libadjustment.ui.AdjustmentPhotoView;
import g3.module.libpotrait.ui.activity.PortraitActivity;
import g3.module.modulesky.utils.ConstantSky;
import g3.module.motion.utils.FileUtils;
import g3.module.muduleskyhuawei.ui.activity.SkyAppActivity;
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity;
import g3.module.pichmanwithhuawei.util.UtilView;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import g3.moduletextonphoto.event.TouchIntro;
import g3.moduletextonphoto.utils.UtilsViewText;
import g3.moduletextonphoto.view.MTInputText;
import g3.moduletextonphoto.view.MTManagerTextEditor2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import lib.admob.MyAdMob;
import lib.editoremoji.Utils;
import lib.myfirebase.MyFirebase;
import lib.mylibutils.MyLog;
import lib.mylibutils.OnCustomClickListener;
import lib.mylibutils.UtilLibAnimKotlin;
import lib.mylibutils.UtilLibKotlin;
import lib.mylibutils.UtilLibSharePrefKotlin;
import lib.mylibutils.model.Define;
import lib.mylibutils.model.PhotoFrames;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SCREEN;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the single callback target for the toolbars, lists, sticker tools, border, frame
 * list, collage manager, zoomable image and text dialog. Each of those components reports back
 * through one of these interfaces.
 * <p>
 * Host screen for the photo editor. It receives callbacks from the bottom, top and sticker tool
 * bars, the filter, layout and frame lists, the border and collage modules, image scaling and the
 * text input dialog.
 * <p>
 * One screen for four editing modes: plain editor, collage, frame and creative frame, chosen by
 * the "BUNDLE_KEY_TYPE_PHOTO_EDITOR" extra.
 * <p>
 * Hosts the photo editor screen. typePhotoNeedEdit decides which bitmap the tools work on:
 * PHOTO_EDITOR uses currentPhotoBitmap, PHOTO_FRAME uses bitmapCurrentPhotoFrame, and
 * PHOTO_COLLAGE and PHOTO_CREATIVE_FRAME use bitmapCollage.
 * <p>
 * Editor screen that hosts the photo, sticker, border and creative-frame tools, and receives the
 * callbacks of each tool through the listener interfaces it implements.
 * <p>
 * Hosts every editing mode (editor, collage, frame, creative frame) and routes each toolbar
 * callback by typePhotoEditor.
 * <p>
 * Hosts the photo editing modes chosen by typePhotoNeedEdit (editor, frame, collage, creative
 * frame). Edited files come back from other screens and are routed here by mode.
 * <p>
 * Hosts four editing modes chosen by typePhotoNeedEdit: plain photo editor, photo frame, creative
 * frame and collage. Picking, loading and saving each branch on that mode, so a new mode must be
 * added to every such branch.
 */
public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker, OnToolsTop, OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity, OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {
    private static final String TAG = "PhotoEditorActivity";

    /**
     * Request code for the emoji-background intro. A RESULT_OK with this code sets callFrom to
     * EMOJI_BACKGROUND and continues in handlePicListImage, which opens the emoji background
     * screen with the current photo path.
     */
    private static final int REQUEST_CODE_INTRO_EMOJI_BACKGROUND = 1998;

    /**
     * Third layer of a creative frame. setBitmapCreative fills it from the sorted layer list, and
     * getFileBitmapCreativeFrame clears it each time a new frame folder is read.
     */
    Bitmap bitmapOverlay;

    @BindView(R.id.filterPhotoView)
    FilterPhotoView filterPhotoView;

    @BindView(R.id.cartoonView)
    CartoonView cartoonView;

    @BindView(R.id.sketchView)
    SketchView sketchView;

    @BindView(R.id.creativeFrame)
    CreativeFrame creativeFrame;

    @BindView(R.id.adjustmentPhotoView)
    AdjustmentPhotoView adjustmentPhotoView;

    @BindView(R.id.glitchView)
    ImageGlitchView glitchView;

    @BindView(R.id.photo_main)
    ScaleImageView photoMain;

    @BindView(R.id.viewSelectImage)
    View viewSelectImage;
    @BindView(R.id.txtSizeOverlay)
    TextView txtSizeOverlay;
    @BindView(R.id.rlTopTextOnReskin)
    RelativeLayout rlTopTextOnReskin;
    @BindView(R.id.mainView)
    FrameLayout mainView;
    @BindView(R.id.photo_filter_overlay)
    ScaleImageView photoFilter;
    @BindView(R.id.sticker_view)
    StickerView stickerView;
    @BindView(R.id.root_layout_sticker_view)
    RelativeLayout layoutRootSticker;
    @BindView(R.id.frameView)
    FrameView frameView;
    @BindView(R.id.text_title_sticker_tools_sticker)
    TextView text_title_sticker_tools_sticker;
    @BindView(R.id.managerCollage)
    ManagerCollage managerCollage;
    @BindView(R.id.photo_zoom_tutorial)
    TutPinchZoomOverlay photoTutZoom;
    /**
     * Second layer of a creative frame, cleared and refilled together with bitmapBackground and
     * bitmapOverlay.
     */
    Bitmap bitmapMask;
    /**
     * First layer of a creative frame. In creative mode its height also sets the size of the
     * filter overlay and mask: both are resized to a square of that height.
     */
    Bitmap bitmapBackground;
    /**
     * Sticker the user last touched, added, clicked or dragged. Sticker deletion sets it to null,
     * and the text-sticker flow replaces it with the new text sticker.
     */
    private Sticker currentSticker;
    @BindView(R.id.imgArrowModeFrame)
    ImageView imgArrow;
    private ToolsMasterBottom toolsMasterBottom;
    private ToolsTop toolsTop;
    private ToolsSticker toolsSticker;
    private ListCreativeFrame listCreativeFrame;
    private ListFilter listOverlay;
    private ListBackground listBackground;
    private ListFrame listFrame;
    private BorderLayout borderLayout;
    private View layoutBottom;
    private RelativeLayout layoutListFrame;
    private View icSticker;
    private MTInputText mInputText;
    private ShowTextEditor showTextEditor;
    /**
     * Vertical scale of the collage border view, stored just before a collage save. The background
     * step of that save uses it together with saveScaleX to rebuild the border image at its
     * on-screen size.
     */
    private float saveScaleY;
    private DialogInputText dialogInputText;
    private MTManagerTextEditor2 mTManagerTextEditor2;

    @BindView(R.id.layout_zoom_photo)
    ZoomLayout layoutZoom;

    @BindView(R.id.rlViewZoom)
    RelativeLayout rlViewZoom;
    @BindView(R.id.seekBarAlphaStickerView)
    SeekBar seekBarAlphaForStickerView;
    private RelativeLayout rlViewPhotoMain;


    @BindView(R.id.ViewBGIntroText)
    RelativeLayout ViewBGIntroText;

    @BindView(R.id.btnCloseTexOnReskin)
    ImageView btnCloseTexOnReskin;
    @BindView(R.id.btnApplyTexOnReskin)
    ImageView btnApplyTexOnReskin;

    /**
     * Working bitmap in PHOTO_EDITOR mode. Transforms, crops, blur and picks replace it. In
     * creative-frame mode setBitmapTransform first copies bitmapCollage into it, so flips and
     * rotations work on the person image.
     */
    private Bitmap currentPhotoBitmap;

    /**
     * Set to PHOTO_EDITOR before the extras are read, then replaced by the serialized extra.
     * Nearly every tool callback branches on this value.
     */
    private TypePhotoEditor typePhotoNeedEdit;
    /**
     * Snapshot of the collage border view taken on the main thread during a collage save. The
     * background step then scales it and draws it onto bitmapRootCollage.
     */
    private Bitmap bitmapViewBorder;
    private View icListFrameReskin;
    private RelativeLayout rlWaterShow;
    private RelativeLayout rlSizeViewImage;

    private RelativeLayout rlViewWatermark;
    private ImageView imgCloseWaterMark;
    private RelativeLayout rlCloseWaterMarkS;
    private LinearLayout viewBottomCollage;
    private LinearLayout layout_tool_sticker;
    @BindView(g3.modulepip.R.id.layoutAds)
    LinearLayout layoutAds;
    /**
     * File of the photo placed in a photo frame. Blur, effect, crop, spiral and the other modules
     * use it in frame mode when pathFilePhoto is null.
     */
    private String pathFileFrame;
    /**
     * Folder that holds the layer images of the selected creative frame. It comes from the extras,
     * and getFileBitmapCreativeFrame lists its files.
     */
    private String pathFileCreativeFrame;


    @BindView(R.id.viewCreateFrame)
    RelativeLayout viewCreateFrame;


    /**
     * Assigned only in initPhotoCollage. The onCompleted step of onCreate calls it after the views
     * exist, so the collage sizing and background wait until the toolbars are built.
     */
    private ILoading ILoadingComplete;
    /**
     * Image paths of the collage cells, indexed by positionCollage. Replacing a photo writes the
     * new path into the selected slot and reloads the list into managerCollage.
     */
    private java.util.ArrayList<String> pathList;
    @BindView(R.id.photoOverlayCreateFrame)
    ImageView photoOverlayCreateFrame;

    @BindView(R.id.text_title_main_editor)
    TextView text_title_main_editor;

    @BindView(R.id.root_collage)
    FrameLayout rootCollage;

    @BindView(R.id.loadingFrame)
    LinearLayout loadingFrame;

    @BindView(R.id.llModeAdd)
    LinearLayout llModeAdd;

    @BindView(R.id.llModeScreen)
    LinearLayout llModeScreen;

    @BindView(R.id.llModeDarken)
    LinearLayout llModeDarken;

    @BindView(R.id.llModeLighten)
    LinearLayout llModeLighten;

    @BindView(R.id.llModeMultiple)
    LinearLayout llModeMultiple;

    @BindView(R.id.llModeOverlay)
    LinearLayout llModeOverlay;

    @BindView(R.id.layoutAllTabPhotoEditor)
    RelativeLayout layoutAllTabPhotoEditor;


    @BindView(R.id.seekBarOverlayFrame)
    SeekBar seekBarOverlayFrame;

    @BindView(R.id.viewBackgroundCollage)
    RelativeLayout viewBackgroundCollage;
    /**
     * Receiver for font reload broadcasts. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private FontsReload broadcast;
    /**
     * Tab and item list controller created in findView. Most tool callbacks call updateColorItem
     * on it to clear the highlighted item when a tool closes.
     */
    private PhotoEditorUpdate photoEditorUpdate;
    /**
     * File of the current photo in editor mode. Crop, blur, effect and the sticker merge point it
     * at their output, and savePhotoForSomething reuses it when the bitmap has not been
     * transformed since it was loaded.
     */
    private String pathFileEditor;
    private CartoonActivity cartoonActivity;
    private boolean isSortTab;
    private PhotoFrames mPhotoCategorySelected;
    private ListPhotoFrame mPhotoCreativeCategorySelected;
    /**
     * ContinueWith value taken from the extras. Once loading completes it decides which tab and
     * tool open first, and hideAllTabPhotoEditor also checks it to keep the sticker library open
     * on the first call.
     */
    private int continueWith;
    /**
     * Bitmap built during save: the collage root with the border and stickers drawn on top in
     * collage mode, or the zoom layout capture in frame mode.
     */
    private Bitmap bitmapRootCollage;
    /**
     * Photo currently shown inside a photo frame. Tools read it in frame mode as their source
     * bitmap.
     */
    private Bitmap bitmapCurrentPhotoFrame;
    private ConstraintLayout rootLibBorderLayoutBorder;
    @BindView(R.id.llViewTabOverlayFrame)
    LinearLayout llViewTabOverlayFrame;
    /**
     * Created in initVip. The watermark tap handler from findView calls showVip on it.
     */
    private VipUtils vipUtils;

    // Reloads the font tabs of the text input dialog when fonts change.
    private class FontsReload extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // dialogInputText stays null until showDialogAddText first creates it, so a reload
            // broadcast that arrives earlier is ignored.
            if (intent.getAction() != null && intent.getAction().equals("BAZOOKA_ACTION_RELOAD_FONTS") && dialogInputText != null) {
                dialogInputText.reloadListTabFont();
            }
        }
    }

    /**
     * Last sticker added by loadSticker or touched on the sticker view. OnStickerClick reads it to
     * choose between re-picking a media image and opening the sticker library.
     */
    private Sticker mSticker;
    /**
     * Set to true by crop, change-photo and rotate, and false by the other tools. Transform
     * completion and crop or pick results reset it.
     */
    private Boolean isCrop = false;
    /**
     * Width of the sticker view after its first layout. requestView restores the sticker view,
     * photo container and photo to this size, together with heightDefault.
     */
    private int widthDefault = 0;
    private int heightDefault = 0;
    /**
     * Index of the selected collage cell in pathList, set by onItemImageSelect. Cell replacement,
     * adjustment saves and style transfer all write or read this slot.
     */
    private int positionCollage = 0;
    /**
     * True while a text sticker is being edited. showAlphaForSticker then forces full opacity and
     * hides the sticker tool layout.
     */
    private boolean isTextSticker = false;
    /**
     * Layout index inside the define that matches the frame position. It stays -1 until a mode's
     * init sets it, and PHOTO_EDITOR uses 0.
     */
    private int indexDefineCollage = -1;
    /**
     * Number of photo slots in the frame or collage layout, -1 until set. PHOTO_EDITOR uses 1.
     */
    private int totalCollageItemContainer = -1;
    private SortTabIcon firstTabIcon = SortTabIcon.TATTOO;
    /**
     * Set to true by setBitmapTransform. When it is true the effect flow writes currentPhotoBitmap
     * to a file first. Otherwise it passes pathFileEditor, which already matches the bitmap. Loads
     * from files reset it.
     */
    private boolean isBitmapPhotoMainChanged = false;

    /**
     * Pick action sent to the picker screen. handlerPickPhotos acts only when this value is 1.
     */
    private int ACTION_PICK_PHOTO = 0;

    /**
     * URL of the last downloaded frame. OnItemFrameClick ignores a second tap on the same item.
     */
    private String urlItemFrameClick = "";
    /**
     * URL of the last downloaded background. downloadBackground skips a repeat unless isForce is
     * set.
     */
    private String urlItemBackgroundClick = "";
    /**
     * Cleared when a download starts and set again on completion or failure. While it is false,
     * filter, frame and background taps return at once, so only one download runs at a time.
     */
    private boolean isDownloadResourceDone = true;

    /**
     * Width of the frame area computed by changePhotoFrame. resizeFilter uses it with
     * heightFilterTarget in frame mode.
     */
    private int withFilterTarget = 0;
    private int heightFilterTarget = 0;

    /**
     * Cleared by most edits and set to true when the saved-photo screen opens.
     */
    private boolean isSave = true;
    /**
     * Key of the selected blend-mode tab. undateProgressText uses it to find the tab whose label
     * shows the slider value.
     */
    private String modeProgress = "MORE_OVERLAY";
    private int progressModeFrame = 0;
    /**
     * In creative-frame mode this makes nextSavePhoto send the loaded photo to the
     * background-cutting screen instead of showing it. nextSavePhoto clears it there.
     */
    private boolean isSaveBitmap = false;
    /**
     * Set when an adjustment is saved in collage or creative-frame mode. The FileUtilsEditor
     * callback then writes the saved path into pathList instead of calling nextSavePhoto.
     */
    private boolean isAdjustment = false;
    /**
     * Blocks collageClick from opening the layout list again while it is open.
     * hideToolStickerText, hideAllTabPhotoEditor, the main view click and cell touches clear it.
     */
    private boolean isCollageClick = false;
    /**
     * Marks the next result with request code 10001 as a cutout for the filter view. That branch
     * clears it.
     */
    private boolean isFilterClick = false;




    /**
     * Together with isStyletranfer, selects what the cartoon crop result (request code 1110) is
     * used for: the cartoon view or style transfer.
     */
    private boolean isCartoon = false;
    private boolean isStyletranfer = false;


    /**
     * Sticker library location. The three folder names below are the same literals passed to
     * createLibSticker.
     */
    final String baseUrlStickerV2 = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_ID.appspot.com/";
    final String parameterStickerV2 = "o/API%2FAllApp%2Fsticker_v2.json?alt=media&token=YOUR_ACCESS_TOKEN";
    final String folderCacheNameStickerV2 = "folderSticker";
    final String cacheTimeFolderStickerV2 = "folderStickerTime";
    final String cacheFolderLockedStickerV2 = "cacheFolderLocked";

    /**
     * Sticker library controller. createSticker creates it after the views are ready.
     */
    private StickerViewV2Reskin stickerViewV2 = null;
    /**
     * Border editor. Each border tap builds a new one, together with a new inflated layout from
     * initBorder.
     */
    private BorderViewReskin borderView = null;
    /**
     * Container that holds the inflated border layout while the border editor is open.
     * onBackPressed treats a non-empty container as an open layer.
     */
    private LinearLayout layoutContainerOfLibBorderLayout = null;
    private RelativeLayout libLayoutBorder = null;

    /**
     * Blurred half-screen-width copy of the only collage photo or of a picked background image.
     * OnLoadingClose clears it after setting it as the background.
     */
    private Bitmap bitmapBlurForBackground = null;

    /**
     * Fixed at false. It is used only as the starting value of isEdit.
     */
    private final Boolean isColor = false;
    /**
     * Set by onTouchDownMain before it calls onBackPressed. If no panel handles that call, this
     * flag makes it return instead of opening the exit sheet.
     */
    private boolean isTouchDow = false;

    /**
     * Set by onStickerDeleted before its delayed onBackPressed. If no panel handles that call, the
     * flag is consumed and the exit sheet does not open.
     */
    private boolean isBack = false;

    /**
     * Registered on the sticker view in initStickerView. Each callback updates currentSticker and
     * swaps the bottom tools for the sticker tools.
     */
    private final StickerView.OnStickerOperationListener onStickerListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerTouchDown(Sticker mSticker) { // khi ấn vào sticker
            // A touch that reaches the view with no stickers on it does nothing.
            if (stickerView.isNoneSticker()) {
                return;
            }
            showStickerBar(true);
            if (listFrame != null) {
                listFrame.setVisibleLayout(View.GONE);
            }
            if (listCreativeFrame != null) {
                listCreativeFrame.setVisibleLayout(View.GONE);
            }
            if (listLayout != null) {
                listLayout.setVisibleLayout(View.GONE);
            }

            // The parameter hides the field of the same name, so both fields are assigned through
            // PhotoEditorActivity.this.
            if(mSticker != null){
                PhotoEditorActivity.this.mSticker = mSticker;
                PhotoEditorActivity.this.currentSticker = mSticker;
                // Text stickers hide the bottom panel and open the text editor tools in the top
                // bar instead of the sticker tools.
                if (mSticker.getType() != null && mSticker.getType() == Type.TEXT) {
                    isTextSticker = true;
                    text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_text));
                    toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);
                    photoEditorUpdate.notifyItem("TEXT");
                    mTManagerTextEditor2.hideEditorTools();
                    showAlphaForSticker(false);
                    layoutBottom.setVisibility(View.GONE);
                    Log.d("SSSSSSAAA", "1");
                    // Showing the editor tools is delayed 50 ms, so it runs after this callback
                    // returns and after hideEditorTools above.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTManagerTextEditor2.showEditorTools((TextSticker) currentSticker);
                            findViewById(R.id.topBar).setVisibility(View.GONE);
                            showAlpha(rlTopTextOnReskin);
                        }
                    }, 50);
                } else {
                    // Runs once per tracked media sticker, and each pass notifies by the touched
                    // sticker's own tab if it is tracked. With no media stickers nothing is
                    // notified here, but CUSTOM stickers are notified below.
                    for(int i = 0 ; i < arrStickerMedia.size(); i ++){
                        if(arrStickerMedia.contains(mSticker)){
                            photoEditorUpdate.notifyItem(mSticker.getTypeTab());
                        }else{
                            photoEditorUpdate.notifyItem("STICKER");
                        }
                    }

                       // If a text sticker had hidden the main top bar, touching another kind of
                       // sticker restores the top bar and bottom panel.
                       if(findViewById(R.id.topBar).getVisibility() == View.GONE){
                        rlTopTextOnReskin.setVisibility(View.GONE);
                        findViewById(R.id.topBar).setVisibility(View.VISIBLE);
                        layoutBottom.setVisibility(View.VISIBLE);

                    }

                    hideToolStickerText();
                    isTextSticker = false;
                    if(mSticker.getType() == Type.CUSTOM){
                        photoEditorUpdate.notifyItem("STICKER");
                    }
                    text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_sticker));
                    toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);
                }
            }
            // Common to both kinds: close other tabs, show the sticker handles and opacity, mark
            // the sticker button and hide the main photo tools.
            hideAllTabPhotoEditor();
            showAlphaForSticker(true);
            toolsMasterBottom.setColorSelectForButtonSticker(toolsSticker.getStickerType());
            showMainPhotoTools(false);


            if (toolsTop != null && toolsTop.isShow()) {
                showToolOnTop(false);
            }

        }

        @Override
        public void onStickerAdded(Sticker currentSticker) {
            // Does nothing when the sticker view is empty. This branch matches onStickerTouchDown,
            // but without tab notification.
            if (stickerView.isNoneSticker()) {
                return;
            }
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {

            }
            showStickerBar(true);
            if (listFrame != null) {
                listFrame.setVisibleLayout(View.GONE);
            }
            if (listCreativeFrame != null) {
                listCreativeFrame.setVisibleLayout(View.GONE);
            }
            if (listLayout != null) {
                listLayout.setVisibleLayout(View.GONE);
            }
            // Records the new sticker so that apply, opacity and delete act on it.
            PhotoEditorActivity.this.currentSticker = currentSticker;
            showAlphaForSticker(true);
            showMainPhotoTools(false);
            if (toolsTop != null && toolsTop.isShow()) {
                showToolOnTop(false);
            }
        }

        @Override
        public void onStickerClicked(Sticker currentSticker) {
            PhotoEditorActivity.this.currentSticker = currentSticker;
            showAlphaForSticker(true);
            showMainPhotoTools(false);
            if (toolsTop != null && toolsTop.isShow()) {
                showToolOnTop(false);
            }
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            hideToolStickerText();
            photoEditorUpdate.updateColorItem();
            // isBack is set first, so the onBackPressed posted below is swallowed if no panel is
            // open at that time.
            isBack = true;
            PhotoEditorActivity.this.currentSticker = null;
            // The back call is delayed 50 ms, so it runs after this callback returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 50);
            // If this was the last sticker the handles are hidden. Otherwise only the opacity
            // controls are hidden.
            if (stickerView.isNoneSticker()) {
                showStickerBar(false);
                if (toolsTop != null && toolsTop.isShow()) {
                    showToolOnTop(false);
                }
                hideToolStickerText();
            } else {
                showAlphaForSticker(false);
                hideToolStickerText();
            }
        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {
            // Reads the current sticker from the view, not from the parameter.
            currentSticker = stickerView.getCurrentSticker();
            showAlphaForSticker(true);
            showMainPhotoTools(false);
            if (toolsTop != null && toolsTop.isShow()) {
                showToolOnTop(false);
            }
        }
        @Override
        public void onStickerFlipped(Sticker sticker) {

        }
        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        // A double tap on a text sticker opens text input for it. A double tap on any other
        // sticker is ignored.
        @Override
        public void onStickerDoubleTapped(Sticker sticker) { //ấn 2 lần vào Text động
            if (sticker instanceof TextSticker) {
                mTManagerTextEditor2.showEditText();
            }
        }

        @Override
        public void onStickerEditTextClick(Sticker sticker) {
            Log.d("DEV_LOG","onStickerEditTextClick");
            if(sticker instanceof TextSticker){
                mTManagerTextEditor2.showEditText();
            }
        }
    };

    /**
     * Pan offset of the zoom layout at the end of the last pinch, read from layoutZoom.
     */
    private float dx = 0, dy = 0;
    /**
     * Scale set by the last pinch or by scaleView. setBitmapTransform resets the zoom when it is
     * above 1 and sets it back to 0.
     */
    private float scale = 0;


    /**
     * Zoom direction read by mRunnableZoom: 1 zooms in, any other value zooms out.
     */
    private int zoom = 1;
    float scaleFactor = .05f;
    /**
     * Runs mRunnableZoom every 30 ms. Removing its callbacks stops a running zoom.
     */
    private final Handler mHandler = new Handler();

    // Steps the scale of the zoomed view in or out, depending on the zoom direction
    private final Runnable mRunnableZoom = new Runnable() {
        @Override
        public void run() {
            // Each step changes the scale by 0.05. Zooming in from 1.0 reaches 2.0 after 20 steps,
            // about 600 ms.
            scaleFactor = zoom == 1 ? .05f : -.05f;
            View view = child();
            float scaleX = view.getScaleX();
            float scaleY = view.getScaleY();
            L.i("PhotoEditorActivity", "ZOOM X:" + scaleX);
            L.i("PhotoEditorActivity", "ZOOM TYPE:" + zoom);
            // Zoom in is capped at 8. A value above 8 is set back to exactly 8 on X, and at
            // exactly 8 no change is made but the loop keeps running.
            if (zoom == 1) {
                if (scaleX > 8f) {
                    scaleView(view, 8f, scaleY);
                } else if (scaleX < 8f) {
                    scaleView(view, scaleX + scaleFactor, scaleY + scaleFactor);
                }
            } else if (scaleX <= 1f) {
                scaleView(view, 1f, scaleY);
            } else if (scaleX > 1f) {
                scaleView(view, scaleX + scaleFactor, scaleY + scaleFactor);
            }
            // The runnable posts itself again, so it repeats until OnZoomIn or OnZoomOut gets
            // action 1 or removeZoom removes it.
            zoom();
        }
    };


    /**
     * ContinueWith value of the module that handlePicListImage opens. The result for code 10001
     * treats 0 as no pending module and adds the image as a sticker instead.
     */
    private int callFrom = ContinueWith.NONE.getValue();

    /**
     * Request code used by nextSpiral. Its result is read from shared preferences rather than from
     * the Intent.
     */
    private final int CODE_REQUEST_EMOJI_EDITOR = 1010;


    /**
     * Stickers that came from a picked photo or from background removal. Touching or clicking one
     * of them opens the media tools instead of the sticker library.
     */
    private  final ArrayList<Sticker> arrStickerMedia = new ArrayList<>();


    /**
     * Rotating suffix for cached collage photos: names end in 0 to 9, so after ten replacements
     * the oldest name is written again.
     */
    int count = 0;
    int maxItemCollage = 10;

    /**
     * Timestamp prefix taken when the activity is created, so the cache names of this session do
     * not collide with earlier ones.
     */
    String fileNameCacheForCollage = System.currentTimeMillis() + "";
    /**
     * Marks the next result with code 10001 as the person cutout for the creative frame. That
     * branch clears it.
     */
    private boolean isLoadCreative = false;


    /**
     * False until the first collage cell is selected. That first selection switches the tabs to
     * the edit tab once.
     */
    private Boolean isEdit = isColor;


    /**
     * Makes the next picked photo the blurred collage background instead of a cell photo. Every
     * activity result clears it.
     */
    private boolean isPickBackground = false;
    /**
     * Set by the first call to hideAllTabPhotoEditor. See that method.
     */
    private boolean isShowTutorial  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fade transition is applied before the layout is set.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        setContentView(R.layout.activity_photo_editor);
        imgCloseWaterMark = findViewById(R.id.imgCloseWaterMark);
        rlSizeViewImage = findViewById(R.id.rlSizeViewImage);
        rlWaterShow = findViewById(R.id.rlWaterShow);
        rlViewWatermark = findViewById(R.id.rlViewWatermark);
        layout_tool_sticker = findViewById(R.id.layout_tool_sticker);
        layoutBottom = findViewById(R.id.layoutBottom);
        viewBottomCollage = findViewById(R.id.viewBottomCollage);
        icListFrameReskin = findViewById(R.id.icListFrameReskin);
        layoutListFrame = findViewById(R.id.layoutListFrame);
        cartoonActivity = new CartoonActivity();

        // The file helper is created before any tool can save. Its callback reads isAdjustment,
        // pathList and positionCollage when it runs, not now.
        initFileUtilsEditor();
        // The @BindView fields are null until this call. The findViewById lookups above do not
        // depend on it.
        ButterKnife.bind(this);
        photoMain.setCallback(this);
        registerReloadEvents();
        isSave = false;
        // Only registers a layout listener. The default sizes become available after the first
        // layout pass.
        setSizeDefault();
        // Created before any background task starts, because every task adds its loader here so
        // that onDestroy can cancel it.
        taskLoaderArrayList = new ArrayList<>();
        SharePrefUtils.putBoolean("isShowFullWhenActivityResult", true);
        typePhotoNeedEdit = TypePhotoEditor.PHOTO_EDITOR;
        final Bundle bundle = getIntent().getExtras();
        // Without extras the screen finishes at once, because no mode or photo path is known.
        if (bundle != null) {
            // getInt returns 0 when the continue-with extra is missing.
            continueWith = ContinueWith.NONE.getValue();
            typePhotoNeedEdit = (TypePhotoEditor) bundle.getSerializable("BUNDLE_KEY_TYPE_PHOTO_EDITOR");
            continueWith = bundle.getInt("BUNDLE_KEY_TYPE_CONTINUE_WITH");

            // The title is chosen on the calling thread, before the background init starts.
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                text_title_main_editor.setText(getString(R.string.photo_editor));
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                text_title_main_editor.setText(getString(R.string.photo_collage));
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                text_title_main_editor.setText(getString(R.string.photo_frame));
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                text_title_main_editor.setText(getString(R.string.photo_Creative_frame));
            }


            UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
            // The init for the chosen mode runs in the background step. onCompleted then builds
            // the editor objects, and the loader callback records the task for cancellation in
            // onDestroy.
            UtilLib.getInstance().doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isComplete) {
                    firstTabIcon = (SortTabIcon) bundle.getSerializable("BUNDLE_KEY_FIRST_TAB_NAME");
                    isSortTab = bundle.getBoolean("IS_SORT_TAB", false);
                    // Each init reads its own keys from the same bundle. The collage, frame and
                    // creative frame modes also hide the zoom tutorial.
                    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                        initPhotoEditor(bundle);
                    } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                        initPhotoCollage(bundle);
                        showTutorial(false);
                    } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                        initPhotoFrames(bundle);
                        showTutorial(false);
                    } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                        // View changes are posted to the main thread because this code runs in the
                        // background step.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewCreateFrame.setVisibility(View.VISIBLE);
                            }
                        });
                        initPhotoCreativeFrames(bundle);
                        showTutorial(false);
                    }

                }

                @Override
                public void onCompleted() {
                    // mInputText, mTManagerTextEditor2 and showTextEditor are null until this
                    // callback runs. Sticker and back handling use them.
                    mTManagerTextEditor2 = new MTManagerTextEditor2(PhotoEditorActivity.this);
                    mInputText = new MTInputText(PhotoEditorActivity.this, mTManagerTextEditor2);
                    mTManagerTextEditor2.setStickerView(stickerView);
                    showTextEditor = new ShowTextEditor(PhotoEditorActivity.this, stickerView,
                            (LinearLayout) findViewById(R.id.pip_layout_tool_sticker_root_view),
                            (SeekBar) findViewById(R.id.pip_layout_tool_sticker_sb_alpha), mTManagerTextEditor2);
                    // initViews creates the sticker view listener and the toolbars. The
                    // continue-with branches below and OnLoadingClose depend on them.
                    initViews();

                    // The sticker library and icSticker are set up here, after the toolbars exist.
                    createSticker();


                    int i = continueWith;
                    ContinueWith.TEXT.getValue();

                    // Only collage mode sets this callback. There it removes the frame view and
                    // sizes everything to a screen-width square.
                    if (ILoadingComplete != null)
                        ILoadingComplete.OnLoadingClose();

                    UtilLib.getInstance().hideLoading();
                    // Open the tool the caller asked to continue with
                    if (continueWith == ContinueWith.CROWN.getValue() || continueWith == ContinueWith.TATTOO.getValue() || continueWith == ContinueWith.STICKER.getValue()) {
                        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_ADD);
                        icSticker.setVisibility(View.VISIBLE);
                        photoEditorUpdate.notifyItemPosition(0);
                    }

                    // Cartoon, sketch, filter and style transfer open from TAB_FILTER. Each
                    // selects an item index and then triggers its tool by key.
                    if (continueWith == ContinueWith.CARTOON.getValue()) {
                        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_FILTER);
                        photoEditorUpdate.notifyItemPosition(3);
                        photoEditorUpdate.clickItem("Cartoon");
                    }
                    if (continueWith == ContinueWith.FILTER.getValue()) {
                        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_FILTER);
                        photoEditorUpdate.notifyItemPosition(0);
                        photoEditorUpdate.clickItem("FILTER");
                    }
                    if (continueWith == ContinueWith.SKETCH.getValue()) {
                        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_FILTER);
                        photoEditorUpdate.notifyItemPosition(3);
                        photoEditorUpdate.clickItem("PHOTO_SKETCH");
                    }
                    if (continueWith == ContinueWith.CROP.getValue()) {
                        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_EDIT);
                        photoEditorUpdate.notifyItemPosition(2);
                        photoEditorUpdate.clickItem("CROP_IMAGE");
                    }
                    if (continueWith == ContinueWith.STYLE_TRANSFER.getValue()) {
                        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_FILTER);
                        photoEditorUpdate.notifyItemPosition(4);
                        photoEditorUpdate.clickItem("styleTransfer");
                    }
                    // Rotate only switches tab and highlights an item; no clickItem follows.
                    if (continueWith == ContinueWith.ROTATE.getValue()) {
                        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_EDIT);
                        photoEditorUpdate.notifyItemPosition(7);
                    }
                    if (continueWith == ContinueWith.TEXT.getValue()) {
                        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_ADD);
                        photoEditorUpdate.notifyItemPosition(1);
                        photoEditorUpdate.clickItem("TEXT");
                    }

                    if (continueWith == ContinueWith.BORDER.getValue()) {
                        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_EDIT);
                        photoEditorUpdate.notifyItemPosition(1);
                        photoEditorUpdate.clickItem("BORDER");
                    }
                }
            }, loader -> taskLoaderArrayList.add(loader));
        } else {
            // finish() does not return, so the setup calls below still run on an activity that is
            // finishing.
            finish();
        }

        // findView passes typePhotoNeedEdit to PhotoEditorUpdate, so it must run after the extras
        // are read above.
        findView();
        listeners();
        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall);
        // Only reads the display metrics and logs the width.
        resizeText();
        listenerCartoon();
        listenerSketch();
        listenerGlitch();
        listenerAdjustment();
        listenerFilterView();
        listenerModeFrame();
        // vipUtils is created after findView, but the watermark handler uses it only when tapped.
        initVip();
    }

    private void initVip() {
        // The callback runs checkShowAdsPayPremium again whenever the VIP helper reports a result,
        // so ads and the watermark follow the premium state.
        vipUtils = new VipUtils(this, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                checkShowAdsPayPremium();
                return null;
            }
        });
        vipUtils.creative(null);
    }

    /**
     * Set when a tool result is saved through fileUtilsEditor. Only the creative-frame branch of
     * nextSavePhoto reads and clears it, to show the remove-background sheet before placing the
     * person.
     */
    private boolean isBitmapFrame = false;

    /**
     * Six blend-mode tabs share one seek bar. Each tab keeps its own value in its first label, and
     * selecting a tab loads that value back into the bar.
     */
    private void listenerModeFrame() {
        seekBarOverlayFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // User and programmatic changes both pass the value to the creative frame and copy
                // it into the selected tab's label.
                progressModeFrame = progress;

                creativeFrame.setProgress(progressModeFrame);
                undateProgressText(progress);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The arrow closes the blend-mode panel without changing the mode.
        UtilLibAnimKotlin.setOnCustomTouchViewScale(imgArrow, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                llViewTabOverlayFrame.setVisibility(View.GONE);
            }
        });
        UtilLibAnimKotlin.setOnCustomTouchViewScale(llModeOverlay, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                // modeProgress must change before updateProgressMode. Its setProgress call reaches
                // onProgressChanged, which writes the value into the tab named by modeProgress.
                // For example, with overlay at 40 and multiply at 70, choosing multiply moves the
                // bar to 70 and rewrites 70 into the multiply label, leaving overlay at 40.
                modeProgress = "MORE_OVERLAY";
                creativeFrame.setMode(ConstantSky.INSTANCE.getModeOverlay());
                updateProgressMode(llModeOverlay, getTextProgressMode(llModeOverlay));
                updateTitleSelect(llModeOverlay);
                updateTitleUnSelect(llModeMultiple);
                updateTitleUnSelect(llModeLighten);
                updateTitleUnSelect(llModeScreen);
                updateTitleUnSelect(llModeDarken);
                updateTitleUnSelect(llModeAdd);

            }
        });
        UtilLibAnimKotlin.setOnCustomTouchViewScale(llModeMultiple, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                modeProgress = "MORE_MULTIPLY";
                creativeFrame.setMode(ConstantSky.INSTANCE.getModeMultiply());
                updateProgressMode(llModeMultiple, getTextProgressMode(llModeMultiple));
                updateTitleSelect(llModeMultiple);
                updateTitleUnSelect(llModeOverlay);
                updateTitleUnSelect(llModeLighten);
                updateTitleUnSelect(llModeScreen);
                updateTitleUnSelect(llModeDarken);
                updateTitleUnSelect(llModeAdd);
            }
        });
        UtilLibAnimKotlin.setOnCustomTouchViewScale(llModeLighten, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                modeProgress = "LIGHTEN";
                creativeFrame.setMode(ConstantSky.INSTANCE.getModeLIGHTEN());
                updateProgressMode(llModeLighten, getTextProgressMode(llModeLighten));
                updateTitleSelect(llModeLighten);
                updateTitleUnSelect(llModeMultiple);
                updateTitleUnSelect(llModeOverlay);
                updateTitleUnSelect(llModeScreen);
                updateTitleUnSelect(llModeDarken);
                updateTitleUnSelect(llModeAdd);
            }
        });
        UtilLibAnimKotlin.setOnCustomTouchViewScale(llModeScreen, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                modeProgress = "SCREEN";
                creativeFrame.setMode(ConstantSky.INSTANCE.getModeSCREEN());
                updateProgressMode(llModeScreen, getTextProgressMode(llModeScreen));
                updateTitleSelect(llModeScreen);
                updateTitleUnSelect(llModeLighten);
                updateTitleUnSelect(llModeMultiple);
                updateTitleUnSelect(llModeOverlay);
                updateTitleUnSelect(llModeDarken);
                updateTitleUnSelect(llModeAdd);
            }
        });
        UtilLibAnimKotlin.setOnCustomTouchViewScale(llModeDarken, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                modeProgress = "DARKEN";
                creativeFrame.setMode(ConstantSky.INSTANCE.getModeDARKEN());
                updateProgressMode(llModeDarken, getTextProgressMode(llModeDarken));
                updateTitleSelect(llModeDarken);
                updateTitleUnSelect(llModeScreen);
                updateTitleUnSelect(llModeLighten);
                updateTitleUnSelect(llModeMultiple);
                updateTitleUnSelect(llModeOverlay);
                updateTitleUnSelect(llModeAdd);
            }
        });
        UtilLibAnimKotlin.setOnCustomTouchViewScale(llModeAdd, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                modeProgress = "ADD";
                creativeFrame.setMode(ConstantSky.INSTANCE.getModeADD());
                updateProgressMode(llModeAdd, getTextProgressMode(llModeAdd));
                updateTitleSelect(llModeAdd);
                updateTitleUnSelect(llModeDarken);
                updateTitleUnSelect(llModeScreen);
                updateTitleUnSelect(llModeLighten);
                updateTitleUnSelect(llModeMultiple);
                updateTitleUnSelect(llModeOverlay);
            }
        });

    }

    /**
     * Maps the mode key to its tab and writes the slider value into that tab's label. An unknown
     * key changes nothing.
     */
    private void undateProgressText(int progress) {
        if (modeProgress.equals("MORE_OVERLAY")) {
            updateProgressMode(llModeOverlay, progress + "");
        } else if (modeProgress.equals("MORE_MULTIPLY")) {
            updateProgressMode(llModeMultiple, progress + "");
        } else if (modeProgress.equals("LIGHTEN")) {
            updateProgressMode(llModeLighten, progress + "");

        } else if (modeProgress.equals("SCREEN")) {
            updateProgressMode(llModeScreen, progress + "");

        } else if (modeProgress.equals("DARKEN")) {
            updateProgressMode(llModeDarken, progress + "");

        } else if (modeProgress.equals("ADD")) {
            updateProgressMode(llModeAdd, progress + "");

        }
    }

    /**
     * Child 0 holds the numeric value. Text that is not an integer makes Integer.valueOf throw
     * NumberFormatException. A layout with no children is left as it is.
     */
    private void updateProgressMode(LinearLayout view, String text) {
        if (view.getChildCount() > 0) {
            TextView textView = (TextView) view.getChildAt(0);
            textView.setText(text + "");
            int process = Integer.valueOf(text);
            seekBarOverlayFrame.setProgress(process);
        }
    }

    /**
     * Reads the value label of a mode tab. updateProgressMode uses it to restore the slider.
     */
    private String getTextProgressMode(LinearLayout view) {
        TextView textView = (TextView) view.getChildAt(0);
        return textView.getText().toString();
    }

    /**
     * Greys both text children of a tab. A tab with no children is skipped.
     */
    private void updateTitleUnSelect(LinearLayout view) {
        if (view.getChildCount() > 0) {
            TextView textView = (TextView) view.getChildAt(0);
            TextView textViewBack = (TextView) view.getChildAt(1);
            textView.setTextColor(getResources().getColor(R.color.color_95A0A9));
            textViewBack.setTextColor(getResources().getColor(R.color.color_95A0A9));
        }
    }

    /**
     * Highlights both text children of the selected tab. A tab with no children is skipped.
     */
    private void updateTitleSelect(LinearLayout view) {
        if (view.getChildCount() > 0) {
            TextView textView = (TextView) view.getChildAt(0);
            TextView textViewBack = (TextView) view.getChildAt(1);
            textView.setTextColor(getResources().getColor(R.color.color_B97AE7));
            textViewBack.setTextColor(getResources().getColor(R.color.color_B97AE7));
        }
    }

    /**
     * saveDone waits for the timed interstitial before it hides the view and saves. The save
     * callback then reaches nextSavePhoto, because isAdjustment is false here.
     */
    private void listenerFilterView() {
        filterPhotoView.setPhotoFilterListener(new FilterPhotoView.PhotoFilterListener() {
            @Override
            public void saveDone(Bitmap bitmap) {
                InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // This flag makes the creative-frame branch of nextSavePhoto show the
                        // remove-background sheet. The other modes do not read it.
                        isBitmapFrame = true;
                        filterPhotoView.setVisibility(View.GONE);

                        fileUtilsEditor.saveFileMain(bitmap);
                        photoEditorUpdate.updateColorItem();
                        return null;
                    }
                }, InstanceConnectLibWithAds.time30s);

            }

            // Closing the filter only hides the view and clears the highlighted tab item.
            @Override
            public void getSizeFilterDone() {
                filterPhotoView.setVisibility(View.GONE);
                photoEditorUpdate.updateColorItem();
            }
        });
    }

    /**
     * In collage and creative-frame modes the adjusted bitmap is saved to a file, and isAdjustment
     * routes that file into the selected pathList slot. In editor and frame modes it goes through
     * saveBitmapBorderLayout.
     */
    private void listenerAdjustment() {
        adjustmentPhotoView.setAdjustmentListener(new AdjustmentPhotoView.AdjustmentListener() {
            @Override
            public void onBackAdjustment() {
                adjustmentPhotoView.setVisibility(View.GONE);
                photoEditorUpdate.updateColorItem();
            }

            @Override
            public void onUpdateBitmap(Bitmap bitmap) {
                InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // bitmapCollage is replaced at once so the next tool starts from the
                        // adjusted image. The creative frame is also updated directly, because
                        // pathList is filled only in collage mode.
                        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                            isBitmapFrame = true;
                            fileUtilsEditor.saveFileMain(bitmap);
                            bitmapCollage = bitmap;
                            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                                creativeFrame.setBitmapPeopleView(bitmap);
                            }
                            isAdjustment = true;
                        } else {
                            saveBitmapBorderLayout(bitmap);
                        }
                        adjustmentPhotoView.setVisibility(View.GONE);
                        return null;
                    }
                }, InstanceConnectLibWithAds.time30s);


            }
        });
    }

    private void listenerGlitch() {
        glitchView.setImageGlitchListener(new ImageGlitchView.GlitchListener() {
            @Override
            public void saveBitmap(Bitmap bitmap) {
                // The result is moved to the main thread before the interstitial and the view
                // changes run.
                PhotoEditorActivity.this.runOnUiThread(() -> {
                    InstanceConnectLibWithAds.showInterstitialWithTime(() -> {
                        glitchView.setVisibility(View.GONE);
                        isBitmapFrame = true;
                        photoEditorUpdate.updateColorItem();
                        // Collage and creative frame save through fileUtilsEditor. Editor and
                        // frame modes go through saveBitmapBorderLayout, which keeps frame photos
                        // in memory.
                        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                            fileUtilsEditor.saveFileMain(bitmap);

                        } else {
                            saveBitmapBorderLayout(bitmap);
                        }
                        return null;
                    }, InstanceConnectLibWithAds.time30s);

                });
            }

            @Override
            public void closeGlitch() {
                glitchView.setVisibility(View.GONE);
                photoEditorUpdate.updateColorItem();
            }
        });
    }

    /**
     * Follows the same pattern as glitch: wait for the timed interstitial, then save by mode.
     */
    private void listenerSketch() {
        sketchView.setListenerSketch(new SketchView.SketchListener() {
            @Override
            public void onSketchSuccess(Bitmap bitmap) {
                InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        sketchView.setVisibility(View.GONE);
                        photoEditorUpdate.updateColorItem();
                        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                            isBitmapFrame = true;
                            fileUtilsEditor.saveFileMain(bitmap);
                        } else {
                            saveBitmapBorderLayout(bitmap);
                        }
                        return null;
                    }
                }, InstanceConnectLibWithAds.time30s);

            }

            @Override
            public void onCloseSketch() {
                sketchView.setVisibility(View.GONE);
                photoEditorUpdate.updateColorItem();
            }
        });
    }

    /**
     * Working bitmap of the selected collage cell or of the creative-frame person. The tool entry
     * points decode it from pathFilePhoto when it is still null.
     */
    private Bitmap bitmapCollage;

    /**
     * Unlike the filter, sketch, glitch and adjustment results, a cartoon result is applied
     * without an interstitial.
     */
    private void listenerCartoon() {

        cartoonView.setCartoonListener(new CartoonView.CartoonListener() {
            @Override
            public void onLoadDataSuccess(Bitmap bitmap) {
                cartoonView.setVisibility(View.GONE);
                photoEditorUpdate.updateColorItem();
                // Collage and creative-frame results go to a file through fileUtilsEditor. The
                // others go through saveBitmapBorderLayout.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {

                    isBitmapFrame = true;
                    fileUtilsEditor.saveFileMain(bitmap);
                } else {
                    saveBitmapBorderLayout(bitmap);
                }
            }

            @Override
            public void onBackCartoon() {
                cartoonView.setVisibility(View.GONE);
                photoEditorUpdate.updateColorItem();

            }
        });
    }

    private void resizeText() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.widthPixels;
        Log.d("resizeText", "height=" + height);
    }

    private void listeners() {

        // The ad row may be missing from the layout, so it is looked up with a null check.
        LinearLayout llAdsPhoto = findViewById(R.id.llAdsPhoto);
        if (llAdsPhoto != null) {
            llAdsPhoto.setOnClickListener(v -> InstanceConnectLibWithAds.showInterstitial());
        }

        // listLayout exists only in collage mode. A tap on the main view there clears the item
        // selection and closes the layout list, the tabs and the cell mask.
        mainView.setOnClickListener(view -> {
            if (listLayout != null) {
                isCollageClick = false;
                photoEditorUpdate.notifyItemPosition(-1);
                listLayout.setVisibleLayout(View.GONE);
                hideAllTabPhotoEditor();
                if (managerCollage != null)
                    managerCollage.showHideLayoutMaskBlack(false);
                if (toolsBottom != null)
                    toolsBottom.hideLayoutToolsUnNotification();
            }
        });

        // In creative-frame mode this view asks for the person photo. The result arrives with code
        // 110 and reaches loadPhotoCreative.
        UtilLibAnimKotlin.setOnCustomTouchViewScale(viewSelectImage, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(final View view, MotionEvent e) {
                pickPhotoMain(1);

            }
        });

        // Tapping the text intro overlay records its status through UtilsViewText and hides it.
        ViewBGIntroText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilsViewText.pushStatus();
                ViewBGIntroText.setVisibility(View.GONE);
            }
        });
        // Close and apply act the same here: the text sticker is already on the sticker view, so
        // both only restore the normal layout.
        btnCloseTexOnReskin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewTextOn();
            }
        });

        btnApplyTexOnReskin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewTextOn();
            }
        });

    }

    /**
     * Registered from onStart to onStop, so TouchIntro events arrive only while the screen is
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery allows the view to be hidden directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TouchIntro event) {
        ViewBGIntroText.setVisibility(View.GONE);


    }

    /**
     * Undoes the layout swap made for text editing: the text bar goes away, the main top bar fades
     * in, the bottom panel returns and all tool selections are cleared.
     */
    private void closeViewTextOn() {
        rlTopTextOnReskin.setVisibility(View.GONE);
        showAlpha(findViewById(R.id.topBar));
        layoutBottom.setVisibility(View.VISIBLE);

        hideAllTabPhotoEditor();
        showTextEditor.hideTabText(mInputText);
        showTextEditor.setShowStickerTools(false);
        toolsMasterBottom.clearColorSelect();
        showStickerTools(false);
        showMainPhotoTools(true);
        photoEditorUpdate.updateColorItem();

    }

    /**
     * The view is made visible before the fade starts from alpha 0, so the fade can be seen.
     */
    private void showAlpha(View view) {
        view.setVisibility(View.VISIBLE);
        ViewAnimator.animate(view).alpha(0, 1).duration(300).start();
    }

    /**
     * The view fades out over 300 ms and is set GONE at 310 ms, after the fade ends. Until then it
     * stays in the layout.
     */
    private void hideAlpha(View view) {
        ViewAnimator.animate(view).alpha(1, 0).duration(300).start();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 310);

    }

    /**
     * Records the sticker view size after the first layout pass. The listener removes itself
     * through ExtraUtils, so later layouts do not overwrite the stored size.
     */
    private void setSizeDefault() {
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                widthDefault = stickerView.getWidth();
                heightDefault = stickerView.getHeight();
                photoMain.setSizeView(widthDefault, heightDefault);
                photoMain.setSizeViews(widthDefault, heightDefault);
                // Also passes this listener to managerCollage's observer, where it was never
                // added.
                managerCollage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ExtraUtils.removeGlobalOnLayoutListener(stickerView, this);
            }
        });
    }

    /**
     * Receives the path of every file saved through saveFileMain.
     */
    private void initFileUtilsEditor() {
        fileUtilsEditor = new FileUtilsEditor(this, pathFile -> {
            // After an adjustment in collage mode, the saved file replaces the selected cell and
            // all cells reload. When pathList is null nothing is replaced.
            if (isAdjustment) {
                if (pathList != null) {
                    pathList.set(positionCollage, pathFile);
                    managerCollage.loadPhotoFromList(pathList);
                    pathFilePhoto = pathFile;
                    isAdjustment = false;
                }
            } else {
                // Every other save is loaded back through nextSavePhoto for the current mode.
                nextSavePhoto(pathFile);
            }

            return null;
        });
    }

    private void findView() {
        rlViewPhotoMain = findViewById(R.id.rlViewPhotoMain);
        rlCloseWaterMarkS = findViewById(R.id.rlCloseWaterMark);
        // photoEditorUpdate is created here, on the calling thread, and is used by most tool
        // callbacks from then on.
        photoEditorUpdate = new PhotoEditorUpdate(this);
        photoEditorUpdate.createView((RecyclerView) findViewById(R.id.rcItemPhoto)
                , findViewById(R.id.llAdsPhoto), typePhotoNeedEdit);
        initViewTabPhoto();
        photoTabItemListener();

        // Tapping the watermark opens the VIP offer.
        UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(rlWaterShow, (view, e) -> vipUtils.showVip());
    }

    /**
     * Each tab item callback first closes open panels through hideToolStickerText and sets isCrop,
     * then opens its tool.
     */
    private void photoTabItemListener() {
        photoEditorUpdate.setOnPhotoLister(new PhotoEditorUpdate.PhotoEditorListener() {
            @Override
            public void onCreateFrame() {
                hideAllTabPhotoEditor();
                icListFrameReskin.setVisibility(View.VISIBLE);
                if (listCreativeFrame != null) {
                    listCreativeFrame.setVisibleLayout(View.VISIBLE);
                }
            }

            @Override
            public void onTabEdit() {
                hideToolStickerText();
            }

            @Override
            public void onTabFilter() {
                hideToolStickerText();
            }

            @Override
            public void onTabAdd() {
                hideToolStickerText();
            }

            @Override
            public void onTabCreate() {
                hideToolStickerText();
            }

            // The view is shown first, and then it gets the working bitmap for the current mode.
            @Override
            public void onAdjustment() {
                hideToolStickerText();
                adjustmentPhotoView.setVisibility(View.VISIBLE);
                onAdjustmentClick();
                isCrop = false;
            }

            @Override
            public void onTabAdjustment() {

            }

            @Override
            public void onGlitch() {
                hideToolStickerText();
                glitchView.setVisibility(View.VISIBLE);
                onGlitchClick();
                isCrop = false;
            }

            @Override
            public void onSketch() {
                hideToolStickerText();
                sketchView.setVisibility(View.VISIBLE);
                onSketchClick();
                isCrop = false;
            }

            // The flags are set after the crop screen is launched. That is fine because
            // startActivityForResult returns at once and the result is read later, when the flags
            // are already set.
            @Override
            public void onStyleTransfer() {
                goCropCartoonPhotoScreen();
                isCartoon = false;
                isStyletranfer = true;
                isCrop = false;
            }

            @Override
            public void cartoonClick() {
                hideToolStickerText();
                onCartoonClick();
                isCrop = false;
            }

            @Override
            public void frameClick() {
                hideToolStickerText();
                isCrop = false;
                onFrameClick();
            }

            // listLayout, borderLayout and listBackground are created only on the collage path, so
            // this item relies on collage mode.
            @Override
            public void backgroundClick() {
                hideToolStickerText();
                listLayout.setVisibleLayout(View.GONE);
                borderLayout.setVisibleBorder(View.GONE);
                listBackground.setVisibleBorder(View.VISIBLE);
                if (managerCollage != null) {
                    managerCollage.showHideLayoutMaskBlack(false);
                }
                if (toolsBottom != null) {
                    toolsBottom.hideLayoutToolsUnNotification();
                }
            }

            // Opens a photo pick whose result becomes a background-removed sticker.
            @Override
            public void removeBGAddClick() {
                removePeoPle();
            }

            // Rotation by the tab items is sent straight to managerCollage, whatever the mode.
            @Override
            public void rotateRightClick() {
                hideToolStickerText();
                isCrop = false;
                managerCollage.rotateR();
            }

            @Override
            public void rotateLeftClick() {
                hideToolStickerText();
                isCrop = false;
                managerCollage.rotateL();
            }

            @Override
            public void mediaClick() {
                hideToolStickerText();
                isCrop = false;
                photoEditorUpdate.pickImage(PhotoEditorActivity.this);
            }

            @Override
            public void emojiBackgroundClick() {
                hideToolStickerText();
                isCrop = false;
                introEmojiBackground();
            }

            @Override
            public void collageClick() {
                // A second tap while the layout list is open is ignored until one of the hide
                // paths clears isCollageClick.
                if (!isCollageClick) {
                    hideToolStickerText();
                    isCollageClick = true;
                    borderLayout.setVisibleBorder(View.GONE);
                    listBackground.setVisibleBorder(View.GONE);
                    isCrop = false;
                    onCollageClick();
                    viewBottomCollage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void adsClick() {
                hideToolStickerText();
                isCrop = false;
                InstanceConnectLibWithAds.showInterstitial();
            }

            @Override
            public void cropImageClick() {
                hideToolStickerText();
                isCrop = true;
                cropClick();
            }

            @Override
            public void borderClick() {
                hideToolStickerText();
                isCrop = false;
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                    borderCollage();
                } else {
                    borderClickItem();
                }
            }

            @Override
            public void changerPhotoClick() {
                hideToolStickerText();
                isCrop = true;
                // The default sizes are restored first. The picker opens 55 ms later, after the
                // layout request that requestView posts at 50 ms.
                requestView();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickPhotoMain(1);
                    }
                }, 55);
            }

            @Override
            public void flipHClick() {
                hideToolStickerText();
                isCrop = false;
                onFilipH();
            }

            @Override
            public void flipVClick() {
                hideToolStickerText();
                isCrop = false;
                flipV();
            }

            // In editor mode this starts the repeating zoom, and removeZoom stops it 150 ms later.
            // With 30 ms steps one tap adds about four or five steps, roughly 0.2 to 0.25 of
            // scale.
            @Override
            public void zoomInClick() {
                hideToolStickerText();
                isCrop = false;
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                    zoom = 1;
                    zoom();
                } else {
                    managerCollage.zoomStart(TYPE_ZOOM.ZOOM_IN);
                }
                // The stop also centres the view, and in collage and frame modes it ends the
                // managerCollage zoom.
                removeZoom();
            }

            @Override
            public void zoomOutClick() {
                hideToolStickerText();
                isCrop = false;
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                    zoom = 0;
                    zoom();
                } else {
                    managerCollage.zoomStart(TYPE_ZOOM.ZOOM_OUT);
                }
                removeZoom();
            }

            @Override
            public void rotateClick() {
                hideToolStickerText();
                isCrop = true;
                requestView();
                // Only editor and creative-frame modes rotate a bitmap here. In the other modes
                // the tap only resets the view sizes.
                if ((typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) || (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME)) {
                    setBitmapTransform(BitmapTransform.ROTATE);
                }
            }

            @Override
            public void spiralClick() {
                hideToolStickerText();
                // In frame mode the frame photo becomes the source for the spiral module.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                    pathFilePhoto = pathFileFrame;
                }
                isCrop = false;
                MyFirebase.sendEvent(PhotoEditorActivity.this, "MENU_SPIRAL");
                nextFunction(ContinueWith.SPIRAL.getValue());
            }

            @Override
            public void brushClick() {
                isCrop = false;
                MyFirebase.sendEvent(PhotoEditorActivity.this, "MENU_BRUSH");
                nextFunction(ContinueWith.BRUSH.getValue());
                hideToolStickerText();
            }

            @Override
            public void stickerClick() {
                isCrop = false;
                hideToolStickerText();
                onStickerClick();
            }

            // The first callback receives a newly created text sticker. The second gets an edited
            // sticker, which replaces the current one.
            @Override
            public void textClick() {
                isTextSticker = true;
                isCrop = false;
                hideToolStickerText();
                showTextEditor.setShowStickerTools(false);

                // The sticker library panel is closed so it does not cover the text input.
                if (icSticker.getVisibility() == View.VISIBLE) {
                    icSticker.setVisibility(View.GONE);
                }

                showTextEditor.textClick(currentSticker -> {
                    layoutBottom.setVisibility(View.GONE);
                    rlTopTextOnReskin.setVisibility(View.VISIBLE);
                    hideSticker();
                    // Marking the sticker as TEXT sends later touches on it to the text editor
                    // branch of onStickerTouchDown.
                    currentSticker.setType(Type.TEXT);
                    showAlphaForSticker(true);
                    seekBarAlphaForStickerView.setProgress(255);
                    toolsSticker.setVisibleLayout(View.GONE);

                    text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_text));

                    toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);

                    PhotoEditorActivity.this.currentSticker = currentSticker;
                    stickerView.addSticker(currentSticker);
                    // The text state is applied again 100 ms later, after any listener callbacks
                    // started by addSticker have run.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showTextEditor.setShowStickerTools(false);
                            showAlphaForSticker(true);
                            toolsSticker.setGoneView();
                            seekBarAlphaForStickerView.setProgress(255);
                        }
                    }, 100);
                    return null;
                }, sticker -> {
                    // An edited text replaces the selected sticker instead of adding a new one.
                    stickerView.replace(sticker);
                    return null;
                });
            }

            @Override
            public void filterClick() {
                isCrop = false;
                onFilterClick();
                hideToolStickerText();

            }

            @Override
            public void effectClick() {
                isCrop = false;
                effectClickPhoto();
                hideToolStickerText();
            }

            @Override
            public void overlayClick() {
                isCrop = false;
                onOverlayClick();
                hideToolStickerText();
            }

            @Override
            public void blurClick() {
                isCrop = false;
                onBlurClick();
                hideToolStickerText();
            }

            @Override
            public void changerBgClick() {
                isCrop = false;
                introAutoBackgroundChanger();
                hideToolStickerText();
            }

            @Override
            public void pipClick() {
                isCrop = false;
                introPIP();
                hideToolStickerText();
            }

            @Override
            public void skyClick() {
                isCrop = false;
                introSky();
                hideToolStickerText();
            }

            @Override
            public void mirrorClick() {
                isCrop = false;
                introMirror();
                hideToolStickerText();
            }

            @Override
            public void portraitClick() {
                isCrop = false;
                hideToolStickerText();
                introPortrait();
            }

            @Override
            public void autoMixClick() {
                isCrop = false;
            }

            @Override
            public void dripClick() {
                isCrop = false;
                introDrip();
                hideToolStickerText();
            }
        });

    }

    /**
     * Sends the current source path to the background-cutting screen. isFilterClick routes its
     * result (code 10001) to the filter view.
     */
    private void onFilterClick() {
        isFilterClick = true;
        CutBackgroundHuaweiActivity.Companion.startActivity(pathFilePhoto, this);
    }

    /**
     * Called with the cropped file when the cartoon crop screen returns a path.
     */
    private void gotoStyleTranfer(String pathFilePhotoAfterCrop) {
        hideToolStickerText();
        nextStyleTransfer(pathFilePhotoAfterCrop);
    }

    /**
     * Used when the crop screen returns an empty path. Frame mode falls back to the frame photo
     * when pathFilePhoto is null, and collage and creative modes take the selected pathList entry.
     */
    private void gotoStyleTranferDefault() {
        hideToolStickerText();
        if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            nextStyleTransfer(pathFileFrame);
        } else {
            // In creative-frame mode pathList is not filled from the extras, so this lookup
            // depends on pathList having been set.
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                pathFilePhoto = pathList.get(positionCollage);
            }
            nextStyleTransfer(pathFilePhoto);
        }
    }

    /**
     * Picks the source for the current mode: the editor photo, the frame photo, or the collage or
     * creative bitmap.
     */
    private void onSketchClick() {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            sketchView.setBitmap(currentPhotoBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            sketchView.setBitmap(bitmapCurrentPhotoFrame);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            // On first use the collage or creative bitmap is decoded from pathFilePhoto and kept
            // in bitmapCollage for later tools.
            if (bitmapCollage != null) {
                sketchView.setBitmap(bitmapCollage);
            } else {
                bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                sketchView.setBitmap(bitmapCollage);
            }
        }
    }

    /**
     * Same bitmap selection by mode as onSketchClick, for the glitch view.
     */
    private void onGlitchClick() {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            glitchView.setBitmap(currentPhotoBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            glitchView.setBitmap(bitmapCurrentPhotoFrame);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            if (bitmapCollage != null) {
                glitchView.setBitmap(bitmapCollage);
            } else {
                bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                glitchView.setBitmap(bitmapCollage);
            }
        }
    }

    /**
     * Same bitmap selection by mode as onSketchClick, for the adjustment view.
     */
    private void onAdjustmentClick() {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            adjustmentPhotoView.setBitmap(currentPhotoBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            adjustmentPhotoView.setBitmap(bitmapCurrentPhotoFrame);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            if (bitmapCollage != null) {
                adjustmentPhotoView.setBitmap(bitmapCollage);
            } else {
                bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                adjustmentPhotoView.setBitmap(bitmapCollage);
            }
        }
    }

    private void nextStyleTransfer(String pathPhotoOutPutt) {
        MainStyleTransfer.startActivityIntent(this, pathPhotoOutPutt);
    }

    /**
     * Flags are set before the crop screen opens. The result with code 1110 reads them.
     */
    private void onCartoonClick() {
        isCartoon = true;
        isStyletranfer = false;
        goCropCartoonPhotoScreen();
    }

    /**
     * Every mode passes the cropped bitmap. The collage branch also fills bitmapCollage from
     * pathFilePhoto when it is empty, so later tools have a source.
     */
    private void gotoCartoonClick(Bitmap mBitmap) {
        cartoonView.setVisibility(View.VISIBLE);
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            cartoonView.setBitmap(mBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            cartoonView.setBitmap(mBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            if (bitmapCollage != null) {
                cartoonView.setBitmap(mBitmap);
            } else {
                bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                cartoonView.setBitmap(mBitmap);
            }
        }
    }

    /**
     * Used when the cartoon crop returns no path. The cartoon view then gets the uncropped working
     * bitmap for the mode.
     */
    private void onCartoonClickPathCropEmpty() {
        cartoonView.setVisibility(View.VISIBLE);
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            cartoonView.setBitmap(currentPhotoBitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            cartoonView.setBitmap(bitmapCurrentPhotoFrame);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            if (bitmapCollage != null) {
                cartoonView.setBitmap(bitmapCollage);
            } else {
                bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                cartoonView.setBitmap(bitmapCollage);
            }
        }
    }

    /**
     * Starts a multi-image pick through PhotoEditorUpdate. Its result comes back as a
     * background-removed sticker.
     */
    private void removePeoPle() {
        hideToolStickerText();
        isCrop = false;
        photoEditorUpdate.pickImages(this);
    }

    private void hideSticker() {
        hideAllTabPhotoEditor();
        showAlphaForSticker(false);
    }

    /**
     * Shared reset for all tab items: it closes text tools, overlay and blend panels, the sticker
     * library, layout and border lists, and every embedded tool view.
     */
    private void hideToolStickerText() {
        isCollageClick = false;
        showTextEditor.hideTabText(mInputText);
        showTextEditor.setShowStickerTools(false);

        if (llViewTabOverlayFrame.getVisibility() == View.VISIBLE) {
            llViewTabOverlayFrame.setVisibility(View.GONE);
        }
        if (adjustmentPhotoView.getVisibility() == View.VISIBLE) {
            adjustmentPhotoView.setVisibility(View.GONE);
        }
        // Looked up by id because the icSticker field is set only later, in createSticker.
        if (findViewById(R.id.icSticker).getVisibility() == View.VISIBLE) {
            findViewById(R.id.icSticker).setVisibility(View.GONE);
        }
        // In collage mode this also clears the highlighted item.
        if (listLayout != null) {
            listLayout.setVisibleLayout(View.GONE);
            photoEditorUpdate.updateColorItem();
        }
        if (icListFrameReskin.getVisibility() == View.VISIBLE) {
            icListFrameReskin.setVisibility(View.GONE);
        }
        if (borderLayout != null) {
            borderLayout.setVisibleBorder(View.GONE);
        }
        if (listBackground != null) {
            listBackground.setVisibleBorder(View.GONE);
        }
        if (cartoonView.getVisibility() == View.VISIBLE) {
            cartoonView.setVisibility(View.GONE);
        }
        if (sketchView.getVisibility() == View.VISIBLE) {
            sketchView.setVisibility(View.GONE);
        }
        // The filter view is also reset so it opens clean the next time.
        if (filterPhotoView.getVisibility() == View.VISIBLE) {
            filterPhotoView.setVisibility(View.GONE);
            filterPhotoView.resetView();
        }

        if (glitchView.getVisibility() == View.VISIBLE) {
            glitchView.setVisibility(View.GONE);
        }

        if (adjustmentPhotoView.getVisibility() == View.VISIBLE) {
            adjustmentPhotoView.setVisibility(View.GONE);
        }
        // isTextSticker is cleared at the end, after the handles and opacity controls are hidden.
        showAlphaForSticker(false);
        hideViewAllTab();
        isTextSticker = false;

    }

    /**
     * In editor and creative-frame modes the sticker view, photo container and photo go back to
     * the size recorded in setSizeDefault.
     */
    private void requestView() {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            stickerView.getLayoutParams().width = widthDefault;
            stickerView.getLayoutParams().height = heightDefault;

            rlViewPhotoMain.getLayoutParams().width = widthDefault;
            rlViewPhotoMain.getLayoutParams().height = heightDefault;

            photoMain.getLayoutParams().width = widthDefault;
            photoMain.getLayoutParams().height = heightDefault;

            // The layout request is posted 50 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    stickerView.requestLayout();
                }
            }, 50);

        }
    }

    private void onCollageClick() {
        hideAllTabPhotoEditor();
        if (managerCollage != null)
            managerCollage.showHideLayoutMaskBlack(false);
        if (toolsBottom != null)
            toolsBottom.hideLayoutToolsUnNotification();
        // If the layout list is already open, the selection is cleared at 45 ms. The list is
        // reopened with item 0 at 50 ms, so the clear runs first.
        if (findViewById(R.id.layoutListLayout).getVisibility() == View.VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    photoEditorUpdate.notifyItemPosition(-1);
                }
            }, 45);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listLayout.setVisible();
                photoEditorUpdate.notifyItemPosition(0);
            }
        }, 50);
    }

    /**
     * 150 ms after a zoom tap, stops the editor zoom loop and the collage zoom and rotation, and
     * centres the view.
     */
    private void removeZoom() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mRunnableZoom);
                centerView();
                managerCollage.rotateStop();
                managerCollage.zoomStop();

            }
        }, 150);
    }

    /**
     * Editor and creative frame flip the bitmap. Collage and frame modes let managerCollage flip
     * the selected photo.
     */
    private void flipV() {
        isSave = false;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            setBitmapTransform(BitmapTransform.FLIP_V);
        } else {
            managerCollage.flipV();
        }
    }

    private void onFilipH() {
        isSave = false;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            setBitmapTransform(BitmapTransform.FLIP_H);
        } else {
            managerCollage.flipH();
        }
    }

    /**
     * The intro methods below log an analytics event and open their module through
     * handlePicListImage with the matching ContinueWith value.
     */
    private void introDrip() {
        MyFirebase.sendEvent(this, "MENU_DRIP");
        nextFunction(ContinueWith.DRIP.getValue());
    }

    private void introEmojiBackground() {
        MyFirebase.sendEvent(this, "MENU_EMOJI_BACKGROUND");
        nextFunction(ContinueWith.EMOJI_BACKGROUND.getValue());
    }


    private void introAutoBackgroundChanger() {
        MyFirebase.sendEvent(this, "MENU_AUTO_BACKGROUND_CHANGER");
        nextFunction(ContinueWith.AUTO_CHANGER_BACKGROUND.getValue());
    }


    private void introPIP() {
        MyFirebase.sendEvent(this, "MENU_PIP");
        nextFunction(ContinueWith.PIP.getValue());
    }


    private void introSky() {
        MyFirebase.sendEvent(this, "MENU_SKY");
        nextFunction(ContinueWith.SKY.getValue());

    }

    private void introMirror() {
        MyFirebase.sendEvent(this, "MENU_MIRROR");
        nextFunction(ContinueWith.MIRROR.getValue());
    }

    private void introPortrait() {
        MyFirebase.sendEvent(this, "MENU_PORTRAIT");
        nextFunction(ContinueWith.PORTRAIT.getValue());
    }

    /**
     * Opens the frame list and closes the collage mask and the bottom tools.
     */
    private void onFrameClick() {
        hideAllTabPhotoEditor();
        icListFrameReskin.setVisibility(View.VISIBLE);
        if (listFrame != null) {
            listFrame.setVisibleLayout(View.VISIBLE);
        }

        //HIDE MASK
        if (managerCollage != null)
            managerCollage.showHideLayoutMaskBlack(false);
        if (toolsBottom != null)
            toolsBottom.hideLayoutToolsUnNotification();
    }

    /**
     * Opens the sticker library panel over the tabs.
     */
    private void onStickerClick() {
        hideAllTabPhotoEditor();
        if (toolsBottom != null)
            toolsBottom.hideLayoutToolsUnNotification();
        icSticker.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the zoom before the overlay list is shown.
     */
    private void onOverlayClick() {
        hideAllTabPhotoEditor();
        showStickerTools(false);
        unScalePhotoMain();
        if (listOverlay != null) {
            listOverlay.setVisibleLayout(View.VISIBLE);
        }

        // HIDE MASK
        if (managerCollage != null)
            managerCollage.showHideLayoutMaskBlack(false);
        if (toolsBottom != null)
            toolsBottom.hideLayoutToolsUnNotification();
    }


    /**
     * READ_MEDIA_IMAGES is checked from API 33 and WRITE_EXTERNAL_STORAGE before that. The
     * permission request and the blur screen both use code 103.
     */
    private void onBlurClick() {
        String permission1 = null;
        if (Build.VERSION.SDK_INT >= 33) {
            permission1 = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission1 = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        // Collage and frame modes send their file to blur directly. Editor and creative frame may
        // first need to write the current image to a file.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            BlurActivity.startBlurActivityForResult(this, pathFilePhoto, 103);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            BlurActivity.startBlurActivityForResult(this, pathFileFrame, 103);
        } else {
            if (UtilLib.getInstance().isPermissionAllow(this, permission1)) {
                savePhotoForSomething(SaveFirst.BLUR, ".tmp_photo_filter.jpg");
            } else {
                UtilLib.getInstance().requestPermission(this, permission1, 103);
            }
        }
    }

    private void onTextClick() {
        hideAllTabPhotoEditor();
        toolsMasterBottom.clearColorSelect();
        showStickerTools(false);
        showDialogAddText();
    }


    /**
     * Hides the sticker handles before the crop screen opens.
     */
    private void cropClick() {
        showStickerTools(false);
        goCropPhotoScreen();
    }


    /**
     * The first callback builds a new border editor on a newly inflated layout. The second
     * attaches that layout to its container.
     */
    private void borderClickItem() {
        UtilLibKotlin.showNextBetweenView(this, () -> {
            initBorder();
            borderView = new BorderViewReskin(this);
            borderView.setOnBorderClickForShowAds(() -> null);

            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                borderView.setBorderBitmap(currentPhotoBitmap);
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                borderView.setBorderBitmap(bitmapCurrentPhotoFrame);
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                if (bitmapCollage != null) {
                    borderView.setBorderBitmap(bitmapCollage);
                } else {
                    bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                    borderView.setBorderBitmap(bitmapCollage);
                }
            }

            // The border editor finds all its controls inside the layout that initBorder inflated.
            borderView.borderConfig(rootLibBorderLayoutBorder.findViewById(R.id.rlImageBorder),
                    rootLibBorderLayoutBorder.findViewById(R.id.imgBitmap),
                    rootLibBorderLayoutBorder.findViewById(R.id.llFeature),
                    rootLibBorderLayoutBorder.findViewById(R.id.tvFormat),
                    rootLibBorderLayoutBorder.findViewById(R.id.tvColor),
                    rootLibBorderLayoutBorder.findViewById(R.id.rlSeekBar),
                    rootLibBorderLayoutBorder.findViewById(R.id.sbBorder),
                    rootLibBorderLayoutBorder.findViewById(R.id.tvSizeSeekBar),
                    rootLibBorderLayoutBorder.findViewById(R.id.rcCrop),
                    rootLibBorderLayoutBorder.findViewById(R.id.rcColor),
                    rootLibBorderLayoutBorder.findViewById(R.id.prLoadData));
            return null;
        }, () -> {
            layoutContainerOfLibBorderLayout.addView(libLayoutBorder);
            return null;
        });
    }

    /**
     * Connects the five tab buttons, their texts, icons and backgrounds, and the detail area. The
     * edit tab opens first.
     */
    private void initViewTabPhoto() {
        photoEditorUpdate.listenerPhoto(
                findViewById(R.id.llEditorPhoto),
                findViewById(R.id.llAddPhoto),
                findViewById(R.id.llFilterPhoto),
                findViewById(R.id.llCreativePhoto),
                findViewById(R.id.llAdjustmentPhoto),
                findViewById(R.id.txtEditorPhoto),
                findViewById(R.id.txtAddPhoto),
                findViewById(R.id.txtFilterPhoto),
                findViewById(R.id.txtCreatePhoto),
                findViewById(R.id.txtAdjustmentPhoto),
                findViewById(R.id.imgEditorPhoto),
                findViewById(R.id.imgAddPhoto),
                findViewById(R.id.imgFilterPhoto),
                findViewById(R.id.txtImgPhoto),
                findViewById(R.id.imgAdjustmentPhoto),
                findViewById(R.id.llEditorBgPhoto),
                findViewById(R.id.llAddBgPhoto),
                findViewById(R.id.llFilterBgPhoto),
                findViewById(R.id.llCreativeBgPhoto),
                findViewById(R.id.llAdjustmentBgPhoto),
                findViewById(R.id.rlTabDetail));

        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_EDIT);
    }

    private void checkShowAdsPayPremium() {
        // Reads the KEY_PAY_ADS flag from Hawk storage, false when missing. Paying users get no
        // watermark, close button or ads. The ad row inside the tab list is hidden in that case
        // but is not shown again here.
        if (Hawk.get("KEY_PAY_ADS", false)) {
            rlCloseWaterMarkS.setVisibility(View.GONE);
            rlWaterShow.setVisibility(View.GONE);
            layoutAds.setVisibility(View.GONE);
            findViewById(R.id.llAdsPhoto).setVisibility(View.GONE);
        } else {
            rlCloseWaterMarkS.setVisibility(View.VISIBLE);
            rlWaterShow.setVisibility(View.VISIBLE);
            layoutAds.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created by initFileUtilsEditor in onCreate. Tool results are written through it.
     */
    private FileUtilsEditor fileUtilsEditor = null;

    private void createSticker() {
        icSticker = findViewById(R.id.icSticker);
        // The callbacks handle closing the library panel, setting up once loaded, and unlocking
        // stickers after a rewarded video.
        stickerViewV2 = new StickerViewV2Reskin(this, () -> {
            hideAllTabPhotoEditor();
            icSticker.setVisibility(View.GONE);
            return null;
        }, () -> {
            // The library opens on the page for continueWith. When launched to continue with a
            // tool it also runs the sticker click path and marks the sticker button.
            stickerViewV2.showPage(continueWith);
            if (continueWith != ContinueWith.NONE.getValue()) {
                OnStickerClick(true);
                toolsMasterBottom.setColorSelectForButtonSticker(ToolsSticker.StickerType.STICKER);
            }
            return null;
        }, () -> {
            // A finished rewarded video is logged and unlocks the locked stickers.
            InstanceConnectLibWithAds.showVideo(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    MyFirebase.sendEvent(PhotoEditorActivity.this, "WATCH_VIDEO_COMPLETE");
                    stickerViewV2.unLockSticker();
                    return null;
                }
            });
            return null;
        });
        stickerViewV2.createLibSticker("https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET.appspot.com/",
                "o/API%2FAllApp%2Fsticker_v2.json?alt=media&token=YOUR_ACCESS_TOKEN",
                "folderSticker",
                "folderStickerTime",
                "cacheFolderLocked",
                findViewById(R.id.icLibSticker),
                findViewById(R.id.viewpagerSticker),
                findViewById(R.id.rlShowAds),
                findViewById(R.id.btnAds),
                findViewById(R.id.rlHideView),
                findViewById(R.id.rlTitleSticker));
        // A chosen sticker is added with full opacity and tagged with the current tab item. The
        // zoom is then reset and the library closed.
        stickerViewV2.setOnSetStickerListener(bitmap -> {
            if (toolsSticker != null) {
                toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);
            }
            loadSticker(bitmap, 255, false, photoEditorUpdate.getStateItem());
            unScalePhotoMain();
            hideAllTabPhotoEditor();
            icSticker.setVisibility(View.GONE);
            toolsMasterBottom.clearColorSelect();
            toolsMasterBottom.setColorSelectForButtonSticker(ToolsSticker.StickerType.STICKER);
            isSave = false;
        });
    }

    /**
     * Posted to the main thread because the mode inits call it from the background step.
     */
    private void showTutorial(boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    photoTutZoom.show();
                } else {
                    photoTutZoom.hide();
                }
            }
        });
    }

    /**
     * Each call inflates a new border layout, and the container is emptied on save or close.
     * Clicks on the root are consumed so they do not reach the views below.
     */
    private void initBorder() {
        layoutContainerOfLibBorderLayout = findViewById(R.id.layoutContainerOfLibBorderLayout);

        libLayoutBorder = (RelativeLayout) View.inflate(this, R.layout.libborder_layout_border1, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        libLayoutBorder.setLayoutParams(params);

        rootLibBorderLayoutBorder = (ConstraintLayout) libLayoutBorder.findViewById(R.id.rootLibBorderLayoutBorder);
        // Consume clicks so they do not reach the views beneath the border layout
        rootLibBorderLayoutBorder.setOnClickListener((v) -> {
        });

        // Save waits for the border file and the timed interstitial, then saves through
        // fileUtilsEditor and removes the border layout.
        ImageView imgBorderSave = rootLibBorderLayoutBorder.findViewById(R.id.imgBorderSave);
        imgBorderSave.setOnClickListener((v) -> {
            borderView.saveFile((bitmap) -> {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InstanceConnectLibWithAds.showInterstitialWithTime(() -> {
                            // Both branches save the same way. Only collage and creative frame set
                            // isBitmapFrame, for the creative-frame branch of nextSavePhoto.
                            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                                isBitmapFrame = true;
                                fileUtilsEditor.saveFileMain(bitmap);
                            } else {
                                fileUtilsEditor.saveFileMain(bitmap);
                            }
                            photoEditorUpdate.updateColorItem();
                            layoutContainerOfLibBorderLayout.removeAllViews();
                            return null;
                        }, InstanceConnectLibWithAds.time30s);
                    }
                });
                return null;
            });
        });
        // Close discards the border edit and removes the layout.
        ImageView imgBorderClose = rootLibBorderLayoutBorder.findViewById(R.id.imgBorderClose);
        imgBorderClose.setOnClickListener((v) -> {
            photoEditorUpdate.updateColorItem();
            layoutContainerOfLibBorderLayout.removeAllViews();
        });
    }

    /**
     * In frame mode the bitmap goes straight into the frame. The other modes write it to a fixed
     * internal file, which each call overwrites, and reload that file as the photo.
     */
    public void saveBitmapBorderLayout(Bitmap bitmap) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            loadPhotoForFrameWithBitmap(bitmap, false);
        } else {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    L.d("PhotoEditorActivity", "saveBitmapBorderLayout: bitmap.getWidth = " + bitmap.getWidth());
                    L.d("PhotoEditorActivity", "saveBitmapBorderLayout: bitmap.getHeight = " + bitmap.getHeight());
                    String path = UtilLibKotlin.saveToInternalStorage(PhotoEditorActivity.this, bitmap, "borderTmp.jpg", true);
                    // An empty path means the write failed. An error toast is shown and the photo
                    // is left as it is.
                    if (path.length() > 0) {
                        handlerBorderLayoutResult(path);
                    } else {
                        T.show(R.string.error_save_image);
                    }
                }
            });
        }
    }

    /**
     * The editor path and the tool source path both point to the new file.
     * isBitmapPhotoMainChanged is cleared because the file and the bitmap now match.
     */
    private void handlerBorderLayoutResult(String path) {
        isSave = false;
        isBitmapPhotoMainChanged = false;
        this.pathFileEditor = path;
        this.pathFilePhoto = path;
        loadPhotoFromFile(path, false);
        unScalePhotoMain();
        L.d("PhotoEditorActivity", "handlerBorderLayoutResult: " + pathFileEditor);
    }

    /**
     * Same as the border tab item, but it always uses currentPhotoBitmap.
     */
    @Override
    public void OnBorderLayoutClick() {
        UtilLibKotlin.showNextBetweenView(this, () -> {
            initBorder();
            borderView = new BorderViewReskin(this);
            borderView.setOnBorderClickForShowAds(() -> null);
            borderView.setBorderBitmap(currentPhotoBitmap);
            borderView.borderConfig(
                    rootLibBorderLayoutBorder.findViewById(R.id.rlImageBorder),
                    rootLibBorderLayoutBorder.findViewById(R.id.imgBitmap),
                    rootLibBorderLayoutBorder.findViewById(R.id.llFeature),
                    rootLibBorderLayoutBorder.findViewById(R.id.tvFormat),
                    rootLibBorderLayoutBorder.findViewById(R.id.tvColor),
                    rootLibBorderLayoutBorder.findViewById(R.id.rlSeekBar),
                    rootLibBorderLayoutBorder.findViewById(R.id.sbBorder),
                    rootLibBorderLayoutBorder.findViewById(R.id.tvSizeSeekBar),
                    rootLibBorderLayoutBorder.findViewById(R.id.rcCrop),
                    rootLibBorderLayoutBorder.findViewById(R.id.rcColor),
                    rootLibBorderLayoutBorder.findViewById(R.id.prLoadData));
            return null;
        }, () -> {
            layoutContainerOfLibBorderLayout.addView(libLayoutBorder);
            return null;
        });
    }

    /**
     * Image-size callback of the scale view. The sticker view, photo container and watermark are
     * given the image's size, so stickers and the watermark stay over the photo.
     */
    @Override
    public void updateSize(int width, int height) {
        stickerView.getLayoutParams().width = width;
        stickerView.getLayoutParams().height = height;
        rlViewPhotoMain.getLayoutParams().width = width;
        rlViewPhotoMain.getLayoutParams().height = height;
        rlViewWatermark.getLayoutParams().width = width;
        rlViewWatermark.getLayoutParams().height = height;
    }

    @Override
    public void updateBack() {
        photoEditorUpdate.updateColorItem();
    }

    /**
     * Called from the background step. Reading the extras happens here, and view work is posted to
     * the main thread.
     */
    private void initPhotoCreativeFrames(Bundle bundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingFrame.setVisibility(View.VISIBLE);
            }
        });
        isSave = false;
        // Pinch zoom is disabled in every mode except the plain editor.
        setOnZoomEnable(false);
        pathFileCreativeFrame = bundle.getString("BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME", "");
        pathFileEditor = bundle.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
        mPhotoCreativeCategorySelected = (ListPhotoFrame) getIntent().getSerializableExtra("BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED");

        Log.d("LOC_VP_PATH_FRAME", "pathFileCreativeFrame=" + pathFileCreativeFrame);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The size listener is added before the layers load, so the frame knows its size
                // when the bitmaps arrive.
                sizeCreativeFrameAfterLayout();
                listCreativeFrame = new ListCreativeFrame(PhotoEditorActivity.this, mainView, mPhotoCreativeCategorySelected);
                getFileBitmapCreativeFrame(pathFileCreativeFrame);
                viewSelectImage.setVisibility(View.VISIBLE);
                // The overlay tab starts highlighted because modeProgress starts as MORE_OVERLAY.
                updateTitleSelect(llModeOverlay);
                updateTitleUnSelect(llModeMultiple);
                updateTitleUnSelect(llModeLighten);
                updateTitleUnSelect(llModeScreen);
                updateTitleUnSelect(llModeDarken);
                updateTitleUnSelect(llModeAdd);
            }
        });
    }

    private void sizeCreativeFrameAfterLayout() {
        // Pass the creative frame its size once it has been laid out
        creativeFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                creativeFrame.setSize(creativeFrame.getWidth(), creativeFrame.getHeight());
                creativeFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    // Reads the frame's layer files from the folder, loads each one and hands the full set on once all are loaded
    private void getFileBitmapCreativeFrame(String pathFileCreativeFrame) {
        // Old layers are cleared, so setBitmapCreative is not given the previous frame's images.
        bitmapBackground = null;
        bitmapMask = null;
        bitmapOverlay = null;
        ArrayList<DataModeFrame> lisMask = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        File file = new File(pathFileCreativeFrame);
        // A folder that does not exist loads nothing. An empty folder also loads nothing, because
        // the loop never reaches its last index.
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                list.add(files[i].getName());
                // Sorting starts only on the last iteration, once every file name is in the list.
                if (files.length - 1 == i) {
                    ConstantCreativeFrame.INSTANCE.sortList(list, new Function1<HashMap<Integer, String>, Unit>() {
                        @Override
                        public Unit invoke(HashMap<Integer, String> map) {
                            // The map keys 0 to n-1 are sorted positions. Each file is loaded with
                            // its key, and the loads may finish in any order.
                            for (int i = 0; i < map.size(); i++) {
                                ConstantCreativeFrame.INSTANCE.getBitmaps(PhotoEditorActivity.this, pathFileCreativeFrame + "/" + map.get(i), i, (bitmap, integer) -> {
                                    // Each layer keeps its index and the blend mode taken from its
                                    // file name, so setBitmapCreative can restore the order.
                                    lisMask.add(new DataModeFrame(integer, bitmap, UtilsCateFilterNew.INSTANCE.getMode(map.get(integer))));
                                    // The layers are handed on only when the last load arrives,
                                    // that is when the count equals the number of files.
                                    if (lisMask.size() == map.size())
                                        setBitmapCreative(lisMask);
                                    return null;
                                });
                            }
                            return null;
                        }
                    });
                }
            }
        }
    }

    /**
     * After sorting, entries 0, 1 and 2 are background, mask and overlay. A list with fewer than
     * three entries makes get throw IndexOutOfBoundsException.
     */
    private void setBitmapCreative(ArrayList<DataModeFrame> listBitmapFrame) {
        List<DataModeFrame> listCreative = ConstantCreativeFrame.INSTANCE.sortListBitmap(listBitmapFrame);
        bitmapBackground = listCreative.get(0).getBitmap();
        bitmapMask = listCreative.get(1).getBitmap();
        bitmapOverlay = listCreative.get(2).getBitmap();

        if (bitmapBackground != null && bitmapMask != null && bitmapOverlay != null) {
            creativeFrame.setBitmap(bitmapBackground, bitmapMask, bitmapOverlay, new Function3<Integer, Integer, Bitmap, Unit>() {
                @Override
                public Unit invoke(Integer integer, Integer integer2, Bitmap bitmap) {
                    Log.d("LOC_NV", "1sssss=" + integer + "integer2=" + integer2);
                    return null;
                }
            });

            // photoMain takes the background's ratio and sizes itself to it. The image is then
            // removed again, but the ratio and size remain.
            photoMain.setRatio((float) bitmapBackground.getWidth() / (float) bitmapBackground.getHeight());
            photoMain.setImageBitmap(bitmapBackground);
            photoMain.requestLayout();
            photoMain.invalidate();
            photoMain.setImageBitmap(null);
            loadingFrame.setVisibility(View.GONE);
            creativeFrame.setListBitmap(listCreative);
        }
    }

    private void initPhotoFrames(Bundle b) {
        isSave = false;
        setOnZoomEnable(false);
        pathFileFrame = b.getString("BUNDLE_KEY_PATH_FILE_FRAME", "");
        pathFileEditor = b.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
        mPhotoCategorySelected = (PhotoFrames) getIntent().getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED");
        // The frame is decoded on the main thread only to read its ratio. It is decoded again
        // below for the frame view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(pathFileFrame);
                photoMain.setRatio((float) bitmap.getWidth() / (float) bitmap.getHeight());
            }
        });
        MyLog.d("PhotoEditorActivity", "initPhotoFrames pathFileEditor = " + pathFileEditor);
        MyLog.d("PhotoEditorActivity", "initPhotoFrames pathFrame = " + pathFileFrame);
        MyLog.d("PhotoEditorActivity", "initPhotoFrames mPhotoCategorySelected = " + mPhotoCategorySelected);
        // A missing category or an empty define list ends the screen, because the layout cannot be
        // chosen without them.
        if (mPhotoCategorySelected == null) {
            finish();
            return;
        }
        if (mPhotoCategorySelected.getDefines() == null || mPhotoCategorySelected.getDefines().size() == 0) {
            finish();
            return;
        }

        // May call finish when no define matches the frame position, but the init below still
        // runs.
        getTotalCollageItemContainerAndIndexDefineCollage();

        final Bitmap bitmap = BitmapFactory.decodeFile(pathFileFrame);
        // The frame's slot count and layout index go to managerCollage. pathList is passed as it
        // stands, because frame mode does not read it from the extras.
        managerCollage.init(this, SCREEN.width, pathList, totalCollageItemContainer, indexDefineCollage, TYPE_PHOTO_EDITOR.PHOTO_FRAME, this);
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                listFrame = new ListFrame(PhotoEditorActivity.this, mainView, mPhotoCategorySelected);
                changePhotoFrame(bitmap);
                // A photo passed in by the caller is placed in the frame right away.
                if (pathFileEditor != null && !pathFileEditor.isEmpty()) {
                    loadPhotoForFrameWithPath(pathFileEditor, true);
                }
            }
        });
    }


    /**
     * Finds the define whose inclusive range holds the frame position. For defines 0 to 4 and 5 to
     * 9, position 7 picks the second. With no match the screen finishes and both fields keep their
     * old values.
     */
    private void getTotalCollageItemContainerAndIndexDefineCollage() {
        int position = mPhotoCategorySelected.getPhotoFramePosition();

        // first define whose [start, end] range holds the frame position
        Define d = null;
        for (Define dd : mPhotoCategorySelected.getDefines()) {
            if (position >= dd.getStart() && position <= dd.getEnd()) {
                d = dd;
                break;
            }
        }
        if (d == null) {
            finish();
            return;
        }

        // OnItemFrameClick compares these two values before and after, to decide what
        // managerCollage has to rebuild.
        totalCollageItemContainer = d.getTotalCollageItemContainer();
        indexDefineCollage = d.getIndexDefineCollage();
    }


    private void initPhotoCollage(Bundle b) {


        // A collage is always square.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoMain.setRatio(1f);
            }
        });
        isSave = false;
        setOnZoomEnable(false);
        // The grid style and image index from the extras go only to ListLayout. managerCollage
        // starts with 0 and 1 below.
        totalCollageItemContainer = b.getInt("BUNDLE_KEY_GRID_STYLE");
        indexDefineCollage = b.getInt("BUNDLE_KEY_IMAGE_INDEX");
        pathList = b.getStringArrayList("BUNDLE_KEY_LIST_IMG_PICK");
        // The first picked image is the default source for the tools until a cell is selected.
        pathFilePhoto = pathList.get(0);

        Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(0));

        listLayout = new ListLayout(this, mainView, totalCollageItemContainer);
        managerCollage.init(this, SCREEN.width, pathList, 0, 1, TYPE_PHOTO_EDITOR.PHOTO_COLLAGE, this);
        managerCollage.setBitmapOrigin(bitmap);
        borderLayout = new BorderLayout(this, mainView);

        int maxProgressCorner = 100;
        // A single-photo collage allows corners up to 200 instead of 100 and hides the corner
        // control. Its background is the photo itself, scaled to half the screen width and
        // blurred.
        if (pathList.size() == 1) {
            maxProgressCorner = 200;
            bitmapBlurForBackground = BitmapFactory.decodeFile(pathList.get(0));
            bitmapBlurForBackground = UtilLib.getInstance().getResizedBitmap(bitmapBlurForBackground, SCREEN.width / 2, SCREEN.width / 2);
            bitmapBlurForBackground = BlurBitmap.blurBitmap(bitmapBlurForBackground, 1f, 50);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    borderLayout.goneLayoutBorderCorner();
                }
            });
        }
        borderLayout.setProgress(managerCollage.getCorner(), managerCollage.getSpace(), 100);
        borderLayout.setMaxProgress(managerCollage.getMaxProgressCorner(), managerCollage.getMaxProgressSpace(), maxProgressCorner);

        L.e("PhotoEditorActivity", "managerCollage.getCorner() = " + managerCollage.getCorner());
        L.e("PhotoEditorActivity", "managerCollage.getSpace() = " + managerCollage.getSpace());
        L.e("PhotoEditorActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>");

        // Runs from onCompleted in onCreate, after the toolbars exist. Collage mode does not use
        // the frame view, so it is removed and set to null. OnChangeAlphaLayoutFrame checks for
        // that null.
        ILoadingComplete = new ILoading() {
            @Override
            public void OnLoadingClose() {
                mainView.removeView(frameView);
                frameView = null;

                listBackground = new ListBackground(PhotoEditorActivity.this);
                L.e("PhotoEditorActivity", "pathList = " + pathList.toString());

                // The zoom layout, background, sticker view and photo container all become a
                // screen-width square.
                resizeLayoutZoom(SCREEN.width, SCREEN.width);
                resizeBackgroundCollage(SCREEN.width, SCREEN.width);
                resizeStickerContainer(SCREEN.width, SCREEN.width);

                // A single photo gets its blurred copy as the background, and the copy is released
                // after use. Several photos get a white background.
                if (pathList.size() == 1) {
                    setCollageBackgroundPhoto(bitmapBlurForBackground, true);
                    bitmapBlurForBackground = null;
                } else {
                    setCollageBackgroundColor(Color.WHITE);
                }

                rlViewPhotoMain.getLayoutParams().width = SCREEN.width;
                rlViewPhotoMain.getLayoutParams().height = SCREEN.width;

                stickerView.getLayoutParams().width = SCREEN.width;
                stickerView.getLayoutParams().height = SCREEN.width;
                photoEditorUpdate.setItemDefaultCollage();
            }
        };
    }


    private void initPhotoEditor(Bundle b) {
        // Editor mode starts as saved and is the only mode with pinch zoom.
        isSave = true;
        setOnZoomEnable(true);
        totalCollageItemContainer = 1;
        indexDefineCollage = 0;
        pathFileEditor = b.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
        pathFilePhoto = b.getString("BUNDLE_KEY_PATH_FILE_EDITOR", "");
        L.d("LOCVP", "pathFileEditor = " + pathFileEditor);
        loadMainPhoto();


        // Continuing into the sticker tools hides the zoom tutorial. All other starts show it.
        if (continueWith == ContinueWith.CROWN.getValue() || continueWith == ContinueWith.TATTOO.getValue() || continueWith == ContinueWith.STICKER.getValue()) {
            runOnUiThread(() -> photoTutZoom.setVisibility(View.GONE));
        } else showTutorial(true);
    }

    private void resizeLayoutZoom(int w, int h) {
        layoutZoom.getLayoutParams().width = w;
        layoutZoom.getLayoutParams().height = h;
        layoutZoom.requestLayout();
    }

    /**
     * Sizes the frame area to the frame image. A null bitmap, such as a failed download result,
     * changes nothing.
     */
    private void changePhotoFrame(Bitmap bitmap) {
        Log.d("changePhotoFrame", "changePhotoFrame");
        if (bitmap == null) {
            return;
        }
        photoMain.setRatio((float) bitmap.getWidth() / (float) bitmap.getHeight());
        L.e("PhotoEditorActivity", "SET FRAME");
        final Bitmap finalBitmap = bitmap;
        // Posted through frameView so that the image is set on the view's thread.
        frameView.post(new Runnable() {
            @Override
            public void run() {
                frameView.setImageBitmap(finalBitmap);
            }
        });
        // Fits to screen width first. For example, a 1080 screen and an 800×1200 frame give a
        // height of 1620. If the frame view is only 1400 high, the height becomes 1400 and the
        // width 800×1400/1200 = 933, with integer division.
        int w = SCREEN.width;
        int h = (bitmap.getHeight() * w) / bitmap.getWidth();
        if (h > frameView.getHeightFrameView() && frameView.getHeightFrameView() != 0) {
            h = frameView.getHeightFrameView();
            w = (bitmap.getWidth() * h) / bitmap.getHeight();
        }

        rlViewPhotoMain.getLayoutParams().width = w;
        rlViewPhotoMain.getLayoutParams().height = h;

        stickerView.getLayoutParams().width = w;
        stickerView.getLayoutParams().height = h;

        resizeLayoutZoom(w, h);
        resizeStickerContainer(w, h);
        resizeBackgroundCollage(w, h);

        // resizeFilter reads these in frame mode, so the overlay matches the frame area.
        withFilterTarget = w;
        heightFilterTarget = h;
        resizeFilter();
        managerCollage.onLayoutChange(w, h);

    }

    /**
     * Adds the bitmap as a plain drawable sticker, without the padding, type or tab tagging done
     * by the overloads below.
     */
    private void loadSticker(Bitmap bitmap, int alpha, Boolean isEditable) {

        Drawable drawable = ExtraUtils.bitmapToDrawable(getResources(), bitmap);
        DrawableSticker sticker = new DrawableSticker(drawable);
        sticker.setAlpha(alpha);
        stickerView.addSticker(sticker);
    }

    /**
     * initStickerView runs first because it creates toolsSticker, which later sticker callbacks
     * need.
     */
    private void initViews() {
        initStickerView();
        toolsMasterBottom = new ToolsMasterBottom(this);
        toolsTop = new ToolsTop(this);
        toolsBottom = new ToolsBottom(this);
        listOverlay = new ListFilter(this, photoFilter, photoOverlayCreateFrame);
        // With sorted tabs the sticker button shows the first tab's icon and text.
        if (isSortTab) {
            toolsMasterBottom.changeIconAndTextStickerToTattoo(firstTabIcon);
        }
    }

    private void loadMainPhoto() {
        layoutZoom.setListener(new OnZoomLayoutListener() {
            @Override
            public void onZoomLayoutScale(float zoomScale) {
                // Passes the zoom scale to the sticker view, so its handles stay the right size
                // while zoomed.
                stickerView.setZoomLayoutScale(zoomScale);
            }

            @Override
            public void onScale(float scaleFactor) {
                L.d("PhotoEditorActivity", "SCALE FACTOR X: " + scaleFactor);

            }

            @Override
            public void onScaleFinished(float scale) {
                L.d("PhotoEditorActivity", "onScaleFinished: " + scale);

                // The pan and scale are kept when the pinch ends.
                dx = layoutZoom.getPrevDx();
                dy = layoutZoom.getPrevDy();
                PhotoEditorActivity.this.scale = scale;

            }

            @Override
            public void onTouchDown() {
                // Touches are ignored until initViews has created the sticker tools.
                if (toolsSticker != null) {
                    onTouchDownMain();
                }
            }

            @Override
            public void onTouchUp() {

            }
        });

        // The editor photo is loaded at full size, without the reduce step.
        loadPhotoFromFile(pathFileEditor, false);
    }


    /**
     * A touch on the photo closes every open tool and clears all selections.
     */
    private void onTouchDownMain() {
        hideAllTabPhotoEditor();
        showTextEditor.hideTabText(mInputText);
        showTextEditor.setShowStickerTools(false);
        toolsMasterBottom.clearColorSelect();
        showStickerTools(false);
        showMainPhotoTools(true);
        showAlphaForSticker(false);
        photoEditorUpdate.updateColorItem();
        hideToolStickerText();

        showAlphaForSticker(false);
        // Set just before the back call, so that if nothing is open the call ends at the
        // isTouchDow check instead of showing the exit sheet.
        isTouchDow = true;
        isCollageClick = false;

        onBackPressed();
    }

    private void setOnZoomEnable(boolean enable) {
        layoutZoom.setEnableTouch(enable);
    }

    /**
     * Resets the zoom and tells the sticker view the scale is back to 1.
     */
    private void unScalePhotoMain() {
        layoutZoom.reset();
        stickerView.setZoomLayoutScale(1f);
    }


    /**
     * A null bitmap is ignored and the previous photo stays.
     */
    private void loadPhotoBitmap(Bitmap photo) {
        if (photo != null) {
            currentPhotoBitmap = photo;
        } else {
            return;

        }
        // The view update goes through handlerDoWork because callers include background steps.
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                photoMain.setRatio((float) currentPhotoBitmap.getWidth() / (float) currentPhotoBitmap.getHeight());
                photoMain.setImageBitmap(currentPhotoBitmap);
                photoMain.requestLayout();
                photoMain.invalidate();
                resizeFilter();
            }
        });

    }


    private void updateSize(Bitmap b) {
        rlViewPhotoMain.getLayoutParams().width = b.getWidth();
        rlViewPhotoMain.getLayoutParams().height = b.getHeight();
        rlViewPhotoMain.requestLayout();

    }


    /**
     * Crops the overlay bitmap to the photo area without distortion. For a 1000×800 photo, a
     * 500×500 filter becomes 1000×1000 and is cropped 100 px from the top. A 1000×500 filter
     * becomes 1600×800 and is cropped 300 px from the left.
     */
    public void resizeFilter() {
        if (listOverlay == null) return;
        Bitmap bitmapFilter = listOverlay.getPhotoFilter();
        if (bitmapFilter == null) return;

        int w, h;

        // The editor uses the photo's own size, and other modes use a screen-width square until
        // the frame branch below overrides it.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR && currentPhotoBitmap != null) {
            w = currentPhotoBitmap.getWidth();
        } else {
            w = SCREEN.width;
        }

        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR && currentPhotoBitmap != null) {
            h = currentPhotoBitmap.getHeight();
        } else {
            h = SCREEN.width;
        }

        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            w = withFilterTarget;
            h = heightFilterTarget;

        }


        float newW = w, newH = (bitmapFilter.getHeight() * newW) / bitmapFilter.getWidth();
        L.e("PhotoEditorActivity", "bitmapFilter  [" + bitmapFilter.getWidth() + "][" + bitmapFilter.getHeight() + "]");

        // cover the target area: fit width first, fall back to fitting height
        if (newH < h) {
            newW = (bitmapFilter.getWidth() * (float) h) / bitmapFilter.getHeight();
            newH = h;
        }
        L.e("PhotoEditorActivity", "new  [" + newW + "][" + newH + "]");

        // A filter bitmap with zero size gives non-positive sizes, and then nothing changes.
        if (newW <= 0 || newH <= 0) {
            return;
        }

        // The second and third arguments follow the order used at the other getResizedBitmap calls
        // here: height first, then width.
        bitmapFilter = UtilLib.getInstance().getResizedBitmap(bitmapFilter, (int) newH, (int) newW);
        // The crop offsets are half of the excess on each axis, so the centre of the filter stays
        // in view.
        float xBittmap = (bitmapFilter.getWidth() - w) / 2f;
        float yBittmap = (bitmapFilter.getHeight() - h) / 2f;
        L.e("PhotoEditorActivity", "Position  [" + xBittmap + "][" + yBittmap + "]");

        bitmapFilter = Bitmap.createBitmap(bitmapFilter, (int) xBittmap, (int) yBittmap, w, h);

        // The creative frame gets a square the height of its background, as in loadFilter.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            bitmapFilter = UtilLib.getInstance().getResizedBitmap(bitmapFilter, bitmapBackground.getHeight(), bitmapBackground.getHeight());
        }

        L.e("PhotoEditorActivity", "bitmapFilter final [" + bitmapFilter.getWidth() + "][" + bitmapFilter.getHeight() + "]");
        L.e("PhotoEditorActivity", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
        photoFilter.setImageBitmap(bitmapFilter);
    }

    /**
     * With isReduce the photo is first compressed to photo_main.jpg in the temp folder. If that
     * throws OutOfMemoryError or IllegalArgumentException, the original is decoded at full size
     * instead.
     */
    private void loadPhotoFromFile(String filePath, boolean isReduce) {
        if (isReduce) {
            String dirTemp = AppConst.TEMP_PHOTO;
            ExtraUtils.createFolder(dirTemp);
            pathFileEditor = dirTemp + "photo_main.jpg";
            try {
                compressImage(filePath, pathFileEditor, 85);
                loadPhotoBitmap(BitmapFactory.decodeFile(pathFileEditor));
                L.d("PhotoEditorActivity", "PHOTO IS REDUCE DONE");
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // The full-size path corrects the EXIF orientation through autoRotateBitmap. The reduce
        // path rotates inside compressImage.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        bitmap = ExtraUtils.autoRotateBitmap(bitmap, filePath);
        loadPhotoBitmap(bitmap);
    }

    interface ILoading {
        void OnLoadingClose();
    }

    //Main botton panel----------------------------------------------------------------------------
    private ToolsBottom toolsBottom;
// ListLayour layout
    private ListLayout listLayout;

    /**
     * Writes a JPEG no larger than the display, rotated by its EXIF orientation. For a 1080×2340
     * display and a 4000×3000 photo, the height 3000 exceeds 1080 and the ratio 1.33 is below
     * 2.17, so the target is 1440×1080.
     */
    public void compressImage(String filePath, String compressedPhotoPath, int quality) throws OutOfMemoryError {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        DisplayMetrics metrics = ExtraUtils.getDisplayInfo();
        float maxWidth = metrics.widthPixels;
        float maxHeight = metrics.heightPixels;
        // A zero height or zero display width writes nothing, and the caller then decodes a
        // missing file.
        if (actualHeight != 0 && maxWidth != 0) {
            float imgoOrgRatio = (float) actualWidth / (float) actualHeight;
            float maxRatio = maxHeight / maxWidth;
            // The photo height is compared with the display width and the photo width with the
            // display height, as if the display were held on its side.
            if (actualHeight > maxWidth || actualWidth > maxHeight) {
                // A ratio below the display ratio fits the height to maxWidth. A ratio above it
                // fits the width to maxHeight. Equal ratios take both limits.
                if (imgoOrgRatio < maxRatio) {
                    imgoOrgRatio = maxWidth / (float) actualHeight;
                    actualWidth = (int) (imgoOrgRatio * (float) actualWidth);
                    actualHeight = (int) maxWidth;
                } else if (imgoOrgRatio > maxRatio) {
                    imgoOrgRatio = maxHeight / (float) actualWidth;
                    actualHeight = (int) (imgoOrgRatio * (float) actualHeight);
                    actualWidth = (int) maxHeight;
                } else {
                    actualHeight = (int) maxWidth;
                    actualWidth = (int) maxHeight;
                }
            }
            // After the sample size is chosen the full decode follows. After that decode,
            // options.outWidth and outHeight hold the sampled size that ratioX and ratioY scale
            // from.
            options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];
            Bitmap scaledBitmap;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            // If the decode fails nothing is written.
            if (bitmap == null) return;
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            // The sampled bitmap is drawn centred and scaled onto a canvas of the target size. For
            // example, a 1334×1000 sample scales by about 1.08 to fill 1440×1080.
            float ratioX = (float) actualWidth / (float) options.outWidth;
            float ratioY = (float) actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            try {
                ExifInterface exif = new ExifInterface(filePath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                L.d("PhotoEditorActivity", "Exif: " + orientation);
                Matrix matrix = new Matrix();
                // EXIF orientations 6, 3 and 8 rotate by 90, 180 and 270 degrees. Any other value
                // leaves the image as it is, and an IOException skips the rotation.
                if (orientation == 6) {
                    matrix.postRotate(90);
                    L.d("PhotoEditorActivity", "Exif: " + orientation);
                } else if (orientation == 3) {
                    matrix.postRotate(180);
                    L.d("PhotoEditorActivity", "Exif: " + orientation);
                } else if (orientation == 8) {
                    matrix.postRotate(270);
                    L.d("PhotoEditorActivity", "Exif: " + orientation);
                }
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            } catch (IOException e) {
                e.printStackTrace();

            }
            // The stream is closed in finally. A FileNotFoundException is logged and leaves no
            // file.
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(compressedPhotoPath);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } catch (FileNotFoundException e) {
                Log.d("PhotoEditorActivity", "compressImage FileNotFoundException e = " + e.toString());
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Starts from the rounded ratio of the smaller axis, then increases the sample size until the
     * decoded pixel count is at most twice the requested count. A 4000×3000 photo requested at
     * 1440×1080 gives 3, because 12,000,000/9 is under 3,110,400.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A photo already inside both limits keeps a sample size of 1, unless its pixel count is
        // still over the cap.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) inSampleSize++;
        return inSampleSize;
    }


    private void initStickerView() {
        stickerView.setOnStickerOperationListener(onStickerListener);
        // Handle icons are 6% of screen width, so a 1080 px screen gives 64 px icons.
        float wa = (SCREEN.width / 100f) * 6;
        Drawable drawableClose = resizeDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close), (int) wa, (int) wa);
        // The numbers passed to the icons place them at the sticker corners: delete, zoom, flip
        // and reset-rotation use 0, 3, 1 and 2.
        BitmapStickerIcon deleteIcon =
                new BitmapStickerIcon(
                        drawableClose,
                        0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        Drawable drawableZoom = resizeDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale), (int) wa, (int) wa);
        BitmapStickerIcon zoomIcon =
                new BitmapStickerIcon(
                        drawableZoom,
                        3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        Drawable drawableFlip = resizeDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip), (int) wa, (int) wa);
        BitmapStickerIcon flipIcon =
                new BitmapStickerIcon(
                        drawableFlip,
                        1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        Drawable drawableHeightLight = resizeDrawable(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale), (int) wa, (int) wa);
        BitmapStickerIcon heightLightIcon =
                new BitmapStickerIcon(
                        drawableHeightLight,
                        2);
        heightLightIcon.setIconEvent(new FlipHorizontallyEvent());
        Drawable drawableAddEdit = resizeDrawable(ContextCompat.getDrawable(this, R.drawable.ic_add_edit_reskin), (int) wa, (int) wa);
        BitmapStickerIcon addFolder =
                new BitmapStickerIcon(
                        drawableAddEdit, 2);
        addFolder.setIconEvent(new ResetRotationEvent());
        // Only these four icons are given to the sticker view.
        List<BitmapStickerIcon> icons = Arrays.asList(deleteIcon, zoomIcon, flipIcon, addFolder);
        stickerView.setIcons(icons);
        // Stickers cannot be scaled narrower than 1.3 icon widths.
        stickerView.setMinScaleWidth(deleteIcon.getWidth() * 1.3f);
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        toolsSticker = new ToolsSticker(this, stickerView);
    }

    /**
     * The drawable must be a BitmapDrawable, or the cast throws ClassCastException. From API P up
     * the scaled copy gets no Resources; below P it uses the activity's Resources.
     */
    private Drawable resizeDrawable(Drawable image, int width, int height) {
        Bitmap b = ((BitmapDrawable) image).getBitmap();

        Drawable d;
        if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.P) {
            d = new BitmapDrawable(null, Bitmap.createScaledBitmap(b, width, height, false));
        } else if (ExtraUtils.getCurrentSdkVersion() == Build.VERSION_CODES.Q) {
            d = new BitmapDrawable(null, Bitmap.createScaledBitmap(b, width, height, false));
        } else {
            @SuppressLint({"NewApi", "LocalSuppress"})
            Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, height, false);
            d = new BitmapDrawable(this.getResources(), bitmapResized);
        }
        return d;
    }

    /**
     * Only the layout parameters change. The size takes effect at the next layout pass.
     */
    private void resizeStickerContainer(int width, int height) {
        stickerView.getLayoutParams().width = width;
        stickerView.getLayoutParams().height = height;
    }

    /**
     * Image stickers added this way are padded. Text stickers are never padded.
     */
    private void loadSticker(Bitmap bitmap, int alpha, boolean isText, String typeTab) {
        loadSticker(bitmap, alpha, isText, typeTab, true);
    }

    /**
     * Adds a bitmap sticker, sets its type and tab, and marks it in the tools. A null bitmap adds
     * nothing.
     */
    private void loadSticker(Bitmap bitmap, int alpha, boolean isText, String typeTab, boolean isResize) {
        if (bitmap == null) return;
        // Image stickers are drawn centred on a canvas 1.5 times their size. A 200×100 bitmap
        // becomes 300×150 with the image at (50, 25).
        if (!isText && isResize) {
            int margin_padding = (int) (bitmap.getWidth() * 1.5f);
            int margin_height = (int) (bitmap.getHeight() * 1.5f);
            float startPointW = (float) margin_padding / 2 - (float) bitmap.getWidth() / 2;
            float startPointH = (float) margin_height / 2 - (float) bitmap.getHeight() / 2;
            Bitmap newbitmap = Bitmap.createBitmap(margin_padding, margin_height, Bitmap.Config.ARGB_8888);
            if (newbitmap != null) {
                Canvas canvas = new Canvas(newbitmap);
                canvas.drawBitmap(bitmap, startPointW, startPointH, null);
                bitmap = newbitmap;
            }
        }
        Drawable drawable = ExtraUtils.bitmapToDrawable(getResources(), bitmap);
        final Sticker sticker = new DrawableSticker(drawable).setAlpha(alpha);
        stickerView.addSticker(sticker);
        // mSticker now points at the new sticker, so OnStickerClick can tell media stickers from
        // library stickers.
        mSticker = sticker;
        showAlphaForSticker(true);
        // The type chosen here controls which branch onStickerTouchDown takes for later touches.
        if (isText) {
            if (sticker.toString().equals("")) {
                photoEditorUpdate.updateColorItem();
            }
            text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_text));
            sticker.setType(Type.TEXT);
            toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);
        } else {
            sticker.setType(Type.CUSTOM);
            text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_sticker));
            toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);
        }
        // Media and background-removed stickers are tagged and added to arrStickerMedia. Their
        // touches then reopen the media tools.
        if (typeTab.equals("PHOTO_MEIDA")) {
            sticker.setTypeTab("PHOTO_MEIDA");
            arrStickerMedia.add(sticker);
            toolsSticker.setTypeTab(ToolsSticker.StickerType.MEDIA);
        }
        if (typeTab.equals("PHOTO_REMOVE_BG")) {
            sticker.setTypeTab("PHOTO_REMOVE_BG");
            arrStickerMedia.add(sticker);
            toolsSticker.setTypeTab(ToolsSticker.StickerType.REMOVE_BACKGROUND);
        }
        if (typeTab.equals("STICKER")) {
            toolsSticker.setTypeTab(ToolsSticker.StickerType.STICKER);
        }
        if (typeTab.equals("TEXT")) {
            toolsSticker.setTypeTab(ToolsSticker.StickerType.TEXT);
        }
        toolsMasterBottom.setColorSelectForButtonSticker(toolsSticker.getStickerType());
    }

    /**
     * Posted to the main thread because some callers run in background steps.
     */
    private void showMainPhotoTools(boolean isShow) {
        L.d("PhotoEditorActivity", "showMainPhotoTools: " + isShow);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    toolsBottom.showLayoutTools(TypeTool.FOR_PHOTO_EDITOR);
                } else {
                    toolsBottom.hideLayoutTools();
                }
            }
        });
    }

    /**
     * Shows or hides the sticker handles. When showing, the opacity seek bar reads the current
     * sticker's alpha, with a compat read below KITKAT.
     */
    private void showAlphaForSticker(boolean isShow) {
        showStickerTools(isShow);
        if (isShow) {
            Sticker sticker = stickerView.getCurrentSticker();
            if (sticker != null) {
                int alpha;
                if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.KITKAT) {
                    alpha = sticker.getDrawable().getAlpha();
                } else {
                    alpha = AppUtils.getAlphaCompat(sticker.getDrawable());
                }
                seekBarAlphaForStickerView.setProgress(alpha);
            }
            // Text stickers always show full opacity and hide the sticker tool layout. Other
            // stickers show it.
            if (isTextSticker) {
                seekBarAlphaForStickerView.setProgress(255);
                toolsSticker.setVisibleLayout(View.GONE);
            } else {
                toolsSticker.setVisibleLayout(View.VISIBLE);
            }
            this.showToolOnTop(false);
        }
    }

    /**
     * Handles and border are drawn only while shown. postInvalidate allows calls from any thread.
     */
    private void showStickerTools(boolean isShow) {
        stickerView.setShowIcons(isShow);
        stickerView.setShowBorder(isShow);
        stickerView.postInvalidate();
    }

    /**
     * Each press closes one layer. Embedded tool views go first, then text editing, the sticker
     * library and text input, then the panels. Only when nothing is open does the exit sheet
     * appear.
     */
    @Override
    public void onBackPressed() {
        if (llViewTabOverlayFrame.getVisibility() == View.VISIBLE) {
            llViewTabOverlayFrame.setVisibility(View.GONE);
            return;
        }
        if (adjustmentPhotoView.getVisibility() == View.VISIBLE) {
            adjustmentPhotoView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
            return;
        }
        if (cartoonView.getVisibility() == View.VISIBLE) {
            cartoonView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
            return;
        }
        if (sketchView.getVisibility() == View.VISIBLE) {
            sketchView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
            return;
        }
        if (filterPhotoView.getVisibility() == View.VISIBLE) {
            filterPhotoView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
            filterPhotoView.resetView();
            return;
        }
        if (glitchView.getVisibility() == View.VISIBLE) {
            glitchView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();

            return;
        }
        // The text bar is closed through the same path as its close button.
        if (rlTopTextOnReskin.getVisibility() == View.VISIBLE) {
            closeViewTextOn();
            photoEditorUpdate.updateColorItem();
            return;
        }
        if (icSticker.getVisibility() == View.VISIBLE) {
            icSticker.setVisibility(View.GONE);
            hideAllTabPhotoEditor();
            photoEditorUpdate.notifyItemPosition(-1);
            return;
        }
        // From here on the tab highlight is cleared before the remaining checks.
        photoEditorUpdate.updateColorItem();
        if (mInputText.isShow()) {
            mTManagerTextEditor2.hideEditorTools();
            mInputText.hideInputText();
            return;
        }
        // Closes every remaining embedded panel before the checks below, so most later branches
        // find their panel already hidden.
        hideToolStickerText();
        // Back is ignored while a rewarded video is loading.
        if (MyAdMob.isShowLoadingVideo()) {
            return;
        }
        if (icSticker != null && icSticker.getVisibility() == View.VISIBLE) {
            hideAllTabPhotoEditor();
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 1");
            return;
        } else if (layoutContainerOfLibBorderLayout != null && layoutContainerOfLibBorderLayout.getChildCount() > 0) {
            layoutContainerOfLibBorderLayout.removeAllViews();
            Log.e("PhotoEditorActivity", "onBackPressed 2");
            return;
        } else if (photoTutZoom != null && photoTutZoom.isShown()) {
            photoTutZoom.hideAndCache();
            Log.e("PhotoEditorActivity", "onBackPressed 3");
            return;
        } else if (toolsSticker != null && toolsSticker.isShow() && toolsSticker.onBackPressed()) {
            showStickerTools(false);
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 4");
            return;
        } else if (listBackground != null && listBackground.onBackPressed()) {
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 5");
            return;
        } else if (borderLayout != null && borderLayout.onBackPressed()) {
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 6");
            return;
        } else if (listFrame != null && listFrame.onBackPressed()) {
            toolsMasterBottom.clearColorSelect();
            return;
        } else if (icListFrameReskin.getVisibility() == View.VISIBLE) {
            icListFrameReskin.setVisibility(View.GONE);
            return;
        } else if (listLayout != null && listLayout.onBackPressed()) {
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 9");
            return;
        } else if (listOverlay != null && listOverlay.onBackPressed()) {
            toolsMasterBottom.clearColorSelect();
            Log.e("PhotoEditorActivity", "onBackPressed 10");
            // Calls made after a sticker deletion or a photo touch use their flag and return
            // instead of opening the exit sheet.
            return;
        } else if (isBack) {
            isBack = false;
            return;
        } else if (isTouchDow) {
            isTouchDow = false;
            return;
        }

        // The exit sheet either saves the image or goes back to the menu.
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment();
        bottomSheetFragment.show(getSupportFragmentManager(), "Ashwani");
        bottomSheetFragment.setCallbackSave(new BottomSheetFragment.BottomSheetListener() {
            @Override
            public void onBackSaveImage(boolean isSave) {
                if (isSave) {
                    onSaveImage();
                } else {
                    goToMenu();
                }
            }
        });
    }

    /**
     * Premium status may have changed on another screen, so ads and the watermark are checked
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkShowAdsPayPremium();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Background tasks started here are kept so that onDestroy can cancel them.
     */
    private ArrayList<AsyncTaskLoader> taskLoaderArrayList;

    /**
     * Unregisters the font receiver, cancels any background tasks still running and releases the
     * overlay and layout lists before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }
        if (taskLoaderArrayList != null) {
            for (AsyncTaskLoader item : taskLoaderArrayList) {
                if (item != null) {
                    item.cancel(true);
                }
            }
            taskLoaderArrayList.clear();
        }
        if (listOverlay != null) {
            listOverlay.onDestroy();
        }
        if (listLayout != null) {
            listLayout.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * listFrame exists only in frame mode.
     */
    @Override
    public void OnFrameClick(boolean isShow) {
        hideAllTabPhotoEditor();
        if (isShow) {
            listFrame.setVisibleLayout(View.VISIBLE);
        } else {
            listFrame.setVisibleLayout(View.GONE);
        }
        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }

    /**
     * With isShow it does nothing when no sticker was added or the last one is text. A media
     * sticker restarts the media pick, and any other sticker opens the library.
     */
    @Override
    public void OnStickerClick(boolean isShow) {
        hideAllTabPhotoEditor();
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
        if (isShow) {
            Log.d("LOC_VP", "sticker=" + arrStickerMedia.size());
            if (mSticker == null) return;
            if (mSticker.getType() == Type.TEXT) {
                return;
            }
            // The loop runs once per media sticker. With none tracked, the library panel stays
            // closed.
            for (int i = 0; i < arrStickerMedia.size(); i++) {
                if (mSticker != null) {
                    if (arrStickerMedia.contains(mSticker)) {
                        removePeoPle();
                        break;
                    } else {
                        icSticker.setVisibility(View.VISIBLE);
                    }
                } else {
                    icSticker.setVisibility(View.VISIBLE);
                }
            }
        } else {
            icSticker.setVisibility(View.GONE);
        }
    }


    /**
     * listLayout exists only in collage mode.
     */
    @Override
    public void OnLayoutClick(boolean isShow) {
        hideAllTabPhotoEditor();
        if (isShow) {
            listLayout.setVisibleLayout(View.VISIBLE);
        } else {
            listLayout.setVisibleLayout(View.GONE);
        }
        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }

    /**
     * Swaps the collage background list for the border list.
     */
    private void borderCollage() {
        hideAllTabPhotoEditor();
        listBackground.setVisibleBorder(View.GONE);
        borderLayout.setVisibleBorder(View.VISIBLE);
        listLayout.setVisibleLayout(View.GONE);
        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }

    @Override
    public void OnBorderClick(boolean isShow) {
        hideAllTabPhotoEditor();
        if (isShow) {
            borderLayout.setVisibleBorder(View.VISIBLE);
        } else {
            borderLayout.setVisibleBorder(View.GONE);
        }
        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }


    /**
     * With isShow false this only closes the other panels and leaves the overlay list as it is.
     */
    @Override
    public void OnOverlayClick(boolean isShow) {
        hideAllTabPhotoEditor();
        showStickerTools(false);
        unScalePhotoMain();

        if (listOverlay != null) {
            if (isShow) {
                listOverlay.setVisibleLayout(View.VISIBLE);
            }
        }

        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }


    @Override
    public void OnEffectClick() {
        effectClickPhoto();
    }

    /**
     * Effects use request code 112. Collage and creative frame send the selected cell's file,
     * frame mode sends the frame photo, and the editor may first save the current bitmap.
     */
    private void effectClickPhoto() {
        hideAllTabPhotoEditor();
        showStickerTools(false);

        String permission;
        // Uses the same permission choice by API level as onBlurClick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            FilterEffectsActivity.startEffectActivityForResult(this, pathFilePhoto, 112, "UA-00000000-0");
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            FilterEffectsActivity.startEffectActivityForResult(this, pathFileFrame, 112, "UA-00000000-0");
        } else {
            if (UtilLib.getInstance().isPermissionAllow(this, permission)) {
                savePhotoForSomething(SaveFirst.EFFECT, ".tmp_photo.jpg");
            } else {
                UtilLib.getInstance().requestPermission(this, permission, 112);
            }
        }

    }

    /**
     * Share saves the image like the save button, without the watermark and ad handling of
     * onSaveImage.
     */
    @Override
    public void OnShareClick() {
        hideAllTabPhotoEditor();
        showStickerTools(false);
        savePhoto();
    }

    @Override
    public void OnTextClick() {
        hideAllTabPhotoEditor();
        toolsMasterBottom.clearColorSelect();
        showStickerTools(false);
        showDialogAddText();
    }

    @Override
    public void OnColorClick(boolean isShow) {
        hideAllTabPhotoEditor();
        if (isShow) {
            listBackground.setVisibleBorder(View.VISIBLE);
        } else {
            listBackground.setVisibleBorder(View.GONE);
        }

        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        if (toolsBottom != null) {
            toolsBottom.hideLayoutToolsUnNotification();
        }
    }

    /**
     * Unlike the tab item version, this always saves the current image first, whatever the mode.
     */
    @Override
    public void OnBlurClick() {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        if (UtilLib.getInstance().isPermissionAllow(this, permission)) {
            savePhotoForSomething(SaveFirst.BLUR, ".tmp_photo_filter.jpg");
        } else {
            UtilLib.getInstance().requestPermission(this, permission, 103);
        }
    }

    @Override
    public void OnCropClick() {
        showStickerTools(false);
        goCropPhotoScreen();
    }

    /**
     * Action 1 is the single-photo pick, which handlerPickPhotos expects.
     */
    @Override
    public void OnChangePhoto() {
        pickPhotoMain(1);
    }

    /**
     * Stores the scale and gives it to the zoom layout, so a later pinch continues from it.
     */
    private void scaleView(View view, float scaleW, float scaleH) {
        scale = scaleW;
        view.setScaleX(scaleW);
        view.setScaleY(scaleH);
        layoutZoom.setLastScale(scale);
    }

    /**
     * Each call schedules one step 30 ms later. The runnable then schedules the next step itself.
     */
    private void zoom() {
        mHandler.postDelayed(mRunnableZoom, 30);
    }

    private View child() {
        return layoutZoom.child();
    }

    /**
     * Lets the zoom layout recompute its position, so the zoomed view stays centred.
     */
    private void centerView() {
        layoutZoom.calculator();
    }

    /**
     * Action 1 is the release of the button: the zoom stops and the view recentres. Any other
     * action starts the repeating zoom. Collage and frame modes let managerCollage zoom the
     * selected photo.
     */
    @Override
    public void OnZoomIn(int action) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            zoom = 1;
            isSave = false;
            if (action == 1) {
                mHandler.removeCallbacks(mRunnableZoom);
                L.d("PhotoEditorActivity", "ZOOM IN >> TOUCH UP");
                centerView();
            } else {
                zoom();
            }
        } else {
            isSave = false;
            if (action == 1) {
                managerCollage.zoomStop();
            } else {
                managerCollage.zoomStart(TYPE_ZOOM.ZOOM_IN);
            }
        }

    }

    /**
     * Same as OnZoomIn, but towards a smaller scale.
     */
    @Override
    public void OnZoomOut(int action) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            zoom = 0;
            isSave = false;
            if (action == 1) {
                mHandler.removeCallbacks(mRunnableZoom);
                L.d("PhotoEditorActivity", "ZOOM OUT >> TOUCH UP");
                centerView();
            } else {
                zoom();
            }
        } else {
            isSave = false;
            if (action == 1) {
                managerCollage.zoomStop();
            } else {
                managerCollage.zoomStart(TYPE_ZOOM.ZOOM_OUT);
            }
        }

    }

    /**
     * The editor ignores this button. A collage rotates one step on press, and frame mode rotates
     * for as long as the button is held.
     */
    @Override
    public void OnRotateL(int action) {
        isSave = false;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            return;
        }
        if (action == 0 && typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            managerCollage.rotateL();
        }
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            if (action == 1) {
                managerCollage.rotateStop();
            } else {
                managerCollage.rotateStart(TYPE_ROTATE.ROTATE_L);
            }

        }
    }

    /**
     * Same as OnRotateL, in the other direction.
     */
    @Override
    public void OnRotateR(int action) {
        isSave = false;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            return;
        }
        if (action == 0 && typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            managerCollage.rotateR();
        }
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            if (action == 1) {
                managerCollage.rotateStop();
            } else {
                managerCollage.rotateStart(TYPE_ROTATE.ROTATE_R);
            }
        }
    }

    @Override
    public synchronized void OnFlipV() {
        isSave = false;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            setBitmapTransform(BitmapTransform.FLIP_V);
        } else {
            managerCollage.flipV();
        }
    }

    @Override
    public synchronized void OnFlipH() {
        isSave = false;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            setBitmapTransform(BitmapTransform.FLIP_H);
        } else {
            managerCollage.flipH();
        }
    }

    /**
     * Only the editor rotates here, by 90 degrees per call.
     */
    @Override
    public synchronized void OnRotate360(int action) {
        isSave = false;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            setBitmapTransform(BitmapTransform.ROTATE);
        }
    }

    /**
     * When the bottom tools hide in collage mode, the selected cell and its mask are cleared. The
     * top tools appear unless the sticker tools are open.
     */
    @Override
    public synchronized void OnShowHideLayoutToolsBottom(int isVisibility) {
        L.d("PhotoEditorActivity", " ======>> OnShowHideLayoutToolsBottom: " + isVisibility);
        if (isVisibility == View.GONE) {
            if (managerCollage != null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                managerCollage.showHideLayoutMaskBlack(false);
                managerCollage.setCollageItemContainerIsSelected(null);
            }
            showToolOnTop(!toolsSticker.isShow());
        } else {
            showToolOnTop(false);
        }
    }

    /**
     * Rotates the bitmap by 90 degrees or mirrors it on one axis in a background step. A 1200×800
     * photo becomes 800×1200 after ROTATE. Nothing happens when no bitmap is loaded.
     */
    private void setBitmapTransform(BitmapTransform transform) {
        // In creative-frame mode the person bitmap becomes the source through currentPhotoBitmap.
        if (bitmapCollage != null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            currentPhotoBitmap = bitmapCollage;
        }
        if (currentPhotoBitmap == null) {
            return;
        }
        // Marks the bitmap as no longer matching pathFileEditor, so effects save it again first.
        isBitmapPhotoMainChanged = true;
        // The zoom is reset before the bitmap changes size.
        if (scale > 1) {
            unScalePhotoMain();
            scale = 0;
        }
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            Bitmap newBm;

            @Override
            public void onDoBackGround(boolean isSuccess) {
                // The transform works on a mutable copy, so the shown bitmap stays as it is until
                // onCompleted swaps it in.
                Bitmap src = currentPhotoBitmap.copy(currentPhotoBitmap.getConfig(), true);
                Matrix matrix = new Matrix();
                switch (transform) {
                    case ROTATE:
                        matrix.setRotate(90);
                        break;
                    case FLIP_H:
                        matrix.postScale(-1f, 1f);
                        break;
                    case FLIP_V:
                        matrix.postScale(1f, -1f);
                        break;
                    default:
                        break;
                }
                if (src != null) {
                    newBm = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                }

            }

            @Override
            public void onCompleted() {
                isCrop = false;
                // Creative frame shows the result in the person view and returns early, without
                // clearing the tabs.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                    bitmapCollage = newBm;
                    creativeFrame.setBitmapPeopleView(bitmapCollage);
                    return;
                } else {
                    currentPhotoBitmap = newBm;
                    photoMain.setRatio((float) currentPhotoBitmap.getWidth() / currentPhotoBitmap.getHeight());
                    photoMain.setImageBitmap(currentPhotoBitmap);
                }
                isCrop = false;
                hideAllTabPhotoEditor();
                if (toolsMasterBottom != null) {
                    toolsMasterBottom.clearColorSelect();
                }
                showStickerBar(false);
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader async) {
                taskLoaderArrayList.add(async);
            }
        });
    }

    /**
     * In the editor the stickers are merged into the photo in a background step and the zoom is
     * reset. In other modes only the handles are hidden.
     */
    @Override
    public void OnApplyToolsSticker() {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
                    UtilLib.getInstance().doBackGround(new IDoBackGround() {
                        @Override
                        public void onDoBackGround(boolean isSuccess) {
                            saveStickerToPhoto();
                        }

                        @Override
                        public void onCompleted() {
                            showPhotoFilter(true);
                            UtilLib.getInstance().hideLoading();
                        }
                    }, new IGetAsyncTaskLoader() {
                        @Override
                        public void OnAsyncCallBackReady(AsyncTaskLoader async) {
                            taskLoaderArrayList.add(async);
                        }
                    });
                }
            });
            unScalePhotoMain();
        } else {
            showStickerTools(false);
        }
    }

    @Override
    public void OnCancelToolsSticker() {
        showStickerTools(false);
    }

    @Override
    public void OnBackClick() {
        onBackPressed();
    }

    @Override
    public void OnSaveClick() {
        onSaveImage();
    }

    /**
     * Hides the watermark close button before capturing. Paying users also lose the watermark and
     * ads, and others keep the watermark.
     */
    private void onSaveImage() {
        imgCloseWaterMark.setVisibility(View.GONE);
        updateSizeImage();
        boolean isPayAds = Hawk.get("KEY_PAY_ADS", Boolean.valueOf(false)).booleanValue();
        if (isPayAds) {
            rlCloseWaterMarkS.setVisibility(View.GONE);
            rlWaterShow.setVisibility(View.GONE);
            layoutAds.setVisibility(View.GONE);
        } else {
            rlCloseWaterMarkS.setVisibility(View.VISIBLE);
        }

        MyFirebase.sendEvent(this, "PHOTO_EDITOR_SAVE");
        // Handles and the collage mask are hidden so they do not appear in the saved image.
        if (toolsSticker.isShow()) {
            showStickerBar(false);
            showStickerTools(false);
        }
        if (managerCollage != null) {
            managerCollage.showHideLayoutMaskBlack(false);
        }
        // savePhoto runs 50 ms later, after the visibility changes above have been posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                savePhoto();
            }
        }, 50);
    }

    /**
     * Ignored while another download runs. The item position picks which overlay file is
     * downloaded.
     */
    @Override
    public void OnItemFilterClick(int pos) {
        if (!isDownloadResourceDone) return;
        downloadResource("https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/filter%2Ffilter_"
                + pos + ".png?alt=media&token=YOUR_STORAGE_TOKEN", Download.FILTER);
        Log.d("OnItemFilterClick", "OnItemFilterClick");

    }

    /**
     * Creative frame shows the filter on its own overlay view, a square the height of the
     * background. Other modes go through listOverlay and resizeFilter.
     */
    private void loadFilter(Bitmap bitmap) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            photoOverlayCreateFrame.setVisibility(View.VISIBLE);
            photoFilter.setVisibility(View.GONE);
            Bitmap filter = UtilLib.getInstance().getResizedBitmap(bitmap, bitmapBackground.getHeight(), bitmapBackground.getHeight());
            photoOverlayCreateFrame.setImageBitmap(filter);
        } else {
            if (listOverlay != null) {
                listOverlay.setCurrentPhotoFilter(bitmap);
            }
            photoFilter.setImageBitmap(bitmap);
            resizeFilter();
            try {
                showPhotoFilter(true);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Every call in this file passes true: that clears isSave and shows the overlay view. With
     * false, the mask bitmap (or a blank resource) is scaled to the photo or zoom layout size and
     * shown instead.
     */
    public void showPhotoFilter(boolean isHide) throws OutOfMemoryError {
        if (photoFilter != null && !isHide && listOverlay != null) {
            Bitmap maskBitmap = listOverlay.getMaskBitmap();

            if (maskBitmap == null) {
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mylibsutil_bg_null);
            }

            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR && currentPhotoBitmap != null) {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, currentPhotoBitmap.getWidth(), currentPhotoBitmap.getHeight(), true);
            } else {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, layoutZoom.getLayoutParams().width, layoutZoom.getLayoutParams().height, true);
            }
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                maskBitmap = UtilLib.getInstance().getResizedBitmap(maskBitmap, bitmapBackground.getHeight(), bitmapBackground.getHeight());
            }
            photoFilter.setImageBitmap(maskBitmap);
            photoFilter.setVisibility(View.VISIBLE);
        } else {
            this.isSave = false;
            if (photoFilter != null)
                photoFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * False until the overlay list exists.
     */
    public boolean isFilterShow() {
        if (listOverlay != null) {
            return listOverlay.isShowFilter();
        }

        return false;

    }

    /**
     * Runs one download at a time and sends the bitmap to the filter, background or frame loader.
     * Failure hides the progress and shows the no-network dialog.
     */
    private void downloadResource(final String url, final Download type) {
        isDownloadResourceDone = false;
        executeDownload(url, new OnLoadImageFromURL() {
            @Override
            public void onStart(String url) {
                UtilLib.getInstance().showLoadingProgress(PhotoEditorActivity.this);
            }

            @Override
            public void onCompleted(Bitmap bitmap) {
                if (type == Download.FILTER) {
                    loadFilter(bitmap);
                    Log.d("downloadResource", "downloadResource");
                } else if (type == Download.BACKGROUND) {
                    setCollageBackgroundPhoto(bitmap, false);
                } else if (type == Download.FRAME) {
                    changePhotoFrame(bitmap);
                }
                UtilLib.getInstance().hideLoadingDownload();
                isDownloadResourceDone = true;
            }

            @Override
            public void onFail() {
                UtilLib.getInstance().hideLoadingDownload();
                isDownloadResourceDone = true;
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        CommonDialog.netWorkNotConnect(PhotoEditorActivity.this);
                    }
                });
            }

            @Override
            public void onDownloadProgress(int percent) {
                UtilLib.getInstance().updateDialogProgress(percent);
            }
        }, type);
    }


    private void executeDownload(String url, OnLoadImageFromURL onLoad, Download type) {
        onLoad.onStart(url);
        MyImageLoader.download(this, url, new FakeImageSimpleImageLoadingListener(MyImageLoader.getSingleFakeImage(this, url)) {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onLoad.onFail();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                onLoad.onCompleted(loadedImage);
            }

            // a cancelled load is started again
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                downloadResource(imageUri, type);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Percent of bytes received, for example 512 of 2048 gives 25. A total of 0
                // divides to infinity before the cast.
                int percent = (int) ((current / (float) total) * 100);
                onLoad.onDownloadProgress(percent);
            }
        });
    }

    /**
     * Stores the module to open, then opens it with the current source path.
     */
    private void nextFunction(int callFrom) {
        this.callFrom = callFrom;
        handlePicListImage();
    }



    /**
     * The first nested chain handles the in-editor tools: 103 blur, picks, 1110 cartoon crop, 109
     * sticker, 110 photo pick, 111 crop and 112 effect. The separate checks after it handle module
     * results and continuation codes. Cancelled results only reset the tools.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            if (requestCode != 103) {
                if (requestCode != PhotoEditorUpdate.REQUEST_CODE_PICK_IMAGE) {
                    if (requestCode != PhotoEditorUpdate.REQUEST_CODE_PICK_IMAGE_BG) {
                        if (requestCode != 1110) {
                            if (requestCode == 109) {
                                handlerStickerResult(data);
                            } else if (requestCode == 110) {
                                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                                    isSave = false;
                                    pathFileEditor = data.getExtras().getString("KEY_PATH_IMAGE_RESULT");
                                    pathFilePhoto = pathFileFrame = pathFileEditor;
                                    unScalePhotoMain();
                                    currentPhotoBitmap = BitmapFactory.decodeFile(pathFileEditor);
                                    photoMain.setRatio((float) currentPhotoBitmap.getWidth() / currentPhotoBitmap.getHeight());
                                    photoMain.setImageBitmap(currentPhotoBitmap);
                                    isCrop = false;
                                    updateSizeImage();
                                    hideAllTabPhotoEditor();
                                    if (toolsMasterBottom != null) {
                                        toolsMasterBottom.clearColorSelect();
                                    }
                                } else {
                                    isCrop = false;
                                    handlerPickPhotos(data, ACTION_PICK_PHOTO);
                                    hideAllTabPhotoEditor();
                                    if (toolsMasterBottom != null) {
                                        toolsMasterBottom.clearColorSelect();
                                    }
                                }
                            } else if (requestCode == 111) {
                                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                                    pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP");
                                    pathFilePhoto = pathFileFrame = pathFileEditor;
                                    currentPhotoBitmap = BitmapFactory.decodeFile(pathFileEditor);
                                    photoMain.setRatio((float) currentPhotoBitmap.getWidth() / currentPhotoBitmap.getHeight());
                                    photoMain.setImageBitmap(currentPhotoBitmap);
                                    photoMain.requestLayout();
                                    photoMain.invalidate();
                                    isCrop = false;
                                    hideAllTabPhotoEditor();
                                    if (toolsMasterBottom != null) {
                                        toolsMasterBottom.clearColorSelect();
                                    }
                                } else {
                                    handlerCropResult(data);
                                }
                            } else if (requestCode == 112) {
                                handlerEffectResult(data);
                                hideAllTabPhotoEditor();
                                if (toolsMasterBottom != null) {
                                    toolsMasterBottom.clearColorSelect();
                                }
                            }
                        } else {
                            // The cartoon crop screen. An empty path means no crop, so the tool
                            // uses the uncropped source.
                            String filePathCrop = data.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP");
                            if (filePathCrop.isEmpty()){
                                if(isCartoon) {
                                    onCartoonClickPathCropEmpty();
                                }

                                if(isStyletranfer) {
                                    gotoStyleTranferDefault();
                                }
                                return;
                            }

                            Bitmap bitmap
                                    = BitmapFactory.decodeFile(filePathCrop);
                            Log.d("LOC_VP_CROP", "crop=" + filePathCrop);
                            if(isCartoon) {
                                gotoCartoonClick(bitmap);
                            }

                            if(isStyletranfer) {
                                gotoStyleTranfer(filePathCrop);
                            }

                        }
                    } else {
                        // Background pick: callFrom is reset to 0, so the cutting result (10001)
                        // comes back as a sticker.
                        Bundle bundle = data.getExtras();
                        callFrom = 0;
                        String path = Objects.requireNonNull(bundle).getString("KEY_PATH_IMAGE_RESULT");
                        Log.d("PhotoEditorUpdate1", "path=" + path);
                        CutBackgroundHuaweiActivity.Companion.startActivity(path, this);
                    }

                } else {
                    // Media pick: each chosen file becomes a padded sticker tagged with the
                    // current tab item.
                    Bundle bundle = data.getExtras();
                    String path = Objects.requireNonNull(bundle).getString("KEY_PATH_IMAGE_RESULT");
                    photoEditorUpdate.sequentialFileImage(path, PhotoEditorActivity.this, bitmap -> {
                        loadSticker(bitmap, 255, false, photoEditorUpdate.getStateItem());
                        return null;
                    });

                }


            } else {
                // Code 103 is the blur screen. The editor shows the blurred file directly. Other
                // modes use handlerBlurResult, which also covers creative frame.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                    pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR");
                    pathFilePhoto = pathFileFrame = pathFileEditor;
                    currentPhotoBitmap = BitmapFactory.decodeFile(pathFileEditor);
                    photoMain.setRatio((float) currentPhotoBitmap.getWidth() / currentPhotoBitmap.getHeight());
                    photoMain.setImageBitmap(currentPhotoBitmap);
                    isCrop = false;
                    updateSizeImage();
                    hideAllTabPhotoEditor();
                    resizeFilter();

                    if (toolsMasterBottom != null) {
                        toolsMasterBottom.clearColorSelect();
                    }

                } else {
                    handlerBlurResult(data);
                }

                hideAllTabPhotoEditor();
                if (toolsMasterBottom != null) {
                    toolsMasterBottom.clearColorSelect();
                }

            }

            // continue with the picked image in another module
            if (requestCode == 2025) {
                callFrom = ContinueWith.SKY.getValue();
                handlePicListImage();
                return;
            }
            // Results from module screens go to showPopUpRemoveBg, which in creative-frame mode
            // offers background removal first.
            if (requestCode == CartoonActivity.RESULT_INTENT) {
                if (RESULT_OK == resultCode) {
                    showPopUpRemoveBg(data.getStringExtra("KEY_RETURN_PHOTO_TRANSFERRED"));
                }
            }


            if (requestCode == 1211) {
                callFrom = ContinueWith.SPIRAL.getValue();
                handlePicListImage();
                return;
            }

            if (requestCode == REQUEST_CODE_INTRO_EMOJI_BACKGROUND) {
                callFrom = ContinueWith.EMOJI_BACKGROUND.getValue();
                handlePicListImage();
                return;
            }

            if (requestCode == 1411) {
                callFrom = ContinueWith.AUTO_CHANGER_BACKGROUND.getValue();
                handlePicListImage();
                return;
            }

            if (requestCode == 2022) {
                callFrom = ContinueWith.PIP.getValue();
                handlePicListImage();
                return;
            }
            //drip
            if (requestCode == 1011) {
                callFrom = ContinueWith.DRIP.getValue();
                handlePicListImage();
                return;
            }

            if (requestCode == 1611) {
                callFrom = ContinueWith.MIRROR.getValue();
                handlePicListImage();
                return;
            }

            // Portrait also resets the view sizes before the module opens.
            if (requestCode == 1911) {
                requestView();
                callFrom = ContinueWith.PORTRAIT.getValue();
                handlePicListImage();
                return;
            }


            // Code 10001 is the background-cutting result. Filter first, then creative person,
            // then either drip (callFrom set) or a cutout sticker.
            if (requestCode == 10001) {
                if (isFilterClick) {
                    Uri resultUri = UtilView.getUri(data);
                    showViewFilterPhoto(resultUri);
                    isFilterClick = false;
                    return;
                } else if (isLoadCreative) {
                    isLoadCreative = false;
                    Uri resultUri = UtilView.getUri(data);
                    pathFilePhoto = FileUtils.getPath(this, resultUri);
                    ConstantCreativeFrame.INSTANCE.getBitmap(PhotoEditorActivity.this, "" + resultUri, new Function1<Bitmap, Unit>() {
                        @Override
                        public Unit invoke(Bitmap bitmap) {
                            FindImage findImage = new FindImage();
                            ArrayList<FindImage.PointBitmap> listPointXY = findImage.findPointImage(bitmap);
                            // Crops to the first region that FindImage reports. For example,
                            // points (100, 50) to (400, 600) give a 300×550 person bitmap.
                            final Bitmap bitmapPeople = Bitmap.createBitmap(bitmap, listPointXY.get(0).getStartX(), listPointXY.get(0).getStartY(), listPointXY.get(0).getEndX() - listPointXY.get(0).getStartX(), listPointXY.get(0).getEndY() - listPointXY.get(0).getStartY());
                            bitmapCollage = bitmapPeople;
                            // When isBitmapTransparent(…, 2) returns false a check dialog appears,
                            // but the creative frame still receives the cropped person.
                            boolean isHuaweiBottomDrip = new FindHorizonDrip().isBitmapTransparent(bitmapCollage, 2);
                            if (!isHuaweiBottomDrip) {
                                DiaLogCheckHuaweiDrip checkHuawei = new DiaLogCheckHuaweiDrip();
                                checkHuawei.show(getSupportFragmentManager(), "Ashwasni");

                                if (bitmapCollage != null) {
                                    creativeFrame.setBitmapPeopleView(bitmapCollage);
                                }
                                hideToolStickerText();
                            } else {
                                creativeFrame.setBitmapPeopleView(bitmapCollage);
                                photoEditorUpdate.checkBitmapFrame(bitmapCollage);
                            }
                            return null;
                        }
                    });
                    return;

                } else {
                    // A pending module sends the cutout to the drip screen. Otherwise it becomes a
                    // sticker, or the check dialog shows when the transparency test fails.
                    if (callFrom != 0) {
                        Uri resultUri = UtilViewDrip.getUri(data);
                        DripReskinActivity.Companion.startActivity(Objects.requireNonNull(resultUri.getPath()), this, "START_PHOTO_EDIT");
                        return;
                    } else {
                        Uri resultUri = UtilView.getUri(data);
                        photoEditorUpdate.sequentialFileImage(resultUri.getPath(), PhotoEditorActivity.this, bitmap -> {
                            boolean model = new FindHorizonDrip().isBitmapTransparent(bitmap, 2);
                            if (!model) {
                                DiaLogCheckHuaweiDrip dialog = new DiaLogCheckHuaweiDrip();
                                dialog.show(getSupportFragmentManager(), "Ashwasni");
                                photoEditorUpdate.updateColorItem();
                                hideToolStickerText();
                            } else {
                                FindImage findImage = new FindImage();
                                ArrayList<FindImage.PointBitmap> listPointXY = findImage.findPointImage(bitmap);
                                final Bitmap bitmapPeople = Bitmap.createBitmap(bitmap, listPointXY.get(0).getStartX(), listPointXY.get(0).getStartY(), listPointXY.get(0).getEndX() - listPointXY.get(0).getStartX(), listPointXY.get(0).getEndY() - listPointXY.get(0).getStartY());
                                loadSticker(bitmapPeople, 255, false, photoEditorUpdate.getStateItem(), false);
                            }
                            return null;
                        });
                    }
                }

            }

            // The spiral screen stores its result path in shared preferences. It is read and then
            // cleared so it is used only once. Without network the result is dropped after a
            // toast.
            if (requestCode == CODE_REQUEST_EMOJI_EDITOR) {
                if (!UtilLib.getInstance().haveNetworkConnection(this)) {
                    Toast.makeText(this, R.string.message_network_not_available, Toast.LENGTH_LONG).show();
                    return;
                }

                String resultUri = UtilLibSharePrefKotlin.getString("PUT_EXTRA_SAVE_SUCCESS", "");
                UtilLibSharePrefKotlin.putString("PUT_EXTRA_SAVE_SUCCESS", "");

                showPopUpRemoveBg(resultUri);
                return;
            }

            if (PortraitActivity.REQUEST_CODE_PORTRAIT == requestCode) {
                Uri resultUri = PortraitActivity.getUri(data);
                nextSavePhoto(resultUri.getEncodedPath());
                return;
            }

            if (requestCode == 1811) {
                String path = data.getStringExtra("EXTRA_IMAGE_PATH_OUTPUT");
                showPopUpRemoveBg(path);
                return;
            }
            if (1999 == requestCode) {
                String path = data.getStringExtra("BGCHANGE_PATH_SHARE");
                showPopUpRemoveBg(path);
                return;
            }
            if (1000 == requestCode) {
                Uri uri = UtilViewDrip.getUri(data);
                if (uri != null) {
                    showPopUpRemoveBg(uri.getEncodedPath());
                }
                return;
            }
            if (100 == requestCode) {

                Uri uri = SkyAppActivity.getUri(data);
                showPopUpRemoveBg(uri.getEncodedPath());
                return;
            }

            if (10101 == requestCode) {
                Uri uri = UtilsViewBrush.getUri(data);
                if (uri != null) {
                    nextSavePhoto(uri.getEncodedPath());
                }
                return;
            }

            if (2020 == requestCode) {
                String path = data.getStringExtra("BGCHANGE_PATH_SHARE");
                showPopUpRemoveBg(path);
                return;
            }

            if (1112 == requestCode) {
                String path = data.getStringExtra("MPIP_PATH_SUCCESS");
                showPopUpRemoveBg(path);
                return;
            }

            // Returns the status text to the text input. Any exception is ignored.
            if (requestCode == 1818 && data != null) {
                try {
                    String statusText = data.getStringExtra("KEY_STATUS_RESULT");
                    mInputText.setStatusText(statusText);
                } catch (Exception ex) {

                }
            }


        } else {
            // the screen was left without a result: reset the editor tools
            photoEditorUpdate.updateColorItem();
            // After a cancelled blur, sticker, crop or effect screen the handles, tabs and
            // selection are cleared. After a cancelled cartoon crop only the tabs close.
            if (requestCode == 103 || requestCode == 109) {
                showStickerTools(false);
                hideAllTabPhotoEditor();
                if (toolsMasterBottom != null) {
                    toolsMasterBottom.clearColorSelect();
                }
            } else if (requestCode != 1110) {
                if (requestCode == 111 || requestCode == 112) {
                    showStickerTools(false);
                    hideAllTabPhotoEditor();
                    if (toolsMasterBottom != null) {
                        toolsMasterBottom.clearColorSelect();
                    }
                }
            } else {
                hideAllTabPhotoEditor();
            }

        }
        // Cleared for every result, including cancelled picks, so a later pick is not taken as a
        // background.
        isPickBackground = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Source file for module and tool launches. In collage mode it tracks the selected cell, and
     * several loaders update it with their output path.
     */
    private String pathFilePhoto = "";

    /**
     * In creative-frame mode a module result first offers background removal in a sheet. Other
     * modes load it through nextSavePhoto.
     */
    private void showPopUpRemoveBg(String path) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    RemoveBackgroundSheetFragment frag = new RemoveBackgroundSheetFragment();
                    frag.show(getSupportFragmentManager(), "Ashwani");
                    frag.setCallbackRemoveBg(new RemoveBackgroundSheetFragment.RemoveBgListener() {
                        @Override
                        public void onDiaLogInit() {
                            // For non-VIP users the native ad view is moved from the ad row into
                            // the sheet. onViewAds gives it back, and addView's
                            // IllegalStateException for a view that still has a parent is ignored.
                            if (!InApp.Companion.isVip()) {
                                if (layoutAds.getChildCount() > 0) {
                                    View view = layoutAds.getChildAt(0);
                                    layoutAds.removeAllViews();
                                    frag.showAds(view);
                                }
                            }
                        }

                        // Unlocking sends the photo on to background cutting through isSaveBitmap.
                        // Otherwise the photo is placed as it is.
                        @Override
                        public void onBackRemoveImage(boolean isUnlock) {
                            if (isUnlock) {
                                isLoadCreative = true;
                                isSaveBitmap = true;
                                nextSavePhoto(path);
                            } else {
                                nextSavePhoto(path);
                            }
                        }

                        @Override
                        public void onViewAds(View view) {
                            try {
                                layoutAds.addView(view);
                            } catch (IllegalStateException e) {
                            }
                        }
                    });
                }
            });
        } else {
            nextSavePhoto(path);
        }
    }

    /**
     * Shown after a tool result in creative-frame mode. Unlocking sends pathFilePhoto to
     * background cutting, and declining places bitmapCollage directly.
     */
    private void showPopUpRemove(String path) {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {

            RemoveBackgroundSheetFragment frag = new RemoveBackgroundSheetFragment();
            frag.show(getSupportFragmentManager(), "Ashwani");
            frag.setCallbackRemoveBg(new RemoveBackgroundSheetFragment.RemoveBgListener() {
                @Override
                public void onDiaLogInit() {
                    if (!InApp.Companion.isVip()) {
                        if (layoutAds.getChildCount() > 0) {
                            View view = layoutAds.getChildAt(0);
                            layoutAds.removeAllViews();
                            frag.showAds(view);
                        }
                    }

                }

                @Override
                public void onBackRemoveImage(boolean isUnlock) {
                    if (isUnlock) {
                        isLoadCreative = true;
                        CutBackgroundHuaweiActivity.Companion.startActivity(pathFilePhoto, PhotoEditorActivity.this);
                    } else {
                        creativeFrame.setBitmapPeopleView(bitmapCollage);
                    }
                }

                @Override
                public void onViewAds(View view) {
                    try {
                        layoutAds.addView(view);
                    } catch (IllegalStateException e) {
                    }
                }

            });
        }
    }

    /**
     * The cutout from the background-cutting screen is paired with the working bitmap for the
     * mode.
     */
    private void showViewFilterPhoto(Uri uriOrigin) {
        filterPhotoView.setVisibility(View.VISIBLE);
        LoadDataBitmap loadDataBitmap = new LoadDataBitmap();
        loadDataBitmap.readBitmap(PhotoEditorActivity.this, uriOrigin, bitmapAsync -> {
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                filterPhotoView.setBitmap(currentPhotoBitmap, bitmapAsync);
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                filterPhotoView.setBitmap(bitmapCurrentPhotoFrame, bitmapAsync);
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                if (bitmapCollage != null) {
                    filterPhotoView.setBitmap(bitmapCollage, bitmapAsync);
                } else {
                    bitmapCollage = BitmapFactory.decodeFile(pathFilePhoto);
                    filterPhotoView.setBitmap(bitmapCollage, bitmapAsync);
                }
            }
            return null;
        });
    }

    /**
     * Central loader for a finished image file. A null or empty path is ignored, and the file is
     * read before it is applied by mode.
     */
    private void nextSavePhoto(String path) {
        if (path != null && !path.isEmpty()) {
            LoadDataBitmap loadDataBitmap = new LoadDataBitmap();
            loadDataBitmap.readBitmap(PhotoEditorActivity.this, path, bitmapAsync -> {
                pathFilePhoto = path;
                // The editor reloads the file as its photo, then writes the bitmap to its temp
                // border file and loads that again.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                    handlerBorderLayoutResult(path);
                    saveBitmapBorderLayout(bitmapAsync);
                } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                    loadPhotoForFrameWithBitmap(bitmapAsync, false);
                    pathFileFrame = pathFilePhoto;
                } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                    // The incoming collage file is deleted after reading, and its bitmap is
                    // written under a cached name.
                    File fileDelete = new File(path);
                    if (fileDelete.exists()) {
                        fileDelete.delete();
                    }

                    // For example, with count 9 the name ends in 9.png and count wraps to 0.
                    String name = fileNameCacheForCollage + count + ".png";
                    UtilLibKotlin.saveToInternalStorage(PhotoEditorActivity.this, bitmapAsync, name, true);

                    count++;
                    if (count >= maxItemCollage)
                        count = 0;
                    String pathFile = UtilLibKotlin.getPathFile(PhotoEditorActivity.this, name);
                    pathFilePhoto = pathFile;

                    // The cached file replaces the selected slot, and all cells reload from the
                    // list.
                    pathList.set(positionCollage, pathFilePhoto);
                    managerCollage.loadPhotoFromList(pathList);
                    bitmapCollage = bitmapAsync;
                } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                    // isSaveBitmap wins over isBitmapFrame. Both are cleared once used, and with
                    // neither set the person view is updated directly.
                    bitmapCollage = bitmapAsync;
                    if (isSaveBitmap) {
                        isLoadCreative = true;
                        isSaveBitmap = false;
                        CutBackgroundHuaweiActivity.Companion.startActivity(pathFilePhoto, PhotoEditorActivity.this);
                    } else if (isBitmapFrame) {
                        isBitmapFrame = false;

                        showPopUpRemove(pathFilePhoto);
                    } else {
                        creativeFrame.setBitmapPeopleView(bitmapAsync);
                    }
                }
                return null;
            });
        }
    }

    /**
     * The module screens below get the source path and mark that they were started from the photo
     * editor.
     */
    private void nextSky(String path) {
        MainSkyEditorActivity.startActivity(path, PhotoEditorActivity.this, "START_PHOTO_EDIT");
    }

    public void nextPortrait(String path) {
        MainPortraitActivity.startActivity(path, PhotoEditorActivity.this, "START_PHOTO_EDIT");
    }

    /**
     * An empty path does not open the mirror screen. Code 1811 brings its result back.
     */
    public void nextMirror(String path) {
        if (!path.isEmpty()) {
            MainMirrorActivity.Companion.start(this, 1811, path, "START_PHOTO_EDIT");
        }
    }


    /**
     * Opens the module stored in callFrom with the current source path. In frame mode a null
     * pathFilePhoto falls back to the frame photo.
     */
    private void handlePicListImage() {
        if (callFrom == ContinueWith.SPIRAL.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextSpiral(pathFileFrame);
            } else {
                // Spiral in collage mode uses the selected cell's file.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                    pathFilePhoto = pathList.get(positionCollage);
                }
                nextSpiral(pathFilePhoto);
            }
        } else if (callFrom == ContinueWith.DRIP.getValue()) {
            // Drip first sends the photo to background cutting. The non-zero callFrom then sends
            // that result to the drip screen.
            if (pathFilePhoto != null) {
                CutBackgroundHuaweiActivity.Companion.startActivity(pathFilePhoto, PhotoEditorActivity.this);
            }
        } else if (callFrom == ContinueWith.MIRROR.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextMirror(pathFileFrame);
            } else {
                nextMirror(pathFilePhoto);
            }

        } else if (callFrom == ContinueWith.PORTRAIT.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextPortrait(pathFileFrame);
            } else {
                nextPortrait(pathFilePhoto);
            }

        } else if (callFrom == ContinueWith.SKY.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextSky(pathFileFrame);
            } else {
                nextSky(pathFilePhoto);
            }
        } else if (callFrom == ContinueWith.BRUSH.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                BrushActivity.Companion.startActivity(pathFileFrame, PhotoEditorActivity.this);
            } else {
                BrushActivity.Companion.startActivity(pathFilePhoto, PhotoEditorActivity.this);
            }
        } else if (callFrom == ContinueWith.AUTO_CHANGER_BACKGROUND.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextAutoBackgroundChanger(pathFileFrame, -1);
            } else {
                nextAutoBackgroundChanger(pathFilePhoto, -1);
            }
        } else if (callFrom == ContinueWith.PIP.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                MainPIPActivity.startActivity(pathFileFrame, pathFileFrame, PhotoEditorActivity.this, "START_PHOTO_EDIT");
            } else {
                // For creative frame the person bitmap is first given a white background and
                // saved, because the PIP screen takes a file.
                if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                    ConstantCreativeFrame.INSTANCE.getBitmap(this, pathFilePhoto, new Function1<Bitmap, Unit>() {
                        @Override
                        public Unit invoke(Bitmap bitmap) {
                            Bitmap bitmapWhite = BitmapUtils.INSTANCE.getBitmapWhite(bitmap);
                            BitmapUtils.INSTANCE.saveFileInternalMain(PhotoEditorActivity.this, bitmapWhite, new Function1<String, Unit>() {
                                @Override
                                public Unit invoke(String s) {
                                    MainPIPActivity.startActivity(s, s, PhotoEditorActivity.this, "START_PHOTO_EDIT");
                                    return null;
                                }
                            });
                            return null;
                        }
                    });

                } else {
                    MainPIPActivity.startActivity(pathFilePhoto, pathFilePhoto, PhotoEditorActivity.this, "START_PHOTO_EDIT");
                }
            }
        } else if (callFrom == ContinueWith.EMOJI_BACKGROUND.getValue()) {
            if (pathFilePhoto == null && typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                nextEmojiBackground(pathFileFrame, 3);
            } else {
                nextEmojiBackground(pathFilePhoto, 3);
            }
        }
    }

    /**
     * Opens the background changer on its emoji category, with result code 1999.
     */
    public void nextEmojiBackground(String path, int BGChangeTypeCategoryEmoji) {
        UtilsBackground.setType("START_PHOTO_EDIT");
        Intent intentStartEmoji = new Intent(PhotoEditorActivity.this, MainEmojiBackgroundActivity.class);
        intentStartEmoji.putExtra("PATH", path);
        intentStartEmoji.putExtra("BGCHANGE_CATE_WILL_SHOW", BGChangeTypeCate.TYPE_EMOJI.ordinal());
        startActivityForResult(intentStartEmoji, 1999);
    }

    private void nextAutoBackgroundChanger(String path, int BGChangeTypeCategoryEmoji) {
        UtilsBackground.setType("START_PHOTO_EDIT");
        Intent intentStartEmoji = new Intent(PhotoEditorActivity.this, MainAutoBackgroundChanger.class);
        intentStartEmoji.putExtra("PATH", path);
        // -1 leaves the category extra out, so the screen opens on its default.
        if (BGChangeTypeCategoryEmoji != -1) {
            intentStartEmoji.putExtra("BGCHANGE_CATE_WILL_SHOW", BGChangeTypeCategoryEmoji);
        }
        startActivityForResult(intentStartEmoji, 2020);
    }

    /**
     * Opens the spiral tab. The result comes through shared preferences, handled under
     * CODE_REQUEST_EMOJI_EDITOR.
     */
    public void nextSpiral(String path) {
        Intent intent = new Intent(PhotoEditorActivity.this, MainSpiralActivity.class);
        Utils.setKey("START_PHOTO_EDIT");
        intent.putExtra(MainSpiralActivity.Companion.getKEY_PATH_FILE_EMOJI_EDITOR(), path);
        intent.putExtra(MainSpiralActivity.Companion.getKEY_TAB(), MainSpiralActivity.Companion.getTAB_SPIRAL());
        startActivityForResult(intent, CODE_REQUEST_EMOJI_EDITOR);
    }

    private void handlerStickerResult(Intent data) {
        if (data != null) {
            String stickerPath = data.getStringExtra("BUNDLE_KEY_STICKER_PATH");
            L.d("PhotoEditorActivity", "STICKER PATH >>" + stickerPath);
            int alphaItem = 255;
            // A path that contains "Tattoo" gets alpha 125 of 255, about half opacity. Other
            // stickers are fully opaque.
            if (stickerPath.contains("Tattoo")) {
                alphaItem = 125;
            }
            L.d("PhotoEditorActivity", "STICKER ALPHA >>" + alphaItem);
            // A bitmap that is too large is logged and no sticker is added.
            try {
                Bitmap bitmapSticker = BitmapFactory.decodeFile(stickerPath);
                if (bitmapSticker != null) {
                    if (toolsSticker != null)
                        toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);

                    loadSticker(bitmapSticker, alphaItem, false, photoEditorUpdate.getStateItem());
                    unScalePhotoMain();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            isSave = false;
        }
    }

    private void handlerEffectResult(Intent data) {
        isSave = false;
        pathFileEditor = data.getStringExtra(FilterEffectsActivity.KEY_PHOTO_APPLY_FILTER_PATH);
        pathFilePhoto = pathFileEditor;
        // Frame, collage and creative frame go through nextSavePhoto, with isSaveBitmap set for
        // the creative-frame cutting step. The editor reloads its photo from the file.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            isSaveBitmap = true;
            nextSavePhoto(pathFileEditor);

        } else {
            loadPhotoFromFile(pathFileEditor, false);
            isBitmapPhotoMainChanged = false;
            unScalePhotoMain();
            L.d("PhotoEditorActivity", "PHOTO APPLIED EFFECTS: " + pathFileEditor);
        }
    }

    private void handlerBlurResult(Intent data) {
        isSave = false;
        isBitmapPhotoMainChanged = false;
        // Any overlay filter is removed, because the blurred file already includes the visible
        // image.
        if (listOverlay != null) {
            listOverlay.removeFilter();
        }
        pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR");

        // Creative frame falls into the editor branch and reloads the main photo.
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            nextSavePhoto(pathFileEditor);
        } else {
            loadPhotoFromFile(pathFileEditor, false);
        }

        L.d("PhotoEditorActivity", "PHOTO APPLIED BLUR: " + pathFileEditor);
        unScalePhotoMain();
    }

    /**
     * The cropped file is decoded once. Editor and collage save it through fileUtilsEditor, frame
     * places it in memory, and creative frame sends it to background cutting.
     */
    private void handlerCropResult(Intent data) {
        isSave = false;
        isBitmapPhotoMainChanged = false;
        pathFileEditor = data.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP");
        Bitmap bitmap = BitmapFactory.decodeFile(pathFileEditor);
        pathFilePhoto = pathFileEditor;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            fileUtilsEditor.saveFileMain(bitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            pathFileFrame = pathFilePhoto;
            loadPhotoForFrameWithBitmap(bitmap, false);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            fileUtilsEditor.saveFileMain(bitmap);
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            isLoadCreative = true;
            CutBackgroundHuaweiActivity.Companion.startActivity(pathFileEditor, PhotoEditorActivity.this);
        }

    }

    /**
     * Horizontal scale of the collage border, stored while the collage is captured so it can be
     * restored and later applied in the save.
     */
    private float saveScaleX;


    /**
     * resultCode here is the pick action, not an Activity result code. Only action 1 is handled,
     * and extras must be present.
     */
    private void handlerPickPhotos(Intent data, int resultCode) {
        if (resultCode == 1) {
            if (data.getExtras() == null) return;
            isSave = false;
            String pathNewPhoto = data.getExtras().getString("KEY_PATH_IMAGE_RESULT");

            // The editor replaces its photo with the reduce step, removing the overlay filter
            // first.
            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                pathFileEditor = pathNewPhoto;
                isBitmapPhotoMainChanged = false;
                UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
                UtilLib.getInstance().doBackGround(new IDoBackGround() {
                    @Override
                    public void onDoBackGround(boolean isOk) {
                        if (listOverlay != null)
                            listOverlay.removeFilter();
                        loadPhotoFromFile(pathFileEditor, true);
                    }

                    @Override
                    public void onCompleted() {
                        UtilLib.getInstance().hideLoading();
                        unScalePhotoMain();
                        showStickerBar(false);
                        L.d("PhotoEditorActivity", "NEW PHOTO LOADED" + pathFileEditor);
                    }
                });

            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                L.d("DEVLOG", "1");
                loadPhotoForFrameWithPath(pathNewPhoto, false);
            }else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                loadPhotoCreative(pathNewPhoto, false);
            }
             else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                L.d("PhotoEditorActivity", "NEW PHOTO LOADED" + pathNewPhoto);
                // A pending background pick turns the photo into a blurred half-width square
                // background and keeps the cells as they are.
                if (isPickBackground) {
                    isPickBackground = false;
                    UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
                    UtilLib.getInstance().doBackGround(new IDoBackGround() {
                        @Override
                        public void onDoBackGround(boolean isOk) {
                            bitmapBlurForBackground = BitmapFactory.decodeFile(pathNewPhoto);
                            bitmapBlurForBackground = ExtraUtils.autoRotateBitmap(bitmapBlurForBackground, pathNewPhoto);
                            bitmapBlurForBackground = UtilLib.getInstance().getResizedBitmap(bitmapBlurForBackground, SCREEN.width / 2, SCREEN.width / 2);
                            bitmapBlurForBackground = BlurBitmap.blurBitmap(bitmapBlurForBackground, 1f, 50);
                        }

                        @Override
                        public void onCompleted() {
                            setCollageBackgroundPhoto(bitmapBlurForBackground, true);
                            UtilLib.getInstance().hideLoading();
                        }
                    }, new IGetAsyncTaskLoader() {
                        @Override
                        public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                            taskLoaderArrayList.add(asyncTaskLoader);
                        }
                    });
                    return;
                }
                // Otherwise the photo replaces the selected cell and its pathList slot.
                if (pathNewPhoto != null && pathNewPhoto.length() > 0) {
                    managerCollage.changePhoto(pathNewPhoto);
                    Log.e("DEVLOG_COLLAGE", "pathNewPhoto = " + pathNewPhoto);
                    Log.e("DEVLOG_COLLAGE", "positionCollage = " + positionCollage);
                    Log.e("DEVLOG_COLLAGE", "pathList positionCollage = " + pathList.get(positionCollage));
                    pathList.set(positionCollage, pathNewPhoto);
                    pathFilePhoto = pathNewPhoto;
                    Log.e("DEVLOG_COLLAGE", "pathList positionCollage = " + pathList.get(positionCollage));
                }
            }
        }
    }

    /**
     * The picked photo is sent to background cutting. isLoadCreative routes the cutout into the
     * creative frame.
     */
    private void loadPhotoCreative(String pathNewPhoto, boolean b) {
        viewSelectImage.setVisibility(View.GONE);
        isLoadCreative = true;
        CutBackgroundHuaweiActivity.Companion.startActivity(pathNewPhoto, this);
    }

    /**
     * Places the photo file in the frame, records it as the frame and tool source, and lets the
     * tab list check the new bitmap.
     */
    private void loadPhotoForFrameWithPath(String pathNewPhoto, boolean hasEffect) {

        pathFileFrame = pathNewPhoto;
        pathFilePhoto = pathNewPhoto;
        bitmapCurrentPhotoFrame = managerCollage.changePhoto(pathNewPhoto, hasEffect);
        photoEditorUpdate.checkBitmapFrame(bitmapCurrentPhotoFrame);

        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                // 0 is View.VISIBLE, so the frame list is shown again.
                listFrame.setVisibleLayout(0);
                managerCollage.requestLayout();
                managerCollage.invalidate();

                frameView.requestLayout();
                frameView.invalidate();

                layoutZoom.requestLayout();
                layoutZoom.invalidate();
            }
        });
    }

    /**
     * Same as loadPhotoForFrameWithPath but from memory, without updating the paths. A null bitmap
     * is ignored.
     */
    private void loadPhotoForFrameWithBitmap(Bitmap currentPhotoFrameBitmap, boolean hasEffect) {
        L.d("DEVLOG", "1");
        if (currentPhotoFrameBitmap == null) return;
        this.bitmapCurrentPhotoFrame = currentPhotoFrameBitmap;
        managerCollage.changePhoto(currentPhotoFrameBitmap, hasEffect);
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                managerCollage.requestLayout();
                managerCollage.invalidate();

                frameView.requestLayout();
                frameView.invalidate();

                layoutZoom.requestLayout();
                layoutZoom.invalidate();
            }
        });
    }


    private Bitmap saveStickerToMainView() {
        return AppUtils.saveViewToBitmap(stickerView);
    }

    /**
     * Returns null when there are no stickers. Otherwise the handles are hidden first so they are
     * not captured.
     */
    private Bitmap saveImageStickerView() {
        Bitmap newBitmap = null;
        if (!stickerView.isNoneSticker()) {
            showStickerTools(false);
            return saveStickerToMainView();
        }
        return newBitmap;
    }

    /**
     * Merges stickers into the editor photo in the background step. The view updates are posted to
     * photoMain, and the result is also written to a temp JPEG that becomes pathFileEditor.
     */
    private void saveStickerToPhoto() {
        final Bitmap newBitmap = saveImageStickerView();
        if (newBitmap == null) return;
        photoMain.post(new Runnable() {
            @Override
            public void run() {
                loadPhotoBitmap(newBitmap);
                removeAllStickers();
                showToolOnTop(true);
            }
        });


        // pathFileEditor is pointed at the temp file even if the write below fails.
        pathFileEditor = AppConst.TEMP_PHOTO + ".tmp_photo_sticker.jpg";
        if (ExtraUtils.saveBitmapToJPG(newBitmap, pathFileEditor)) {
            L.d("OnApplyToolsSticker", "pathFileEditor = " + pathFileEditor);
        }
    }

    /**
     * Hides the progress, then opens the saved-photo screen once the timed interstitial finishes.
     */
    private void showSaveWithAdsDialog(final String pathFile) {
        UtilLib.getInstance().hideLoading();
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        goSaveScreen(pathFile);
                        return null;
                    }
                }, InstanceConnectLibWithAds.time30s);
            }
        });

    }

    /**
     * Makes sure a file that matches the visible image exists before blur or effects start.
     */
    private void savePhotoForSomething(SaveFirst type, String outFileName) {
        UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            private String pathFileSaved;
            private boolean isSaveSuccess = false;

            @Override
            public void onDoBackGround(boolean isOk) {
                String folder = AppConst.TEMP_PHOTO;
                ExtraUtils.createFolder(folder);
                pathFileSaved = folder + outFileName;
                // For blur with a visible overlay, the sticker view capture is saved. Otherwise
                // pathFileEditor already matches the image.
                if (type == SaveFirst.BLUR) {
                    if (isFilterShow()) {
                        pathFileSaved = fileUtilsEditor.saveInternal(saveStickerToMainView());
                        if (!pathFileSaved.isEmpty())
                            isSaveSuccess = true;
                    } else {
                        pathFileSaved = pathFileEditor;
                        isSaveSuccess = true;
                    }
                } else if (type == SaveFirst.EFFECT) {
                    // For effects, a transformed bitmap is saved first. Otherwise pathFileEditor
                    // is used as it is.
                    if (isBitmapPhotoMainChanged) {
                        pathFileSaved = fileUtilsEditor.saveInternal(currentPhotoBitmap);
                        if (!pathFileSaved.isEmpty())
                            isSaveSuccess = true;
                    } else {
                        pathFileSaved = pathFileEditor;
                        isSaveSuccess = true;
                    }
                }
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
                // The tool starts only when a file is ready. A failed save ends quietly after the
                // progress hides.
                if (isSaveSuccess) {
                    if (type == SaveFirst.BLUR) {
                        BlurActivity.startBlurActivityForResult(PhotoEditorActivity.this, pathFileSaved, 103);
                    } else {
                        FilterEffectsActivity.startEffectActivityForResult(PhotoEditorActivity.this, pathFileSaved, 112, "UA-00000000-0");
                    }
                }
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                taskLoaderArrayList.add(asyncTaskLoader);
            }
        });
    }

    /**
     * File name image<millis>.jpg under the save folder. Editor and creative frame save through
     * saveForPhotoEditor, and any failure in the other modes shows an error toast.
     */
    private void savePhoto() {
        String pathFileSave = "image" + System.currentTimeMillis() + ".jpg";
        final String finalPath = AppConst.PATH_FILE_SAVE_PHOTO + pathFileSave;
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR ||  typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            saveForPhotoEditor(finalPath);
            return;
        }
        try {
            saveForPhotoCollageAndPhotoFrames(finalPath);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
            T.show(R.string.error_save_image);
        } catch (Exception e) {
            e.printStackTrace();
            T.show(R.string.error_save_image);
        }
    }

    /**
     * In collage mode the root is captured with the border view squashed to zero width, and the
     * border view is captured separately at its normal scale.
     */
    private void saveForPhotoCollageAndPhotoFrames(String finalPath) throws java.lang.OutOfMemoryError, Exception {
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            saveScaleX = managerCollage.getViewBorder().getScaleX();
            saveScaleY = managerCollage.getViewBorder().getScaleY();
            managerCollage.getViewBorder().setScaleX(0);
            bitmapRootCollage = AppUtils.saveViewToBitmap(rootCollage);
            managerCollage.getViewBorder().setScaleX(saveScaleX);
            bitmapViewBorder = AppUtils.saveViewToBitmap(managerCollage.getViewBorder());
        }

        UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
        // In the background step the collage border image is scaled and centred onto the root
        // capture, with stickers on top. Frame mode captures the whole zoom layout.
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
                                               String pathAddGallery = finalPath;

                                               @Override
                                               public void onDoBackGround(boolean isOk) {
                                                   if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                                                       Matrix scaleMatrix = new Matrix();
                                                       scaleMatrix.postScale(saveScaleX, saveScaleY);
                                                       float ratioScaleManagerCollage = managerCollage.getScaleX();

                                                       bitmapViewBorder = Bitmap.createBitmap(bitmapViewBorder, 0, 0, bitmapViewBorder.getWidth(), bitmapViewBorder.getHeight(), scaleMatrix, true);
                                                       // For example, a 1080×1080 root with a 900×900
                                                       // border at collage scale 1 draws the border at
                                                       // offset (90, 90).
                                                       bitmapViewBorder = UtilLib.getInstance().getResizedBitmap(bitmapViewBorder, (int) (bitmapViewBorder.getHeight() * ratioScaleManagerCollage), (int) (bitmapViewBorder.getWidth() * ratioScaleManagerCollage));

                                                       Bitmap stickerBitmap = getViewBitmap(stickerView);

                                                       Canvas canvas = new Canvas(bitmapRootCollage);
                                                       Paint paint = new Paint();
                                                       float centerWidth = bitmapRootCollage.getWidth() / 2 - bitmapViewBorder.getWidth() / 2;
                                                       float centerHeight = bitmapRootCollage.getHeight() / 2 - bitmapViewBorder.getHeight() / 2;
                                                       canvas.drawBitmap(bitmapViewBorder, centerWidth, centerHeight, paint);
                                                       canvas.drawBitmap(stickerBitmap, 0, 0, paint);
                                                   } else {
                                                       bitmapRootCollage = AppUtils.saveViewToBitmap(layoutZoom);
                                                   }
                                                   // From Android Q the image goes into shared storage
                                                   // through FileUtilsEditor, which reports the final
                                                   // path. Earlier versions write a JPEG to finalPath.
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                       new FileUtilsEditor(PhotoEditorActivity.this, pathAddGallery -> {
                                                           return null;
                                                       }).saveExternal(bitmapRootCollage, "" + System.currentTimeMillis(), ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO, pathAddGallery -> {
                                                           this.pathAddGallery = pathAddGallery;
                                                           showSaveWithAdsDialog(pathAddGallery);
                                                           return null;
                                                       });

                                                   } else {
                                                       if (ExtraUtils.saveBitmapToJPG(bitmapRootCollage, finalPath)) {
                                                           showSaveWithAdsDialog(finalPath);
                                                       }
                                                   }
                                               }

                                               @Override
                                               public void onCompleted() {
                                                   UtilLib.getInstance().hideLoading();
                                                   // pathAddGallery starts as finalPath, and the Q+
                                                   // save callback replaces it with the path it
                                                   // reports.
                                                   AppUtils.addPhotoToGallery(PhotoEditorActivity.this, pathAddGallery);
                                               }
                                           }
                , new IGetAsyncTaskLoader() {
                    @Override
                    public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                        taskLoaderArrayList.add(asyncTaskLoader);
                    }
                });
    }

    private void saveForPhotoEditor(String finalPath) {
        // Creative frame clears the main photo and sets the zoom layout to 3:4. For example, width
        // 1080 gives height 1440.
        if(typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME){
            photoMain.setImageBitmap(null);
            resizeLayoutZoom(layoutZoom.getWidth(), (int) (layoutZoom.getWidth() / 0.75f));
        }
        UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
                                               @Override
                                               public void onDoBackGround(boolean isOk) {
                                                   // With an overlay visible the sticker view is
                                                   // captured. Creative frame masks its background with
                                                   // that capture. Without an overlay only
                                                   // currentPhotoBitmap is written.
                                                   if (isFilterShow()) {
                                                       Bitmap newBitmap;
                                                       if(typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME){
                                                           Bitmap backgroundBitmap = creativeFrame.getBitmap();
                                                           Bitmap stickerBitmap = getViewBitmap(stickerView);
                                                           newBitmap = BitmapUtils.INSTANCE.maskBitmapIn(backgroundBitmap, stickerBitmap);
                                                       }else{
                                                           newBitmap = getViewBitmap(stickerView);
                                                       }

                                                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                           fileUtilsEditor.saveExternal(newBitmap, "" + System.currentTimeMillis(), ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO, pathFileSave -> {
                                                               showSaveWithAdsDialog(pathFileSave);
                                                               return null;
                                                           });

                                                       } else {
                                                           if (ExtraUtils.saveBitmapToJPG(newBitmap, finalPath)) {
                                                               showSaveWithAdsDialog(finalPath);
                                                           }
                                                       }
                                                   } else {
                                                       if (ExtraUtils.saveBitmapToJPG(currentPhotoBitmap, finalPath)) {
                                                           showSaveWithAdsDialog(finalPath);
                                                       }
                                                   }
                                               }

                                               @Override
                                               public void onCompleted() {
                                                   UtilLib.getInstance().hideLoading();
                                                   AppUtils.addPhotoToGallery(PhotoEditorActivity.this, finalPath);
                                               }
                                           }
                , new IGetAsyncTaskLoader() {
                    @Override
                    public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                        taskLoaderArrayList.add(asyncTaskLoader);
                    }
                });
    }

    /**
     * Copies a view's drawing cache into a new bitmap and then restores the view's cache settings.
     * Returns null and logs a stack trace when no cache can be built.
     */
    public static Bitmap getViewBitmap(final View view) {
        // Clear any pressed state
        view.clearFocus();
        view.setPressed(false);

        // Caching is forced on for the capture, and the original setting is put back afterwards.
        final boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the draw cache background color to fully transparent
        // for the duration of this operation
        final int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // A non-transparent cache background means the old cache was drawn with it, so that cache
        // is rebuilt.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        final Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("PhotoEditorActivity", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }

        // A copy is returned because the cache bitmap is destroyed right after.
        final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    private void goneViewCollage() {
        viewBottomCollage.setVisibility(View.GONE);
    }

    /**
     * Resizes all cells to the chosen layout in a background step, then asks them to lay out
     * again.
     */
    @Override
    public void OnItemLayoutClick(final int index) {
        Log.d("LOC_VP_COLLAGE", "OnItemLayoutClick=" + index);
        UtilLib.getInstance().showLoading(this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancel) {
                isSave = false;
                managerCollage.resizeAllViewItemCollage(index);
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
                managerCollage.postRequestLayoutAndInvalidateListCollage();
            }
        }, new IGetAsyncTaskLoader() {
            @Override
            public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                taskLoaderArrayList.add(asyncTaskLoader);
            }
        });
    }

    /**
     * Touching a collage cell closes the collage options and all tabs. In collage and frame modes
     * it opens the collage tools.
     */
    @Override
    public void OnItemImageViewCollageTouch(boolean isIconAddShow) {
        Log.d("LOC_VP_COLLAGE", "isIconAddShow=" + isIconAddShow);
        L.d("PhotoEditorActivity", "COLLAGE TOUCHED!=" + managerCollage.getIndexDefineCollage());

        goneViewCollage();
        isCollageClick = false;
        hideAllTabPhotoEditor();
        hideViewAllTab();
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
            if (listOverlay != null) {
                listOverlay.setVisibleLayout(View.GONE);
            }

        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
            hideAllTabPhotoEditor();
            toolsMasterBottom.clearColorSelect();
            photoEditorUpdate.updateColorItem();
            showStickerTools(false);
            toolsBottom.showLayoutTools(TypeTool.FOR_PHOTO_COLLAGE);

        } else {
            hideAllTabPhotoEditor();
            toolsMasterBottom.clearColorSelect();
            showStickerTools(false);
            toolsBottom.showLayoutTools(TypeTool.FOR_PHOTO_COLLAGE);
        }
    }

    @Override
    public void OnChangePhotoForImageViewCollage() {
        showMainPhotoTools(false);
        pickPhotoMain(1);
    }

    /**
     * frameView is null in collage mode after OnLoadingClose.
     */
    @Override
    public void OnChangeAlphaLayoutFrame(float alpha) {
        if (frameView != null) {
            frameView.setAlpha(alpha);

        }
    }

    @Override
    public void OnRefreshToolsBottom() {
        toolsBottom.animationRefresh();
    }


    /**
     * Selecting a cell makes its file and bitmap the tool source. A cell with no bitmap stops
     * before the tab switch.
     */
    @Override
    public void onItemImageSelect(CollageItemContainer collageItemContainer, int positionCollage) {
        pathFilePhoto = collageItemContainer.getPathFile();
        this.positionCollage = positionCollage;
        Log.d("AAAAAAAAAAAAS", "positionCollage=" + positionCollage);
        bitmapCollage = collageItemContainer.getBitmapCollage();
        if (bitmapCollage == null) {
            return;
        }

        // Only the first selection switches to the edit tab.
        if (!isEdit) {
            photoEditorUpdate.setTabEdit();
            isEdit = true;
        }

        adjustmentPhotoView.setBitmap(bitmapCollage);
    }

    @Override
    public void OnItemFrameClick(final String urlItemFrameClick, int categoryPosition) {
        if (!isDownloadResourceDone) {
            return;
        }
        // A repeated tap on the same frame is ignored. A new frame is downloaded, and the layout
        // is rebuilt only when its define changes.
        if (!this.urlItemFrameClick.equals(urlItemFrameClick)) {
            this.urlItemFrameClick = urlItemFrameClick;
            downloadResource(urlItemFrameClick, Download.FRAME);
            mPhotoCategorySelected.setPhotoFramePosition(categoryPosition);
            int oldIndexDefineCollage = indexDefineCollage;
            int oldTotalCollageItemContainer = totalCollageItemContainer;
            getTotalCollageItemContainerAndIndexDefineCollage();
            // For example, moving from position 3 to 4 in the same define changes only the frame
            // image.
            if (oldIndexDefineCollage == indexDefineCollage && oldTotalCollageItemContainer == totalCollageItemContainer) {
                return;
            }
            if (oldTotalCollageItemContainer != totalCollageItemContainer) {
                managerCollage.totalCollageItemContainerChange(totalCollageItemContainer, indexDefineCollage);
            }
            if (oldIndexDefineCollage != indexDefineCollage) {
                managerCollage.indexDefineCollageChange(indexDefineCollage);
            }
        }
    }

    /**
     * Loads the new frame's layers. The loading frame hides right away, and setBitmapCreative
     * hides it again once the layers arrive.
     */
    @Override
    public void OnItemCreateFrameClick(String pathFileCreateFrame) {
        getFileBitmapCreativeFrame(pathFileCreateFrame);
        loadingFrame.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(boolean show) {
        loadingFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the blend-mode panel for the creative frame.
     */
    @Override
    public void onEditFrame() {
        llViewTabOverlayFrame.setVisibility(View.VISIBLE);

    }

    /**
     * The size, corner and space sliders pass their values straight to managerCollage.
     */
    @Override
    public void OnSizeChange(int size) {
        isSave = false;
        managerCollage.sizeChange(size);
    }

    @Override
    public void OnCornerChange(int corner) {
        isSave = false;
        managerCollage.cornerChange(corner);
    }

    @Override
    public void OnSpaceChange(int space) {
        isSave = false;
        managerCollage.spaceChange(space);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setCollageBackgroundColor(String color) {
        isSave = false;
        setCollageBackgroundColor(Color.parseColor(color));
    }

    public void setCollageBackgroundColor(int color) {
        viewBackgroundCollage.setBackgroundColor(color);
        managerCollage.setBackgroundColorCollage(color);
    }

    /**
     * A blurred photo is stretched to a screen-width square. Any other photo is tiled over the
     * view's current size.
     */
    private void setCollageBackgroundPhoto(Bitmap photo, boolean isBlur) {
        isSave = false;
        if (isBlur) {
            Bitmap bitmap = UtilLib.getInstance().getResizedBitmap(photo, SCREEN.width, SCREEN.width);

            managerCollage.setBackgroundBitmapCollage(bitmap);
            BitmapDrawable dr = new BitmapDrawable(getResources(), bitmap);
            viewBackgroundCollage.setBackground(dr);
            L.e("PhotoEditorActivity", "Blur for background");
        } else {
            BitmapDrawable dr = new BitmapDrawable(getResources(), photo);
            dr.setTileModeX(Shader.TileMode.REPEAT);
            dr.setTileModeY(Shader.TileMode.REPEAT);
            viewBackgroundCollage.setBackground(dr);
            // The view's current size is used, so a view that has not been laid out (width or
            // height 0) makes createBitmap throw.
            int width = viewBackgroundCollage.getWidth();
            int height = viewBackgroundCollage.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            dr.setBounds(0, 0, width, height);
            dr.draw(c);
            managerCollage.setBackgroundBitmapCollage(bitmap);

        }
    }

    private void resizeBackgroundCollage(int width, int height) {
        viewBackgroundCollage.getLayoutParams().width = width;
        viewBackgroundCollage.getLayoutParams().height = height;
        viewBackgroundCollage.setVisibility(View.VISIBLE);
    }


    public void showDialogAddText() {
        // The dialog is created once and reused. Its callback adds each finished text bitmap as an
        // unpadded text sticker.
        if (dialogInputText == null) {
            dialogInputText = new DialogInputText(this, new IBitmap() {
                @Override
                public void onCompleted(Bitmap bitmap) {
                    if (bitmap != null) {
                        loadSticker(bitmap, 255, true, photoEditorUpdate.getStateItem());
                        unScalePhotoMain();
                        isSave = false;
                    }
                }
            });
        }
        dialogInputText.setBackListener(this);
        dialogInputText.showDialog();
        toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);
    }

    public void downloadBackground(String urlItemBackgroundClick, boolean isForce) {
        if (!isDownloadResourceDone) {
            return;
        }
        // isForce downloads again even when the URL is unchanged.
        if (isForce || !this.urlItemBackgroundClick.equals(urlItemBackgroundClick)) {
            this.urlItemBackgroundClick = urlItemBackgroundClick;
            downloadResource(urlItemBackgroundClick, Download.BACKGROUND);
        }
    }

    public boolean isSortTab() {
        return isSortTab;
    }

    public TypePhotoEditor getTypePhotoNeedEdit() {
        return typePhotoNeedEdit;
    }

    public ToolsTop getToolsTop() {
        return toolsTop;
    }

    public ToolsSticker getToolsSticker() {
        return toolsSticker;
    }

    public void removeAllStickers() {
    }

    /**
     * The flag makes the next picked photo the collage background, in handlerPickPhotos.
     */
    public void nextPicListImageForListBackground() {
        isPickBackground = true;
        pickPhotoMain(1);
    }

    public void gotoMenuScreen() {
        goToMenu();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing menu and removes the screens above it.
     * This screen then finishes.
     */
    private void goToMenu() {
        Intent intent = new Intent(this, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }


    private int getLastIndexStickerPage() {
        return SharePrefUtils.getInt("STICKER_INDEX_PAGE", 0);
    }

    /**
     * The picker allows one to nine images and returns with code 110.
     */
    private void pickPhotoMain(int actionPickPhoto) {
        ACTION_PICK_PHOTO = actionPickPhoto;
        Intent intent = new Intent(this, PickImageExtendsActivity.class);
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 9);
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
        intent.putExtra("KEY_ACTION", ACTION_PICK_PHOTO);
        startActivityForResult(intent, 110);
    }

    /**
     * Crop uses code 111. Collage and creative frame crop the selected source, frame mode the
     * frame photo, and the editor only when it has a file path.
     */
    private void goCropPhotoScreen() {

        Log.d("goCropPhotoScreen", "pathFileEditor=" + pathFileEditor);
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFilePhoto)));
            startActivityForResult(intent, 111);
            return;
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFileFrame)));
            startActivityForResult(intent, 111);
        } else if (!pathFileEditor.isEmpty()) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFileEditor)));
            startActivityForResult(intent, 111);
        }
    }

    /**
     * Same source choice as goCropPhotoScreen, with code 1110 for the cartoon and style-transfer
     * flows.
     */
    private void goCropCartoonPhotoScreen() {
        Log.d("goCropPhotoScreen", "pathFileEditor=" + pathFileEditor);
        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
            Intent intent = new Intent(this, CropCartoonActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFilePhoto)));
            startActivityForResult(intent, 1110);
            return;
        } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
            Intent intent = new Intent(this, CropCartoonActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFileFrame)));
            startActivityForResult(intent, 1110);
        } else if (!pathFileEditor.isEmpty()) {
            Intent intent = new Intent(this, CropCartoonActivity.class);
            intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFileEditor)));
            startActivityForResult(intent, 1110);
        }
    }

    /**
     * Marks the image as saved and opens the saved-photo screen with the file path.
     */
    private void goSaveScreen(String pathFileResult) {
        isSave = true;
        Intent intent = new Intent(this, SavedPhotoActivity.class);
        intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", pathFileResult);
        intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", ContinueWith.PHOTO_EDITOR.getValue());
        startActivity(intent);

    }

    /**
     * Listens only for the font reload action. onDestroy unregisters the receiver.
     */
    private void registerReloadEvents() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BAZOOKA_ACTION_RELOAD_FONTS");
        broadcast = new FontsReload();
        registerReceiver(broadcast, intentFilter);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The first call sets isShowTutorial. When continuing with crown, tattoo or sticker that
     * first call only sets the flag, so the next call does the hiding.
     */
    public void hideAllTabPhotoEditor() {
        // On the first call with a sticker continuation, only the flag is set and the method
        // returns. That keeps the library panel from the startup flow open.
        if (!isShowTutorial) {
            isShowTutorial = true;
            if (continueWith == ContinueWith.CROWN.getValue() || continueWith == ContinueWith.TATTOO.getValue() || continueWith == ContinueWith.STICKER.getValue()) {
                return;
            }
        }
        isCollageClick = false;
        if (layoutAllTabPhotoEditor == null) {
            return;
        }
        // Every child of the tab container is hidden at the end. A null container stops the method
        // before any panel changes.
        final int size = layoutAllTabPhotoEditor.getChildCount();
        if (findViewById(R.id.icSticker).getVisibility() == View.VISIBLE) {
            findViewById(R.id.icSticker).setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
        }
        icListFrameReskin.setVisibility(View.GONE);
        if (listLayout != null) {
            listLayout.setVisibleLayout(View.GONE);
        }
        if (listBackground != null) {
            listBackground.setVisibleBorder(View.GONE);
        }
        if (cartoonView.getVisibility() == View.VISIBLE) {
            cartoonView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
        }

        if (sketchView.getVisibility() == View.VISIBLE) {
            sketchView.setVisibility(View.GONE);
            photoEditorUpdate.updateColorItem();
        }

        if (adjustmentPhotoView.getVisibility() == View.VISIBLE) {
            adjustmentPhotoView.setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++) {
            View view = layoutAllTabPhotoEditor.getChildAt(i);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides every tab child without the flag checks and panel resets of hideAllTabPhotoEditor.
     */
    private void hideViewAllTab() {
        final int size = layoutAllTabPhotoEditor.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = layoutAllTabPhotoEditor.getChildAt(i);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void showStickerBar(boolean isShow) {

    }

    @Override
    public void OnHideToolsSticker() {

    }

    @Override
    public void OnShowToolsSticker() {

    }

    @Override
    public void OnAddPhotoClick() {

    }

    public void showToolOnTop(boolean show) {

    }

    private void updateSizeImage() {

    }

    @Override
    public void OnFilterNewClick() {

    }
}
