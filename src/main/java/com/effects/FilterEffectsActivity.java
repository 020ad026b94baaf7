package com.effects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import g3.example.R;
import g3.example.utils.photoeditor.FileUtilsEditor;
import kotlin.Unit;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

/**
 * The editor's effect tool: the photo at the given path with a colour effect picked from a row
 * (grey, sepia, negative, warm, cool, vintage), each a colour matrix worked on the photo's pixels.
 * Apply writes the photo with the effect and returns its path under KEY_PHOTO_APPLY_FILTER_PATH;
 * cancel and back return nothing.
 */
public class FilterEffectsActivity extends AppCompatActivity {
    public static final String KEY_PHOTO_APPLY_FILTER_PATH = "KEY_PHOTO_APPLY_FILTER_PATH";
    private static final String KEY_PHOTO_PATH = "KEY_PHOTO_PATH";
    private static final String KEY_TRACKING_ID = "KEY_TRACKING_ID";

    private static final int[] NAMES = {R.string.effect_none, R.string.effect_gray, R.string.effect_sepia,
            R.string.effect_invert, R.string.effect_warm, R.string.effect_cool, R.string.effect_vintage};

    private Bitmap photo;
    private Bitmap preview;
    private ImageView imgPhoto;
    private int effect = 0;
    private String pathResult = "";

    /**
     * trackingId is the analytics id of the caller; the effect screen sends nothing with it.
     */
    public static void startEffectActivityForResult(Activity activity, String path, int requestCode, String trackingId) {
        Intent intent = new Intent(activity, FilterEffectsActivity.class);
        intent.putExtra(KEY_PHOTO_PATH, path);
        intent.putExtra(KEY_TRACKING_ID, trackingId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_effects);
        String path = getIntent().getStringExtra(KEY_PHOTO_PATH);
        photo = path == null ? null : BitmapFactory.decodeFile(path);
        if (photo == null) {
            finish();
            return;
        }
        // The preview works on a copy at most 1024 pixels wide; apply works on the whole photo.
        preview = photo.getWidth() > 1024
                ? Bitmap.createScaledBitmap(photo, 1024, photo.getHeight() * 1024 / photo.getWidth(), true) : photo;
        imgPhoto = findViewById(R.id.effect_photo);
        imgPhoto.setImageBitmap(preview);
        LinearLayout list = findViewById(R.id.effect_list);
        for (int i = 0; i < NAMES.length; i++) {
            final int index = i;
            TextView item = new TextView(this);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(getResources().getColorStateList(R.color.sub_item_text, getTheme()));
            item.setPadding(32, 0, 32, 0);
            item.setSelected(i == effect);
            item.setOnClickListener(v -> {
                for (int j = 0; j < list.getChildCount(); j++) list.getChildAt(j).setSelected(j == index);
                effect = index;
                imgPhoto.setImageBitmap(applyEffect(preview, index));
            });
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        findViewById(R.id.effect_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.effect_apply).setOnClickListener(this::apply);
    }

    private void apply(View view) {
        view.setEnabled(false);
        UtilLib.getInstance().showLoading(this);
        final int chosen = effect;
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                pathResult = new FileUtilsEditor(FilterEffectsActivity.this, s -> Unit.INSTANCE)
                        .saveInternal(applyEffect(photo, chosen));
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
                if (pathResult.isEmpty()) {
                    view.setEnabled(true);
                    T.show(R.string.error_save_image);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_PHOTO_APPLY_FILTER_PATH, pathResult);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The bitmap drawn through the effect's colour matrix; effect 0 is the photo as it is.
     */
    static Bitmap applyEffect(Bitmap source, int effect) {
        if (effect == 0) return source;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix(effect)));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    private static ColorMatrix matrix(int effect) {
        ColorMatrix m = new ColorMatrix();
        switch (effect) {
            case 1:
                m.setSaturation(0);
                break;
            case 2:
                m.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case 3:
                m.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            case 4:
                m.setScale(1.15f, 1.0f, 0.8f, 1f);
                break;
            case 5:
                m.setScale(0.85f, 1.0f, 1.2f, 1f);
                break;
            case 6:
                m.setSaturation(0.5f);
                ColorMatrix fade = new ColorMatrix(new float[]{
                        0.9f, 0, 0, 0, 30,
                        0, 0.85f, 0, 0, 20,
                        0, 0, 0.7f, 0, 10,
                        0, 0, 0, 1, 0});
                m.postConcat(fade);
                break;
        }
        return m;
    }
}
