/*
 * onCreate reads the minimum and the all-or-nothing flag from the intent and builds a three-column
 * grid. Once the read permission is held, loadPhotos fills listPhoto from the media store. The
 * adapter draws from listPhoto and listSelected, and a tap goes through onPhotoClick, which edits
 * listSelected and refreshes the grid and the counter. Single and multiple picks both end in
 * resultPickImage, and a refused permission finishes the activity.
 */
package g3.module.pickimage.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import g3.example.R;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.util.UtilLib;

/**
 * The photo picker: a grid of the device's photos (the media store's images, newest first).
 * In "PICK_A_PHOTO" mode a tap picks that photo; otherwise taps choose up to mNumberMaxImages
 * photos, in order, and Done hands them over, provided there are at least KEY_LIMIT_MIN_IMAGE of
 * them (all mNumberMaxImages when MUST_PICK_ALL_IMAGE is set). The chosen paths go to
 * resultPickImage, which the subclass packs into the result.
 */
public abstract class PickImageActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult, so results of other requests made by this activity
     * are passed over.
     */
    private static final int REQUEST_CODE_READ_PHOTOS = 1001;
    private static final int SPAN_COUNT = 3;

    /**
     * "PICK_A_PHOTO" for one photo; any other value picks several.
     */
    protected String mIntentFromSelectImage = "PICK_MULTIPLE_PHOTO";
    /**
     * Cap on chosen photos in multiple mode; unlike the minimum it is not read from the intent,
     * only from setMNumberMaxImages.
     */
    private int mNumberMaxImages = 9;
    /**
     * Lower bound checked by done; stays 1 unless the intent carries KEY_LIMIT_MIN_IMAGE.
     */
    private int numberMinImages = 1;
    /**
     * When true, done needs exactly mNumberMaxImages photos, since onPhotoClick never lets the
     * count go above it.
     */
    private boolean isMustPickAll;

    private final ArrayList<String> listPhoto = new ArrayList<>();
    /**
     * Chosen paths in tap order; a path's index plus one is the number shown on its tile.
     */
    private final ArrayList<String> listSelected = new ArrayList<>();
    private PhotoAdapter adapter;
    private TextView txtCountSelected;
    private View btnDone;

    /**
     * Gets a fresh one-item list in single mode and a copy of listSelected in multiple mode.
     */
    protected abstract void resultPickImage(ArrayList<String> listString);

    /**
     * Changes the cap, the Done check, the counter text and the message; lowering it does not drop
     * photos already chosen.
     */
    public void setMNumberMaxImages(int numberMaxImages) {
        mNumberMaxImages = numberMaxImages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickimage_activity);
        numberMinImages = getIntent().getIntExtra("KEY_LIMIT_MIN_IMAGE", numberMinImages);
        isMustPickAll = getIntent().getBooleanExtra("MUST_PICK_ALL_IMAGE", false);

        txtCountSelected = findViewById(R.id.pickimage_txt_count);
        btnDone = findViewById(R.id.pickimage_btn_done);
        findViewById(R.id.pickimage_btn_back).setOnClickListener(v -> finish());
        btnDone.setOnClickListener(v -> done());

        RecyclerView recyclerView = findViewById(R.id.pickimage_list_photo);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        adapter = new PhotoAdapter();
        recyclerView.setAdapter(adapter);

        // From API 33 images are read with READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE_READ_PHOTOS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_READ_PHOTOS) return;
        // An empty grantResults, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            // Without access to the photos there is nothing to pick from.
            finish();
        }
    }

    /**
     * Shows the choice state for the mode: the count and Done only when several photos are picked.
     */
    public void checkView() {
        // Anything but the exact string "PICK_A_PHOTO", null included, means multiple mode.
        boolean isMultiple = !"PICK_A_PHOTO".equals(mIntentFromSelectImage);
        txtCountSelected.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
        btnDone.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
        txtCountSelected.setText(listSelected.size() + "/" + mNumberMaxImages);
    }

    private void loadPhotos() {
        // Filled by the background query and copied into listPhoto only in onCompleted, so the
        // adapter's list is never seen half built.
        final ArrayList<String> found = new ArrayList<>();
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                String[] projection = {MediaStore.Images.Media.DATA};
                // try-with-resources closes the cursor; sorting by DATE_ADDED descending puts the
                // newest photo first, and a null cursor leaves found empty.
                try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                    if (cursor == null) return;
                    int columnData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(columnData);
                        // The store may still list a photo whose file is gone.
                        if (path != null && new File(path).exists()) found.add(path);
                    }
                }
            }

            @Override
            public void onCompleted() {
                // Clearing first means a second load replaces the grid instead of appending
                // duplicates.
                listPhoto.clear();
                listPhoto.addAll(found);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void onPhotoClick(String path) {
        if ("PICK_A_PHOTO".equals(mIntentFromSelectImage)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(path);
            resultPickImage(list);
            return;
        }
        // A tap on a chosen photo unchooses it: with [A, B, C] chosen, tapping B leaves [A, C] and
        // C's number goes from 3 to 2.
        int index = listSelected.indexOf(path);
        if (index >= 0) {
            listSelected.remove(index);
        } else if (listSelected.size() < mNumberMaxImages) {
            listSelected.add(path);
        } else {
            showMessageSelectImage();
            return;
        }
        // The whole grid is redrawn because a removal renumbers every later tile, not only the
        // tapped one.
        adapter.notifyDataSetChanged();
        checkView();
    }

    private void done() {
        int count = listSelected.size();
        // With min 1 and cap 9, 0 chosen fails the first test; with MUST_PICK_ALL_IMAGE set, 5
        // chosen fails the second since 5 < 9.
        if (count < numberMinImages || (isMustPickAll && count < mNumberMaxImages)) {
            showMessageSelectImage();
            return;
        }
        // A copy, so taps after the hand-over don't change the list the subclass received.
        resultPickImage(new ArrayList<>(listSelected));
    }

    private void showMessageSelectImage() {
        // The lower number in the message is the cap itself when all must be picked, so a cap of 9
        // gives 9 and 9.
        int min = isMustPickAll ? mNumberMaxImages : numberMinImages;
        String message = String.format(getString(R.string.text_message_select_image), min, mNumberMaxImages);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView imgPhoto;
            final TextView txtNumber;

            Holder(View itemView) {
                super(itemView);
                imgPhoto = itemView.findViewById(R.id.pickimage_item_img);
                txtNumber = itemView.findViewById(R.id.pickimage_item_number);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickimage_item, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            String path = listPhoto.get(position);
            Glide.with(PickImageActivity.this).load(new File(path)).centerCrop().into(holder.imgPhoto);
            // indexOf gives -1 for an unchosen path, which hides the number; the text is set
            // either way.
            int order = listSelected.indexOf(path);
            holder.txtNumber.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
            holder.txtNumber.setText(String.valueOf(order + 1));
            // The listener is set on each bind because holders are reused for other paths.
            holder.itemView.setOnClickListener(v -> onPhotoClick(path));
        }

        @Override
        public int getItemCount() {
            return listPhoto.size();
        }
    }
}
