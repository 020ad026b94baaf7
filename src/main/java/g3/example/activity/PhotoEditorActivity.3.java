package g3.example.activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.sticker.StickerView;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.example.R;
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
import g3.example.utils.photoeditor.PhotoEditorUpdate;
import g3.example.utils.photoeditor.ShowTextEditor;
import g3.example.vip.VipUtils;
import g3.module.cartoonmodule.CartoonActivity;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import g3.moduletextonphoto.view.MTInputText;
import g3.moduletextonphoto.view.MTManagerTextEditor2;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

/**
 * One screen for four editing modes: plain editor, collage, frame and creative frame, chosen by
 * the "BUNDLE_KEY_TYPE_PHOTO_EDITOR" extra.
 */
public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker, OnToolsTop, OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity, OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {

    @BindView(g3.modulepip.R.id.layoutAds)
    LinearLayout layoutAds;
    private View icListFrameReskin, layoutBottom;

    @BindView(R.id.viewCreateFrame)
    RelativeLayout viewCreateFrame;

    private RelativeLayout layoutListFrame;
    private View icSticker;
    private LinearLayout layout_tool_sticker;
    private VipUtils vipUtils;
    private ImageView imgCloseWaterMark;
    private LinearLayout viewBottomCollage;

    private RelativeLayout rlSizeViewImage;

    @BindView(R.id.sticker_view)
    StickerView stickerView;
    private MTManagerTextEditor2 mTManagerTextEditor2;
    private MTInputText mInputText;
    private ShowTextEditor showTextEditor;
    private CartoonActivity cartoonActivity;
    private PhotoEditorUpdate photoEditorUpdate;
    private TypePhotoEditor typePhotoNeedEdit;
    private SortTabIcon firstTabIcon;
    private boolean isSortTab;
    private RelativeLayout rlViewWatermark;
    private RelativeLayout rlWaterShow;
    private ArrayList<AsyncTaskLoader> taskLoaderArrayList;
    private int continueWith;
    private boolean isSave;
    private ILoading ILoadingComplete;
    @BindView(R.id.photo_main)
    ScaleImageView photoMain;
    @BindView(R.id.text_title_main_editor)
    TextView text_title_main_editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        saveFiletoCache();
        // The @BindView fields stay null until this bind, so photoMain, text_title_main_editor,
        // stickerView and layoutAds may only be used after it.
        ButterKnife.bind(this);
        photoMain.setCallback(this);
        registerReloadEvents();
        isSave = false;
        setSizeDefault();
        // The list must exist before doBackGround starts, because its loader callback adds to it.
        taskLoaderArrayList = new ArrayList<>();
        SharePrefUtils.putBoolean("isShowFullWhenActivityResult", true);
        typePhotoNeedEdit = TypePhotoEditor.PHOTO_EDITOR;
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            continueWith = ContinueWith.NONE.getValue();
            // If the extra is absent, typePhotoNeedEdit becomes null, so no title is set and no
            // init branch runs in the background.
            typePhotoNeedEdit = (TypePhotoEditor) bundle.getSerializable("BUNDLE_KEY_TYPE_PHOTO_EDITOR");
            // getInt returns 0 when the key is missing, which replaces the NONE value set just
            // above.
            continueWith = bundle.getInt("BUNDLE_KEY_TYPE_CONTINUE_WITH");

            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                text_title_main_editor.setText(getString(R.string.photo_editor));
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                text_title_main_editor.setText(getString(R.string.photo_collage));
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                text_title_main_editor.setText(getString(R.string.photo_frame));
            } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                text_title_main_editor.setText(getString(R.string.photo_Creative_frame));
            }


            // This loading indicator is hidden only in onCompleted, after the text editor and
            // views are built.
            UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
            UtilLib.getInstance().doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isComplete) {
                    // Read inside the background task; firstTabIcon is null when the extra is
                    // absent, and isSortTab defaults to false.
                    firstTabIcon = (SortTabIcon) bundle.getSerializable("BUNDLE_KEY_FIRST_TAB_NAME");
                    isSortTab = bundle.getBoolean("IS_SORT_TAB", false);
                    if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_EDITOR) {
                        initPhotoEditor(bundle);
                    } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE) {
                        initPhotoCollage(bundle);
                        showTutorial(false);
                    } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_FRAME) {
                        initPhotoFrames(bundle);
                        showTutorial(false);
                    } else if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                        // The init methods run off the UI thread, so any view change here must be
                        // posted back to it.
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
                    // The text editor objects are created here rather than in onCreate, so
                    // stickerView and the tool views they use are only touched after the
                    // mode-specific init has finished.
                    mTManagerTextEditor2 = new MTManagerTextEditor2(PhotoEditorActivity.this);
                    mInputText = new MTInputText(PhotoEditorActivity.this, mTManagerTextEditor2);
                    mTManagerTextEditor2.setStickerView(stickerView);
                    showTextEditor = new ShowTextEditor(PhotoEditorActivity.this, stickerView,
                            (LinearLayout) findViewById(R.id.pip_layout_tool_sticker_root_view),
                            (SeekBar) findViewById(R.id.pip_layout_tool_sticker_sb_alpha), mTManagerTextEditor2);
                    // initViews and createSticker come before the continue-with handling below,
                    // which relies on photoEditorUpdate and icSticker being ready.
                    initViews();

                    createSticker();


                    int i = continueWith;
                    ContinueWith.TEXT.getValue();

                    // ILoadingComplete may be unset; it is notified before the shared loading
                    // indicator is hidden.
                    if (ILoadingComplete != null)
                        ILoadingComplete.OnLoadingClose();

                    UtilLib.getInstance().hideLoading();
                    // Open the tool the caller asked to continue with
                    if (continueWith == ContinueWith.CROWN.getValue() || continueWith == ContinueWith.TATTOO.getValue() || continueWith == ContinueWith.STICKER.getValue()) {
                        photoEditorUpdate.setTab(PhotoEditorUpdate.TabPhoto.TAB_ADD);
                        icSticker.setVisibility(View.VISIBLE);
                        photoEditorUpdate.notifyItemPosition(0);
                    }

                    // The string passed to clickItem names the item to open on the selected tab;
                    // the position selects the item inside that tab.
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
                    // Rotate only selects the item and does not call clickItem.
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
            // finish() does not end onCreate, so the calls below still run for a launch without
            // extras.
            finish();
        }

        // These run straight after the background task is started, without waiting for
        // onCompleted.
        findView();
        listeners();
        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall);
        resizeText();
        listenerCartoon();
        listenerSketch();
        listenerGlitch();
        listenerAdjustment();
        listenerFilterView();
        listenerModeFrame();
        initVip();
    }

    /**
     * VipUtils calls the callback with a Boolean that is ignored; each call re-runs
     * checkShowAdsPayPremium.
     */
    private void initVip() {
        vipUtils = new VipUtils(this, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                checkShowAdsPayPremium();
                return null;
            }
        });
        vipUtils.creative(null);
    }


}
