package com.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.collage.customview.CollageItemContainer;
import com.collage.enums.TYPE_PHOTO_EDITOR;
import com.collage.enums.TYPE_ROTATE;
import com.collage.enums.TYPE_ZOOM;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays photos out in the slots of a collage define and lets the user work on them.
 * <p>
 * The defines come from assets/collage/define_collage.json: for each slot count, a list of layouts,
 * each a list of slots as [left, top, width, height] fractions of the collage. Layouts are
 * numbered from 1 in the order of that list (the same order as the thumbnails under
 * assets/layout/&lt;count&gt;/). A collage of picked photos has one slot per photo; a frame names its
 * slot count and layout.
 * <p>
 * The slots sit in one container, the border view, which the size value scales; the space value
 * is the gap around every slot and the corner value rounds them. Flip, turn and zoom act on the
 * selected slot, or on every slot while none is selected.
 */
public class ManagerCollage extends FrameLayout implements CollageItemContainer.ViewParentCollage {

    private static final String DEFINE_ASSET = "collage/define_collage.json";
    private static final int MAX_PROGRESS_CORNER = 100;
    private static final int MAX_PROGRESS_SPACE = 50;
    private static final int DEFAULT_SPACE = 8;
    private static final float ZOOM_STEP = 1.03f;
    private static final float ROTATE_STEP = 2f;
    private static final long REPEAT_MS = 30;

    private final Handler handlerUi = new Handler(Looper.getMainLooper());
    private final FrameLayout viewBorder;
    private final List<CollageItemContainer> listItem = new ArrayList<>();

    private ListenerManagerCollageForActivity listener;
    private TYPE_PHOTO_EDITOR typePhotoEditor = TYPE_PHOTO_EDITOR.PHOTO_COLLAGE;
    private JSONObject defines;
    private ArrayList<String> listPath = new ArrayList<>();
    private Bitmap bitmapOrigin;
    private int totalCollageItemContainer;
    private int indexDefineCollage = 1;
    private List<RectF> listRect = new ArrayList<>();
    private int widthCollage;
    private int heightCollage;
    private int corner = 0;
    private int space = DEFAULT_SPACE;
    private CollageItemContainer itemSelected;
    private CollageItemContainer itemLastSelected;
    private boolean isShowMask = false;

    private boolean isZooming = false;
    private TYPE_ZOOM typeZoom;
    private boolean isRotating = false;
    private TYPE_ROTATE typeRotate;

    public ManagerCollage(Context context) {
        this(context, null);
    }

