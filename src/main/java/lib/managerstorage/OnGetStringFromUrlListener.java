package lib.managerstorage;

/**
 * Result of ManagerStorage.getStringFromUrl, delivered on the main thread.
 */
public interface OnGetStringFromUrlListener {

    void OnSuccessListener(String jsonResponse);

    void OnFailListener();
}
