package g3.module.backgroundchanger.database;

import android.graphics.Bitmap;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A favourite of the background changer: its BGChangeType ordinal and the JSON of its value model
 * (DBBlurValue, DBEmojiValue, DBBackgroundValue, DBOverlayValue, ColorItemModel). bitmap is a
 * preview made on screen (a blur favourite's blurred photo); it is not stored.
 */
@Entity(tableName = "bgchange_favorite")
public class BGChangeFavoriteEntity {
    @PrimaryKey(autoGenerate = true)
    private long id;
    private int type;
    private String value;
    @Ignore
    private Bitmap bitmap;

    public BGChangeFavoriteEntity(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
