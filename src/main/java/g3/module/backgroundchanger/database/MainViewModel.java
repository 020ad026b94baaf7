package g3.module.backgroundchanger.database;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads and writes the favourites off the main thread, one at a time in order. favoriteList emits the whole list each time
 * it is read (getAllFavorite) and after every save or delete, so observers follow the database.
 */
public class MainViewModel extends ViewModel {
    private BGChangeAppDatabase appDatabase;
    private final MutableLiveData<List<BGChangeFavoriteEntity>> favoriteList = new MutableLiveData<>();
    private final CompositeDisposable disposable = new CompositeDisposable();

    public void setInstanceOfDb(BGChangeAppDatabase appDatabase) {
        this.appDatabase = appDatabase;
    }

    public MutableLiveData<List<BGChangeFavoriteEntity>> getFavoriteList() {
        return favoriteList;
    }

    /**
     * Starts a read of all favourites; the result arrives through favoriteList.
     */
    public MutableLiveData<List<BGChangeFavoriteEntity>> getAllFavorite() {
        if (appDatabase != null) {
            disposable.add(Observable.fromCallable(() -> appDatabase.favoriteDao().getAll())
                    .subscribeOn(Schedulers.single())
                    .subscribe(favoriteList::postValue, Throwable::printStackTrace));
        }
        return favoriteList;
    }

    public void saveDataIntoDb(BGChangeFavoriteEntity favorite) {
        if (appDatabase == null) return;
        disposable.add(Completable.fromAction(() -> favorite.setId(appDatabase.favoriteDao().insert(favorite)))
                .subscribeOn(Schedulers.single())
                .subscribe(this::getAllFavorite, Throwable::printStackTrace));
    }

    /**
     * Deletes the favourites whose stored value is this JSON.
     */
    public void deleteFavorite(String value) {
        if (appDatabase == null) return;
        disposable.add(Completable.fromAction(() -> appDatabase.favoriteDao().deleteByValue(value))
                .subscribeOn(Schedulers.single())
                .subscribe(this::getAllFavorite, Throwable::printStackTrace));
    }

    @Override
    protected void onCleared() {
        disposable.clear();
    }
}
