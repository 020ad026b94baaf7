package g3.example.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.devs.sketchimage.SketchView;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.photo.ZoomLayout;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import g3.crophoto.libsticker.ui.view.StickerViewV2Reskin;
import g3.example.R;
import g3.example.cartoon.CartoonView;
import g3.example.components.BorderLayout;
import g3.example.components.ListBackground;
import g3.example.components.ListCreativeFrame;
import g3.example.components.ListFilter;
import g3.example.components.ListFrame;
import g3.example.components.ListLayout;
import g3.example.components.ToolsBottom;
import g3.example.components.ToolsMasterBottom;
import g3.example.components.ToolsSticker;
import g3.example.components.ToolsTop;
import g3.example.creativeframe.data.entities.ListPhotoFrame;
import g3.example.creativeframe.view.CreativeFrame;
import g3.example.custom.FrameView;
import g3.example.custom.TutPinchZoomOverlay;
import g3.example.dialog.DialogInputText;
import g3.example.enums.SortTabIcon;
import g3.example.enums.TypePhotoEditor;
import g3.example.interfaces.OnBorder;
import g3.example.interfaces.OnLayoutTools;
import g3.example.interfaces.OnListFilter;
import g3.example.interfaces.OnListFrame;
import g3.example.interfaces.OnListLayout;
import g3.example.interfaces.OnToolsMasterBottom;
import g3.example.interfaces.OnToolsSticker;
import g3.example.interfaces.OnToolsTop;
import g3.example.utils.photoeditor.FileUtilsEditor;
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.example.utils.photoeditor.ShowTextEditor;
import g3.example.vip.VipUtils;
import g3.module.border.ui.BorderViewReskin;
import g3.module.cameraglitch.ui.activity.ImageGlitchView;
import g3.module.cartoonmodule.CartoonActivity;
import g3.module.filterphoto.ui.view.FilterPhotoView;
import g3.module.libadjustment.ui.AdjustmentPhotoView;
import g3.moduletextonphoto.view.MTInputText;
import g3.moduletextonphoto.view.MTManagerTextEditor2;
import java.util.ArrayList;
import lib.mylibutils.model.PhotoFrames;

import mylibsutil.myinterface.AsyncTaskLoader;

/**
 * The activity is the single callback target for the toolbars, lists, sticker tools, border, frame
 * list, collage manager, zoomable image and text dialog. Each of those components reports back
 * through one of these interfaces.
 */
