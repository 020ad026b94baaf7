package g3.module.backgroundchanger.ui.dialog.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import g3.module.backgroundchanger.R;
import g3.module.backgroundchanger.database.BGChangeFavoriteEntity;
import g3.module.backgroundchanger.database.MainViewModel;
import g3.module.backgroundchanger.database.valuemodel.DBBackgroundValue;
import g3.module.backgroundchanger.model.BGChangeType;
import g3.module.list.data.entities.BgImageHorizontal;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Saves and removes background favourites (the TYPE_BACKGROUND ordinal and the JSON of a
 * DBBackgroundValue, deleted by that same JSON) and builds the two-layer preview of a server
 * background behind the cut-out person. bitmapBackground keeps the last background image loaded
 * for a preview: saving draws it at full size behind the person.
 */
public class BgBackgroundUtils {
    public static Bitmap bitmapBackground = null;

    public static Bitmap getBitmapBackground() {
        return bitmapBackground;
    }

    private static String valueOf(BgImageHorizontal item) {
        return BgBlurUtils.Companion.getGson().toJson(new DBBackgroundValue(item.getUriThumb(), item.getUri(), item.getName()));
    }

    /**
     * item must be a BgImageHorizontal; anything else stores nothing and returns null.
     */
    public static BGChangeFavoriteEntity insertItemToDb(Object item, MainViewModel mainViewModel) {
        if (!(item instanceof BgImageHorizontal)) return null;
        BGChangeFavoriteEntity entity = new BGChangeFavoriteEntity(BGChangeType.TYPE_BACKGROUND.ordinal(), valueOf((BgImageHorizontal) item));
        if (mainViewModel != null) mainViewModel.saveDataIntoDb(entity);
        return entity;
    }

    public static void deleteItemInDb(Object item, MainViewModel mainViewModel) {
        if (!(item instanceof BgImageHorizontal) || mainViewModel == null) return;
        mainViewModel.deleteFavorite(valueOf((BgImageHorizontal) item));
    }

    /**
     * The layout goes to the caller at once; the background (full image) and the person arrive
     * through Glide, the background also into bitmapBackground.
     */
    public static void getLayoutBitmapEffect(Context context, BgImageHorizontal item, Bitmap bitmapObject,
                                             Function1<ViewGroup, Unit> onBitmapResult) {
        if (context == null) return;
        View root = LayoutInflater.from(context).inflate(R.layout.bgchange_two_layer_layout, null, false);
        FrameLayout twoLayerRootLayout = root.findViewById(R.id.twolayerrootlayout);
        ImageView ivBackground = root.findViewById(R.id.ivBgChangeEmojiBg);
        ImageView ivObject = root.findViewById(R.id.ivBgChangeObject);
        ivBackground.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_fade_in));
        Glide.with(context).asBitmap().load(item.getUri()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                bitmapBackground = resource;
                ivBackground.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        Glide.with(context).asBitmap().load(bitmapObject).into(ivObject);
        onBitmapResult.invoke(twoLayerRootLayout);
    }
}
