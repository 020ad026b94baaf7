package g3.example.activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.xiaopo.flying.photo.ScaleImageView;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.Type;

import g3.crophoto.libsticker.myobject.ContinueWith;
import g3.crophoto.libsticker.ui.view.StickerViewV2Reskin;
import g3.example.R;
import g3.example.components.ListCreativeFrame;
import g3.example.components.ListFrame;
import g3.example.components.ListLayout;
import g3.example.components.ToolsMasterBottom;
import g3.example.components.ToolsSticker;
import g3.example.components.ToolsTop;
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
import g3.module.border.ui.BorderViewReskin;
import g3.moduletextonphoto.view.MTManagerTextEditor2;
import java.util.ArrayList;
import mylibsutil.util.L;

/**
 * Host screen for the photo editor. It receives callbacks from the bottom, top and sticker tool
 * bars, the filter, layout and frame lists, the border and collage modules, image scaling and the
 * text input dialog.
 */
public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom,
        OnLayoutTools, OnToolsSticker, OnToolsTop, OnListFilter,
        OnListLayout,OnBorder,
        ListenerManagerCollageForActivity, OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog{

    @BindView(R.id.sticker_view)
    StickerView stickerView;
    @BindView(R.id.rlTopTextOnReskin)
    RelativeLayout rlTopTextOnReskin;
    @BindView(R.id.text_title_sticker_tools_sticker)
    TextView text_title_sticker_tools_sticker;

    private Sticker currentSticker;
    /**
     * Last sticker chosen by touch-down. It is only ever set together with currentSticker in
     * onStickerTouchDown.
     */
    private Sticker mSticker;

    private View layoutBottom;
    private PhotoEditorUpdate photoEditorUpdate;
    private ToolsMasterBottom toolsMasterBottom;


    private ToolsTop toolsTop;
    private ToolsSticker toolsSticker;
    private MTManagerTextEditor2 mTManagerTextEditor2;

    private ListFrame listFrame;
    private ListCreativeFrame listCreativeFrame;
    private ListLayout listLayout;

    private TypePhotoEditor typePhotoNeedEdit;
    private Boolean isCrop = false;
    private int widthDefault = 0;
    private int heightDefault = 0;
    private int positionCollage = 0;
    private boolean isTextSticker = false;
    private int indexDefineCollage = -1;
    private int totalCollageItemContainer = -1;
    private SortTabIcon firstTabIcon = SortTabIcon.TATTOO;
    private boolean isBitmapPhotoMainChanged = false;

    private int ACTION_PICK_PHOTO = 0;

    private String urlItemFrameClick = "";
    private String urlItemBackgroundClick = "";
    private boolean isDownloadResourceDone = true;

    private int withFilterTarget = 0;
    private int heightFilterTarget = 0;

    private boolean isSave = true;
    private String modeProgress = "MORE_OVERLAY";
    private int progressModeFrame = 0;
    private boolean isSaveBitmap = false;
    private boolean isBitmapFrame = false;
    private boolean isAdjustment = false;
    private boolean isCollageClick = false;
    private boolean isFilterClick = false;

    private Bitmap bitmapCurrentPhotoFrame;




    private boolean isCartoon = false;
    private boolean isStyletranfer = false;


    final String baseUrlStickerV2 = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET_ID.appspot.com/";
    final String parameterStickerV2 = "o/API%2FAllApp%2Fsticker_v2.json?alt=media&token=YOUR_ACCESS_TOKEN";
    final String folderCacheNameStickerV2 = "folderSticker";
    final String cacheTimeFolderStickerV2 = "folderStickerTime";
    final String cacheFolderLockedStickerV2 = "cacheFolderLocked";

    private StickerViewV2Reskin stickerViewV2 = null;
    private BorderViewReskin borderView = null;
    private LinearLayout layoutContainerOfLibBorderLayout = null;
    private RelativeLayout libLayoutBorder = null;

    private Bitmap bitmapBlurForBackground = null;

    private final Boolean isColor = false;
    private boolean isTouchDow = false;

    private boolean isBack = false;

    /**
     * Keeps the tool bars in step with sticker touches. Touch-down, add, click and drag-finish
     * each hide the main photo tools and any open top tool.
     */
    private final StickerView.OnStickerOperationListener onStickerListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerTouchDown(Sticker mSticker) { // khi ấn vào sticker
            // With no stickers on the view, a touch-down changes nothing.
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

            // The parameter hides the field of the same name, so the outer instance is named
            // explicitly to store it.
            if(mSticker != null){
                PhotoEditorActivity.this.mSticker = mSticker;
                PhotoEditorActivity.this.currentSticker = mSticker;
                // The null check comes first, so a sticker without a type falls to the non-text
                // branch.
                if (mSticker.getType() != null && mSticker.getType() == Type.TEXT) {
                    isTextSticker = true;
                    text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_text));
                    toolsSticker.setStickerType(ToolsSticker.StickerType.TEXT);
                    photoEditorUpdate.notifyItem("TEXT");
                    mTManagerTextEditor2.hideEditorTools();
                    showAlphaForSticker(false);
                    layoutBottom.setVisibility(View.GONE);
                    Log.d("SSSSSSAAA", "1");
                    // The runnable reads the currentSticker field when it runs 50 ms later, not
                    // the argument. It casts that field to TextSticker, so it expects the field
                    // still to hold a text sticker then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTManagerTextEditor2.showEditorTools((TextSticker) currentSticker);
                            findViewById(R.id.topBar).setVisibility(View.GONE);
                            showAlpha(rlTopTextOnReskin);
                        }
                    }, 50);
                } else {
                    // Runs once per entry of arrStickerMedia. Each time it notifies the sticker's
                    // own tab if the sticker is in the list, else "STICKER". An empty list sends
                    // nothing from here.
                    for(int i = 0 ; i < arrStickerMedia.size(); i ++){
                        if(arrStickerMedia.contains(mSticker)){
                            photoEditorUpdate.notifyItem(mSticker.getTypeTab());
                        }else{
                            photoEditorUpdate.notifyItem("STICKER");
                        }
                    }

                       // Restores the normal top and bottom bars if a text sticker had hidden
                       // them.
                       if(findViewById(R.id.topBar).getVisibility() == View.GONE){
                        rlTopTextOnReskin.setVisibility(View.GONE);
                        findViewById(R.id.topBar).setVisibility(View.VISIBLE);
                        layoutBottom.setVisibility(View.VISIBLE);

                    }

                    hideToolStickerText();
                    isTextSticker = false;
                    // A CUSTOM sticker gets one more "STICKER" notification after the loop.
                    if(mSticker.getType() == Type.CUSTOM){
                        photoEditorUpdate.notifyItem("STICKER");
                    }
                    text_title_sticker_tools_sticker.setText(getString(R.string.text_tool_sticker));
                    toolsSticker.setStickerType(ToolsSticker.StickerType.STICKER);
                }
            }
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
            // Set before the delayed onBackPressed so the back handling can see it came from a
            // delete.
            isBack = true;
            PhotoEditorActivity.this.currentSticker = null;
            // Posted to the main loop, so it runs after the rest of this method has finished.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            }, 50);
            // With the last sticker gone the sticker bar is closed. Otherwise only the alpha
            // control is hidden.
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
            // Takes the sticker from the view rather than the argument.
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

        @Override
        public void onStickerDoubleTapped(Sticker sticker) { //ấn 2 lần vào Text động
            // Only text stickers open the text editor on double tap.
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

    private float dx = 0, dy = 0;
    private float scale = 0;


    /**
     * 1 means zoom in. Any other value means zoom out.
     */
    private int zoom = 1;
    float scaleFactor = .05f;
    /**
     * Created with the activity, so it posts to the thread that constructed it.
     */
    private final Handler mHandler = new Handler();

    // Steps the scale of the zoomed view in or out, depending on the zoom direction
    private final Runnable mRunnableZoom = new Runnable() {
        @Override
        public void run() {
            // Each run moves the scale by 0.05. Going from 1x to the 8x cap takes 140 runs.
            scaleFactor = zoom == 1 ? .05f : -.05f;
            View view = child();
            float scaleX = view.getScaleX();
            float scaleY = view.getScaleY();
            L.i("PhotoEditorActivity", "ZOOM X:" + scaleX);
            L.i("PhotoEditorActivity", "ZOOM TYPE:" + zoom);
            if (zoom == 1) {
                // Above 8 only X is snapped back to 8 and Y is left as is. At exactly 8 nothing
                // changes.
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
            zoom();
        }
    };


    private int callFrom = ContinueWith.NONE.getValue();

    private final int CODE_REQUEST_EMOJI_EDITOR = 1010;


    private  final ArrayList<Sticker> arrStickerMedia = new ArrayList<>();


    int count = 0;
    int maxItemCollage = 10;

    /**
     * Millisecond time at instance creation, so each activity instance gets its own cache name
     * unless two are created in the same millisecond.
     */
    String fileNameCacheForCollage = System.currentTimeMillis() + "";
    private boolean isLoadCreative = false;


    /**
     * Relies on isColor being declared above. Field initializers run in textual order.
     */
    private Boolean isEdit = isColor;


    private boolean isPickBackground = false;
    private boolean isShowTutorial  = false;





}
