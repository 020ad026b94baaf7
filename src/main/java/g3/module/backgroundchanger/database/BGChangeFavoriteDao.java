/*
 * Room queries on bgchange_favorite: read every row, insert one row, or delete rows by their
 * stored JSON. Each call blocks, so MainViewModel runs them on a background scheduler.
 */
package g3.module.backgroundchanger.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BGChangeFavoriteDao {
    /**
     * Oldest first, so a new favourite ends the list.
     */
    @Query("SELECT * FROM bgchange_favorite ORDER BY id")
    List<BGChangeFavoriteEntity> getAll();

    @Insert
    long insert(BGChangeFavoriteEntity favorite);

    /**
     * Returns the number of rows removed. Every row whose JSON text matches exactly is deleted.
     */
    @Query("DELETE FROM bgchange_favorite WHERE value = :value")
    int deleteByValue(String value);
}