    public ManagerCollage(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewBorder = new FrameLayout(context);
        addView(viewBorder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Sets up the slots. A collage has one slot per path and starts on layout indexDefineCollage;
     * a frame has totalCollageItemContainer empty slots on layout indexDefineCollage. May be called
     * off the UI thread: the photos are read on the calling thread, the views are made on the UI
     * thread.
     */
    public void init(Context context, int width, ArrayList<String> pathList, int totalCollageItemContainer,
                     int indexDefineCollage, TYPE_PHOTO_EDITOR type, ListenerManagerCollageForActivity listener) {
        this.listener = listener;
        this.typePhotoEditor = type;
        this.widthCollage = width;
        this.heightCollage = width;
        this.listPath = pathList != null ? new ArrayList<>(pathList) : new ArrayList<>();
        this.totalCollageItemContainer = type == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE ? listPath.size() : totalCollageItemContainer;
        this.indexDefineCollage = indexDefineCollage;
        this.listRect = readDefine(this.totalCollageItemContainer, indexDefineCollage);
        // the first photo is left to setBitmapOrigin, which the caller gives right after
        final Bitmap[] bitmaps = new Bitmap[listPath.size()];
        for (int i = 1; i < listPath.size(); i++) {
            bitmaps[i] = decode(listPath.get(i));
        }
        runOnUi(() -> {
            createItems(this.totalCollageItemContainer);
            if (bitmaps.length > 0) {
                bitmaps[0] = bitmapOrigin != null ? bitmapOrigin : decode(listPath.get(0));
            }
            for (int i = 0; i < bitmaps.length && i < listItem.size(); i++) {
                listItem.get(i).setPhoto(listPath.get(i), bitmaps[i]);
            }
            applyLayout();
        });
    }

    /**
     * The first photo as already read by the caller: the first slot shows it instead of reading
     * that file again.
     */
    public void setBitmapOrigin(Bitmap bitmap) {
        this.bitmapOrigin = bitmap;
    }

    public int getCorner() {
        return corner;
    }

    public int getSpace() {
        return space;
    }

    public int getMaxProgressCorner() {
        return MAX_PROGRESS_CORNER;
    }

    public int getMaxProgressSpace() {
        return MAX_PROGRESS_SPACE;
    }

    public int getIndexDefineCollage() {
        return indexDefineCollage;
    }

    /**
     * The container of the slots (the photos without the collage background).
     */
    public View getViewBorder() {
        return viewBorder;
    }

    public void cornerChange(int corner) {
        this.corner = corner;
        for (CollageItemContainer item : listItem) {
            item.setCorner(corner);
        }
    }

    public void spaceChange(int space) {
        this.space = space;
        applyLayout();
    }

    /**
     * Scales the slots as a whole: 100 is the collage's own size.
     */
    public void sizeChange(int size) {
        float scale = size / 100f;
        viewBorder.setScaleX(scale);
        viewBorder.setScaleY(scale);
    }

    /**
     * The collage's size follows the frame it sits behind.
     */
    public void onLayoutChange(int w, int h) {
        this.widthCollage = w;
        this.heightCollage = h;
        runOnUi(this::applyLayout);
    }

    /**
     * Reads the new layout for the current slots; postRequestLayoutAndInvalidateListCollage shows
     * it. May be called off the UI thread.
     */
    public void resizeAllViewItemCollage(int index) {
        this.indexDefineCollage = index;
        this.listRect = readDefine(totalCollageItemContainer, index);
    }

    public void postRequestLayoutAndInvalidateListCollage() {
        runOnUi(() -> {
            applyLayout();
            requestLayout();
            invalidate();
        });
    }

    public void indexDefineCollageChange(int indexDefineCollage) {
        resizeAllViewItemCollage(indexDefineCollage);
        postRequestLayoutAndInvalidateListCollage();
    }

    /**
     * A frame with another slot count: the photos already placed keep their slots as far as they
     * go.
     */
    public void totalCollageItemContainerChange(int totalCollageItemContainer, int indexDefineCollage) {
        this.totalCollageItemContainer = totalCollageItemContainer;
        this.indexDefineCollage = indexDefineCollage;
        this.listRect = readDefine(totalCollageItemContainer, indexDefineCollage);
        runOnUi(() -> {
            List<CollageItemContainer> old = new ArrayList<>(listItem);
            createItems(totalCollageItemContainer);
            for (int i = 0; i < old.size() && i < listItem.size(); i++) {
                if (!old.get(i).isEmpty()) {
                    listItem.get(i).setPhoto(old.get(i).getPathFile(), old.get(i).getBitmapCollage());
                }
            }
            applyLayout();
        });
    }

    /**
     * Reads the photos again after the list changed; a slot whose path is unchanged keeps its
     * placement.
     */
    public void loadPhotoFromList(ArrayList<String> pathList) {
        this.listPath = new ArrayList<>(pathList);
        for (int i = 0; i < listItem.size() && i < pathList.size(); i++) {
            CollageItemContainer item = listItem.get(i);
            String path = pathList.get(i);
            if (path != null && !path.equals(item.getPathFile())) {
                item.setPhoto(path, decode(path));
            }
        }
    }

    /**
     * Puts the photo into the selected slot (the last selected one, or the first).
     */
    public void changePhoto(String path) {
        changePhoto(path, false);
    }

    /**
     * As changePhoto(path), fading the photo in when hasEffect; returns the photo read.
     */
    public Bitmap changePhoto(String path, boolean hasEffect) {
        Bitmap bitmap = decode(path);
        setPhotoOfTarget(path, bitmap, hasEffect);
        return bitmap;
    }

    public void changePhoto(Bitmap bitmap, boolean hasEffect) {
        CollageItemContainer item = targetItem();
        setPhotoOfTarget(item != null ? item.getPathFile() : null, bitmap, hasEffect);
    }

    private void setPhotoOfTarget(String path, Bitmap bitmap, boolean hasEffect) {
        if (bitmap == null) return;
        runOnUi(() -> {
            CollageItemContainer item = targetItem();
            if (item == null) return;
            item.setPhoto(path, bitmap);
            int index = listItem.indexOf(item);
            while (listPath.size() <= index) listPath.add(null);
            listPath.set(index, path);
            if (hasEffect) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(300);
                item.startAnimation(fade);
            }
        });
    }

    private CollageItemContainer targetItem() {
        if (itemSelected != null) return itemSelected;
        if (itemLastSelected != null) return itemLastSelected;
        return listItem.isEmpty() ? null : listItem.get(0);
    }

    public void setCollageItemContainerIsSelected(CollageItemContainer item) {
        if (itemSelected != null) itemSelected.setSelectedItem(false);
        itemSelected = item;
        if (item != null) {
            item.setSelectedItem(true);
            itemLastSelected = item;
        }
        updateMask();
    }

    /**
     * The mask darkens every slot but the selected one.
     */
    public void showHideLayoutMaskBlack(boolean isShow) {
        isShowMask = isShow;
        updateMask();
    }

    private void updateMask() {
        for (CollageItemContainer item : listItem) {
            item.setMask(isShowMask && itemSelected != null && item != itemSelected);
        }
    }

    public void setBackgroundColorCollage(int color) {
        setBackgroundColor(color);
    }

    public void setBackgroundBitmapCollage(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    public void flipH() {
        for (CollageItemContainer item : targets()) item.flipH();
    }

    public void flipV() {
        for (CollageItemContainer item : targets()) item.flipV();
    }

    public void rotateL() {
        for (CollageItemContainer item : targets()) item.rotate(-90f);
    }

    public void rotateR() {
        for (CollageItemContainer item : targets()) item.rotate(90f);
    }

    /**
     * Keeps zooming in steps until zoomStop.
     */
    public void zoomStart(TYPE_ZOOM type) {
        typeZoom = type;
        if (isZooming) return;
        isZooming = true;
        handlerUi.post(runnableZoom);
    }

    public void zoomStop() {
        isZooming = false;
        handlerUi.removeCallbacks(runnableZoom);
    }

    /**
     * Keeps turning in steps until rotateStop.
     */
    public void rotateStart(TYPE_ROTATE type) {
        typeRotate = type;
        if (isRotating) return;
        isRotating = true;
        handlerUi.post(runnableRotate);
    }

    public void rotateStop() {
        isRotating = false;
        handlerUi.removeCallbacks(runnableRotate);
    }

    private final Runnable runnableZoom = new Runnable() {
        @Override
        public void run() {
            if (!isZooming) return;
            float factor = typeZoom == TYPE_ZOOM.ZOOM_IN ? ZOOM_STEP : 1f / ZOOM_STEP;
            for (CollageItemContainer item : targets()) item.zoom(factor);
            handlerUi.postDelayed(this, REPEAT_MS);
        }
    };

    private final Runnable runnableRotate = new Runnable() {
        @Override
        public void run() {
            if (!isRotating) return;
            float degrees = typeRotate == TYPE_ROTATE.ROTATE_L ? -ROTATE_STEP : ROTATE_STEP;
            for (CollageItemContainer item : targets()) item.rotate(degrees);
            handlerUi.postDelayed(this, REPEAT_MS);
        }
    };

    private List<CollageItemContainer> targets() {
        if (itemSelected != null) {
            List<CollageItemContainer> one = new ArrayList<>();
            one.add(itemSelected);
            return one;
        }
        return listItem;
    }

    @Override
    public void onItemTouchDown(CollageItemContainer item) {
        if (typePhotoEditor == TYPE_PHOTO_EDITOR.PHOTO_FRAME && listener != null) {
            listener.OnChangeAlphaLayoutFrame(0.5f);
        }
        boolean isChanged = itemSelected != null && itemSelected != item;
        setCollageItemContainerIsSelected(item);
        showHideLayoutMaskBlack(true);
        if (listener != null) {
            listener.onItemImageSelect(item, listItem.indexOf(item));
            listener.OnItemImageViewCollageTouch(item.isEmpty());
            if (isChanged) listener.OnRefreshToolsBottom();
        }
    }

    @Override
    public void onItemTouchUp(CollageItemContainer item, boolean isTap) {
        if (typePhotoEditor == TYPE_PHOTO_EDITOR.PHOTO_FRAME && listener != null) {
            listener.OnChangeAlphaLayoutFrame(1f);
        }
        if (isTap && item.isEmpty() && listener != null) {
            listener.OnChangePhotoForImageViewCollage();
        }
    }

    private void createItems(int total) {
        viewBorder.removeAllViews();
        listItem.clear();
        itemSelected = null;
        itemLastSelected = null;
        for (int i = 0; i < total; i++) {
            CollageItemContainer item = new CollageItemContainer(getContext(), i);
            item.setCorner(corner);
            listItem.add(item);
            viewBorder.addView(item);
        }
    }

    /**
     * Places every slot on its fraction of the collage, with half the space on each side, so the
     * gap between slots and around the edge is one space wide.
     */
    private void applyLayout() {
        LayoutParams borderParams = (LayoutParams) viewBorder.getLayoutParams();
        borderParams.width = widthCollage;
        borderParams.height = heightCollage;
        viewBorder.setLayoutParams(borderParams);
        float half = space / 2f;
        for (int i = 0; i < listItem.size() && i < listRect.size(); i++) {
            RectF r = listRect.get(i);
            int left = Math.round(r.left * widthCollage + half);
            int top = Math.round(r.top * heightCollage + half);
            int right = Math.round(r.right * widthCollage - half);
            int bottom = Math.round(r.bottom * heightCollage - half);
            LayoutParams params = new LayoutParams(Math.max(1, right - left), Math.max(1, bottom - top));
            params.leftMargin = left;
            params.topMargin = top;
            listItem.get(i).setLayoutParams(params);
        }
        viewBorder.requestLayout();
    }

    private List<RectF> readDefine(int total, int index) {
        List<RectF> rects = new ArrayList<>();
        try {
            if (defines == null) {
                InputStream in = getContext().getAssets().open(DEFINE_ASSET);
                byte[] data = new byte[in.available()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
                in.close();
                defines = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
            }
            JSONArray layouts = defines.optJSONArray(String.valueOf(total));
            if (layouts == null || layouts.length() == 0) return rects;
            int i = Math.max(1, Math.min(index, layouts.length())) - 1;
            JSONArray slots = layouts.getJSONArray(i);
            for (int s = 0; s < slots.length(); s++) {
                JSONArray v = slots.getJSONArray(s);
                float l = (float) v.getDouble(0), t = (float) v.getDouble(1);
                rects.add(new RectF(l, t, l + (float) v.getDouble(2), t + (float) v.getDouble(3)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rects;
    }

    /**
     * Reads the photo no larger than about twice the collage, so nine photos stay small in memory.
     */
    private Bitmap decode(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int target = Math.max(1, Math.max(widthCollage, heightCollage));
        int sample = 1;
        while (options.outWidth / (sample * 2) >= target * 2 && options.outHeight / (sample * 2) >= target * 2) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handlerUi.post(runnable);
        }
    }
}
