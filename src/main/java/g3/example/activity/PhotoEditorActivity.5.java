package g3.example.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.collage.ManagerCollage;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.github.florent37.viewanimator.ViewAnimator;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.sticker.StickerView;
import g3.example.R;
import g3.example.cartoon.CartoonView;
import g3.example.components.ListLayout;
import g3.example.components.ToolsBottom;
import g3.example.components.ToolsMasterBottom;
import g3.example.dialog.DialogInputText;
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
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;
import g3.moduletextonphoto.event.TouchIntro;
import g3.moduletextonphoto.utils.UtilsViewText;
import g3.moduletextonphoto.view.MTInputText;
import java.util.ArrayList;
import lib.mylibutils.OnCustomClickListener;
import lib.mylibutils.UtilLibAnimKotlin;
import mylibsutil.util.ExtraUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoEditorActivity extends BaseActivity
        implements OnToolsMasterBottom, OnLayoutTools, OnToolsSticker, OnToolsTop, OnListFilter
        , OnListLayout, OnBorder, ListenerManagerCollageForActivity
        , OnListFrame, ScaleImageView.ScaleImageListener
        , DialogInputText.InterFaceDialog {
    @BindView(R.id.ViewBGIntroText)
    RelativeLayout ViewBGIntroText;
    @BindView(R.id.mainView)
    FrameLayout mainView;
    @BindView(R.id.managerCollage)
    ManagerCollage managerCollage;
    @BindView(R.id.cartoonView)
    CartoonView cartoonView;
    @BindView(R.id.photo_main)
    ScaleImageView photoMain;
    @BindView(R.id.sticker_view)
    StickerView stickerView;
    private RelativeLayout rlViewPhotoMain, rlWaterShow, rlCloseWaterMarkS;
    @BindView(R.id.rlTopTextOnReskin)
    RelativeLayout rlTopTextOnReskin;
    @BindView(R.id.btnCloseTexOnReskin)
    ImageView btnCloseTexOnReskin;
    @BindView(R.id.btnApplyTexOnReskin)
    ImageView btnApplyTexOnReskin;
    @BindView(R.id.viewSelectImage)
    View viewSelectImage;
    private View layoutBottom;
    private ToolsMasterBottom toolsMasterBottom;
    private ToolsBottom toolsBottom;
    private ShowTextEditor showTextEditor;
    private PhotoEditorUpdate photoEditorUpdate;
    private FileUtilsEditor fileUtilsEditor;
    private VipUtils vipUtils;
    private ListLayout listLayout;
    private MTInputText mInputText;
    private TypePhotoEditor typePhotoNeedEdit;
    private ArrayList<String> pathList;
    private boolean isCollageClick, isBitmapFrame;
    private int positionCollage;
    private boolean isAdjustment;
    private String pathFilePhoto = "";
    private int widthDefault;
    private int heightDefault;

    private void listenerCartoon() {

        cartoonView.setCartoonListener(new CartoonView.CartoonListener() {
            @Override
            public void onLoadDataSuccess(Bitmap bitmap) {
                cartoonView.setVisibility(View.GONE);
                photoEditorUpdate.updateColorItem();
                // Collage and creative-frame results are written through fileUtilsEditor with
                // isBitmapFrame set; every other type goes through the border layout instead.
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

        LinearLayout llAdsPhoto = findViewById(R.id.llAdsPhoto);
        if (llAdsPhoto != null) {
            llAdsPhoto.setOnClickListener(v -> InstanceConnectLibWithAds.showInterstitial());
        }

        // A tap on the background does nothing until listLayout exists. Passing -1, an index no
        // item has, is followed by hiding the layout list, all tabs, the black mask and the bottom
        // tools.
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

        UtilLibAnimKotlin.setOnCustomTouchViewScale(viewSelectImage, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(final View view, MotionEvent e) {
                pickPhotoMain(1);

            }
        });

        ViewBGIntroText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilsViewText.pushStatus();
                ViewBGIntroText.setVisibility(View.GONE);
            }
        });
        btnCloseTexOnReskin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewTextOn();
            }
        });

        // Apply and close run the same teardown; nothing extra is done here when applying.
        btnApplyTexOnReskin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewTextOn();
            }
        });

    }

    /**
     * Registration is paired with onStop, so TouchIntro events reach this activity only while it
     * is started.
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
     * Delivered on the main thread because the handler changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TouchIntro event) {
        ViewBGIntroText.setVisibility(View.GONE);


    }

    /**
     * Leaves text mode: the top text bar is hidden, then the top bar fades back in and the bottom
     * layout is shown. Text and sticker tools are then turned off and the main photo tools turned
     * back on.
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

    private void showAlpha(View view) {
        view.setVisibility(View.VISIBLE);
        ViewAnimator.animate(view).alpha(0, 1).duration(300).start();
    }

    private void hideAlpha(View view) {
        ViewAnimator.animate(view).alpha(1, 0).duration(300).start();
        // The 310 ms delay is just over the 300 ms fade, so the view is set GONE only after it has
        // faded to alpha 0.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 310);

    }

    private void setSizeDefault() {
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                widthDefault = stickerView.getWidth();
                heightDefault = stickerView.getHeight();
                photoMain.setSizeView(widthDefault, heightDefault);
                photoMain.setSizeViews(widthDefault, heightDefault);
                // Runs only once: until the first layout pass the view's width and height are 0,
                // so the size is read here and the listener is then removed so later layouts keep
                // this first size.
                managerCollage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ExtraUtils.removeGlobalOnLayoutListener(stickerView, this);
            }
        });
    }

    private void saveFiletoCache() {
        fileUtilsEditor = new FileUtilsEditor(this, pathFile -> {
            // An adjustment result replaces the photo at positionCollage and reloads the whole
            // collage; positionCollage must be a valid index of pathList. If pathList is null the
            // result is dropped and isAdjustment stays true, so the next saved file is also
            // treated as an adjustment.
            if (isAdjustment) {
                if (pathList != null) {
                    pathList.set(positionCollage, pathFile);
                    managerCollage.loadPhotoFromList(pathList);
                    pathFilePhoto = pathFile;
                    isAdjustment = false;
                }
            } else {
                nextSavePhoto(pathFile);
            }

            return null;
        });
    }

    /**
     * typePhotoNeedEdit should be set before this runs, since it is handed to PhotoEditorUpdate
     * when the item list is created.
     */
    private void findView() {
        rlViewPhotoMain = findViewById(R.id.rlViewPhotoMain);
        rlCloseWaterMarkS = findViewById(R.id.rlCloseWaterMark);
        photoEditorUpdate = new PhotoEditorUpdate(this);
        photoEditorUpdate.createView((RecyclerView) findViewById(R.id.rcItemPhoto)
                , findViewById(R.id.llAdsPhoto), typePhotoNeedEdit);
        initViewTabPhoto();
        photoTabItemListener();

        // A touch on the watermark opens the VIP screen, so vipUtils must be set before it is
        // touched.
        UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(rlWaterShow, (view, e) -> vipUtils.showVip());
    }

}
