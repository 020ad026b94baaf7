package g3.example.activity;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.devs.sketchimage.SketchView;
import com.xiaopo.flying.photo.ScaleImageView;
import g3.example.R;
import g3.example.creativeframe.view.CreativeFrame;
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
import g3.module.cameraglitch.ui.activity.ImageGlitchView;
import g3.module.filterphoto.ui.view.FilterPhotoView;
import g3.module.libadjustment.ui.AdjustmentPhotoView;
import g3.module.modulesky.utils.ConstantSky;
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import lib.mylibutils.OnCustomClickListener;
import lib.mylibutils.UtilLibAnimKotlin;

public class PhotoEditorActivity extends BaseActivity implements OnToolsMasterBottom, OnLayoutTools,
        OnToolsSticker, OnToolsTop, OnListFilter, OnListLayout, OnBorder, ListenerManagerCollageForActivity,
        OnListFrame, ScaleImageView.ScaleImageListener, DialogInputText.InterFaceDialog {

    @BindView(R.id.glitchView)
    ImageGlitchView glitchView;
    @BindView(R.id.sketchView)
    SketchView sketchView;
    @BindView(R.id.filterPhotoView)
    FilterPhotoView filterPhotoView;
    @BindView(R.id.adjustmentPhotoView)
    AdjustmentPhotoView adjustmentPhotoView;
    @BindView(R.id.llViewTabOverlayFrame)
    LinearLayout llViewTabOverlayFrame;
    @BindView(R.id.seekBarOverlayFrame)
    SeekBar seekBarOverlayFrame;
    @BindView(R.id.imgArrowModeFrame)
    ImageView imgArrow;
    @BindView(R.id.creativeFrame)
    CreativeFrame creativeFrame;
    @BindView(R.id.llModeOverlay)
    LinearLayout llModeOverlay;
    @BindView(R.id.llModeMultiple)
    LinearLayout llModeMultiple;
    @BindView(R.id.llModeLighten)
    LinearLayout llModeLighten;
    @BindView(R.id.llModeDarken)
    LinearLayout llModeDarken;
    @BindView(R.id.llModeAdd)
    LinearLayout llModeAdd;

    private PhotoEditorUpdate photoEditorUpdate;
    private FileUtilsEditor fileUtilsEditor;
    private TypePhotoEditor typePhotoNeedEdit;
    /**
     * Set true when a tool returns an edited bitmap. Filter and glitch set it for all types,
     * adjustment and sketch only for collage and creative frame.
     */
    private boolean isBitmapFrame = false;
    private boolean isAdjustment = false;

    /**
     * Tag of the selected blend mode. It is null until a mode tile is tapped.
     */
    private String modeProgress;
    /**
     * Last value reported by the seek bar, already pushed to creativeFrame.
     */
    private int progressModeFrame;

    /**
     * Wires the blend-mode tiles and the seek bar. A tap stores the mode tag in modeProgress
     * before moving the seek bar, so the change callback updates the new tile's label, not the
     * previous one's.
     */
    private void listenerModeFrame() {
        seekBarOverlayFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Example: dragging to 40 in DARKEN sends 40 to the frame and writes "40" into
                // llModeDarken's first label. The setProgress(40) that follows is a no-op because
                // SeekBar only notifies on a real change, so the loop ends there.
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
        // The arrow only hides the blend-mode panel. Mode and progress stay as they are.
        UtilLibAnimKotlin.setOnCustomTouchViewScale(imgArrow, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
                llViewTabOverlayFrame.setVisibility(View.GONE);
            }
        });
        // Each tile handler sets the frame mode first, then calls updateProgressMode. That
        // restores the tile's own stored value to the seek bar, so the frame gets that value under
        // the new mode. It then highlights this tile and greys the other five, so only one tile is
        // highlighted.
        UtilLibAnimKotlin.setOnCustomTouchViewScale(llModeOverlay, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View view, MotionEvent event) {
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
     * Routes the new progress to the label of the tile named by modeProgress. modeProgress is null
     * until a tile has been tapped. The string tags must match the ones assigned in the tap
     * handlers exactly, or no label is updated.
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
     * The first child's text doubles as the stored value for that mode. It is parsed back with
     * Integer.valueOf, so the label must hold a plain integer or a NumberFormatException follows.
     * A layout with no children is skipped entirely.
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
     * Reads the child at index 0 without a count check, so every mode tile must have at least one
     * child.
     */
    private String getTextProgressMode(LinearLayout view) {
        TextView textView = (TextView) view.getChildAt(0);
        return textView.getText().toString();
    }


    @BindView(R.id.llModeScreen)
    LinearLayout llModeScreen;

    /**
     * Tiles are expected to hold two TextViews, at index 0 and 1. Both are greyed together.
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
     * Counterpart of updateTitleUnSelect. It colours both labels with the highlight colour.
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
     * Filter output is saved as the main file for every editor type, unlike the other tools, which
     * branch on typePhotoNeedEdit.
     */
    private void listenerFilterView() {
        filterPhotoView.setPhotoFilterListener(new FilterPhotoView.PhotoFilterListener() {
            @Override
            public void saveDone(Bitmap bitmap) {
                // The hide, save and refresh happen only inside the callback handed to the
                // interstitial helper, so none of them occur until that callback runs.
                InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        isBitmapFrame = true;
                        filterPhotoView.setVisibility(View.GONE);

                        fileUtilsEditor.saveFileMain(bitmap);
                        photoEditorUpdate.updateColorItem();
                        return null;
                    }
                }, InstanceConnectLibWithAds.time30s);

            }

            // Closes the filter without saving and just refreshes the tool colours.
            @Override
            public void getSizeFilterDone() {
                filterPhotoView.setVisibility(View.GONE);
                photoEditorUpdate.updateColorItem();
            }
        });
    }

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
                        // Collage and creative-frame edits replace the main file and
                        // bitmapCollage. The creative frame also gets the bitmap as its people
                        // layer. Other types go through the border layout instead.
                        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                            isBitmapFrame = true;
                            fileUtilsEditor.saveFileMain(bitmap);
                            bitmapCollage = bitmap;
                            if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                                creativeFrame.setBitmapPeopleView(bitmap);
                            }
                            // Set only on the collage and creative-frame path.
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
                // Posted to the UI thread because the work that follows changes view visibility.
                PhotoEditorActivity.this.runOnUiThread(() -> {
                    InstanceConnectLibWithAds.showInterstitialWithTime(() -> {
                        glitchView.setVisibility(View.GONE);
                        // Unlike sketch and adjustment, glitch marks isBitmapFrame for every
                        // editor type, not only collage and creative frame.
                        isBitmapFrame = true;
                        photoEditorUpdate.updateColorItem();
                        if (typePhotoNeedEdit == TypePhotoEditor.PHOTO_COLLAGE || typePhotoNeedEdit == TypePhotoEditor.PHOTO_CREATIVE_FRAME) {
                            fileUtilsEditor.saveFileMain(bitmap);

                        } else {
                            saveBitmapBorderLayout(bitmap);
                        }
                        return null;
                    }, InstanceConnectLibWithAds.time30s);

                });
            }

            // Closing discards the glitch result. Nothing is saved.
            @Override
            public void closeGlitch() {
                glitchView.setVisibility(View.GONE);
                photoEditorUpdate.updateColorItem();
            }
        });
    }

    private void listenerSketch() {
        sketchView.setListenerSketch(new SketchView.SketchListener() {
            @Override
            public void onSketchSuccess(Bitmap bitmap) {
                InstanceConnectLibWithAds.showInterstitialWithTime(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        sketchView.setVisibility(View.GONE);
                        photoEditorUpdate.updateColorItem();
                        // Same split as adjustment: frame types replace the main file, others go
                        // to the border layout.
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
     * Holds the latest adjusted bitmap, written only for collage and creative-frame types.
     */
    private Bitmap bitmapCollage;
}
