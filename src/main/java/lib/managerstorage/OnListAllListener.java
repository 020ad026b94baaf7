package lib.managerstorage;

/**
 * Result of ManagerStorage.getListALL, delivered on the main thread.
 */
public interface OnListAllListener {

    /**
     * numBg is the number of files right under the folder asked for.
     */
    void OnSuccessListener(int numBg);

    void OnFailListener();
}
