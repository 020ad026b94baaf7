/*
 * Keeps the mirror screen's lists, picks and change flags, and chooses which manager redraws the
 * photo. initData fills nine mirror entries and four shape entries. The screen hands in the two
 * managers, the ratio list and each pick. Setting a mirror or a shape redraws through
 * updateSizeByRatio, which takes the shape manager whenever a shape is set, so a shape has to be
 * cleared to null before a picked mirror shows. The three change flags are set one by one and read
 * together by hasChange.
 */
package g3.module.mirror.ui;

import com.g3.basemvp.BasePresenter;

import java.util.ArrayList;

import g3.module.mirror.R;
import g3.module.mirror.bean.MirrorEffect;
import g3.module.mirror.bean.RatioImage;
import g3.module.mirror.manage.MirrorManagerLayout;
import g3.module.mirror.manage.ShapeManagerLayout;

/**
 * Holds the mirror screen's lists, its current mirror, shape and ratio and what the user changed.
 * The picture follows the last chosen kind: while a shape is set it is drawn by the shape manager,
 * otherwise the current mirror by the mirror manager.
 */
public class MirrorPresenter extends BasePresenter<MirrorView> {
    /**
     * Both managers stay null until their setters run; until then updateSizeByRatio draws nothing
     * for the kind whose manager is missing.
     */
    private MirrorManagerLayout mirrorLayoutManager;
    private ShapeManagerLayout shapeLayoutManager;
    /**
     * These lists are final, and initData clears and refills the same objects, so a list taken
     * from a getter before initData is the one that gets filled.
     */
    private final ArrayList<MirrorEffect> listMirrors = new ArrayList<>();
    private final ArrayList<MirrorEffect> listShape3d = new ArrayList<>();
    /**
     * Not final: setListRatio swaps in a new list, so a list taken from getListRatio earlier is no
     * longer the presenter's.
     */
    private ArrayList<RatioImage> listRatio = new ArrayList<>();
    /**
     * A non-null mCurrentShapeEffect takes priority over mCurrentMirrorEffect in every redraw.
     */
    private MirrorEffect mCurrentMirrorEffect, mCurrentShapeEffect;
    private RatioImage mCurrentRatio;
    private MirrorActivity.Mode currentMode = MirrorActivity.Mode.MODE_NONE;
    /**
     * All three start false and change only through their setters.
     */
    private boolean hasChangeMirror, hasChangeShape, hasChangeRatio;
    private String pathImage;

    @Override public void subscribe() {
    }

    @Override public void unSubscribe() {
    }

    /**
     * Entry 0 of the mirrors is the plain photo and entry 1 the default (left half reflected).
     */
    public void initData() {
        listMirrors.clear();
        // The arguments are title, icon, kept side across, kept side down and shape; mirror
        // entries carry 0 in the shape slot. For "Top left", START on both axes makes drawMirror
        // flip the right and the bottom quarters, so the top-left quarter is reflected into the
        // other three. For "Right", END across flips the left half instead, so the right half is
        // reflected into it.
        listMirrors.add(new MirrorEffect("None", R.drawable.mirror_ic_none, MirrorEffect.NONE, MirrorEffect.NONE, 0));
        listMirrors.add(new MirrorEffect("Left", R.drawable.mirror_ic_left, MirrorEffect.START, MirrorEffect.NONE, 0));
        listMirrors.add(new MirrorEffect("Right", R.drawable.mirror_ic_right, MirrorEffect.END, MirrorEffect.NONE, 0));
        listMirrors.add(new MirrorEffect("Top", R.drawable.mirror_ic_top, MirrorEffect.NONE, MirrorEffect.START, 0));
        listMirrors.add(new MirrorEffect("Bottom", R.drawable.mirror_ic_bottom, MirrorEffect.NONE, MirrorEffect.END, 0));
        listMirrors.add(new MirrorEffect("Top left", R.drawable.mirror_ic_top_left, MirrorEffect.START, MirrorEffect.START, 0));
        listMirrors.add(new MirrorEffect("Top right", R.drawable.mirror_ic_top_right, MirrorEffect.END, MirrorEffect.START, 0));
        listMirrors.add(new MirrorEffect("Bottom left", R.drawable.mirror_ic_bottom_left, MirrorEffect.START, MirrorEffect.END, 0));
        listMirrors.add(new MirrorEffect("Bottom right", R.drawable.mirror_ic_bottom_right, MirrorEffect.END, MirrorEffect.END, 0));

        listShape3d.clear();
        // Shape entries carry 0 in the icon slot, since the shape tab shows the shape drawable.
        // The mirror under each mask keeps the left half for the plain shapes and the top-left
        // quarter for the "x4" ones.
        listShape3d.add(new MirrorEffect("Circle", 0, MirrorEffect.START, MirrorEffect.NONE, R.drawable.mirror_shape_circle));
        listShape3d.add(new MirrorEffect("Circle x4", 0, MirrorEffect.START, MirrorEffect.START, R.drawable.mirror_shape_circle));
        listShape3d.add(new MirrorEffect("Square", 0, MirrorEffect.START, MirrorEffect.NONE, R.drawable.mirror_shape_square));
        listShape3d.add(new MirrorEffect("Square x4", 0, MirrorEffect.START, MirrorEffect.START, R.drawable.mirror_shape_square));
    }