public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker, OnToolsTop, OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity, OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {
    private static final String TAG = "PhotoEditorActivity";

    /**
     * Request codes reach onActivityResult unchanged, so this value must not collide with
     * CODE_REQUEST_EMOJI_EDITOR or any other code this activity starts activities with.
     */
    private static final int REQUEST_CODE_INTRO_EMOJI_BACKGROUND = 1998;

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
    Bitmap bitmapMask;
    Bitmap bitmapBackground;
    private boolean isStyletranfer;
    private Sticker currentSticker;
    @BindView(R.id.imgArrowModeFrame)
    ImageView imgArrow;
    private int withFilterTarget;
    private int heightFilterTarget;
    private boolean isSave;
    private ToolsBottom toolsBottom;
    private ToolsMasterBottom toolsMasterBottom;
    private ToolsTop toolsTop;
    private LinearLayout layoutContainerOfLibBorderLayout;
    private ToolsSticker toolsSticker;
    private ListLayout listLayout;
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
    private float saveScaleX;
    private float saveScaleY;
    private DialogInputText dialogInputText;

    private Sticker mSticker;
    private MTManagerTextEditor2 mTManagerTextEditor2;

    @BindView(R.id.layout_zoom_photo)
    ZoomLayout layoutZoom;

    private boolean isTextSticker;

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

    private Bitmap currentPhotoBitmap;
    private boolean isShowTutorial;
    private boolean isBitmapFrame;

    private boolean isSaveBitmap;

    private TypePhotoEditor typePhotoNeedEdit;
    private Bitmap bitmapViewBorder;
    private View icListFrameReskin;
    private RelativeLayout rlWaterShow;
    private RelativeLayout rlSizeViewImage;

    private RelativeLayout rlViewWatermark;
    private ImageView imgCloseWaterMark;
    private RelativeLayout rlCloseWaterMarkS;
    private LinearLayout viewBottomCollage;
    private LinearLayout layout_tool_sticker;
    /**
     * Boxed Boolean defaults to null, not false, and unboxing it in a condition before assignment
     * throws NullPointerException. The same holds for isEdit and isColor.
     */
    private Boolean isCrop;
    int count;
    int maxItemCollage;
    String fileNameCacheForCollage;
    private int widthDefault;
    private int heightDefault;
    /**
     * This id comes from another module's R class, so the layout bound to this activity must
     * contain a view with that id or binding fails.
     */
    @BindView(g3.modulepip.R.id.layoutAds)
    LinearLayout layoutAds;
    private boolean isDownloadResourceDone;
    private String pathFileFrame;
    private String pathFileCreativeFrame;
    private SortTabIcon firstTabIcon;


    @BindView(R.id.viewCreateFrame)
    RelativeLayout viewCreateFrame;
    private boolean isBack;


    private ILoading ILoadingComplete;
    private boolean isCollageClick;
    private boolean isFilterClick;
    private boolean isBitmapPhotoMainChanged;
    private String modeProgress;
    private int progressModeFrame;
    private String urlItemFrameClick;
    private String urlItemBackgroundClick;
    private FileUtilsEditor fileUtilsEditor;
    private int positionCollage;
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
     * Final with no initializer, so every constructor must assign it exactly once. The same
     * applies to the other final fields below.
     */
    private final ArrayList<Sticker> arrStickerMedia;
    /**
     * Android unregisters a receiver only by the same instance that was registered, so that
     * instance is kept here.
     */
    private FontsReload broadcast;
    private boolean isAdjustment;
    private boolean isTouchDow;
    private int indexDefineCollage;
    private int totalCollageItemContainer;
    private ArrayList<AsyncTaskLoader> taskLoaderArrayList;
    private PhotoEditorUpdate photoEditorUpdate;
    private boolean isCartoon;
    private String pathFileEditor;
    private CartoonActivity cartoonActivity;
    private boolean isSortTab;
    private PhotoFrames mPhotoCategorySelected;
    private ListPhotoFrame mPhotoCreativeCategorySelected;
    /**
     * Starts as a non-null value, so string calls on it before a photo path is set do not throw.
     */
    private String pathFilePhoto = "";
    private int continueWith;
    private int ACTION_PICK_PHOTO;
    private Bitmap bitmapRootCollage;
    private Bitmap bitmapCollage;
    private Bitmap bitmapCurrentPhotoFrame;
    private Boolean isEdit;
    private int zoom;

    private boolean isPickBackground;
    private ConstraintLayout rootLibBorderLayoutBorder;
    private BorderViewReskin borderView;
    private RelativeLayout libLayoutBorder;
    @BindView(R.id.llViewTabOverlayFrame)
    LinearLayout llViewTabOverlayFrame;
    private Bitmap bitmapBlurForBackground;

    private StickerViewV2Reskin stickerViewV2;
    private VipUtils vipUtils;


    /**
     * Callback run once a loading phase has closed.
     */
    interface ILoading {
        void OnLoadingClose();
    }


    final String baseUrlStickerV2;
    final String parameterStickerV2;
    final String folderCacheNameStickerV2;
    final String cacheFolderLockedStickerV2;
    final String cacheTimeFolderStickerV2;

    private int callFrom;
    private final int CODE_REQUEST_EMOJI_EDITOR;
    private boolean isLoadCreative;
    private final Boolean isColor;
    private final StickerView.OnStickerOperationListener onStickerListener;
    private float dx;
    private float dy;
    private float scale;

    float scaleFactor;
    /**
     * A pending post of mRunnableZoom on this handler can be removed only by passing this same
     * Runnable instance, which is why both are held as final fields.
     */
    private final Handler mHandler;
    private final Runnable mRunnableZoom;

    // Reloads the font tabs of the text input dialog when fonts change.
    private class FontsReload extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() is null for an intent sent without an action, so it is checked before
            // equals() is called on it. dialogInputText is null until assigned, so a broadcast
            // arriving before the dialog exists is ignored rather than dereferenced. As a
            // non-static inner class, the receiver reaches this field through the enclosing
            // activity instance.
            if (intent.getAction() != null && intent.getAction().equals("BAZOOKA_ACTION_RELOAD_FONTS") && dialogInputText != null) {
                dialogInputText.reloadListTabFont();
            }
        }
    }
}
