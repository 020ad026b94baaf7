/*
 * Gives the background changer one Room database for its favourites table. The database is built
 * on the first getAppDataBase call and reused after that, and favoriteDao is the DAO Room
 * generates for it.
 */
package g3.module.backgroundchanger.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The favourites database of the background changer, one per process.
 */
@Database(entities = {BGChangeFavoriteEntity.class}, version = 1, exportSchema = false)
public abstract class BGChangeAppDatabase extends RoomDatabase {
    private static BGChangeAppDatabase instance;

    public abstract BGChangeFavoriteDao favoriteDao();

    // The method is synchronized so that two threads calling at once share one build. It uses the
    // application context so the database does not keep an activity alive.
    public static synchronized BGChangeAppDatabase getAppDataBase(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), BGChangeAppDatabase.class,
                    "bgchange_favorite.db").build();
        }
        return instance;
    }
}