    public void setMirrorLayoutManager(MirrorManagerLayout mirrorLayoutManager) {
        this.mirrorLayoutManager = mirrorLayoutManager;
    }

    public void setShapeLayoutManager(ShapeManagerLayout shapeLayoutManager) {
        this.shapeLayoutManager = shapeLayoutManager;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    public void setCurrentMode(MirrorActivity.Mode currentMode) {
        this.currentMode = currentMode;
    }

    public ArrayList<MirrorEffect> getListMirrors() {
        return listMirrors;
    }

    public ArrayList<MirrorEffect> getListShape3d() {
        return listShape3d;
    }

    public ArrayList<RatioImage> getListRatio() {
        return listRatio;
    }

    public void setListRatio(ArrayList<RatioImage> listRatio) {
        this.listRatio = listRatio;
    }

    public MirrorEffect getmCurrentMirrorEffect() {
        return mCurrentMirrorEffect;
    }

    /**
     * Drawn at once unless a shape is showing.
     */
    public void setmCurrentMirrorEffect(MirrorEffect mCurrentMirrorEffect) {
        this.mCurrentMirrorEffect = mCurrentMirrorEffect;
        // The mirror is stored even while a shape shows, so once the shape is set to null,
        // updateSizeByRatio draws it.
        if (mCurrentShapeEffect == null) updateSizeByRatio();
    }

    public MirrorEffect getmCurrentShapeEffect() {
        return mCurrentShapeEffect;
    }

    /**
     * A shape is drawn at once; null only clears it (the next mirror set draws over it).
     */
    public void setmCurrentShapeEffect(MirrorEffect mCurrentShapeEffect) {
        this.mCurrentShapeEffect = mCurrentShapeEffect;
        if (mCurrentShapeEffect != null) updateSizeByRatio();
    }

    public RatioImage getmCurrentRatio() {
        return mCurrentRatio;
    }

    public void setmCurrentRatio(RatioImage mCurrentRatio) {
        this.mCurrentRatio = mCurrentRatio;
    }

    /**
     * Draws the showing shape or mirror again at the size the screen just gave the image views.
     */
    public void updateSizeByRatio() {
        // A set shape blocks the mirror branch even while the shape manager is null, so nothing is
        // drawn in that case.
        if (mCurrentShapeEffect != null) {
            if (shapeLayoutManager != null) shapeLayoutManager.showEffect(mCurrentShapeEffect);
        } else if (mCurrentMirrorEffect != null && mirrorLayoutManager != null) {
            mirrorLayoutManager.showEffect(mCurrentMirrorEffect);
        }
    }

    public boolean hasChangeMirror() {
        return hasChangeMirror;
    }

    public void setHasChangeMirror(boolean hasChangeMirror) {
        this.hasChangeMirror = hasChangeMirror;
    }

    public void setHasChangeShape(boolean hasChangeShape) {
        this.hasChangeShape = hasChangeShape;
    }

    public void setHasChangeRatio(boolean hasChangeRatio) {
        this.hasChangeRatio = hasChangeRatio;
    }

    /**
     * For example, if only the ratio changed, this is true. It stays true until every flag that
     * was set is set back to false.
     */
    public boolean hasChange() {
        return hasChangeMirror || hasChangeShape || hasChangeRatio;
    }
}
